/*
 * Runs one upload of a station file as a transaction. It checks that the session user has a row in
 * esafe_station_users for the station, stores the stream in the document store, records the
 * context and the file row in the database, and commits. The station's tenant, owner, site and
 * station codes, together with the context and file codes set on this object, are bound into the
 * queries, so they are expected to be set before executeSQL runs. The private helpers each open a
 * statement, read or write, and close what they opened. executeSQL fixes their order and decides
 * whether the file gets a new document id or a new version of an existing one.
 */
package de.mibetix.esafe.beans;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.DocException;
import net.taldatec.transaction.DocFileInfo;
import net.taldatec.transaction.IDocStore;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TUpload;
import net.taldatec.transaction.TransactException;

public class TPosBackupUpload extends TUpload {

    private static final long serialVersionUID = 1L;

    /**
     * Created empty by the constructor and filled by the caller, or replaced through
     * setEsafeStation. A null tenant number in it makes every helper throw NullPointerException at
     * intValue().
     */
    private EsafeStation esafeStation;
    private java.lang.String esafeContextCd;
    private java.lang.String esafeContextNm;
    private java.lang.String fileCd;
    private java.lang.String fileName;
    private Date fileTs;
    /**
     * Set and returned by its accessors only. The size written to the file row comes from the
     * document store's result instead.
     */
    private long fileSize;

    /**
     * creates TPosBackupUpload
     */
    public TPosBackupUpload() {
        this.esafeStation = new EsafeStation();

    }

    /**
     * Takes the highest document id of the tenant and owner across all sites and stations and adds
     * one, e.g. 41 gives 42. An aggregate yields one row even with no files; its maximum is then
     * SQL NULL, getLong returns 0, and the result is 1.
     */
    private long getNextDocumentId(Connection c) throws SQLException {

        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            String sql = "select max(doc_document_id) from esafe_files where tenant_no=? and owner_cd=?";
            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, this.esafeStation.getTenantNo().intValue());
            ps.setString(qp++, this.esafeStation.getOwnerCd());
            r = ps.executeQuery();
            long nextDocumentId = 1;
            if (r.next()) {
                nextDocumentId = r.getLong(1) + 1;
            }
            return nextDocumentId;
        } finally {
            // Closes the result set before its statement and swallows close errors, so a query
            // failure or the return value is not replaced by a close failure.
            if (r != null)
                try {
                    r.close();
                } catch (SQLException e) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (SQLException e) {
                }
        }
    }

    /**
     * Looks the file up by its full identity: tenant, owner, site, station, context and file code.
     * It returns 0 when no row matches, which executeSQL treats as a new file. With several
     * matching rows, the first one read is used.
     */
    private long getDocumentId(Connection c) throws SQLException {

        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            String sql = "select doc_document_id from esafe_files where tenant_no=? and owner_cd=? and site_cd=? and station_cd=? and context_cd=? and file_cd=?";
            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, this.esafeStation.getTenantNo().intValue());
            ps.setString(qp++, this.esafeStation.getOwnerCd());
            ps.setString(qp++, this.esafeStation.getSiteCd());
            ps.setString(qp++, this.esafeStation.getStationCd());
            ps.setString(qp++, this.esafeContextCd);
            ps.setString(qp++, this.fileCd);
            r = ps.executeQuery();
            if (!r.next()) {
                return 0;
            }
            return r.getLong(1);
        } finally {
            if (r != null)
                try {
                    r.close();
                } catch (SQLException e) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (SQLException e) {
                }
        }
    }

    /**
     * Looks at versions per tenant, owner and document id and returns the highest plus one, e.g.
     * versions 1 to 3 give 4. With no matching rows the NULL maximum reads as 0 and the result is
     * 1, and if the query returns no row at all, 1 is returned as well.
     */
    private int getNextDocVersion(Connection c, long docDocumentId) throws SQLException {

        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            String sql = "select max(doc_version) from esafe_files where tenant_no=? and owner_cd=? and doc_document_id=?";
            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, this.esafeStation.getTenantNo().intValue());
            ps.setString(qp++, this.esafeStation.getOwnerCd());
            ps.setLong(qp++, docDocumentId);
            r = ps.executeQuery();
            if (!r.next()) {
                return 1;
            }
            return r.getInt(1) + 1;
        } finally {
            if (r != null)
                try {
                    r.close();
                } catch (SQLException e) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (SQLException e) {
                }
        }
    }

    /**
     * Grants access only when esafe_station_users has a row for this station whose login name
     * equals the session user name. The selected value itself is never read.
     */
    private boolean hasStationAccess(Connection c) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            String sql = "select 1 from esafe_station_users where tenant_no=? and owner_cd=? and site_cd=? and station_cd=? and login_nm=?";
            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, this.esafeStation.getTenantNo().intValue());
            ps.setString(qp++, this.esafeStation.getOwnerCd());
            ps.setString(qp++, this.esafeStation.getSiteCd());
            ps.setString(qp++, this.esafeStation.getStationCd());
            ps.setString(qp++, this.getSession().getUserName());
            r = ps.executeQuery();
            if (!r.next())
                return false;
        } finally {
            if (r != null)
                try {
                    r.close();
                } catch (SQLException e) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (SQLException e) {
                }
        }
        // Reached only after a row was found, since the empty case already returned false inside
        // the try.
        return true;
    }

    /**
     * Makes sure the context row for this station and context code exists and carries
     * esafeContextNm. An existing row is updated only when its stored name differs, and a missing
     * one is inserted. Both the select and the write statement are closed in the finally block.
     */
    private void upsertContext(Connection c) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        PreparedStatement psU = null;
        try {
            String sql = "select context_nm from esafe_contexts where tenant_no=? and owner_cd=? and site_cd=? and station_cd=? and context_cd=?";
            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, this.esafeStation.getTenantNo().intValue());
            ps.setString(qp++, this.esafeStation.getOwnerCd());
            ps.setString(qp++, this.esafeStation.getSiteCd());
            ps.setString(qp++, this.esafeStation.getStationCd());
            ps.setString(qp++, this.esafeContextCd);
            r = ps.executeQuery();
            if (r.next()) {
                String contextNm = r.getString(1);
                // Comparing before writing skips the update when the name is unchanged.
                if (!contextNm.equals(this.esafeContextNm)) {
                    String sqlU = "update esafe_contexts set context_nm=? where tenant_no=? and owner_cd=? and site_cd=? and station_cd=? and context_cd=?";
                    psU = c.prepareStatement(sqlU);
                    int qpU = 1;
                    psU.setString(qpU++, this.esafeContextNm);
                    psU.setInt(qpU++, this.esafeStation.getTenantNo().intValue());
                    psU.setString(qpU++, this.esafeStation.getOwnerCd());
                    psU.setString(qpU++, this.esafeStation.getSiteCd());
                    psU.setString(qpU++, this.esafeStation.getStationCd());
                    psU.setString(qpU++, this.esafeContextCd);
                    psU.executeUpdate();
                }
            } else {
                String sqlU = "insert into esafe_contexts (tenant_no, owner_cd, site_cd, station_cd, context_cd, context_nm) values (?,?,?,?,?,?)";
                psU = c.prepareStatement(sqlU);
                int qpU = 1;
                psU.setInt(qpU++, this.esafeStation.getTenantNo().intValue());
                psU.setString(qpU++, this.esafeStation.getOwnerCd());
                psU.setString(qpU++, this.esafeStation.getSiteCd());
                psU.setString(qpU++, this.esafeStation.getStationCd());
                psU.setString(qpU++, this.esafeContextCd);
                psU.setString(qpU++, this.esafeContextNm);
                psU.executeUpdate();
            }
        } finally {
            if (r != null)
                try {
                    r.close();
                } catch (SQLException e) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            if (psU != null)
                try {
                    psU.close();
                } catch (SQLException e) {
                }
        }
    }

    /**
     * Returns null on success. The stream is handed to the document store before any row is
     * written, and mime goes only into the file row.
     */
    public Serializable executeSQL(Connection connection, Cache cache, IDocStore docStore, InputStream in, String mime) throws TransactException {

        try {
            System.err.println("Check Station access");
            // Access is checked first, so a refused user causes no upload to the document store
            // and no database change. The refusal is reported with code 13.
            if (!hasStationAccess(connection)) {
                throw new TransactException(13, "no access");
            }
            // The store reports size, SHA-512 and a file handle. Size and hash go into the row,
            // and the handle is needed later by commitDocument.
            DocFileInfo docFileInfo = docStore.uploadDocument(this.esafeStation.getTenantNo(), this.esafeStation.getOwnerCd(), in);
            EsafeFile f = new EsafeFile();
            f.setTenantNo(this.esafeStation.getTenantNo());
            f.setOwnerCd(this.esafeStation.getOwnerCd());
            f.setSiteCd(this.esafeStation.getSiteCd());
            f.setStationCd(this.esafeStation.getStationCd());
            f.setContextCd(this.esafeContextCd);
            f.setFileCd(this.fileCd);
            f.setFileNm(this.fileName);
            f.setMimeType(mime);
            f.setFileSize(docFileInfo.getFileSize());
            f.setDocSha512(docFileInfo.getSha512());
            f.setFileTs(this.fileTs);
            // Runs before the file row is inserted, so the context row for esafeContextCd is in
            // place when the file row naming it is written.
            upsertContext(connection);
            // an existing file gets a new version, a new file the next document id
            long docDocumentId = getDocumentId(connection);
            // A nonzero id means this station, context and file code were uploaded before, and the
            // new row keeps that id with the next version, e.g. id 42 at version 3 becomes id 42
            // at version 4. A first upload gets the next tenant- and owner-wide id at version 1.
            if (docDocumentId != 0) {
                int docVersion = getNextDocVersion(connection, docDocumentId);
                f.setDocDocumentId(docDocumentId);
                f.setDocVersion(docVersion);
            } else {
                docDocumentId = getNextDocumentId(connection);
                int docVersion = 1;
                f.setDocDocumentId(docDocumentId);
                f.setDocVersion(docVersion);
            }
            // Inserts the prepared file row through a TInsert under this transaction's session, on
            // the same connection and cache.
            TInsert ti = new TInsert();
            ti.setRow(f);
            ti.setSession(this.getSession());
            ti.executeSQL(connection, cache);
            // The document is committed to the store only after the row insert succeeded, and the
            // database commit comes last, so a DocException or SQLException here skips
            // connection.commit().
            docStore.commitDocument(f.getTenantNo(), f.getOwnerCd(), f.getDocDocumentId(), f.getDocVersion(), docFileInfo.getFile());
            connection.commit();
            return null;
        } catch (DocException e) {
            // Document store failures are wrapped with code 2 and SQL failures without a code. In
            // both cases the stack trace is printed first and connection.commit() is not reached.
            e.printStackTrace();
            throw new TransactException(2, e);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new TransactException(e);
        }

    }

    /**
     * @return Returns the esafeStation.
     */
    public EsafeStation getEsafeStation() {
        return this.esafeStation;
    }

    /**
     * @return Returns the contextCd.
     */
    public java.lang.String getEsafeContextCd() {
        return this.esafeContextCd;
    }

    /**
     * @param contextCd The contextCd to set.
     */
    public void setEsafeContextCd(java.lang.String contextCd) {
        this.esafeContextCd = contextCd;
    }

    /**
     * @return Returns the contextNm.
     */
    public java.lang.String getEsafeContextNm() {
        return this.esafeContextNm;
    }

    /**
     * @param contextNm The contextNm to set.
     */
    public void setEsafeContextNm(java.lang.String contextNm) {
        this.esafeContextNm = contextNm;
    }

    /**
     * @return Returns the fileCd.
     */
    public java.lang.String getFileCd() {
        return this.fileCd;
    }

    /**
     * @param fileCd The fileCd to set.
     */
    public void setFileCd(java.lang.String fileCd) {
        this.fileCd = fileCd;
    }

    /**
     * @return Returns the fileName.
     */
    public java.lang.String getFileName() {
        return this.fileName;
    }

    /**
     * @param fileName The fileName to set.
     */
    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return Returns the fileTs.
     */
    public Date getFileTs() {
        return this.fileTs;
    }

    /**
     * @param fileTs The fileTs to set.
     */
    public void setFileTs(Date fileTs) {
        this.fileTs = fileTs;
    }

    /**
     * @return Returns the fileSize.
     */
    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * @param fileSize The fileSize to set.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * @param esafeStation The esafeStation to set.
     */
    public void setEsafeStation(EsafeStation esafeStation) {
        // Replaces the station built in the constructor. Passing null makes the next executeSQL
        // throw NullPointerException when it reads the station.
        this.esafeStation = esafeStation;
    }

}

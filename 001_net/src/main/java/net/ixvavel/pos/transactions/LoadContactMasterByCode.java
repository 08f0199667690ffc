/*
 * Fetches one contact master that is not flagged deleted, by tenant and master code, and returns
 * it as a single-entry SearchResult. execute sets tenantNo from the responder's "tenant-no"
 * property, defaulting to 0, passes this object to response.executeAgent and casts what comes back
 * to ContactMaster. executeSQL builds the select from the cached ContactMaster table metadata and
 * maps the first match. getSearchResultEntry wraps the converted GJSContactMaster as id, display
 * value, detail and data of one entry. No session is required.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ContactMaster;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSContactMaster;

public class LoadContactMasterByCode extends TRead implements IJsonTransaction {

    private static final long serialVersionUID = 1L;
    private Integer tenantNo;
    private String masterCd;
    private String sessionHash;

    /**
     * tenantNo and masterCd must both be set; a missing one fails with TransactException code 14
     * before any statement is prepared. Returns null when no matching row exists.
     */
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }

        if (this.masterCd == null) {
            throw new TransactException(14, "no masterCd given");
        }

        PreparedStatement ps = null;
        ResultSet r = null;

        ContactMaster contactMaster = null;

        try {

            CacheTable ct = cache.getCacheTable(ContactMaster.class.getName());

            String sql = " select ";

            sql += ct.getColumnList("t");

            sql += " from " + ct.getTableName() + " t";

            sql += " where tenant_no = ? ";

            sql += "  and master_cd = ? ";

            // coalesce treats a null deleted column as 0, so rows with deleted null or 0 are found
            // and any other value hides the row.
            sql += "and coalesce(deleted,0) = 0";

            ps = connection.prepareStatement(sql);

            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.masterCd);

            r = ps.executeQuery(); //Execute the Query

            if (r.next()) {

                contactMaster = new ContactMaster();

                // Mapping starts at index 1, the first entry of the column list; the next index
                // that getResult returns is not needed.
                ct.getResult(contactMaster, r, 1);

            }

        } catch (Exception ex) {

            ex.printStackTrace();

            // Any failure, including a mapping error halfway through, is logged and rethrown so
            // no partly filled ContactMaster is returned.
            throw new TransactException(14, ex);

        } finally {

            close(r);
            close(ps);

        }

        return contactMaster;

    }

    protected SearchResultEntry getSearchResultEntry(ContactMaster obj) {

        GJSContactMaster jsObj = GJSContactMaster.toJsContactMaster(obj);

        SearchResultEntry sre = new SearchResultEntry();

        SearchResultEntryDetail detail = new SearchResultEntryDetail();

        jsObj.doubleToString();

        // The key is turned into text by concatenation, so a null key becomes "null". Id and
        // unique id are identical, and the same jsObj serves as both detail data and entry data.
        sre.setId("" + jsObj.getKey());
        sre.setUniqueId("" + jsObj.getKey());
        sre.setDisplayValue(jsObj.getMasterCd());

        detail.setData(jsObj);
        sre.setDetail(detail);
        sre.setData(jsObj);

        return sre;

    }

    public void execute(Session session, IResponder response) throws Exception {

        SearchResult sr = new SearchResult();

        // The property value replaces anything set through setTenantNo; with no property, 0 is
        // used, which passes the null check in executeSQL but matches only tenant 0 rows.
        this.tenantNo = response.getIntProperty("tenant-no", 0);

        ContactMaster contactMaster = (ContactMaster) response.executeAgent(this);

        // No match leaves the SearchResult empty instead of answering with an error.
        if (contactMaster != null) {

            SearchResultEntry sre = getSearchResultEntry(contactMaster);
            sr.addData(sre);

        }

        response.respond(sr);

    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * Returns false, so the transaction runs without a session; sessionHash is only stored and
     * returned.
     */
    public boolean requiresSession() {
        return false;
    }

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * Both close helpers skip null handles and swallow SQLException, so cleanup in a finally block
     * never replaces the error already being thrown.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException ex) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException ex) {
            }
        }
    }

    public String getMasterCd() {
        return masterCd;
    }

    public void setMasterCd(String masterCd) {
        this.masterCd = masterCd;
    }

}

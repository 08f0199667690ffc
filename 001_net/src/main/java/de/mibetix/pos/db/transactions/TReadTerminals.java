/*
 * Reads all terminals of one tenant and POS as PosTerminal beans. executeSQL selects the cache
 * table's columns for PosTerminal, binds tenantNo and posCd, and adds one bean per row to a
 * Vector. That Vector is returned and stored in returnValue, which executeCache hands back later.
 * Both tenantNo and posCd must be set first.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosTerminal;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TReadTerminals extends Transaction {

    private Integer tenantNo;
    private String posCd;
    private String terminalCd;
    private Serializable returnValue = null;

    private static final long serialVersionUID = 1L;

    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        if (tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (posCd == null) {
            throw new TransactException(14, "no posCd given");
        }

        PreparedStatement ps = null;
        ResultSet r = null;
        PosTerminal pD = null;
        Vector<PosTerminal> vPosTerminal = new Vector<PosTerminal>();
        try {
            CacheTable ct = cache.getCacheTable(PosTerminal.class.getName());
            // The alias "t" passed to getColumnList matches the alias given to the table in the
            // from clause.
            String sql = " select " + ct.getColumnList("t");
            sql += " from " + ct.getTableName() + " t";
            sql += " where tenant_no = ? ";
            sql += " and pos_cd = ? ";

            ps = connection.prepareStatement(sql);
            // With qp starting at 1, tenantNo goes to placeholder 1 and posCd to placeholder 2.
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            r = ps.executeQuery();
            while (r.next()) {
                pD = new PosTerminal();
                ct.getResult(pD, r, 1);
                vPosTerminal.add(pD);
            }
        } catch (TransactException ex) {
            // A TransactException raised inside the block is passed on unchanged rather than
            // wrapped again.
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Every other exception is printed and surfaces as an unchecked IllegalStateException,
            // not as a TransactException. A caller that catches only TransactException will not
            // stop it.
            throw new IllegalStateException("reading terminals failed", ex);
        } finally {
            close(r);
            close(ps);
        }
        // Assigned only after a successful read, so a failed run keeps the earlier result.
        this.returnValue = vPosTerminal;
        return vPosTerminal;
    }

    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            }
        }
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public Serializable executeCache(Cache cache) throws TransactException {
        // Returns the Vector from the last successful executeSQL, or null before the first one.
        return returnValue;
    } // executeCache

    public String getTerminalCd() {
        return terminalCd;
    }

    public void setTerminalCd(String terminalCd) {
        this.terminalCd = terminalCd;
    }

}

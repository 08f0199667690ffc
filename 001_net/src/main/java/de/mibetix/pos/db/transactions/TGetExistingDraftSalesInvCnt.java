/*
 * Counts the draft sales invoices of one tenant and POS that are not marked deleted. executeSQL
 * checks that both filters are set, takes the table name from the cached description of DSalesInv,
 * runs a count(*) query and returns the number as an Integer. SQL and argument errors are wrapped
 * in TransactException, and the statement and result set are closed in finally.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInv;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TGetExistingDraftSalesInvCnt extends TRead {
    private static final long serialVersionUID = 1L;
    private String sessionHash;

    private Integer tenantNo;
    private String posCd;
    /**
     * Stays null until a count row is read. It is also the value that executeSQL returns.
     */
    private Integer cnt = null;

    public TGetExistingDraftSalesInvCnt() {
        this.setClient(false);
    }

    //
    // SQL Statement
    //
    @Override
    public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {
        PreparedStatement ps = null;

        // Both filters are required. A missing one fails with code 14 before any query runs.
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        }

        ResultSet r = null;

        try {

            //
            // create Query
            //
            final CacheTable ct = cache.getCacheTable(DSalesInv.class.getName());
            // Only the table name comes from the cache, because count(*) needs no column list.
            String sql = "SELECT count(*) FROM " + ct.getTableName() + " WHERE";
            sql += " tenant_no=?";
            sql += " and pos_cd=?";
            // A null deleted is treated as 0, so rows without the flag are counted as existing
            // drafts.
            sql += " and coalesce(deleted,0) = 0";

            ps = connection.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            r = ps.executeQuery();
            // count(*) without GROUP BY gives exactly one row, so cnt is set to 0 or more whenever
            // the query succeeds.
            if (r.next()) {
                this.cnt = r.getInt(1);
            }
            return this.cnt;

        } catch (final SQLException e) {
            throw new TransactException(e);
        } catch (final SecurityException e) {
            throw new TransactException(e);
        } catch (final IllegalArgumentException e) {
            throw new TransactException(e);

        } finally {
            this.close(r);
            this.close(ps);
        }
    }

    /**
     * close statement save
     * 
     * @param ps
     */
    protected void close(final PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (final SQLException e) {
            }
        }
    }

    /**
     * close ResultSet save
     * 
     * @param r
     */
    protected void close(final ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (final SQLException e) {
            }
        }
    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(final Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(final String posCd) {
        this.posCd = posCd;
    }

}

/*
 * Counts the sales invoice rows for one tenant and one POS code, skipping rows whose booking_state
 * is 5. Both tenantNo and posCd must be set before executeSQL runs. The count is returned as an
 * Integer and also kept in the cnt field.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesInv;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TGetExistingOpenSalesInvCnt extends TRead {

    private static final long serialVersionUID = 1L;

    private String            sessionHash;

    private Integer tenantNo;
    private String  posCd;

    /**
     * Stays null until a query returns a row. An aggregate count(*) without GROUP BY always yields
     * exactly one row, so every successful run sets it, to 0 when nothing matches.
     */
    private Integer           cnt              = null;

    public TGetExistingOpenSalesInvCnt() {
        super.setClient(false);
    }

    @Override
    public Serializable executeSQL(Connection connection,
                                   Cache cache) throws TransactException {
        PreparedStatement ps = null;

        // Both keys are checked before any statement is opened, so a missing key never reaches the
        // database.
        if (tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (posCd == null) {
            throw new TransactException(14, "no posCd given");
        }

        ResultSet r = null;
        try {
            // The physical table name comes from the cache mapping registered for SalesInv, so the
            // SQL follows that mapping rather than a fixed name.
            CacheTable ct = cache.getCacheTable(SalesInv.class.getName());

            String sql = "SELECT count(*) FROM " + ct.getTableName() + " WHERE";
            sql += " tenant_no=?";
            sql += " and pos_cd=?";
            // coalesce turns a null booking_state into 0, so such rows are counted. Without it,
            // null != 5 would be unknown and those rows would drop out of the count.
            sql += " and coalesce(booking_state,0) != 5 ";

            ps = connection.prepareStatement(sql);

            // The parameter index must follow the placeholder order: tenant_no first, then pos_cd.
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);

            r = ps.executeQuery();
            if (r.next()) {
                this.cnt = r.getInt(1);
            }

            return this.cnt;

        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
        catch (SecurityException e) {
            throw new TransactException(e);
        }
        catch (IllegalArgumentException e) {
            throw new TransactException(e);
        }
        finally {
            // The result set is closed before the statement that produced it.
            this.close(r);
            this.close(ps);
        }

    }

    /**
     * Close errors are swallowed, so cleanup in the finally block cannot replace an exception
     * already being thrown from the query.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            }
            catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            }
            catch (SQLException e) {
            }
        }
    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

}

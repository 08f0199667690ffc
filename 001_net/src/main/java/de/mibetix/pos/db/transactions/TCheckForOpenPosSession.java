/*
 * Looks up the most recent POS session row for one tenant, POS code and drawer, and returns it as
 * a PosSession bean, or null when that drawer has no session rows. executeSQL first checks the
 * three key fields set through the setters. It then builds the query from the PosSession cache
 * table's name and column list and maps the single result row into a new bean. The query takes the
 * highest pos_session_id for the key and does not filter on any open or closed state.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosSession;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TCheckForOpenPosSession extends TRead {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private String posCd;

    private Integer drawerNo;

    @Override
    public Serializable executeSQL(Connection connection, Cache cache)
            throws TransactException {

        PosSession posSession = null;

        // All three key values must be set before execution. Each missing one is rejected with
        // error code 14 before any statement is prepared, so these exceptions are not wrapped by
        // the catch below.
        if (this.tenantNo == null) {
            throw new TransactException(14,
                    "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14,
                    "no posCd given");
        }
        if (this.drawerNo == null) {
            throw new TransactException(14,
                    "no drawerNo given");
        }

        PreparedStatement ps = null;
        ResultSet r = null;
        try {

            CacheTable ct = cache.getCacheTable(PosSession.class.getName());

            // The subquery picks max(pos_session_id) over the same tenant, POS code and drawer, so
            // the outer query returns at most that one row. The key is bound twice because it
            // appears in both the outer and the inner WHERE clause.
            String sql = "select " + ct.getColumnList("ps") + " from "
                    + ct.getTableName()
                    + " ps WHERE ps.tenant_no = ? AND ps.pos_cd = ? AND ps.drawer_no = ? AND ps.pos_session_id IN (select max(ps2.pos_session_id) from "
                    + ct.getTableName()
                    + " ps2 WHERE ps2.tenant_no = ? AND ps2.pos_cd = ? AND ps2.drawer_no = ?) ";

            ps = connection.prepareStatement(sql);

            // Parameters 1 to 3 bind the outer filter and 4 to 6 bind the subquery, each in
            // tenant, POS code, drawer order to match the placeholders.
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setInt(qp++, this.drawerNo);

            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setInt(qp++, this.drawerNo);
            r = ps.executeQuery();
            // Only the first row is read. With no session for the key the method returns null
            // instead of an empty bean.
            if (r.next()) {
                posSession = new PosSession();
                ct.getResult(posSession, r, 1);
            }

            this.close(r);
            this.close(ps);

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new TransactException(14, ex);
        } finally {
            // Closing again here covers the exception path. On success the result set and
            // statement were already closed above, and JDBC treats a second close as a no-op.
            this.close(r);
            this.close(ps);
        }
        return posSession;
    }

    /**
     * Closes quietly: a null statement is ignored and an SQLException from close is swallowed, so
     * cleanup never masks the main result or error.
     */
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

    /**
     * No cache lookup is done and this always returns null, so the session is only obtained
     * through executeSQL.
     */
    @Override
    public Serializable executeCache(Cache cache)
            throws TransactException {
        return null;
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

    public Integer getDrawerNo() {
        return drawerNo;
    }

    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

}

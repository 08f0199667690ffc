/*
 * Replaces the cash snapshots stored for one POS session and drawer and writes their total onto
 * the session row. executeSQL checks tenant, POS code and session id, then deletes every existing
 * snapshot for that key. When a list is given, it inserts each element with ids from max plus one,
 * reads the PosSession, updates its cash protocol amount and writes an audit entry. Because the
 * delete comes first, repeating a call with the same list ends with the same rows, and a null list
 * only removes the old ones without touching the session.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.PosSessionCashSnapshot;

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
import net.rl.obj.json.transaction.Session;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.tools.AuditLog;

public class TStorePosSessionCashProtocol
            extends Transaction {
    
    private Integer tenantNo;
    
    private String posCd;
    
    private Session jsSession;
    
    private Integer drawerNo;
    
    /**
     * Part of every key used here: the delete, the id query and the session lookup.
     */
    private Integer posSessionId;
    
    /**
     * Snapshots to store; each is updated in place with keys and an id before it is inserted.
     */
    private Vector<PosSessionCashSnapshot> cashProtocolList;
    
    private static final long serialVersionUID = 1L;
    
    
    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        }
        // drawerNo is not checked, but it is unboxed into the delete and id statements, so it must
        // be set as well.
        if (this.posSessionId == null) {
            throw new TransactException(14, "no posSessionId given");
        }
        PreparedStatement ps = null;
        ResultSet r = null;
        try {

            // Clearing first makes the call a full replacement and restarts the ids: after the
            // delete, three snapshots get ids 1, 2 and 3.
            deletePosSessionCashProtocol(connection);
            
            if (this.cashProtocolList != null) {
                Double cashProtocolAmount = new Double(0);
                
                for (PosSessionCashSnapshot pscp : this.cashProtocolList) {
                    
                    pscp.setPosSessionId(posSessionId);                    
                    pscp.setTenantNo(this.tenantNo);
                    pscp.setDrawerNo(this.drawerNo);
                    pscp.setPosCd(this.posCd);
                    // Each id query runs after the previous insert on the same connection, so it
                    // counts that row.
                    pscp.setPosCashSnapshotId(getNextPosSessionCashProtocolId(connection));
                    PosSessionCashSnapshot newsipay = (PosSessionCashSnapshot) cache.getCacheTable(PosSessionCashSnapshot.class.getName())
                                .insert(connection, pscp, false);
                    // Running total, later written to the session and the audit text.
                    cashProtocolAmount = DoubleUtils.add(cashProtocolAmount, pscp.getCashAmount(), 100);
                }
                
                CacheTable ctPosSession = cache.getCacheTable(PosSession.class.getName());
                // Key of the session row: tenant, POS code, session id and drawer.
                PosSession posSessionKey = new PosSession();
                posSessionKey.setTenantNo(this.tenantNo);
                posSessionKey.setPosCd(this.posCd);
                posSessionKey.setPosSessionId(this.posSessionId);
                posSessionKey.setDrawerNo(this.drawerNo);
                PosSession posSessionOld = new PosSession();
                // Fills posSessionOld with the stored row for that key.
                ctPosSession.read(connection, posSessionKey, posSessionOld);
                PosSession posSessionNew = new PosSession();
                
                // posSessionNew is filled through copy with a clone of the stored row before the
                // amount is set; update then receives both the new and the stored version.
                posSessionOld.copy(posSessionNew, (PosSession)posSessionOld.clone());
                
                posSessionNew.setCashProtocolAmount(cashProtocolAmount);
                
                ctPosSession.update(connection, posSessionNew, posSessionOld);
                
                // Audit entry keyed by the session id with the total, reached only after the
                // session update succeeded.
                AuditLog.writeAuditLog(this.jsSession, cache, connection, this.tenantNo, this.posCd, 0, 0, "pos_session_cash_protocols",
                            posSessionId + "", "changed", "Amount: " + cashProtocolAmount);

            }

        }
        catch (SQLException | CloneNotSupportedException e) {
            // SQL and clone failures become a TransactException; other exceptions pass through
            // unchanged.
            throw new TransactException(14, e);
        }
        finally {
            this.close(r);
            this.close(ps);
        }
        return null;
    }
    
    
    /**
     * Next id within one tenant, POS code, session and drawer.
     */
    private Integer getNextPosSessionCashProtocolId(Connection connection) throws SQLException {
        return getNextId(connection,
                    "select max(pos_cash_snapshot_id) from pos_session_cash_snapshots where tenant_no=? and pos_cd=? AND pos_session_id = ? AND drawer_no = ?");
    }
    
    
    /**
     * Removes every snapshot of this session and drawer; executeSQL runs it even when
     * cashProtocolList is null.
     */
    private void deletePosSessionCashProtocol(Connection connection) throws SQLException {
        PreparedStatement ps = null;
        try {
            String sql = "delete from pos_session_cash_snapshots where tenant_no=? and pos_cd=? AND pos_session_id = ? AND drawer_no = ?";
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, this.posSessionId);
            ps.setInt(4, this.drawerNo);
            ps.execute();
            
        }
        finally {
            this.close(ps);
        }
    }
    
    
    /**
     * Binds tenant, POS code, session id and drawer in that order. It returns max plus one, or 1
     * for an empty key, since an aggregate max over no rows is NULL and getInt reads it as 0.
     */
    private Integer getNextId(Connection connection, String sql) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, this.posSessionId);
            ps.setInt(4, this.drawerNo);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next()) {
                nextId = new Integer(r.getInt(1) + 1);
            }
            return nextId;
        }
        finally {
            this.close(r);
            this.close(ps);
        }
    }
    
    /**
     * Swallows close failures so they do not replace the outcome of the calling try block.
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
    
    /**
     * @return the tenantNo
     */
    public Integer getTenantNo() {
        return tenantNo;
    }
    
    
    /**
     * @param tenantNo the tenantNo to set
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }
    
    
    /**
     * @return the posCd
     */
    public String getPosCd() {
        return posCd;
    }
    
    
    /**
     * @param posCd the posCd to set
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }
    
    
    /**
     * @return the jsSession
     */
    public Session getJsSession() {
        return jsSession;
    }
    
    
    /**
     * @param jsSession the jsSession to set
     */
    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
    }
    
    
    /**
     * No cache-phase work; this transaction's result is null in both phases.
     */
    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }
    
    
    /**
     * @return the posSessionId
     */
    public Integer getPosSessionId() {
        return posSessionId;
    }
    
    
    /**
     * @param posSessionId the posSessionId to set
     */
    public void setPosSessionId(Integer posSessionId) {
        this.posSessionId = posSessionId;
    }
    
    
    /**
     * @return the cashProtocolList
     */
    public Vector<PosSessionCashSnapshot> getCashProtocolList() {
        return cashProtocolList;
    }
    
    
    /**
     * @param cashProtocolList the cashProtocolList to set
     */
    public void setCashProtocolList(Vector<PosSessionCashSnapshot> cashProtocolList) {
        this.cashProtocolList = cashProtocolList;
    }
    
    /**
     * @return the drawerNo
     */
    public Integer getDrawerNo() {
        return drawerNo;
    }
    
    
    /**
     * @param drawerNo the drawerNo to set
     */
    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }
    
}

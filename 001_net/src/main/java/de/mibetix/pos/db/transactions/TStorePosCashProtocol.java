/*
 * Stores a set of cash snapshots for one POS drawer at a single timestamp and logs their total.
 * executeSQL checks tenant and POS code, fills in a default PosContext and timestamp, then asks
 * TCheckForOpenPosSession for the drawer's session and PosDayClosureWorker whether a protocol
 * already exists at that timestamp. Only when a session is found and a list was given does it
 * stamp every snapshot with the shared keys, employee, a batch counter and a per-row id, insert it
 * through the cache table and write one audit entry. The id helpers read max plus one on the same
 * connection, so they see rows inserted earlier in the same loop.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosCashSnapshot;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.db.PosDayClosureWorker;
import de.mibetix.pos.db.beans.PosContext;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.tools.AuditLog;

public class TStorePosCashProtocol
            extends Transaction {
    
    private Integer tenantNo;
    
    private String posCd;
    
    private Session jsSession;
    
    /**
     * Timestamp shared by every snapshot of one call; executeSQL writes the current time into this
     * field when it is null, so a later run on the same instance checks and stamps that same time
     * again.
     */
    private Date snapShotTs;
    
    private Integer drawerNo;
    
    /**
     * Context handed to PosDayClosureWorker; executeSQL creates one when unset and always
     * overwrites its tenant number and POS code with this transaction's values.
     */
    private PosContext posContext;
    
    /**
     * Snapshots to store; each element is changed in place with keys, employee data, batch counter
     * and id before it is inserted.
     */
    private Vector<PosCashSnapshot> cashProtocolList;
    
    private static final long serialVersionUID = 1L;
    
    
    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        // Only tenantNo and posCd are checked; drawerNo must also be set before any row is stored,
        // because getNextId unboxes it into the statement and a null there ends as the wrapped
        // failure below.
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        }
        if (posContext == null) {
            posContext = new PosContext();
        }
        posContext.setTenantNo(this.tenantNo);
        posContext.setPosCd(this.posCd);
        if (snapShotTs == null) {
            snapShotTs = new Date();
        }        
        
        PreparedStatement ps = null;
        ResultSet r = null;
        try {


            TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
            tCheck.setPosCd(this.posCd);
            tCheck.setTenantNo(this.tenantNo);

            tCheck.setDrawerNo(drawerNo);
            
            // A null result means no session for this drawer; the code then inserts nothing and
            // returns null without an error, though the duplicate check below still runs.
            PosSession existingPosSession = (PosSession) tCheck.executeSQL(connection, cache);
            
            PosDayClosureWorker posDayClosureWorker = new PosDayClosureWorker(posContext);
            // Runs before any insert, so a second protocol for the same drawer and timestamp is
            // refused; the exception thrown here is caught by the handler below and rewrapped.
            if (posDayClosureWorker.existsPosCashProtocolForTimestamp(connection, drawerNo, snapShotTs)) {
                throw new TransactException(14, "Es existiert schon ein Datensatz zu dem Zeitstempel");
            }            
            
            if (existingPosSession != null && this.cashProtocolList != null) {
                // Running total of the stored cash amounts, used only in the audit text.
                Double cashProtocolAmount = new Double(0);
                
                // One counter value for the whole batch, the maximum over this tenant and POS code
                // plus one: with a stored maximum of 41 every snapshot of this call gets 42, and
                // an empty table gives 1. The query has no drawer filter, so the counter rises
                // across drawers.
                Long repInsertCnt = getNextUpdateCnt(connection, "select max(rep_insert_cnt) from pos_cash_snapshots where tenant_no=? and pos_cd=? ", this.tenantNo, this.posCd);                 
                
                for (PosCashSnapshot pscp : this.cashProtocolList) {
                    
                    // jsSession must be set here, since each row takes the employee id and name
                    // from it.
                    pscp.setEmployeeNo(this.jsSession.getEmployeeId());
                    pscp.setEmployeeNm(this.jsSession.getEmployeeNm());
                    pscp.setSnapshotTs(snapShotTs);
                    

                    
                    pscp.setTenantNo(this.tenantNo);
                    pscp.setDrawerNo(drawerNo);
                    pscp.setPosCd(this.posCd);
                    pscp.setRepInsertCnt(repInsertCnt);

                    // Queried per row on the same connection, so rows inserted earlier in the loop
                    // are counted; as the duplicate check found no rows at this timestamp, three
                    // snapshots get ids 1, 2 and 3.
                    pscp.setPosCashSnapshotId(getNextPosCashProtocolId(connection, snapShotTs));
                    PosCashSnapshot newsipay = (PosCashSnapshot) cache.getCacheTable(PosCashSnapshot.class.getName())
                                .insert(connection, pscp, false);
                    cashProtocolAmount = DoubleUtils.add(cashProtocolAmount, pscp.getCashAmount(), 100);                    
                }
                // One audit entry per batch, keyed by the session id and carrying the summed
                // amount; it is reached only after every insert succeeded.
                AuditLog.writeAuditLog(this.jsSession, cache, connection, this.tenantNo, this.posCd, 0, 0, "pos_session_cash_protocols",
                            existingPosSession.getPosSessionId() + "", "changed", "Amount: " + cashProtocolAmount);
            }

        }
        catch (Exception e) {
            // Every failure, the duplicate-timestamp refusal and SQL errors included, leaves as a
            // TransactException with an empty message and the original as cause.
            throw new TransactException(14, "", e);
        }
        finally {
            this.close(r);
            this.close(ps);
        }
        return null;
    }
    
    
    /**
     * Next snapshot id within one tenant, POS code, timestamp and drawer.
     */
    private Integer getNextPosCashProtocolId(Connection connection, Date snapshotTs) throws SQLException {
        return getNextId(connection,
                    "select max(pos_cash_snapshot_id) from pos_cash_snapshots where tenant_no=? and pos_cd=? AND snapshot_ts = ? AND drawer_no = ?", snapshotTs);
    }
    
    /**
     * Returns the first column plus one. An aggregate max always yields one row; when nothing
     * matches its value is SQL NULL, getLong reads it as 0 and the result is 1.
     */
    private Long getNextUpdateCnt(Connection connection, String sql, Integer tenantNo, String posCd) throws SQLException {        
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            r = ps.executeQuery();
            Long nextId = new Long(1);
            if (r.next()) {
                nextId = new Long(r.getLong(1) + 1);
            }
            return nextId;
        }
        finally {
            this.close(r);
            this.close(ps);
        }        
        
    }
    
    
    /**
     * Binds tenant, POS code, the snapshot time as a Timestamp and drawer in that order, so the
     * SQL passed in must use those four parameters. The result is max plus one, or 1 when nothing
     * matches because getInt reads NULL as 0; drawerNo is unboxed and must not be null.
     */
    private Integer getNextId(Connection connection, String sql, Date snapshotTs) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setTimestamp(3, new Timestamp(snapshotTs.getTime()));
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
     * A failing close is swallowed so it cannot replace the result or exception of the try block
     * it finishes.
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
     * @return the posCd
     */
    public String getPosCd() {
        return posCd;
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
     * @param posCd the posCd to set
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    /**
     * No cache-phase work; all storing happens in executeSQL.
     */
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }
    
    
    /**
     * @return the cashProtocolList
     */
    public Vector<PosCashSnapshot> getCashProtocolList() {
        return cashProtocolList;
    }
    
    
    /**
     * @param cashProtocolList the cashProtocolList to set
     */
    public void setCashProtocolList(Vector<PosCashSnapshot> cashProtocolList) {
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
    
    
    /**
     * @return the snapShotTs
     */
    public Date getSnapShotTs() {
        return snapShotTs;
    }
    
    
    /**
     * @param snapShotTs the snapShotTs to set
     */
    public void setSnapShotTs(Date snapShotTs) {
        this.snapShotTs = snapShotTs;
    }


    /**
     * @return the posContext
     */
    public PosContext getPosContext() {
        return posContext;
    }


    /**
     * @param posContext the posContext to set
     */
    public void setPosContext(PosContext posContext) {
        this.posContext = posContext;
    }

    
}

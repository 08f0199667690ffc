/*
 * Opens a new session for a tenant, POS code and drawer unless an open one already exists.
 * executeSQL first runs TCheckForOpenPosSession on the same connection, and a session found with
 * an end timestamp counts as closed. If none is open it takes the highest stored session id for
 * that tenant, POS and drawer plus one, fills a PosSession and lets the inherited TInsert logic
 * write it; otherwise it returns the marker "-PosSessionExists". executeCache hands back whatever
 * the last executeSQL returned.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosSession;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TransactException;

public class TStartNewPosSession extends TInsert {

    private Integer tenantNo;
    private String posCd;
    private Integer drawerNo;

    private Serializable returnValue = null;

    private static final long serialVersionUID = 1L;

    /**
     * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
     */
    @Override
    public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

	// tenantNo and posCd are required; a missing one is reported with error code 14.
	if (this.tenantNo == null) {
	    throw new TransactException(14, "no tenantNo given");
	}
	if (this.posCd == null) {
	    throw new TransactException(14, "no posCd given");
	}

	TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
	tCheck.setPosCd(this.posCd);
	tCheck.setTenantNo(this.tenantNo);
	tCheck.setDrawerNo(this.drawerNo);
	PosSession existingPosSession = (PosSession) tCheck.executeSQL(c, cache);
	Double cashStart = null;
	// A returned session that already has an end timestamp is treated as absent, so a closed
	// session does not block a new one.
	if (existingPosSession != null && existingPosSession.getSessionEndTs() != null) {
	    existingPosSession = null;
	}

	if (existingPosSession == null) {

	    Integer newPosSessionId = this.getNextPosSessionId(c, cache);

	    PosSession posSession = new PosSession();
	    posSession.setPosCd(this.posCd);
	    posSession.setDrawerNo(this.drawerNo);
	    posSession.setSessionStartTs(new Date());
	    posSession.setPosSessionId(newPosSessionId);
	    posSession.setTenantNo(this.tenantNo);
	    // The code joins POS code, drawer and id: POS "P1", drawer 2 and id 7 give "S-P1-2-7".
	    posSession.setPosSessionCd("S-" + this.posCd + "-" + this.drawerNo + "-" + newPosSessionId);

	    // setRow hands the bean to TInsert, whose executeSQL performs the insert and supplies the
	    // value returned to the caller.
	    setRow(posSession);

	    this.returnValue = super.executeSQL(c, cache);

	} else {
	    this.returnValue = "-PosSessionExists";
	}
	return this.returnValue;
    }

    /**
     * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
     */
    @Override
    public Serializable executeCache(Cache c) throws TransactException {
	return this.returnValue;
    }

    /**
     * Returns the highest existing session id of this tenant, pos and drawer plus one.
     */
    private Integer getNextPosSessionId(Connection c, Cache cache) throws TransactException {
	PreparedStatement ps = null;
	ResultSet r = null;
	// Defaults to 1; the max query returns one row, and when no session matches, max is NULL and
	// getInt reads it as 0, so the first id is still 1, while stored ids 3 and 5 give 6.
	Integer newPosSessionId = new Integer(1);
	try {
	    // The table name is taken from the PosSession cache table, so the query reads the same
	    // table the insert writes to.
	    CacheTable ct = cache.getCacheTable(PosSession.class.getName());
	    String sql = "select max( pos_session_id) from " + ct.getTableName()
		    + " WHERE tenant_no=? and pos_cd=? and drawer_no=?";

	    ps = c.prepareStatement(sql);

	    int qp = 1;
	    ps.setInt(qp++, this.tenantNo.intValue());
	    ps.setString(qp++, this.posCd);
	    ps.setInt(qp++, this.drawerNo.intValue());

	    r = ps.executeQuery();
	    if (r.next()) {
		newPosSessionId = new Integer(r.getInt(1) + 1);
	    }
	} catch (Exception ex) {
	    // Any failure, binding included, is wrapped as error code 14; the finally block then
	    // closes the result set before the statement.
	    ex.printStackTrace();
	    throw new TransactException(14, ex);
	} finally {
	    close(r);
	    close(ps);
	}

	return newPosSessionId;
    }

    protected void close(PreparedStatement ps) {
	try {
	    if (ps != null) {
		ps.close();
	    }
	} catch (SQLException ignore) {
	}
    }

    protected void close(ResultSet r) {
	try {
	    if (r != null) {
		r.close();
	    }
	} catch (SQLException ignore) {
	}
    }

    /**
     * @return Returns the tenantNo.
     */
    public Integer getTenantNo() {
	return this.tenantNo;
    }

    /**
     * @param tenantNo
     *            The tenantNo to set.
     */
    public void setTenantNo(Integer tenantNo) {
	this.tenantNo = tenantNo;
    }

    public String getPosCd() {
	return this.posCd;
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

/*
 * Records which e-cash terminal a POS drawer uses. execute fills the drawer number from the
 * session and the tenant and POS code from responder properties. It then passes this object to
 * response.executeAgent and answers "+done", or "-err" on a TransactException. executeSQL checks
 * the three key values, deletes the drawer's existing rows, inserts one new row and adds a clone
 * of it to the cache table. executeCache does nothing.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosDrawerEcashTerminal;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class StoreSelectedEcashTerminal extends Transaction implements IJsonTransaction {


	private static final long serialVersionUID = 1L;

	private String sessionHash;

	private Integer tenantNo;
	private String posCd;
	private Integer drawerNo;
	private String ecashTerminalCd;

	private Serializable returnValue = null;

	public StoreSelectedEcashTerminal() {
	}

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public void execute(Session session, IResponder response) throws Exception {
		
		// These overwrite any values the client set, so only ecashTerminalCd comes from the
		// request. The tenant defaults to 1.
		this.drawerNo = session.getDrawerNo();
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		this.posCd = response.getProperty("pos-cd");

		String status = "";
		try {
			response.executeAgent(this);
			status = "+done";
		} catch (TransactException e) {
			status = "-err";
		}
		response.respond(status);
	}

	@Override
	public Serializable executeSQL(Connection connection, Cache cache)
			throws TransactException {
		// All three values are required because they form the delete's WHERE clause and are set on
		// the inserted row.
		if(tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		}
		if(posCd == null) {
			throw new TransactException(14, "no posCd given");
		}
		if(drawerNo == null) {
			throw new TransactException(14, "no drawerNo given");
		}
		
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			// Deleting by tenant, POS and drawer before inserting turns the store into a
			// replacement of the drawer's current selection.
			String sql = " DELETE FROM pos_drawer_ecash_terminals WHERE tenant_no = ? AND pos_cd  = ? AND drawer_no = ? ";
			ps = connection.prepareStatement(sql);
			ps.setInt(1, tenantNo);
			ps.setString(2, posCd);
			ps.setInt(3, drawerNo);
			ps.execute();
		} catch(Exception e) {
		} finally {
			close(r);
			close(ps);
		}

		PosDrawerEcashTerminal drawerEcashTerminal = new PosDrawerEcashTerminal();
		drawerEcashTerminal.setTenantNo(tenantNo);
		drawerEcashTerminal.setDrawerNo(drawerNo);
		drawerEcashTerminal.setPosCd(posCd);
		// ecashTerminalCd is not checked, so a null value goes to the insert as it is.
		drawerEcashTerminal.setEcashTerminalCd(ecashTerminalCd);
		TInsert tr = new TInsert();
		tr.setRow(drawerEcashTerminal);
		// If the database insert fails, the cache is not updated and the error is passed on to the
		// caller as a TransactException.
		tr.executeSQL(connection, cache);
		try {
			// The cache gets a clone of the inserted row. A failure here is printed and ignored,
			// so the database row stands even without a cache entry.
			cache.getCacheTable(PosDrawerEcashTerminal.class.getName()).insert(connection, (PosDrawerEcashTerminal)drawerEcashTerminal.clone(), false);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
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

	public String getEcashTerminalCd() {
		return ecashTerminalCd;
	}

	public void setEcashTerminalCd(String ecashTerminalCd) {
		this.ecashTerminalCd = ecashTerminalCd;
	}

	public Serializable getReturnValue() {
		return returnValue;
	}
	public void setReturnValue(Serializable returnValue) {
		this.returnValue = returnValue;
	}
	
	/**
	 * Accepts null and swallows a SQLException raised on close.
	 */
	protected void close(PreparedStatement ps) {
		if(ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}
	
	protected void close(ResultSet r) {
		if(r != null) {
			try {
				r.close();
			} catch (SQLException e) {
			}
		}
	}

}

/*
 * Stores one sales tip row on request: it deletes it, updates it if present, or inserts it if
 * absent. Before any SQL, executeSql overwrites the tenant number and, outside is-planet mode, the
 * POS code on the incoming bean. It then selects the row by its key to decide what to do. A null
 * bean or a null action skips all database work, and the response then carries only the action. An
 * SQLException is printed and rethrown before any response is sent.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DSalesTip;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDSalesTip;

/**
 * Inserts, updates or deletes one record in DSalesTip
 */
public class GStoreJSDSalesTip extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/** session Hash */
	private String sessionHash;

	/** Data to store */
	private GJSDSalesTip jsDSalesTip;

	/**
	 * Modus: <br/>
	 * <li>-1: delete <br/>
	 * <li>1: update <br/>
	 * <li>2: insert <br/>
	 */
	private Integer action;

	/**
	 * Always true, so this transaction asks for a session regardless of its input.
	 */
	@Override
	public boolean requiresSession() {
		return true;
	}

	/**
	 * gets SessionHash
	 */
	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	/**
	 * sets SessionHash
	 */
	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/**
	 * Gets the jsDSalesTip.
	 * 
	 * @return jsDSalesTip
	 */
	public GJSDSalesTip getJsDSalesTip() {
		return jsDSalesTip;
	}

	/**
	 * Sets the jsDSalesTip.
	 * 
	 * @param jsDSalesTip jsDSalesTip
	 */
	public void setJsDSalesTip(GJSDSalesTip jsDSalesTip) {
		this.jsDSalesTip = jsDSalesTip;
	}

	/**
	 * Gets the action
	 * 
	 * @return action
	 */
	public Integer getAction() {
		return action;
	}

	/**
	 * Sets the action
	 * 
	 * @param action
	 */
	public void setAction(Integer action) {
		this.action = action;
	}

	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// With is-planet false, the client's POS code is discarded in favour of the pos-cd
		// property, so the select and the write both use that code.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDSalesTip != null) {
			// The tenant-no property, or 1 by default, always replaces whatever tenant number the
			// client sent.
			jsDSalesTip.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsDSalesTip.setPosCd(response.getProperty("pos-cd"));
			}
		}

		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// Set before the null checks, so every response names the requested action even when
		// nothing was done.
		result.setAction(action);

		if (jsDSalesTip != null) {
			if (action != null) {
				// Called once before either branch builds the DSalesTip bean with toDSalesTip.
				jsDSalesTip.stringToDouble();
				if (action.intValue() == -1) {
					try {
						CacheTable ct = response.getCache().getCacheTable(DSalesTip.class.getName());
						String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						where += "  where ";
						where += " tenant_no = ? ";
						where += "  AND ";
						where += " pos_cd = ? ";
						where += "  AND ";
						where += " sales_inv_id = ? ";
						where += "  AND ";
						where += " sales_tip_id = ? ";
						// The key has four columns: tenant_no, pos_cd, sales_inv_id and
						// sales_tip_id. The values setPrimaryKey binds from index 1 must match
						// this order.
						ps = c.prepareStatement(sql + where);
						DSalesTip requestObj = jsDSalesTip.toDSalesTip();
						int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
						r = ps.executeQuery();
						DSalesTip oldObj = null;
						// If several rows matched, only the first would be used.
						if (r.next()) {
							oldObj = new DSalesTip();
							ct.getResult(oldObj, r, 1);
						}
						// The query is released before delete runs on the same connection. The
						// finally block repeats the close for the exception path.
						close(ps);
						close(r);
						if (oldObj != null) {
							ct.delete(c, oldObj);
						}
						// Success is set whether or not a row existed, so a repeated delete of the
						// same tip also reports stored.
						result.setStored(new Boolean(true));
					} catch (SQLException ex) {
						ex.printStackTrace();
						throw ex;
					} finally {
						close(r);
						close(ps);
					}
				} else {
					try {
						CacheTable ct = response.getCache().getCacheTable(DSalesTip.class.getName());
						String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						where += "  where ";
						where += " tenant_no = ? ";
						where += "  AND ";
						where += " pos_cd = ? ";
						where += "  AND ";
						where += " sales_inv_id = ? ";
						where += "  AND ";
						where += " sales_tip_id = ? ";
						ps = c.prepareStatement(sql + where);
						DSalesTip requestObj = jsDSalesTip.toDSalesTip();
						int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
						r = ps.executeQuery();
						DSalesTip oldObj = null;
						// Example: an update for a tip that was never stored finds no row, so it
						// sets -doesNotExists and writes nothing.
						if (r.next()) {
							oldObj = new DSalesTip();
							ct.getResult(oldObj, r, 1);
						}
						close(ps);
						close(r);

						// Only 1 and 2 lead to a write. Any other non-null action other than -1
						// runs the select and returns with stored unset and no message.
						if (action.intValue() == 1) {
							if (oldObj != null) {
								DSalesTip newObj = (DSalesTip) ct.update(c, requestObj, oldObj);
								result.setStoredObject(newObj);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-doesNotExists");
							}
						} else if (action.intValue() == 2) {
							// An insert is refused with -exists when the key is already present,
							// so it never overwrites an existing tip.
							if (oldObj == null) {
								// The bean returned by insert, not requestObj, is put into the
								// result as the stored object.
								DSalesTip newObj = (DSalesTip) ct.insert(c, requestObj, true);
								result.setStoredObject(newObj);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-exists");
							}
						}
					} catch (SQLException ex) {
						ex.printStackTrace();
						throw ex;
					} finally {
						close(r);
						close(ps);
					}
				}
			}
		}
		response.respond(result);
	}

}

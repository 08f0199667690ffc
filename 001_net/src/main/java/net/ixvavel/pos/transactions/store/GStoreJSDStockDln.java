/*
 * Processes one stock delivery row request: it stamps tenant and, outside is-planet mode, POS,
 * company, department and business unit numbers onto the bean. It then reads the row by its
 * three-column key and, depending on action, deletes, updates or inserts it. A null bean or a null
 * action skips the database entirely, and the response still echoes the action. Insert and update
 * return the written bean in the result; delete does not. An SQLException is printed and rethrown,
 * which means no response is sent.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DStockDln;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDStockDln;

/**
 * Inserts, updates or deletes one record in DStockDln
 */
public class GStoreJSDStockDln extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/** session Hash */
	private String sessionHash;

	/** Data to store */
	private GJSDStockDln jsDStockDln;

	/**
	 * Modus: <br/>
	 * <li>-1: delete <br/>
	 * <li>1: update <br/>
	 * <li>2: insert <br/>
	 */
	private Integer action;

	/**
	 * Always true for this transaction type.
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
	 * Gets the jsDStockDln.
	 * 
	 * @return jsDStockDln
	 */
	public GJSDStockDln getJsDStockDln() {
		return jsDStockDln;
	}

	/**
	 * Sets the jsDStockDln.
	 * 
	 * @param jsDStockDln jsDStockDln
	 */
	public void setJsDStockDln(GJSDStockDln jsDStockDln) {
		this.jsDStockDln = jsDStockDln;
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
		// When is-planet is false, the POS code and the company, department and business unit
		// numbers all come from responder properties, each defaulting to 1 except pos-cd.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDStockDln != null) {
			// The tenant number is overwritten on every request that carries data.
			jsDStockDln.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsDStockDln.setPosCd(response.getProperty("pos-cd"));
				jsDStockDln.setCompanyNo(response.getIntProperty("company-no", 1));
				jsDStockDln.setDepartmentNo(response.getIntProperty("department-no", 1));
				jsDStockDln.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
			}
		}

		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// Echoed before the checks, so a request with a null bean or null action gets back its
		// action with stored unset.
		result.setAction(action);

		if (jsDStockDln != null) {
			if (action != null) {
				// Must run before toDStockDln, which is called after it in both branches.
				jsDStockDln.stringToDouble();
				if (action.intValue() == -1) {
					try {
						CacheTable ct = response.getCache().getCacheTable(DStockDln.class.getName());
						String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						where += "  where ";
						where += " tenant_no = ? ";
						where += "  AND ";
						where += " pos_cd = ? ";
						where += "  AND ";
						where += " stock_dln_id = ? ";
						// The key has three placeholders: tenant_no, pos_cd and stock_dln_id.
						// setPrimaryKey starts at index 1 and must bind them in this order.
						ps = c.prepareStatement(sql + where);
						DStockDln requestObj = jsDStockDln.toDStockDln();
						int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
						r = ps.executeQuery();
						DStockDln oldObj = null;
						// At most one row is read; any further matches are ignored.
						if (r.next()) {
							oldObj = new DStockDln();
							ct.getResult(oldObj, r, 1);
						}
						// The read resources are closed before the delete on the same connection,
						// and again in finally for the exception path.
						close(ps);
						close(r);
						if (oldObj != null) {
							ct.delete(c, oldObj);
						}
						// Set whether or not a row was deleted, so removing a delivery that does
						// not exist also reports stored.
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
						CacheTable ct = response.getCache().getCacheTable(DStockDln.class.getName());
						String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						where += "  where ";
						where += " tenant_no = ? ";
						where += "  AND ";
						where += " pos_cd = ? ";
						where += "  AND ";
						where += " stock_dln_id = ? ";
						ps = c.prepareStatement(sql + where);
						DStockDln requestObj = jsDStockDln.toDStockDln();
						int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
						r = ps.executeQuery();
						DStockDln oldObj = null;
						if (r.next()) {
							oldObj = new DStockDln();
							ct.getResult(oldObj, r, 1);
						}
						close(ps);
						close(r);

						// Update works only on an existing row: for example, action 1 with
						// stock_dln_id absent from the table returns -doesNotExists and writes
						// nothing.
						if (action.intValue() == 1) {
							if (oldObj != null) {
								DStockDln newObj = (DStockDln) ct.update(c, requestObj, oldObj);
								result.setStoredObject(newObj);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-doesNotExists");
							}
						} else if (action.intValue() == 2) {
							// Insert is refused with -exists when the key is already taken, so an
							// existing delivery is never replaced by an insert.
							if (oldObj == null) {
								// The bean returned by insert is sent back as the stored object.
								DStockDln newObj = (DStockDln) ct.insert(c, requestObj, true);
								result.setStoredObject(newObj);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-exists");
							}
						}
					} catch (SQLException ex) {
						// The trace is printed and the SQLException is propagated, so the respond
						// call below is skipped.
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

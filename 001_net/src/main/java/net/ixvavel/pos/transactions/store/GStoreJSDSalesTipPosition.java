/*
 * Applies one delete, update or insert to a sales tip position row, driven by the action field.
 * Before any database access, executeSql copies the tenant number from the responder onto the
 * bean. Unless is-planet is true, it also copies the POS code and company number. It then reads
 * the current row by its five-column key. That read decides the outcome: delete removes the row if
 * found, update needs the row to exist, and insert needs it to be missing. The result always
 * carries the action and is sent through respond once SQL finishes without an exception.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DSalesTipPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDSalesTipPosition;

/**
 * Inserts, updates or deletes one record in DSalesTipPosition
 */
public class GStoreJSDSalesTipPosition extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/** session Hash */
	private String sessionHash;

	/** Data to store */
	private GJSDSalesTipPosition jsDSalesTipPosition;

	/**
	 * Modus: <br/>
	 * <li>-1: delete <br/>
	 * <li>1: update <br/>
	 * <li>2: insert <br/>
	 */
	private Integer action;

	/**
	 * Returns true for every request handled by this class.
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
	 * Gets the jsDSalesTipPosition.
	 * 
	 * @return jsDSalesTipPosition
	 */
	public GJSDSalesTipPosition getJsDSalesTipPosition() {
		return jsDSalesTipPosition;
	}

	/**
	 * Sets the jsDSalesTipPosition.
	 * 
	 * @param jsDSalesTipPosition jsDSalesTipPosition
	 */
	public void setJsDSalesTipPosition(GJSDSalesTipPosition jsDSalesTipPosition) {
		this.jsDSalesTipPosition = jsDSalesTipPosition;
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
		// When is-planet is false, both the POS code and the company number come from the
		// responder properties and not from the client data.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDSalesTipPosition != null) {
			// Tenant number defaults to 1 when getIntProperty supplies its fallback.
			jsDSalesTipPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsDSalesTipPosition.setPosCd(response.getProperty("pos-cd"));
				// The company number is also set here with a default of 1. It is not part of the
				// select's key, but it is on the bean that update or insert writes.
				jsDSalesTipPosition.setCompanyNo(response.getIntProperty("company-no", 1));
			}
		}

		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// The action is recorded first, so a request missing its data or action still gets a
		// result naming that action.
		result.setAction(action);

		if (jsDSalesTipPosition != null) {
			if (action != null) {
				// The conversion happens once, before toDSalesTipPosition is called in either
				// branch.
				jsDSalesTipPosition.stringToDouble();
				if (action.intValue() == -1) {
					try {
						CacheTable ct = response.getCache().getCacheTable(DSalesTipPosition.class.getName());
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
						where += "  AND ";
						where += " sales_tip_position_id = ? ";
						// Five placeholders: tenant_no, pos_cd, sales_inv_id, sales_tip_id and
						// sales_tip_position_id. setPrimaryKey starts at index 1 and must bind the
						// key in this order.
						ps = c.prepareStatement(sql + where);
						DSalesTipPosition requestObj = jsDSalesTipPosition.toDSalesTipPosition();
						int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
						r = ps.executeQuery();
						DSalesTipPosition oldObj = null;
						// The first matching row is copied into oldObj from column 1; if there is
						// none, oldObj stays null.
						if (r.next()) {
							oldObj = new DSalesTipPosition();
							ct.getResult(oldObj, r, 1);
						}
						// Closed before the delete so the select is not left open on the
						// connection during the write; finally closes again if an exception is
						// thrown.
						close(ps);
						close(r);
						if (oldObj != null) {
							ct.delete(c, oldObj);
						}
						// The stored flag is set even if no row was found, so deleting an absent
						// position still counts as success.
						result.setStored(new Boolean(true));
					} catch (SQLException ex) {
						// The exception is printed and then propagated, so respond is not reached
						// and the caller handles the failure.
						ex.printStackTrace();
						throw ex;
					} finally {
						close(r);
						close(ps);
					}
				} else {
					try {
						CacheTable ct = response.getCache().getCacheTable(DSalesTipPosition.class.getName());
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
						where += "  AND ";
						where += " sales_tip_position_id = ? ";
						ps = c.prepareStatement(sql + where);
						DSalesTipPosition requestObj = jsDSalesTipPosition.toDSalesTipPosition();
						int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
						r = ps.executeQuery();
						DSalesTipPosition oldObj = null;
						if (r.next()) {
							oldObj = new DSalesTipPosition();
							ct.getResult(oldObj, r, 1);
						}
						close(ps);
						close(r);

						// Example: action 1 and a row found leads to update, stored true and the
						// updated bean returned. Action 1 and no row sets -doesNotExists. Action 2
						// and a row found sets -exists.
						if (action.intValue() == 1) {
							if (oldObj != null) {
								DSalesTipPosition newObj = (DSalesTipPosition) ct.update(c, requestObj, oldObj);
								result.setStoredObject(newObj);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-doesNotExists");
							}
						} else if (action.intValue() == 2) {
							if (oldObj == null) {
								// The bean returned by insert is the stored object sent back to
								// the client.
								DSalesTipPosition newObj = (DSalesTipPosition) ct.insert(c, requestObj, true);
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

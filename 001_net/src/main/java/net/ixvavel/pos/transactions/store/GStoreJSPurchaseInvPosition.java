/*
 * Serves a session-bound JSON request that deletes, updates or inserts one purchase invoice
 * position row and answers with a JSStoreResult. executeSql first stamps the tenant onto the
 * payload, and outside planet mode also the pos code, company and department, all taken from the
 * responder. It then converts the payload, looks up the current row by its four-part key, and
 * picks the write from the action code and whether a row was found. The result always echoes the
 * action and is sent even when nothing was written.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PurchaseInvPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPurchaseInvPosition;

public class GStoreJSPurchaseInvPosition extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean requiresSession() {
		return true;
	}

	private GJSPurchaseInvPosition jsPurchaseInvPosition;
	/**
	 * Action code: -1 deletes, 1 updates an existing row and 2 inserts a new one; any other value
	 * reads the row but writes nothing.
	 */
	private Integer action;
	private String sessionHash;

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSPurchaseInvPosition getJsPurchaseInvPosition() {
		return jsPurchaseInvPosition;
	}

	public void setJsPurchaseInvPosition(GJSPurchaseInvPosition jsPurchaseInvPosition) {
		this.jsPurchaseInvPosition = jsPurchaseInvPosition;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// Tenant is always replaced from the responder, defaulting to 1. Pos code, company and
		// department are replaced only when is-planet is false, so planet requests keep the
		// client's values.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsPurchaseInvPosition != null) {
			jsPurchaseInvPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsPurchaseInvPosition.setPosCd(response.getProperty("pos-cd"));
				jsPurchaseInvPosition.setCompanyNo(response.getIntProperty("company-no", 1));
				jsPurchaseInvPosition.setDepartmentNo(response.getIntProperty("department-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		result.setAction(action);
		if (jsPurchaseInvPosition != null && action != null) {
			jsPurchaseInvPosition.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PurchaseInvPosition.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_inv_id = ? ";
					where += "  AND  purchase_inv_position_id = ? ";

					// ct.setPrimaryKey fills the placeholders starting at index 1, so the where
					// columns must stay in the order it binds the key.
					ps = c.prepareStatement(sql + where);

					PurchaseInvPosition requestObj = jsPurchaseInvPosition.toPurchaseInvPosition();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					PurchaseInvPosition oldObj = null;
					if (r.next()) {
						oldObj = new PurchaseInvPosition();
						ct.getResult(oldObj, r, 1);
					}
					// Released before the write; the finally block closes them again for paths
					// that throw before this point.
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Stored is true even when no row existed, so deleting a missing key still
					// succeeds.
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
					CacheTable ct = response.getCache().getCacheTable(PurchaseInvPosition.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_inv_id = ? ";
					where += "  AND  purchase_inv_position_id = ? ";

					ps = c.prepareStatement(sql + where);

					PurchaseInvPosition requestObj = jsPurchaseInvPosition.toPurchaseInvPosition();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					PurchaseInvPosition oldObj = null;
					if (r.next()) {
						oldObj = new PurchaseInvPosition();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					if (action == 1) {
						if (oldObj != null) {
							PurchaseInvPosition newObj = (PurchaseInvPosition) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							// Example: action 1 for a key with no row sends stored unset with
							// messageCd -doesNotExists, and nothing is inserted in its place.
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) {
						if (oldObj == null) {
							PurchaseInvPosition newObj = (PurchaseInvPosition) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-exists");
						}
					}
				} catch (SQLException ex) {
					// SQL errors are printed and rethrown, so respond below is skipped and the
					// caller gets the exception instead of a result.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			}
		}
		response.respond(result);
	}
}

/*
 * Serves a session-bound JSON request that deletes, updates or inserts one purchase order row and
 * replies with a JSStoreResult. The payload is stamped from the responder: the tenant always, and
 * outside planet mode also the pos code, company, department and business unit. It is then
 * converted and matched to any stored row by tenant, pos code and order id. The action code,
 * together with that lookup result, chooses the write, and the outcome is sent through the
 * responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PurchaseOrder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPurchaseOrder;

public class GStoreJSPurchaseOrder extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean requiresSession() {
		return true;
	}

	/**
	 * Request payload, modified in place by executeSql before it is converted.
	 */
	private GJSPurchaseOrder jsPurchaseOrder;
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

	public GJSPurchaseOrder getJsPurchaseOrder() {
		return jsPurchaseOrder;
	}

	public void setJsPurchaseOrder(GJSPurchaseOrder jsPurchaseOrder) {
		this.jsPurchaseOrder = jsPurchaseOrder;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsPurchaseOrder != null) {
			jsPurchaseOrder.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsPurchaseOrder.setPosCd(response.getProperty("pos-cd"));
				jsPurchaseOrder.setCompanyNo(response.getIntProperty("company-no", 1));
				jsPurchaseOrder.setDepartmentNo(response.getIntProperty("department-no", 1));
				// Business unit is stamped too, though it is not one of the lookup columns below.
				jsPurchaseOrder.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		result.setAction(action);
		if (jsPurchaseOrder != null && action != null) {
			// Called before either branch, so the delete path also runs it before building the key
			// object.
			jsPurchaseOrder.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PurchaseOrder.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_order_id = ? ";

					ps = c.prepareStatement(sql + where);

					PurchaseOrder requestObj = jsPurchaseOrder.toPurchaseOrder();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					PurchaseOrder oldObj = null;
					if (r.next()) {
						oldObj = new PurchaseOrder();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Example: deleting an order id with no row still returns stored true, and
					// nothing is removed.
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
					CacheTable ct = response.getCache().getCacheTable(PurchaseOrder.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_order_id = ? ";

					ps = c.prepareStatement(sql + where);

					PurchaseOrder requestObj = jsPurchaseOrder.toPurchaseOrder();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					PurchaseOrder oldObj = null;
					if (r.next()) {
						oldObj = new PurchaseOrder();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// If oldObj was found, 1 updates and 2 answers -exists; if not, 1 answers
					// -doesNotExists and 2 inserts, returning the object that ct.insert gives
					// back.
					if (action == 1) {
						if (oldObj != null) {
							PurchaseOrder newObj = (PurchaseOrder) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) {
						if (oldObj == null) {
							PurchaseOrder newObj = (PurchaseOrder) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-exists");
						}
					}
				} catch (SQLException ex) {
					// Printed and rethrown; the finally block still closes the result set and
					// statement.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			}
		}
		// Sends the result on every path that did not throw, including a null payload or action.
		response.respond(result);
	}
}

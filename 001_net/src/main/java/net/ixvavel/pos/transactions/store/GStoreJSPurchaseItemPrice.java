/*
 * Serves a session-bound JSON request that deletes, updates or inserts one purchase item price row
 * and replies with a JSStoreResult. The row is keyed by tenant, contact, company, department,
 * supplier, stock, item code and price timestamp. Tenant always comes from the responder rather
 * than the client, and outside planet mode so do company and department. After the lookup by that
 * key, the action code and whether a row exists decide between delete, update, insert or a message
 * code.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PurchaseItemPrice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPurchaseItemPrice;

public class GStoreJSPurchaseItemPrice extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean requiresSession() {
		return true;
	}

	private GJSPurchaseItemPrice jsPurchaseItemPrice;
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

	public GJSPurchaseItemPrice getJsPurchaseItemPrice() {
		return jsPurchaseItemPrice;
	}

	public void setJsPurchaseItemPrice(GJSPurchaseItemPrice jsPurchaseItemPrice) {
		this.jsPurchaseItemPrice = jsPurchaseItemPrice;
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
		if (jsPurchaseItemPrice != null) {
			// Tenant defaults to 1 when the responder has no tenant-no; no pos code is stamped
			// because this key has none.
			jsPurchaseItemPrice.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				// Company and department are key columns, so these values pick which row is found;
				// for example, with no department-no property a non-planet request always targets
				// department 1.
				jsPurchaseItemPrice.setCompanyNo(response.getIntProperty("company-no", 1));
				jsPurchaseItemPrice.setDepartmentNo(response.getIntProperty("department-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		result.setAction(action);
		if (jsPurchaseItemPrice != null && action != null) {
			jsPurchaseItemPrice.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PurchaseItemPrice.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  contact_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  department_no = ? ";
					where += "  AND  supplier_no = ? ";
					where += "  AND  stock_no = ? ";
					where += "  AND  item_cd = ? ";
					where += "  AND  price_ts = ? ";

					// Eight placeholders, filled by ct.setPrimaryKey from index 1 in its own key
					// order, which this where clause must follow.
					ps = c.prepareStatement(sql + where);

					PurchaseItemPrice requestObj = jsPurchaseItemPrice.toPurchaseItemPrice();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					PurchaseItemPrice oldObj = null;
					if (r.next()) {
						oldObj = new PurchaseItemPrice();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Reported as stored whether or not a row matched the key.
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
					CacheTable ct = response.getCache().getCacheTable(PurchaseItemPrice.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  contact_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  department_no = ? ";
					where += "  AND  supplier_no = ? ";
					where += "  AND  stock_no = ? ";
					where += "  AND  item_cd = ? ";
					where += "  AND  price_ts = ? ";

					ps = c.prepareStatement(sql + where);

					PurchaseItemPrice requestObj = jsPurchaseItemPrice.toPurchaseItemPrice();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					PurchaseItemPrice oldObj = null;
					if (r.next()) {
						oldObj = new PurchaseItemPrice();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// An action other than 1 or 2 falls through both tests: the row is looked up,
					// nothing is written and stored stays unset.
					if (action == 1) {
						if (oldObj != null) {
							// ct.update receives both the request and the stored row, and its
							// return value is what the client gets back as the stored object.
							PurchaseItemPrice newObj = (PurchaseItemPrice) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) {
						if (oldObj == null) {
							PurchaseItemPrice newObj = (PurchaseItemPrice) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-exists");
						}
					}
				} catch (SQLException ex) {
					// Rethrown after printing; respond is then not reached, so the client gets no
					// JSStoreResult for a failed lookup or write.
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

/*
 * Serves a session-bound JSON request that deletes, updates or inserts one purchase invoice
 * transaction row and replies with a JSStoreResult. The payload's tenant is set from the
 * responder, and unless is-planet holds, its pos code too. The payload is then converted and
 * matched against the stored row by tenant, pos code and transaction id. The action code, together
 * with the lookup result, decides the write, and each path that does not throw ends in one respond
 * call.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PurchaseInvTransaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPurchaseInvTransaction;

public class GStoreJSPurchaseInvTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean requiresSession() {
		return true;
	}

	/**
	 * Client payload; if it or action is null, the reply carries only the echoed action.
	 */
	private GJSPurchaseInvTransaction jsPurchaseInvTransaction;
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

	public GJSPurchaseInvTransaction getJsPurchaseInvTransaction() {
		return jsPurchaseInvTransaction;
	}

	public void setJsPurchaseInvTransaction(GJSPurchaseInvTransaction jsPurchaseInvTransaction) {
		this.jsPurchaseInvTransaction = jsPurchaseInvTransaction;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// A missing is-planet reads as false, so by default the session's pos-cd replaces the
		// client's; company and department are left as the client sent them.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsPurchaseInvTransaction != null) {
			jsPurchaseInvTransaction.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsPurchaseInvTransaction.setPosCd(response.getProperty("pos-cd"));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		// Set before any check so the reply always says which action it answers, even when action
		// is null.
		result.setAction(action);
		if (jsPurchaseInvTransaction != null && action != null) {
			// Runs once on the payload, before either branch builds the PurchaseInvTransaction
			// from it.
			jsPurchaseInvTransaction.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PurchaseInvTransaction.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_inv_transaction_id = ? ";

					ps = c.prepareStatement(sql + where);

					PurchaseInvTransaction requestObj = jsPurchaseInvTransaction.toPurchaseInvTransaction();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					PurchaseInvTransaction oldObj = null;
					if (r.next()) {
						oldObj = new PurchaseInvTransaction();
						// Only the first row is read into oldObj; with no row oldObj stays null,
						// and that decides every write below.
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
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
					CacheTable ct = response.getCache().getCacheTable(PurchaseInvTransaction.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_inv_transaction_id = ? ";

					ps = c.prepareStatement(sql + where);

					PurchaseInvTransaction requestObj = jsPurchaseInvTransaction.toPurchaseInvTransaction();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					PurchaseInvTransaction oldObj = null;
					if (r.next()) {
						oldObj = new PurchaseInvTransaction();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// Example: action 2 for a key already stored reports messageCd -exists with no
					// stored object, while action 1 for the same key updates it and returns the
					// object from ct.update.
					if (action == 1) {
						if (oldObj != null) {
							PurchaseInvTransaction newObj = (PurchaseInvTransaction) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) {
						if (oldObj == null) {
							PurchaseInvTransaction newObj = (PurchaseInvTransaction) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-exists");
						}
					}
				} catch (SQLException ex) {
					// Only SQLException is logged here; any exception still leaves through the
					// finally block, which closes the cursor and statement.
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

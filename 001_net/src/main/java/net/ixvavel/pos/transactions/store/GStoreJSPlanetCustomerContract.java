/*
 * Stores one customer contract sent as a JSON request. The action field selects delete (-1),
 * update (1) or insert (2). executeSql writes the tenant onto the request bean from the
 * responder's properties. When the responder is not in planet mode, it also writes the POS code
 * and company number. It then looks up the current row by a six-column key and applies the change
 * through the cache table. The result, a JSStoreResult echoing the action, is always sent unless
 * an exception escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetCustomerContract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetCustomerContract;

public class GStoreJSPlanetCustomerContract extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns true, so this transaction is marked as needing a session.
	 */
	public boolean requiresSession() {
		return true;
	}

	private GJSPlanetCustomerContract jsPlanetCustomerContract;
	/**
	 * Operation code: -1 deletes, 1 updates, 2 inserts; any other value runs the lookup only and
	 * stores nothing.
	 */
	private Integer action;
	private String sessionHash;

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSPlanetCustomerContract getJsPlanetCustomerContract() {
		return this.jsPlanetCustomerContract;
	}

	public void setJsPlanetCustomerContract(GJSPlanetCustomerContract jsPlanetCustomerContract) {
		this.jsPlanetCustomerContract = jsPlanetCustomerContract;
	}

	public Integer getAction() {
		return this.action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		
		// Defaults to false; in that case POS code and company come from the responder rather than
		// the request.
		boolean isPlanet = response.getProperty("is-planet", false);
		
		if (jsPlanetCustomerContract != null) {
			// Tenant is always overwritten, with 1 as the fallback when the property is missing.
			jsPlanetCustomerContract.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsPlanetCustomerContract.setPosCd(response.getProperty("pos-cd"));
				// Company number falls back to 1 when the property is missing.
				jsPlanetCustomerContract.setCompanyNo(response.getIntProperty("company-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();

		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);

		// Without a bean or an action nothing touches the database, yet a result carrying only the
		// action is still returned.
		if ((jsPlanetCustomerContract != null) && (action != null)) {
			// Called on the request bean before it is converted, on both the delete and the store
			// path.
			jsPlanetCustomerContract.stringToDouble();
			if (action.intValue() == -1) {
				// DELETE
				try {
					CacheTable ct = response.getCache().getCacheTable(PlanetCustomerContract.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  contact_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  customer_no = ? ";
					where += "  AND  customer_contract_no = ? ";
					// setPrimaryKey binds the six placeholders from index 1 on, so this column
					// order must line up with the order in which it binds the key fields.
					ps = c.prepareStatement(sql + where);
					PlanetCustomerContract requestObj = jsPlanetCustomerContract.toPlanetCustomerContract();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					PlanetCustomerContract oldObj = null;
					// Reads only the first matching row into oldObj; null marks a key with no row.
					if (r.next()) {
						oldObj = new PlanetCustomerContract();
						ct.getResult(oldObj, r, 1);
					}

					// The lookup's statement and result set are released before the write; the
					// finally block covers failures.
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Success is reported even if no row matched the key.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}

			} else {
				// UPDATE (1) or INSERT (2)
				try {
					CacheTable ct = response.getCache().getCacheTable(PlanetCustomerContract.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  contact_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  customer_no = ? ";
					where += "  AND  customer_contract_no = ? ";
					ps = c.prepareStatement(sql + where);
					PlanetCustomerContract requestObj = jsPlanetCustomerContract.toPlanetCustomerContract();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					PlanetCustomerContract oldObj = null;
					if (r.next()) {
						oldObj = new PlanetCustomerContract();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// For example, action 1 for a key with no row gives message code
					// -doesNotExists, while action 2 for a key already present gives -exists;
					// neither sets stored.
					if (action.intValue() == 1) {
						if (oldObj != null) {
							PlanetCustomerContract newObj = (PlanetCustomerContract) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action.intValue() == 2) {
						if (oldObj == null) {
							PlanetCustomerContract newObj = (PlanetCustomerContract) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-exists");
						}
					}
				} catch (SQLException ex) {
					// SQL errors are printed and rethrown, so no result is sent for a failed
					// write.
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

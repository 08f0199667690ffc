/*
 * Stores one customer business unit contract sent as a JSON request, using the same flow as the
 * other store transactions in this package. The action picks the operation: -1 deletes, 1 updates,
 * 2 inserts. executeSql stamps the tenant onto the request bean from the responder's properties.
 * When the responder is not in planet mode, it also stamps the POS code and the company,
 * department and business unit numbers. It then finds any existing row by a seven-column key,
 * applies the change through the cache table and sends back a JSStoreResult echoing the action.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetCustomerBusinessunitContract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetCustomerBusinessunitContract;

public class GStoreJSPlanetCustomerBusinessunitContract extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns true, so this transaction is marked as needing a session.
	 */
	public boolean requiresSession() {
		return true;
	}

	private GJSPlanetCustomerBusinessunitContract jsPlanetCustomerBusinessunitContract;
	/**
	 * Operation code: -1 deletes, 1 updates, 2 inserts; any other value only runs the lookup and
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

	public GJSPlanetCustomerBusinessunitContract getJsPlanetCustomerBusinessunitContract() {
		return this.jsPlanetCustomerBusinessunitContract;
	}

	public void setJsPlanetCustomerBusinessunitContract(GJSPlanetCustomerBusinessunitContract jsPlanetCustomerBusinessunitContract) {
		this.jsPlanetCustomerBusinessunitContract = jsPlanetCustomerBusinessunitContract;
	}

	public Integer getAction() {
		return this.action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		
		// Defaults to false; outside planet mode the values below come from the responder and
		// overwrite what the client sent.
		boolean isPlanet = response.getProperty("is-planet", false);
		
		if (jsPlanetCustomerBusinessunitContract != null) {
			// Tenant is set in both modes, defaulting to 1 when the property is absent.
			jsPlanetCustomerBusinessunitContract.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsPlanetCustomerBusinessunitContract.setPosCd(response.getProperty("pos-cd"));
				// Company, department and business unit each default to 1 when their property is
				// missing.
				jsPlanetCustomerBusinessunitContract.setCompanyNo(response.getIntProperty("company-no", 1));
				jsPlanetCustomerBusinessunitContract.setDepartmentNo(response.getIntProperty("department-no", 1));
				jsPlanetCustomerBusinessunitContract.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();

		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);

		// A missing bean or action skips all database work, but a result with only the action set
		// is still sent.
		if ((jsPlanetCustomerBusinessunitContract != null) && (action != null)) {
			// Called on the request bean before it is converted, on both the delete and the store
			// path.
			jsPlanetCustomerBusinessunitContract.stringToDouble();
			if (action.intValue() == -1) {
				// DELETE
				try {
					CacheTable ct = response.getCache().getCacheTable(PlanetCustomerBusinessunitContract.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  contact_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  department_no = ? ";
					where += "  AND  customer_no = ? ";
					where += "  AND  customer_contract_no = ? ";
					// The seven placeholders are bound by setPrimaryKey from index 1, so their
					// order here must match the order in which it binds the key fields.
					ps = c.prepareStatement(sql + where);
					PlanetCustomerBusinessunitContract requestObj = jsPlanetCustomerBusinessunitContract.toPlanetCustomerBusinessunitContract();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					PlanetCustomerBusinessunitContract oldObj = null;
					// Only the first row is read, from column 1 on; no row leaves oldObj null.
					if (r.next()) {
						oldObj = new PlanetCustomerBusinessunitContract();
						ct.getResult(oldObj, r, 1);
					}

					// Releases the lookup's statement and cursor before the write runs on the same
					// connection; the finally block handles the exception path.
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Delete reports success whether or not a row existed to remove.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// SQL errors are printed and rethrown, so respond is never reached and the
					// caller sees the failure.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}

			} else {
				// UPDATE (1) or INSERT (2)
				try {
					CacheTable ct = response.getCache().getCacheTable(PlanetCustomerBusinessunitContract.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  contact_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  department_no = ? ";
					where += "  AND  customer_no = ? ";
					where += "  AND  customer_contract_no = ? ";
					ps = c.prepareStatement(sql + where);
					PlanetCustomerBusinessunitContract requestObj = jsPlanetCustomerBusinessunitContract.toPlanetCustomerBusinessunitContract();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					PlanetCustomerBusinessunitContract oldObj = null;
					if (r.next()) {
						oldObj = new PlanetCustomerBusinessunitContract();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// Update needs an existing row, and the stored object returned is the one that
					// update produces from the request and old values.
					if (action.intValue() == 1) {
						if (oldObj != null) {
							PlanetCustomerBusinessunitContract newObj = (PlanetCustomerBusinessunitContract) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action.intValue() == 2) {
						// Insert needs the key to be free; if a row already exists, the message
						// code is -exists and stored stays unset.
						if (oldObj == null) {
							PlanetCustomerBusinessunitContract newObj = (PlanetCustomerBusinessunitContract) ct.insert(c, requestObj, true);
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

		response.respond(result);
	}
}

package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EmployeeContractAttTime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEmployeeContractAttTime;

/**
 * Stores one attendance-time entry of an employee contract. Action -1 deletes, 1 updates, 2
 * inserts, and each action is decided by first reading the row by its primary key.
 */
public class GStoreJSEmployeeContractAttTime extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	private GJSEmployeeContractAttTime jsEmployeeContractAttTime;

	// -1 delete
	// 1 update
	// 2 insert
	private Integer action;

	private String sessionHash;

	/**
	 * @return true if a valid session is required for this transaction
	 */
	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSEmployeeContractAttTime getJsEmployeeContractAttTime() {
		return jsEmployeeContractAttTime;
	}

	public void setJsEmployeeContractAttTime(
			GJSEmployeeContractAttTime jsEmployeeContractAttTime) {
		this.jsEmployeeContractAttTime = jsEmployeeContractAttTime;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	/**
	 * @param session
	 *            - the current session
	 * @param response
	 *            - the responder
	 * @param connection
	 *            - the database connection
	 * @throws Exception
	 */
	@Override
	public void executeSql(Session session, IResponder response,
			Connection connection) throws Exception {
		// Unless "is-planet" is set, the POS code, company, department and business unit are taken
		// from the responder's properties and not from the request. The tenant is always forced,
		// with 1 as its default.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsEmployeeContractAttTime != null) {
			jsEmployeeContractAttTime.setTenantNo(response.getIntProperty(
					"tenant-no", 1));
			if (!isPlanet) {
				// Unlike the numeric keys, "pos-cd" is read with no default, so a missing property
				// leaves the POS code as whatever getProperty returns for an absent key.
				jsEmployeeContractAttTime.setPosCd(response.getProperty("pos-cd"));
				jsEmployeeContractAttTime.setCompanyNo(response.getIntProperty(
						"company-no", 1));
				jsEmployeeContractAttTime.setDepartmentNo(response.getIntProperty(
						"department-no", 1));
				jsEmployeeContractAttTime.setBusinessunitNo(response
						.getIntProperty("businessunit-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		//
		// action is returned to allow the response object to relate request
		// with response.
		//

		result.setAction(action);

		//
		// Here are all possibilities to handle the request.
		//

		if (jsEmployeeContractAttTime == null || action == null) { // request
																	// is null

			//
			// do nothing here. store stays false.
			//
		} else { // the request is not null

			//
			// we have something to store.
			//

			//
			// convert strings to double (if necessary).
			//

			jsEmployeeContractAttTime.stringToDouble();

			//
			// check if we want to delete or store.
			//

			if (action.intValue() == -1) { // delete
				try {

					//
					// first, get the current values from the database
					//

					//
					// get the table descriptor for EmployeeContractAttTime
					//

					CacheTable ct = response.getCache().getCacheTable(
							EmployeeContractAttTime.class.getName());

					//
					// select current values from EmployeeContractAttTime
					//

					String sql = "select " + ct.getColumnList(null) + " from "
							+ ct.getTableName();

					//
					// create the where clause for the EmployeeContractAttTime
					// record
					//

					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  employee_no = ? ";
					where += "  AND  department_no = ? ";
					where += "  AND  businessunit_no = ? ";
					where += "  AND  valid_from = ? ";
					where += "  AND  from_ts = ? ";

					//
					// combine the select statement and the where clause
					// and create the prepared statement for the sql statement
					//

					ps = connection.prepareStatement(sql + where);

					//
					// get the EmployeeContractAttTime from the client request
					//

					EmployeeContractAttTime requestObj = jsEmployeeContractAttTime
							.toEmployeeContractAttTime();

					//
					// set the primary key values in the prepared statement
					//

					int qp = 1;
					// The eight placeholders, from tenant_no to from_ts, must match the key
					// columns and order that setPrimaryKey binds. from_ts makes several time
					// entries possible under one contract validity.
					ct.setPrimaryKey(ps, qp, requestObj); // set primary key

					//
					// execute the sql statement to get the old values of the
					// record
					//

					r = ps.executeQuery();

					//
					// now process the result of the EmployeeContractAttTime
					// query.
					//

					EmployeeContractAttTime oldObj = null;
					if (r.next()) {
						oldObj = new EmployeeContractAttTime();
						ct.getResult(oldObj, r, 1); // retrieve query result
					}

					//
					// close the statement and result set of the
					// EmployeeContractAttTime select
					//

					close(ps);
					// Both objects are closed here and again in finally, so close has to tolerate
					// a second call.
					close(r);

					//
					// now do the delete (only if the current values were found)
					//

					if (oldObj != null) {
						// The delete runs against the row read from the database. When nothing was
						// found, stored is still reported as true.
						ct.delete(connection, oldObj);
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

					//
					// first, get the current values from the database
					//

					//
					// get the table descriptor for EmployeeContractAttTime
					//

					CacheTable ct = response.getCache().getCacheTable(
							EmployeeContractAttTime.class.getName());

					//
					// select current values from EmployeeContractAttTime
					//

					String sql = "select " + ct.getColumnList(null) + " from "
							+ ct.getTableName();

					//
					// create the where clause for the EmployeeContractAttTime
					// record
					//

					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  employee_no = ? ";
					where += "  AND  department_no = ? ";
					where += "  AND  businessunit_no = ? ";
					where += "  AND  valid_from = ? ";
					where += "  AND  from_ts = ? ";

					//
					// combine the select statement and the where clause
					// and create the prepared statement for the sql statement
					//

					ps = connection.prepareStatement(sql + where);

					//
					// get the EmployeeContractAttTime from the client request
					//

					EmployeeContractAttTime requestObj = jsEmployeeContractAttTime
							.toEmployeeContractAttTime();

					//
					// set the primary key values in the prepared statement
					//

					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj); // set primary key

					//
					// execute the sql statement to get the old values of the
					// record
					//

					r = ps.executeQuery();

					//
					// now process the result of the EmployeeContractAttTime
					// query.
					//

					EmployeeContractAttTime oldObj = null;
					if (r.next()) {
						oldObj = new EmployeeContractAttTime();
						ct.getResult(oldObj, r, 1); // retrieve query result
					}

					//
					// close the statement and result set of the
					// EmployeeContractAttTime select
					//

					close(ps);
					close(r);

					// Actions other than 1 and 2 fall through: nothing is written, stored stays
					// false and no message code is set.
					if (action.intValue() == 1) { // update
						if (oldObj != null) { // object found
							EmployeeContractAttTime newObj = (EmployeeContractAttTime) ct.update(
									connection, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else { // object not found
							result.setMessageCd("-doesNotExists");
						}
					} else if (action.intValue() == 2) { // insert
						// An insert over an existing key is refused with "-exists" instead of
						// being left to the database constraint.
						if (oldObj == null) { // object not found
							EmployeeContractAttTime newObj = (EmployeeContractAttTime) ct
									.insert(connection, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else { // object found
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

		//
		// respond the store transaction
		//

		response.respond(result);
	}
}

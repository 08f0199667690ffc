package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EmployeeGroupMember;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEmployeeGroupMember;

/**
 * Stores one member of an employee group, keyed by tenant, company, group code and employee
 * number. Action -1 deletes, 1 updates, 2 inserts, each after a key lookup.
 */
public class GStoreJSEmployeeGroupMember extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	private GJSEmployeeGroupMember jsEmployeeGroupMember;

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

	public GJSEmployeeGroupMember getJsEmployeeGroupMember() {
		return jsEmployeeGroupMember;
	}

	public void setJsEmployeeGroupMember(
			GJSEmployeeGroupMember jsEmployeeGroupMember) {
		this.jsEmployeeGroupMember = jsEmployeeGroupMember;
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
		// Outside "is-planet" mode the company comes from the responder's properties, not from the
		// request. The tenant is always forced, and both default to 1.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsEmployeeGroupMember != null) {
			jsEmployeeGroupMember
					.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsEmployeeGroupMember.setCompanyNo(response.getIntProperty(
						"company-no", 1));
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

		if (jsEmployeeGroupMember == null || action == null) { // request is
																// null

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

			jsEmployeeGroupMember.stringToDouble();

			//
			// check if we want to delete or store.
			//

			if (action.intValue() == -1) { // delete
				// Removing a member that is not there still returns stored=true.
				try {

					//
					// first, get the current values from the database
					//

					//
					// get the table descriptor for EmployeeGroupMember
					//

					CacheTable ct = response.getCache().getCacheTable(
							EmployeeGroupMember.class.getName());

					//
					// select current values from EmployeeGroupMember
					//

					String sql = "select " + ct.getColumnList(null) + " from "
							+ ct.getTableName();

					//
					// create the where clause for the EmployeeGroupMember
					// record
					//

					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  employee_group_cd = ? ";
					where += "  AND  employee_no = ? ";

					//
					// combine the select statement and the where clause
					// and create the prepared statement for the sql statement
					//

					ps = connection.prepareStatement(sql + where);

					//
					// get the EmployeeGroupMember from the client request
					//

					EmployeeGroupMember requestObj = jsEmployeeGroupMember
							.toEmployeeGroupMember();

					//
					// set the primary key values in the prepared statement
					//

					int qp = 1;
					// The four placeholders must match, in number and order, the key columns that
					// setPrimaryKey binds for this table.
					ct.setPrimaryKey(ps, qp, requestObj); // set primary key

					//
					// execute the sql statement to get the old values of the
					// record
					//

					r = ps.executeQuery();

					//
					// now process the result of the EmployeeGroupMember query.
					//

					EmployeeGroupMember oldObj = null;
					if (r.next()) {
						oldObj = new EmployeeGroupMember();
						ct.getResult(oldObj, r, 1); // retrieve query result
					}

					//
					// close the statement and result set of the
					// EmployeeGroupMember select
					//

					close(ps);
					// finally closes these again, so close must accept objects that are already
					// closed.
					close(r);

					//
					// now do the delete (only if the current values were found)
					//

					if (oldObj != null) {
						// The row read back from the database, not the client's object, is what
						// gets deleted.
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
					// get the table descriptor for EmployeeGroupMember
					//

					CacheTable ct = response.getCache().getCacheTable(
							EmployeeGroupMember.class.getName());

					//
					// select current values from EmployeeGroupMember
					//

					String sql = "select " + ct.getColumnList(null) + " from "
							+ ct.getTableName();

					//
					// create the where clause for the EmployeeGroupMember
					// record
					//

					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  employee_group_cd = ? ";
					where += "  AND  employee_no = ? ";

					//
					// combine the select statement and the where clause
					// and create the prepared statement for the sql statement
					//

					ps = connection.prepareStatement(sql + where);

					//
					// get the EmployeeGroupMember from the client request
					//

					EmployeeGroupMember requestObj = jsEmployeeGroupMember
							.toEmployeeGroupMember();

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
					// now process the result of the EmployeeGroupMember query.
					//

					EmployeeGroupMember oldObj = null;
					if (r.next()) {
						oldObj = new EmployeeGroupMember();
						ct.getResult(oldObj, r, 1); // retrieve query result
					}

					//
					// close the statement and result set of the
					// EmployeeGroupMember select
					//

					close(ps);
					close(r);

					// Actions other than 1 and 2 leave the table untouched and return stored=false
					// with no message code.
					if (action.intValue() == 1) { // update
						if (oldObj != null) { // object found
							EmployeeGroupMember newObj = (EmployeeGroupMember) ct
									.update(connection, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else { // object not found
							// Updating a member that does not exist fails with "-doesNotExists"
							// and does not insert it.
							result.setMessageCd("-doesNotExists");
						}
					} else if (action.intValue() == 2) { // insert
						if (oldObj == null) { // object not found
							EmployeeGroupMember newObj = (EmployeeGroupMember) ct
									.insert(connection, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else { // object found
							// Adding an existing member is refused with "-exists" before the
							// database sees a duplicate key.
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

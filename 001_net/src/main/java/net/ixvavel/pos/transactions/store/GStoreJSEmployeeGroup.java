package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EmployeeGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEmployeeGroup;

/**
 * Stores one employee group, keyed by tenant, company and group code. Action -1 deletes, 1
 * updates, 2 inserts, always after a select by that key.
 */
public class GStoreJSEmployeeGroup extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	private GJSEmployeeGroup jsEmployeeGroup;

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

	public GJSEmployeeGroup getJsEmployeeGroup() {
		return jsEmployeeGroup;
	}

	public void setJsEmployeeGroup(GJSEmployeeGroup jsEmployeeGroup) {
		this.jsEmployeeGroup = jsEmployeeGroup;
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
		// Only the tenant and, outside "is-planet" mode, the company are forced from the
		// responder's properties, each defaulting to 1. The group code always comes from the
		// request.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsEmployeeGroup != null) {
			jsEmployeeGroup.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsEmployeeGroup.setCompanyNo(response.getIntProperty("company-no",
						1));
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

		if (jsEmployeeGroup == null || action == null) { // request is null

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

			jsEmployeeGroup.stringToDouble();

			//
			// check if we want to delete or store.
			//

			if (action.intValue() == -1) { // delete
				// Delete answers stored=true whether or not a row existed, so repeating it is
				// harmless to the client.
				try {

					//
					// first, get the current values from the database
					//

					//
					// get the table descriptor for EmployeeGroup
					//

					CacheTable ct = response.getCache().getCacheTable(
							EmployeeGroup.class.getName());

					//
					// select current values from EmployeeGroup
					//

					String sql = "select " + ct.getColumnList(null) + " from "
							+ ct.getTableName();

					//
					// create the where clause for the EmployeeGroup record
					//

					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  employee_group_cd = ? ";

					//
					// combine the select statement and the where clause
					// and create the prepared statement for the sql statement
					//

					ps = connection.prepareStatement(sql + where);

					//
					// get the EmployeeGroup from the client request
					//

					EmployeeGroup requestObj = jsEmployeeGroup
							.toEmployeeGroup();

					//
					// set the primary key values in the prepared statement
					//

					int qp = 1;
					// The three placeholders must line up with the key columns that setPrimaryKey
					// binds, in the same order.
					ct.setPrimaryKey(ps, qp, requestObj); // set primary key

					//
					// execute the sql statement to get the old values of the
					// record
					//

					r = ps.executeQuery();

					//
					// now process the result of the EmployeeGroup query.
					//

					EmployeeGroup oldObj = null;
					if (r.next()) {
						oldObj = new EmployeeGroup();
						ct.getResult(oldObj, r, 1); // retrieve query result
					}

					//
					// close the statement and result set of the EmployeeGroup
					// select
					//

					close(ps);
					// Closed early so the write below does not run while the select's cursor is
					// still open. finally closes both again.
					close(r);

					//
					// now do the delete (only if the current values were found)
					//

					if (oldObj != null) {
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
					// get the table descriptor for EmployeeGroup
					//

					CacheTable ct = response.getCache().getCacheTable(
							EmployeeGroup.class.getName());

					//
					// select current values from EmployeeGroup
					//

					String sql = "select " + ct.getColumnList(null) + " from "
							+ ct.getTableName();

					//
					// create the where clause for the EmployeeGroup record
					//

					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  employee_group_cd = ? ";

					//
					// combine the select statement and the where clause
					// and create the prepared statement for the sql statement
					//

					ps = connection.prepareStatement(sql + where);

					//
					// get the EmployeeGroup from the client request
					//

					EmployeeGroup requestObj = jsEmployeeGroup
							.toEmployeeGroup();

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
					// now process the result of the EmployeeGroup query.
					//

					EmployeeGroup oldObj = null;
					if (r.next()) {
						oldObj = new EmployeeGroup();
						ct.getResult(oldObj, r, 1); // retrieve query result
					}

					//
					// close the statement and result set of the EmployeeGroup
					// select
					//

					close(ps);
					close(r);

					// Update and insert outcomes depend only on whether the key select found a
					// row. Any other action returns stored=false and no message code.
					if (action.intValue() == 1) { // update
						if (oldObj != null) { // object found
							EmployeeGroup newObj = (EmployeeGroup) ct.update(
									connection, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else { // object not found
							// A missing row is reported with "-doesNotExists" and is never created
							// by an update.
							result.setMessageCd("-doesNotExists");
						}
					} else if (action.intValue() == 2) { // insert
						if (oldObj == null) { // object not found
							EmployeeGroup newObj = (EmployeeGroup) ct.insert(
									connection, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else { // object found
							// An existing key blocks the insert and is reported as "-exists".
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

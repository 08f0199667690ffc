/*
 * Inserts, updates or deletes one customer group row from a JSON request, picking the operation by
 * the action code: -1 deletes, 1 updates and 2 inserts. executeSql first writes the tenant number
 * onto the incoming bean, and also the company number outside planet mode, both taken from
 * responder properties. It then loads any existing row by its three-part key through the cached
 * table description, and that row decides the outcome. Delete removes the row if it is present,
 * update needs the row and insert needs it absent. A JSStoreResult with the action, stored flag,
 * stored object or message code is sent back unless an exception escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CustomerGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCustomerGroup;

@SuppressWarnings("PMD.BooleanGetMethodName")
public class GStoreJSCustomerGroup extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	/**
	 * Incoming group bean; when it is null no database work happens and the result carries only
	 * the action.
	 */
	private GJSCustomerGroup jsCustomerGroup;
	/**
	 * Operation code; values other than -1, 1 and 2 still run the lookup but write nothing, so the
	 * result has no stored flag and no message.
	 */
	private Integer action;
	private String sessionHash;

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
	
	public GJSCustomerGroup getJsCustomerGroup() {
		return jsCustomerGroup;
	}
	
	public void setJsCustomerGroup(GJSCustomerGroup jsCustomerGroup) {
		this.jsCustomerGroup = jsCustomerGroup;
	}
	
	public Integer getAction() {
		return action;
	}
	
	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection conn) throws Exception {

		// The tenant defaults to 1 when the property is missing; in planet mode the company number
		// keeps whatever the request supplied.
		boolean isPlanet     = response.getProperty("is-planet", false);
		if (jsCustomerGroup != null) {
		jsCustomerGroup.setTenantNo(response.getIntProperty("tenant-no", 1));

		if (!isPlanet)  {
			jsCustomerGroup.setCompanyNo(response.getIntProperty("company-no", 1));
		}
		}
		

		JSStoreResult result = new JSStoreResult();

		CustomerGroup oldObj = null;
		CustomerGroup newObj = null;

		PreparedStatement ps = null;
		CacheTable ct = null;

		ResultSet rs = null;
		
		// Set before the null checks, so even a request with no bean or no action echoes its
		// action back.
		result.setAction(action);


		if (jsCustomerGroup != null && action != null) {
			// Runs before toCustomerGroup, so the bean converted below reflects it.
			jsCustomerGroup.stringToDouble();

			if (action.intValue() == -1) // delete
			{

				try {

					ct = response.getCache().getCacheTable(de.mibetix.pos.beans.CustomerGroup.class.getName());

					String select = "select ";
					select += ct.getColumnList(null);
					select += " from " + ct.getTableName();

					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  customer_group_no = ? ";
					// setPrimaryKey binds these three placeholders from index 1, so their order
					// must match the key order that method writes.
					select += where;

					ps = conn.prepareStatement(select);
					de.mibetix.pos.beans.CustomerGroup request = jsCustomerGroup.toCustomerGroup();

					int n = 1;

					ct.setPrimaryKey(ps, n, request);

					rs = ps.executeQuery();

					oldObj = null;

					if (rs.next()) {
						oldObj = new de.mibetix.pos.beans.CustomerGroup();
						n = 1;
						ct.getResult(oldObj, rs, n);

					}

					// The lookup resources are released before the delete runs; the finally block
					// closes them again on the exception path.
					close(ps);
					close(rs);

					if (oldObj != null) {

						ct.delete(conn, oldObj);

					}

					// Reported as stored even when no row matched, so deleting a group that does
					// not exist still counts as success.
					result.setStored(new Boolean(true));

				}
				catch (SQLException ex) {

					// Logged and rethrown, which skips response.respond; other exception types
					// propagate without this log.
					ex.printStackTrace();

					throw ex;
				}
				finally {
					close(rs);
					close(ps);

				}

			}

			else {

				try {

					ct = response.getCache().getCacheTable(de.mibetix.pos.beans.CustomerGroup.class.getName());

					String select = "select ";
					select += ct.getColumnList(null);
					select += " from " + ct.getTableName();

					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  customer_group_no = ? ";
					select += where;

					ps = conn.prepareStatement(select);
					de.mibetix.pos.beans.CustomerGroup request = jsCustomerGroup.toCustomerGroup();

					int n = 1;

					ct.setPrimaryKey(ps, n, request);

					rs = ps.executeQuery();

					oldObj = null;

					if (rs.next()) {
						oldObj = new de.mibetix.pos.beans.CustomerGroup();
						n = 1;
						ct.getResult(oldObj, rs, n);

					}

					close(ps);
					close(rs);

					// Example: action 1 with no matching row leaves stored unset and sets
					// "-doesNotExists"; action 2 with a matching row sets "-exists".
					if (action.intValue() == 1) // update
					{
						if (oldObj != null) {

							// update receives both the request and the loaded row, and its return
							// value is what goes back to the client.
							newObj = (de.mibetix.pos.beans.CustomerGroup) ct.update(conn, request, oldObj);

							result.setStoredObject(newObj);

							result.setStored(new Boolean(true));

						}
						else {

							result.setMessageCd("-doesNotExists");

						}

					}

					else if (action.intValue() == 2) { // insert
						if (oldObj == null) {

							// The object returned by insert, not the request bean, is sent back as
							// the stored object.
							newObj = (de.mibetix.pos.beans.CustomerGroup) ct.insert(conn, request, true);

							result.setStoredObject(newObj);

							result.setStored(new Boolean(true));

						}
						else {

							result.setMessageCd("-exists");

						}
					}
				}
				catch (SQLException ex) {

					ex.printStackTrace();

					throw ex;
				}
				finally {
					close(rs);
					close(ps);

				}

			}

		}

		response.respond(result);
	}

}

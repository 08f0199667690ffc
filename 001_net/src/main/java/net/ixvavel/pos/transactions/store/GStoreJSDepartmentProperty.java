/*
 * Creates, updates or deletes one department property row for a JSON request that requires a
 * session, and replies with a JSStoreResult. The caller sets the request object and the action,
 * then executeSql fills in the tenant from response properties. Outside planet mode it also fills
 * in the company and department. It converts the object to a DepartmentProperty and looks up the
 * existing row by tenant, company, department and property. Action -1 deletes the row it finds, 1
 * updates an existing row, and 2 inserts a row that does not exist yet. If the object or action is
 * missing, an empty result that carries only the action is sent back.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DepartmentProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDepartmentProperty;

public class GStoreJSDepartmentProperty extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSDepartmentProperty jsDepartmentProperty;
	/**
	 * Any non-null value other than -1, 1 or 2 still runs the lookup, but it writes nothing and
	 * leaves the stored flag unset.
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

	public GJSDepartmentProperty getJsDepartmentProperty() {
		return jsDepartmentProperty;
	}

	public void setJsDepartmentProperty(GJSDepartmentProperty jsDepartmentProperty) {
		this.jsDepartmentProperty = jsDepartmentProperty;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		// In planet mode the company and department sent by the client are kept; otherwise the
		// response properties replace them, each defaulting to 1, as the tenant does in both
		// modes.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDepartmentProperty != null) {
		jsDepartmentProperty.setTenantNo(response.getIntProperty("tenant-no", 1));
		if (!isPlanet) {
			jsDepartmentProperty.setCompanyNo(response.getIntProperty("company-no", 1));
			jsDepartmentProperty.setDepartmentNo(response.getIntProperty("department-no", 1));
		}
		}

		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		// The action is echoed back even when it is null or when no branch below runs.
		result.setAction(this.action);

		if (this.jsDepartmentProperty != null && this.action != null) {

			// Convert all string values to double
			this.jsDepartmentProperty.stringToDouble();

			if (this.action == -1) {

				try {
					CacheTable ct = response.getCache().getCacheTable(DepartmentProperty.class.getName());

					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where " + " tenant_no = ? ";
					where += "  AND " + " company_no = ? ";
					where += "  AND " + " department_no = ? ";
					where += "  AND " + " property = ? ";

					ps = c.prepareStatement(sql + where);

					DepartmentProperty requestObj = this.jsDepartmentProperty.toDepartmentProperty();

					int qp = 1;
					// setPrimaryKey binds the key values of requestObj starting at parameter 1, so
					// they must match the four placeholders in tenant, company, department,
					// property order.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					DepartmentProperty oldObj = null;
					// Only the first matching row is read, and its columns are copied into oldObj
					// starting from column 1.
					if (r.next()) {
						oldObj = new DepartmentProperty();
						ct.getResult(oldObj, r, 1);
					}

					// The statement and result set are released before the delete; the finally
					// block closes them again for the path where the query throws.
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}

					// This is reported as stored even when no row matched, so deleting an absent
					// property still succeeds.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// Only SQL errors are printed before being rethrown; other exceptions
					// propagate without output.
					ex.printStackTrace();
					throw ex;

				} finally {
					close(r);
					close(ps);
				}

			} else {
				try {

					CacheTable ct = response.getCache().getCacheTable(DepartmentProperty.class.getName());

					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where " + " tenant_no = ? ";
					where += "  AND " + " company_no = ? ";
					where += "  AND " + " department_no = ? ";
					where += "  AND " + " property = ? ";

					ps = c.prepareStatement(sql + where);

					DepartmentProperty requestObj = this.jsDepartmentProperty.toDepartmentProperty();

					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					DepartmentProperty oldObj = null;
					if (r.next()) {
						oldObj = new DepartmentProperty();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// Update needs an existing row and insert needs none; if that condition fails,
					// a message code is set and stored stays unset.
					if (this.action == 1) {

						if (oldObj != null) {
							DepartmentProperty newObj = (DepartmentProperty) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}

					} else if (this.action == 2) {

						if (oldObj == null) {
							// The row that insert returns, not requestObj, is sent back as the
							// stored object.
							DepartmentProperty newObj = (DepartmentProperty) ct.insert(c, requestObj, true);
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

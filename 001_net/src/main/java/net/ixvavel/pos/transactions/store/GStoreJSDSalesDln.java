/*
 * Stores one sales delivery note header for a session-bound JSON request, choosing delete, update
 * or insert from the action field. Before any SQL, the tenant number is copied from the responder
 * onto the bean. Outside planet mode, the pos code, company, department and business unit are
 * copied as well. The bean is converted to a DSalesDln, and its stored row is looked up by tenant,
 * pos code and delivery note id. That lookup decides whether the write is allowed, and the outcome
 * is returned as a JSStoreResult through the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DSalesDln;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDSalesDln;

/**
 * 
 * SqlTransaction class GStoreJSDSalesDln.
 * 
 * 
 */
public class GStoreJSDSalesDln extends
		AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * When null, no lookup or write happens, but a result carrying the action is still sent.
	 */
	private GJSDSalesDln jsDSalesDln;
	/**
	 * -1 deletes, 1 updates, 2 inserts; other values select the row and then do nothing.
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

	public GJSDSalesDln getJsDSalesDln() {
		return this.jsDSalesDln;
	}

	public void setJsDSalesDln(GJSDSalesDln jsDSalesDln) {
		this.jsDSalesDln = jsDSalesDln;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c)
			throws Exception {
		// When true, only tenant-no is applied and the client's own pos code and organisational
		// numbers stay on the bean.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDSalesDln != null) {
		jsDSalesDln.setTenantNo(response.getIntProperty("tenant-no", 1));
		if (!isPlanet) {

		jsDSalesDln.setPosCd(response.getProperty("pos-cd"));
		jsDSalesDln.setCompanyNo(response.getIntProperty("company-no", 1));
		jsDSalesDln.setDepartmentNo(response.getIntProperty("department-no", 1));
		// Business unit is set here as well as company and department, each with 1 passed as the
		// default.
		jsDSalesDln.setBusinessunitNo(response.getIntProperty("businessunit-no",
				1));
		}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(this.action);

		// A null action skips all work just like a null bean, so the result has neither stored
		// flag nor message.
		if (this.jsDSalesDln != null && this.action != null) {
			this.jsDSalesDln.stringToDouble();

			if (this.action == -1) {

				try {
					CacheTable ct = response.getCache().getCacheTable(
							DSalesDln.class.getName());

					String sql = "select " + ct.getColumnList(null)
							+ " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_dln_id = ? ";
					ps = c.prepareStatement(sql + where);

					DSalesDln requestObj = jsDSalesDln.toDSalesDln();

					int qp = 1;

					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					DSalesDln oldObj = null;

					if (r.next()) {
						oldObj = new DSalesDln();
						ct.getResult(oldObj, r, 1);
					}

					// The lookup is released before the write; finally repeats the close for
					// exception paths.
					close(ps);
					close(r);

					if (oldObj != null) {

						ct.delete(c, oldObj);
					}

					// Stored is set to true whether or not a row existed to delete.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// Rethrowing skips respond, so a failed statement sends no JSStoreResult.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			} else {
				try {
					CacheTable ct = response.getCache().getCacheTable(
							DSalesDln.class.getName());

					String sql = "select " + ct.getColumnList(null)
							+ " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_dln_id = ? ";
					ps = c.prepareStatement(sql + where);

					DSalesDln requestObj = jsDSalesDln.toDSalesDln();

					int qp = 1;

					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					DSalesDln oldObj = null;

					if (r.next()) {
						oldObj = new DSalesDln();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// Example: action 2 when the lookup found a row sets message "-exists" and
					// inserts nothing; action 1 with no row sets "-doesNotExists".
					if (this.action == 1) {
						// update
						if (oldObj != null) {

							// The object update returns, not requestObj, is handed back to the
							// client.
							DSalesDln newObj = (DSalesDln) ct.update(c,
									requestObj, oldObj);

							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (this.action == 2) {
						// insert
						if (oldObj == null) {

							DSalesDln newObj = (DSalesDln) ct.insert(c, requestObj,
									true);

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

/*
 * Creates, updates or deletes one drawer day closure record for a JSON request that requires a
 * session, and reports the outcome in a JSStoreResult. executeSql stamps the tenant on the request
 * object and, unless planet mode is set, also stamps the POS code from the response properties. It
 * then finds any existing row by tenant, POS code, drawer number and closure day. The action
 * decides the next step: -1 removes the found row, 1 overwrites an existing row, and 2 adds a row
 * only when none matches. A missing request object or action skips all database work, and the
 * reply carries just the action.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DrawerDayClosure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDrawerDayClosure;

public class GStoreJSDrawerDayClosure extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSDrawerDayClosure jsDrawerDayClosure;
	/**
	 * Values other than -1, 1 and 2 run the select but change nothing, and stored stays unset.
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

	public GJSDrawerDayClosure getJsDrawerDayClosure() {
		return jsDrawerDayClosure;
	}

	public void setJsDrawerDayClosure(GJSDrawerDayClosure jsDrawerDayClosure) {
		this.jsDrawerDayClosure = jsDrawerDayClosure;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		// Unlike the tenant, the POS code has no default here, so a missing "pos-cd" property
		// passes whatever getProperty returns straight into the key.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDrawerDayClosure != null) {
		jsDrawerDayClosure.setTenantNo(response.getIntProperty("tenant-no", 1));
		if (!isPlanet) {
			jsDrawerDayClosure.setPosCd(response.getProperty("pos-cd"));
		}
		}

		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		// The reply carries the requested action whatever happens below, including null.
		result.setAction(this.action);

		if (this.jsDrawerDayClosure != null && this.action != null) {

			// Convert all string values to double
			this.jsDrawerDayClosure.stringToDouble();

			if (this.action == -1) {

				try {
					CacheTable ct = response.getCache().getCacheTable(DrawerDayClosure.class.getName());

					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where " + " tenant_no = ? ";
					where += "  AND " + " pos_cd = ? ";
					where += "  AND " + " drawer_no = ? ";
					where += "  AND " + " closure_day = ? ";

					ps = c.prepareStatement(sql + where);

					DrawerDayClosure requestObj = this.jsDrawerDayClosure.toDrawerDayClosure();

					int qp = 1;
					// Key values are bound from parameter 1 onward and must follow the placeholder
					// order: tenant, POS code, drawer, closure day.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					DrawerDayClosure oldObj = null;
					// At most one row is used; if several match the key, the rest are ignored.
					if (r.next()) {
						oldObj = new DrawerDayClosure();
						ct.getResult(oldObj, r, 1);
					}

					// Closing early frees the cursor before delete issues its own statement; the
					// finally block repeats the close so that failures are covered too.
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}

					// Success is reported whether or not a row existed to delete.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// SQL failures are printed and rethrown to the caller; respond is then never
					// reached.
					ex.printStackTrace();
					throw ex;

				} finally {
					close(r);
					close(ps);
				}

			} else {
				try {

					CacheTable ct = response.getCache().getCacheTable(DrawerDayClosure.class.getName());

					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where " + " tenant_no = ? ";
					where += "  AND " + " pos_cd = ? ";
					where += "  AND " + " drawer_no = ? ";
					where += "  AND " + " closure_day = ? ";

					ps = c.prepareStatement(sql + where);

					DrawerDayClosure requestObj = this.jsDrawerDayClosure.toDrawerDayClosure();

					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					DrawerDayClosure oldObj = null;
					if (r.next()) {
						oldObj = new DrawerDayClosure();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// An update of a missing row yields "-doesNotExists", and an insert over an
					// existing row yields "-exists"; neither case writes anything.
					if (this.action == 1) {

						if (oldObj != null) {
							DrawerDayClosure newObj = (DrawerDayClosure) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}

					} else if (this.action == 2) {

						if (oldObj == null) {
							// ct.insert returns the stored form of the record, which is passed
							// back to the client.
							DrawerDayClosure newObj = (DrawerDayClosure) ct.insert(c, requestObj, true);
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

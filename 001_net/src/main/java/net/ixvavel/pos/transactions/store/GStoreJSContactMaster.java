/*
 * Handles one JSON store request for a ContactMaster row, choosing delete, update or insert from
 * the action code. executeSql sets the tenant number on the request bean and converts it with
 * toContactMaster. It then looks for an existing row by tenant_no and master_cd, using the
 * CacheTable registered for ContactMaster. Whether that row exists decides the outcome, and every
 * path that does not throw ends by sending a JSStoreResult through the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.ContactMaster;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSContactMaster;

public class GStoreJSContactMaster extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSContactMaster jsContactMaster;

	/**
	 * Action code: -1 deletes and 1 updates. 2 inserts. Any other value still runs the lookup but
	 * writes nothing, so the result comes back with stored unset.
	 */
	private Integer action;

	private String sessionHash;

	@Override()
	public boolean requiresSession() {
		return true;
	}

	@Override()
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override()
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSContactMaster getJsContactMaster() {
		return jsContactMaster;
	}

	public void setJsContactMaster(GJSContactMaster jsContactMaster) {
		this.jsContactMaster = jsContactMaster;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override()
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsContactMaster != null) {
			// The tenant comes from the responder's properties, with 1 as the default. It replaces
			// any tenant number the client sent before the key is bound.
			jsContactMaster.setTenantNo(response.getIntProperty("tenant-no", 1));
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		result.setAction(this.action);
		if ((this.jsContactMaster == null) || (this.action == null)) {
			response.respond(result);
			return;
		}

		this.jsContactMaster.stringToDouble();
		if (this.action.intValue() == -1) {
			try {

				CacheTable ct = response.getCache().getCacheTable(ContactMaster.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from "
						+ ct.getTableName();
				String where = "";
				where += "  where  tenant_no = ? ";
				where += "  AND  master_cd = ? ";
				ps = c.prepareStatement(sql + where);
				ContactMaster requestObj = this.jsContactMaster
						.toContactMaster();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				ContactMaster oldObj = null;
				if (r.next()) {
					oldObj = new ContactMaster();
					ct.getResult(oldObj, r, 1);
				}
				// The lookup statement and cursor are closed before the write. The finally block
				// closes them again for the case where an exception skips these lines.
				close(ps);
				close(r);
				if (oldObj != null) {
					ct.delete(c, oldObj);
				}
				// Stored is set true even when no row matched, so deleting a key that does not
				// exist still reports success.
				result.setStored(new Boolean(true));
			} catch (SQLException ex) {
				ex.printStackTrace();
				throw ex;
			} finally {
				close(r);
				close(ps);
			}
			response.respond(result);
			return;
		}

		try {

			CacheTable ct = response.getCache().getCacheTable(ContactMaster.class.getName());
			String sql = "select " + ct.getColumnList(null) + " from "
					+ ct.getTableName();
			String where = "";
			where += "  where  tenant_no = ? ";
			where += "  AND  master_cd = ? ";
			ps = c.prepareStatement(sql + where);
			ContactMaster requestObj = this.jsContactMaster.toContactMaster();
			int qp = 1;
			ct.setPrimaryKey(ps, qp, requestObj);
			r = ps.executeQuery();
			ContactMaster oldObj = null;
			if (r.next()) {
				oldObj = new ContactMaster();
				ct.getResult(oldObj, r, 1);
			}
			close(ps);
			close(r);
			// Example: action 1 with a matching row updates it and returns the updated object with
			// stored true. With no row, messageCd becomes "-doesNotExists" and stored stays unset.
			if (this.action.intValue() == 1) {
				if (oldObj != null) {
					ContactMaster newObj = (ContactMaster) ct.update(c,
							requestObj, oldObj);
					result.setStoredObject(newObj);
					result.setStored(new Boolean(true));
				} else {
					result.setMessageCd("-doesNotExists");
				}
			} else if (this.action.intValue() == 2) {
				if (oldObj == null) {
					ContactMaster newObj = (ContactMaster) ct.insert(c,
							requestObj, true);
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
		response.respond(result);
	}

}

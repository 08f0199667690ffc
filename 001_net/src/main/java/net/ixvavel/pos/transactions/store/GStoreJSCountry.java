/*
 * Handles one JSON store request for a Country row: delete, update or insert, depending on the
 * action code. executeSql sets the tenant on the request bean, builds a Country with toCountry,
 * and selects any existing row by tenant_no and country_cd. It uses the CacheTable registered for
 * Country. The select result decides which write runs, and the outcome is returned as a
 * JSStoreResult unless an SQLException is rethrown.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Country;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCountry;

public class GStoreJSCountry extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Request payload. When it or the action is null, executeSql responds at once with only the
	 * action echoed and queries nothing.
	 */
	private GJSCountry jsCountry;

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

	public GJSCountry getJsCountry() {
		return jsCountry;
	}

	public void setJsCountry(GJSCountry jsCountry) {
		this.jsCountry = jsCountry;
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
		if (jsCountry != null) {
			// The tenant-no property, defaulting to 1, overwrites the bean's tenant before the key
			// is bound.
			jsCountry.setTenantNo(response.getIntProperty("tenant-no", 1));
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		result.setAction(this.action);
		if ((this.jsCountry == null) || (this.action == null)) {
			response.respond(result);
			return;
		}

		this.jsCountry.stringToDouble();
		if (this.action.intValue() == -1) {
			try {

				CacheTable ct = response.getCache().getCacheTable(Country.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from "
						+ ct.getTableName();
				String where = "";
				where += "  where  tenant_no = ? ";
				where += "  AND  country_cd = ? ";
				ps = c.prepareStatement(sql + where);
				Country requestObj = this.jsCountry
						.toCountry();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				Country oldObj = null;
				// Only the first row is read; with no match oldObj stays null, and the branches
				// below rely on that null.
				if (r.next()) {
					oldObj = new Country();
					ct.getResult(oldObj, r, 1);
				}
				close(ps);
				close(r);
				if (oldObj != null) {
					ct.delete(c, oldObj);
				}
				// Success is reported whether or not a row was deleted.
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

			CacheTable ct = response.getCache().getCacheTable(Country.class.getName());
			String sql = "select " + ct.getColumnList(null) + " from "
					+ ct.getTableName();
			String where = "";
			where += "  where  tenant_no = ? ";
			where += "  AND  country_cd = ? ";
			ps = c.prepareStatement(sql + where);
			Country requestObj = this.jsCountry.toCountry();
			int qp = 1;
			ct.setPrimaryKey(ps, qp, requestObj);
			r = ps.executeQuery();
			Country oldObj = null;
			if (r.next()) {
				oldObj = new Country();
				ct.getResult(oldObj, r, 1);
			}
			// Closed before update or insert so the select is released before the write; the
			// finally block repeats this when an exception skips these calls.
			close(ps);
			close(r);
			if (this.action.intValue() == 1) {
				if (oldObj != null) {
					Country newObj = (Country) ct.update(c,
							requestObj, oldObj);
					result.setStoredObject(newObj);
					result.setStored(new Boolean(true));
				} else {
					result.setMessageCd("-doesNotExists");
				}
			} else if (this.action.intValue() == 2) {
				// Insert runs only when the select found nothing. Example: action 2 for a country
				// code already stored for this tenant sets messageCd to "-exists" and writes
				// nothing.
				if (oldObj == null) {
					Country newObj = (Country) ct.insert(c,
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

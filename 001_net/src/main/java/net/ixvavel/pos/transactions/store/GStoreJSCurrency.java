/*
 * Handles one JSON store request for a Currency row: delete, update or insert, depending on the
 * action code. The request bean gets the tenant number and is converted by toCurrency. Its key
 * then selects any existing row by tenant_no and currency_cd, through the CacheTable registered
 * for Currency. That single lookup decides what happens, and the responder receives a
 * JSStoreResult with the action echoed on every path that does not throw.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Currency;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCurrency;

public class GStoreJSCurrency extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Request payload, filled in by the caller through setJsCurrency before executeSql runs.
	 */
	private GJSCurrency jsCurrency;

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

	public GJSCurrency getJsCurrency() {
		return jsCurrency;
	}

	public void setJsCurrency(GJSCurrency jsCurrency) {
		this.jsCurrency = jsCurrency;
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
		if (jsCurrency != null) {
			jsCurrency.setTenantNo(response.getIntProperty("tenant-no", 1));
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		// The action is copied into the result before the null check, so even an empty request
		// echoes whatever action it carried.
		result.setAction(this.action);
		if ((this.jsCurrency == null) || (this.action == null)) {
			response.respond(result);
			return;
		}

		this.jsCurrency.stringToDouble();
		// -1 deletes; this branch responds and returns on its own, so the update and insert code
		// below never sees it.
		if (this.action.intValue() == -1) {
			try {

				CacheTable ct = response.getCache().getCacheTable(Currency.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from "
						+ ct.getTableName();
				String where = "";
				where += "  where  tenant_no = ? ";
				where += "  AND  currency_cd = ? ";
				ps = c.prepareStatement(sql + where);
				Currency requestObj = this.jsCurrency
						.toCurrency();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				Currency oldObj = null;
				if (r.next()) {
					oldObj = new Currency();
					ct.getResult(oldObj, r, 1);
				}
				// Statement and cursor are released before delete; the finally block closes them
				// again if an exception occurs first.
				close(ps);
				close(r);
				if (oldObj != null) {
					ct.delete(c, oldObj);
				}
				// Set true even when no row existed, so a delete of an unknown code also reports
				// stored.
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

			CacheTable ct = response.getCache().getCacheTable(Currency.class.getName());
			String sql = "select " + ct.getColumnList(null) + " from "
					+ ct.getTableName();
			String where = "";
			where += "  where  tenant_no = ? ";
			where += "  AND  currency_cd = ? ";
			ps = c.prepareStatement(sql + where);
			Currency requestObj = this.jsCurrency.toCurrency();
			int qp = 1;
			ct.setPrimaryKey(ps, qp, requestObj);
			r = ps.executeQuery();
			Currency oldObj = null;
			if (r.next()) {
				oldObj = new Currency();
				ct.getResult(oldObj, r, 1);
			}
			close(ps);
			close(r);
			// Example: action 1 for a stored currency code updates it, returns the updated object
			// and sets stored true. For an unknown code, messageCd is "-doesNotExists".
			if (this.action.intValue() == 1) {
				if (oldObj != null) {
					Currency newObj = (Currency) ct.update(c,
							requestObj, oldObj);
					result.setStoredObject(newObj);
					result.setStored(new Boolean(true));
				} else {
					result.setMessageCd("-doesNotExists");
				}
			} else if (this.action.intValue() == 2) {
				// Action 2 inserts only when the lookup found nothing; otherwise messageCd is
				// "-exists". Values other than 1 and 2 fall through and change nothing.
				if (oldObj == null) {
					Currency newObj = (Currency) ct.insert(c,
							requestObj, true);
					result.setStoredObject(newObj);
					result.setStored(new Boolean(true));
				} else {
					result.setMessageCd("-exists");
				}
			}
		} catch (SQLException ex) {
			// The exception is rethrown after printing, so no result is sent for a failed store.
			ex.printStackTrace();
			throw ex;
		} finally {
			close(r);
			close(ps);
		}
		response.respond(result);
	}

}

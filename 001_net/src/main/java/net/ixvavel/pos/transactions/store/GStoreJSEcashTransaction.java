/*
 * Saves, changes or deletes one e-cash transaction record for a JSON request that requires a
 * session, and returns the outcome as a JSStoreResult. Before any SQL runs, the tenant is taken
 * from the response properties and, outside planet mode, so is the POS code. The record is then
 * located by tenant, POS code, terminal code and transaction id. Action -1 deletes the located
 * row, 1 updates it when found, and 2 inserts when no row matches. A null request object or action
 * skips the database, and the reply still goes out with the action set.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EcashTransaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEcashTransaction;

public class GStoreJSEcashTransaction extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSEcashTransaction jsEcashTransaction;
	/**
	 * A value outside -1, 1 and 2 queries the table, writes nothing and returns a result whose
	 * stored flag is unset.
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

	public GJSEcashTransaction getJsEcashTransaction() {
		return jsEcashTransaction;
	}

	public void setJsEcashTransaction(GJSEcashTransaction jsEcashTransaction) {
		this.jsEcashTransaction = jsEcashTransaction;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		// When is-planet is true, the POS code supplied by the client stays in the key; the tenant
		// is replaced either way, with 1 as the default.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsEcashTransaction != null) {
		jsEcashTransaction.setTenantNo(response.getIntProperty("tenant-no", 1));
		if (!isPlanet) {
			jsEcashTransaction.setPosCd(response.getProperty("pos-cd"));
		}
		}

		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		result.setAction(this.action);

		if (this.jsEcashTransaction != null && this.action != null) {

			// Convert all string values to double
			this.jsEcashTransaction.stringToDouble();

			if (this.action == -1) {

				try {
					CacheTable ct = response.getCache().getCacheTable(EcashTransaction.class.getName());

					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where " + " tenant_no = ? ";
					where += "  AND " + " pos_cd = ? ";
					where += "  AND " + " ecash_terminal_cd = ? ";
					where += "  AND " + " ecash_transaction_id = ? ";

					ps = c.prepareStatement(sql + where);

					EcashTransaction requestObj = this.jsEcashTransaction.toEcashTransaction();

					int qp = 1;
					// The four key values are bound from parameter 1 and must follow the where
					// clause order: tenant, POS code, terminal code, transaction id.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					EcashTransaction oldObj = null;
					// Only the first row of the result is loaded into oldObj.
					if (r.next()) {
						oldObj = new EcashTransaction();
						ct.getResult(oldObj, r, 1);
					}

					// The lookup is closed before delete runs its own statement; the finally block
					// closes again in case the query failed.
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}

					// The delete is reported as stored even if no transaction matched.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// Printed, then rethrown, so the failure reaches the caller and respond is
					// skipped.
					ex.printStackTrace();
					throw ex;

				} finally {
					close(r);
					close(ps);
				}

			} else {
				try {

					CacheTable ct = response.getCache().getCacheTable(EcashTransaction.class.getName());

					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where " + " tenant_no = ? ";
					where += "  AND " + " pos_cd = ? ";
					where += "  AND " + " ecash_terminal_cd = ? ";
					where += "  AND " + " ecash_transaction_id = ? ";

					ps = c.prepareStatement(sql + where);

					EcashTransaction requestObj = this.jsEcashTransaction.toEcashTransaction();

					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					EcashTransaction oldObj = null;
					if (r.next()) {
						oldObj = new EcashTransaction();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// Update only proceeds when the row exists, and insert only when it does not;
					// otherwise the result carries "-doesNotExists" or "-exists".
					if (this.action == 1) {

						if (oldObj != null) {
							EcashTransaction newObj = (EcashTransaction) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}

					} else if (this.action == 2) {

						if (oldObj == null) {
							// The inserted object returned by the cache table becomes the stored
							// object in the reply.
							EcashTransaction newObj = (EcashTransaction) ct.insert(c, requestObj, true);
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

		// On every path that does not throw, this sends the reply, even one with no database work
		// done.
		response.respond(result);

	}

}

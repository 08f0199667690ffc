/*
 * Stores, updates or deletes one e-cash terminal record for a JSON request that requires a
 * session, and replies with a JSStoreResult. The request object gets its tenant from the response
 * properties, and outside planet mode it also gets its POS code. It is then turned into an
 * EcashTerminal, and any existing row is looked up by tenant, POS code and terminal code. Action
 * -1 deletes that row, 1 updates it if present, and 2 inserts the record if it is absent. Without
 * a request object or action nothing touches the database, and the reply holds only the action.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EcashTerminal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEcashTerminal;

public class GStoreJSEcashTerminal extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSEcashTerminal jsEcashTerminal;
	/**
	 * Only -1, 1 and 2 lead to a write; other values still perform the lookup.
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

	public GJSEcashTerminal getJsEcashTerminal() {
		return jsEcashTerminal;
	}

	public void setJsEcashTerminal(GJSEcashTerminal jsEcashTerminal) {
		this.jsEcashTerminal = jsEcashTerminal;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		// In planet mode the POS code from the client is left as sent; the tenant is overwritten
		// in both modes and defaults to 1.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsEcashTerminal != null) {
		jsEcashTerminal.setTenantNo(response.getIntProperty("tenant-no", 1));
		if (!isPlanet) {
			jsEcashTerminal.setPosCd(response.getProperty("pos-cd"));
		}
		}

		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		result.setAction(this.action);

		if (this.jsEcashTerminal != null && this.action != null) {

			// Convert all string values to double
			this.jsEcashTerminal.stringToDouble();

			if (this.action == -1) {

				try {
					CacheTable ct = response.getCache().getCacheTable(EcashTerminal.class.getName());

					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where " + " tenant_no = ? ";
					where += "  AND " + " pos_cd = ? ";
					where += "  AND " + " ecash_terminal_cd = ? ";

					ps = c.prepareStatement(sql + where);

					EcashTerminal requestObj = this.jsEcashTerminal.toEcashTerminal();

					int qp = 1;
					// This key has three parts, so the binder fills parameters 1 to 3 in tenant,
					// POS code, terminal code order.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					EcashTerminal oldObj = null;
					// If a row is found, it is copied into oldObj from column 1, and later rows
					// are skipped.
					if (r.next()) {
						oldObj = new EcashTerminal();
						ct.getResult(oldObj, r, 1);
					}

					// The query resources are released before the write, and the finally block
					// closes them again for the exception path.
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}

					// Delete reports stored true even when the terminal did not exist.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// Only SQLException is logged here; the rethrow means the client gets no
					// JSStoreResult for this request.
					ex.printStackTrace();
					throw ex;

				} finally {
					close(r);
					close(ps);
				}

			} else {
				try {

					CacheTable ct = response.getCache().getCacheTable(EcashTerminal.class.getName());

					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";

					where += "  where " + " tenant_no = ? ";
					where += "  AND " + " pos_cd = ? ";
					where += "  AND " + " ecash_terminal_cd = ? ";

					ps = c.prepareStatement(sql + where);

					EcashTerminal requestObj = this.jsEcashTerminal.toEcashTerminal();

					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();

					EcashTerminal oldObj = null;
					if (r.next()) {
						oldObj = new EcashTerminal();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// A failed precondition only sets a message code: "-doesNotExists" for an
					// update and "-exists" for an insert.
					if (this.action == 1) {

						if (oldObj != null) {
							// update receives both the new and the old object, and the object it
							// returns is cast to EcashTerminal and sent back.
							EcashTerminal newObj = (EcashTerminal) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}

					} else if (this.action == 2) {

						if (oldObj == null) {
							EcashTerminal newObj = (EcashTerminal) ct.insert(c, requestObj, true);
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

/*
 * Stores one contact master record sent as a JSON request. The action field picks the operation:
 * -1 deletes, 1 updates, 2 inserts. executeSql first copies tenant and, when the responder is not
 * in planet mode, the POS code from the responder's properties onto the request bean. It then
 * converts the bean, looks up the existing row by tenant, master and POS code through the cache
 * table, and deletes, updates or inserts. The outcome is sent back as a JSStoreResult that echoes
 * the requested action.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetContactMaster;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetContactMaster;

public class GStoreJSPlanetContactMaster extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns true, so this transaction is marked as needing a session.
	 */
	public boolean requiresSession() {
		return true;
	}

	private GJSPlanetContactMaster jsPlanetContactMaster;
	/**
	 * Operation code: -1 deletes and 1 updates. Any other value, 2 included, takes the store path;
	 * every value there other than 1 or 2 only runs the lookup and stores nothing.
	 */
	private Integer action;
	private String sessionHash;

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSPlanetContactMaster getJsPlanetContactMaster() {
		return this.jsPlanetContactMaster;
	}

	public void setJsPlanetContactMaster(GJSPlanetContactMaster jsPlanetContactMaster) {
		this.jsPlanetContactMaster = jsPlanetContactMaster;
	}

	public Integer getAction() {
		return this.action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		
		// Defaults to false, so unless the property is set the POS code below comes from the
		// responder and replaces whatever the client sent.
		boolean isPlanet = response.getProperty("is-planet", false);
		
		if (jsPlanetContactMaster != null) {
			// Tenant always comes from the responder, falling back to 1, and overrides any tenant
			// in the request.
			jsPlanetContactMaster.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsPlanetContactMaster.setPosCd(response.getProperty("pos-cd"));
			}
		}
		JSStoreResult result = new JSStoreResult();

		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);

		// With no bean or no action nothing is stored, and the result still goes out carrying only
		// the action.
		if ((jsPlanetContactMaster != null) && (action != null)) {
			jsPlanetContactMaster.stringToDouble();
			if (action.intValue() == -1) {
				// DELETE
				try {
					CacheTable ct = response.getCache().getCacheTable(PlanetContactMaster.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  master_cd = ? ";
					where += "  AND  pos_cd = ? ";
					// setPrimaryKey fills these three placeholders starting at index 1, so the
					// where clause's column order has to match the order in which it binds the key
					// fields.
					ps = c.prepareStatement(sql + where);
					PlanetContactMaster requestObj = jsPlanetContactMaster.toPlanetContactMaster();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					PlanetContactMaster oldObj = null;
					// Only the first matching row is read, starting at column 1; oldObj stays null
					// when no row has this key.
					if (r.next()) {
						oldObj = new PlanetContactMaster();
						ct.getResult(oldObj, r, 1);
					}

					// The lookup's statement and result set are released before the delete runs on
					// the same connection; the finally block covers the exception path.
					close(ps);
					close(r);

					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Stored is reported true even when no row matched and nothing was deleted.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}

			} else {
				// UPDATE (1) or INSERT (2)
				try {
					CacheTable ct = response.getCache().getCacheTable(PlanetContactMaster.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  master_cd = ? ";
					where += "  AND  pos_cd = ? ";
					ps = c.prepareStatement(sql + where);
					PlanetContactMaster requestObj = jsPlanetContactMaster.toPlanetContactMaster();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					PlanetContactMaster oldObj = null;
					if (r.next()) {
						oldObj = new PlanetContactMaster();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// For example, action 1 with no existing row sets message code -doesNotExists
					// and leaves stored unset, while action 2 with an existing row sets -exists
					// instead.
					if (action.intValue() == 1) {
						if (oldObj != null) {
							PlanetContactMaster newObj = (PlanetContactMaster) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action.intValue() == 2) {
						if (oldObj == null) {
							PlanetContactMaster newObj = (PlanetContactMaster) ct.insert(c, requestObj, true);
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

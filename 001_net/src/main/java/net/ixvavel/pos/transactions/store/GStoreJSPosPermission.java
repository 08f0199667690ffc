/*
 * Saves one POS permission sent as JSON. executeSql sets the tenant number, and the company number
 * unless "is-planet" is set, from the responder's properties. It then converts the bean to a
 * PosPermission and selects its stored row by tenant, company and permission code. The action then
 * deletes that row, updates it or inserts a new one, and the outcome is returned through
 * response.respond as a JSStoreResult. If the bean or the action was not set, no lookup happens
 * and only the action is returned.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosPermission;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosPermission;

public class GStoreJSPosPermission extends AbstractJsonSqlTransaction {
	
	private static final long serialVersionUID = 1L;
	
	private GJSPosPermission jsPosPermission;

	/**
	 * Operation code: -1 delete, 1 update, 2 insert. Any other value performs the lookup and
	 * writes nothing.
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


	public GJSPosPermission getJsPosPermission() {
		return jsPosPermission;
	}

	public void setJsPosPermission(GJSPosPermission jsPosPermission) 
	{ 
		this.jsPosPermission = jsPosPermission;
	}

   public Integer getAction() {
      return action;
   }

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsPosPermission != null) {
			jsPosPermission.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
			      jsPosPermission.setCompanyNo(response.getIntProperty("company-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// The reply always echoes the action. For example, action 1 with a null bean returns a
		// result holding 1 and nothing else set here.
		result.setAction(action);
		if (jsPosPermission != null && action != null) {
				jsPosPermission.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosPermission.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  permission_cd = ? ";
					
					ps = c.prepareStatement(sql + where);
					PosPermission requestObj = jsPosPermission.toPosPermission();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PosPermission oldObj = null;
					// Only one row is taken. A missing row leaves oldObj null, which decides the
					// update and insert outcomes below.
					if (r.next()) {
						oldObj = new PosPermission();
						ct.getResult(oldObj, r, 1);
					}
					// Closed as soon as the row has been read. The finally block closes them again
					// when an exception is thrown.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Stored becomes true even if the permission did not exist, so a delete with
					// an unknown code still succeeds.
					result.setStored(new Boolean(true));
				} catch(SQLException ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
						close(r);
					close(ps);
				}
			} else {
				try {
				    CacheTable ct = response.getCache().getCacheTable(PosPermission.class.getName());
				    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						
						where += "  where  tenant_no = ? ";
						where += "  AND  company_no = ? ";
						where += "  AND  permission_cd = ? ";
						
						ps = c.prepareStatement(sql + where);
						PosPermission requestObj = jsPosPermission.toPosPermission();
					int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PosPermission oldObj = null;
					if (r.next()) {
						oldObj = new PosPermission();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// Update uses the row just read as the old state. If no row was read, the
					// message code is "-doesNotExists".
					if (action == 1) { // update
						if (oldObj != null) {
							PosPermission newObj = (PosPermission) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) { // insert
						// Insert proceeds only if no permission with this key exists. Otherwise
						// the reply carries "-exists".
						if (oldObj == null) {
							PosPermission newObj = (PosPermission) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-exists");
						}
					}
				} catch(SQLException ex) {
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

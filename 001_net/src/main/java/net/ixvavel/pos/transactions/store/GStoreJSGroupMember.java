/*
 * Serves a session-bound JSON request that deletes, updates or inserts one group membership,
 * selected by the integer action. Before any database work, executeSql overwrites the tenant
 * number from the responder. It reads the current row keyed by tenant, group name and login name
 * through the GroupMember CacheTable. Whether that row exists decides between writing and
 * returning a message code. Every path that finishes normally sends one JSStoreResult through
 * response.respond. SQL failures are printed and rethrown, so no result is sent for them.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.GroupMember;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSGroupMember;

public class GStoreJSGroupMember extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSGroupMember jsGroupMember;
	/**
	 * Action codes: -1 delete, 1 update, 2 insert; other values only perform the lookup.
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

	public GJSGroupMember getJsGroupMember() {
		return this.jsGroupMember;
	}

	public void setJsGroupMember(GJSGroupMember jsGroupMember) {
		this.jsGroupMember = jsGroupMember;
	}

	public Integer getAction() {
		return this.action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		response.getProperty("is-planet", false);
		if (jsGroupMember != null) {
			// Tenant comes from the responder, defaulting to 1, so a client cannot address another
			// tenant's memberships.
			jsGroupMember.setTenantNo(response.getIntProperty("tenant-no", 1));
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
	    // Echoed even when the member or action is null, in which case the result carries nothing
	    // else.
	    result.setAction(action);
		if (jsGroupMember != null && action != null) {
			jsGroupMember.stringToDouble();
		    if (action == -1) {
				/*
				 * Objekt löschen
				 */
		    	try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.GroupMember.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  group_nm = ? ";
					where += "  AND  login_nm = ? ";
					ps = c.prepareStatement( sql + where );
					de.mibetix.pos.beans.GroupMember requestObj = jsGroupMember.toGroupMember(); 
					int qp = 1;
					// Binds requestObj's key values from parameter 1 on; the three where
					// placeholders depend on that binding order: tenant_no, group_nm, login_nm.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.GroupMember oldObj = null;
					// Only the first matching row is read; its columns are mapped into oldObj from
					// column 1.
					if ( r.next() ) {
						oldObj = new de.mibetix.pos.beans.GroupMember();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					if ( oldObj != null ) {
						ct.delete(c, oldObj);
					}
					// Set whether or not a row was found, so removing a membership that does not
					// exist still reports success.
					result.setStored(new Boolean( true ));
				}
		    	catch (SQLException ex) {
		    		ex.printStackTrace();
		    		// Propagates to the caller, skipping response.respond below.
		    		throw ex;
		    	}
				finally {
					close(r);
					close(ps);
				}
			} else {
		    	try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.GroupMember.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  group_nm = ? ";
					where += "  AND  login_nm = ? ";
					ps = c.prepareStatement( sql + where );
					de.mibetix.pos.beans.GroupMember requestObj = jsGroupMember.toGroupMember(); 
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.GroupMember oldObj = null;
					if ( r.next() ) {
						oldObj = new de.mibetix.pos.beans.GroupMember();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// Example: action 1 for login "x" not yet in the group yields
					// "-doesNotExists"; action 2 for the same login inserts it and returns the
					// stored object.
					if (action == 1 ) {
						if (oldObj != null) {
							de.mibetix.pos.beans.GroupMember newObj = (de.mibetix.pos.beans.GroupMember)ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean( true ));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2 ) {
						if ( oldObj == null ) {
							de.mibetix.pos.beans.GroupMember newObj = (de.mibetix.pos.beans.GroupMember)ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean( true ));
						} else {
							result.setMessageCd("-exists");
						}
					}
				}
		    	catch (SQLException ex) {
		    		ex.printStackTrace();
		    		throw ex;
		    	}
				finally {
					close(r);
					close(ps);
				}
			}
		}
		response.respond(result);
	}
}

/*
 * Handles a session-bound JSON request that deletes, updates or inserts one group row, chosen by
 * the integer action. executeSql first forces the tenant number from the responder. It then looks
 * up the existing row by tenant and group name through the CacheTable registered for the Group
 * bean, and that lookup decides whether anything is written. The outcome is returned in a
 * JSStoreResult through response.respond. An SQLException is printed and rethrown instead, so in
 * that case no result is sent.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Group;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSGroup;

public class GStoreJSGroup extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSGroup jsGroup;
	/**
	 * -1 deletes, 1 updates, 2 inserts; any other non-null value still runs the lookup but writes
	 * nothing and leaves stored unset in the result.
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

	public GJSGroup getJsGroup() {
		return this.jsGroup;
	}

	public void setJsGroup(GJSGroup jsGroup) {
		this.jsGroup = jsGroup;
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
		if (jsGroup != null) {
			// The client's tenant number is always replaced; with no "tenant-no" property the
			// group is stored under tenant 1.
			jsGroup.setTenantNo(response.getIntProperty("tenant-no", 1));
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
	    // Set before the null checks, so a request without a group or action still gets a result
	    // echoing its action.
	    result.setAction(action);
		if (jsGroup != null && action != null) {
			jsGroup.stringToDouble();
		    if (action == -1) {
				/*
				 * Objekt löschen
				 */
		    	try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.Group.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  group_nm = ? ";
					ps = c.prepareStatement( sql + where );
					de.mibetix.pos.beans.Group requestObj = jsGroup.toGroup(); 
					int qp = 1;
					// Fills the placeholders from requestObj's key starting at parameter 1, so the
					// where columns must stay in the order tenant_no, group_nm.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.Group oldObj = null;
					if ( r.next() ) {
						oldObj = new de.mibetix.pos.beans.Group();
						ct.getResult(oldObj, r, 1);
					}
					// Released before the write; the finally block closes them again for the case
					// where an exception skips these lines.
					close(ps);
					close(r);
					if ( oldObj != null ) {
						ct.delete(c, oldObj);
					}
					// Reported as stored even when no row matched, so deleting an unknown group
					// still answers success.
					result.setStored(new Boolean( true ));
				}
		    	catch (SQLException ex) {
		    		ex.printStackTrace();
		    		throw ex;
		    	}
				finally {
					close(r);
					close(ps);
				}
			} else {
		    	try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.Group.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  group_nm = ? ";
					ps = c.prepareStatement( sql + where );
					de.mibetix.pos.beans.Group requestObj = jsGroup.toGroup(); 
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.Group oldObj = null;
					if ( r.next() ) {
						oldObj = new de.mibetix.pos.beans.Group();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// Example: action 1 for a group name not in the table gives messageCd
					// "-doesNotExists" and no stored flag; action 2 for an existing name gives
					// "-exists".
					if (action == 1 ) {
						if (oldObj != null) {
							de.mibetix.pos.beans.Group newObj = (de.mibetix.pos.beans.Group)ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean( true ));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2 ) {
						if ( oldObj == null ) {
							de.mibetix.pos.beans.Group newObj = (de.mibetix.pos.beans.Group)ct.insert(c, requestObj, true);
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

/*
 * Inserts, updates or deletes one POS cash snapshot row for a session-bound JSON request,
 * following the action field. executeSql first writes the tenant number onto the posted bean, plus
 * the POS code unless the responder reports planet mode. It then converts the bean to a
 * PosCashSnapshot and fetches the current row using a five-part key: tenant, POS code, drawer
 * number, snapshot timestamp and snapshot id. Whether that row exists decides the write that
 * follows. A JSStoreResult describing the outcome is handed to response.respond when no exception
 * occurs.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosCashSnapshot;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosCashSnapshot;

public class GStoreJSPosCashSnapshot extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * this is the definition for the pojo
	 */
	private GJSPosCashSnapshot jsPosCashSnapshot;
	
	/**
	 * this sets the action. can be -1(delete)1(update) or 2(insert)
	 */
	private Integer action;
	
	
    /**
     * Requires a session for this transaction.
     */
    @Override
	public boolean requiresSession() {
		return true;
	}
	
    /**
     * Stored only for the getter and setter; the SQL path does not use it.
     */
    private String sessionHash;
    @Override
    public String getSessionHash() {
        return sessionHash;
    }
    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }
	
	public GJSPosCashSnapshot getJsPosCashSnapshot() {
		return this.jsPosCashSnapshot;
	}
	
	public void setJsPosCashSnapshot(GJSPosCashSnapshot jsPosCashSnapshot) {
		this.jsPosCashSnapshot = jsPosCashSnapshot;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        // When the property is absent it reads as false, and the POS code below comes from the
        // responder instead of the client.
        boolean isPlanet = response.getProperty("is-planet", false);
       
        // tenant no
        if (jsPosCashSnapshot != null) {
        // The tenant always comes from the responder, 1 if no tenant-no property is present; a
        // bean value is overwritten.
        jsPosCashSnapshot.setTenantNo(response.getIntProperty("tenant-no", 1));

        if (!isPlanet) {
                // pos cd
                jsPosCashSnapshot.setPosCd(response.getProperty("pos-cd"));
        }
        }
		
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// Echoed unconditionally; it is the only field set when the bean or action is null.
		result.setAction(action);
		
		if(this.jsPosCashSnapshot != null && this.action != null) {
		    // Runs before toPosCashSnapshot in both branches.
		    this.jsPosCashSnapshot.stringToDouble();
			
			// create an cachetable for the pojo
			if(this.action.intValue() == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosCashSnapshot.class.getName());
        			String sql = "select " + ct.getColumnList(null) + 
					" from " + ct.getTableName();
	        		// All five key columns must match, so two snapshots of the same drawer with
	        		// different timestamps are separate rows.
	        		String where = "";
    	    		where += "  where  tenant_no = ? ";
        	       	where += "  AND  pos_cd = ? ";
					where += "  AND  drawer_no = ? ";
					where += "  AND  snapshot_ts = ? ";
					where += "  AND  pos_cash_snapshot_id = ? ";
					ps = c.prepareStatement(sql+where);
					PosCashSnapshot requestObj = this.jsPosCashSnapshot.toPosCashSnapshot();
					int qp = 1;
	            	// Binds the key of requestObj into the five placeholders starting at index 1,
	            	// which is the value of qp.
	            	ct.setPrimaryKey(ps, qp, requestObj);
	            	r = ps.executeQuery();
	            	PosCashSnapshot oldObj = null;
	            	if (r.next()) {
	            		oldObj = new PosCashSnapshot();
	            		ct.getResult(oldObj,r,1);
	            	}
	            	// Closed before the delete so the lookup cursor is not open during the write;
	            	// the finally block closes them again after any exception.
	            	this.close(ps);
					this.close(r);
					
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Reports stored even when oldObj was null and nothing was deleted.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
    	        	// Logged and rethrown; the caller then handles the failure and respond is not
    	        	// reached.
    	        	ex.printStackTrace();
        	        throw ex;
				} finally {
					this.close(r);
					this.close(ps);
				}
			}else {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosCashSnapshot.class.getName());
        			String sql = "select " + ct.getColumnList(null) + 
					" from " + ct.getTableName();
	        		String where = "";
    	    		where += "  where  tenant_no = ? ";
        	       	where += "  AND  pos_cd = ? ";
					where += "  AND  drawer_no = ? ";
					where += "  AND  snapshot_ts = ? ";
					where += "  AND  pos_cash_snapshot_id = ? ";
					ps = c.prepareStatement(sql+where);
					PosCashSnapshot requestObj = this.jsPosCashSnapshot.toPosCashSnapshot();
					int qp = 1;
	            	ct.setPrimaryKey(ps, qp, requestObj);
	            	r = ps.executeQuery();
	            	PosCashSnapshot oldObj = null;
	            	if (r.next()) {
	            		oldObj = new PosCashSnapshot();
	            		ct.getResult(oldObj,r,1);
	            	}
	            	this.close(ps);
					this.close(r);
					
					// Example: update of an unknown snapshot sets message -doesNotExists; insert
					// of a key already present sets -exists. In both cases the stored flag stays
					// unset and no object is returned.
					if (this.action.intValue() == 1) {
						if (oldObj != null) {
							// The row returned by update replaces requestObj as the object sent
							// back.
							PosCashSnapshot newObj = (PosCashSnapshot) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						}else {
							result.setMessageCd("-doesNotExists");
						}
					}else if (this.action.intValue() == 2) {
						if (oldObj == null) {
							// The inserted object is returned from the CacheTable and passed to
							// the client as the stored object.
							PosCashSnapshot newObj = (PosCashSnapshot) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						}else {
							result.setMessageCd("-exists");
						}
					}
				} catch (SQLException ex) {
    	        	ex.printStackTrace();
        	        throw ex;
				} finally {
					this.close(r);
					this.close(ps);
				}
			}
		}
		// Only the result object is sent; the session argument is not used anywhere in this
		// method.
		response.respond(result);
	}
}

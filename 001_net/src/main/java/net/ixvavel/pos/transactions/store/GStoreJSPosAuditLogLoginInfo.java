/*
 * Handles a session-bound JSON request that inserts, updates or deletes one POS audit log login
 * record, chosen by the action field. executeSql first stamps the tenant number on the posted bean
 * and, unless the responder reports planet mode, the POS code too. It then turns the bean into a
 * PosAuditLogLoginInfo and loads any matching row by tenant, POS code and login audit id through
 * the class's CacheTable. The existence of that row gates each write: delete goes ahead either
 * way, update needs a row, insert needs none. When nothing fails, the resulting JSStoreResult is
 * passed to response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosAuditLogLoginInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosAuditLogLoginInfo;

public class GStoreJSPosAuditLogLoginInfo extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * this is the definition for the pojo
	 */
	private GJSPosAuditLogLoginInfo jsPosAuditLogLoginInfo;
	
	/**
	 * this sets the action. can be -1(delete)1(update) or 2(insert)
	 */
	private Integer action;
	
	
    /**
     * Makes the framework demand a session before this transaction runs.
     */
    @Override
	public boolean requiresSession() {
		return true;
	}
	
    /**
     * Kept only for the session-hash accessors; executeSql never reads it.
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
	
	public GJSPosAuditLogLoginInfo getJsPosAuditLogLoginInfo() {
		return this.jsPosAuditLogLoginInfo;
	}
	
	public void setJsPosAuditLogLoginInfo(GJSPosAuditLogLoginInfo jsPosAuditLogLoginInfo) {
		this.jsPosAuditLogLoginInfo = jsPosAuditLogLoginInfo;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        // A missing property counts as false, so by default the POS code is forced from the
        // responder below.
        boolean isPlanet = response.getProperty("is-planet", false);
       
        // tenant no
        if (jsPosAuditLogLoginInfo != null) {
        // Both overrides sit inside this null check; a null bean skips them and later produces a
        // response with only the action set.
        jsPosAuditLogLoginInfo.setTenantNo(response.getIntProperty("tenant-no", 1));

        // In planet mode the client-supplied POS code in the bean is left as sent.
        if (!isPlanet) {
                // pos cd
                jsPosAuditLogLoginInfo.setPosCd(response.getProperty("pos-cd"));
        }
        }
		
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// Copied into the result before any checks, so even a request that does nothing echoes its
		// action.
		result.setAction(action);
		
		if(this.jsPosAuditLogLoginInfo != null && this.action != null) {
		    // Applied to the bean before toPosAuditLogLoginInfo, so the converted request object
		    // reflects it.
		    this.jsPosAuditLogLoginInfo.stringToDouble();
			
			// create an cachetable for the pojo
			if(this.action.intValue() == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosAuditLogLoginInfo.class.getName());
        			String sql = "select " + ct.getColumnList(null) + 
					" from " + ct.getTableName();
	        		String where = "";
    	    		where += "  where  tenant_no = ? ";
        	       	where += "  AND  pos_cd = ? ";
					where += "  AND  audit_log_login_id = ? ";
					ps = c.prepareStatement(sql+where);
					PosAuditLogLoginInfo requestObj = this.jsPosAuditLogLoginInfo.toPosAuditLogLoginInfo();
					int qp = 1;
	            	// The key fields of requestObj fill the where placeholders, starting at index
	            	// 1 as held in qp.
	            	ct.setPrimaryKey(ps, qp, requestObj);
	            	r = ps.executeQuery();
	            	PosAuditLogLoginInfo oldObj = null;
	            	if (r.next()) {
	            		oldObj = new PosAuditLogLoginInfo();
	            		ct.getResult(oldObj,r,1);
	            	}
	            	this.close(ps);
					this.close(r);
					
					// No matching row means no delete call, but the result below is still marked
					// stored.
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
    	        	// Printed and thrown on, so the caller gets the SQLException and no response
    	        	// is sent from here.
    	        	ex.printStackTrace();
        	        throw ex;
				} finally {
					// Covers paths where an exception fires before the early close calls.
					this.close(r);
					this.close(ps);
				}
			}else {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosAuditLogLoginInfo.class.getName());
        			String sql = "select " + ct.getColumnList(null) + 
					" from " + ct.getTableName();
	        		String where = "";
    	    		where += "  where  tenant_no = ? ";
        	       	where += "  AND  pos_cd = ? ";
					where += "  AND  audit_log_login_id = ? ";
					ps = c.prepareStatement(sql+where);
					PosAuditLogLoginInfo requestObj = this.jsPosAuditLogLoginInfo.toPosAuditLogLoginInfo();
					int qp = 1;
	            	ct.setPrimaryKey(ps, qp, requestObj);
	            	r = ps.executeQuery();
	            	PosAuditLogLoginInfo oldObj = null;
	            	if (r.next()) {
	            		oldObj = new PosAuditLogLoginInfo();
	            		ct.getResult(oldObj,r,1);
	            	}
	            	this.close(ps);
					this.close(r);
					
					// Example: action 2 with a row already on file sets message -exists and leaves
					// stored unset; action 1 with no row sets -doesNotExists. An action of 0 only
					// runs the lookup.
					if (this.action.intValue() == 1) {
						if (oldObj != null) {
							PosAuditLogLoginInfo newObj = (PosAuditLogLoginInfo) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						}else {
							result.setMessageCd("-doesNotExists");
						}
					}else if (this.action.intValue() == 2) {
						if (oldObj == null) {
							// The returned object, as the CacheTable wrote it, becomes the stored
							// object in the response.
							PosAuditLogLoginInfo newObj = (PosAuditLogLoginInfo) ct.insert(c, requestObj, true);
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
		// Sends the result whether a write happened, was refused with a message code, or was
		// skipped.
		response.respond(result);
	}
}

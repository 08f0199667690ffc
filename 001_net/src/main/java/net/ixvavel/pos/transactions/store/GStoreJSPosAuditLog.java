/*
 * Inserts, updates or deletes one POS audit log row for a JSON request that needs a session; the
 * action field chooses which. executeSql first writes the tenant number onto the posted bean, and
 * outside planet mode also the POS code, both taken from the responder's properties. It then
 * converts the bean to a PosAuditLog and looks up the existing row by tenant, POS code and audit
 * log id through the CacheTable registered for that class. Whether that row exists decides the
 * write. On normal return, a JSStoreResult with the action, the outcome and any stored object or
 * message code goes back through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosAuditLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosAuditLog;

public class GStoreJSPosAuditLog extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * this is the definition for the pojo
	 */
	private GJSPosAuditLog jsPosAuditLog;
	
	/**
	 * this sets the action. can be -1(delete)1(update) or 2(insert)
	 */
	private Integer action;
	
	
    /**
     * Declares that this transaction is to be run only with a session.
     */
    @Override
	public boolean requiresSession() {
		return true;
	}
	
    /**
     * Set and read only through the overridden accessors; executeSql never uses it.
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
	
	public GJSPosAuditLog getJsPosAuditLog() {
		return this.jsPosAuditLog;
	}
	
	public void setJsPosAuditLog(GJSPosAuditLog jsPosAuditLog) {
		this.jsPosAuditLog = jsPosAuditLog;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        // Defaults to false when the property is missing. When false, the POS code below is
        // replaced from the responder; when true, the bean keeps the POS code the client sent.
        boolean isPlanet = response.getProperty("is-planet", false);
       
        // tenant no
        if (jsPosAuditLog != null) {
            // Any tenant number posted in the bean is replaced by the responder's tenant-no
            // property, which falls back to 1 when absent.
            jsPosAuditLog.setTenantNo(response.getIntProperty("tenant-no", 1));
        }

        if (!isPlanet && jsPosAuditLog != null) {
                // pos cd
                jsPosAuditLog.setPosCd(response.getProperty("pos-cd"));
        }
		
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// The action is echoed back in every case. If the bean or the action is null, nothing else
		// is set and this is all the response carries.
		result.setAction(action);
		
		if(this.jsPosAuditLog != null && this.action != null) {
		    // Runs once per call, before either branch converts the bean into the request object.
		    this.jsPosAuditLog.stringToDouble();
			
			// create an cachetable for the pojo
			if(this.action.intValue() == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosAuditLog.class.getName());
        			String sql = "select " + ct.getColumnList(null) + 
					" from " + ct.getTableName();
	        		String where = "";
    	    		where += "  where  tenant_no = ? ";
        	       	where += "  AND  pos_cd = ? ";
					where += "  AND  audit_log_id = ? ";
					ps = c.prepareStatement(sql+where);
					PosAuditLog requestObj = this.jsPosAuditLog.toPosAuditLog();
					int qp = 1;
	            	// Binds the key values of requestObj into the statement from parameter index 1
	            	// onward, matching the placeholders of the where clause.
	            	ct.setPrimaryKey(ps, qp, requestObj);
	            	r = ps.executeQuery();
	            	PosAuditLog oldObj = null;
	            	// Only the first matching row is loaded; when there is no match, oldObj stays
	            	// null.
	            	if (r.next()) {
	            		oldObj = new PosAuditLog();
	            		ct.getResult(oldObj,r,1);
	            	}
	            	// Closed before the write so the delete runs with no open cursor. The finally
	            	// block closes them again in case an exception skips this point.
	            	this.close(ps);
					this.close(r);
					
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Set even when no row matched, so deleting a record that is already gone
					// still reports success.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
    	        	// Printed and rethrown, so the failure reaches the caller and respond is never
    	        	// called.
    	        	ex.printStackTrace();
        	        throw ex;
				} finally {
					this.close(r);
					this.close(ps);
				}
			}else {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosAuditLog.class.getName());
        			String sql = "select " + ct.getColumnList(null) + 
					" from " + ct.getTableName();
	        		String where = "";
    	    		where += "  where  tenant_no = ? ";
        	       	where += "  AND  pos_cd = ? ";
					where += "  AND  audit_log_id = ? ";
					ps = c.prepareStatement(sql+where);
					PosAuditLog requestObj = this.jsPosAuditLog.toPosAuditLog();
					int qp = 1;
	            	ct.setPrimaryKey(ps, qp, requestObj);
	            	r = ps.executeQuery();
	            	PosAuditLog oldObj = null;
	            	if (r.next()) {
	            		oldObj = new PosAuditLog();
	            		ct.getResult(oldObj,r,1);
	            	}
	            	this.close(ps);
					this.close(r);
					
					// Example: action 1 with no stored row gives stored unset and message
					// -doesNotExists; action 2 with a stored row gives -exists. Any other value,
					// such as 3, runs the lookup but writes nothing.
					if (this.action.intValue() == 1) {
						if (oldObj != null) {
							// The object returned by update, not requestObj, is what the client
							// receives.
							PosAuditLog newObj = (PosAuditLog) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						}else {
							result.setMessageCd("-doesNotExists");
						}
					}else if (this.action.intValue() == 2) {
						if (oldObj == null) {
							PosAuditLog newObj = (PosAuditLog) ct.insert(c, requestObj, true);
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
		// Reached only when no exception was thrown above.
		response.respond(result);
	}
}

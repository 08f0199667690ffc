/*
 * Inserts, updates or deletes a POS business unit record for a JSON request tied to a session,
 * chosen by the action field. Before any SQL, executeSql overwrites the bean's tenant number from
 * the responder's properties. Outside planet mode it also overwrites the POS code, company,
 * department and business unit numbers. The bean is converted to a PosBusinessunit, and the
 * existing row is looked up by tenant and POS code through the CacheTable for that class. That
 * lookup decides whether a delete, update or insert runs. The outcome goes back to the client as a
 * JSStoreResult via response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosBusinessunit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosBusinessunit;

public class GStoreJSPosBusinessunit extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * this is the definition for the pojo
	 */
	private GJSPosBusinessunit jsPosBusinessunit;
	
	/**
	 * this sets the action. can be -1(delete)1(update) or 2(insert)
	 */
	private Integer action;
	
	
    /**
     * Declares that a session is needed to run this transaction.
     */
    @Override
	public boolean requiresSession() {
		return true;
	}
	
    /**
     * Only the two accessors below touch it; nothing in executeSql reads it.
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
	
	public GJSPosBusinessunit getJsPosBusinessunit() {
		return this.jsPosBusinessunit;
	}
	
	public void setJsPosBusinessunit(GJSPosBusinessunit jsPosBusinessunit) {
		this.jsPosBusinessunit = jsPosBusinessunit;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        // Missing property reads as false, which makes the block below replace the organisational
        // fields.
        boolean isPlanet = response.getProperty("is-planet", false);
       
        // tenant no
        if (jsPosBusinessunit != null) {
        // Defaults to 1 when the responder has no tenant-no property; whatever tenant the bean
        // carried is discarded.
        jsPosBusinessunit.setTenantNo(response.getIntProperty("tenant-no", 1));

        // Each of the four values comes from the responder's properties. The three numeric ones
        // default to 1, so a responder with only pos-cd yields company 1, department 1 and
        // business unit 1.
        if (!isPlanet) {
                // pos cd
                jsPosBusinessunit.setPosCd(response.getProperty("pos-cd"));
                // company no
                jsPosBusinessunit.setCompanyNo(response.getIntProperty("company-no", 1));
                // department no
                jsPosBusinessunit.setDepartmentNo(response.getIntProperty("department-no", 1));
                // businessunit no
                jsPosBusinessunit.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
        }
        }
		
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// Set before the null checks, so a null bean or action still yields a response that
		// carries this action value.
		result.setAction(action);
		
		if(this.jsPosBusinessunit != null && this.action != null) {
		    // Called once before the branch split, so both branches convert an already adjusted
		    // bean.
		    this.jsPosBusinessunit.stringToDouble();
			
			// create an cachetable for the pojo
			if(this.action.intValue() == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosBusinessunit.class.getName());
        			String sql = "select " + ct.getColumnList(null) + 
					" from " + ct.getTableName();
	        		// The lookup filters on tenant_no and pos_cd only, so the first row found for
	        		// that tenant and POS code becomes oldObj.
	        		String where = "";
    	    		where += "  where  tenant_no = ? ";
        	       	where += "  AND  pos_cd = ? ";
					ps = c.prepareStatement(sql+where);
					PosBusinessunit requestObj = this.jsPosBusinessunit.toPosBusinessunit();
					int qp = 1;
	            	// Fills the where placeholders from the key of requestObj, beginning at index
	            	// qp = 1.
	            	ct.setPrimaryKey(ps, qp, requestObj);
	            	r = ps.executeQuery();
	            	PosBusinessunit oldObj = null;
	            	if (r.next()) {
	            		oldObj = new PosBusinessunit();
	            		ct.getResult(oldObj,r,1);
	            	}
	            	// Released before the delete or write runs on the same connection; the finally
	            	// block repeats this for exception paths.
	            	this.close(ps);
					this.close(r);
					
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Marked stored whether or not a row was found, so the client sees success for
					// a delete of a missing record.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
    	        	// Stack trace printed, then the exception is rethrown, so the respond call at
    	        	// the end is skipped.
    	        	ex.printStackTrace();
        	        throw ex;
				} finally {
					this.close(r);
					this.close(ps);
				}
			}else {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosBusinessunit.class.getName());
        			String sql = "select " + ct.getColumnList(null) + 
					" from " + ct.getTableName();
	        		String where = "";
    	    		where += "  where  tenant_no = ? ";
        	       	where += "  AND  pos_cd = ? ";
					ps = c.prepareStatement(sql+where);
					PosBusinessunit requestObj = this.jsPosBusinessunit.toPosBusinessunit();
					int qp = 1;
	            	ct.setPrimaryKey(ps, qp, requestObj);
	            	r = ps.executeQuery();
	            	PosBusinessunit oldObj = null;
	            	if (r.next()) {
	            		oldObj = new PosBusinessunit();
	            		ct.getResult(oldObj,r,1);
	            	}
	            	this.close(ps);
					this.close(r);
					
					// Example: action 1 with no matching row gives -doesNotExists; action 2 with a
					// matching row gives -exists. An action such as 5 only runs the select and
					// sends back a result with no stored flag and no message code.
					if (this.action.intValue() == 1) {
						if (oldObj != null) {
							PosBusinessunit newObj = (PosBusinessunit) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						}else {
							result.setMessageCd("-doesNotExists");
						}
					}else if (this.action.intValue() == 2) {
						if (oldObj == null) {
							// On success the inserted object returned by the CacheTable is sent
							// back, not the request bean.
							PosBusinessunit newObj = (PosBusinessunit) ct.insert(c, requestObj, true);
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
		// Also reached when the bean or action was null, with only the action set.
		response.respond(result);
	}
}

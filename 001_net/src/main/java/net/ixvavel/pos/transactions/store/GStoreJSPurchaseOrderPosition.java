/*
 * Saves one purchase order position received as JSON, by deleting, updating or inserting it
 * according to the action code. The bean is first stamped with the tenant number and, unless
 * is-planet is set, with the point-of-sale, company and department values taken from the responder
 * properties. It is then looked up by its key, and the row found decides which write is allowed.
 * The setters fill the bean, the action and the session hash before executeSql runs. Every path
 * that does not throw ends with one JSStoreResult sent through the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PurchaseOrderPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPurchaseOrderPosition;

public class GStoreJSPurchaseOrderPosition extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;
    /**
     * Incoming record; when it is null no SQL runs and the reply carries only the action.
     */
    private GJSPurchaseOrderPosition jsPurchaseOrderPosition;
    /**
     * Action code checked in executeSql: -1 deletes, 1 updates, 2 inserts. Any other value runs
     * the lookup but writes nothing and never calls setStored.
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

    public GJSPurchaseOrderPosition getJsPurchaseOrderPosition() {
        return jsPurchaseOrderPosition;
    }

    public void setJsPurchaseOrderPosition(GJSPurchaseOrderPosition jsPurchaseOrderPosition) {
        this.jsPurchaseOrderPosition = jsPurchaseOrderPosition;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c)
            throws Exception {
        // Missing tenant, company or department properties fall back to 1. When is-planet is true,
        // the point-of-sale, company and department values the client sent are kept.
        boolean isPlanet  = response.getProperty("is-planet", false); 
        if (jsPurchaseOrderPosition != null) {
            jsPurchaseOrderPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
            if(!isPlanet) {
                jsPurchaseOrderPosition.setPosCd(response.getProperty("pos-cd"));
                jsPurchaseOrderPosition.setCompanyNo(response.getIntProperty("company-no", 1));
                jsPurchaseOrderPosition.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }
       	JSStoreResult result = new JSStoreResult();
        PreparedStatement s = null;
        ResultSet r = null;
        // Copied before the null checks, so even a reply with no bean or no action echoes the
        // action, possibly null.
        result.setAction(action);
        PurchaseOrderPosition oldObj;
        if (jsPurchaseOrderPosition != null && action != null) {
        	jsPurchaseOrderPosition.stringToDouble();
        	if(action == -1) {
        		 try {
         	        CacheTable t = response.getCache().getCacheTable(PurchaseOrderPosition.class.getName());
         	        String sql = "select " + t.getColumnList(null) + " from " + t.getTableName();
         	        String whereClause = "";
         	        // setPrimaryKey binds these four placeholders from index 1, so the column
         	        // order must match the order in which the cache table binds the key fields.
         	        whereClause += "  where  tenant_no = ? ";
         	        whereClause += "  AND  pos_cd = ? ";
         	        whereClause += "  AND  purchase_order_id = ? ";
         	        whereClause += "  AND  purchase_order_position_id = ? ";
         	        s = c.prepareStatement(sql + whereClause);
         	        PurchaseOrderPosition u = jsPurchaseOrderPosition.toPurchaseOrderPosition();
         	        int i = 1;
         	        t.setPrimaryKey(s, i, u);
             	    r = s.executeQuery();
             	    oldObj = null;
             	    // Only the first matching row is read, and getResult fills oldObj from column
             	    // 1 in getColumnList order.
             	    if (r.next()) {
                		oldObj = new PurchaseOrderPosition();
                        t.getResult(oldObj, r, 1);
                	}
                	
             	    // The cursor is closed before the delete runs, and the finally block closes
             	    // both again if an exception escaped before this point.
             	    this.close(s);
        	        this.close(r);
             	    if(oldObj != null) {
             	    	t.delete(c, oldObj);
             	    }
             	    // Set to true even when no row matched, so deleting a missing key still
             	    // reports success.
             	    result.setStored(new Boolean (true));
            	} catch (SQLException ex) {
                	ex.printStackTrace();
               	 	throw ex;
            	} finally {
                    this.close(r);
                    this.close(s);
                }
        	} else {
	            try {
	                CacheTable t = response.getCache().getCacheTable(PurchaseOrderPosition.class.getName());
	                String sql = "select " + t.getColumnList(null) + " from " + t.getTableName();
	                String whereClause = "";
	                whereClause += "  where  tenant_no = ? ";
	                whereClause += "  AND  pos_cd = ? ";
	                whereClause += "  AND  purchase_order_id = ? ";
	                whereClause += "  AND  purchase_order_position_id = ? ";
	                s = c.prepareStatement(sql + whereClause);
	                PurchaseOrderPosition u = jsPurchaseOrderPosition.toPurchaseOrderPosition();
	                int i = 1;
	                t.setPrimaryKey(s, i, u);
	                r = s.executeQuery();
	                oldObj = null;
	                if (r.next()) {
	                    oldObj = new PurchaseOrderPosition();
	                    t.getResult(oldObj, r, 1);
	                }
	                this.close(s);
	                this.close(r);
	                
	                
	                // t.update receives both the new bean and the stored row, and its returned
	                // object goes back to the client. A missing row gives -doesNotExists instead.
	                if(action == 1) {
	                	 if(oldObj != null) {     	
	                		    PurchaseOrderPosition newObj = (PurchaseOrderPosition)t.update(c, u, oldObj);
	                			result.setStoredObject(newObj);
	                			result.setStored(new Boolean(true));
	                	 	} else {
	                	 		result.setMessageCd("-doesNotExists");
	                		}
	                	//execute Update 
	                } else if (action == 2) { 		
		                  // Inserts only when the key is free, so sending the same position twice
		                  // answers -exists rather than writing a second row.
		                  if(oldObj == null)   {
			    	            PurchaseOrderPosition newObj = (PurchaseOrderPosition)t.insert(c, u, true);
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
	                this.close(r);
	                this.close(s);
	            }
	           
        	}
        }
        response.respond(result);
    }
}

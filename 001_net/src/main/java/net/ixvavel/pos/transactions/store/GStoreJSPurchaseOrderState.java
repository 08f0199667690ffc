/*
 * Saves one purchase order state received as JSON, by deleting, updating or inserting it according
 * to the action code. Before any SQL runs, the tenant number and, unless is-planet is set, the
 * point-of-sale code are copied from the responder properties into the bean. The row is found by
 * tenant, point of sale and purchase order id, and its presence decides which write is allowed.
 * The caller sets the bean, the action and the session hash before executeSql. One JSStoreResult
 * is answered on every path that does not throw.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PurchaseOrderState;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPurchaseOrderState;

public class GStoreJSPurchaseOrderState extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;
    private GJSPurchaseOrderState jsPurchaseOrderState;
    /**
     * -1 deletes, 1 updates an existing row, 2 inserts a new one. Other values only run the
     * lookup.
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

    public GJSPurchaseOrderState getJsPurchaseOrderState() {
        return jsPurchaseOrderState;
    }

    public void setJsPurchaseOrderState(GJSPurchaseOrderState jsPurchaseOrderState) {
        this.jsPurchaseOrderState = jsPurchaseOrderState;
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
        // The tenant falls back to 1 when its property is absent. Company and department are not
        // stamped here, unlike the position store.
        boolean isPlanet  = response.getProperty("is-planet", false); 
        if (jsPurchaseOrderState != null) {
            jsPurchaseOrderState.setTenantNo(response.getIntProperty("tenant-no", 1));
            if(!isPlanet) {
                jsPurchaseOrderState.setPosCd(response.getProperty("pos-cd"));
 
            }
        }
       	JSStoreResult result = new JSStoreResult();
        PreparedStatement s = null;
        ResultSet r = null;
        // Echoed even when the bean or the action is null and nothing else is done.
        result.setAction(action);
        PurchaseOrderState oldObj;
        if (jsPurchaseOrderState != null && action != null) {
        	// Runs before toPurchaseOrderState is called, so the key built from the bean reflects
        	// this conversion.
        	jsPurchaseOrderState.stringToDouble();
        	if(action == -1) {
        		 try {
         	        CacheTable t = response.getCache().getCacheTable(PurchaseOrderState.class.getName());
         	        String sql = "select " + t.getColumnList(null) + " from " + t.getTableName();
         	        String whereClause = "";
         	        whereClause += "  where  tenant_no = ? ";
         	        whereClause += "  AND  pos_cd = ? ";
         	        whereClause += "  AND  purchase_order_id = ? ";
         	        // Three placeholders, bound by setPrimaryKey from index 1; their order has to
         	        // follow the cache table's key binding order.
         	        s = c.prepareStatement(sql + whereClause);
         	        PurchaseOrderState u = jsPurchaseOrderState.toPurchaseOrderState();
         	        int i = 1;
         	        t.setPrimaryKey(s, i, u);
             	    r = s.executeQuery();
             	    oldObj = null;
             	    // At most one row is taken, read into oldObj from column 1.
             	    if (r.next()) {
                		oldObj = new PurchaseOrderState();
                        t.getResult(oldObj, r, 1);
                	}
                	
             	    // Closed ahead of the delete so no open cursor remains during the write; the
             	    // finally block repeats the close for early exceptions.
             	    this.close(s);
        	        this.close(r);
             	    if(oldObj != null) {
             	    	t.delete(c, oldObj);
             	    }
             	    // Reported as stored whether or not a row existed, so deleting an unknown
             	    // state also succeeds.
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
	                CacheTable t = response.getCache().getCacheTable(PurchaseOrderState.class.getName());
	                String sql = "select " + t.getColumnList(null) + " from " + t.getTableName();
	                String whereClause = "";
	                whereClause += "  where  tenant_no = ? ";
	                whereClause += "  AND  pos_cd = ? ";
	                whereClause += "  AND  purchase_order_id = ? ";
	                s = c.prepareStatement(sql + whereClause);
	                PurchaseOrderState u = jsPurchaseOrderState.toPurchaseOrderState();
	                int i = 1;
	                t.setPrimaryKey(s, i, u);
	                r = s.executeQuery();
	                oldObj = null;
	                if (r.next()) {
	                    oldObj = new PurchaseOrderState();
	                    t.getResult(oldObj, r, 1);
	                }
	                this.close(s);
	                this.close(r);
	                
	                
	                // Update requires the row to exist: t.update gets the new and old objects and
	                // returns the object sent back. Otherwise message code -doesNotExists is set
	                // and stored is left untouched.
	                if(action == 1) {
	                	 if(oldObj != null) {     	
	                		    PurchaseOrderState newObj = (PurchaseOrderState)t.update(c, u, oldObj);
	                			result.setStoredObject(newObj);
	                			result.setStored(new Boolean(true));
	                	 	} else {
	                	 		result.setMessageCd("-doesNotExists");
	                		}
	                	//execute Update 
	                } else if (action == 2) { 		
		                  // A key already present blocks the insert with -exists, so a repeated
		                  // insert cannot create a duplicate state.
		                  if(oldObj == null)   {
			    	            PurchaseOrderState newObj = (PurchaseOrderState)t.insert(c, u, true);
			    	            result.setStoredObject(newObj);
		   				        result.setStored(new Boolean(true));
			            } else {
		                    result.setMessageCd("-exists");
		                }
	                }
	            } catch (SQLException ex) {
	                // Printed and rethrown, so respond below is skipped when the database fails.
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

/*
 * Saves one sales credit balance received as JSON, by deleting, updating or inserting it according
 * to the action code. The tenant number and, unless is-planet is set, the point-of-sale, company
 * and department values are copied from the responder properties into the bean. Only tenant, point
 * of sale and balance id form the lookup key. The row found, or its absence, decides whether an
 * update or an insert may proceed. The caller fills the bean, the action and the session hash, and
 * executeSql answers with a JSStoreResult on each path that does not throw.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesCreditBalance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesCreditBalance;

public class GStoreJSSalesCreditBalance extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;
    private GJSSalesCreditBalance jsSalesCreditBalance;
    /**
     * Action code: -1 delete, 1 update, 2 insert. Other values perform the lookup and nothing
     * more.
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

    public GJSSalesCreditBalance getJsSalesCreditBalance() {
        return jsSalesCreditBalance;
    }

    public void setJsSalesCreditBalance(GJSSalesCreditBalance jsSalesCreditBalance) {
        this.jsSalesCreditBalance = jsSalesCreditBalance;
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
        // Tenant, company and department default to 1 when the properties are absent. Company and
        // department are stored on the bean but play no part in the lookup below.
        boolean isPlanet  = response.getProperty("is-planet", false); 
        if (jsSalesCreditBalance != null) {
            jsSalesCreditBalance.setTenantNo(response.getIntProperty("tenant-no", 1));
            if(!isPlanet) {
                jsSalesCreditBalance.setPosCd(response.getProperty("pos-cd"));
                jsSalesCreditBalance.setCompanyNo(response.getIntProperty("company-no", 1));
                jsSalesCreditBalance.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }
       	JSStoreResult result = new JSStoreResult();
        PreparedStatement s = null;
        ResultSet r = null;
        // Set before any check, so a reply with a null bean or action still carries it.
        result.setAction(action);
        SalesCreditBalance oldObj;
        if (jsSalesCreditBalance != null && action != null) {
        	// Applied before toSalesCreditBalance, so both the key and the written values use the
        	// converted fields.
        	jsSalesCreditBalance.stringToDouble();
        	if(action == -1) {
        		 try {
         	        CacheTable t = response.getCache().getCacheTable(SalesCreditBalance.class.getName());
         	        String sql = "select " + t.getColumnList(null) + " from " + t.getTableName();
         	        String whereClause = "";
         	        whereClause += "  where  tenant_no = ? ";
         	        whereClause += "  AND  pos_cd = ? ";
         	        // setPrimaryKey binds these three placeholders from index 1 in the cache
         	        // table's key order, which this column list must match.
         	        whereClause += "  AND  sales_credit_balance_id = ? ";
         	        s = c.prepareStatement(sql + whereClause);
         	        SalesCreditBalance u = jsSalesCreditBalance.toSalesCreditBalance();
         	        int i = 1;
         	        t.setPrimaryKey(s, i, u);
             	    r = s.executeQuery();
             	    oldObj = null;
             	    // Reads at most one row into oldObj, starting at column 1.
             	    if (r.next()) {
                		oldObj = new SalesCreditBalance();
                        t.getResult(oldObj, r, 1);
                	}
                	
             	    // Released before the delete. The finally block closes them once more for
             	    // exceptions raised earlier.
             	    this.close(s);
        	        this.close(r);
             	    if(oldObj != null) {
             	    	t.delete(c, oldObj);
             	    }
             	    // Success is reported even if the balance did not exist, so deletes act
             	    // idempotently.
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
	                CacheTable t = response.getCache().getCacheTable(SalesCreditBalance.class.getName());
	                String sql = "select " + t.getColumnList(null) + " from " + t.getTableName();
	                String whereClause = "";
	                whereClause += "  where  tenant_no = ? ";
	                whereClause += "  AND  pos_cd = ? ";
	                whereClause += "  AND  sales_credit_balance_id = ? ";
	                s = c.prepareStatement(sql + whereClause);
	                SalesCreditBalance u = jsSalesCreditBalance.toSalesCreditBalance();
	                int i = 1;
	                t.setPrimaryKey(s, i, u);
	                r = s.executeQuery();
	                oldObj = null;
	                if (r.next()) {
	                    oldObj = new SalesCreditBalance();
	                    t.getResult(oldObj, r, 1);
	                }
	                this.close(s);
	                this.close(r);
	                
	                
	                // t.update is given both the incoming and the stored balance, and the object
	                // it returns is what the client gets. A missing row sets -doesNotExists and
	                // leaves stored unset.
	                if(action == 1) {
	                	 if(oldObj != null) {     	
	                		    SalesCreditBalance newObj = (SalesCreditBalance)t.update(c, u, oldObj);
	                			result.setStoredObject(newObj);
	                			result.setStored(new Boolean(true));
	                	 	} else {
	                	 		result.setMessageCd("-doesNotExists");
	                		}
	                	//execute Update 
	                } else if (action == 2) { 		
		                  // Inserts only when no row holds the key; otherwise -exists is returned
		                  // and nothing is written.
		                  if(oldObj == null)   {
			    	            SalesCreditBalance newObj = (SalesCreditBalance)t.insert(c, u, true);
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
        // Reached after any branch that does not throw, including the null bean or null action
        // case.
        response.respond(result);
    }
}

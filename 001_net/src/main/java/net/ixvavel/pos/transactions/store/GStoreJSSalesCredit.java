/*
 * Saves one sales credit received as JSON, by deleting, updating or inserting it according to the
 * action code. The tenant number and, unless is-planet is set, the company and department numbers
 * come from the responder properties. The point-of-sale code is not set here. The row is looked up
 * by tenant, company, department, market and sales credit code, so the market number and the code
 * must already be in the bean sent by the client. The result of that lookup decides which write is
 * allowed, and a JSStoreResult is answered unless an SQL error is thrown.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesCredit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesCredit;

public class GStoreJSSalesCredit extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;
    private GJSSalesCredit jsSalesCredit;
    /**
     * -1 removes the row, 1 changes an existing row, 2 adds a new row. Any other value writes
     * nothing.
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

    public GJSSalesCredit getJsSalesCredit() {
        return jsSalesCredit;
    }

    public void setJsSalesCredit(GJSSalesCredit jsSalesCredit) {
        this.jsSalesCredit = jsSalesCredit;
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
        // Company and department default to 1 when their properties are missing. With is-planet
        // true, they stay as the client sent them.
        boolean isPlanet  = response.getProperty("is-planet", false); 
        if (jsSalesCredit != null) {
            jsSalesCredit.setTenantNo(response.getIntProperty("tenant-no", 1));
            if(!isPlanet) {
                jsSalesCredit.setCompanyNo(response.getIntProperty("company-no", 1));
                jsSalesCredit.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }
       	JSStoreResult result = new JSStoreResult();
        PreparedStatement s = null;
        ResultSet r = null;
        // Echoed even when the bean or the action is null, in which case the reply holds only
        // this.
        result.setAction(action);
        SalesCredit oldObj;
        if (jsSalesCredit != null && action != null) {
        	// Converts the bean before toSalesCredit is called in either branch below.
        	jsSalesCredit.stringToDouble();
        	if(action == -1) {
        		 try {
         	        CacheTable t = response.getCache().getCacheTable(SalesCredit.class.getName());
         	        String sql = "select " + t.getColumnList(null) + " from " + t.getTableName();
         	        String whereClause = "";
         	        whereClause += "  where  tenant_no = ? ";
         	        whereClause += "  AND  company_no = ? ";
         	        whereClause += "  AND  department_no = ? ";
         	        whereClause += "  AND  market_no = ? ";
         	        // Five placeholders, bound by setPrimaryKey starting at index 1. For example,
         	        // tenant 1, company 1, department 1 fill the first three, and the market
         	        // number and code from the bean fill the last two.
         	        whereClause += "  AND  sales_credit_cd = ? ";
         	        s = c.prepareStatement(sql + whereClause);
         	        SalesCredit u = jsSalesCredit.toSalesCredit();
         	        int i = 1;
         	        t.setPrimaryKey(s, i, u);
             	    r = s.executeQuery();
             	    oldObj = null;
             	    // Only the first row is used, filled into oldObj from column 1.
             	    if (r.next()) {
                		oldObj = new SalesCredit();
                        t.getResult(oldObj, r, 1);
                	}
                	
             	    // The statement and cursor are closed before the delete. The finally block
             	    // closes them again in case an exception came first.
             	    this.close(s);
        	        this.close(r);
             	    if(oldObj != null) {
             	    	t.delete(c, oldObj);
             	    }
             	    // True even when no row matched, so deleting an absent sales credit reports
             	    // success.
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
	                CacheTable t = response.getCache().getCacheTable(SalesCredit.class.getName());
	                String sql = "select " + t.getColumnList(null) + " from " + t.getTableName();
	                String whereClause = "";
	                whereClause += "  where  tenant_no = ? ";
	                whereClause += "  AND  company_no = ? ";
	                whereClause += "  AND  department_no = ? ";
	                whereClause += "  AND  market_no = ? ";
	                whereClause += "  AND  sales_credit_cd = ? ";
	                s = c.prepareStatement(sql + whereClause);
	                SalesCredit u = jsSalesCredit.toSalesCredit();
	                int i = 1;
	                t.setPrimaryKey(s, i, u);
	                r = s.executeQuery();
	                oldObj = null;
	                if (r.next()) {
	                    oldObj = new SalesCredit();
	                    t.getResult(oldObj, r, 1);
	                }
	                this.close(s);
	                this.close(r);
	                
	                
	                // Update works only on an existing row: t.update receives new and old objects,
	                // and its result is returned to the client. A missing row yields
	                // -doesNotExists.
	                if(action == 1) {
	                	 if(oldObj != null) {     	
	                		    SalesCredit newObj = (SalesCredit)t.update(c, u, oldObj);
	                			result.setStoredObject(newObj);
	                			result.setStored(new Boolean(true));
	                	 	} else {
	                	 		result.setMessageCd("-doesNotExists");
	                		}
	                	//execute Update 
	                } else if (action == 2) { 		
		                  // An existing key answers -exists, so a repeated insert never overwrites
		                  // the stored credit.
		                  if(oldObj == null)   {
			    	            SalesCredit newObj = (SalesCredit)t.insert(c, u, true);
			    	            result.setStoredObject(newObj);
		   				        result.setStored(new Boolean(true));
			            } else {
		                    result.setMessageCd("-exists");
		                }
	                }
	            } catch (SQLException ex) {
	                // Rethrown after printing, so no reply is sent from here on failure.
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

/*
 * Stores changes to one item report category row, keyed by tenant, company, department and
 * category code. executeSql fills the tenant, and for non-planet users the company and department,
 * from the user's properties. It then looks up the current row through the CacheTable registered
 * for ItemReportCategory. Action -1 deletes that row if it exists. Action 1 updates only an
 * existing row, and action 2 inserts only when no row exists. The JSStoreResult sent through
 * response.respond carries the action, a stored flag, and either the written object or a message
 * code.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.ItemReportCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSItemReportCategory;

public class GStoreJSItemReportCategory extends AbstractJsonSqlTransaction {

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The authentication Hash
	 */
	private String sessionHash;

	/**
	 * Returning true means this transaction runs only with a session, whose hash the accessors
	 * below keep.
	 */
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}
	

	/**
	 * The bean to store
	 */
	private GJSItemReportCategory jsItemReportCategory;

	public GJSItemReportCategory getJsItemReportCategory() {
		return jsItemReportCategory;
	}
 
	/**
	 * The Action to do
	 */
	private Integer action;
    
	public void setJsItemReportCategory(GJSItemReportCategory jsItemReportCategory) {
		this.jsItemReportCategory = jsItemReportCategory;
	}
	
	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	} 

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

				
     		// get the Up-Parameter from the authenticated User. 
		boolean isPlanet                 = response.getProperty("is-planet", false);
        if (jsItemReportCategory != null) {
            // The bean's tenant comes from "tenant-no", with 1 as the default. Whatever tenant the
            // client sent is replaced here.
            jsItemReportCategory.setTenantNo(response.getIntProperty ("tenant-no"  ,  1));

            if (!isPlanet) {
            	jsItemReportCategory.setCompanyNo             (response.getIntProperty("company-no", 1));
            	jsItemReportCategory.setDepartmentNo          (response.getIntProperty("department-no", 1));
            }
        }

		
        JSStoreResult result = new JSStoreResult();
  	    PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);
	    // Work happens only when both the bean and the action are present. Otherwise the result
	    // keeps just the action set above.
	    if (jsItemReportCategory != null && action != null) {
            jsItemReportCategory.stringToDouble();
			
			if (action == -1) { // Do delete
			
				try {
					 
					// The table name and column list come from the CacheTable registered under
					// ItemReportCategory's class name. The delete and store branches each fetch it
					// separately.
					CacheTable ct = response.getCache().getCacheTable(ItemReportCategory.class.getName());
                    String sql =  "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";
                    where +=  "  where  tenant_no = ? ";
                    where +=   "  AND  company_no = ? ";
                    where +=   "  AND  department_no = ? ";
 
                    
                    
                    where  +=  "  AND  item_report_category_cd = ? ";
 
			
                    ps = c.prepareStatement(sql + where);
					ItemReportCategory requestObj = jsItemReportCategory.toItemReportCategory();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
			
					r = ps.executeQuery();
				 	ItemReportCategory oldObj = null;
					if (r.next()) {
						oldObj = new ItemReportCategory();
						// getResult maps the selected columns onto oldObj starting at result
						// column 1. Only the first row is read, since the key is expected to match
						// at most one.
						ct.getResult(oldObj, r, 1);
					}
					
					close(ps);
					close(r);
					
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					
					// Stored is set to true even when oldObj was null and nothing was deleted.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			
			} else { // Do Update/Insert
			
				try {
					 
					CacheTable ct = response.getCache().getCacheTable(ItemReportCategory.class.getName());
                    String sql =  "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";
                    where +=  "  where  tenant_no = ? ";
                    where +=   "  AND  company_no = ? ";
                    where +=   "  AND  department_no = ? ";
 
                    
                    
                    where  +=  "  AND  item_report_category_cd = ? ";
 
			
                    ps = c.prepareStatement(sql + where);
					ItemReportCategory requestObj = jsItemReportCategory.toItemReportCategory();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
			
					r = ps.executeQuery();
				 	ItemReportCategory oldObj = null;
					if (r.next()) {
						oldObj = new ItemReportCategory();
						ct.getResult(oldObj, r, 1);
					}
					
					close(ps);
					// The read is finished before update or insert runs. The finally block repeats
					// both closes for the exception path.
					close(r);
					
					
					if (action == 1) { // Update
		                    
					
						if (oldObj != null) { 
							// The update receives both the request values and the row just read.
							// The object it returns is sent back as the stored object.
							ItemReportCategory newObj = (ItemReportCategory) ct.update(c, requestObj, oldObj);
                    	 	result.setStoredObject(newObj);  
                	 	    result.setStored(new Boolean(true));
							
						} else {
							// No row matched the key, so nothing is updated. The client gets this
							// message code instead of a stored object.
							result.setMessageCd("-doesNotExists");
						}

					} else if (action == 2) { // Insert
						if (oldObj == null) {
							ItemReportCategory newObj = (ItemReportCategory) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							// A row with this key already exists, so the insert is refused with
							// this message code.
							result.setMessageCd("-exists");
						}
						
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					// These closes also run after the normal closes above, so an early exception
					// cannot leave the statement or reader open.
					close(ps);
				}
			}
		}
		// The result is sent even when the action was neither -1, 1 nor 2, in which case it holds
		// only the action.
		response.respond(result);

 		
	}


}

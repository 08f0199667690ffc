/*
 * Creates, changes or deletes one DPurchaseInv row from a JSON bean. The bean is first given the
 * tenant from the responder's properties, and outside "is-planet" mode also the pos code, company,
 * department and business unit. It is then converted and matched against the table by a
 * three-column key. The lookup decides which write runs, and the outcome goes back to the caller
 * as a JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DPurchaseInv;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDPurchaseInv;

/**
 * JSON Store Transaction for DPurchaseInv
 * 
 */
public class GStoreJSDPurchaseInv extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSDPurchaseInv jsDPurchaseInv;
	private Integer action;

	/**
	 * Only kept and returned by its accessors, and executeSql never reads it.
	 */
	private String sessionHash;

	/**
	 * It uses a session
	 */
	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSDPurchaseInv getJsDPurchaseInv () {
		return jsDPurchaseInv;
	}
	public void setJsDPurchaseInv (GJSDPurchaseInv jsDPurchaseInv ) {
		this.jsDPurchaseInv = jsDPurchaseInv;
	}
	public Integer getAction () {
		return action;
	}
	public void setAction (Integer action) {
		this.action = action;
	}

	/**
	 * Work on DPurchaseInv
	 * 
	 * JSDPurchaseInv
	 * action: -1 delete, 1 change, 2 create
	 * 
	 * doing JSDPurchaseInv -> DPurchaseInv
	 * using the CacheTable 
	 * 
	 * JSStoreResult: it contains the stored DPurchaseInv, the action done
	 * and if the transaction was successful
	 * 
	 * 
	 */
	public void executeSql(Session session, IResponder response, Connection con) 
		throws Exception {
		
		boolean isPlanet = response.getProperty("is-planet", false);
		if (this.jsDPurchaseInv != null) {
	        this.jsDPurchaseInv.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
	    		this.jsDPurchaseInv.setPosCd(response.getProperty("pos-cd"));
	    		this.jsDPurchaseInv.setCompanyNo(response.getIntProperty("company-no", 1));
	    		this.jsDPurchaseInv.setDepartmentNo(response.getIntProperty("department-no", 1));
	    		// Unlike the position beans, invoices also get their business unit from the
	    		// responder, which defaults to 1 when the property is absent.
	    		this.jsDPurchaseInv.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet resultSet = null;	
		// The action is set before any null check, so a missing bean or action still produces a
		// result that carries the action and has nothing stored.
		result.setAction(action);
		
		if( jsDPurchaseInv != null && action != null ) {
			
			//from string to double
	        jsDPurchaseInv.stringToDouble();
	        
	        
			if( action.intValue() == -1 ) {
  			
				try {			
					
					CacheTable ct = response.getCache().getCacheTable(DPurchaseInv.class.getName());
		
					// The table name and the column list come from the CacheTable registered under
					// DPurchaseInv's class name.
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					
					// where
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_inv_id = ? ";
					
					// Three placeholders follow, and ct.setPrimaryKey binds them from index 1. Any
					// change to the key columns must keep this where text in step with that
					// binding.
					ps = con.prepareStatement(sql + where);
		
					DPurchaseInv requestObj = jsDPurchaseInv.toDPurchaseInv();
					DPurchaseInv oldObj = null;
					
					int paramIndex = 1;
					
					ct.setPrimaryKey(ps, paramIndex, requestObj);
					
					resultSet = ps.executeQuery();
			
					// Only the first matching row is read, starting at column 1. With no match
					// oldObj stays null, and that null is what selects the branch below.
					if (resultSet.next()) {
						oldObj = new DPurchaseInv();
						ct.getResult(oldObj, resultSet, 1);
					}
		
					close(ps);
					close(resultSet);
		
					if (oldObj != null) {
						ct.delete(con, oldObj);			 
					}
		
					result.setStored(new Boolean(true));			
					
				} catch(SQLException ex) {
					// The exception is printed and thrown on, so response.respond is skipped and
					// the caller sees the failure instead of a result.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(resultSet);
					close(ps);
				}
			} else {
				try {
		
					CacheTable ct = response.getCache().getCacheTable(DPurchaseInv.class.getName());
		
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					
					// where
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_inv_id = ? ";
					
					ps = con.prepareStatement(sql + where);
		        
					DPurchaseInv requestObj = jsDPurchaseInv.toDPurchaseInv();
					DPurchaseInv oldObj = null;
					
					int paramIndex = 1;
					ct.setPrimaryKey(ps, paramIndex, requestObj);
					resultSet = ps.executeQuery();
		
					if (resultSet.next()) {
						oldObj = new DPurchaseInv();
		    			ct.getResult(oldObj, resultSet, 1);
					}
		
					close(ps);
					close(resultSet);
					
					if( action.intValue() == 1 ) {
						
						if (oldObj != null) {
							
							DPurchaseInv newObj = (DPurchaseInv)ct.update(con, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							// Example: action 1 with an invoice id that has no row leaves stored
							// unset and sends back the code "-doesNotExists".
							result.setMessageCd("-doesNotExists");
						}
					} else if(action.intValue() == 2) {
						
						// Creation requires that the key is not already present. Otherwise the
						// result gets "-exists" and nothing is written.
						if (oldObj == null) {
							
							DPurchaseInv newObj = (DPurchaseInv)ct.insert(con, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-exists");
						}			
					}
		
				} catch(SQLException ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					close(resultSet);
					close(ps);
				}			
			}
		}

		response.respond(result);

	}

}

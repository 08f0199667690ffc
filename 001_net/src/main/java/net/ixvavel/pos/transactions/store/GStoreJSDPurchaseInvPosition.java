/*
 * Applies a delete, change or create for one DPurchaseInvPosition received as JSON. executeSql
 * overwrites the bean's tenant, and outside "is-planet" mode its pos code, company and department,
 * from the responder's properties. It converts the bean and looks up the current row by tenant,
 * pos code, invoice id and position id. Each action then works from that single lookup, and the
 * method finishes by sending a JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DPurchaseInvPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDPurchaseInvPosition;

/**
 * JSON Store Transaction for DPurchaseInvPosition
 * 
 */
public class GStoreJSDPurchaseInvPosition extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSDPurchaseInvPosition jsDPurchaseInvPosition;
	/**
	 * Holds -1, 1 or 2 for delete, change or create. For other values the lookup still runs, but
	 * nothing is written.
	 */
	private Integer action;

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

	public GJSDPurchaseInvPosition getJsDPurchaseInvPosition () {
		return jsDPurchaseInvPosition;
	}
	public void setJsDPurchaseInvPosition (GJSDPurchaseInvPosition jsDPurchaseInvPosition ) {
		this.jsDPurchaseInvPosition = jsDPurchaseInvPosition;
	}
	public Integer getAction () {
		return action;
	}
	public void setAction (Integer action) {
		this.action = action;
	}

	/**
	 * Work on DPurchaseInvPosition
	 * 
	 * JSDPurchaseInvPosition
	 * action: -1 delete, 1 change, 2 create
	 * 
	 * doing JSDPurchaseInvPosition -> DPurchaseInvPosition
	 * using the CacheTable 
	 * 
	 * JSStoreResult: it contains the stored DPurchaseInvPosition, the action done
	 * and if the transaction was successful
	 * 
	 * 
	 */
	public void executeSql(Session session, IResponder response, Connection con) 
		throws Exception {
		
		// Because pos_cd is part of the key, outside is-planet mode the responder's "pos-cd"
		// decides which row is found, not the value in the request.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (this.jsDPurchaseInvPosition != null) {
	        this.jsDPurchaseInvPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
	    		this.jsDPurchaseInvPosition.setPosCd(response.getProperty("pos-cd"));
	    		this.jsDPurchaseInvPosition.setCompanyNo(response.getIntProperty("company-no", 1));
	    		this.jsDPurchaseInvPosition.setDepartmentNo(response.getIntProperty("department-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet resultSet = null;	
		result.setAction(action);
		
		// With a null bean or a null action no SQL runs at all, and the caller gets a result
		// carrying only the action.
		if( jsDPurchaseInvPosition != null && action != null ) {
			
			//from string to double
	        jsDPurchaseInvPosition.stringToDouble();
	        
	        
			if( action.intValue() == -1 ) {
  			
				try {			
					
					CacheTable ct = response.getCache().getCacheTable(DPurchaseInvPosition.class.getName());
		
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					
					// where
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_inv_id = ? ";
					where += "  AND  purchase_inv_position_id = ? ";
					
					// The four placeholders are bound by ct.setPrimaryKey from index 1, so their
					// order here must equal the order in which it sets the key values.
					ps = con.prepareStatement(sql + where);
		
					DPurchaseInvPosition requestObj = jsDPurchaseInvPosition.toDPurchaseInvPosition();
					DPurchaseInvPosition oldObj = null;
					
					int paramIndex = 1;
					
					ct.setPrimaryKey(ps, paramIndex, requestObj);
					
					resultSet = ps.executeQuery();
			
					if (resultSet.next()) {
						oldObj = new DPurchaseInvPosition();
						ct.getResult(oldObj, resultSet, 1);
					}
		
					close(ps);
					close(resultSet);
		
					// The delete is given the row as read from the database, not the request
					// object.
					if (oldObj != null) {
						ct.delete(con, oldObj);			 
					}
		
					// Success is reported whether or not a row existed to delete.
					result.setStored(new Boolean(true));			
					
				} catch(SQLException ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					close(resultSet);
					close(ps);
				}
			} else {
				try {
		
					CacheTable ct = response.getCache().getCacheTable(DPurchaseInvPosition.class.getName());
		
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					
					// where
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_inv_id = ? ";
					where += "  AND  purchase_inv_position_id = ? ";
					
					ps = con.prepareStatement(sql + where);
		        
					DPurchaseInvPosition requestObj = jsDPurchaseInvPosition.toDPurchaseInvPosition();
					DPurchaseInvPosition oldObj = null;
					
					int paramIndex = 1;
					ct.setPrimaryKey(ps, paramIndex, requestObj);
					resultSet = ps.executeQuery();
		
					if (resultSet.next()) {
						oldObj = new DPurchaseInvPosition();
		    			ct.getResult(oldObj, resultSet, 1);
					}
		
					close(ps);
					close(resultSet);
					
					// Actions other than 1 or 2 end here with no stored object and no message
					// code, but still with stored unset.
					if( action.intValue() == 1 ) {
						
						if (oldObj != null) {
							
							DPurchaseInvPosition newObj = (DPurchaseInvPosition)ct.update(con, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							// Example: a change for a position id that is not in the table returns
							// "-doesNotExists".
							result.setMessageCd("-doesNotExists");
						}
					} else if(action.intValue() == 2) {
						
						if (oldObj == null) {
							
							DPurchaseInvPosition newObj = (DPurchaseInvPosition)ct.insert(con, requestObj, true);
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

		// Reached only when no exception escaped. A SQLException thrown above means no result is
		// sent.
		response.respond(result);

	}

}

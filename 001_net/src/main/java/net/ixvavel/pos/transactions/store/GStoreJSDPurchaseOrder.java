/*
 * Saves a DPurchaseOrder sent as JSON, according to the action set on the transaction. executeSql
 * stamps the tenant onto the bean, and unless "is-planet" is set also the pos code, company,
 * department and business unit. It then reads the stored order by tenant, pos code and order id
 * through the CacheTable. What it finds decides between delete, update, insert or a message code,
 * and the result is returned through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DPurchaseOrder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDPurchaseOrder;

/**
 * JSON Store Transaction for DPurchaseOrder
 * 
 */
public class GStoreJSDPurchaseOrder extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSDPurchaseOrder jsDPurchaseOrder;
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

	public GJSDPurchaseOrder getJsDPurchaseOrder () {
		return jsDPurchaseOrder;
	}
	public void setJsDPurchaseOrder (GJSDPurchaseOrder jsDPurchaseOrder ) {
		this.jsDPurchaseOrder = jsDPurchaseOrder;
	}
	public Integer getAction () {
		return action;
	}
	public void setAction (Integer action) {
		this.action = action;
	}

	/**
	 * Work on DPurchaseOrder
	 * 
	 * JSDPurchaseOrder
	 * action: -1 delete, 1 change, 2 create
	 * 
	 * doing JSDPurchaseOrder -> DPurchaseOrder
	 * using the CacheTable 
	 * 
	 * JSStoreResult: it contains the stored DPurchaseOrder, the action done
	 * and if the transaction was successful
	 * 
	 * 
	 */
	public void executeSql(Session session, IResponder response, Connection con) 
		throws Exception {
		
		// When is-planet is absent it counts as false, so the client's pos code, company,
		// department and business unit are replaced. Missing numeric properties become 1.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (this.jsDPurchaseOrder != null) {
	        this.jsDPurchaseOrder.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
	    		this.jsDPurchaseOrder.setPosCd(response.getProperty("pos-cd"));
	    		this.jsDPurchaseOrder.setCompanyNo(response.getIntProperty("company-no", 1));
	    		this.jsDPurchaseOrder.setDepartmentNo(response.getIntProperty("department-no", 1));
	    		this.jsDPurchaseOrder.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet resultSet = null;	
		// The result always carries the requested action, even when the bean or action is null and
		// no SQL runs.
		result.setAction(action);
		
		if( jsDPurchaseOrder != null && action != null ) {
			
			//from string to double
	        jsDPurchaseOrder.stringToDouble();
	        
	        
			if( action.intValue() == -1 ) {
  			
				try {			
					
					CacheTable ct = response.getCache().getCacheTable(DPurchaseOrder.class.getName());
		
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					
					// where
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_order_id = ? ";
					
					// Three placeholders follow, and ct.setPrimaryKey fills them from index 1. The
					// columns listed must match the key it binds from requestObj, in count and in
					// order.
					ps = con.prepareStatement(sql + where);
		
					DPurchaseOrder requestObj = jsDPurchaseOrder.toDPurchaseOrder();
					DPurchaseOrder oldObj = null;
					
					int paramIndex = 1;
					
					ct.setPrimaryKey(ps, paramIndex, requestObj);
					
					resultSet = ps.executeQuery();
			
					if (resultSet.next()) {
						oldObj = new DPurchaseOrder();
						ct.getResult(oldObj, resultSet, 1);
					}
		
					// Both objects are closed before the delete, and again in finally. The finally
					// closes cover the case where an exception skips this point.
					close(ps);
					close(resultSet);
		
					if (oldObj != null) {
						ct.delete(con, oldObj);			 
					}
		
					// Set even when no order matched the key, so a delete of a missing order still
					// reads as stored.
					result.setStored(new Boolean(true));			
					
				} catch(SQLException ex) {
					// Printed and thrown on, so no JSStoreResult is sent for a failed statement.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(resultSet);
					close(ps);
				}
			} else {
				try {
		
					CacheTable ct = response.getCache().getCacheTable(DPurchaseOrder.class.getName());
		
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					
					// where
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_order_id = ? ";
					
					ps = con.prepareStatement(sql + where);
		        
					DPurchaseOrder requestObj = jsDPurchaseOrder.toDPurchaseOrder();
					DPurchaseOrder oldObj = null;
					
					int paramIndex = 1;
					ct.setPrimaryKey(ps, paramIndex, requestObj);
					resultSet = ps.executeQuery();
		
					if (resultSet.next()) {
						oldObj = new DPurchaseOrder();
		    			ct.getResult(oldObj, resultSet, 1);
					}
		
					close(ps);
					close(resultSet);
					
					// The same lookup serves both change and create. Only the presence or absence
					// of oldObj decides whether the write is allowed.
					if( action.intValue() == 1 ) {
						
						if (oldObj != null) {
							
							DPurchaseOrder newObj = (DPurchaseOrder)ct.update(con, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if(action.intValue() == 2) {
						
						if (oldObj == null) {
							
							DPurchaseOrder newObj = (DPurchaseOrder)ct.insert(con, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							// Example: a create whose order id already has a row leaves stored
							// unset and returns "-exists".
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

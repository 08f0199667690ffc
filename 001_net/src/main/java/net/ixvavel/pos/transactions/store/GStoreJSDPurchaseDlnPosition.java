/*
 * Stores one DPurchaseDlnPosition sent as JSON. The caller sets the bean and the action through
 * the setters before executeSql runs. executeSql first writes the tenant, and unless "is-planet"
 * is set the pos code, company and department, from the responder's properties onto the bean. It
 * then reads any existing row by its four-column key through the CacheTable. Depending on the
 * action it deletes, updates or inserts that row, and it sends a JSStoreResult through
 * response.respond unless an exception escapes first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DPurchaseDlnPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDPurchaseDlnPosition;

/**
 * JSON Store Transaction for DPurchaseDlnPosition
 * 
 */
public class GStoreJSDPurchaseDlnPosition extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSDPurchaseDlnPosition jsDPurchaseDlnPosition;
	/**
	 * Requested operation: -1 deletes, 1 updates and 2 inserts. Null or any other value stores
	 * nothing, but executeSql still sends a result.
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

	public GJSDPurchaseDlnPosition getJsDPurchaseDlnPosition () {
		return jsDPurchaseDlnPosition;
	}
	public void setJsDPurchaseDlnPosition (GJSDPurchaseDlnPosition jsDPurchaseDlnPosition ) {
		this.jsDPurchaseDlnPosition = jsDPurchaseDlnPosition;
	}
	public Integer getAction () {
		return action;
	}
	public void setAction (Integer action) {
		this.action = action;
	}

	/**
	 * Work on DPurchaseDlnPosition
	 * 
	 * JSDPurchaseDlnPosition
	 * action: -1 delete, 1 change, 2 create
	 * 
	 * doing JSDPurchaseDlnPosition -> DPurchaseDlnPosition
	 * using the CacheTable 
	 * 
	 * JSStoreResult: it contains the stored DPurchaseDlnPosition, the action done
	 * and if the transaction was successful
	 * 
	 * 
	 */
	public void executeSql(Session session, IResponder response, Connection con) 
		throws Exception {
		
		// A missing property defaults to false. Then the pos code, company and department sent by
		// the client are replaced by the responder's values, and only when is-planet is true are
		// they kept. The tenant is replaced in both cases: with no "tenant-no" property it becomes
		// 1.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (this.jsDPurchaseDlnPosition != null) {
	        this.jsDPurchaseDlnPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
	    		this.jsDPurchaseDlnPosition.setPosCd(response.getProperty("pos-cd"));
	    		this.jsDPurchaseDlnPosition.setCompanyNo(response.getIntProperty("company-no", 1));
	    		this.jsDPurchaseDlnPosition.setDepartmentNo(response.getIntProperty("department-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet resultSet = null;	
		result.setAction(action);
		
		if( jsDPurchaseDlnPosition != null && action != null ) {
			
			//from string to double
	        jsDPurchaseDlnPosition.stringToDouble();
	        
	        
			if( action.intValue() == -1 ) {
  			
				try {			
					
					CacheTable ct = response.getCache().getCacheTable(DPurchaseDlnPosition.class.getName());
		
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					
					// where
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_dln_id = ? ";
					where += "  AND  purchase_dln_position_id = ? ";
					
					// ct.setPrimaryKey fills the four placeholders starting at index 1. The
					// columns named in the where text must therefore match the key values it binds
					// from requestObj, in count and in order.
					ps = con.prepareStatement(sql + where);
		
					DPurchaseDlnPosition requestObj = jsDPurchaseDlnPosition.toDPurchaseDlnPosition();
					DPurchaseDlnPosition oldObj = null;
					
					int paramIndex = 1;
					
					ct.setPrimaryKey(ps, paramIndex, requestObj);
					
					resultSet = ps.executeQuery();
			
					if (resultSet.next()) {
						oldObj = new DPurchaseDlnPosition();
						ct.getResult(oldObj, resultSet, 1);
					}
		
					// Statement and result set are closed before the write runs on the same
					// connection. The finally block closes them again, so they are also released
					// when an exception skips these lines.
					close(ps);
					close(resultSet);
		
					if (oldObj != null) {
						ct.delete(con, oldObj);			 
					}
		
					// Stored becomes true even when no row matched and nothing was deleted, so
					// deleting a key that does not exist still reports success.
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
		
					CacheTable ct = response.getCache().getCacheTable(DPurchaseDlnPosition.class.getName());
		
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					
					// where
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_dln_id = ? ";
					where += "  AND  purchase_dln_position_id = ? ";
					
					ps = con.prepareStatement(sql + where);
		        
					DPurchaseDlnPosition requestObj = jsDPurchaseDlnPosition.toDPurchaseDlnPosition();
					DPurchaseDlnPosition oldObj = null;
					
					int paramIndex = 1;
					ct.setPrimaryKey(ps, paramIndex, requestObj);
					resultSet = ps.executeQuery();
		
					if (resultSet.next()) {
						oldObj = new DPurchaseDlnPosition();
		    			ct.getResult(oldObj, resultSet, 1);
					}
		
					close(ps);
					close(resultSet);
					
					if( action.intValue() == 1 ) {
						
						if (oldObj != null) {
							
							// The update gets both the converted request and the row just read.
							// The object it returns, not requestObj, is sent back as the stored
							// object.
							DPurchaseDlnPosition newObj = (DPurchaseDlnPosition)ct.update(con, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if(action.intValue() == 2) {
						
						// The insert runs only when no row has this key, so a second create with
						// the same key gets "-exists" instead of a duplicate row.
						if (oldObj == null) {
							
							DPurchaseDlnPosition newObj = (DPurchaseDlnPosition)ct.insert(con, requestObj, true);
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

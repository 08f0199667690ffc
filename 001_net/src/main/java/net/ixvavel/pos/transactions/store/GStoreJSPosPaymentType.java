/*
 * Handles a store request for a payment type sent as JSON. The tenant number from the responder
 * overwrites the bean's own, and the bean is converted to a PosPaymentType. The existing row is
 * then looked up by tenant, payment type, sales_inv, purchase_inv and payment direction. Action -1
 * deletes that row, 1 updates it and 2 inserts a new one, and every path ends in response.respond
 * with a JSStoreResult. Nothing is looked up unless both the bean and the action were set before
 * executeSql.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosPaymentType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosPaymentType;

public class GStoreJSPosPaymentType extends AbstractJsonSqlTransaction {
	
	private static final long serialVersionUID = 1L;
	
	private GJSPosPaymentType jsPosPaymentType;

	/**
	 * -1 means delete, 1 update and 2 insert. Any other value reaches the lookup but leads to no
	 * write.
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


	public GJSPosPaymentType getJsPosPaymentType() {
		return jsPosPaymentType;
	}

	public void setJsPosPaymentType(GJSPosPaymentType jsPosPaymentType) 
	{ 
		this.jsPosPaymentType = jsPosPaymentType;
	}

   public Integer getAction() {
      return action;
   }

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		response.getProperty("is-planet", false).booleanValue();
		if (jsPosPaymentType != null) {
			// Only the tenant number is written onto the request here. tenant-no has the default 1
			// passed in, and no other key column is overwritten from the responder.
			jsPosPaymentType.setTenantNo(response.getIntProperty("tenant-no", 1));
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// The requested action is always copied into the reply, even when a null bean or null
		// action skips every database step.
		result.setAction(action);
		if (jsPosPaymentType != null && action != null) {
				jsPosPaymentType.stringToDouble();
			if (action == -1) {
				try {
					// The cache table for PosPaymentType supplies the select list and the table
					// name, so the query follows that mapping rather than a fixed column list.
					CacheTable ct = response.getCache().getCacheTable(PosPaymentType.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					
					where += "  where  tenant_no = ? ";
					where += "  AND  payment_type = ? ";
					where += "  AND  sales_inv = ? ";
					where += "  AND  purchase_inv = ? ";
					where += "  AND  payment_direction = ? ";
					
					ps = c.prepareStatement(sql + where);
					PosPaymentType requestObj = jsPosPaymentType.toPosPaymentType();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PosPaymentType oldObj = null;
					// If the key matches, only the first row fills oldObj. No match leaves it
					// null, which the update and insert checks rely on.
					if (r.next()) {
						oldObj = new PosPaymentType();
						ct.getResult(oldObj, r, 1);
					}
					// The select is closed before any write. The finally block repeats the close
					// to cover the exception path.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Reported as stored even when there was no row to remove.
					result.setStored(new Boolean(true));
				} catch(SQLException ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
						close(r);
					close(ps);
				}
			} else {
				try {
				    CacheTable ct = response.getCache().getCacheTable(PosPaymentType.class.getName());
				    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						
						where += "  where  tenant_no = ? ";
						where += "  AND  payment_type = ? ";
						where += "  AND  sales_inv = ? ";
						where += "  AND  purchase_inv = ? ";
						where += "  AND  payment_direction = ? ";
						
						ps = c.prepareStatement(sql + where);
						PosPaymentType requestObj = jsPosPaymentType.toPosPaymentType();
					int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PosPaymentType oldObj = null;
					if (r.next()) {
						oldObj = new PosPaymentType();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// An update needs an existing row. Without one, the reply carries
					// "-doesNotExists" and stored is never set.
					if (action == 1) { // update
						if (oldObj != null) {
							PosPaymentType newObj = (PosPaymentType) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) { // insert
						// Insert writes only when the key is unused. An existing row returns
						// "-exists".
						if (oldObj == null) {
							PosPaymentType newObj = (PosPaymentType) ct.insert(c, requestObj, true);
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
						close(r);
					close(ps);
				}
			}
		}
		response.respond(result);
	}
}

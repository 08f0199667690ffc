/*
 * Stores one payment transaction sent as JSON. Before any lookup, the tenant number, and the pos
 * code unless "is-planet" is set, are taken from the responder and written onto the request bean.
 * The bean is converted to a PosPaymentTransaction, and its existing row is found by tenant, pos
 * code and transaction id. Depending on the action, that row is deleted, updated or a new one
 * inserted. The outcome goes back as a JSStoreResult. executeSql needs both the bean and the
 * action set; if either is missing, it replies with only the action.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosPaymentTransaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosPaymentTransaction;

public class GStoreJSPosPaymentTransaction extends AbstractJsonSqlTransaction {
	
	private static final long serialVersionUID = 1L;
	
	private GJSPosPaymentTransaction jsPosPaymentTransaction;

	/**
	 * Holds the operation code: -1 deletes, 1 updates and 2 inserts. Other values perform the
	 * select and then change nothing.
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


	public GJSPosPaymentTransaction getJsPosPaymentTransaction() {
		return jsPosPaymentTransaction;
	}

	public void setJsPosPaymentTransaction(GJSPosPaymentTransaction jsPosPaymentTransaction) 
	{ 
		this.jsPosPaymentTransaction = jsPosPaymentTransaction;
	}

   public Integer getAction() {
      return action;
   }

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsPosPaymentTransaction != null) {
			jsPosPaymentTransaction.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
			      jsPosPaymentTransaction.setPosCd(response.getProperty("pos-cd"));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);
		if (jsPosPaymentTransaction != null && action != null) {
				// Called before toPosPaymentTransaction in every branch, so the conversion below
				// always sees the bean after this step.
				jsPosPaymentTransaction.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(PosPaymentTransaction.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  payment_transaction_id = ? ";
					
					ps = c.prepareStatement(sql + where);
					PosPaymentTransaction requestObj = jsPosPaymentTransaction.toPosPaymentTransaction();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PosPaymentTransaction oldObj = null;
					// At most one row is read; if the key matches nothing, oldObj remains null and
					// the later branches use that to choose their path.
					if (r.next()) {
						oldObj = new PosPaymentTransaction();
						ct.getResult(oldObj, r, 1);
					}
					// The lookup resources are released before the delete. The finally block
					// closes them a second time so that an exception also frees them.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Success is set whether or not a row existed, so the delete succeeds even
					// when the key had no stored transaction.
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
				    CacheTable ct = response.getCache().getCacheTable(PosPaymentTransaction.class.getName());
				    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						
						where += "  where  tenant_no = ? ";
						where += "  AND  pos_cd = ? ";
						where += "  AND  payment_transaction_id = ? ";
						
						ps = c.prepareStatement(sql + where);
						PosPaymentTransaction requestObj = jsPosPaymentTransaction.toPosPaymentTransaction();
					int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PosPaymentTransaction oldObj = null;
					if (r.next()) {
						oldObj = new PosPaymentTransaction();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// An update needs the stored row. ct.update receives both the request and the
					// old row, and its returned object is sent back to the client.
					if (action == 1) { // update
						if (oldObj != null) {
							PosPaymentTransaction newObj = (PosPaymentTransaction) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) { // insert
						// A new transaction is inserted only if no row has this key. Otherwise the
						// client gets "-exists" and nothing is written.
						if (oldObj == null) {
							PosPaymentTransaction newObj = (PosPaymentTransaction) ct.insert(c, requestObj, true);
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

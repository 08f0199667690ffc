/*
 * Stores one payment note sent as JSON. executeSql first writes the tenant number onto the
 * incoming bean, plus the pos code unless "is-planet" is set, both read from the responder's
 * properties. It then converts the bean to a PosPaymentNote and looks up the stored row by its
 * five key columns. The action value chooses delete, update or insert, and a JSStoreResult is sent
 * back through response.respond. The bean and the action must be set before executeSql runs; if
 * either is null, the reply carries only the action.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PosPaymentNote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPosPaymentNote;

public class GStoreJSPosPaymentNote extends AbstractJsonSqlTransaction {
	
	private static final long serialVersionUID = 1L;
	
	private GJSPosPaymentNote jsPosPaymentNote;

	/**
	 * Chooses the operation: -1 deletes, 1 updates an existing row and 2 inserts a new one. Any
	 * other value runs the lookup but writes nothing.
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


	public GJSPosPaymentNote getJsPosPaymentNote() {
		return jsPosPaymentNote;
	}

	public void setJsPosPaymentNote(GJSPosPaymentNote jsPosPaymentNote) 
	{ 
		this.jsPosPaymentNote = jsPosPaymentNote;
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
		if (jsPosPaymentNote != null) {
			jsPosPaymentNote.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
			      jsPosPaymentNote.setPosCd(response.getProperty("pos-cd"));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// The action is echoed even when no work is done. For example, a null bean with action 2
		// returns a result holding 2 on which setStored was never called.
		result.setAction(action);
		if (jsPosPaymentNote != null && action != null) {
				jsPosPaymentNote.stringToDouble();
			if (action == -1) {
				try {
					// The table mapping is looked up by the bean's class name, and it supplies
					// both the column list and the table name used in the select.
					CacheTable ct = response.getCache().getCacheTable(PosPaymentNote.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  drawer_no = ? ";
					where += "  AND  pos_session_id = ? ";
					where += "  AND  pos_payment_id = ? ";
					
					ps = c.prepareStatement(sql + where);
					PosPaymentNote requestObj = jsPosPaymentNote.toPosPaymentNote();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PosPaymentNote oldObj = null;
					// Only the first matching row is read into oldObj; when no row matches, oldObj
					// stays null.
					if (r.next()) {
						oldObj = new PosPaymentNote();
						ct.getResult(oldObj, r, 1);
					}
					// The statement and result set are closed as soon as the row is read. The
					// finally block closes them again for the exception path.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Stored is reported true even when no row matched, so deleting a note that is
					// not there still counts as success.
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
				    CacheTable ct = response.getCache().getCacheTable(PosPaymentNote.class.getName());
				    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						
						where += "  where  tenant_no = ? ";
						where += "  AND  pos_cd = ? ";
						where += "  AND  drawer_no = ? ";
						where += "  AND  pos_session_id = ? ";
						where += "  AND  pos_payment_id = ? ";
						
						ps = c.prepareStatement(sql + where);
						PosPaymentNote requestObj = jsPosPaymentNote.toPosPaymentNote();
					int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PosPaymentNote oldObj = null;
					if (r.next()) {
						oldObj = new PosPaymentNote();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					if (action == 1) { // update
						if (oldObj != null) {
							PosPaymentNote newObj = (PosPaymentNote) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) { // insert
						// Insert runs only when the lookup found nothing. A note whose key is
						// already stored returns the message code "-exists" instead of reaching
						// the database.
						if (oldObj == null) {
							PosPaymentNote newObj = (PosPaymentNote) ct.insert(c, requestObj, true);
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

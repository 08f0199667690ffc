/*
 * Deletes, updates or inserts one sales invoice payment row, selected by the integer action: -1
 * deletes, 1 updates and 2 inserts. Before any database work the request bean gets the tenant
 * number from the responder, and also the POS code when is-planet is false. The existing row is
 * read by its four-column key, and that lookup decides whether the write happens. The outcome goes
 * back as a JSStoreResult through the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DSalesInvPayment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDSalesInvPayment;

public class GStoreJSDSalesInvPayment extends AbstractJsonSqlTransaction {
	
	private final static long serialVersionUID = 1L;
	private GJSDSalesInvPayment jsDSalesInvPayment;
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
	
	public GJSDSalesInvPayment getJsDSalesInvPayment() {
		return jsDSalesInvPayment;
	}
	public void setJsDSalesInvPayment(GJSDSalesInvPayment jsDSalesInvPayment) {
		this.jsDSalesInvPayment = jsDSalesInvPayment;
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
		if(jsDSalesInvPayment != null) {
			jsDSalesInvPayment.setTenantNo(response.getIntProperty("tenant-no", 1));    
			// When is-planet is true, the POS code from the request is kept and only the tenant
			// number is replaced.
			if(isPlanet == false) {
				jsDSalesInvPayment.setPosCd(response.getProperty("pos-cd"));
			}
		}		
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);
		
		if(this.jsDSalesInvPayment != null &&  action != null) {
			// Runs before toDSalesInvPayment, so its changes to the bean reach the record used for
			// the key and the write.
			jsDSalesInvPayment.stringToDouble();
			if(action.intValue() == -1) { 
				//DELETE
				try {
				CacheTable ct = response.getCache().getCacheTable(DSalesInvPayment.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				String where = "";
        		where += "  where  tenant_no = ? ";
				where += "  AND  pos_cd = ? ";
				where += "  AND  sales_inv_id = ? ";
				where += "  AND  sales_inv_payment_id = ? ";
				ps = c.prepareStatement(sql + where);
				DSalesInvPayment requestObj = jsDSalesInvPayment.toDSalesInvPayment();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				DSalesInvPayment oldObj = null;
				if(r.next()) {
					oldObj = new DSalesInvPayment();
					ct.getResult(oldObj, r, 1);
				}
				close(ps);
				close(r);
				// Delete runs only on a found row, yet stored is set true either way.
				if(oldObj != null) {
					ct.delete(c, oldObj);
				}
				result.setStored(true);
			} catch (SQLException ex) {
				ex.printStackTrace();
				throw ex;
			} finally {
				close(r);
				close(ps);
			}
			} else {
			try {
				CacheTable ct = response.getCache().getCacheTable(DSalesInvPayment.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				String where = "";
        		where += "  where  tenant_no = ? ";
				where += "  AND  pos_cd = ? ";
				where += "  AND  sales_inv_id = ? ";
				where += "  AND  sales_inv_payment_id = ? ";
				ps = c.prepareStatement(sql + where);
				DSalesInvPayment requestObj = jsDSalesInvPayment.toDSalesInvPayment();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				DSalesInvPayment oldObj = null;
				if(r.next()) {
					oldObj = new DSalesInvPayment();
					ct.getResult(oldObj, r, 1);
				}
				close(ps);
				close(r);
				// For example, action 1 with no stored payment sets -doesNotExists, and action 2
				// with one already present sets -exists; neither case sets stored.
				if(action.intValue() == 1) {
					if(oldObj != null) {
						DSalesInvPayment newObj = (DSalesInvPayment) ct.update(c, requestObj, oldObj);
						result.setStoredObject(newObj);
						result.setStored(true);
					} else {
						result.setMessageCd("-doesNotExists");
					}
				} else if(action.intValue() == 2) {
					if(oldObj == null) {
						DSalesInvPayment newObj = (DSalesInvPayment) ct.insert(c, requestObj, true);
						result.setStoredObject(newObj);
						result.setStored(true);
					} else {
						result.setMessageCd("-exists");
					}
				}
			} catch (SQLException ex) {
				// Printed and rethrown, so no result is sent for a failed SQL step.
				ex.printStackTrace();
				throw ex;
			} finally {
				close(r);
				close(ps);
			}
			}
		}
		// Sent on every path that does not throw, including a null bean or action.
		response.respond(result);
	}
}

/*
 * Deletes, updates or inserts one sales invoice row, chosen by the integer action: -1 deletes, 1
 * updates and 2 inserts. The request bean is first stamped with the tenant number from the
 * responder. When is-planet is false it also gets POS code, company, department and business unit.
 * The existing row is then read by its three-column key, and the action acts on it. A
 * JSStoreResult is sent through the responder unless an exception escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DSalesInv;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDSalesInv;

public class GStoreJSDSalesInv extends AbstractJsonSqlTransaction {
	
	private final static long serialVersionUID = 1L;
	private GJSDSalesInv jsDSalesInv;
	/**
	 * Action code from the request; any non-null value other than -1, 1 or 2 still runs the lookup
	 * but writes nothing and sets no message.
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
	
	public GJSDSalesInv getJsDSalesInv() {
		return jsDSalesInv;
	}
	public void setJsDSalesInv(GJSDSalesInv jsDSalesInv) {
		this.jsDSalesInv = jsDSalesInv;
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
		if(jsDSalesInv != null) {
			// Missing tenant, company, department or business-unit properties fall back to 1.
			jsDSalesInv.setTenantNo(response.getIntProperty("tenant-no", 1));    
			if(isPlanet == false) {
				jsDSalesInv.setPosCd(response.getProperty("pos-cd"));
				jsDSalesInv.setCompanyNo(response.getIntProperty("company-no", 1));   
				jsDSalesInv.setDepartmentNo(response.getIntProperty("department-no", 1));   
				jsDSalesInv.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));   
			}
		}		
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// Set before the null check, so a request without bean or action still gets a result that
		// echoes its action.
		result.setAction(action);
		
		if(this.jsDSalesInv != null &&  action != null) {
			jsDSalesInv.stringToDouble();
			if(action.intValue() == -1) { 
				//DELETE
				try {
				CacheTable ct = response.getCache().getCacheTable(DSalesInv.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				String where = "";
        		where += "  where  tenant_no = ? ";
				where += "  AND  pos_cd = ? ";
				where += "  AND  sales_inv_id = ? ";
				ps = c.prepareStatement(sql + where);
				DSalesInv requestObj = jsDSalesInv.toDSalesInv();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				DSalesInv oldObj = null;
				if(r.next()) {
					oldObj = new DSalesInv();
					// Fills oldObj from column 1 onward, in the column order given by
					// getColumnList.
					ct.getResult(oldObj, r, 1);
				}
				// Released before the delete; the finally block closes them again to cover a
				// throw.
				close(ps);
				close(r);
				if(oldObj != null) {
					ct.delete(c, oldObj);
				}
				// True whether or not a row was found and deleted.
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
				CacheTable ct = response.getCache().getCacheTable(DSalesInv.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				String where = "";
        		where += "  where  tenant_no = ? ";
				where += "  AND  pos_cd = ? ";
				where += "  AND  sales_inv_id = ? ";
				ps = c.prepareStatement(sql + where);
				DSalesInv requestObj = jsDSalesInv.toDSalesInv();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				DSalesInv oldObj = null;
				if(r.next()) {
					oldObj = new DSalesInv();
					ct.getResult(oldObj, r, 1);
				}
				close(ps);
				close(r);
				if(action.intValue() == 1) {
					if(oldObj != null) {
						DSalesInv newObj = (DSalesInv) ct.update(c, requestObj, oldObj);
						result.setStoredObject(newObj);
						result.setStored(true);
					} else {
						result.setMessageCd("-doesNotExists");
					}
				} else if(action.intValue() == 2) {
					if(oldObj == null) {
						DSalesInv newObj = (DSalesInv) ct.insert(c, requestObj, true);
						result.setStoredObject(newObj);
						result.setStored(true);
					} else {
						result.setMessageCd("-exists");
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
				throw ex;
			} finally {
				close(r);
				close(ps);
			}
			}
		}
		// Reached by every path that does not throw.
		response.respond(result);
	}
}

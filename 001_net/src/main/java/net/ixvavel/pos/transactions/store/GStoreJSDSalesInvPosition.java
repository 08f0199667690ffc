/*
 * Deletes, updates or inserts one sales invoice position row, chosen by the integer action: -1
 * deletes, 1 updates and 2 inserts. executeSql stamps the tenant number from the responder onto
 * the request bean. Outside the is-planet case it also stamps POS code, company and department. It
 * then converts the bean, looks up the existing row by invoice and position key, and applies the
 * action based on whether that row exists. A single JSStoreResult is sent through the responder at
 * the end.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DSalesInvPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDSalesInvPosition;

public class GStoreJSDSalesInvPosition extends AbstractJsonSqlTransaction {
	
	private final static long serialVersionUID = 1L;
	private GJSDSalesInvPosition jsDSalesInvPosition;
	/**
	 * Action code from the request; any non-null value other than -1, 1 or 2 reads the row but
	 * writes nothing.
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
	
	public GJSDSalesInvPosition getJsDSalesInvPosition() {
		return jsDSalesInvPosition;
	}
	public void setJsDSalesInvPosition(GJSDSalesInvPosition jsDSalesInvPosition) {
		this.jsDSalesInvPosition = jsDSalesInvPosition;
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
		// With a null bean no properties are stamped and, further down, no SQL runs.
		if(jsDSalesInvPosition != null) {
			jsDSalesInvPosition.setTenantNo(response.getIntProperty("tenant-no", 1));    
			if(isPlanet == false) {
				jsDSalesInvPosition.setPosCd(response.getProperty("pos-cd"));
				// Company and department default to 1 when the responder has no value.
				jsDSalesInvPosition.setCompanyNo(response.getIntProperty("company-no", 1));   
				jsDSalesInvPosition.setDepartmentNo(response.getIntProperty("department-no", 1));   
			}
		}		
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// Set before the null check, so even a request lacking bean or action gets its action
		// echoed back.
		result.setAction(action);
		
		if(this.jsDSalesInvPosition != null &&  action != null) {
			jsDSalesInvPosition.stringToDouble();
			if(action.intValue() == -1) { 
				//DELETE
				try {
				CacheTable ct = response.getCache().getCacheTable(DSalesInvPosition.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				String where = "";
        		where += "  where  tenant_no = ? ";
				where += "  AND  pos_cd = ? ";
				where += "  AND  sales_inv_id = ? ";
				where += "  AND  sales_inv_position_id = ? ";
				ps = c.prepareStatement(sql + where);
				DSalesInvPosition requestObj = jsDSalesInvPosition.toDSalesInvPosition();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				DSalesInvPosition oldObj = null;
				if(r.next()) {
					oldObj = new DSalesInvPosition();
					ct.getResult(oldObj, r, 1);
				}
				close(ps);
				close(r);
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
				CacheTable ct = response.getCache().getCacheTable(DSalesInvPosition.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				String where = "";
        		where += "  where  tenant_no = ? ";
				where += "  AND  pos_cd = ? ";
				where += "  AND  sales_inv_id = ? ";
				where += "  AND  sales_inv_position_id = ? ";
				ps = c.prepareStatement(sql + where);
				DSalesInvPosition requestObj = jsDSalesInvPosition.toDSalesInvPosition();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				DSalesInvPosition oldObj = null;
				if(r.next()) {
					oldObj = new DSalesInvPosition();
					ct.getResult(oldObj, r, 1);
				}
				// Released before the write; the finally block closes them again for the exception
				// path.
				close(ps);
				close(r);
				if(action.intValue() == 1) {
					if(oldObj != null) {
						DSalesInvPosition newObj = (DSalesInvPosition) ct.update(c, requestObj, oldObj);
						result.setStoredObject(newObj);
						result.setStored(true);
					} else {
						result.setMessageCd("-doesNotExists");
					}
				} else if(action.intValue() == 2) {
					// Insert happens only when no row with this key exists, so a repeated insert
					// request gets -exists instead of a second row.
					if(oldObj == null) {
						DSalesInvPosition newObj = (DSalesInvPosition) ct.insert(c, requestObj, true);
						result.setStoredObject(newObj);
						result.setStored(true);
					} else {
						result.setMessageCd("-exists");
					}
				}
			} catch (SQLException ex) {
				// Printed and rethrown, so the caller sees the SQL error and no result.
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

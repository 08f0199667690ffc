/*
 * Handles a request to delete, update or insert one sales delivery-note position row, chosen by
 * the integer action: -1 deletes, 1 updates and 2 inserts. executeSql first copies the tenant
 * number from the responder onto the request bean, plus POS code, company and department when
 * is-planet is false. It then converts the bean and looks up the existing row by its key. That
 * lookup decides the outcome: delete removes a found row, update needs one and insert needs none.
 * Each path that does not throw ends by sending one JSStoreResult through the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DSalesDlnPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDSalesDlnPosition;

public class GStoreJSDSalesDlnPosition extends AbstractJsonSqlTransaction {
	
	private final static long serialVersionUID = 1L;
	private GJSDSalesDlnPosition jsDSalesDlnPosition;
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
	
	public GJSDSalesDlnPosition getJsDSalesDlnPosition() {
		return jsDSalesDlnPosition;
	}
	public void setJsDSalesDlnPosition(GJSDSalesDlnPosition jsDSalesDlnPosition) {
		this.jsDSalesDlnPosition = jsDSalesDlnPosition;
	}
	
	public Integer getAction() {
		return action;
	}
	public void setAction(Integer action) {
		this.action = action;
	}
	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// When is-planet is true, only the tenant number is overwritten, so POS code, company and
		// department keep the values sent in the request.
		boolean isPlanet = response.getProperty("is-planet", false);
		if(jsDSalesDlnPosition != null) {
			jsDSalesDlnPosition.setTenantNo(response.getIntProperty("tenant-no", 1));    
			if(isPlanet == false) {
				jsDSalesDlnPosition.setPosCd(response.getProperty("pos-cd"));
				jsDSalesDlnPosition.setCompanyNo(response.getIntProperty("company-no", 1));   
				jsDSalesDlnPosition.setDepartmentNo(response.getIntProperty("department-no", 1));   
			}
		}		
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);
		
		if(this.jsDSalesDlnPosition != null &&  action != null) {
			// Runs before toDSalesDlnPosition, so whatever it changes on the bean carries into the
			// record used for both the key lookup and the write.
			jsDSalesDlnPosition.stringToDouble();
			if(action.intValue() == -1) { 
				//DELETE
				try {
				CacheTable ct = response.getCache().getCacheTable(DSalesDlnPosition.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				// Four placeholders, bound from index 1 by setPrimaryKey, so the key it writes has
				// to follow this column order: tenant, POS code, delivery note, position.
				String where = "";
        		where += "  where  tenant_no = ? ";
				where += "  AND  pos_cd = ? ";
				where += "  AND  sales_dln_id = ? ";
				where += "  AND  sales_dln_position_id = ? ";
				ps = c.prepareStatement(sql + where);
				DSalesDlnPosition requestObj = jsDSalesDlnPosition.toDSalesDlnPosition();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				DSalesDlnPosition oldObj = null;
				if(r.next()) {
					oldObj = new DSalesDlnPosition();
					ct.getResult(oldObj, r, 1);
				}
				close(ps);
				close(r);
				if(oldObj != null) {
					ct.delete(c, oldObj);
				}
				// Stored is reported true even when no row matched, so deleting an absent position
				// looks the same to the caller as deleting an existing one.
				result.setStored(true);
			} catch (SQLException ex) {
				ex.printStackTrace();
				// The stack trace is printed and the exception rethrown, so no result is sent;
				// exceptions that are not SQLException propagate without the print.
				throw ex;
			} finally {
				close(r);
				close(ps);
			}
			} else {
			try {
				CacheTable ct = response.getCache().getCacheTable(DSalesDlnPosition.class.getName());
				String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				String where = "";
        		where += "  where  tenant_no = ? ";
				where += "  AND  pos_cd = ? ";
				where += "  AND  sales_dln_id = ? ";
				where += "  AND  sales_dln_position_id = ? ";
				ps = c.prepareStatement(sql + where);
				DSalesDlnPosition requestObj = jsDSalesDlnPosition.toDSalesDlnPosition();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				DSalesDlnPosition oldObj = null;
				if(r.next()) {
					oldObj = new DSalesDlnPosition();
					ct.getResult(oldObj, r, 1);
				}
				close(ps);
				close(r);
				// For example, action 1 with no row found leaves stored unset and sets
				// -doesNotExists, while action 2 with a row found sets -exists instead of
				// inserting.
				if(action.intValue() == 1) {
					if(oldObj != null) {
						DSalesDlnPosition newObj = (DSalesDlnPosition) ct.update(c, requestObj, oldObj);
						result.setStoredObject(newObj);
						result.setStored(true);
					} else {
						result.setMessageCd("-doesNotExists");
					}
				} else if(action.intValue() == 2) {
					if(oldObj == null) {
						DSalesDlnPosition newObj = (DSalesDlnPosition) ct.insert(c, requestObj, true);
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
		// Reached by every path that does not throw, including a missing bean or action.
		response.respond(result);
	}
}

/*
 * Stores or removes one sales voucher from the request's JSON bean. Tenant is always taken from
 * responder properties. Outside planet mode, pos-cd, company, department and business unit numbers
 * are taken as well. The row is looked up by tenant_no, pos_cd and sales_voucher_id, then action
 * -1 deletes it, 1 updates it if present and 2 inserts it if absent. A JSStoreResult reporting the
 * outcome is sent back.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesVoucher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesVoucher;

public class GStoreJSSalesVoucher extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Client-supplied voucher; while null, executeSql only answers with the action.
	 */
	private GJSSalesVoucher jsSalesVoucher;
	/**
	 * -1 delete, 1 update, 2 insert; anything else only reads the existing row.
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

	public GJSSalesVoucher getJsSalesVoucher() {
		return jsSalesVoucher;
	}

	public void setJsSalesVoucher(GJSSalesVoucher jsSalesVoucher) {
		this.jsSalesVoucher = jsSalesVoucher;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	/**
	 * Any SQLException is printed and rethrown before respond, so the client receives no result
	 * for a failed write.
	 */
	@SuppressWarnings("unchecked")
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsSalesVoucher != null) {
			jsSalesVoucher.setTenantNo(response.getIntProperty("tenant-no", 1));
			// In planet mode the organisational numbers and pos-cd come from the request, not the
			// responder.
			if (!isPlanet) {
				jsSalesVoucher.setPosCd(response.getProperty("pos-cd"));
				jsSalesVoucher.setCompanyNo(response.getIntProperty("company-no", 1));
				// Each numeric property falls back to 1 when absent; pos-cd has no fallback.
				jsSalesVoucher.setDepartmentNo(response.getIntProperty("department-no", 1));
				jsSalesVoucher.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);
		if (jsSalesVoucher != null && action != null) {
			jsSalesVoucher.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct;
					ct = response.getCache().getCacheTable(SalesVoucher.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					// Three placeholders bound by setPrimaryKey starting at index 1, in the same
					// order as the key it binds.
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_voucher_id = ? ";
					ps = c.prepareStatement(sql + where);
					SalesVoucher requestObj = jsSalesVoucher.toSalesVoucher();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					SalesVoucher oldObj = null;
					if (r.next()) {
						oldObj = new SalesVoucher();
						ct.getResult(oldObj, r, 1);
					}
					// Lookup resources are closed before the delete; the finally block closes them
					// again.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Set to true even when the voucher was not present.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			} else {
				try {
					CacheTable ct;
					ct = response.getCache().getCacheTable(SalesVoucher.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_voucher_id = ? ";
					ps = c.prepareStatement(sql + where);
					SalesVoucher requestObj = jsSalesVoucher.toSalesVoucher();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					SalesVoucher oldObj = null;
					if (r.next()) {
						oldObj = new SalesVoucher();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// For example, action 1 on a voucher id with no row answers -doesNotExists,
					// and action 2 on an id already stored answers -exists; neither writes
					// anything.
					if (action == 1) {
						if (oldObj != null) {
							// The client receives the bean returned by update rather than the
							// request bean.
							SalesVoucher newObj = (SalesVoucher) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) {
						if (oldObj == null) {
							SalesVoucher newObj = (SalesVoucher) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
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
		// Reached only without an exception, giving one answer per successful call.
		response.respond(result);
	}

}

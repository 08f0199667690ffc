/*
 * Stores or removes one sales tip row from the request's JSON bean. Tenant is always taken from
 * responder properties, and pos-cd is taken too outside planet mode. The existing row is then read
 * by tenant_no, pos_cd, sales_inv_id and sales_tip_id, and action -1, 1 or 2 deletes, updates or
 * inserts it. A JSStoreResult with the action, stored flag, stored object or message code is sent
 * back.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesTip;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesTip;

public class GStoreJSSalesTip extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Client-supplied tip; while it is null nothing is read or written.
	 */
	private GJSSalesTip jsSalesTip;
	/**
	 * -1 delete, 1 update, 2 insert; any other non-null value only reads the row.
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

	public GJSSalesTip getJsSalesTip() {
		return jsSalesTip;
	}

	public void setJsSalesTip(GJSSalesTip jsSalesTip) {
		this.jsSalesTip = jsSalesTip;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	/**
	 * Runs its database work on the given connection; a SQLException is printed and rethrown,
	 * skipping respond.
	 */
	@SuppressWarnings("unchecked")
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsSalesTip != null) {
			// Tenant defaults to 1 when the tenant-no property is absent.
			jsSalesTip.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				// Unlike tenant-no, pos-cd is read with no fallback value.
				jsSalesTip.setPosCd(response.getProperty("pos-cd"));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);
		if (jsSalesTip != null && action != null) {
			jsSalesTip.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct;
					ct = response.getCache().getCacheTable(SalesTip.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					// Four key placeholders bound by setPrimaryKey from requestObj starting at
					// index 1, so their order has to match the key it binds.
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_inv_id = ? ";
					where += "  AND  sales_tip_id = ? ";
					ps = c.prepareStatement(sql + where);
					SalesTip requestObj = jsSalesTip.toSalesTip();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					SalesTip oldObj = null;
					if (r.next()) {
						oldObj = new SalesTip();
						ct.getResult(oldObj, r, 1);
					}
					// Released early so the delete below runs without an open cursor; the finally
					// block closes both again.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Reported true even if no row existed to delete.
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
					ct = response.getCache().getCacheTable(SalesTip.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_inv_id = ? ";
					where += "  AND  sales_tip_id = ? ";
					ps = c.prepareStatement(sql + where);
					SalesTip requestObj = jsSalesTip.toSalesTip();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					SalesTip oldObj = null;
					if (r.next()) {
						oldObj = new SalesTip();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// With a row found, action 1 updates and returns the updated tip, while action
					// 2 answers -exists; with no row, action 1 answers -doesNotExists and action 2
					// inserts.
					if (action == 1) {
						if (oldObj != null) {
							SalesTip newObj = (SalesTip) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) {
						if (oldObj == null) {
							SalesTip newObj = (SalesTip) ct.insert(c, requestObj, true);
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
		// Only reached without an exception, so the client gets exactly one answer per successful
		// call.
		response.respond(result);
	}

}

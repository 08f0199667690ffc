/*
 * Stores or removes one position of a sales tip from the request's JSON bean. Tenant is always
 * stamped from responder properties, and pos-cd and company-no are stamped too when is-planet is
 * false. The row is found by tenant_no, pos_cd, sales_inv_id, sales_tip_id and
 * sales_tip_position_id, then deleted, updated or inserted according to the action code. The
 * answer is a JSStoreResult passed to response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesTipPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesTipPosition;

public class GStoreJSSalesTipPosition extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Request payload; null skips the database and returns a result holding only the action.
	 */
	private GJSSalesTipPosition jsSalesTipPosition;
	/**
	 * -1 delete, 1 update, 2 insert; other non-null values read the row and change nothing.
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

	public GJSSalesTipPosition getJsSalesTipPosition() {
		return jsSalesTipPosition;
	}

	public void setJsSalesTipPosition(GJSSalesTipPosition jsSalesTipPosition) {
		this.jsSalesTipPosition = jsSalesTipPosition;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	/**
	 * A SQLException is printed and rethrown, so no result is sent and the caller handles the
	 * failure.
	 */
	@SuppressWarnings("unchecked")
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsSalesTipPosition != null) {
			jsSalesTipPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
			// In planet mode pos-cd and company number come from the request itself.
			if (!isPlanet) {
				jsSalesTipPosition.setPosCd(response.getProperty("pos-cd"));
				// company-no is stamped on the bean but is not one of the lookup key columns
				// below.
				jsSalesTipPosition.setCompanyNo(response.getIntProperty("company-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);
		if (jsSalesTipPosition != null && action != null) {
			jsSalesTipPosition.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct;
					ct = response.getCache().getCacheTable(SalesTipPosition.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					// Five placeholders filled by setPrimaryKey from index 1; the clause order and
					// the bound key must stay aligned.
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_inv_id = ? ";
					where += "  AND  sales_tip_id = ? ";
					where += "  AND  sales_tip_position_id = ? ";
					ps = c.prepareStatement(sql + where);
					SalesTipPosition requestObj = jsSalesTipPosition.toSalesTipPosition();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					SalesTipPosition oldObj = null;
					if (r.next()) {
						oldObj = new SalesTipPosition();
						ct.getResult(oldObj, r, 1);
					}
					// The lookup resources are closed before deleting; the finally block closes
					// them once more on every path.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Stored is true after a delete whether or not a row was found.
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
					ct = response.getCache().getCacheTable(SalesTipPosition.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_inv_id = ? ";
					where += "  AND  sales_tip_id = ? ";
					where += "  AND  sales_tip_position_id = ? ";
					ps = c.prepareStatement(sql + where);
					SalesTipPosition requestObj = jsSalesTipPosition.toSalesTipPosition();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					SalesTipPosition oldObj = null;
					if (r.next()) {
						oldObj = new SalesTipPosition();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// For example, action 1 on a position that has no row yields -doesNotExists
					// with stored unset, and action 2 on the same key inserts it.
					if (action == 1) {
						if (oldObj != null) {
							// The stored object sent back is the bean returned by update.
							SalesTipPosition newObj = (SalesTipPosition) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2) {
						if (oldObj == null) {
							SalesTipPosition newObj = (SalesTipPosition) ct.insert(c, requestObj, true);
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
		// Sent only on normal completion; an exception above bypasses it.
		response.respond(result);
	}

}

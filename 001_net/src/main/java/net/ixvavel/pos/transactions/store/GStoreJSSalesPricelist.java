/*
 * Creates, updates or deletes one sales pricelist row identified by five key columns: tenant,
 * company, department, market and sales_pricelist_id. The request bean is stamped with tenant and,
 * unless is-planet is true, company and department from the responder properties. The current row
 * is then fetched through the CacheTable for SalesPricelist, and the action code picks the step:
 * -1 deletes, 1 updates an existing row and 2 inserts a missing one. The result of that step is
 * returned through response.respond as a JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import java.sql.Connection;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesPricelist;

public class GStoreJSSalesPricelist extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private GJSSalesPricelist jsSalesPricelist;
	/**
	 * The branch switch in executeSql: a null value means no lookup and no write.
	 */
	private Integer action;
	private String sessionHash;

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}
	public GJSSalesPricelist getJsSalesPricelist() {
		return jsSalesPricelist;
	}

	public void setJsSalesPricelist(GJSSalesPricelist jsSalesPricelist) {
		this.jsSalesPricelist = jsSalesPricelist;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// Tenant defaults to 1 when the property is missing. In is-planet mode, company and
		// department are not touched, so the bean's own values reach the key lookup.
		boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
		if (this.jsSalesPricelist != null) {
		this.jsSalesPricelist.setTenantNo(response.getIntProperty("tenant-no", 1));
		if (!isPlanet) {this.jsSalesPricelist.setCompanyNo(response.getIntProperty("company-no", 1));
		this.jsSalesPricelist.setDepartmentNo(response.getIntProperty("department-no", 1));}
		}
		JSStoreResult result = new JSStoreResult();
		java.sql.PreparedStatement ps = null;
		java.sql.ResultSet r = null;
		result.setAction(this.action);
		if (this.jsSalesPricelist != null && this.action != null) {
			// Runs before the action test on any request that has both a bean and an action.
			this.jsSalesPricelist.stringToDouble();
			if (action.intValue() == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.SalesPricelist.class.getName());
				    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				    // This builds " where  tenant_no = ?  AND ... AND  sales_pricelist_id = ? "
				    // with five placeholders, adding " where " once and " AND " before each later
				    // clause.
				    String where = "";
							where += (where.equals("") ? " where " : " AND ") + " tenant_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " company_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " department_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " market_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_id = ? ";
					ps = c.prepareStatement(sql + where);
					de.mibetix.pos.beans.SalesPricelist requestObj = this.jsSalesPricelist.toSalesPricelist();
					int qp = 1;
					// The five placeholders are filled only by setPrimaryKey from index 1, so its
					// key order must match these columns.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.SalesPricelist oldObj = null;
					if (r.next()) {
						oldObj = new de.mibetix.pos.beans.SalesPricelist();
						ct.getResult(oldObj, r, 1);
					}
					// The statement and the result set are closed before the delete on the same
					// connection, and closed again in finally for paths that throw.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Set unconditionally, so a delete of a missing row also reports stored true.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// Only SQLExceptions are logged before they are rethrown; either way respond
					// is skipped.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			} else {
				// Codes other than -1 do the lookup. Only 1 and 2 write; any other code responds
				// with stored unset.
				try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.SalesPricelist.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
							where += (where.equals("") ? " where " : " AND ") + " tenant_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " company_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " department_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " market_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_id = ? ";
					ps = c.prepareStatement(sql + where);
					de.mibetix.pos.beans.SalesPricelist requestObj = this.jsSalesPricelist.toSalesPricelist();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.SalesPricelist oldObj = null;
					if (r.next()) {
						oldObj = new de.mibetix.pos.beans.SalesPricelist();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// An update requires an existing row; a missing row yields "-doesNotExists"
					// instead of stored true.
					if (this.action.intValue() == 1) {
						if (oldObj != null) {
							de.mibetix.pos.beans.SalesPricelist newObj = (de.mibetix.pos.beans.SalesPricelist) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							// Objekt existiert nicht
							result.setMessageCd("-doesNotExists");
						}
					} else if (this.action.intValue() == 2) {
						// An insert requires that the key is free; an existing row yields
						// "-exists".
						if (oldObj == null) {
							de.mibetix.pos.beans.SalesPricelist newObj = (de.mibetix.pos.beans.SalesPricelist) ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							// Objekt existiert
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
		// Reached on every path that does not throw, including a null bean or action, so exactly
		// one result is sent per successful call.
		response.respond(result);
	}
}

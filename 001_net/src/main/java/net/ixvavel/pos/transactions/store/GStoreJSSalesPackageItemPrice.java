/*
 * Creates, updates or deletes one sales package item price row, chosen by the request's action
 * code: -1 deletes, 1 updates an existing row and 2 inserts a new one. executeSql first copies
 * tenant, company and department from the responder properties onto the request bean. It then
 * reads the current row by its nine key columns through the CacheTable registered for
 * SalesPackageItemPrice. Whether that row exists decides what happens next, and every path that
 * does not throw ends by sending one JSStoreResult through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import java.sql.Connection;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesPackageItemPrice;

public class GStoreJSSalesPackageItemPrice extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private GJSSalesPackageItemPrice jsSalesPackageItemPrice;
	/**
	 * A null action skips all database work, and the response then carries only this null action.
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
	public GJSSalesPackageItemPrice getJsSalesPackageItemPrice() {
		return jsSalesPackageItemPrice;
	}

	public void setJsSalesPackageItemPrice(GJSSalesPackageItemPrice jsSalesPackageItemPrice) {
		this.jsSalesPackageItemPrice = jsSalesPackageItemPrice;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// Tenant is overwritten on any non-null bean, falling back to 1. Company and department
		// are overwritten only when is-planet is false; otherwise they keep whatever the request
		// bean held.
		boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
		if (this.jsSalesPackageItemPrice != null) {
		this.jsSalesPackageItemPrice.setTenantNo(response.getIntProperty("tenant-no", 1));
		if (!isPlanet) {this.jsSalesPackageItemPrice.setCompanyNo(response.getIntProperty("company-no", 1));
		this.jsSalesPackageItemPrice.setDepartmentNo(response.getIntProperty("department-no", 1));}
		}
		JSStoreResult result = new JSStoreResult();
		java.sql.PreparedStatement ps = null;
		java.sql.ResultSet r = null;
		// The action is set before the null checks, so it is echoed even when the bean or the
		// action is missing.
		result.setAction(this.action);
		if (this.jsSalesPackageItemPrice != null && this.action != null) {
			// This conversion runs for each request that reaches the database, before either
			// branch turns the bean into a SalesPackageItemPrice.
			this.jsSalesPackageItemPrice.stringToDouble();
			if (action.intValue() == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.SalesPackageItemPrice.class.getName());
				    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				    // The first clause appended gets " where " and every later one gets " AND ".
				    // The result is " where  tenant_no = ?  AND  company_no = ? ..." with nine
				    // placeholders in total.
				    String where = "";
							where += (where.equals("") ? " where " : " AND ") + " tenant_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " company_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " department_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " market_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " package_item_cd = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_id = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_instance_id = ? ";
							where += (where.equals("") ? " where " : " AND ") + " item_cd = ? ";
							where += (where.equals("") ? " where " : " AND ") + " item_profession_no = ? ";
					ps = c.prepareStatement(sql + where);
					de.mibetix.pos.beans.SalesPackageItemPrice requestObj = this.jsSalesPackageItemPrice.toSalesPackageItemPrice();
					int qp = 1;
					// setPrimaryKey is the only step that binds the nine placeholders, starting at
					// index qp = 1, so the column order above has to match the key order it binds.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.SalesPackageItemPrice oldObj = null;
					// Only the first matching row is copied into oldObj, with columns read from
					// result index 1.
					if (r.next()) {
						oldObj = new de.mibetix.pos.beans.SalesPackageItemPrice();
						ct.getResult(oldObj, r, 1);
					}
					// Both objects are released before the delete runs on the same connection. The
					// finally block closes them again on every path, including one that throws
					// before this point.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Stored is reported as true even when no row matched and nothing was deleted,
					// so a delete of a missing key looks like a success.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// Only SQLExceptions are printed before they are rethrown; other exceptions
					// pass through without printing. In both cases respond is never reached.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			} else {
				// Any action other than -1 lands here, and the lookup runs even for codes that
				// match neither 1 nor 2. For such codes the result leaves stored and the message
				// unset.
				try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.SalesPackageItemPrice.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
							where += (where.equals("") ? " where " : " AND ") + " tenant_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " company_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " department_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " market_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " package_item_cd = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_id = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_instance_id = ? ";
							where += (where.equals("") ? " where " : " AND ") + " item_cd = ? ";
							where += (where.equals("") ? " where " : " AND ") + " item_profession_no = ? ";
					ps = c.prepareStatement(sql + where);
					de.mibetix.pos.beans.SalesPackageItemPrice requestObj = this.jsSalesPackageItemPrice.toSalesPackageItemPrice();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.SalesPackageItemPrice oldObj = null;
					if (r.next()) {
						oldObj = new de.mibetix.pos.beans.SalesPackageItemPrice();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// An update needs an existing row; update receives both the request and the
					// stored object, and its return value becomes the stored object in the result.
					if (this.action.intValue() == 1) {
						if (oldObj != null) {
							de.mibetix.pos.beans.SalesPackageItemPrice newObj = (de.mibetix.pos.beans.SalesPackageItemPrice) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							// Objekt existiert nicht
							result.setMessageCd("-doesNotExists");
						}
					} else if (this.action.intValue() == 2) {
						// An insert goes ahead only when no row holds this key; a duplicate key
						// sets the message code "-exists" instead of raising a database error.
						if (oldObj == null) {
							de.mibetix.pos.beans.SalesPackageItemPrice newObj = (de.mibetix.pos.beans.SalesPackageItemPrice) ct.insert(c, requestObj, true);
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
		response.respond(result);
	}
}

/*
 * Creates, updates or deletes one sales package pricelist instance row, keyed on seven columns
 * from tenant to sales_pricelist_instance_id. The action code selects the operation: -1 deletes, 1
 * updates and 2 inserts. executeSql stamps tenant, and unless is-planet is set also company and
 * department, onto the request bean from the responder properties. It then looks up the stored row
 * through the CacheTable for SalesPackagePricelistInstance and uses that lookup to decide whether
 * the write may proceed. The outcome goes back in a JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import java.sql.Connection;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesPackagePricelistInstance;

public class GStoreJSSalesPackagePricelistInstance extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private GJSSalesPackagePricelistInstance jsSalesPackagePricelistInstance;
	/**
	 * When this is null, or the bean is null, executeSql skips the database and responds with a
	 * result that holds only the action.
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
	public GJSSalesPackagePricelistInstance getJsSalesPackagePricelistInstance() {
		return jsSalesPackagePricelistInstance;
	}

	public void setJsSalesPackagePricelistInstance(GJSSalesPackagePricelistInstance jsSalesPackagePricelistInstance) {
		this.jsSalesPackagePricelistInstance = jsSalesPackagePricelistInstance;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// With is-planet true, only the tenant is replaced, falling back to 1; company and
		// department keep the values the request bean carried.
		boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
		if (this.jsSalesPackagePricelistInstance != null) {
		this.jsSalesPackagePricelistInstance.setTenantNo(response.getIntProperty("tenant-no", 1));
		if (!isPlanet) {this.jsSalesPackagePricelistInstance.setCompanyNo(response.getIntProperty("company-no", 1));
		this.jsSalesPackagePricelistInstance.setDepartmentNo(response.getIntProperty("department-no", 1));}
		}
		JSStoreResult result = new JSStoreResult();
		java.sql.PreparedStatement ps = null;
		java.sql.ResultSet r = null;
		result.setAction(this.action);
		if (this.jsSalesPackagePricelistInstance != null && this.action != null) {
			// This is called on every request that reaches the database, ahead of the action
			// branches and the bean conversion.
			this.jsSalesPackagePricelistInstance.stringToDouble();
			if (action.intValue() == -1) {
				try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.SalesPackagePricelistInstance.class.getName());
				    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
				    // Seven clauses are joined here; the first gets " where " and the others get "
				    // AND ". For example, the first two give " where  tenant_no = ?  AND
				    // company_no = ? ".
				    String where = "";
							where += (where.equals("") ? " where " : " AND ") + " tenant_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " company_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " department_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " market_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " package_item_cd = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_id = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_instance_id = ? ";
					ps = c.prepareStatement(sql + where);
					de.mibetix.pos.beans.SalesPackagePricelistInstance requestObj = this.jsSalesPackagePricelistInstance.toSalesPackagePricelistInstance();
					int qp = 1;
					// No other code binds the seven placeholders, so setPrimaryKey must fill them
					// in this same column order, beginning at parameter 1.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.SalesPackagePricelistInstance oldObj = null;
					// If several rows matched, only the first would be read; its columns are
					// copied from index 1.
					if (r.next()) {
						oldObj = new de.mibetix.pos.beans.SalesPackagePricelistInstance();
						ct.getResult(oldObj, r, 1);
					}
					// The lookup resources are freed before the delete; the finally block repeats
					// the closes so that an exception thrown earlier still releases them.
					close(ps);
					close(r);
					if (oldObj != null) {
						ct.delete(c, oldObj);
					}
					// Success is reported whether or not a row existed, so deleting an unknown key
					// returns stored true.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// A SQLException is printed and rethrown, so no result is sent for a failed
					// statement. Other exception types propagate unprinted.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			} else {
				// Update, insert and any unrecognised code share this lookup. An unrecognised code
				// reads the row but writes nothing and leaves stored unset.
				try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.SalesPackagePricelistInstance.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
							where += (where.equals("") ? " where " : " AND ") + " tenant_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " company_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " department_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " market_no = ? ";
							where += (where.equals("") ? " where " : " AND ") + " package_item_cd = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_id = ? ";
							where += (where.equals("") ? " where " : " AND ") + " sales_pricelist_instance_id = ? ";
					ps = c.prepareStatement(sql + where);
					de.mibetix.pos.beans.SalesPackagePricelistInstance requestObj = this.jsSalesPackagePricelistInstance.toSalesPackagePricelistInstance();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.SalesPackagePricelistInstance oldObj = null;
					if (r.next()) {
						oldObj = new de.mibetix.pos.beans.SalesPackagePricelistInstance();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// Update is refused with "-doesNotExists" when the key is absent; otherwise
					// the object returned by update is sent back.
					if (this.action.intValue() == 1) {
						if (oldObj != null) {
							de.mibetix.pos.beans.SalesPackagePricelistInstance newObj = (de.mibetix.pos.beans.SalesPackagePricelistInstance) ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							// Objekt existiert nicht
							result.setMessageCd("-doesNotExists");
						}
					} else if (this.action.intValue() == 2) {
						// Insert is refused with "-exists" when the key is already present;
						// otherwise the inserted object is returned to the caller.
						if (oldObj == null) {
							de.mibetix.pos.beans.SalesPackagePricelistInstance newObj = (de.mibetix.pos.beans.SalesPackagePricelistInstance) ct.insert(c, requestObj, true);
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

/*
 * Handles one store request for a sales pricelist instance. The caller sets a JSON bean and an
 * action code, then executeSql copies the tenant onto the bean from responder properties, and also
 * company and department unless is-planet is set. It loads the existing row by its six-column key
 * through the cached table mapping. It then deletes that row (action -1), updates it (1) or
 * inserts a new one (2). The outcome goes back through response.respond as a JSStoreResult holding
 * the action, a stored flag, the stored object or a message code.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SalesPricelistInstance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesPricelistInstance;

public class GStoreJSSalesPricelistInstance extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Request payload; when null, executeSql does no database work and answers with only the
	 * action set.
	 */
	private GJSSalesPricelistInstance jsSalesPricelistInstance;
	/**
	 * Action code: -1 deletes, 1 updates an existing row, 2 inserts a new one; any other non-null
	 * value reads the row but changes nothing and leaves stored unset.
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

	public GJSSalesPricelistInstance getJsSalesPricelistInstance() {
		return jsSalesPricelistInstance;
	}

	public void setJsSalesPricelistInstance(GJSSalesPricelistInstance jsSalesPricelistInstance) {
		this.jsSalesPricelistInstance = jsSalesPricelistInstance;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	/**
	 * Works on the supplied connection; a SQLException is printed and rethrown, so respond is
	 * never reached and the caller receives the failure instead of a result.
	 */
	@SuppressWarnings("unchecked")
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// In planet mode only the tenant is forced from the responder; company and department keep
		// whatever the request carried.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsSalesPricelistInstance != null) {
			// A missing property falls back to 1, so a request without tenant-no is stored under
			// tenant 1.
			jsSalesPricelistInstance.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsSalesPricelistInstance.setCompanyNo(response.getIntProperty("company-no", 1));
				jsSalesPricelistInstance.setDepartmentNo(response.getIntProperty("department-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(action);
		// If the bean or the action is null, the result carries only the action and is sent
		// unchanged.
		if (jsSalesPricelistInstance != null && action != null) {
			jsSalesPricelistInstance.stringToDouble();
			if (action == -1) {
				try {
					CacheTable ct;
            		ct = response.getCache().getCacheTable(SalesPricelistInstance.class.getName());
            		// The cache table's column list drives both this select and the later
            		// getResult mapping, which starts reading at column 1.
            		String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
            		// Six placeholders that setPrimaryKey fills from requestObj starting at index
            		// qp; adding or reordering a key column means keeping this clause and the
            		// bound key in the same order.
            		String where = "";
            		where += "  where  tenant_no = ? ";
            		where += "  AND  company_no = ? ";
            		where += "  AND  department_no = ? ";
            		where += "  AND  market_no = ? ";
            		where += "  AND  sales_pricelist_id = ? ";
            		where += "  AND  sales_pricelist_instance_id = ? ";
            		ps = c.prepareStatement(sql + where);
            		SalesPricelistInstance requestObj = jsSalesPricelistInstance.toSalesPricelistInstance();
            		int qp = 1;
            		ct.setPrimaryKey(ps, qp, requestObj);
            		r = ps.executeQuery();
            		SalesPricelistInstance oldObj = null;
            		if (r.next()) {
            			oldObj = new SalesPricelistInstance();
            			ct.getResult(oldObj, r, 1);
            		}
            		// Statement and result set are released before the write so they are not held
            		// open during the delete; the finally block closes them again on every exit
            		// path.
            		close(ps);
            		close(r);
            		if (oldObj != null) {
            			ct.delete(c, oldObj);
            		}
            		// Set even when no row matched, so action -1 reports stored true whenever no
            		// SQL error occurs.
            		result.setStored(new Boolean(true));
            	} catch (SQLException ex) {
            		ex.printStackTrace();
            		throw ex;
            	} finally {
            		close(r);
            		close(ps);
            	}
			} else {
				// Update and insert share this lookup, and whether a row was found decides if the
				// chosen action may go ahead.
				try {
					CacheTable ct;
            		ct = response.getCache().getCacheTable(SalesPricelistInstance.class.getName());
            		String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
            		String where = "";
            		where += "  where  tenant_no = ? ";
            		where += "  AND  company_no = ? ";
            		where += "  AND  department_no = ? ";
            		where += "  AND  market_no = ? ";
            		where += "  AND  sales_pricelist_id = ? ";
            		where += "  AND  sales_pricelist_instance_id = ? ";
            		ps = c.prepareStatement(sql + where);
            		SalesPricelistInstance requestObj = jsSalesPricelistInstance.toSalesPricelistInstance();
            		int qp = 1;
            		ct.setPrimaryKey(ps, qp, requestObj);
            		r = ps.executeQuery();
            		SalesPricelistInstance oldObj = null;
            		if (r.next()) {
            			oldObj = new SalesPricelistInstance();
            			ct.getResult(oldObj, r, 1);
            		}
            		close(ps);
            		close(r);
            		if (action == 1) {
            			if (oldObj != null) {
            				// The bean returned by update, not requestObj, is what the client gets
            				// back as the stored object.
            				SalesPricelistInstance newObj = (SalesPricelistInstance) ct.update(c, requestObj, oldObj);
	            			result.setStoredObject(newObj);
	            			result.setStored(new Boolean(true));
            			} else {
            				// Updating a key that has no row writes nothing and answers with this
            				// code while stored stays unset.
            				result.setMessageCd("-doesNotExists");
            			}
            		} else if (action == 2) {
            			// Insert only happens when the key is free; for example, action 2 on a key
            			// that already has a row answers with -exists and writes nothing.
            			if (oldObj == null) {
            				SalesPricelistInstance newObj = (SalesPricelistInstance) ct.insert(c, requestObj, true);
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
		// Reached only when no exception was thrown; each such path answers exactly once here.
		response.respond(result);
	}

}

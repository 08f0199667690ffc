/*
 * Handles one JSON store request for a CustomerBusinessunitContract row, choosing delete, update
 * or insert from the action code. Before anything else, executeSql fills the bean's tenant and,
 * unless the is-planet property is true, its company, department and business unit numbers from
 * the responder's properties. The bean is then converted with toCustomerBusinessunitContract and
 * its key selects any existing row. That lookup runs through the CacheTable registered for this
 * class. Whether a row is found decides which write runs, and a JSStoreResult is sent on each path
 * that does not throw.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CustomerBusinessunitContract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCustomerBusinessunitContract;

public class GStoreJSCustomerBusinessunitContract extends
		AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Request payload. When it or the action is null, the result is sent with only the action set
	 * and no table is read.
	 */
	private GJSCustomerBusinessunitContract jsCustomerBusinessunitContract;

	private Integer action;

	private String sessionHash;

	@Override()
	public boolean requiresSession() {
		return true;
	}

	@Override()
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override()
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSCustomerBusinessunitContract getJsCustomerBusinessunitContract() {
		return jsCustomerBusinessunitContract;
	}

	public void setJsCustomerBusinessunitContract(
			GJSCustomerBusinessunitContract jsCustomerBusinessunitContract) {
		this.jsCustomerBusinessunitContract = jsCustomerBusinessunitContract;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override()
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsCustomerBusinessunitContract != null) {
			jsCustomerBusinessunitContract.setTenantNo(response.getIntProperty(
					"tenant-no", 1));
			// When is-planet is false, the company, department and business unit numbers from the
			// request are replaced by the responder's values, each defaulting to 1. When it is
			// true, the client's values are kept. Example: is-planet false and no company-no
			// property gives company number 1.
			if (!isPlanet) {
				jsCustomerBusinessunitContract.setCompanyNo(response.getIntProperty(
						"company-no", 1));
				jsCustomerBusinessunitContract.setDepartmentNo(response.getIntProperty(
						"department-no", 1));
				jsCustomerBusinessunitContract.setBusinessunitNo(response.getIntProperty(
						"businessunit-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;

		result.setAction(this.action);
		if ((this.jsCustomerBusinessunitContract == null)
				|| (this.action == null)) {
			response.respond(result);
			return;
		}

		this.jsCustomerBusinessunitContract.stringToDouble();
		if (this.action.intValue() == -1) {
			try {

				CacheTable ct = response.getCache().getCacheTable(
						CustomerBusinessunitContract.class.getName());
				String sql = "select "
						+ ct.getColumnList(null) + " from " + ct.getTableName();
				// Six placeholders make up the key. qp starts at 1 and setPrimaryKey binds them
				// from requestObj.
				String where = "";
				where += "  where  tenant_no = ? ";
				where += "  AND  contact_no = ? ";
				where += "  AND  company_no = ? ";
				where += "  AND  department_no = ? ";
				where += "  AND  customer_no = ? ";
				where += "  AND  customer_contract_no = ? ";
				ps = c.prepareStatement(sql + where);
				CustomerBusinessunitContract requestObj = this.jsCustomerBusinessunitContract
						.toCustomerBusinessunitContract();
				int qp = 1;
				ct.setPrimaryKey(ps, qp, requestObj);
				r = ps.executeQuery();
				CustomerBusinessunitContract oldObj = null;
				// Only the first matching row is read into oldObj; null means no row exists for
				// the key.
				if (r.next()) {
					oldObj = new CustomerBusinessunitContract();
					ct.getResult(oldObj, r, 1);
				}
				// Released before delete so the select is not held open during the write; the
				// finally block closes them again for the error path.
				close(ps);
				close(r);
				if (oldObj != null) {
					ct.delete(c, oldObj);
				}
				// Reported as stored whether or not a row was found to delete.
				result.setStored(new Boolean(true));
			} catch (SQLException ex) {
				// Printed and rethrown, so respond is skipped and the caller gets the exception.
				ex.printStackTrace();
				throw ex;
			} finally {
				close(r);
				close(ps);
			}
			response.respond(result);
			return;
		}

		try {

			CacheTable ct = response.getCache().getCacheTable(
					CustomerBusinessunitContract.class.getName());
			String sql = "select "
					+ ct.getColumnList(null) + " from " + ct.getTableName();
			String where = "";
			where += "  where  tenant_no = ? ";
			where += "  AND  contact_no = ? ";
			where += "  AND  company_no = ? ";
			where += "  AND  department_no = ? ";
			where += "  AND  customer_no = ? ";
			where += "  AND  customer_contract_no = ? ";
			ps = c.prepareStatement(sql + where);
			CustomerBusinessunitContract requestObj = this.jsCustomerBusinessunitContract
					.toCustomerBusinessunitContract();
			int qp = 1;
			ct.setPrimaryKey(ps, qp, requestObj);
			r = ps.executeQuery();
			CustomerBusinessunitContract oldObj = null;
			if (r.next()) {
				oldObj = new CustomerBusinessunitContract();
				ct.getResult(oldObj, r, 1);
			}
			close(ps);
			close(r);
			// Example: action 1 with a matching contract row updates it and returns the new object
			// with stored true. With no row, messageCd is "-doesNotExists" and nothing is written.
			if (this.action.intValue() == 1) {
				if (oldObj != null) {
					CustomerBusinessunitContract newObj = (CustomerBusinessunitContract) ct
							.update(c, requestObj, oldObj);
					result.setStoredObject(newObj);
					result.setStored(new Boolean(true));
				} else {
					result.setMessageCd("-doesNotExists");
				}
			} else if (this.action.intValue() == 2) {
				// Action 2 inserts only when no row exists; a taken key sets messageCd to
				// "-exists". Other action values skip both branches and send the result unchanged.
				if (oldObj == null) {
					CustomerBusinessunitContract newObj = (CustomerBusinessunitContract) ct
							.insert(c, requestObj, true);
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
		// Reached after update, insert or an unknown action; the delete branch has already
		// responded and returned.
		response.respond(result);
	}

}

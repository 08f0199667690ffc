/*
 * Inserts, updates or deletes one customer remark type row from a JSON request, picking the
 * operation by the action code: -1 deletes, 1 updates and 2 inserts. executeSql sets the tenant
 * number on the incoming bean and, unless the responder reports planet mode, the POS code; no
 * company number is set here. The current row is looked up by tenant, POS code and remark type id
 * through the cached table description. Its presence or absence decides whether the requested
 * write runs or a message code is returned. The JSStoreResult is sent through response.respond at
 * the end unless an exception is thrown before it.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CustomerRemarkType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCustomerRemarkType;

@SuppressWarnings("PMD.BooleanGetMethodName")
public class GStoreJSCustomerRemarkType extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	/**
	 * Incoming remark type bean; when null, the method responds with only the action filled in.
	 */
	private GJSCustomerRemarkType jsCustomerRemarkType;
	/**
	 * Codes other than -1, 1 and 2 still run the select but leave the result without stored flag
	 * or message.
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
	
	public GJSCustomerRemarkType getJsCustomerRemarkType() {
		return jsCustomerRemarkType;
	}
	
	public void setJsCustomerRemarkType(GJSCustomerRemarkType jsCustomerRemarkType) {
		this.jsCustomerRemarkType = jsCustomerRemarkType;
	}
	
	public Integer getAction() {
		return action;
	}
	
	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection conn) throws Exception {

		// The tenant defaults to 1; in planet mode the POS code used in the key comes from the
		// request itself.
		boolean isPlanet     = response.getProperty("is-planet", false);
		if (jsCustomerRemarkType != null) {
		jsCustomerRemarkType.setTenantNo(response.getIntProperty("tenant-no", 1));

		if (!isPlanet)  {
			jsCustomerRemarkType.setPosCd(response.getProperty("pos-cd"));
		}
		}
		

		JSStoreResult result = new JSStoreResult();

		CustomerRemarkType oldObj = null;
		CustomerRemarkType newObj = null;

		PreparedStatement ps = null;
		CacheTable ct = null;

		ResultSet rs = null;
		
		// Set before the null checks, so every answer carries the requested action.
		result.setAction(action);


		if (jsCustomerRemarkType != null && action != null) {
			// Called before toCustomerRemarkType, so the bean converted below sees its effect.
			jsCustomerRemarkType.stringToDouble();

			if (action.intValue() == -1) // delete
			{

				try {

					ct = response.getCache().getCacheTable(de.mibetix.pos.beans.CustomerRemarkType.class.getName());

					String select = "select ";
					select += ct.getColumnList(null);
					select += " from " + ct.getTableName();

					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  customer_remark_type_id = ? ";
					// setPrimaryKey binds tenant, POS code and type id from index 1, so the
					// placeholder order here must follow the key order it writes.
					select += where;

					ps = conn.prepareStatement(select);
					de.mibetix.pos.beans.CustomerRemarkType request = jsCustomerRemarkType.toCustomerRemarkType();

					int n = 1;

					ct.setPrimaryKey(ps, n, request);

					rs = ps.executeQuery();

					oldObj = null;

					if (rs.next()) {
						oldObj = new de.mibetix.pos.beans.CustomerRemarkType();
						n = 1;
						ct.getResult(oldObj, rs, n);

					}

					// The lookup statement and result set are closed before the delete; the
					// finally block closes them again on failure.
					close(ps);
					close(rs);

					if (oldObj != null) {

						ct.delete(conn, oldObj);

					}

					// Stored is set even when no type matched, so removing a nonexistent remark
					// type reports success.
					result.setStored(new Boolean(true));

				}
				catch (SQLException ex) {

					// Logged and rethrown, leaving the caller to handle it with no response sent;
					// other exceptions escape without this log.
					ex.printStackTrace();

					throw ex;
				}
				finally {
					close(rs);
					close(ps);

				}

			}

			else {

				try {

					ct = response.getCache().getCacheTable(de.mibetix.pos.beans.CustomerRemarkType.class.getName());

					String select = "select ";
					select += ct.getColumnList(null);
					select += " from " + ct.getTableName();

					String where = "";

					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  customer_remark_type_id = ? ";
					select += where;

					ps = conn.prepareStatement(select);
					de.mibetix.pos.beans.CustomerRemarkType request = jsCustomerRemarkType.toCustomerRemarkType();

					int n = 1;

					ct.setPrimaryKey(ps, n, request);

					rs = ps.executeQuery();

					oldObj = null;

					if (rs.next()) {
						oldObj = new de.mibetix.pos.beans.CustomerRemarkType();
						n = 1;
						ct.getResult(oldObj, rs, n);

					}

					close(ps);
					close(rs);

					// Example: action 1 for an unknown type id yields "-doesNotExists"; action 2
					// for an existing id yields "-exists" with nothing written.
					if (action.intValue() == 1) // update
					{
						if (oldObj != null) {

							// update takes the request together with the loaded row, and its
							// returned object is sent to the client.
							newObj = (de.mibetix.pos.beans.CustomerRemarkType) ct.update(conn, request, oldObj);

							result.setStoredObject(newObj);

							result.setStored(new Boolean(true));

						}
						else {

							result.setMessageCd("-doesNotExists");

						}

					}

					else if (action.intValue() == 2) { // insert
						if (oldObj == null) {

							// The client receives insert's returned object as the stored object,
							// not the request bean.
							newObj = (de.mibetix.pos.beans.CustomerRemarkType) ct.insert(conn, request, true);

							result.setStoredObject(newObj);

							result.setStored(new Boolean(true));

						}
						else {

							result.setMessageCd("-exists");

						}
					}
				}
				catch (SQLException ex) {

					ex.printStackTrace();

					throw ex;
				}
				finally {
					close(rs);
					close(ps);

				}

			}

		}

		response.respond(result);
	}

}

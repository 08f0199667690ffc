/*
 * Stores one purchase order position for a session-bound JSON request, picking delete, update or
 * insert from the action field. executeSql first writes the tenant number onto the bean from the
 * responder's properties, and outside planet mode also the pos code, company and department. It
 * then converts the bean to a DPurchaseOrderPosition and looks up the current row by key through
 * the cached table description. Whether a row was found decides if the write goes ahead. A
 * JSStoreResult with the action, any stored object and any message code goes back through the
 * responder unless an exception escapes first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DPurchaseOrderPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDPurchaseOrderPosition;

/**
 * 
 * SqlTransaction class GStoreJSDPurchaseOrderPosition.
 * 
 * 
 */
public class GStoreJSDPurchaseOrderPosition extends
		AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Request payload; when null, all database work is skipped and a result holding only the
	 * action is still sent.
	 */
	private GJSDPurchaseOrderPosition jsDPurchaseOrderPosition;
	/**
	 * -1 deletes, 1 updates and 2 inserts; any other non-null value runs the lookup but writes
	 * nothing and leaves the result unmarked as stored.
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

	public GJSDPurchaseOrderPosition getJsDPurchaseOrderPosition() {
		return this.jsDPurchaseOrderPosition;
	}

	public void setJsDPurchaseOrderPosition(
			GJSDPurchaseOrderPosition jsDPurchaseOrderPosition) {
		this.jsDPurchaseOrderPosition = jsDPurchaseOrderPosition;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c)
			throws Exception {
		// In planet mode only the tenant number is taken from the responder, and the pos code,
		// company and department sent with the bean are kept.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDPurchaseOrderPosition != null) {
		// These responder properties overwrite whatever the client sent for the same fields; 1 is
		// passed as the default number.
		jsDPurchaseOrderPosition.setTenantNo(response.getIntProperty(
				"tenant-no", 1));
		if (!isPlanet) {

		jsDPurchaseOrderPosition.setPosCd(response.getProperty("pos-cd"));
		jsDPurchaseOrderPosition.setCompanyNo(response.getIntProperty(
				"company-no", 1));
		jsDPurchaseOrderPosition.setDepartmentNo(response.getIntProperty(
				"department-no", 1));
		}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// The action is echoed even when nothing is done, so the reply always names the requested
		// action.
		result.setAction(this.action);

		if (this.jsDPurchaseOrderPosition != null && this.action != null) {
			// Runs on the bean for every action, delete included, before it is converted below.
			this.jsDPurchaseOrderPosition.stringToDouble();

			if (this.action == -1) {

				try {
					CacheTable ct = response.getCache().getCacheTable(
							DPurchaseOrderPosition.class.getName());

					String sql = "select " + ct.getColumnList(null)
							+ " from " + ct.getTableName();
					// Placeholders are filled by setPrimaryKey starting at index 1, so this column
					// order must match the order in which it binds the key.
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_order_id = ? ";
					where += "  AND  purchase_order_position_id = ? ";
					ps = c.prepareStatement(sql + where);

					DPurchaseOrderPosition requestObj = jsDPurchaseOrderPosition.toDPurchaseOrderPosition();

					int qp = 1;

					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					DPurchaseOrderPosition oldObj = null;

					// Only the first matching row is read into oldObj.
					if (r.next()) {
						oldObj = new DPurchaseOrderPosition();
						ct.getResult(oldObj, r, 1);
					}

					// The lookup is closed before the write; the finally block closes again for
					// paths where an exception skipped this.
					close(ps);
					close(r);

					if (oldObj != null) {

						ct.delete(c, oldObj);
					}

					// Success is reported even when no row matched, so deleting a missing position
					// is not an error.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// Logged and rethrown, so respond at the end is never reached for a failed
					// statement.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			} else {
				try {
					CacheTable ct = response.getCache().getCacheTable(
							DPurchaseOrderPosition.class.getName());

					String sql = "select " + ct.getColumnList(null)
							+ " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  purchase_order_id = ? ";
					where += "  AND  purchase_order_position_id = ? ";
					ps = c.prepareStatement(sql + where);

					DPurchaseOrderPosition requestObj = jsDPurchaseOrderPosition.toDPurchaseOrderPosition();

					int qp = 1;

					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					DPurchaseOrderPosition oldObj = null;

					if (r.next()) {
						oldObj = new DPurchaseOrderPosition();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// Example: action 1 with no stored row gives message "-doesNotExists" and
					// stored stays unset; action 2 against an existing row gives "-exists".
					if (this.action == 1) {
						// update
						if (oldObj != null) {

							// Update gets both the requested and the stored object, and its return
							// value is what the client receives as the stored object.
							DPurchaseOrderPosition newObj = (DPurchaseOrderPosition) ct.update(
									c, requestObj, oldObj);

							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (this.action == 2) {
						// insert
						if (oldObj == null) {

							DPurchaseOrderPosition newObj = (DPurchaseOrderPosition) ct.insert(c,
									requestObj, true);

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

		response.respond(result);

	}

}

/*
 * Stores one work record of a sales delivery note position for a session-bound JSON request,
 * selecting delete, update or insert by the action field. executeSql puts the tenant number onto
 * the bean from the responder, and outside planet mode also the pos code and company. It converts
 * the bean to a DSalesDlnPosWorkRecord, then reads the current row with a six-column key that
 * includes company_no. The presence or absence of that row gates the write. Finally a
 * JSStoreResult is sent through the responder with the action, any stored object and any message
 * code.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DSalesDlnPosWorkRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDSalesDlnPosWorkRecord;

/**
 * 
 * SqlTransaction class GStoreJSDSalesDlnPosWorkRecord.
 * 
 * 
 */
public class GStoreJSDSalesDlnPosWorkRecord extends
		AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means nothing is read or written, yet a result with the action is still sent.
	 */
	private GJSDSalesDlnPosWorkRecord jsDSalesDlnPosWorkRecord;
	/**
	 * -1 deletes, 1 updates, 2 inserts; any other value only runs the lookup.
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

	public GJSDSalesDlnPosWorkRecord getJsDSalesDlnPosWorkRecord() {
		return this.jsDSalesDlnPosWorkRecord;
	}

	public void setJsDSalesDlnPosWorkRecord(
			GJSDSalesDlnPosWorkRecord jsDSalesDlnPosWorkRecord) {
		this.jsDSalesDlnPosWorkRecord = jsDSalesDlnPosWorkRecord;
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
		// Planet mode keeps the client's pos code and company, which then feed the lookup key
		// below.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDSalesDlnPosWorkRecord != null) {
		jsDSalesDlnPosWorkRecord.setTenantNo(response.getIntProperty(
				"tenant-no", 1));
		if (!isPlanet) {

		jsDSalesDlnPosWorkRecord.setPosCd(response.getProperty("pos-cd"));
		// Company is the last property applied here; unlike the other store transactions, no
		// department is set.
		jsDSalesDlnPosWorkRecord.setCompanyNo(response.getIntProperty(
				"company-no", 1));
		}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(this.action);

		// Both a bean and an action are needed; otherwise the result carries only the action.
		if (this.jsDSalesDlnPosWorkRecord != null && this.action != null) {
			this.jsDSalesDlnPosWorkRecord.stringToDouble();

			if (this.action == -1) {

				try {
					CacheTable ct = response.getCache().getCacheTable(
							DSalesDlnPosWorkRecord.class.getName());

					String sql = "select " + ct.getColumnList(null)
							+ " from " + ct.getTableName();
					// Six placeholders, company_no among them, so setPrimaryKey starting at index
					// 1 must bind the key in this order.
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_dln_id = ? ";
					where += "  AND  sales_dln_position_id = ? ";
					where += "  AND  sales_dln_pos_rec_id = ? ";
					where += "  AND  company_no = ? ";
					ps = c.prepareStatement(sql + where);

					DSalesDlnPosWorkRecord requestObj = jsDSalesDlnPosWorkRecord.toDSalesDlnPosWorkRecord();

					int qp = 1;

					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					DSalesDlnPosWorkRecord oldObj = null;

					// Only the first matching row is read; oldObj stays null when none matches.
					if (r.next()) {
						oldObj = new DSalesDlnPosWorkRecord();
						ct.getResult(oldObj, r, 1);
					}

					// The lookup is closed before the delete runs; finally closes again if an
					// exception cut this path short.
					close(ps);
					close(r);

					if (oldObj != null) {

						ct.delete(c, oldObj);
					}

					// Reports success even when no row was found to delete.
					result.setStored(new Boolean(true));
				} catch (SQLException ex) {
					// Logged and rethrown, so respond below is skipped and the caller sees the
					// exception instead of a result.
					ex.printStackTrace();
					throw ex;
				} finally {
					close(r);
					close(ps);
				}
			} else {
				try {
					CacheTable ct = response.getCache().getCacheTable(
							DSalesDlnPosWorkRecord.class.getName());

					String sql = "select " + ct.getColumnList(null)
							+ " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  sales_dln_id = ? ";
					where += "  AND  sales_dln_position_id = ? ";
					where += "  AND  sales_dln_pos_rec_id = ? ";
					where += "  AND  company_no = ? ";
					ps = c.prepareStatement(sql + where);

					DSalesDlnPosWorkRecord requestObj = jsDSalesDlnPosWorkRecord.toDSalesDlnPosWorkRecord();

					int qp = 1;

					ct.setPrimaryKey(ps, qp, requestObj);

					r = ps.executeQuery();

					DSalesDlnPosWorkRecord oldObj = null;

					if (r.next()) {
						oldObj = new DSalesDlnPosWorkRecord();
						ct.getResult(oldObj, r, 1);
					}

					close(ps);
					close(r);

					// Example: action 1 with a stored row updates it and returns the new object;
					// action 1 without one sets "-doesNotExists"; action 2 with an existing row
					// sets "-exists".
					if (this.action == 1) {
						// update
						if (oldObj != null) {

							// Update receives the requested and the stored object, and its return
							// value is what the client gets back.
							DSalesDlnPosWorkRecord newObj = (DSalesDlnPosWorkRecord) ct.update(
									c, requestObj, oldObj);

							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (this.action == 2) {
						// insert
						if (oldObj == null) {

							// Insert runs only when the key lookup found no row.
							DSalesDlnPosWorkRecord newObj = (DSalesDlnPosWorkRecord) ct.insert(c,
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

/*
 * Creates, updates or deletes a single customer treatment group row according to an action code
 * and sends back a JSStoreResult. executeSql first overwrites tenant, company and, unless
 * is-planet is set, pos code on the incoming bean from responder properties. It then selects the
 * existing row by a five-column key. The three write operations share that lookup, and each result
 * is passed to the responder unless an exception escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CustomerTreatmentGroupsV2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCustomerTreatmentGroupsV2;

public class GStoreJSCustomerTreatmentGroupsV2 extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Bean to store; a null value makes executeSql skip the database and respond with only the
	 * action.
	 */
	private GJSCustomerTreatmentGroupsV2 jsCustomerTreatmentGroupsV2;

	/**
	 * -1 deletes, 1 updates, 2 inserts; null skips the database, and other values do the lookup
	 * but no write, leaving stored and the message code unset.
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

	public GJSCustomerTreatmentGroupsV2 getJsCustomerTreatmentGroupsV2() {
		return jsCustomerTreatmentGroupsV2;
	}

	public void setJsCustomerTreatmentGroupsV2(GJSCustomerTreatmentGroupsV2 jsCustomerTreatmentGroupsV2) {
		this.jsCustomerTreatmentGroupsV2 = jsCustomerTreatmentGroupsV2;
	}

    public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection conn) throws Exception {

		// Tenant defaults to 1 and is always replaced; pos code and company number, the latter
		// also defaulting to 1, are replaced only when is-planet is false.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsCustomerTreatmentGroupsV2 != null) {
			jsCustomerTreatmentGroupsV2.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsCustomerTreatmentGroupsV2.setPosCd(response.getProperty("pos-cd"));
				jsCustomerTreatmentGroupsV2.setCompanyNo(response.getIntProperty("company-no", 1));
			}
		}
		
		JSStoreResult result = new JSStoreResult();

		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		result.setAction(action);
		
		if (jsCustomerTreatmentGroupsV2 != null && action != null) {
			
			jsCustomerTreatmentGroupsV2.stringToDouble();
			
				// Delete branch: reads the current row and removes it only if the lookup found
				// one.
				if (action.intValue() == -1) {
					try {
						CacheTable cacheTable = response.getCache().getCacheTable(CustomerTreatmentGroupsV2.class.getName());
						String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();

						String whereClause = "";
						
						whereClause += "  where  tenant_no = ? ";
						whereClause += "  AND  pos_cd = ? ";
						whereClause += "  AND  treatment_id = ? ";
						whereClause += "  AND  treatment_group_id = ? ";
						whereClause += "  AND  customer_treatment_group_id = ? ";
						
						// The five placeholders are bound by setPrimaryKey starting at parameter
						// 1, so these columns must appear in the same order as the table's key
						// fields.
						pStmt = conn.prepareStatement(sql + whereClause);
				
						CustomerTreatmentGroupsV2 customerTreatmentGroupsV2 = jsCustomerTreatmentGroupsV2.toCustomerTreatmentGroupsV2();
						
						int ix1 = 1;
						cacheTable.setPrimaryKey(pStmt, ix1, customerTreatmentGroupsV2);
						rs = pStmt.executeQuery();
		
						CustomerTreatmentGroupsV2 oldCustomerTreatmentGroupsV2 = null;
						if (rs.next()) {
							oldCustomerTreatmentGroupsV2 = new CustomerTreatmentGroupsV2();
							cacheTable.getResult(oldCustomerTreatmentGroupsV2, rs, 1);
						}
						// Released early so the write below runs without the lookup still open;
						// the finally block repeats the close for exception paths.
						this.close(pStmt);
						this.close(rs);
						
						if (oldCustomerTreatmentGroupsV2 != null) {
							cacheTable.delete(conn, oldCustomerTreatmentGroupsV2);
						}
	
						// Set to true whether or not a row was deleted, so a missing row is not an
						// error here.
						result.setStored(new Boolean(true));
					} catch (SQLException e) {
						// SQLException is logged and rethrown, which skips the respond call; other
						// exceptions propagate without the log.
						e.printStackTrace();
						throw e;
					} finally {
						this.close(rs);
						this.close(pStmt);
					}
				} else {
					try {
						CacheTable cacheTable = response.getCache().getCacheTable(CustomerTreatmentGroupsV2.class.getName());
						String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
						
						String whereClause = "";
						whereClause += "  where  tenant_no = ? ";
						whereClause += "  AND  pos_cd = ? ";
						whereClause += "  AND  treatment_id = ? ";
						whereClause += "  AND  treatment_group_id = ? ";
						whereClause += "  AND  customer_treatment_group_id = ? ";
	
						pStmt = conn.prepareStatement(sql + whereClause);

						CustomerTreatmentGroupsV2 customerTreatmentGroupsV2 = jsCustomerTreatmentGroupsV2.toCustomerTreatmentGroupsV2();
	
						int ix1 = 1;
						cacheTable.setPrimaryKey(pStmt, ix1, customerTreatmentGroupsV2);
						rs = pStmt.executeQuery();
			
						CustomerTreatmentGroupsV2 oldCustomerTreatmentGroupsV2 = null;
						if (rs.next()) {
							oldCustomerTreatmentGroupsV2 = new CustomerTreatmentGroupsV2();
							cacheTable.getResult(oldCustomerTreatmentGroupsV2, rs, 1);
						}
						this.close(pStmt);
						this.close(rs);
						
						// Update branch: requires the looked-up row and replaces it with the
						// converted bean, returning the table's result as the stored object;
						// without a row, the result gets -doesNotExists.
						if (action.intValue() == 1) {
							if (oldCustomerTreatmentGroupsV2 != null) {
								CustomerTreatmentGroupsV2 newCustomerTreatmentGroupsV2 = (CustomerTreatmentGroupsV2) cacheTable.update(conn, customerTreatmentGroupsV2, oldCustomerTreatmentGroupsV2);
								result.setStoredObject(newCustomerTreatmentGroupsV2);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-doesNotExists");
							}
						} else if (action.intValue() == 2) {
							// Insert branch: allowed only for an unused key; otherwise -exists is
							// reported and nothing is written.
							if (oldCustomerTreatmentGroupsV2 == null) {
								CustomerTreatmentGroupsV2 newCustomerTreatmentGroupsV2 = (CustomerTreatmentGroupsV2) cacheTable.insert(conn, customerTreatmentGroupsV2, true);
								result.setStoredObject(newCustomerTreatmentGroupsV2);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-exists");
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
						throw e;
					} finally {
						this.close(rs);
						this.close(pStmt);
					}
				}
		}
		// Runs for every request that did not throw, including those skipped by the null checks.
		response.respond(result);
	}

}

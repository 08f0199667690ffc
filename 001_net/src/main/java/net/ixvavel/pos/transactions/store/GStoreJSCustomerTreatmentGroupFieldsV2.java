/*
 * Applies one keyed write to a customer treatment group field row and reports the outcome in a
 * JSStoreResult. The caller sets the bean and an action code, then executeSql stamps the tenant,
 * and unless is-planet is set the pos code, onto the bean. It converts the bean to the row type
 * and looks the row up by its six-column key through the CacheTable. Action -1 deletes any match,
 * 1 updates an existing row and 2 inserts a new one. The result goes to the responder whenever no
 * exception is thrown.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.CustomerTreatmentGroupFieldsV2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCustomerTreatmentGroupFieldsV2;

public class GStoreJSCustomerTreatmentGroupFieldsV2 extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Row data for the write, set through its setter before executeSql runs; when null, executeSql
	 * does no database work and responds with only the action echoed back.
	 */
	private GJSCustomerTreatmentGroupFieldsV2 jsCustomerTreatmentGroupFieldsV2;

	/**
	 * Operation code: -1 delete, 1 update, 2 insert. Null skips all database work; any other value
	 * still runs the lookup but then neither writes nor sets stored or a message code.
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

	public GJSCustomerTreatmentGroupFieldsV2 getJsCustomerTreatmentGroupFieldsV2() {
		return jsCustomerTreatmentGroupFieldsV2;
	}

	public void setJsCustomerTreatmentGroupFieldsV2(GJSCustomerTreatmentGroupFieldsV2 jsCustomerTreatmentGroupFieldsV2) {
		this.jsCustomerTreatmentGroupFieldsV2 = jsCustomerTreatmentGroupFieldsV2;
	}

    public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection conn) throws Exception {

		// Tenant always comes from the responder, defaulting to 1, so a value sent with the bean
		// is overwritten; with is-planet true the bean keeps its own pos code instead of taking
		// pos-cd.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsCustomerTreatmentGroupFieldsV2 != null) {
			jsCustomerTreatmentGroupFieldsV2.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsCustomerTreatmentGroupFieldsV2.setPosCd(response.getProperty("pos-cd"));
			}
		}
		
		JSStoreResult result = new JSStoreResult();

		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		// The action is echoed before the checks, so a skipped request still reports what was
		// asked.
		result.setAction(action);
		
		if (jsCustomerTreatmentGroupFieldsV2 != null && action != null) {
			
			jsCustomerTreatmentGroupFieldsV2.stringToDouble();
			
				if (action.intValue() == -1) {
					try {
						CacheTable cacheTable = response.getCache().getCacheTable(CustomerTreatmentGroupFieldsV2.class.getName());
						String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();

						String whereClause = "";
						
						whereClause += "  where  tenant_no = ? ";
						whereClause += "  AND  pos_cd = ? ";
						whereClause += "  AND  treatment_id = ? ";
						whereClause += "  AND  treatment_group_id = ? ";
						whereClause += "  AND  customer_treatment_group_id = ? ";
						whereClause += "  AND  treatment_group_field_id = ? ";
						
						// setPrimaryKey fills the six placeholders from parameter 1 with the key
						// of the converted bean, so the column order here has to line up with the
						// order in which the table binds its key.
						pStmt = conn.prepareStatement(sql + whereClause);
				
						CustomerTreatmentGroupFieldsV2 customerTreatmentGroupFieldsV2 = jsCustomerTreatmentGroupFieldsV2.toCustomerTreatmentGroupFieldsV2();
						
						int ix1 = 1;
						cacheTable.setPrimaryKey(pStmt, ix1, customerTreatmentGroupFieldsV2);
						rs = pStmt.executeQuery();
		
						CustomerTreatmentGroupFieldsV2 oldCustomerTreatmentGroupFieldsV2 = null;
						// At most the first matching row is read; when none matches, the old bean
						// stays null.
						if (rs.next()) {
							oldCustomerTreatmentGroupFieldsV2 = new CustomerTreatmentGroupFieldsV2();
							cacheTable.getResult(oldCustomerTreatmentGroupFieldsV2, rs, 1);
						}
						// Statement and result set are released before the delete; the finally
						// block closes them again on the path where an exception skips this line.
						this.close(pStmt);
						this.close(rs);
						
						if (oldCustomerTreatmentGroupFieldsV2 != null) {
							cacheTable.delete(conn, oldCustomerTreatmentGroupFieldsV2);
						}
	
						// Reported as stored even when no row matched, so deleting an absent row
						// counts as success.
						result.setStored(new Boolean(true));
					} catch (SQLException e) {
						// Only SQLException is printed here; rethrowing it skips the respond call
						// below, so the caller sees the failure instead of a result.
						e.printStackTrace();
						throw e;
					} finally {
						this.close(rs);
						this.close(pStmt);
					}
				} else {
					try {
						CacheTable cacheTable = response.getCache().getCacheTable(CustomerTreatmentGroupFieldsV2.class.getName());
						String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
						
						String whereClause = "";
						whereClause += "  where  tenant_no = ? ";
						whereClause += "  AND  pos_cd = ? ";
						whereClause += "  AND  treatment_id = ? ";
						whereClause += "  AND  treatment_group_id = ? ";
						whereClause += "  AND  customer_treatment_group_id = ? ";
						whereClause += "  AND  treatment_group_field_id = ? ";
	
						pStmt = conn.prepareStatement(sql + whereClause);

						CustomerTreatmentGroupFieldsV2 customerTreatmentGroupFieldsV2 = jsCustomerTreatmentGroupFieldsV2.toCustomerTreatmentGroupFieldsV2();
	
						int ix1 = 1;
						cacheTable.setPrimaryKey(pStmt, ix1, customerTreatmentGroupFieldsV2);
						rs = pStmt.executeQuery();
			
						CustomerTreatmentGroupFieldsV2 oldCustomerTreatmentGroupFieldsV2 = null;
						if (rs.next()) {
							oldCustomerTreatmentGroupFieldsV2 = new CustomerTreatmentGroupFieldsV2();
							cacheTable.getResult(oldCustomerTreatmentGroupFieldsV2, rs, 1);
						}
						this.close(pStmt);
						this.close(rs);
						
						// Update needs an existing row and hands both the new and the old bean to
						// the table; when the row is missing, the result gets -doesNotExists and
						// stored stays unset.
						if (action.intValue() == 1) {
							if (oldCustomerTreatmentGroupFieldsV2 != null) {
								CustomerTreatmentGroupFieldsV2 newCustomerTreatmentGroupFieldsV2 = (CustomerTreatmentGroupFieldsV2) cacheTable.update(conn, customerTreatmentGroupFieldsV2, oldCustomerTreatmentGroupFieldsV2);
								result.setStoredObject(newCustomerTreatmentGroupFieldsV2);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-doesNotExists");
							}
						} else if (action.intValue() == 2) {
							// Insert runs only when the lookup found nothing; an existing key
							// yields -exists, so action 2 does not overwrite a stored row.
							if (oldCustomerTreatmentGroupFieldsV2 == null) {
								CustomerTreatmentGroupFieldsV2 newCustomerTreatmentGroupFieldsV2 = (CustomerTreatmentGroupFieldsV2) cacheTable.insert(conn, customerTreatmentGroupFieldsV2, true);
								result.setStoredObject(newCustomerTreatmentGroupFieldsV2);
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
		// Also reached when the bean or the action is null, answering with the echoed action
		// alone.
		response.respond(result);
	}

}

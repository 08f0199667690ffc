/*
 * Stores, updates or deletes one purchase delivery note row keyed by tenant, pos code and
 * purchase_dln_id, and replies with a JSStoreResult. Before any database work, executeSql copies
 * tenant and, unless is-planet is true, pos code, company, department and business unit from
 * responder properties onto the bean. Each path looks up the current row by key and then chooses
 * the write from the action code.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DPurchaseDln;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDPurchaseDln;

public class GStoreJSDPurchaseDln extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Purchase delivery note to store; when null, executeSql responds with only the action set.
	 */
	private GJSDPurchaseDln jsDPurchaseDln;

	/**
	 * -1 delete, 1 update, 2 insert; other non-null values look up the row but write nothing.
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

	public GJSDPurchaseDln getJsDPurchaseDln() {
		return jsDPurchaseDln;
	}

	public void setJsDPurchaseDln(GJSDPurchaseDln jsDPurchaseDln) {
		this.jsDPurchaseDln = jsDPurchaseDln;
	}

    public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection conn) throws Exception {

		// Tenant is always overwritten, defaulting to 1; the four organisational fields, numbers
		// defaulting to 1, are overwritten only when is-planet is false, so planet requests keep
		// the values sent with the bean.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDPurchaseDln != null) {
			jsDPurchaseDln.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsDPurchaseDln.setPosCd(response.getProperty("pos-cd"));
				jsDPurchaseDln.setCompanyNo(response.getIntProperty("company-no", 1));
				jsDPurchaseDln.setDepartmentNo(response.getIntProperty("department-no", 1));
				jsDPurchaseDln.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
			}
		}
		
		JSStoreResult result = new JSStoreResult();

		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		result.setAction(action);
		
		if (jsDPurchaseDln != null && action != null) {
			
			jsDPurchaseDln.stringToDouble();
			
				if (action.intValue() == -1) {
					try {
						CacheTable cacheTable = response.getCache().getCacheTable(DPurchaseDln.class.getName());
						String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();

						String whereClause = "";
						
						whereClause += "  where  tenant_no = ? ";
						whereClause += "  AND  pos_cd = ? ";
						whereClause += "  AND  purchase_dln_id = ? ";
						
						// setPrimaryKey binds the three placeholders from parameter 1, so their
						// order must match the table's key order.
						pStmt = conn.prepareStatement(sql + whereClause);
				
						DPurchaseDln dPurchaseDln = jsDPurchaseDln.toDPurchaseDln();
						
						int ix1 = 1;
						cacheTable.setPrimaryKey(pStmt, ix1, dPurchaseDln);
						rs = pStmt.executeQuery();
		
						DPurchaseDln oldDPurchaseDln = null;
						if (rs.next()) {
							oldDPurchaseDln = new DPurchaseDln();
							cacheTable.getResult(oldDPurchaseDln, rs, 1);
						}
						// Closed before the delete; the finally block closes again if an exception
						// was thrown first.
						this.close(pStmt);
						this.close(rs);
						
						if (oldDPurchaseDln != null) {
							cacheTable.delete(conn, oldDPurchaseDln);
						}
	
						// Success is reported even when no row existed to delete.
						result.setStored(new Boolean(true));
					} catch (SQLException e) {
						// Rethrowing skips the respond call, so a failed SQL operation produces no
						// result object.
						e.printStackTrace();
						throw e;
					} finally {
						this.close(rs);
						this.close(pStmt);
					}
				} else {
					try {
						CacheTable cacheTable = response.getCache().getCacheTable(DPurchaseDln.class.getName());
						String sql = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
						
						String whereClause = "";
						whereClause += "  where  tenant_no = ? ";
						whereClause += "  AND  pos_cd = ? ";
						whereClause += "  AND  purchase_dln_id = ? ";
	
						pStmt = conn.prepareStatement(sql + whereClause);

						DPurchaseDln dPurchaseDln = jsDPurchaseDln.toDPurchaseDln();
	
						int ix1 = 1;
						cacheTable.setPrimaryKey(pStmt, ix1, dPurchaseDln);
						rs = pStmt.executeQuery();
			
						DPurchaseDln oldDPurchaseDln = null;
						if (rs.next()) {
							oldDPurchaseDln = new DPurchaseDln();
							cacheTable.getResult(oldDPurchaseDln, rs, 1);
						}
						this.close(pStmt);
						this.close(rs);
						
						// Update requires the looked-up row; a missing row yields -doesNotExists
						// with stored unset.
						if (action.intValue() == 1) {
							if (oldDPurchaseDln != null) {
								DPurchaseDln newDPurchaseDln = (DPurchaseDln) cacheTable.update(conn, dPurchaseDln, oldDPurchaseDln);
								result.setStoredObject(newDPurchaseDln);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-doesNotExists");
							}
						} else if (action.intValue() == 2) {
							// Insert only when the key is free; otherwise -exists is reported and
							// the stored row is left as it was.
							if (oldDPurchaseDln == null) {
								DPurchaseDln newDPurchaseDln = (DPurchaseDln) cacheTable.insert(conn, dPurchaseDln, true);
								result.setStoredObject(newDPurchaseDln);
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
		// Sends the result for every request that did not throw, including skipped ones.
		response.respond(result);
	}

}

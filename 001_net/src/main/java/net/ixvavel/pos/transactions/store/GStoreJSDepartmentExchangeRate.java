/*
 * Handles a write request for one DepartmentExchangeRate record and returns the outcome as a
 * JSStoreResult. executeSql always overwrites the tenant number from response properties. Outside
 * planet mode it also overwrites the company and department numbers. The row is located by a
 * six-column key that includes both currency codes and valid_from. Depending on the action code
 * and whether that row exists, the record is deleted, updated or inserted. The result reaches
 * response.respond unless an exception stops the method earlier.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DepartmentExchangeRate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDepartmentExchangeRate;

public class GStoreJSDepartmentExchangeRate extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Rate data sent by the client; null skips all SQL and yields a reply holding only the action.
     */
    private GJSDepartmentExchangeRate jsDepartmentExchangeRate;

    /**
     * Action code: -1 delete, 1 update, 2 insert; null does nothing, and other values stop after
     * the select.
     */
    private Integer action;

    private String sessionHash;

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public GJSDepartmentExchangeRate getJsDepartmentExchangeRate() {
        return this.jsDepartmentExchangeRate;
    }

    public void setJsDepartmentExchangeRate(GJSDepartmentExchangeRate jsDepartmentExchangeRate) {
        this.jsDepartmentExchangeRate = jsDepartmentExchangeRate;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    /*
     * action -1 deletes, 1 updates and 2 inserts the record identified by the primary key.
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    	// Absent property means false; planet callers keep their own company and department
    	// numbers in the key.
    	boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsDepartmentExchangeRate != null) {
            // The tenant-no property, or 1 when it is missing, replaces the tenant number sent by
            // the client.
            this.jsDepartmentExchangeRate.setTenantNo(response.getIntProperty("tenant-no", 1));
            if (!isPlanet) {
                this.jsDepartmentExchangeRate.setCompanyNo(response.getIntProperty("company-no", 1));
                this.jsDepartmentExchangeRate.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }

        JSStoreResult result = new JSStoreResult();

        java.sql.PreparedStatement ps = null;
        java.sql.ResultSet r = null;

        // Placed before the checks, so the reply always tells which action was asked for.
        result.setAction(this.action);

        if (this.jsDepartmentExchangeRate != null && this.action != null) {

            // Applied on every database path before the bean becomes a DepartmentExchangeRate.
            jsDepartmentExchangeRate.stringToDouble();
            if (this.action == -1) {

                try {
                    // Table metadata for DepartmentExchangeRate, found in the response's cache
                    // under the class name.
                    CacheTable ct = response.getCache().getCacheTable(DepartmentExchangeRate.class.getName());

                    // select ... from ...
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // where ...
                    String where = "";

            		where += "  where  tenant_no = ? ";
            		where += "  AND  company_no = ? ";
            		where += "  AND  department_no = ? ";
            		where += "  AND  currency_cd = ? ";
            		where += "  AND  to_currency_cd = ? ";
            		where += "  AND  valid_from = ? ";

                    // select ...
                    ps = c.prepareStatement(sql + where);
                    DepartmentExchangeRate requestObj = jsDepartmentExchangeRate.toDepartmentExchangeRate();
                    int qp = 1;
                    // Six placeholders are filled by ct.setPrimaryKey from index 1; their order in
                    // the where clause must match the order of its binding, including valid_from
                    // last.
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    DepartmentExchangeRate oldObj = null;

                    // At most the first matching rate is copied into a new entity, from result
                    // column 1.
                    if (r.next()) {
                        oldObj = new DepartmentExchangeRate();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Released before the delete; the finally block repeats the close for
                    // exceptions.
                    close(ps);
                    close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Stored is true whether or not the rate existed.
                    result.setStored(new Boolean(true));

                } catch (SQLException ex) {
                    // The SQLException is printed and rethrown, so no reply is sent; other
                    // exception types pass through unprinted.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(DepartmentExchangeRate.class.getName());

                    // select ... from ...
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // where ...
                    String where = "";

            		where += "  where  tenant_no = ? ";
            		where += "  AND  company_no = ? ";
            		where += "  AND  department_no = ? ";
            		where += "  AND  currency_cd = ? ";
            		where += "  AND  to_currency_cd = ? ";
            		where += "  AND  valid_from = ? ";

                    // select ...
                    ps = c.prepareStatement(sql + where);
                    DepartmentExchangeRate requestObj = jsDepartmentExchangeRate.toDepartmentExchangeRate();
                    int qp = 1;
                    // Because valid_from and both currency codes are part of the key, an update
                    // cannot move a rate to a new date: the lookup uses the new date.
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    DepartmentExchangeRate oldObj = null;

                    if (r.next()) {
                        oldObj = new DepartmentExchangeRate();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);

                    // Example: action 1 with a valid_from for which no rate exists gives
                    // "-doesNotExists", while action 2 with that same valid_from inserts a new
                    // rate next to the older ones.
                    if (this.action == 1) {
                        // update
                        if (oldObj != null) {
                            // Receives the request and the current row; the returned rate is sent
                            // back as the stored object.
                            DepartmentExchangeRate newObj = (DepartmentExchangeRate) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }

                    } else if (this.action == 2) {
                        // new
                        if (oldObj == null) {
                            // Only for a free key; an existing rate with the same currencies and
                            // date instead yields "-exists".
                            DepartmentExchangeRate newObj = (DepartmentExchangeRate) ct.insert(c, requestObj, true);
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
        // Reached on every path that throws nothing, including null payloads and unknown actions.
        response.respond(result);
        return;
    }

}

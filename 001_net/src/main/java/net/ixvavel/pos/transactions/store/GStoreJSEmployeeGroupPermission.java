/*
 * Stores one employee-group permission row sent by a client, as an insert, update or delete chosen
 * by the action field. The JSON layer fills the bean, action and session hash through the setters.
 * executeSql then overwrites tenant and company from the responder properties, looks up the
 * existing row by its four key columns, and writes through the CacheTable registered for
 * EmployeeGroupPermission. Every path that does not throw ends by sending one JSStoreResult
 * through the responder, carrying the action, a stored flag, and the stored object or a message
 * code.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EmployeeGroupPermission;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEmployeeGroupPermission;

public class GStoreJSEmployeeGroupPermission extends AbstractJsonSqlTransaction {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Client-supplied row. Its key fields pick the existing row, and for insert or update its
     * values become the stored row. executeSql overwrites its tenant number, and outside planet
     * mode its company number, before any of it is read.
     */
    private GJSEmployeeGroupPermission jsEmployeeGroupPermission;
    
    /**
     * Selects the write. When it is null, or the bean is null, executeSql skips the database and
     * responds with a result holding only this action.
     */
    private Integer action;

    private String sessionHash;

    /** Creates a new instance of GStoreJSEmployeeGroupPermission */
    public GStoreJSEmployeeGroupPermission() {
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash0) {
        this.sessionHash = sessionHash0;
    }

    public GJSEmployeeGroupPermission getJsEmployeeGroupPermission() {
        return jsEmployeeGroupPermission;
    }

    public void setJsEmployeeGroupPermission(
            GJSEmployeeGroupPermission jsEmployeeGroupPermission0) {
        this.jsEmployeeGroupPermission = jsEmployeeGroupPermission0;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    @Override
    public void executeSql(Session session, IResponder response, 
                           Connection c) throws Exception {
        
        // Planet mode comes from the responder properties and defaults to false, so without that
        // property the company number is forced as well.
        boolean isPlanet = response.getProperty("is-planet", false);
        
        // Tenant is always forced from the responder properties, defaulting to 1.
        if (jsEmployeeGroupPermission != null) {
        jsEmployeeGroupPermission.setTenantNo(response.getIntProperty("tenant-no", 1));
        
        if (!isPlanet) {

            // Whatever company the client sent is replaced here, default 1; in planet mode the
            // client's company number is kept as sent and becomes part of the lookup key.
            jsEmployeeGroupPermission.setCompanyNo(response.getIntProperty("company-no", 1)); 

        }
        }

        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        // Set before the guard so the response echoes the action even when nothing is stored.
        result.setAction(action);

        if (this.jsEmployeeGroupPermission != null && this.action != null) {
            // Runs after the tenant and company overrides and before toEmployeeGroupPermission, so
            // the bean built for the lookup carries both overrides.
            jsEmployeeGroupPermission.stringToDouble();
            
            // action: -1 = delete, 1 = update, 2 = insert
            if (this.action == -1) {
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            EmployeeGroupPermission.class.getName());
                    // Selects every mapped column, so a found row can be read back into a complete
                    // bean by getResult and handed to delete.
                    String sql = "select " + ct.getColumnList(null) + " from " +
                            ct.getTableName();
                    // The four placeholders must match, in count and order, the key values that
                    // setPrimaryKey binds from the bean.
                    String where = "";
                    
                    where += " where " + " tenant_no = ? "; 
                    where += " AND " + " company_no = ? "; 
                    where += " AND " + " employee_group_cd = ? "; 
                    where += " AND " + " permission_cd = ? "; 

                    ps = c.prepareStatement(sql += where);
                    EmployeeGroupPermission requestObj =
                            jsEmployeeGroupPermission.toEmployeeGroupPermission();

                    // Index of the first placeholder, passed to setPrimaryKey as its starting
                    // position.
                    int qp = 1;
                     
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EmployeeGroupPermission oldObj = null;
                    // Only the first matching row is read; any further rows are ignored.
                    if (r.next()) {
                        oldObj = new EmployeeGroupPermission();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Statement and result set are closed before the write; the finally block
                    // closes them again on every path, including one where an exception leaves
                    // them open.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // A missing row is not an error for delete: stored is still reported true, so
                    // repeating the same delete gives the same answer.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    // Logged and rethrown, so response.respond is never reached and the caller
                    // gets the exception instead of a JSStoreResult.
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            EmployeeGroupPermission.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " +
                            ct.getTableName();
                    String where = "";
                    
                    where += " where " + " tenant_no = ? "; 
                    where += " AND " + " company_no = ? "; 
                    where += " AND " + " employee_group_cd = ? "; 
                    where += " AND " + " permission_cd = ? "; 

                    ps = c.prepareStatement(sql += where);
                     
                    EmployeeGroupPermission requestObj =
                            jsEmployeeGroupPermission.toEmployeeGroupPermission();

                    int qp = 1;
                     
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EmployeeGroupPermission oldObj = null;
                    if (r.next()) {
                        oldObj = new EmployeeGroupPermission();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);
                    // One lookup serves both writes: update needs the row to exist, insert needs
                    // it absent. Any other action value, such as 0, runs the lookup but stores
                    // nothing and responds without stored set.
                    if (this.action == 1) {
                        if (oldObj != null) {
                            // update receives both the request bean and the row just read; the
                            // bean it returns is sent back as the stored object.
                            EmployeeGroupPermission newObj =
                                    (EmployeeGroupPermission) ct.update(c, 
                                                                        requestObj, 
                                                                        oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // Updating a missing key leaves stored unset and reports this message
                            // code instead.
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action == 2) {
                        if (oldObj == null) {
                            EmployeeGroupPermission newObj =
                                    (EmployeeGroupPermission) ct.insert(c, 
                                                                        requestObj, 
                                                                        true);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // Inserting an existing key is refused with this code rather than
                            // overwriting the row.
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
        // Reached on every path that does not throw, including the null-bean and null-action
        // cases.
        response.respond(result);
    }
}

/*
 * Stores one row linking an employee group to a POS drawer, as an insert, update or delete picked
 * by the action field. After the JSON layer sets the bean and action, executeSql replaces tenant,
 * and outside planet mode also company and POS code, with responder properties. It then finds the
 * current row by five key columns through the CacheTable for EmployeeGroupPosDrawer and performs
 * the write. A JSStoreResult describing the outcome is sent through the responder unless an
 * SQLException escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EmployeeGroupPosDrawer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEmployeeGroupPosDrawer;

public class GStoreJSEmployeeGroupPosDrawer extends AbstractJsonSqlTransaction {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Incoming row. Tenant, company and POS code are overwritten in executeSql before the bean is
     * converted, so only employee group and drawer number of the key stay as the client sent them
     * outside planet mode.
     */
    private GJSEmployeeGroupPosDrawer jsEmployeeGroupPosDrawer;
    
    /**
     * Null here, or a null bean, means no database access: the response then carries only this
     * action.
     */
    private Integer action;

    private String sessionHash;

    /** Creates a new instance of GStoreJSEmployeeGroupPosDrawer */
    public GStoreJSEmployeeGroupPosDrawer() {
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

    public GJSEmployeeGroupPosDrawer getJsEmployeeGroupPosDrawer() {
        return jsEmployeeGroupPosDrawer;
    }

    public void setJsEmployeeGroupPosDrawer(
            GJSEmployeeGroupPosDrawer jsEmployeeGroupPosDrawer0) {
        this.jsEmployeeGroupPosDrawer = jsEmployeeGroupPosDrawer0;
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
        
        // Defaults to false, so the company and POS overrides below apply unless the property is
        // set.
        boolean isPlanet = response.getProperty("is-planet", false);
        
        if (jsEmployeeGroupPosDrawer != null) {
        jsEmployeeGroupPosDrawer.setTenantNo(response.getIntProperty("tenant-no", 1));
        
        if (!isPlanet) {

            jsEmployeeGroupPosDrawer.setCompanyNo(response.getIntProperty("company-no", 1)); 
            // The POS code is part of the key, so outside planet mode a row can only be addressed
            // for the POS code given by the responder. Unlike the numeric properties, it is read
            // without a default.
            jsEmployeeGroupPosDrawer.setPosCd(response.getProperty("pos-cd")); 

        }
        }

        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        // Echoed back in every response, whether or not a write happens.
        result.setAction(action);

        if (this.jsEmployeeGroupPosDrawer != null && this.action != null) {
            // Called once per request, after the property overrides and before
            // toEmployeeGroupPosDrawer builds the bean used for lookup and write.
            jsEmployeeGroupPosDrawer.stringToDouble();
            
            // action: -1 = delete, 1 = update, 2 = insert
            if (this.action == -1) {
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            EmployeeGroupPosDrawer.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " +
                            ct.getTableName();
                    // Five placeholders, in the order tenant, company, group, POS code, drawer;
                    // setPrimaryKey must bind the key values from the bean in this same order.
                    String where = "";
                    
                    where += " where " + " tenant_no = ? "; 
                    where += " AND " + " company_no = ? "; 
                    where += " AND " + " employee_group_cd = ? "; 
                    where += " AND " + " pos_cd = ? "; 
                    where += " AND " + " drawer_no = ? "; 

                    ps = c.prepareStatement(sql += where);
                    EmployeeGroupPosDrawer requestObj =
                            jsEmployeeGroupPosDrawer.toEmployeeGroupPosDrawer();

                    // Starting parameter index handed to setPrimaryKey.
                    int qp = 1;
                     
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EmployeeGroupPosDrawer oldObj = null;
                    // The first matching row, if any, is loaded in full from column 1 onward; any
                    // later rows are not read.
                    if (r.next()) {
                        oldObj = new EmployeeGroupPosDrawer();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Closed before delete runs; closing again in finally covers the exception
                    // paths.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Reported as stored even when no row matched, so deleting an absent row looks
                    // the same to the caller as deleting a present one.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    // Rethrown after logging; no JSStoreResult is sent for this request.
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            EmployeeGroupPosDrawer.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " +
                            ct.getTableName();
                    String where = "";
                    
                    where += " where " + " tenant_no = ? "; 
                    where += " AND " + " company_no = ? "; 
                    where += " AND " + " employee_group_cd = ? "; 
                    where += " AND " + " pos_cd = ? "; 
                    where += " AND " + " drawer_no = ? "; 

                    ps = c.prepareStatement(sql += where);
                     
                    EmployeeGroupPosDrawer requestObj =
                            jsEmployeeGroupPosDrawer.toEmployeeGroupPosDrawer();

                    int qp = 1;
                     
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EmployeeGroupPosDrawer oldObj = null;
                    if (r.next()) {
                        oldObj = new EmployeeGroupPosDrawer();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);
                    // An action other than 1 or 2 passes the lookup but matches neither branch,
                    // leaving stored unset in the response.
                    if (this.action == 1) {
                        if (oldObj != null) {
                            // The existing row is passed alongside the request bean, and the
                            // returned bean becomes the stored object in the response.
                            EmployeeGroupPosDrawer newObj =
                                    (EmployeeGroupPosDrawer) ct.update(c, requestObj, 
                                                                       oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // Update requires an existing row; otherwise this code is returned and
                            // nothing is written.
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action == 2) {
                        if (oldObj == null) {
                            EmployeeGroupPosDrawer newObj =
                                    (EmployeeGroupPosDrawer) ct.insert(c, requestObj, 
                                                               true);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // Insert requires the key to be free; an existing row yields this code
                            // and stays untouched.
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
        // Sends the single response for this request on every path that does not throw.
        response.respond(result);
    }
}

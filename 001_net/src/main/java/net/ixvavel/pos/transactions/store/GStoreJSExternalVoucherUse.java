/*
 * Records one use of an external voucher, inserted, updated or deleted according to the action
 * field. executeSql first overwrites tenant, and outside planet mode also POS code, company,
 * department and business unit, from the responder properties. It then looks up the stored row by
 * tenant, POS code and use id through the CacheTable registered for ExternalVoucherUse. It writes
 * accordingly and answers with one JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.ExternalVoucherUse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSExternalVoucherUse;

public class GStoreJSExternalVoucherUse extends AbstractJsonSqlTransaction {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Voucher use as sent by the client. Of its key, only the use id always comes from the client;
     * tenant is always overridden, and POS code is overridden outside planet mode.
     */
    private GJSExternalVoucherUse jsExternalVoucherUse;
    
    /**
     * Null, or a null bean, skips all SQL, and the response contains just this action.
     */
    private Integer action;

    private String sessionHash;

    /** Creates a new instance of GStoreJSExternalVoucherUse */
    public GStoreJSExternalVoucherUse() {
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

    public GJSExternalVoucherUse getJsExternalVoucherUse() {
        return jsExternalVoucherUse;
    }

    public void setJsExternalVoucherUse(
            GJSExternalVoucherUse jsExternalVoucherUse0) {
        this.jsExternalVoucherUse = jsExternalVoucherUse0;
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
        
        // Missing property means false, so by default all four location fields below are forced.
        boolean isPlanet = response.getProperty("is-planet", false);
        
        if (jsExternalVoucherUse != null) {
        jsExternalVoucherUse.setTenantNo(response.getIntProperty("tenant-no", 1));
        
        if (!isPlanet) {

            // POS code is a key column here, so this override decides which row is found. Company,
            // department and business unit are forced too, but only affect the values written, not
            // the lookup.
            jsExternalVoucherUse.setPosCd(response.getProperty("pos-cd")); 
            jsExternalVoucherUse.setCompanyNo(response.getIntProperty("company-no", 1)); 
            jsExternalVoucherUse.setDepartmentNo(response.getIntProperty("department-no", 1)); 
            jsExternalVoucherUse.setBusinessunitNo(response.getIntProperty("businessunit-no", 1)); 

        }
        }

        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        // Copied into the result up front so every response names the requested action.
        result.setAction(action);

        if (this.jsExternalVoucherUse != null && this.action != null) {
            // Ordered after the overrides and before toExternalVoucherUse, so the converted bean
            // reflects the responder-supplied values.
            jsExternalVoucherUse.stringToDouble();
            
            // action: -1 = delete, 1 = update, 2 = insert
            if (this.action == -1) {
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            ExternalVoucherUse.class.getName()
                    );
                    String sql = "select " + ct.getColumnList(null) + " from " +
                            ct.getTableName();
                    // Three placeholders in the order tenant, POS code, use id; their count and
                    // order must agree with what setPrimaryKey binds from the bean.
                    String where = "";
                    
                    where += " where " + " tenant_no = ? "; 
                    where += " AND " + " pos_cd = ? "; 
                    where += " AND " + " external_voucher_use_id = ? "; 

                    ps = c.prepareStatement(sql += where);
                    ExternalVoucherUse requestObj =
                            jsExternalVoucherUse.toExternalVoucherUse();

                    // First placeholder position, given to setPrimaryKey.
                    int qp = 1;
                     
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    ExternalVoucherUse oldObj = null;
                    // If a row matches, it is read into a fresh bean starting at column 1; only
                    // the first row is considered.
                    if (r.next()) {
                        oldObj = new ExternalVoucherUse();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Released before the delete; finally repeats the closes so they also happen
                    // when an exception is thrown earlier.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Delete always reports success once the lookup succeeds, whether or not a row
                    // was removed.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    // Printed and rethrown, so the request ends with the exception and respond is
                    // skipped.
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            ExternalVoucherUse.class.getName()
                    );
                    String sql = "select " + ct.getColumnList(null) + " from " +
                            ct.getTableName();
                    String where = "";
                    
                    where += " where " + " tenant_no = ? "; 
                    where += " AND " + " pos_cd = ? "; 
                    where += " AND " + " external_voucher_use_id = ? "; 

                    ps = c.prepareStatement(sql += where);
                     
                    ExternalVoucherUse requestObj =
                            jsExternalVoucherUse.toExternalVoucherUse();

                    int qp = 1;
                     
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    ExternalVoucherUse oldObj = null;
                    if (r.next()) {
                        oldObj = new ExternalVoucherUse();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);
                    // Actions other than 1 and 2 (and -1, handled above) perform only the lookup
                    // and return an unset stored flag.
                    if (this.action == 1) {
                        if (oldObj != null) {
                            // The stored row from the lookup is passed as the old state; update's
                            // returned bean is what the client receives back.
                            ExternalVoucherUse newObj =
                                    (ExternalVoucherUse) ct.update(c, requestObj, 
                                                                   oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // No row with this key exists, so the update is refused with this
                            // code.
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action == 2) {
                        if (oldObj == null) {
                            ExternalVoucherUse newObj =
                                    (ExternalVoucherUse) ct.insert(c, requestObj, 
                                                                   true);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // A row with this key already exists, so the insert is refused and the
                            // row is left as is.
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
        // One response per request on any path that does not throw.
        response.respond(result);
    }
}

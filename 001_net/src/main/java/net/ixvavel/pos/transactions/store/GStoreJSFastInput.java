/*
 * Saves one fast-input entry as an insert, update or delete, chosen by the action field.
 * executeSql forces tenant, and outside planet mode company and department, from the responder
 * properties onto the client's bean. It reads any existing row by tenant, company, department,
 * market and fast-input code through the CacheTable for FastInput. It then writes and returns a
 * JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.FastInput;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSFastInput;

public class GStoreJSFastInput extends AbstractJsonSqlTransaction {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Entry from the client. Its market number and fast-input code go into the lookup exactly as
     * sent, since executeSql never overrides them.
     */
    private GJSFastInput jsFastInput;
    
    /**
     * Without an action, or without a bean, no SQL runs and the result returned holds only the
     * action.
     */
    private Integer action;

    private String sessionHash;

    /** Creates a new instance of GStoreJSFastInput */
    public GStoreJSFastInput() {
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

    public GJSFastInput getJsFastInput() {
        return jsFastInput;
    }

    public void setJsFastInput(GJSFastInput jsFastInput0) {
        this.jsFastInput = jsFastInput0;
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
        
        // False unless the property is set, in which case company and department keep the client's
        // values.
        boolean isPlanet = response.getProperty("is-planet", false);
        
        if (jsFastInput != null) {
        jsFastInput.setTenantNo(response.getIntProperty("tenant-no", 1));
        
        if (!isPlanet) {

            jsFastInput.setCompanyNo(response.getIntProperty("company-no", 1)); 
            // Department is a key column, so forcing it, like company, restricts the lookup and
            // write to the responder's department.
            jsFastInput.setDepartmentNo(response.getIntProperty("department-no", 1)); 

        }
        }

        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        // The requested action is always echoed, including when nothing is stored.
        result.setAction(action);

        if (this.jsFastInput != null && this.action != null) {
            // Called after the overrides and before toFastInput, the conversion that both lookup
            // and write use.
            jsFastInput.stringToDouble();
            
            // action: -1 = delete, 1 = update, 2 = insert
            if (this.action == -1) {
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            FastInput.class.getName()
                    );
                    String sql = "select " + ct.getColumnList(null) + " from " +
                            ct.getTableName();
                    // Five placeholders: tenant, company, department, market, code; setPrimaryKey
                    // has to bind the bean's key values in exactly this order.
                    String where = "";
                    
                    where += " where " + " tenant_no = ? "; 
                    where += " AND " + " company_no = ? "; 
                    where += " AND " + " department_no = ? "; 
                    where += " AND " + " market_no = ? "; 
                    where += " AND " + " fast_input_cd = ? "; 

                    ps = c.prepareStatement(sql += where);
                    FastInput requestObj =
                            jsFastInput.toFastInput();

                    // Position of the first placeholder, passed to setPrimaryKey.
                    int qp = 1;
                     
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    FastInput oldObj = null;
                    // At most the first row is loaded, filling a new bean from column 1.
                    if (r.next()) {
                        oldObj = new FastInput();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Closed ahead of the write; the finally block closes again so exceptions do
                    // not leave them open.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Success is reported even when no row was found to delete.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    // After logging, the exception propagates and no result is sent.
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            FastInput.class.getName()
                    );
                    String sql = "select " + ct.getColumnList(null) + " from " +
                            ct.getTableName();
                    String where = "";
                    
                    where += " where " + " tenant_no = ? "; 
                    where += " AND " + " company_no = ? "; 
                    where += " AND " + " department_no = ? "; 
                    where += " AND " + " market_no = ? "; 
                    where += " AND " + " fast_input_cd = ? "; 

                    ps = c.prepareStatement(sql += where);
                     
                    FastInput requestObj =
                            jsFastInput.toFastInput();

                    int qp = 1;
                     
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    FastInput oldObj = null;
                    if (r.next()) {
                        oldObj = new FastInput();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);
                    // The lookup result decides both branches; an action outside -1, 1 and 2 ends
                    // here with no write and stored unset.
                    if (this.action == 1) {
                        if (oldObj != null) {
                            // Old and new state both go to update; the returned bean is sent back
                            // as the stored object.
                            FastInput newObj =
                                    (FastInput) ct.update(c, requestObj, 
                                                          oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // Update on a key that does not exist writes nothing and returns this
                            // code.
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action == 2) {
                        if (oldObj == null) {
                            FastInput newObj =
                                    (FastInput) ct.insert(c, requestObj, 
                                                          true);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // Insert on an existing key writes nothing and returns this code.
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
        // Final response for all non-throwing paths, including requests skipped by the null
        // checks.
        response.respond(result);
    }
}

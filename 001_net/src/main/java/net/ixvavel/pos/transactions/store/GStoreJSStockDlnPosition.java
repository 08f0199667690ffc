/*
 * Saves, updates or deletes one StockDlnPosition row for a JSON request, with the action code held
 * in the instance choosing which. The caller fills the bean and the action through the setters,
 * and then the framework calls executeSql with a session, a responder and an open connection.
 * executeSql first writes the tenant onto the bean from the responder. Unless is-planet is set, it
 * also writes the POS code, company and department. It then looks up the row by key through the
 * StockDlnPosition cache table and writes through that same table. It returns a JSStoreResult via
 * response.respond, a step that is skipped when an exception escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.StockDlnPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSStockDlnPosition;

/**
 * Datenbank-Speichermethode: JSStockDlnPosition
 */
public class GStoreJSStockDlnPosition extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Bean set by the caller; when it is null, executeSql does no database work and responds with
     * a result that carries only the action.
     */
    private GJSStockDlnPosition jsStockDlnPosition;
    /**
     * Action code read by executeSql: -1 deletes, 1 updates an existing row and 2 inserts a new
     * one. Any other non-null value runs the lookup but writes nothing, and null skips the
     * database entirely.
     */
    private Integer action;

    private String sessionHash;

    /**
     * Returns true unconditionally, so this transaction is marked as needing a session.
     */
    @Override
    public boolean requiresSession() {
        return true;
    }
    
    @Override
    public String getSessionHash() { return sessionHash; }
    @Override
    public void setSessionHash(String sessionHash) { this.sessionHash = sessionHash; }

    public GJSStockDlnPosition getJsStockDlnPosition() {
        return jsStockDlnPosition;
    }

    public void setJsStockDlnPosition(GJSStockDlnPosition jsStockDlnPosition) {
        this.jsStockDlnPosition = jsStockDlnPosition;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        // Defaults to false, so without the property the POS code, company and department are also
        // overwritten from the responder.
        boolean isPlanet = response.getProperty("is-planet", false);
        if (jsStockDlnPosition != null) {
            // Whenever the bean is set, its tenant comes from the responder; a missing tenant-no
            // property gives tenantNo 1.
            jsStockDlnPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
            // In the is-planet case, POS code, company and department stay as the request sent
            // them, and the key lookup below uses those values.
            if (!isPlanet) {
                jsStockDlnPosition.setPosCd(response.getProperty("pos-cd"));
                jsStockDlnPosition.setCompanyNo(response.getIntProperty("company-no", 1));
                jsStockDlnPosition.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }
        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet r = null;
        // Set before the null check, so even a skipped request echoes its action back.
        result.setAction(this.action);

        if (jsStockDlnPosition != null && action != null) {
            // Runs once, before either branch converts the bean with toStockDlnPosition.
            jsStockDlnPosition.stringToDouble();

            if (action.intValue() == -1) {
                try {
                    CacheTable ct = response.getCache().getCacheTable(StockDlnPosition.class.getName());
                    // Columns and table name come from the cache table mapping instead of being
                    // written out here.
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        
                    // The four placeholders follow the key order; setPrimaryKey binds them from
                    // the request object starting at index 1, so this order must match the key
                    // order the cache table uses.
                    String where = ""; 
                    where += "  where  tenant_no = ? ";
                    where += "  AND  pos_cd = ? ";
                    where += "  AND  stock_dln_id = ? ";
                    where += "  AND  stock_dln_position_id = ? ";
        
                    ps = c.prepareStatement(sql + where);
                    StockDlnPosition requestObj = jsStockDlnPosition.toStockDlnPosition();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

        
                    r = ps.executeQuery();
                    StockDlnPosition oldObj = null;
                    
                    // Only the first matching row is read; with no match oldObj stays null and the
                    // delete is skipped.
                    if (r.next()) {
                        oldObj = new StockDlnPosition();
                        ct.getResult(oldObj, r, 1);
                    }
        
                    // Statement and result set are closed before the write, so no cursor stays
                    // open while ct.delete runs; the finally block closes them again on every
                    // path.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    
                    // Reported as stored whether or not a row was found, so deleting a missing
                    // position still answers stored true.
                    result.setStored(Boolean.valueOf(true));
        
                } catch (SQLException ex) {
                    // The trace is printed and the same exception is rethrown, so respond at the
                    // end is never reached and the caller handles the failure.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                // Update and insert share one lookup, and the action is only examined again after
                // the select has been closed.
                try {
                    CacheTable ct = response.getCache().getCacheTable(StockDlnPosition.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = ""; 
                    where += "  where  tenant_no = ? ";
                    where += "  AND  pos_cd = ? ";
                    where += "  AND  stock_dln_id = ? ";
                    where += "  AND  stock_dln_position_id = ? ";
        
                    ps = c.prepareStatement(sql + where);
                    StockDlnPosition requestObj = jsStockDlnPosition.toStockDlnPosition();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    StockDlnPosition oldObj = null;
                    if (r.next()) {
                        oldObj = new StockDlnPosition();
                        ct.getResult(oldObj, r, 1);
                    }
        
                    close(ps);
                    close(r);
                    
                    // Example: action 1 with an existing row updates it and returns the object
                    // from ct.update. Action 1 with no row sets only messageCd -doesNotExists and
                    // leaves stored unset.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            StockDlnPosition newObj = (StockDlnPosition)ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(Boolean.valueOf(true));
        
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) {
                        // Inserts only when the key is free; otherwise messageCd -exists is set
                        // and no stored object is returned.
                        if (oldObj == null) {
                            StockDlnPosition newObj = (StockDlnPosition)ct.insert(c, requestObj, true);
                            result.setStoredObject(newObj);
                            result.setStored(Boolean.valueOf(true));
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
        // Reached only when no exception escaped; the result may hold just the action when the
        // bean or the action was null.
        response.respond(result);
    }

}

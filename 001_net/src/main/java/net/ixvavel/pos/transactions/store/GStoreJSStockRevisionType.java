/*
 * Saves, updates or deletes one StockRevisionType row for a JSON request, with the held action
 * code choosing the operation. Callers set the bean and the action through the accessors, and the
 * framework then calls executeSql with a session, a responder and a connection. executeSql writes
 * the tenant onto the bean from the responder, and also company and department unless is-planet is
 * true. It then selects any existing row by its four-part key through the StockRevisionType cache
 * table and lets that table perform the delete, update or insert. A JSStoreResult goes back
 * through response.respond only if nothing was thrown.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.StockRevisionType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSStockRevisionType;

/**
 * Datenbank-Speichermethode: JSStockRevisionType
 */
public class GStoreJSStockRevisionType extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Bean supplied by the caller; if it is null, no SQL runs and the response carries only the
     * action.
     */
    private GJSStockRevisionType jsStockRevisionType;
    /**
     * Operation selector: -1 is delete, 1 is update of an existing row, 2 is insert of a new row.
     * Other non-null values only perform the lookup, and null skips all SQL.
     */
    private Integer action;

    private String sessionHash;

    /**
     * Constant true, which marks the transaction as needing a session.
     */
    @Override
    public boolean requiresSession() {
        return true;
    }
    
    @Override
    public String getSessionHash() { return sessionHash; }
    @Override
    public void setSessionHash(String sessionHash) { this.sessionHash = sessionHash; }

    public GJSStockRevisionType getJsStockRevisionType() {
        return jsStockRevisionType;
    }

    public void setJsStockRevisionType(GJSStockRevisionType jsStockRevisionType) {
        this.jsStockRevisionType = jsStockRevisionType;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        // Absent property means false, and then company and department are taken from the
        // responder too.
        boolean isPlanet = response.getProperty("is-planet", false);
        if (jsStockRevisionType != null) {
            // The tenant is overwritten whenever the bean exists, with 1 as the fallback, e.g. no
            // tenant-no property leads to tenantNo 1.
            jsStockRevisionType.setTenantNo(response.getIntProperty("tenant-no", 1));
            // With is-planet true, company and department keep the request's values, and those
            // values become part of the lookup key.
            if (!isPlanet) {
                jsStockRevisionType.setCompanyNo(response.getIntProperty("company-no", 1));
                jsStockRevisionType.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }
        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet r = null;
        // Filled in first, so the action is echoed even when nothing else happens.
        result.setAction(this.action);

        if (jsStockRevisionType != null && action != null) {
            // Called once, ahead of the toStockRevisionType conversion in both branches.
            jsStockRevisionType.stringToDouble();

            if (action.intValue() == -1) {
                try {
                    CacheTable ct = response.getCache().getCacheTable(StockRevisionType.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        
                    // Tenant, company, department and type number are the four placeholders;
                    // setPrimaryKey fills them from the request object beginning at index 1, so
                    // this order has to match the cache table's key order.
                    String where = ""; 
                    where += "  where  tenant_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  department_no = ? ";
                    where += "  AND  stock_revision_type_no = ? ";
        
                    ps = c.prepareStatement(sql + where);
                    StockRevisionType requestObj = jsStockRevisionType.toStockRevisionType();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

        
                    r = ps.executeQuery();
                    StockRevisionType oldObj = null;
                    
                    // At most one row is taken; if none matches, oldObj stays null and no delete
                    // is issued.
                    if (r.next()) {
                        oldObj = new StockRevisionType();
                        ct.getResult(oldObj, r, 1);
                    }
        
                    // Closing the statement and result set before writing keeps no cursor open
                    // during ct.delete; the finally block closes them again on every path.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    
                    // Set even when no row was found, so a delete of a missing type still reports
                    // stored true.
                    result.setStored(Boolean.valueOf(true));
        
                } catch (SQLException ex) {
                    // The stack trace is printed and the exception is rethrown unchanged, which
                    // also skips the respond call at the end.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                // Both update and insert depend on this one lookup; the action is checked only
                // after the cursor is closed.
                try {
                    CacheTable ct = response.getCache().getCacheTable(StockRevisionType.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = ""; 
                    where += "  where  tenant_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  department_no = ? ";
                    where += "  AND  stock_revision_type_no = ? ";
        
                    ps = c.prepareStatement(sql + where);
                    StockRevisionType requestObj = jsStockRevisionType.toStockRevisionType();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    StockRevisionType oldObj = null;
                    if (r.next()) {
                        oldObj = new StockRevisionType();
                        ct.getResult(oldObj, r, 1);
                    }
        
                    close(ps);
                    close(r);
                    
                    // Example: with action 1 and a matching row, ct.update writes the changes and
                    // its return value becomes the stored object. Without a matching row, only
                    // messageCd -doesNotExists is set.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            StockRevisionType newObj = (StockRevisionType)ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(Boolean.valueOf(true));
        
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) {
                        // A new row is inserted only when the key is unused; a matching row yields
                        // messageCd -exists with stored left unset.
                        if (oldObj == null) {
                            StockRevisionType newObj = (StockRevisionType)ct.insert(c, requestObj, true);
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
        // Runs only when nothing was thrown; the result may contain just the action if the bean or
        // the action was missing.
        response.respond(result);
    }

}

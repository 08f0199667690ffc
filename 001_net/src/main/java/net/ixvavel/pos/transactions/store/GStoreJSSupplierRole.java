/*
 * Saves, updates or deletes one SupplierRole row for a JSON request, chosen by the stored action
 * code. The caller sets the bean and the action, and the framework then runs executeSql with a
 * session, a responder and a connection. executeSql writes the tenant onto the bean from the
 * responder, and the company too unless is-planet is true. It then selects any existing row by its
 * four-part key via the SupplierRole cache table and lets that table delete, update or insert. The
 * JSStoreResult is sent with response.respond unless an exception is thrown first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SupplierRole;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSupplierRole;

/**
 * Datenbank-Speichermethode: JSSupplierRole
 */
public class GStoreJSSupplierRole extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Bean set by the caller; with null, no query runs and the response holds only the action.
     */
    private GJSSupplierRole jsSupplierRole;
    /**
     * Code for the operation: -1 delete, 1 update an existing row, 2 insert a new row. Other
     * non-null codes only read, and null skips the database.
     */
    private Integer action;

    private String sessionHash;

    /**
     * Fixed true, so the transaction asks for a session.
     */
    @Override
    public boolean requiresSession() {
        return true;
    }
    
    @Override
    public String getSessionHash() { return sessionHash; }
    @Override
    public void setSessionHash(String sessionHash) { this.sessionHash = sessionHash; }

    public GJSSupplierRole getJsSupplierRole() {
        return jsSupplierRole;
    }

    public void setJsSupplierRole(GJSSupplierRole jsSupplierRole) {
        this.jsSupplierRole = jsSupplierRole;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        // False when the property is absent, in which case the company is also replaced from the
        // responder.
        boolean isPlanet = response.getProperty("is-planet", false);
        if (jsSupplierRole != null) {
            // Tenant is taken from the responder whenever the bean exists, e.g. a missing
            // tenant-no property gives tenantNo 1.
            jsSupplierRole.setTenantNo(response.getIntProperty("tenant-no", 1));
            // Contact and supplier numbers are never touched here; in the is-planet case the
            // company also stays as sent, and all of them feed the key lookup.
            if (!isPlanet) {
                jsSupplierRole.setCompanyNo(response.getIntProperty("company-no", 1));
            }
        }
        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet r = null;
        // Assigned before the null check, so every response carries the requested action.
        result.setAction(this.action);

        if (jsSupplierRole != null && action != null) {
            // Executed once, before toSupplierRole in either branch.
            jsSupplierRole.stringToDouble();

            if (action.intValue() == -1) {
                try {
                    CacheTable ct = response.getCache().getCacheTable(SupplierRole.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        
                    // Tenant, contact, company and supplier are the four placeholders;
                    // setPrimaryKey fills them from the request object beginning at index 1, so
                    // this order must match the cache table's key.
                    String where = ""; 
                    where += "  where  tenant_no = ? ";
                    where += "  AND  contact_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  supplier_no = ? ";
        
                    ps = c.prepareStatement(sql + where);
                    SupplierRole requestObj = jsSupplierRole.toSupplierRole();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

        
                    r = ps.executeQuery();
                    SupplierRole oldObj = null;
                    
                    // One row at most is loaded; with no match oldObj is null and no delete
                    // follows.
                    if (r.next()) {
                        oldObj = new SupplierRole();
                        ct.getResult(oldObj, r, 1);
                    }
        
                    // Closed before ct.delete so no cursor is open during the write; the finally
                    // block closes them again on all paths.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    
                    // Marked stored even if no role was found to delete.
                    result.setStored(Boolean.valueOf(true));
        
                } catch (SQLException ex) {
                    // The exception is printed and rethrown, so the final respond call is skipped.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(SupplierRole.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = ""; 
                    where += "  where  tenant_no = ? ";
                    where += "  AND  contact_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  supplier_no = ? ";
        
                    ps = c.prepareStatement(sql + where);
                    SupplierRole requestObj = jsSupplierRole.toSupplierRole();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    SupplierRole oldObj = null;
                    if (r.next()) {
                        oldObj = new SupplierRole();
                        ct.getResult(oldObj, r, 1);
                    }
        
                    close(ps);
                    close(r);
                    
                    // Example: action 1 with an existing role stores the object from ct.update.
                    // Action 1 without one only sets messageCd -doesNotExists.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            SupplierRole newObj = (SupplierRole)ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(Boolean.valueOf(true));
        
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) {
                        // Inserts only for an unused key; an existing role gives messageCd
                        // -exists.
                        if (oldObj == null) {
                            SupplierRole newObj = (SupplierRole)ct.insert(c, requestObj, true);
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
        // Runs only when nothing was thrown; the result may hold only the action.
        response.respond(result);
    }

}

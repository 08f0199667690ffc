/*
 * Saves, updates or deletes one SupplierContract row for a JSON request, according to the action
 * code kept on the instance. The bean and the action arrive through the setters before the
 * framework invokes executeSql with a session, a responder and a connection. executeSql sets the
 * tenant on the bean from the responder, plus the company unless is-planet is true. It then finds
 * any existing row by its five-part key through the SupplierContract cache table and has that
 * table carry out the delete, update or insert. A JSStoreResult is handed to response.respond only
 * when no exception escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SupplierContract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSupplierContract;

/**
 * Datenbank-Speichermethode: JSSupplierContract
 */
public class GStoreJSSupplierContract extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Request bean; while it is null, executeSql leaves the database untouched and responds with
     * the action alone.
     */
    private GJSSupplierContract jsSupplierContract;
    /**
     * Action code: -1 deletes, 1 updates a row that exists, 2 inserts a row that does not. Any
     * other non-null code does the select without writing, and null does nothing in the database.
     */
    private Integer action;

    private String sessionHash;

    /**
     * Returns true on every call, so a session is required.
     */
    @Override
    public boolean requiresSession() {
        return true;
    }
    
    @Override
    public String getSessionHash() { return sessionHash; }
    @Override
    public void setSessionHash(String sessionHash) { this.sessionHash = sessionHash; }

    public GJSSupplierContract getJsSupplierContract() {
        return jsSupplierContract;
    }

    public void setJsSupplierContract(GJSSupplierContract jsSupplierContract) {
        this.jsSupplierContract = jsSupplierContract;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        // A missing property counts as false, so the company is then also replaced from the
        // responder.
        boolean isPlanet = response.getProperty("is-planet", false);
        if (jsSupplierContract != null) {
            // Tenant comes from the responder whenever the bean is present, with 1 as the
            // fallback, e.g. no tenant-no property gives tenantNo 1.
            jsSupplierContract.setTenantNo(response.getIntProperty("tenant-no", 1));
            // Only the company is set here; contact, supplier and contract numbers in the key
            // always come from the request itself.
            if (!isPlanet) {
                jsSupplierContract.setCompanyNo(response.getIntProperty("company-no", 1));
            }
        }
        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet r = null;
        // Done before the null check, so the action is reported back even when nothing is stored.
        result.setAction(this.action);

        if (jsSupplierContract != null && action != null) {
            // Invoked once, before toSupplierContract builds the request object in either branch.
            jsSupplierContract.stringToDouble();

            if (action.intValue() == -1) {
                try {
                    CacheTable ct = response.getCache().getCacheTable(SupplierContract.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        
                    // Five placeholders: tenant, contact, company, supplier and contract number.
                    // setPrimaryKey binds them from the request object starting at index 1, so
                    // this sequence must match the key order of the cache table.
                    String where = ""; 
                    where += "  where  tenant_no = ? ";
                    where += "  AND  contact_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  supplier_no = ? ";
                    where += "  AND  supplier_contract_no = ? ";
        
                    ps = c.prepareStatement(sql + where);
                    SupplierContract requestObj = jsSupplierContract.toSupplierContract();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

        
                    r = ps.executeQuery();
                    SupplierContract oldObj = null;
                    
                    // Only the first row is loaded; when nothing matches, oldObj is null and the
                    // delete is skipped.
                    if (r.next()) {
                        oldObj = new SupplierContract();
                        ct.getResult(oldObj, r, 1);
                    }
        
                    // Statement and cursor are closed before ct.delete so nothing stays open
                    // during the write; the finally block closes them again.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    
                    // Stored is set to true even when no row matched, so deleting a missing
                    // contract still succeeds in the result.
                    result.setStored(Boolean.valueOf(true));
        
                } catch (SQLException ex) {
                    // After printing the trace, the exception is rethrown as is, so the caller
                    // sees it and no response is sent from here.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                // The same keyed select serves update and insert, and the action decides the write
                // only after the cursor is closed.
                try {
                    CacheTable ct = response.getCache().getCacheTable(SupplierContract.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = ""; 
                    where += "  where  tenant_no = ? ";
                    where += "  AND  contact_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  supplier_no = ? ";
                    where += "  AND  supplier_contract_no = ? ";
        
                    ps = c.prepareStatement(sql + where);
                    SupplierContract requestObj = jsSupplierContract.toSupplierContract();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    SupplierContract oldObj = null;
                    if (r.next()) {
                        oldObj = new SupplierContract();
                        ct.getResult(oldObj, r, 1);
                    }
        
                    close(ps);
                    close(r);
                    
                    // Example: action 1 with a matching contract returns the object from ct.update
                    // and stored true. Action 1 with no match returns messageCd -doesNotExists and
                    // no stored flag.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            SupplierContract newObj = (SupplierContract)ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(Boolean.valueOf(true));
        
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) {
                        // Insert happens only if no row has this key; otherwise messageCd -exists
                        // is returned and nothing is written.
                        if (oldObj == null) {
                            SupplierContract newObj = (SupplierContract)ct.insert(c, requestObj, true);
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
        // Reached only on the non-exception path; the result may carry only the action when the
        // bean or the action was null.
        response.respond(result);
    }

}

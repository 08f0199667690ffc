/*
 * Stores one company row from a JSON request. executeSql looks up the existing row by tenant and
 * company number, then deletes, updates or inserts it depending on the action code, and answers
 * with a JSStoreResult. The tenant number is always replaced from the session. The company number
 * is replaced too unless the session is flagged as planet, so outside planet sessions the
 * request's own company number has no effect on which row is touched.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Company;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCompany;

public class GStoreJSCompany extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private GJSCompany jsCompany;

    /**
     * -1 deletes, 1 updates, 2 inserts. Any other non-null value still runs the lookup but changes
     * nothing and leaves stored unset.
     */
    private Integer action;

    private String sessionHash;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * @return the jsCompany
     */
    public GJSCompany getJsCompany() {
        return jsCompany;
    }

    /**
     * @param jsCompany
     *            the jsCompany to set
     */
    public void setJsCompany(GJSCompany jsCompany) {
        this.jsCompany = jsCompany;
    }

    /**
     * @return the action
     */
    public Integer getAction() {
        return action;
    }

    /**
     * @param action
     *            the action to set
     */
    public void setAction(Integer action) {
        this.action = action;
    }

    public void executeSql(Session session, IResponder response, final Connection c)
            throws Exception {
        // Example: with is-planet false and company-no 7 in the session, a request naming company
        // 3 is looked up, and written, as company 7.
        final boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));

        // The tenant always comes from the session properties, with 1 as the default.
        if (jsCompany != null) {
        jsCompany.setTenantNo(response.getIntProperty("tenant-no", 1));
        if (!isPlanet) {
            jsCompany.setCompanyNo(response.getIntProperty("company-no", 1));

        }
        }
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        result.setAction(action);
        // A missing company or action yields a result holding only the action, which may be null.
        if ((jsCompany != null) && (action != null)) {
            jsCompany.stringToDouble();

            if (action.intValue() == -1) {
                // delete
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            Company.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where += "  where  tenant_no = ? ";

                    where += "  AND  company_no = ? ";

                    // The two placeholders are bound by setPrimaryKey from index 1, so they must
                    // stay in the same order as the key columns it writes.
                    ps = c.prepareStatement(sql + where);
                    Company requestObj = jsCompany.toCompany();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    Company oldObj = null;
                    if (r.next()) {
                        oldObj = new Company();
                        // Columns are read back from position 1 in the order given by
                        // getColumnList, the same list used to build the select.
                        ct.getResult(oldObj, r, 1);
                    }
                    // Both resources are released before the write, and the finally block repeats
                    // this for the path where an exception comes first.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Success is reported whether or not a row existed to delete.
                    result.setStored(new Boolean(true));

                } catch (SQLException ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {

                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            Company.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where += "  where  tenant_no = ? ";

                    where += "  AND  company_no = ? ";

                    ps = c.prepareStatement(sql + where);
                    Company requestObj = jsCompany.toCompany();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    Company oldObj = null;
                    if (r.next()) {
                        oldObj = new Company();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);
                    // Update needs an existing row: without one the result gets -doesNotExists and
                    // stored stays unset. The updated object returned by the cache table is what
                    // the client receives.
                    if (action.intValue() == 1) {
                        if (oldObj != null) {
                            Company newObj = (Company) ct.update(c, requestObj,
                                    oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (action.intValue() == 2) {
                        // Inserting over an existing key is refused with -exists instead of being
                        // written.
                        if (oldObj == null) {
                            Company newObj = (Company) ct.insert(c, requestObj,
                                    true);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-exists");
                        }
                    }
                } catch (SQLException ex) {
                    // The stack trace is printed and the same exception is rethrown, so no result
                    // is sent for a failed statement.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            }
        }

        // Reached on every path that does not throw, including the ones that wrote nothing.
        response.respond(result);

    }
}

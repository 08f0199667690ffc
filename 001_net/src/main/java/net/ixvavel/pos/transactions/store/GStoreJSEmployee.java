/*
 * Creates, updates or deletes one employee row for a JSON request. The bean, action code and
 * session hash come in through the setters, and executeSql then works on the given connection. The
 * tenant number, and also the company number when is-planet is false, are taken from responder
 * properties and written onto the bean. The bean is converted to an Employee, and its existing row
 * is found by tenant, company and employee number through the Employee CacheTable. The action then
 * decides between delete, update and insert, and a JSStoreResult is sent through the responder
 * unless an SQLException is rethrown.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEmployee;

public class GStoreJSEmployee extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Employee data from the request. If null, executeSql runs no SQL and replies with only the
     * action set.
     */
    private GJSEmployee jsEmployee;
    /**
     * -1 delete, 1 update, 2 insert. Other non-null values do only the lookup, and null skips the
     * database.
     */
    private Integer action;
    private String sessionHash;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(final String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public GJSEmployee getJsEmployee() {
        return jsEmployee;
    }

    public void setJsEmployee(final GJSEmployee jsEmployee) {
        this.jsEmployee = jsEmployee;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(final Integer action) {
        this.action = action;
    }

    public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

        // The tenant always comes from "tenant-no" and the company from "company-no", both with 1
        // as the fallback argument. When is-planet is true, the company number sent in the request
        // is kept instead.
        final boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsEmployee != null) {
            this.jsEmployee.setTenantNo(Integer.valueOf(response.getIntProperty("tenant-no", 1)));
            if (!isPlanet) {
                this.jsEmployee.setCompanyNo(Integer.valueOf(response.getIntProperty("company-no", 1)));
            }
        }

        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;
        // Set before anything is checked, so the action shows up even in replies with no work
        // done.
        result.setAction(this.action);

        if ((this.jsEmployee != null) && (this.action != null)) {
            // Called before toEmployee, so the Employee entity is built from the bean after this
            // call.
            this.jsEmployee.stringToDouble();

            // Delete path: the employee row is removed only if the lookup finds it.
            if (this.action.intValue() == -1) {
                try {
                    final CacheTable ct = response.getCache().getCacheTable(Employee.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // Three positional placeholders, which ct.setPrimaryKey binds starting at
                    // index qp = 1. Their order must match the order of the values it sets.
                    String where = "";

                    // primary-keys
                    where += "  where  tenant_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  employee_no = ? ";

                    sql = sql + where;
                    ps = c.prepareStatement(sql);
                    final Employee requestObj = this.jsEmployee.toEmployee();

                    int qp = 1;

                    // primary-key values
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    Employee oldObj = null;

                    // Only the first row found is loaded into oldObj; with none, it stays null.
                    if (r.next()) {
                        oldObj = new Employee();
                        ct.getResult(oldObj, r, 1);
                    }

                    // Closed before the delete so no lookup cursor is open during the write. The
                    // finally block closes them again if an exception skipped this point.
                    this.close(ps);
                    this.close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Stored is true even when no employee matched, so deleting a missing employee
                    // gives the same reply as deleting an existing one.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    // Logged and rethrown. The finally block closes the statement, and respond at
                    // the end is not reached.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    this.close(r);
                    this.close(ps);
                }
            } else {
                try {
                    final CacheTable ct = response.getCache().getCacheTable(Employee.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = "";

                    // primary-keys
                    where += "  where  tenant_no = ? ";
                    where += "  AND  company_no = ? ";
                    where += "  AND  employee_no = ? ";

                    sql = sql + where;
                    ps = c.prepareStatement(sql);
                    final Employee requestObj = this.jsEmployee.toEmployee();

                    int qp = 1;

                    // primary-key values
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    Employee oldObj = null;

                    if (r.next()) {
                        oldObj = new Employee();
                        ct.getResult(oldObj, r, 1);
                    }

                    this.close(ps);
                    this.close(r);

                    // The update requires the old row. ct.update takes the request and loaded
                    // employees and returns the object placed in the reply.
                    if (this.action.intValue() == 1) { // update
                        if (oldObj != null) {
                            final Employee newObj = (Employee) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // For example, action 1 for an employee_no not present under this
                            // tenant and company gives "-doesNotExists" and no stored flag.
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) { // insert
                        if (oldObj == null) {
                            final Employee newObj = (Employee) ct.insert(c, requestObj, true);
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
                    this.close(r);
                    this.close(ps);
                }
            }
        }
        // Reached on all paths that do not throw, so each successful call sends one result.
        response.respond(result);
    }
}

/*
 * Stores, changes or removes one Department record on request and reports the outcome in a
 * JSStoreResult. The tenant number is always overwritten from response properties. Outside planet
 * mode the company and department numbers are overwritten as well, so there the whole key comes
 * from the response rather than the client. A prepared select on tenant_no, company_no and
 * department_no finds the current row. The action code and whether a row was found decide between
 * delete, update and insert. The reply goes through response.respond unless an exception escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Department;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDepartment;

public class GStoreJSDepartment extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Incoming Department data; null means nothing is read or written and the reply holds only the
     * action.
     */
    private GJSDepartment jsDepartment;

    /**
     * -1 deletes, 1 updates, 2 inserts; null skips the database, and other numbers only run the
     * select.
     */
    private Integer action;

    private String sessionHash;

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public GJSDepartment getJsDepartment() {
        return this.jsDepartment;
    }

    public void setJsDepartment(GJSDepartment jsDepartment) {
        this.jsDepartment = jsDepartment;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    /*
     * action -1 deletes, 1 updates and 2 inserts the record identified by the primary key.
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    	// Defaults to false; in planet mode the company and department numbers the client sent are
    	// kept as the key.
    	boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsDepartment != null) {
            // Default tenant is 1 when the response has no tenant-no property.
            this.jsDepartment.setTenantNo(response.getIntProperty("tenant-no", 1));
            if (!isPlanet) {
                // Worked example: outside planet mode with no company-no or department-no
                // property, the lookup key becomes tenant 1, company 1, department 1, whatever the
                // client sent.
                this.jsDepartment.setCompanyNo(response.getIntProperty("company-no", 1));
                this.jsDepartment.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }

        JSStoreResult result = new JSStoreResult();

        java.sql.PreparedStatement ps = null;
        java.sql.ResultSet r = null;

        // Recorded first, so the reply names the action even when the payload is missing.
        result.setAction(this.action);

        if (this.jsDepartment != null && this.action != null) {

            // Done on each path that reaches the database, ahead of toDepartment.
            jsDepartment.stringToDouble();
            if (this.action == -1) {

                try {
                    // Cached table description for Department, looked up by class name; it
                    // supplies the column list, table name and primary-key binder.
                    CacheTable ct = response.getCache().getCacheTable(Department.class.getName());

                    // select ... from ...
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // where ...
                    String where = "";

            		where += "  where  tenant_no = ? ";
            		where += "  AND  company_no = ? ";
            		where += "  AND  department_no = ? ";

                    // select ...
                    ps = c.prepareStatement(sql + where);
                    Department requestObj = jsDepartment.toDepartment();
                    int qp = 1;
                    // The three placeholders are bound from index 1 by ct.setPrimaryKey, so the
                    // where clause has to follow its key order.
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    Department oldObj = null;

                    // Only one row is read, filling a new Department from column 1 onward.
                    if (r.next()) {
                        oldObj = new Department();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Closed before the delete; the finally block closes them once more if an
                    // exception interrupts the branch.
                    close(ps);
                    close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Success is reported even when the department did not exist.
                    result.setStored(new Boolean(true));

                } catch (SQLException ex) {
                    // Printed and rethrown; the method then ends without responding.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(Department.class.getName());

                    // select ... from ...
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // where ...
                    String where = "";

            		where += "  where  tenant_no = ? ";
            		where += "  AND  company_no = ? ";
            		where += "  AND  department_no = ? ";

                    // select ...
                    ps = c.prepareStatement(sql + where);
                    Department requestObj = jsDepartment.toDepartment();
                    int qp = 1;
                    // The key lookup is repeated here; whether a row exists decides if the update
                    // or insert below may proceed.
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    Department oldObj = null;

                    if (r.next()) {
                        oldObj = new Department();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);

                    // Action 1 requires an existing department, and action 2 requires its absence;
                    // the opposite case sets a message code and leaves stored unset.
                    if (this.action == 1) {
                        // update
                        if (oldObj != null) {
                            // The update is given the new and the current Department; the returned
                            // object is what the caller receives.
                            Department newObj = (Department) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }

                    } else if (this.action == 2) {
                        // new
                        if (oldObj == null) {
                            // Reached only when no department has this key; the inserted entity
                            // returned by ct.insert goes into the reply.
                            Department newObj = (Department) ct.insert(c, requestObj, true);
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
                    close(r);
                    close(ps);
                }
            }
        }
        // Every path without an exception ends here, including the no-op cases.
        response.respond(result);
        return;
    }

}

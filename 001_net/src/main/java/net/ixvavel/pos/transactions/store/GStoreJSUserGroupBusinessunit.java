/*
 * Deletes, updates or inserts one UserGroupBusinessunit row for a session-bound request. The key
 * is tenant, company, department, business unit and user group code. The framework sets
 * jsUserGroupBusinessunit and action through the setters. executeSql then overwrites the key
 * numbers from responder properties, reads the current row through the CacheTable, and writes
 * according to the action and whether that row exists. A JSStoreResult is passed to
 * response.respond at the end unless an exception is thrown.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.UserGroupBusinessunit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSUserGroupBusinessunit;

public class GStoreJSUserGroupBusinessunit extends AbstractJsonSqlTransaction {

    private static final long       serialVersionUID = 1L;

    /**
     * Request payload. A null value means no lookup or write, and the responded result holds only
     * the action.
     */
    private GJSUserGroupBusinessunit jsUserGroupBusinessunit;

    /**
     * Non-null codes other than -1, 1 and 2 reach the lookup but write nothing, and null skips the
     * database.
     */
    private Integer                 action;

    /**
     * Only passed through the overridden session accessors; executeSql never reads it.
     */
    private String                  sessionHash;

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

    public GJSUserGroupBusinessunit getJsUserGroupBusinessunit() {
        return this.jsUserGroupBusinessunit;
    }

    public void setJsUserGroupBusinessunit(GJSUserGroupBusinessunit jsUserGroupBusinessunit) {
        this.jsUserGroupBusinessunit = jsUserGroupBusinessunit;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    /**
     * The lookup before every write decides the outcome. Update needs the row to exist, insert
     * needs it absent, and delete succeeds either way.
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        // Decides whether the company, department and business unit numbers come from the
        // responder or stay as sent in the request.
        boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsUserGroupBusinessunit != null) {
            // The tenant always comes from the responder, with 1 passed as the default.
            this.jsUserGroupBusinessunit.setTenantNo(response.getIntProperty("tenant-no", 1));
            // Example: with is-planet false, a request carrying company 5 is stored under the
            // responder's company-no instead, and department and business unit are replaced the
            // same way. With is-planet true, company 5 stays as sent.
            if (!isPlanet) {
                this.jsUserGroupBusinessunit.setCompanyNo(response.getIntProperty("company-no", 1));
                this.jsUserGroupBusinessunit.setDepartmentNo(response.getIntProperty("department-no", 1));
                this.jsUserGroupBusinessunit.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
            }
        }

        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet r = null;

        // The action goes into the result before the null checks, so even a result with no
        // database work echoes it.
        result.setAction(this.action);

        if (this.jsUserGroupBusinessunit != null && this.action != null) {
            this.jsUserGroupBusinessunit.stringToDouble();
            // -1 = delete, 1 = update, 2 = insert
            if (this.action.intValue() == -1) {

                try {
                    CacheTable ct = response.getCache().getCacheTable(UserGroupBusinessunit.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";

                    where += "  where  tenant_no = ? ";

                    where += "  AND  company_no = ? ";

                    where += "  AND  department_no = ? ";

                    where += "  AND  businessunit_no = ? ";

                    where += "  AND  user_group_cd = ? ";
                    // The query ends in "where tenant_no = ? AND company_no = ? AND department_no
                    // = ? AND businessunit_no = ? AND user_group_cd = ?". setPrimaryKey alone
                    // binds these five placeholders from index 1, so its binding order must match.
                    ps = c.prepareStatement(sql + where);
                    UserGroupBusinessunit requestObj = this.jsUserGroupBusinessunit.toUserGroupBusinessunit();

                    int qp = 1;

                    ct.setPrimaryKey(ps, qp++, requestObj);
                    r = ps.executeQuery();
                    UserGroupBusinessunit oldObj = null;
                    if (r.next()) {
                        oldObj = new UserGroupBusinessunit();
                        // Maps the first matching row from column 1 onward, in the order
                        // getColumnList(null) produced. Later rows are ignored.
                        ct.getResult(oldObj, r, 1);
                    }

                    // Released before the delete. The finally block closes them again to cover the
                    // exception path.
                    close(ps);
                    close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Set to true even when no row matched, so deleting an absent entry reports
                    // success.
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
                    CacheTable ct = response.getCache().getCacheTable(UserGroupBusinessunit.class.getName());

                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";

                    where += "  where  tenant_no = ? ";

                    where += "  AND  company_no = ? ";

                    where += "  AND  department_no = ? ";

                    where += "  AND  businessunit_no = ? ";

                    where += "  AND  user_group_cd = ? ";
                    ps = c.prepareStatement(sql + where);
                    UserGroupBusinessunit requestObj = this.jsUserGroupBusinessunit.toUserGroupBusinessunit();

                    int qp = 1;

                    ct.setPrimaryKey(ps, qp++, requestObj);
                    r = ps.executeQuery();
                    UserGroupBusinessunit oldObj = null;
                    if (r.next()) {
                        oldObj = new UserGroupBusinessunit();
                        ct.getResult(oldObj, r, 1);
                    }

                    close(ps);
                    close(r);
                    // Update needs an existing row. It hands the request object and the loaded row
                    // to the CacheTable and returns the updated object, while a miss sets
                    // "-doesNotExists" and leaves stored unset.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            UserGroupBusinessunit newObj = (UserGroupBusinessunit) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }

                    } else if (this.action.intValue() == 2) {
                        // For example, action 2 for a key that already exists returns messageCd
                        // "-exists" and inserts nothing.
                        if (oldObj == null) {
                            UserGroupBusinessunit newObj = (UserGroupBusinessunit) ct.insert(c, requestObj, true);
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
        // Skipped if an exception escapes above. An unknown action code produces a result holding
        // only the action.
        response.respond(result);
    }

}

/*
 * Deletes, updates or inserts one UserGroupCompany row for a session-bound request, keyed by
 * tenant, company and user group code. The framework fills jsUserGroupCompany and action through
 * the setters. executeSql overwrites the tenant and, outside planet mode, the company from
 * responder properties. It then reads the existing row through the CacheTable and writes according
 * to the action and that lookup. The outcome goes back as one JSStoreResult through
 * response.respond unless an exception ends the call first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.UserGroupCompany;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSUserGroupCompany;

public class GStoreJSUserGroupCompany extends AbstractJsonSqlTransaction {

    private static final long   serialVersionUID = 1L;

    /**
     * Request payload. When null, nothing is queried and the result holds only the action.
     */
    private GJSUserGroupCompany jsUserGroupCompany;

    /**
     * The code reads -1 as delete, 1 as update and 2 as insert. Any other non-null value performs
     * only the lookup, and null skips the database entirely.
     */
    private Integer             action;

    /**
     * Only stored and returned through the overridden session accessors; executeSql ignores it.
     */
    private String              sessionHash;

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

    public GJSUserGroupCompany getJsUserGroupCompany() {
        return this.jsUserGroupCompany;
    }

    public void setJsUserGroupCompany(GJSUserGroupCompany jsUserGroupCompany) {
        this.jsUserGroupCompany = jsUserGroupCompany;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    /**
     * Each write depends on the preceding lookup: update requires the row, insert requires its
     * absence, and delete reports success regardless.
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsUserGroupCompany != null) {
            // The responder's tenant-no, with default 1, always replaces the tenant sent in the
            // request.
            this.jsUserGroupCompany.setTenantNo(response.getIntProperty("tenant-no", 1));
            // Example: with is-planet false, a request for company 5 is rewritten to the
            // responder's company-no. With is-planet true, company 5 is kept and becomes part of
            // the lookup key.
            if (!isPlanet) {
                this.jsUserGroupCompany.setCompanyNo(response.getIntProperty("company-no", 1));
            }
        }

        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet r = null;

        // Copied before the null checks, so a result with no database work still echoes the
        // action.
        result.setAction(this.action);

        if (this.jsUserGroupCompany != null && this.action != null) {
            this.jsUserGroupCompany.stringToDouble();
            // -1 = delete, 1 = update, 2 = insert
            if (this.action.intValue() == -1) {

                try {
                    CacheTable ct = response.getCache().getCacheTable(UserGroupCompany.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";

                    where += "  where  tenant_no = ? ";

                    where += "  AND  company_no = ? ";

                    where += "  AND  user_group_cd = ? ";
                    // The statement reads "select <columns> from <table>  where  tenant_no = ?
                    // AND  company_no = ?   AND  user_group_cd = ? ". setPrimaryKey is the only
                    // binder, starting at index 1, so it must bind in this order.
                    ps = c.prepareStatement(sql + where);
                    UserGroupCompany requestObj = this.jsUserGroupCompany.toUserGroupCompany();

                    int qp = 1;

                    ct.setPrimaryKey(ps, qp++, requestObj);
                    r = ps.executeQuery();
                    UserGroupCompany oldObj = null;
                    if (r.next()) {
                        oldObj = new UserGroupCompany();
                        // The first matching row is mapped from column 1 onward, following the
                        // getColumnList(null) order, and any further rows are ignored.
                        ct.getResult(oldObj, r, 1);
                    }

                    // Closed before the delete. The finally block closes them again so that the
                    // exception path also releases them.
                    close(ps);
                    close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Reported as stored even when no row existed to delete.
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
                    CacheTable ct = response.getCache().getCacheTable(UserGroupCompany.class.getName());

                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";

                    where += "  where  tenant_no = ? ";

                    where += "  AND  company_no = ? ";

                    where += "  AND  user_group_cd = ? ";
                    ps = c.prepareStatement(sql + where);
                    UserGroupCompany requestObj = this.jsUserGroupCompany.toUserGroupCompany();

                    int qp = 1;

                    ct.setPrimaryKey(ps, qp++, requestObj);
                    r = ps.executeQuery();
                    UserGroupCompany oldObj = null;
                    if (r.next()) {
                        oldObj = new UserGroupCompany();
                        ct.getResult(oldObj, r, 1);
                    }

                    close(ps);
                    close(r);
                    // Update runs only on a found row, passing the request object and the loaded
                    // one to the CacheTable. A miss yields "-doesNotExists" with stored unset.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            UserGroupCompany newObj = (UserGroupCompany) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }

                    } else if (this.action.intValue() == 2) {
                        // For example, action 2 for a user group code the company already has sets
                        // messageCd to "-exists" and inserts nothing.
                        if (oldObj == null) {
                            UserGroupCompany newObj = (UserGroupCompany) ct.insert(c, requestObj, true);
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
        // Not reached when an exception is thrown. For an unrecognised action code, the result
        // carries only the action.
        response.respond(result);
    }

}

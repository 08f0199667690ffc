/*
 * Deletes, updates or inserts one UserGroup row for a session-bound request, keyed by tenant
 * number and user group code. The framework sets jsUserGroup and action through the setters before
 * executeSql runs. executeSql fixes the tenant from the responder, selects the current row through
 * the UserGroup CacheTable, and compares the outcome with the action to decide whether to write. A
 * JSStoreResult with the action and the outcome is returned through response.respond unless an
 * exception escapes first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.UserGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSUserGroup;

public class GStoreJSUserGroup extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Request payload. If null, no query runs and the result carries only the action.
     */
    private GJSUserGroup      jsUserGroup;

    /**
     * The code treats -1 as delete, 1 as update and 2 as insert. Other non-null values perform the
     * lookup and nothing else, and null skips the database.
     */
    private Integer           action;

    /**
     * Kept only for the overridden session accessors; executeSql does not use it.
     */
    private String            sessionHash;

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

    public GJSUserGroup getJsUserGroup() {
        return this.jsUserGroup;
    }

    public void setJsUserGroup(GJSUserGroup jsUserGroup) {
        this.jsUserGroup = jsUserGroup;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    /**
     * Every write is preceded by a lookup of the current row. That lookup is what makes update
     * require a present row and insert require an absent one.
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        @SuppressWarnings("unused")
        boolean isPlanet = response.getProperty("is-planet", false);
        // The responder's tenant-no, with default 1, replaces the bean's tenant, so the client
        // cannot choose the tenant used in the key.
        if (this.jsUserGroup != null) {
            this.jsUserGroup.setTenantNo(response.getIntProperty("tenant-no", 1));
        }

        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet r = null;

        // Set before the null checks, so a request without a bean or action still gets its action
        // echoed.
        result.setAction(this.action);

        if (this.jsUserGroup != null && this.action != null) {
            this.jsUserGroup.stringToDouble();
            // -1 = delete, 1 = update, 2 = insert
            if (this.action.intValue() == -1) {

                try {
                    CacheTable ct = response.getCache().getCacheTable(UserGroup.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";

                    where += "  where  tenant_no = ? ";

                    where += "  AND  user_group_cd = ? ";
                    // The statement text is "select <columns> from <table>  where  tenant_no = ?
                    // AND  user_group_cd = ? ". setPrimaryKey is the only binder, starting at
                    // index 1, so it must bind in this column order.
                    ps = c.prepareStatement(sql + where);
                    UserGroup requestObj = this.jsUserGroup.toUserGroup();

                    int qp = 1;

                    ct.setPrimaryKey(ps, qp++, requestObj);
                    r = ps.executeQuery();
                    UserGroup oldObj = null;
                    if (r.next()) {
                        oldObj = new UserGroup();
                        // The first matching row is mapped from column 1 onward, matching the
                        // getColumnList(null) order. Any further rows are ignored.
                        ct.getResult(oldObj, r, 1);
                    }

                    // Closed before the delete runs. The finally block repeats the close so that
                    // the exception path also releases them.
                    close(ps);
                    close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Reported as stored even if nothing was found to delete.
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
                    CacheTable ct = response.getCache().getCacheTable(UserGroup.class.getName());

                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";

                    where += "  where  tenant_no = ? ";

                    where += "  AND  user_group_cd = ? ";
                    ps = c.prepareStatement(sql + where);
                    UserGroup requestObj = this.jsUserGroup.toUserGroup();

                    int qp = 1;

                    ct.setPrimaryKey(ps, qp++, requestObj);
                    r = ps.executeQuery();
                    UserGroup oldObj = null;
                    if (r.next()) {
                        oldObj = new UserGroup();
                        ct.getResult(oldObj, r, 1);
                    }

                    close(ps);
                    close(r);
                    // Update is skipped when no row exists, and messageCd becomes
                    // "-doesNotExists". Otherwise the CacheTable gets the request object and the
                    // loaded row and returns the stored object.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            UserGroup newObj = (UserGroup) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }

                    } else if (this.action.intValue() == 2) {
                        // For example, action 2 with a user group code the tenant already has sets
                        // messageCd to "-exists" and inserts nothing.
                        if (oldObj == null) {
                            UserGroup newObj = (UserGroup) ct.insert(c, requestObj, true);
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
        // Not reached after an exception. For an unknown action code, the result carries only the
        // action.
        response.respond(result);
    }

}

/*
 * Deletes, updates or inserts one User row for a session-bound request, picked by the action code
 * and keyed by tenant number and login name. The framework fills jsUser and action through the
 * setters. executeSql then stamps the tenant number from the responder, reads any existing row
 * through the CacheTable for User, and decides the write from that lookup. When no exception is
 * thrown, one JSStoreResult goes to response.respond. It carries the action and, depending on the
 * branch, the stored flag, the stored object or a message code.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSUser;

public class GStoreJSUser extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Request payload. When null, executeSql does no database work and responds with a result that
     * holds only the action.
     */
    private GJSUser           jsUser;

    /**
     * Any non-null value other than -1, 1 or 2 still runs the lookup but writes nothing. A null
     * value skips all database work.
     */
    private Integer           action;

    /**
     * Only stored and handed back through the overridden accessors; executeSql never reads it.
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

    public GJSUser getJsUser() {
        return this.jsUser;
    }

    public void setJsUser(GJSUser jsUser) {
        this.jsUser = jsUser;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    /**
     * The existing row is looked up before any write, so update runs only on a found row and
     * insert only on a missing one. An SQLException is printed and rethrown, and then respond is
     * never reached.
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        @SuppressWarnings("unused")
        boolean isPlanet = response.getProperty("is-planet", false);
        // The tenant number is taken from the responder with 1 passed as the default, overwriting
        // whatever tenant the request bean carried. The lookup key is built from it.
        if (this.jsUser != null) {
            this.jsUser.setTenantNo(response.getIntProperty("tenant-no", 1));
        }

        JSStoreResult result = new JSStoreResult();

        PreparedStatement ps = null;
        ResultSet r = null;

        // The action is copied into the result before the null checks, so even the empty result
        // for a missing bean carries it.
        result.setAction(this.action);

        if (this.jsUser != null && this.action != null) {
            this.jsUser.stringToDouble();
            // -1 = delete, 1 = update, 2 = insert
            if (this.action.intValue() == -1) {

                try {
                    CacheTable ct = response.getCache().getCacheTable(User.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";

                    where += "  where  tenant_no = ? ";

                    where += "  AND  login_nm = ? ";
                    // The query reads as "select <columns> from <table>  where  tenant_no = ?
                    // AND  login_nm = ? ". Only setPrimaryKey binds values, starting at index 1,
                    // so its key order has to match this WHERE clause.
                    ps = c.prepareStatement(sql + where);
                    User requestObj = this.jsUser.toUser();

                    int qp = 1;

                    ct.setPrimaryKey(ps, qp++, requestObj);
                    r = ps.executeQuery();
                    User oldObj = null;
                    if (r.next()) {
                        oldObj = new User();
                        // Only the first matching row is read, from column 1 onward, in the order
                        // that getColumnList(null) built the select.
                        ct.getResult(oldObj, r, 1);
                    }

                    // The lookup statement and result set are released before the delete. The
                    // finally block closes them again for the exception path.
                    close(ps);
                    close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Stored is set to true even when no row matched, so deleting a user that does
                    // not exist reports success.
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
                    CacheTable ct = response.getCache().getCacheTable(User.class.getName());

                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";

                    where += "  where  tenant_no = ? ";

                    where += "  AND  login_nm = ? ";
                    ps = c.prepareStatement(sql + where);
                    User requestObj = this.jsUser.toUser();

                    int qp = 1;

                    ct.setPrimaryKey(ps, qp++, requestObj);
                    r = ps.executeQuery();
                    User oldObj = null;
                    if (r.next()) {
                        oldObj = new User();
                        ct.getResult(oldObj, r, 1);
                    }

                    close(ps);
                    close(r);
                    // Update needs an existing row and hands both the request object and the
                    // loaded one to the CacheTable. On a miss, messageCd becomes "-doesNotExists"
                    // and stored stays unset.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            User newObj = (User) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }

                    } else if (this.action.intValue() == 2) {
                        // For example, action 2 for a login name already present under the tenant
                        // gives messageCd "-exists" and no insert.
                        if (oldObj == null) {
                            User newObj = (User) ct.insert(c, requestObj, true);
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
        // For action values other than -1, 1 and 2, the result holds only the action.
        response.respond(result);
    }

}

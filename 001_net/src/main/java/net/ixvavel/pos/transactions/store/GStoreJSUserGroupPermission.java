/*
 * Handles a JSON store request for one user-group permission row, keyed by tenant, group code and
 * permission code. executeSql stamps the tenant from the responder and converts the request bean
 * with toUserGroupPermission. It reads any existing row through the CacheTable for
 * de.mibetix.pos.beans.UserGroupPermission, then deletes it for action -1, updates it for action 1
 * or inserts a new one for action 2. The action and bean must be set before executeSql, because a
 * null in either skips the database. The outcome travels back as a JSStoreResult passed to
 * respond.
 */
package net.ixvavel.pos.transactions.store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSUserGroupPermission;

public class GStoreJSUserGroupPermission extends
        AbstractJsonSqlTransaction {


	private static final long serialVersionUID = 1L;

	/**
	 * Request payload; its tenant number is replaced in executeSql before it is converted and used
	 * as the lookup key.
	 */
	private GJSUserGroupPermission jsUserGroupPermission;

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

    public GJSUserGroupPermission getJsUserGroupPermission() {
        return this.jsUserGroupPermission;
    }

    public void setJsUserGroupPermission(GJSUserGroupPermission jsUserGroupPermission) {
        this.jsUserGroupPermission = jsUserGroupPermission;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }


    // action: -1 deletes, 1 updates an existing row, 2 inserts a new row
    public void executeSql(Session s, IResponder r, Connection c)
            throws Exception {
        r.getProperty("is-planet", false);
        if (this.jsUserGroupPermission != null) {
            // Tenant defaults to 1 when the responder has no tenant-no property; the client value
            // is never kept.
            this.jsUserGroupPermission.setTenantNo(r.getIntProperty("tenant-no", 1));
        }
        JSStoreResult jsstoreresult = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet rs = null;
        // The action is copied in before any check, so the reply carries it on every path that
        // reaches respond, including a null bean or null action.
        jsstoreresult.setAction(this.action);
        if (this.jsUserGroupPermission != null && this.action != null) {
            this.jsUserGroupPermission.stringToDouble();
            if (this.action.intValue() == -1) {
                try {
                    CacheTable ct = r.getCache().getCacheTable(
                            de.mibetix.pos.beans.UserGroupPermission.class
                            .getName());
                    // Filters on tenant_no, user_group_cd and permission_cd, the three values
                    // setPrimaryKey binds positionally starting at qp = 1.
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where = where + "  where "
                            + " tenant_no = ? ";
                    where = where + "  AND "
                            + " user_group_cd = ? ";
                    where = where + "  AND "
                            + " permission_cd = ? ";
                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.UserGroupPermission requestObj = this.jsUserGroupPermission
                            .toUserGroupPermission();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    rs = ps.executeQuery();
                    de.mibetix.pos.beans.UserGroupPermission oldObj = null;
                    // A missing row leaves oldObj null; the delete is then skipped, but stored is
                    // still set to true below.
                    if (rs.next()) {
                        oldObj = new de.mibetix.pos.beans.UserGroupPermission();
                        ct.getResult(oldObj, rs, 1);
                    }
                    close(ps);
                    close(rs);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    jsstoreresult.setStored(new Boolean(true));

                } catch (SQLException e) {
                    // Printing and rethrowing means no JSStoreResult is sent for an SQL failure;
                    // the finally block still closes the statement and result set.
                    e.printStackTrace();
                    throw e;
                } finally {
                    close(rs);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = r.getCache().getCacheTable(
                            de.mibetix.pos.beans.UserGroupPermission.class
                            .getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where = where + "  where "
                            + " tenant_no = ? ";
                    where = where + "  AND "
                            + " user_group_cd = ? ";
                    where = where + "  AND "
                            + " permission_cd = ? ";
                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.UserGroupPermission requestObj = this.jsUserGroupPermission
                            .toUserGroupPermission();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    rs = ps.executeQuery();
                    de.mibetix.pos.beans.UserGroupPermission oldObj = null;
                    if (rs.next()) {
                        oldObj = new de.mibetix.pos.beans.UserGroupPermission();
                        ct.getResult(oldObj, rs, 1);
                    }
                    close(ps);
                    close(rs);
                    // Update requires the looked-up row and insert requires its absence; a
                    // mismatch sets message code -doesNotExists or -exists and leaves stored
                    // unset.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            // update gets both the request and the old row, and its return value,
                            // not requestObj, is what the reply reports as the stored object.
                            de.mibetix.pos.beans.UserGroupPermission newObj = (de.mibetix.pos.beans.UserGroupPermission) ct
                                    .update(c, requestObj, oldObj);
                            jsstoreresult.setStoredObject(newObj);
                            jsstoreresult.setStored(new Boolean(true));
                        } else {
                            jsstoreresult.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) {
                        if (oldObj == null) {
                            // insert returns the object reported back, so any values it fills in
                            // reach the client through setStoredObject.
                            de.mibetix.pos.beans.UserGroupPermission newObj = (de.mibetix.pos.beans.UserGroupPermission) ct
                                    .insert(c, requestObj, true);
                            jsstoreresult.setStoredObject(newObj);
                            jsstoreresult.setStored(new Boolean(true));
                        } else {
                            jsstoreresult.setMessageCd("-exists");
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    close(rs);
                    close(ps);
                }
            }
        }
        r.respond(jsstoreresult);
    }
}

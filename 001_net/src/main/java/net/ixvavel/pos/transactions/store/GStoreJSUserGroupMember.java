/*
 * Stores one user-group membership row for a JSON request that needs a session. executeSql reads
 * the bean set through setJsUserGroupMember and the action code set through setAction. It looks
 * the row up by its key, then deletes, updates or inserts it through the CacheTable registered for
 * de.mibetix.pos.beans.UserGroupMember. A null bean or a null action skips all database work, so
 * both setters must run first. A JSStoreResult is then handed to the responder unless an exception
 * escapes before that.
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
import net.ixvavel.pos.beans.GJSUserGroupMember;

public class GStoreJSUserGroupMember extends
        AbstractJsonSqlTransaction {


	private static final long serialVersionUID = 1L;

	/**
	 * Request payload; executeSql overwrites its tenant number, and toUserGroupMember turns it
	 * into the bean used for both the lookup and the write.
	 */
	private GJSUserGroupMember jsUserGroupMember;

    /**
     * Action code chosen by the caller; values other than -1, 1 and 2 still run the lookup but
     * leave the result with neither a stored flag nor a message code.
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

    public GJSUserGroupMember getJsUserGroupMember() {
        return this.jsUserGroupMember;
    }

    public void setJsUserGroupMember(GJSUserGroupMember jsUserGroupMember) {
        this.jsUserGroupMember = jsUserGroupMember;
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
        // The tenant number always comes from the responder property, with 1 as the default, so
        // any tenant sent by the client is replaced before the key is bound.
        if (this.jsUserGroupMember != null) {
            this.jsUserGroupMember.setTenantNo(r.getIntProperty("tenant-no", 1));
        }
        JSStoreResult jsstoreresult = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet rs = null;
        jsstoreresult.setAction(this.action);
        if (this.jsUserGroupMember != null && this.action != null) {
            this.jsUserGroupMember.stringToDouble();
            if (this.action.intValue() == -1) {
                try {
                    CacheTable ct = r.getCache().getCacheTable(
                            de.mibetix.pos.beans.UserGroupMember.class
                            .getName());
                    // Selects every mapped column filtered on tenant_no, user_group_cd and
                    // login_nm; the placeholders are positional, so this column order has to match
                    // the order in which setPrimaryKey binds key values from parameter 1 on.
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where = where + "  where "
                            + " tenant_no = ? ";
                    where = where + "  AND "
                            + " user_group_cd = ? ";
                    where = where + "  AND "
                            + " login_nm = ? ";
                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.UserGroupMember requestObj = this.jsUserGroupMember
                            .toUserGroupMember();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    rs = ps.executeQuery();
                    de.mibetix.pos.beans.UserGroupMember oldObj = null;
                    // Only the first matching row is read; when there is none, oldObj stays null
                    // and no delete is issued.
                    if (rs.next()) {
                        oldObj = new de.mibetix.pos.beans.UserGroupMember();
                        ct.getResult(oldObj, rs, 1);
                    }
                    // Closing here frees the statement before the delete runs on the same
                    // connection; the finally block closes both again, so they are released even
                    // when the query throws.
                    close(ps);
                    close(rs);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Stored is set to true whether or not a row was found, so deleting an absent
                    // member still reports success.
                    jsstoreresult.setStored(new Boolean(true));

                } catch (SQLException e) {
                    // SQL failures are printed and rethrown, so respond below is never reached and
                    // the caller gets the exception instead of a JSStoreResult.
                    e.printStackTrace();
                    throw e;
                } finally {
                    close(rs);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = r.getCache().getCacheTable(
                            de.mibetix.pos.beans.UserGroupMember.class
                            .getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where = where + "  where "
                            + " tenant_no = ? ";
                    where = where + "  AND "
                            + " user_group_cd = ? ";
                    where = where + "  AND "
                            + " login_nm = ? ";
                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.UserGroupMember requestObj = this.jsUserGroupMember
                            .toUserGroupMember();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    rs = ps.executeQuery();
                    de.mibetix.pos.beans.UserGroupMember oldObj = null;
                    if (rs.next()) {
                        oldObj = new de.mibetix.pos.beans.UserGroupMember();
                        ct.getResult(oldObj, rs, 1);
                    }
                    close(ps);
                    close(rs);
                    // The same lookup decides the outcome: action 1 needs an existing row and
                    // action 2 needs none. For example, inserting a member whose key already
                    // exists yields message code -exists and no stored flag.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            de.mibetix.pos.beans.UserGroupMember newObj = (de.mibetix.pos.beans.UserGroupMember) ct
                                    .update(c, requestObj, oldObj);
                            jsstoreresult.setStoredObject(newObj);
                            jsstoreresult.setStored(new Boolean(true));
                        } else {
                            jsstoreresult.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) {
                        if (oldObj == null) {
                            de.mibetix.pos.beans.UserGroupMember newObj = (de.mibetix.pos.beans.UserGroupMember) ct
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

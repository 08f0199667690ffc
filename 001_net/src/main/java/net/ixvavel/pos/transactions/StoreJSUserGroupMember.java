/*
 * Adds or removes a login's user group memberships. It gives the login name, the member list and
 * the tenant number to TAddUserGroupMembers or TDeleteUserGroupMembers, run through the
 * responder's executeAgent. Each run that does not throw replies with a single JSStoreResult that
 * echoes the action. That result begins as not stored, and refusals or agent failures are reported
 * as message codes.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.UserGroupMember;
import de.mibetix.pos.db.transactions.TAddUserGroupMembers;
import de.mibetix.pos.db.transactions.TDeleteUserGroupMembers;

import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;

public class StoreJSUserGroupMember extends AbstractJsonSqlTransaction {

    /**
     * Forwarded to the agent without a check; null is passed on as is.
     */
    private String loginNm;
    /**
     * A null list is refused with the message no userGroupMembers; an empty list is still
     * forwarded.
     */
    private Vector<UserGroupMember> userGroupMembers;

    private Integer action;
    /**
     * Set from tenant-no (default 1) on every executeSql run, replacing any value from
     * setTenantNo.
     */
    private Integer tenantNo;

    @Override
    public boolean requiresSession() {
        return true;
    }

    private String sessionHash;

    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;

    }

    private static final long serialVersionUID = 1L;

    @Override
    public void executeSql(Session session, IResponder response, Connection connection) throws Exception {

        JSStoreResult jsResult = new JSStoreResult();
        jsResult.setStored(new Boolean(false));
        this.tenantNo = response.getIntProperty("tenant-no", 1);

        if (action == null) {
            jsResult.setMessageCd("noAction");
        } else {
            if (userGroupMembers == null) {
                jsResult.setMessageCd("no userGroupMembers");
            } else {
                try {
                    // -1 deletes and 2 inserts; any other value, 1 included, gives unknownAction.
                    if (action == -1) {
                        // delete
                        TDeleteUserGroupMembers tDelete = new TDeleteUserGroupMembers();
                        tDelete.setTenantNo(tenantNo);
                        tDelete.setLoginNm(loginNm);
                        tDelete.setUserGroupMembers(userGroupMembers);
                        // stored turns true only if executeAgent returns normally.
                        response.executeAgent(tDelete);
                        jsResult.setStored(new Boolean(true));
                    } else if (action == 2) {
                        // insert
                        TAddUserGroupMembers tAdd = new TAddUserGroupMembers();
                        tAdd.setTenantNo(tenantNo);
                        tAdd.setLoginNm(loginNm);
                        tAdd.setUserGroupMembers(userGroupMembers);
                        response.executeAgent(tAdd);
                        jsResult.setStored(new Boolean(true));
                    } else {
                        jsResult.setMessageCd("unknownAction");
                    }
                } catch (TransactException e) {
                    e.printStackTrace();
                    jsResult.setMessageCd("noChangesSaved");
                }
            }
        }

        // Echoes the action even when it is null.
        jsResult.setAction(action);
        response.respond(jsResult);

    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Vector<UserGroupMember> getUserGroupMembers() {
        return userGroupMembers;
    }

    public void setUserGroupMembers(Vector<UserGroupMember> userGroupMembers) {
        this.userGroupMembers = userGroupMembers;
    }

    /**
     * @return the loginNm
     */
    public String getLoginNm() {
        return loginNm;
    }

    /**
     * @param loginNm
     *            the loginNm to set
     */
    public void setLoginNm(String loginNm) {
        this.loginNm = loginNm;
    }

}

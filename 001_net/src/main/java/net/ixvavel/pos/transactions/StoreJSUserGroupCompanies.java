/*
 * Adds or removes the companies assigned to a user group. It passes the group code, the company
 * list and the tenant number to TAddUserGroupCompanies or TDeleteUserGroupCompanies, which run
 * through the responder's executeAgent. Every run that does not throw sends one JSStoreResult with
 * the action echoed. That result starts as not stored, and each refusal or agent failure is
 * reported by a message code.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.UserGroupCompany;
import de.mibetix.pos.db.transactions.TAddUserGroupCompanies;
import de.mibetix.pos.db.transactions.TDeleteUserGroupCompanies;

import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;

public class StoreJSUserGroupCompanies extends AbstractJsonSqlTransaction {

    /**
     * Handed to the agent unchecked; a null value is passed along.
     */
    private String userGroupCd;
    /**
     * A null list is refused with noUserGroupPermissionCds; an empty list still reaches the agent.
     */
    private Vector<UserGroupCompany> userGroupCompanies;

    private Integer action;
    /**
     * Replaced from the tenant-no property (default 1) at the start of executeSql, so a value
     * given through setTenantNo has no effect there.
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
            if (userGroupCompanies == null) {
                jsResult.setMessageCd("noUserGroupPermissionCds");
            } else {
                try {
                    // -1 removes and 2 adds; 1 and any other number produce unknownAction with
                    // stored false.
                    if (action == -1) {
                        // delete
                        TDeleteUserGroupCompanies tDelete = new TDeleteUserGroupCompanies();
                        tDelete.setTenantNo(tenantNo);
                        tDelete.setUserGroupCd(userGroupCd);
                        tDelete.setUserGroupCompanies(userGroupCompanies);
                        // If the agent throws TransactException, the stored=true below is skipped
                        // and the result keeps false.
                        response.executeAgent(tDelete);
                        jsResult.setStored(new Boolean(true));
                    } else if (action == 2) {
                        // insert
                        TAddUserGroupCompanies tAdd = new TAddUserGroupCompanies();
                        tAdd.setTenantNo(tenantNo);
                        tAdd.setUserGroupCd(userGroupCd);
                        tAdd.setUserGroupCompanies(userGroupCompanies);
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

        // The action is echoed even when null.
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

    public String getUserGroupCd() {
        return userGroupCd;
    }

    public void setUserGroupCd(String userGroupCd) {
        this.userGroupCd = userGroupCd;
    }

    public Vector<UserGroupCompany> getUserGroupCompanies() {
        return userGroupCompanies;
    }

    /**
     * Fills the list that executeSql forwards to whichever agent runs.
     */
    public void setUserGroupCompanies(Vector<UserGroupCompany> userGroupCompanies) {
        this.userGroupCompanies = userGroupCompanies;
    }

}

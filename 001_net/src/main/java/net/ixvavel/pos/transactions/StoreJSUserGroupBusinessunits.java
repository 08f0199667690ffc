/*
 * Adds or removes a user group's business unit assignments. It hands the group code, the list and
 * the tenant number to an add or delete agent transaction, which runs through the responder. The
 * reply is always a JSStoreResult that starts with stored=false and carries the action. A missing
 * action, a missing list, an unknown action and an agent TransactException each become a message
 * code rather than an exception.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.UserGroupBusinessunit;
import de.mibetix.pos.db.transactions.TAddUserGroupBusinessunits;
import de.mibetix.pos.db.transactions.TDeleteUserGroupBusinessunits;

import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;

public class StoreJSUserGroupBusinessunits extends AbstractJsonSqlTransaction {

    /**
     * Passed to the agent without a check, so a null code reaches it as is.
     */
    private String userGroupCd;
    /**
     * Only null is refused; an empty list is still passed to the agent.
     */
    private Vector<UserGroupBusinessunit> userGroupBusinessunits;

    private Integer action;
    /**
     * executeSql overwrites this from tenant-no on every run, so a value set through setTenantNo
     * is never used there.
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
            if (userGroupBusinessunits == null) {
                jsResult.setMessageCd("nouserGroupBusinessunits");
            } else {
                try {
                    // -1 deletes and 2 inserts; 1 and every other value fall through to
                    // unknownAction.
                    if (action == -1) {
                        // delete
                        TDeleteUserGroupBusinessunits tDelete = new TDeleteUserGroupBusinessunits();
                        tDelete.setTenantNo(tenantNo);
                        tDelete.setUserGroupCd(userGroupCd);
                        tDelete.setUserGroupBusinessunits(userGroupBusinessunits);
                        // stored becomes true only after executeAgent returns without throwing.
                        response.executeAgent(tDelete);
                        jsResult.setStored(new Boolean(true));
                    } else if (action == 2) {
                        // insert
                        TAddUserGroupBusinessunits tAdd = new TAddUserGroupBusinessunits();
                        tAdd.setTenantNo(tenantNo);
                        tAdd.setUserGroupCd(userGroupCd);
                        tAdd.setUserGroupBusinessunits(userGroupBusinessunits);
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

    public String getUserGroupCd() {
        return userGroupCd;
    }

    public void setUserGroupCd(String userGroupCd) {
        this.userGroupCd = userGroupCd;
    }

    public Vector<UserGroupBusinessunit> getUserGroupBusinessunits() {
        return userGroupBusinessunits;
    }

    /**
     * Fills userGroupBusinessunits, the list executeSql passes to both agents.
     */
    public void setUserGroupCompanies(Vector<UserGroupBusinessunit> userGroupBusinessunits) {
        this.userGroupBusinessunits = userGroupBusinessunits;
    }

}

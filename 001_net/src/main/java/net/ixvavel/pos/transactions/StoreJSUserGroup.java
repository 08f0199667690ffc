/*
 * Sets the user group's tenant number from the responder's tenant-no property, defaulting to 1,
 * then runs the inherited store; a null action is first refused with TransactException code 14.
 */
package net.ixvavel.pos.transactions;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.store.GStoreJSUserGroup;

public class StoreJSUserGroup extends GStoreJSUserGroup {
    private static final long serialVersionUID = 1L;
    private Integer tenantNo;

    public void executeSql(Session session, IResponder response, Connection connection) throws Exception {
        if (this.getAction() == null) {
            throw new TransactException(14, "missing action");
        }
        // Any tenant the client sent is replaced.
        this.tenantNo = response.getIntProperty("tenant-no", 1);
        this.getJsUserGroup().setTenantNo(this.tenantNo);
        super.executeSql(session, response, connection);
    }
}

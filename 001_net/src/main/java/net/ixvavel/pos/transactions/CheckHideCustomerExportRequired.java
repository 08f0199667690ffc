/*
 * Answers whether the customer export should be hidden for the current business unit, by reading
 * one business unit property inside a session-bound SQL transaction and responding with a boolean.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.beans.GetBusinessUnitProperty;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

/**
 * Soll der Kundenexport ausgeblendet werden?<br>
 * <br>
 * Liefert als Ergebnis true oder false.
 */
public class CheckHideCustomerExportRequired extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Session Hash
     */
    private String sessionHash;

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        GetBusinessUnitProperty getBusinessUnitProperty = new GetBusinessUnitProperty();

        // The lookup is keyed by tenant, company, department and business unit numbers taken from
        // the responder, and any number that is not supplied falls back to 0.
        getBusinessUnitProperty.setConnection(c);
        getBusinessUnitProperty.setCache(response.getCache());
        getBusinessUnitProperty.setTenantNo(response.getIntProperty("tenant-no", 0));
        getBusinessUnitProperty.setCompanyNo(response.getIntProperty("company-no", 0));
        getBusinessUnitProperty.setDepartmentNo(response.getIntProperty("department-no", 0));
        getBusinessUnitProperty.setBusinessUnitNo(response.getIntProperty("businessunit-no", 0));

        String ret = getBusinessUnitProperty.getPropertyValue(GetBusinessUnitProperty.HIDE_CUSTOMER_EXPORT);

        // Only the exact string "1" yields true; a missing property (null) or any other value,
        // such as "0" or "true", yields false.
        if (ret != null && ret.equals("1")) {
            response.respond(true);
        } else {
            response.respond(false);
        }

    }

}

/*
 * Reports whether a check-in is required for the current business unit; it reads a property that
 * states the opposite and inverts it before responding with a boolean.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.beans.GetBusinessUnitProperty;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

/**
 * checks if a check-in is required for this kassenplatz.
 * 
 * Liefert als Ergebnis true oder false.
 */

public class CheckInRequired extends AbstractJsonSqlTransaction {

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

        // The property is looked up by tenant, company, department and business unit numbers taken
        // from the responder, each defaulting to 0 when absent.
        getBusinessUnitProperty.setConnection(c);
        getBusinessUnitProperty.setCache(response.getCache());
        getBusinessUnitProperty.setTenantNo(response.getIntProperty("tenant-no", 0));
        getBusinessUnitProperty.setCompanyNo(response.getIntProperty("company-no", 0));
        getBusinessUnitProperty.setDepartmentNo(response.getIntProperty("department-no", 0));
        getBusinessUnitProperty.setBusinessUnitNo(response.getIntProperty("businessunit-no", 0));

        String ret = getBusinessUnitProperty.getPropertyValue(GetBusinessUnitProperty.NO_CHECK_IN_REQUIRED);

        // The property is negative, so the answer is inverted: "1" responds false, while null or
        // any other value, including "0", responds true, so check-in stays required unless
        // explicitly switched off.
        if (ret != null && ret.equals("1")) {
            response.respond(false);
        } else {
            response.respond(true);
        }
    }

}

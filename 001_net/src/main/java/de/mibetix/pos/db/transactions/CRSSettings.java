/*
 * Loads the CRS settings of one business unit into this object and returns the same instance, so
 * each getSettings overload both fills and hands back the caller's object. Three overloads read
 * the business-unit property map and apply the same checks: CRS_Client_Id must be present, then
 * CRS_Saloon_No, while CRS_Direct_Url is optional. One reads the map through the responder's
 * agent, one over a JDBC connection, and one takes a map the caller already holds. The fourth
 * overload sets the three values directly without checks. Client id and saloon number are parsed
 * with Integer.valueOf, so a non-numeric property value raises NumberFormatException rather than
 * TransactException.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;

import java.sql.Connection;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IResponder;

public class CRSSettings {

    private Integer clientId;
    private Integer saloonNo;
    private String  url;
    private String  password;
    private String  user_id;

    public Integer getClientId() {
        return this.clientId;
    }

    public Integer getSaloonNo() {
        return saloonNo;
    }

    public String getURL() {
        return this.url;
    }

    /**
     * Scopes the property read by tenant, company, department and business unit taken from the
     * responder; any of these the responder lacks becomes 0. The read runs through executeAgent,
     * and its result is cast to the property map keyed by property name.
     */
    public CRSSettings getSettings(IResponder response) throws TransactException {

        TReadBusinessUnitProperties trbup = new TReadBusinessUnitProperties();
        trbup.setTenantNo(response.getIntProperty("tenant-no", 0));
        trbup.setCompanyNo(response.getIntProperty("company-no", 0));
        trbup.setDepartmentNo(response.getIntProperty("department-no", 0));
        trbup.setBusinessUnitNo(response.getIntProperty("businessunit-no", 0));
        HashMap<String, BusinessunitProperty> bups = (HashMap<String, BusinessunitProperty>) response.executeAgent(trbup);

        // Client id is checked before saloon number, so when both are missing the caller sees only
        // the client-id error.
        if (bups.get("CRS_Client_Id") != null) {
            this.clientId = Integer.valueOf(bups.get("CRS_Client_Id").getPropertyValue());

            if (bups.get("CRS_Saloon_No") != null) {
                this.saloonNo = Integer.valueOf(bups.get("CRS_Saloon_No").getPropertyValue());

                // The URL is optional; when it is absent, url keeps whatever value this instance
                // already held, so a reused instance keeps its earlier URL.
                if (bups.get("CRS_Direct_Url") != null) {
                    this.url = bups.get("CRS_Direct_Url").getPropertyValue();
                }
                getServiceNo(this.clientId);

            } else {
                throw new TransactException(-1, "no CRS_Saloon_No given");
            }

        } else {
            throw new TransactException(-1, "no CRS_Client_Id given");
        }
        return this;

    }

    /**
     * Applies the same checks as the responder overload, but the property read runs in the
     * caller's connection and cache through executeSQL, with the four scope numbers passed in as
     * given.
     */
    public CRSSettings getSettings(Connection c, Cache cache, Integer tenantNo, Integer companyNo, Integer departmentNo, Integer businessunitNo)
            throws TransactException {
        TReadBusinessUnitProperties trbup = new TReadBusinessUnitProperties();
        trbup.setTenantNo(tenantNo);
        trbup.setCompanyNo(companyNo);
        trbup.setDepartmentNo(departmentNo);
        trbup.setBusinessUnitNo(businessunitNo);
        HashMap<String, BusinessunitProperty> bups = (HashMap<String, BusinessunitProperty>) trbup.executeSQL(c, cache);

        if (bups.get("CRS_Client_Id") != null) {
            this.clientId = Integer.valueOf(bups.get("CRS_Client_Id").getPropertyValue());

            if (bups.get("CRS_Saloon_No") != null) {
                this.saloonNo = Integer.valueOf(bups.get("CRS_Saloon_No").getPropertyValue());

                if (bups.get("CRS_Direct_Url") != null) {
                    this.url = bups.get("CRS_Direct_Url").getPropertyValue();
                }
                getServiceNo(this.clientId);

            } else {
                throw new TransactException(-1, "no CRS_Saloon_No given");
            }

        } else {
            throw new TransactException(-1, "no CRS_Client_Id given");
        }
        return this;

    }

    /**
     * Sets all three values without any check; nulls are stored as passed.
     */
    public CRSSettings getSettings(Integer clientId, Integer saloonNo, String url) {
        this.clientId = clientId;
        this.saloonNo = saloonNo;
        this.url = url;
        return this;
    }

    /**
     * Applies the same presence checks to a map the caller already holds; unlike the two overloads
     * that read the map themselves, it does not call getServiceNo.
     */
    public CRSSettings getSettings(HashMap<String, BusinessunitProperty> bups) throws TransactException {
        if (bups.get("CRS_Client_Id") != null) {
            this.clientId = Integer.valueOf(bups.get("CRS_Client_Id").getPropertyValue());

            if (bups.get("CRS_Saloon_No") != null) {
                this.saloonNo = Integer.valueOf(bups.get("CRS_Saloon_No").getPropertyValue());

                if (bups.get("CRS_Direct_Url") != null) {
                    this.url = bups.get("CRS_Direct_Url").getPropertyValue();
                }

            } else {
                throw new TransactException(-1, "no CRS_Saloon_No given");
            }

        } else {
            throw new TransactException(-1, "no CRS_Client_Id given");
        }
        return this;
    }

    // Builds the service number: client ids from 30 on get a letter prefix and a digit suffix derived from the last digit
    private String getServiceNo(int cliendid) {
        String serviceNo = "" + cliendid;
        if (cliendid >= 30) {
            int mod = cliendid % 10;
            char C = (char) (74 - mod);
            char c = (char) (57 - mod);
            serviceNo = C + "" + cliendid + c;
        }
        return serviceNo;

    }

    /**
     * Returns a fixed literal; the password field is not read.
     */
    public String getPassword() {
        return "<CRS_PASSWORD>";
    }

    /**
     * Returns a fixed user id; the user_id field is not read.
     */
    public String getUser_id() {
        return "crs-user";
    }

}

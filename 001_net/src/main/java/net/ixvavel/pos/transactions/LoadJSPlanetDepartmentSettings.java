/*
 * Answers with the department's product mode and service mode as a JSPlanetDepartmentSetting.
 * executeSql passes the tenant from the "tenant-no" property, which defaults to 0, together with
 * the company and department fields, to addDepartmentSettings. That method reads all department
 * properties as a map keyed by property name, directly on the connection and cache.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DepartmentProperty;
import de.mibetix.pos.db.transactions.TReadDepartmentProperties;

import java.sql.Connection;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPlanetDepartmentSetting;

public class LoadJSPlanetDepartmentSettings extends AbstractJsonSqlTransaction {


    private String sessionHash;
    private Integer companyNo;
    private Integer departmentNo;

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

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

	JSPlanetDepartmentSetting jsApplicationSetting = new JSPlanetDepartmentSetting();

	// The new setting object is filled in place and the same instance comes back.
	jsApplicationSetting = addDepartmentSettings(c, response.getCache(), response.getIntProperty("tenant-no", 0),
		this.companyNo, this.departmentNo, jsApplicationSetting);
	response.respond(jsApplicationSetting);

    }

    /**
     * Each mode takes the value of its property, or "NONE" when the key is absent from the map. On
     * a TransactException the trace is printed and the object is still returned, so modes that
     * were not reached stay unset and the response still goes out.
     */
    private JSPlanetDepartmentSetting addDepartmentSettings(Connection c, Cache cache, Integer tenantNo,
	    Integer companyNo, Integer departmentNo, JSPlanetDepartmentSetting jsApplicationSetting) {

	TReadDepartmentProperties tRead = new TReadDepartmentProperties();

	tRead.setTenantNo(tenantNo);
	tRead.setCompanyNo(companyNo);
	tRead.setDepartmentNo(departmentNo);
	try {
	    @SuppressWarnings("unchecked")
	    HashMap<String, DepartmentProperty> departmentProperties = (HashMap<String, DepartmentProperty>) tRead
		    .executeSQL(c, cache);
	    DepartmentProperty dp = departmentProperties.get("PRODUCT_MODE");
	    if (dp != null) {
		jsApplicationSetting.setProductMode(dp.getPropertyValue());
	    }
	    else {
		jsApplicationSetting.setProductMode("NONE");
	    }

	    dp = departmentProperties.get("SERVICE_MODE");
	    if (dp != null) {
		jsApplicationSetting.setServiceMode(dp.getPropertyValue());
	    }
	    else {
		jsApplicationSetting.setServiceMode("NONE");
	    }

	} catch (TransactException e) {
	    e.printStackTrace();
	}
	return jsApplicationSetting;
    }

}

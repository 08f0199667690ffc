/*
 * Reads one setting of a business unit by key. The caller first sets the four unit numbers, a JDBC
 * connection and a cache, then calls the lookup. The lookup runs a property read transaction for
 * that unit and picks the key out of the map it returns. The public constants are key names meant
 * for such lookups.
 */
package de.mibetix.pos.db.beans;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.db.transactions.TReadBusinessUnitProperties;

import java.sql.Connection;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;

public class GetBusinessUnitProperty {
	
    private Connection connection;
    private Cache cache;
    private Integer tenantNo, companyNo, departmentNo, businessUnitNo;
    
    /**
     * Keys passed to the lookup; the map match is exact String equality, so case and spelling must
     * agree with the stored property names.
     */
    public static String NO_CHECK_IN_REQUIRED = "Disable_CheckIn_CheckOut";
    public static String IS_PROTOCOL_FOR_DAY_CLOSURE_REQUIRED = "Protocol_For_DayClosure_Required";
    public static String IS_SALES_PAYMENT_TRANSFER_DEACTIVATED = "Sales_Payment_Transfer_Deactivated";
    public static String HIDE_CUSTOMER_EXPORT = "Hide_Customer_Export";
    public static String REQUIRES_NO_PARKED_SALESINVS_ON_DAYCLOSURE = "Requires_No_Parked_SalesInvs_On_DayClosure";
    
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }
    
    public void setCompanyNo(Integer companyNo) {
    	this.companyNo = companyNo;
    }
    
    public void setDepartmentNo(Integer departmentNo) {
    	this.departmentNo = departmentNo;
    }
    
    public void setBusinessUnitNo(Integer businessUnitNo) {
    	this.businessUnitNo = businessUnitNo;
    }
    
    public void setConnection(Connection connection) {
    	this.connection = connection;
    }
        
	public void setCache(Cache cache) {
    	this.cache = cache;
    }
    
    /**
     * Builds a new read transaction on every call from the numbers set earlier, so a change to
     * them takes effect at the next lookup. It returns null when the key is absent, when the key
     * maps to null, or when the property holds a null value.
     */
    public String getPropertyValue(String key) throws TransactException {
    	TReadBusinessUnitProperties readProperties = new TReadBusinessUnitProperties();
    	readProperties.setTenantNo(this.tenantNo);
    	readProperties.setCompanyNo(this.companyNo);
    	readProperties.setDepartmentNo(this.departmentNo);
    	readProperties.setBusinessUnitNo(this.businessUnitNo);
    	// The cast expects the transaction to return a HashMap keyed by property name; a null
    	// result throws NullPointerException at the containsKey call.
    	HashMap<String, BusinessunitProperty> properties = (HashMap<String, BusinessunitProperty>) readProperties.executeSQL(this.connection, this.cache);
    	BusinessunitProperty businessUnitProperty = null;
    	if (properties.containsKey(key))
    		businessUnitProperty = properties.get(key);
    	if (businessUnitProperty != null && businessUnitProperty.getPropertyValue() != null)
    		return businessUnitProperty.getPropertyValue();   	
    	return null;
    }

}

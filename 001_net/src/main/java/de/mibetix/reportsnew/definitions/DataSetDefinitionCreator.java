/*
 * Builds the fixed list of four SQL data-set definitions for a sales-invoice report, all taking
 * the same date range, tenant and POS code. The list order is revenue, discount revenue, operating
 * work records, then employees.
 */
package de.mibetix.reportsnew.definitions;

import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.SqlDataMapDefinition;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataSetDefinitionCreator {
	
	/**
	 * companyNo reaches only the revenue definition and employeeMode only the employee definition,
	 * which also gets no filter object and no login name.
	 */
	public static List<SqlDataMapDefinition> createSalesInvDefinitions(String employeeMode, String userLoginNm, String posCd, Integer tenantNo, 
			Integer companyNo, Date fromDt, Date toDt, FilterSqlObject filterSqlObject) throws ParseException {
		List<SqlDataMapDefinition> definitionList = new ArrayList<SqlDataMapDefinition>();
		
		definitionList.add(new SalesInvRevenueDataDefinition("data1", fromDt, toDt, userLoginNm, posCd, tenantNo, companyNo, filterSqlObject));
	    definitionList.add(new SalesInvDiscountRevenueDataDefinition("data2", fromDt, toDt, userLoginNm, posCd, tenantNo, filterSqlObject));
	    definitionList.add(new SalesInvOperatingEmployeesDataDefinition("operatingWorkRecords", fromDt, toDt, userLoginNm, posCd, tenantNo, filterSqlObject));
	    definitionList.add(new EmployeesDataDefinition("employeeData", fromDt, toDt, posCd, tenantNo, employeeMode));
		
		return definitionList;
	}

}

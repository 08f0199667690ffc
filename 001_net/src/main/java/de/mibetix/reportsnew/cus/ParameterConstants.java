/*
 * Mode values that CreateSalesInvReportData compares to choose how positions are credited to
 * employees.
 */
package de.mibetix.reportsnew.cus;

public class ParameterConstants {

  public static final String EMPLOYEEMODE_OPERATING = "operatingEmployee";
  public static final String EMPLOYEEMODE_CONSULTING =  "consultingEmployee";
}

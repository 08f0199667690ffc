/*
 * Holds sales invoice figures for one employee at one POS. addRowData forwards each position to a
 * SalesInvFigures with an empty last argument. combineFigures hands the work factor to those
 * figures, and toXml renders them. The package-private fields are filled directly by
 * CreateSalesInvReportData.
 */
package de.mibetix.reportsnew.cus;

import de.mibetix.reportsnew.ReportUtils;

import java.util.Date;

public class EmployeeLevelSiFiguresData
{

  @Override
  public String toString()
  {
    return "EmployeeLevelData [tenantNo=" + tenantNo + ", posCd=" + posCd + ", employeeNo=" + employeeNo
        + ", employeeNm=" + employeeNm +  ", kennzahlen="
        + kennzahlen + "]";
  }

  Integer tenantNo;
  
  String posCd;
  Integer employeeNo;
  String employeeNm;
  Double workfactor;
  public Integer getTenantNo()
  {
    return tenantNo;
  }
  SalesInvFigures kennzahlen = new SalesInvFigures(); 

  /**
   * String.valueOf writes null parts as "null", e.g. tenant 1, POS "A" and no employee number give
   * "1;A;null".
   */
  public String getKey()
  {
    final String key = String.valueOf(tenantNo)+";"+String.valueOf(posCd)+";"+String.valueOf(employeeNo);
    return key; 
  }
  
  /**
   * The same form without the employee number; CreateSalesInvReportData uses it to find the
   * employee's POS aggregate.
   */
  public String getPosCdKey()
  {
    final String key = String.valueOf(tenantNo)+";"+String.valueOf(posCd);
    return key; 
  }
  
  public void addRowData(
    int     salesInvType,
    int     stockable, 
    int     customerGroupNo, 
    double  positionGrossPrice,
    Integer salesInvId, 
    double  amount, 
    Date    day, 
    Double  operatingEmployeeFactor
    )
  {
    this.kennzahlen.addRowData(
        salesInvType, 
        stockable, 
        customerGroupNo, 
        positionGrossPrice, 
        salesInvId, 
        amount, 
        day, 
        operatingEmployeeFactor,
        ""
    );
  }
  
  /**
   * CreateSalesInvReportData calls this once per employee, after all rows are added and the work
   * factor is set.
   */
  public void combineFigures()
  {
    // Absichern falls keine Workfactor vorliegt.
    if (this.workfactor == null)
    {
      workfactor = Double.valueOf(1d); 
    }
    this.kennzahlen.combineFigures(this.workfactor);
  }
  
  /**
   * Writes employee number, name and work factor (formatted with ReportUtils.df) followed by the
   * figures' XML; every call also prints the result to standard error.
   */
  public String toXml()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<employeeSiData>");
    
    ReportUtils.addTag(sb, "employeeNo", employeeNo);
    ReportUtils.addTag(sb, "employeeNm", employeeNm);
    ReportUtils.addTag(sb, "workfactor", workfactor, ReportUtils.df);
    
    sb.append(this.kennzahlen.toXml());
    
    sb.append("</employeeSiData>");
    
    System.err.println(sb.toString());
    
    return sb.toString();
  }

  public String getPosCd()
  {
    return posCd;
  }

  public Integer getEmployeeNo()
  {
    return employeeNo;
  }

  public String getEmployeeNm()
  {
    return employeeNm;
  }

  public Double getWorkfactor()
  {
    return workfactor;
  }

  public SalesInvFigures getKennzahlen()
  {
    return kennzahlen;
  }
  

  
}

/*
 * Collects sales invoice figures for one POS. addRowData records the employee number in a set and
 * forwards the position to a SalesInvFigures. addEmployeeNoWf records employees with a positive
 * work factor. calcData turns both sets into the counts read by the getters and by toXml.
 */
package de.mibetix.reportsnew.cus;

import de.mibetix.reportsnew.ReportUtils;

import java.util.Date;
import java.util.HashSet;

public class PosCdLevelSiFiguresData
{
  Integer tenantNo;
  public Integer getTenantNo()
  {
    return tenantNo;
  }
  String posCd;
  
  public String getPosCd()
  {
    return posCd;
  }
  
  SalesInvFigures kennzahlen = new SalesInvFigures(); 
  /**
   * A set, so an employee with many positions counts once; a null number is stored as one entry
   * too.
   */
  HashSet<Integer> cntEmployeeNos = new HashSet<Integer>();
  public Integer getCntEmployees()
  {
    return cntEmployees;
  }
  public Integer getCntEmployeesWF()
  {
    return cntEmployeesWF;
  }
  HashSet<Integer> cntEmployeeNosWF = new HashSet<Integer>();
  /**
   * Both counts stay 0 until calcData runs.
   */
  Integer cntEmployees = 0; 
  Integer cntEmployeesWF = 0;
  
  /**
   * Uses the fixed factor 1.0, so POS figures are not scaled by any employee's work factor.
   */
  public void combineFigures()
  {
    this.kennzahlen.combineFigures(1.0);
  }
  
  public void addRowData(
    int     salesInvType,
    int     stockable, 
    int     customerGroupNo, 
    double  positionGrossPrice,
    Integer salesInvId, 
    double  amount, 
    Date    day, 
    Double  operatingEmployeeFactor,
    Integer employeeNo
    )
  {
    this.addEmployeeNo(employeeNo);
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
   * Must run after all rows and work-factor employees have been added, or the counts miss them.
   */
  public void calcData()
  {
    this.cntEmployees = this.cntEmployeeNos.size();
    this.cntEmployeesWF = this.cntEmployeeNosWF.size();
  }

  
  public void addEmployeeNo(Integer employeeNo)
  {
    if (this.cntEmployeeNos  == null)
    {
      this.cntEmployeeNos = new HashSet<Integer>();
    }
    this.cntEmployeeNos.add(employeeNo);
  }
  public void addEmployeeNoWf(Integer employeeNo)
  {
    if (this.cntEmployeeNosWF  == null)
    {
      this.cntEmployeeNosWF = new HashSet<Integer>();
    }
    this.cntEmployeeNosWF.add(employeeNo);
  }
  
  /**
   * Writes the POS code, both counts and the figures' XML; every call also prints the result to
   * standard error.
   */
  public String toXml() 
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<posCdSiData>");
    
    ReportUtils.addTag(sb, "posCd", posCd);
    ReportUtils.addTag(sb, "cntEmployees", cntEmployees);
    ReportUtils.addTag(sb, "cntEmployeesWF", cntEmployeesWF);
    sb.append(this.kennzahlen.toXml());
    sb.append("</posCdSiData>");

    System.err.println(sb.toString());
    
    return sb.toString();
  }

  public SalesInvFigures getKennzahlen()
  {
    return kennzahlen;
  }
}

/*
 * Aggregates sales invoice positions into figures per employee and per POS. handleDataSets reads
 * the positions ("data1"), work records ("operatingWorkRecords") and employee rows
 * ("employeeData") from the parameter map. In operating mode, each position is credited to every
 * work record with the same tenant, POS, invoice and position, using that record's factor. In
 * consulting mode, it is credited to the row's own EMPLOYEENO. A second pass gives each employee a
 * work factor and a name, combines its figures and registers employees with a positive factor at
 * their POS. A third pass turns the POS employee sets into counts. setEmployeeMode must be called
 * first, and results are read through the getters.
 */
package de.mibetix.reportsnew.cus;

import de.mibetix.reportsnew.DataMap;
import de.mibetix.reportsnew.DataRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class CreateSalesInvReportData
{
  /**
   * Compared with the ParameterConstants values; any other value, including null, lets neither
   * branch run, so both result maps stay empty.
   */
  private String employeeMode;

  public HashMap<String, DataMap> handleDataSets(HashMap<String, DataMap> param)
      throws Exception
  {
    final DataMap positions = param.get("data1");
    final DataMap workRecs = param.get("operatingWorkRecords");
    DataMap employees = param.get("employeeData");

    // Recreated on every call, so results of an earlier call are discarded and the getters expose
    // only the latest run.
    this.employeeData = new HashMap<String, EmployeeLevelSiFiguresData>();
    this.posCdData = new HashMap<String, PosCdLevelSiFiguresData>();

    // Precomputed once so each position finds its work records with one map lookup instead of
    // scanning all records.
    HashMap<String, List<String>> positionOperatingEmployeesMap = organiseOperatingEmployees(workRecs);

    for (String rowKey : positions.getDataMap().keySet())
    {
      DataRow row = positions.getDataMap().get(rowKey);
      // The employee key uses the same columns on work record rows and on position rows, so both
      // modes key employees the same way; the POS key uses tenant and POS only.
      Vector<String> employeeColumnNames = new Vector<String>();
      employeeColumnNames.add("TENANTNO");
      employeeColumnNames.add("POSCD");
      employeeColumnNames.add("EMPLOYEENO");
      Vector<String> posColumnNames = new Vector<String>();
      posColumnNames.add("TENANTNO");
      posColumnNames.add("POSCD");

      int salesInvType = row.getCellAsInt("SALESINVTYPE");
      int stockable = row.getCellAsInt("STOCKABLE");
      int customerGroupNo = row.getCellAsInt("CUSTOMERGROUPNO");
      double positionGrossPrice = row.getCellAsdouble("POSITIONGROSSPRICE");
      Integer salesInvId = row.getCellAsInteger("SALESINVID");
      double amount = row.getCellAsdouble("AMOUNT");
      Date day = row.getCellAsDate("SALESINVTS");
      Integer employeeNo = row.getCellAsInteger("EMPLOYEENO");

      Double operatingemployeefactor = null;

      // A position with several work records is added once per record, each time with that
      // record's OEMPLOYEEFACTOR; with two records, the position reaches two employees and is
      // counted twice at its POS.
      if (ParameterConstants.EMPLOYEEMODE_OPERATING.equals(employeeMode))
      {
        Vector<String> positionColumnNames = new Vector<String>();
        positionColumnNames.add("TENANTNO");
        positionColumnNames.add("POSCD");
        positionColumnNames.add("SALESINVID");
        positionColumnNames.add("SALESINVPOSITIONID");

        String positionKey = row.getKey(positionColumnNames);
        List<String> operatingEmployees = positionOperatingEmployeesMap.get(positionKey);

        // Positions without a matching work record contribute nothing in this mode.
        if (operatingEmployees != null && operatingEmployees.size() > 0)
        {
          for (String operatingWorkRecId : operatingEmployees)
          {
            DataRow workRecRow = workRecs.getDataMap().get(operatingWorkRecId);
            operatingemployeefactor = workRecRow.getCellAsDouble("OEMPLOYEEFACTOR");
            String employeeKey = workRecRow.getKey(employeeColumnNames);
            String posKey = row.getKey(posColumnNames);

            // The employee comes from the work record, not from the position's EMPLOYEENO.
            EmployeeLevelSiFiguresData emplData = employeeData.get(employeeKey);
            if (emplData == null)
            {
              emplData = new EmployeeLevelSiFiguresData();
              // mit Daten der Beschäftigten versehen
              emplData.employeeNo = workRecRow.getCellAsInteger("EMPLOYEENO");
              emplData.tenantNo = workRecRow.getCellAsInteger("TENANTNO");
              emplData.posCd = workRecRow.getCellAsString("POSCD");

              employeeData.put(employeeKey, emplData);
            }
            emplData.addRowData(salesInvType, stockable, customerGroupNo, positionGrossPrice, salesInvId, amount, day,
                operatingemployeefactor);

            PosCdLevelSiFiguresData posData = posCdData.get(posKey);
            if (posData == null)
            {
              posData = new PosCdLevelSiFiguresData();
              posData.posCd = row.getCellAsString("POSCD");
              posData.tenantNo = row.getCellAsInteger("TENANTNO");
              posCdData.put(posKey, posData);
            }
            // The employee number passed here feeds the POS set of distinct employees.
            posData.addRowData(salesInvType, stockable, customerGroupNo, positionGrossPrice, salesInvId, amount, day,
                operatingemployeefactor, emplData.employeeNo);
          }
        }

      }
      // Rows without an EMPLOYEENO are skipped, and no employee factor is passed.
      if (ParameterConstants.EMPLOYEEMODE_CONSULTING.equals(employeeMode) && employeeNo != null)
      {
        String employeeKey = row.getKey(employeeColumnNames);
        String posKey = row.getKey(posColumnNames);

        EmployeeLevelSiFiguresData emplData = employeeData.get(employeeKey);
        if (emplData == null)
        {
          emplData = new EmployeeLevelSiFiguresData();
          emplData.employeeNo = employeeNo;
          emplData.posCd = row.getCellAsString("POSCD");
          emplData.tenantNo = row.getCellAsInteger("TENANTNO");
          employeeData.put(employeeKey, emplData);
        }
        emplData.addRowData(salesInvType, stockable, customerGroupNo, positionGrossPrice, salesInvId, amount, day, null);

        PosCdLevelSiFiguresData posData = posCdData.get(posKey);
        if (posData == null)
        {
          posData = new PosCdLevelSiFiguresData();
          posData.posCd = row.getCellAsString("POSCD");
          posData.tenantNo = row.getCellAsInteger("TENANTNO");
          posCdData.put(posKey, posData);
        }
        posData.addRowData(salesInvType, stockable, customerGroupNo, positionGrossPrice, salesInvId, amount, day, null,
            employeeNo);

      }

    }

    // Runs after every position has been added, so each employee's figures are complete before
    // combineFigures applies the work factor.
    for (String employeeKey : this.employeeData.keySet())
    {
      EmployeeLevelSiFiguresData emplData = employeeData.get(employeeKey);
      // The lookup only finds a row if the employee DataMap uses the same
      // "tenant;posCd;employeeNo" form that getKey builds.
      String employeeDataKey = emplData.getKey();
      DataRow empRow = employees.getDataMap().get(employeeDataKey);
      // A missing employee row is only logged; the employee then has no work factor and no name.
      if (empRow == null)
      {
        System.err.println("no employeeRow");
      }
      // A missing row and a null WORKFACTOR both end with the default factor 1.
      Double workfactor = empRow != null ? empRow.getCellAsDouble("WORKFACTOR") : null;
      if (workfactor == null)
      {
        System.err.println("workfactor is null for " + employeeDataKey);
        workfactor = 1d;
      }
      emplData.employeeNm = empRow != null ? empRow.getCellAsString("EMPLOYEENM") : null;
      emplData.workfactor = workfactor;
      emplData.combineFigures();

      String posKey = emplData.getPosCdKey();
      PosCdLevelSiFiguresData posData = posCdData.get(posKey);
      // An employee with factor 0 still counts in cntEmployees through addRowData, but not in
      // cntEmployeesWF.
      if (workfactor > 0d)
      {
        posData.addEmployeeNoWf(emplData.employeeNo);
      }

    }
    // Must follow the employee loop, because that loop fills the work-factor employee sets that
    // calcData counts.
    for (String posKey : this.posCdData.keySet())
    {
      PosCdLevelSiFiguresData posData = posCdData.get(posKey);
      posData.calcData();
    }

    // The same map is returned as received; the results live in employeeData and posCdData.
    return param;

  }

  /**
   * Maps each position key (tenant, POS, invoice, position id) to the keys of its work records, in
   * the DataMap's iteration order; a null DataMap gives an empty map, so no position matches.
   */
  private HashMap<String, List<String>> organiseOperatingEmployees(DataMap workRecords) throws Exception
  {
    HashMap<String, List<String>> positionOperatingEmployeesMap = new LinkedHashMap<String, List<String>>();

    Vector<String> employeeColumnNames = new Vector<String>();
    employeeColumnNames.add("TENANTNO");
    employeeColumnNames.add("POSCD");
    employeeColumnNames.add("SALESINVID");
    employeeColumnNames.add("SALESINVPOSITIONID");

    if (workRecords != null)
    {
      for (String rowKey : workRecords.getDataMap().keySet())
      {
        DataRow row = workRecords.getDataMap().get(rowKey);
        String positionKey = row.getKey(employeeColumnNames);
        List<String> employeeWorkRec = positionOperatingEmployeesMap.get(positionKey);
        if (employeeWorkRec == null)
        {
          employeeWorkRec = new ArrayList<String>();
          positionOperatingEmployeesMap.put(positionKey, employeeWorkRec);
        }
        employeeWorkRec.add(rowKey);
      }
      return positionOperatingEmployeesMap;
    }
    else
    {
      return positionOperatingEmployeesMap;
    }
  }

  public HashMap<String, EmployeeLevelSiFiguresData> getEmployeeData()
  {
    return this.employeeData;
  }

  /**
   * Keyed by TENANTNO, POSCD and EMPLOYEENO as built by DataRow.getKey.
   */
  private HashMap<String, EmployeeLevelSiFiguresData> employeeData;

  /**
   * Keyed by TENANTNO and POSCD of the position rows.
   */
  private HashMap<String, PosCdLevelSiFiguresData> posCdData;

  public String getEmployeeMode()
  {
    return employeeMode;
  }

  public void setEmployeeMode(String employeeMode)
  {
    this.employeeMode = employeeMode;
  }

  public HashMap<String, PosCdLevelSiFiguresData> getPosCdData()
  {
    return posCdData;
  }

}

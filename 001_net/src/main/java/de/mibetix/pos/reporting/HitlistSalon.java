/*
 * Builds a salon ranking report as XML rows. printXml checks the date, employee-mode and login
 * parameters, opens a connection and passes control to getData, which runs three queries in turn.
 * The first sums sales per salon and employee, the second fetches each employee's highest contract
 * work factor for the period, and the third maps pos codes to company and department numbers.
 * createRowData merges these into one RowData per salon, weights the per-day figures by work
 * factor, divides them by the count of employees with a positive factor and sorts the rows in a
 * TreeSet, which is written from the highest per-employee daily total down. The SQL builders read
 * the employeeMode and userLoginNm fields that printXml sets, so they depend on that call having
 * run first.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.common.beans.JSReportParameter;
import net.ixvavel.tools.DoubleUtils;

/**
 * Per-request parameters are kept in instance fields between printXml and the SQL builders, so
 * each printXml call overwrites them.
 */
public class HitlistSalon implements IReportTransaction  {

    
    /**
     * Per-salon accumulator. Raw totals are plain sums over its employees, the per-day and
     * per-customer figures are work-factor-weighted sums, and the PerMa fields are those sums
     * divided by the employee count.
     */
    private class RowData implements Comparable<RowData>
    {
        /**
         * Orders ascending by totalPerDayPerMa, with posCd as the tie-breaker and a null posCd
         * sorting first. For example, two salons both at 250.0 per employee are ordered "A01"
         * before "B02", and both stay in the set.
         */
        @Override
        public int compareTo(RowData o) {
            
            if (this.totalPerDayPerMa > o.totalPerDayPerMa)
             return 1;
            if (this.totalPerDayPerMa < o.totalPerDayPerMa)
                return -1;
           
            // gleiche Werte ueber posCd unterscheiden, sonst gehen Salons im TreeSet verloren
            if (this.posCd == null)
                return o.posCd == null ? 0 : -1;
            if (o.posCd == null)
                return 1;
            return this.posCd.compareTo(o.posCd);
        }
    
        
        
        Integer companyNo;
        Integer departmentNo;
        String posCd;
        double total = 0.0d;
        double totalServices = 0.0d;
        double totalProducts = 0.0d;
        double totalG1Services = 0.0d;
        double totalG2Services = 0.0d;
        double totalG3Services = 0.0d;
        /**
         * Set in createRowData from the number of work factor rows above zero for this posCd. It
         * stays 0 when there are none.
         */
        int cntEmployees;
        double totalPerCustomer = 0.0d;
        double cntCustomerPerDay = 0.0d;
        double totalPerDay = 0.0d;
        double totalServicesPerDay = 0.0d;
        double totalProductsPerDay = 0.0d;
        double totalPerCustomerPerMa = 0.0d;
        double cntCustomerPerDayPerMa = 0.0d;
        double totalPerDayPerMa = 0.0d;
        double totalServicesPerDayPerMa = 0.0d;
        double totalProductsPerDayPerMa = 0.0d;
        
        /**
         * Divides the weighted sums by cntEmployees through DoubleUtils.divide. With no counted
         * employees the PerMa fields keep their 0.0 defaults and the salon sorts as 0.0. Example:
         * totalPerDay 900.0 and 3 employees give totalPerDayPerMa 300.0.
         */
        public void createCombinedValues() {
            if (this.cntEmployees > 0) {
              double cntEmployeesAsDouble = Double.valueOf(this.cntEmployees);
              this.cntCustomerPerDayPerMa = DoubleUtils.divide(this.cntCustomerPerDay, cntEmployeesAsDouble, 100L);
              this.totalPerCustomerPerMa = DoubleUtils.divide(this.totalPerCustomer, cntEmployeesAsDouble, 100L);
              this.totalPerDayPerMa = DoubleUtils.divide(this.totalPerDay, cntEmployeesAsDouble, 100L);
              this.totalServicesPerDayPerMa = DoubleUtils.divide(this.totalServicesPerDay, cntEmployeesAsDouble, 100L);
              this.totalProductsPerDayPerMa = DoubleUtils.divide(this.totalProductsPerDay, cntEmployeesAsDouble, 100L);
            }
        }
        
        /**
         * Raw totals add up unweighted, while each per-day and per-customer value is first
         * multiplied by the employee's work factor. Example: employees with totalPerDay 400.0 at
         * factor 1.0 and 200.0 at factor 0.5 give 400.0 + 100.0 = 500.0. A factor of 0.0 still
         * counts the employee's totals but adds nothing to the per-day sums.
         */
        public void addData(PosEmployeeSalesInvsData posSalesInvData, double workfactor)
        {
            this.total += posSalesInvData.total;
            this.totalServices += posSalesInvData.totalServices;
            this.totalProducts += posSalesInvData.totalProducts;
            this.totalG1Services += posSalesInvData.totalG1Services;
            this.totalG2Services += posSalesInvData.totalG2Services;
            this.totalG3Services += posSalesInvData.totalG3Services;
            this.totalPerCustomer += DoubleUtils.multiply(posSalesInvData.totalPerCustomer, workfactor, 100L);
            this.cntCustomerPerDay += DoubleUtils.multiply(posSalesInvData.cntCustomerPerDay, workfactor, 100L);
            this.totalPerDay += DoubleUtils.multiply(posSalesInvData.totalPerDay, workfactor, 100L);
            this.totalServicesPerDay += DoubleUtils.multiply(posSalesInvData.totalServicesPerDay, workfactor, 100L);
            this.totalProductsPerDay += DoubleUtils.multiply(posSalesInvData.totalProductsPerDay, workfactor, 100L);
            
        }
    }
	
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

    public static final int VIEW_MODE_SALON = 1;
    public static final int VIEW_MODE_EMPLOYEE = 2;
    /**
     * Read from the response's "is-planet" property on every printXml call and passed on to
     * getData.
     */
    boolean isPlanet;
    /**
     * Required. "operatingEmployee" makes both queries take the operating employee from the work
     * records. "consultingEmployee" makes them take the position's employee_no and exclude
     * positions without one.
     */
    private String employeeMode;
    /**
     * Bound as the login_nm parameter that limits the sales query to business units of this
     * login's user groups. It is "-" when the parameter is not supplied.
     */
    private String userLoginNm;

    /**
     * Output is produced only through printXml; this variant returns null.
     */
    @Override
    public String createXml(IResponder response, LinkedHashMap<String,Object> parameters) throws TransactException {
	return null;
    }

    @Override
    public void printXml(IResponder response,
	    XMLPrintWriter xmlPrintWriter, LinkedHashMap<String,Object> parameters)
	    throws TransactException, IOException
    {
	isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();
	
	if (parameters.get("@DATE") == null)
	    throw new TransactException(14, "no DATE");
	if ( ! (parameters.get("@DATE") instanceof Date))
	    throw new TransactException(14, "DATE not of Type Date");
	// stripTime drops the time of day. The SQL also compares only the date part, with both ends
	// inclusive.
	Date  fromDate = DateUtils.stripTime((Date) parameters.get("@DATE")); // has no time
        Date toDate;
        if (parameters.get("@TODATE") == null)
        {
            toDate= fromDate;
        }
        else
        {
            if (!(parameters.get("@TODATE") instanceof Date))
                throw new TransactException(14, "TODATE not of Type Date");
            toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
        }
        String posCd= (String) parameters.get("@POS_CD");
        
        // A key that is present but holds null also ends in the "no employeeMode" error below.
        if(parameters.containsKey("@EMPLOYEE_MODE"))
        {
            this.employeeMode =(String)  parameters.get("@EMPLOYEE_MODE");
        }
        else
        {
            this.employeeMode = null;
        }
        
        if(this.employeeMode == null)
            throw new TransactException(14, "no employeeMode");
        
        this.userLoginNm = "-";
        if(parameters.containsKey("@USER_LOGIN_NM"))
        {
            this.userLoginNm =(String) parameters.get("@USER_LOGIN_NM");
        }
        
        // Passed unchanged to getFilterSql, where a null value yields a condition that matches no
        // rows.
        Object cdbuFilter = parameters.get("@BUSINESSUNIT_FILTER");
        
	java.sql.Connection c = null;
	// SQL, naming and driver errors are passed on to the caller as code 14. The connection is
	// closed in every case.
	try {
	    c = response.openConnection();
	    // The tenant defaults to 1 when the response has no tenant-no property.
	    Integer tenantNo = response.getIntProperty("tenant-no", 1);
	    getData(xmlPrintWriter, c, tenantNo, posCd, fromDate, toDate, this.isPlanet,  cdbuFilter);	    
	} catch (ClassNotFoundException e) {
	    throw new TransactException(14, e);
	} catch (SQLException e) {
	    throw new TransactException(14, e);
	} catch (NamingException e) {
	    throw new TransactException(14, e);
	} finally {
	    // A failure on close is only printed, so it does not replace an exception already leaving
	    // the try block.
	    if (c !=  null) {
		try {
		    c.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	}
    }
    
    /**
     * Pairs the generated WHERE fragment with the JSReportParameter values for its ? placeholders,
     * in the same order, so setFilterParameter can bind them.
     */
    private class FilterSqlObject
    {
        String sql;
        Vector<JSReportParameter> parameter = new Vector<>();
    }
    
    /**
     * Turns the business-unit filter into an AND clause. The outer Vector is a list of
     * alternatives joined by OR, and each inner Vector is a list of column = ? tests joined by
     * AND. Example: [[company_no=1, department_no=2], [company_no=3]] with prefix h yields AND ( (
     * h.company_no = ? AND h.department_no = ? ) OR ( h.company_no = ? ) ) with three parameters
     * in that order. A null filter or an empty outer Vector matches nothing; any other type leaves
     * the SQL empty and adds no condition.
     */
    private FilterSqlObject getFilterSql(String tblPräfix, Object cdbuFilter)
    {
        String sql = "";
        FilterSqlObject filterSql = new FilterSqlObject();
        
        
        if (cdbuFilter == null)
            sql = " AND  1 = 0 ";
        else if (cdbuFilter instanceof Vector<?>) 
        {
            sql = " AND ( ";
            // sep1 opens the first group and becomes "OR (" after it, so only the later groups are
            // prefixed with OR.
            String sep1 = " ( ";
            if (cdbuFilter != null && ((Vector<?>) cdbuFilter).size() > 0) 
            {
                for (Object listEntry : (Vector<?>) cdbuFilter) 
                {
                    String sep2 = sep1;
                    if (listEntry instanceof Vector<?>)
                    {
                        for (Object entry : (Vector<?>) listEntry) 
                        {
                            if (entry instanceof JSReportParameter) 
                            {
                                JSReportParameter filterElement = (JSReportParameter) entry;
                                // The name is concatenated into the SQL text, so only
                                // identifier-shaped names are used. Any other name becomes 1 = 0,
                                // which makes that AND group false without adding a parameter and
                                // so keeps the bindings aligned.
                                if (isColumnName(filterElement.getName()))
                                {
                                    sql +=  sep2 + tblPräfix + "." + filterElement.getName()+ " = ? ";
                                    filterSql.parameter.add(filterElement);
                                }
                                else
                                {
                                    System.err.println("getFilterSql - not supported column name " + filterElement.getName());
                                    sql +=  sep2 + " 1 = 0 ";
                                }
                                sep2= " AND ";
                            } 
                            else 
                            {
                                // Entries of other types are skipped with a message and add
                                // neither SQL nor a parameter.
                                System.err.println("getFilterSql - not supported class " + entry.getClass().getName());
                            }
                        }
                        sql +=  " ) ";
                        sep1= "  OR ( ";
                    } 
                    else 
                    {
                        System.err.println("getFilterSql - not supported class " + listEntry.getClass().getName());
                    }
                }
               
            }
            else
            {
                sql +=  " 1 = 0 ";
            }
            sql +=  " ) "; 
        } else {
            System.err.println("getFilterSql a Vector object is required for list Filter: param  ");
        }
        
        filterSql.sql = sql;
        
        return filterSql;
    }
    
    /**
     * Accepts a letter or underscore followed by letters, digits or underscores. Null is rejected,
     * and so are names such as "company_no;" or "a b".
     */
    private static boolean isColumnName(String name)
    {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }
    
	
    /**
     * Runs the sales, work factor and business unit queries one after another on the same
     * connection, closing each result set and statement before preparing the next, then merges and
     * writes the rows. SQL errors become code 14, and the finally block closes whatever r and ps
     * refer to last.
     */
    private void getData(XMLPrintWriter xmlPrintWriter, java.sql.Connection c,  
            Integer tenantNo, String posCd, Date fromDt, Date toDt, boolean isPlanet, Object cdbuFilter) 
            throws TransactException 
    {
	java.sql.PreparedStatement ps = null;
	java.sql.ResultSet r = null;
	try
	{
	    // The prefix h matches the sales_invs alias in the sales query, which is the only query
	    // the filter is added to.
	    FilterSqlObject filterSql = this.getFilterSql("h", cdbuFilter);
	    String sql = getSqlPosEmployeeSalesInvs(filterSql);
	    ps = c.prepareStatement(sql);
	    setPreparedStatementParamsPosEmployeeSalesInvs(ps, tenantNo,  userLoginNm, fromDt, toDt, filterSql);
	    r = ps.executeQuery();
	    HashMap<String, PosEmployeeSalesInvsData> posEmployeeSalesInvsData = handleResultPosEmployeeSalesInvs(r);
	    r.close();
	    SqlUtils.close(ps);
	    
	    // The work factor query does not use the business-unit filter or the login. Rows for
	    // salons missing from the sales result are counted in createRowData but never read.
	    sql = getSqlPosEmployeeWorkfactor();
	    ps = c.prepareStatement(sql);
	    setPreparedStatementParamsPosEmployeeWorkfactor(ps, tenantNo,  fromDt, toDt);
	    r = ps.executeQuery();
	    HashMap<String, PosEmployeeWorkfactorData> posEmployeeWorkfactorData = handleResultPosEmployeeWorkfactor(r);
	    r.close();
	    SqlUtils.close(ps);
	    
	    sql = getSqlBusinessunits();
	    ps = c.prepareStatement(sql);
	    setPreparedStatementParamsBusinessunits(ps, tenantNo);
	    r = ps.executeQuery();
	    HashMap<String, BusinessunitData> posBusinessunitDataData = handleResultBusinessunit(r);
	    r.close();
	    SqlUtils.close(ps);
	    
	    // auswertung und sortierung.
	    TreeSet<RowData> resultList = createRowData(posEmployeeSalesInvsData, posEmployeeWorkfactorData, posBusinessunitDataData);
	    
	    // create XML
	    writeResultListToOutput(xmlPrintWriter, resultList);

	} catch (SQLException e) {
		throw new TransactException(14, e);
	} catch (IOException e) {
		e.printStackTrace();
	} finally {
	    SqlUtils.close(r);
	    SqlUtils.close(ps);
	}
    }
    
    /**
     * Groups the per-employee sales rows by posCd into RowData, adding each one with the work
     * factor stored under the same posCd;employeeNo key, or 0.0 when there is none. It then sets
     * employee counts and business unit numbers, derives the per-employee values and inserts each
     * row into a TreeSet ordered by RowData.compareTo.
     */
    private TreeSet<RowData> createRowData(
            HashMap<String, PosEmployeeSalesInvsData> posEmployeeSalesInvsData,
            HashMap<String, PosEmployeeWorkfactorData> posEmployeeWorkfactorData,
            HashMap<String, BusinessunitData> posBusinessunitDataData) {
        
        for (String key : posEmployeeWorkfactorData.keySet()) {
            PosEmployeeWorkfactorData data = posEmployeeWorkfactorData.get(key);
        }
               
        
        // Insertion-ordered map keyed by posCd, so each salon gets exactly one RowData before
        // sorting.
        LinkedHashMap<String, RowData> resultList = new  LinkedHashMap<>();
        
        for (String key : posEmployeeSalesInvsData.keySet()) {
            // alle salesInvDaten durchgehen
            PosEmployeeSalesInvsData posSalesInvData = posEmployeeSalesInvsData.get(key);
            String resultKey = posSalesInvData.posCd;
            RowData rowData = resultList.get(resultKey);
            if (rowData == null) // gibt es zum Key schon einen Record
            {
                rowData = new RowData();
                rowData.posCd = posSalesInvData.posCd;

                resultList.put(resultKey, rowData);
            }
            // Both result handlers build the same posCd;employeeNo key, so the sales row and work
            // factor row of one employee meet here.
            PosEmployeeWorkfactorData workFactorData = posEmployeeWorkfactorData.get(posSalesInvData.key);
            double workfactor = 0.0d;
            if ( workFactorData != null)
            {
               workfactor =  workFactorData.workfactor;
            }
            rowData.addData(posSalesInvData, workfactor); // Records in Abhängigkeit von dem Workfactor aufsummieren

        }
       
        // Anzahl der Mitarbeiter mit Workfactor > 0 je Salon
        HashMap<String, Integer> cntEmployeesList = new HashMap<>();
        // value is the stored count plus one and is stored only for a positive factor, so the
        // count equals the number of rows above 0.0. For example, factors 1.0, 0.0 and 0.5 at one
        // salon give 2, and a salon with only 0.0 factors has no entry.
        for (String key : posEmployeeWorkfactorData.keySet()) {
            PosEmployeeWorkfactorData workFactorData = posEmployeeWorkfactorData.get(key);
            String aggKey =  workFactorData.posCd;
            Integer counter = cntEmployeesList.get(aggKey);
            int value = 0;
            if(counter != null)
            {
                value = counter.intValue();
            }
            value++;
            if(workFactorData.workfactor > 0.0d)
            {
               cntEmployeesList.put(aggKey, new Integer(value));
            }
            
        }
        
        
        // alle werte mit mitarbeiter verteeln und kombinieresubriken berechnen.
        TreeSet<RowData> sortedResults = new TreeSet<>();
        for (String key : resultList.keySet()) 
        {
            RowData rowData = resultList.get(key);
            // Anzahl mitarbeiter ermitteln 
            int employeeCnt = 0;
            // A missing entry means no employee with a positive factor, and the resulting 0 leaves
            // the PerMa values at 0.0.
            Integer empCnt = cntEmployeesList.get(key);
            if (empCnt!= null)
            {
                employeeCnt = empCnt.intValue();
            }
            rowData.cntEmployees = employeeCnt;
            // Businessunit Daten holen
            BusinessunitData buData = posBusinessunitDataData.get(rowData.posCd);
            if (buData != null)
            {
                rowData.companyNo = buData.companyNo;
                rowData.departmentNo = buData.departmentNo;
            }
            // Must run after cntEmployees is set and before the add, because compareTo reads
            // totalPerDayPerMa and a TreeSet does not reorder elements that are already in it.
            rowData.createCombinedValues();
            
            sortedResults.add(rowData);
        }

        return sortedResults;
    }


	

	
    /**
     * Binds in the order the ? marks appear in getSqlPosEmployeeSalesInvs: the buFilter subquery's
     * tenant, tenant and login, then the tenant in the outer where, then the filter values, then
     * the from and to dates. Changing the SQL or this order alone breaks the other.
     */
    private void setPreparedStatementParamsPosEmployeeSalesInvs(PreparedStatement ps,  Integer tenantNo,
    	    String userLoginNm, Date from, Date to, FilterSqlObject filterSql) throws SQLException {
	int qp = 1;
	ps.setInt  (qp++, tenantNo.intValue());
	ps.setInt  (qp++, tenantNo.intValue());
	ps.setString (qp++, userLoginNm);
	ps.setInt  (qp++, tenantNo.intValue());
	// Returns the next free index. For example, starting at 5 with two filter values gives 7 for
	// the from date.
	qp = this.setFilterParameter(ps, qp, filterSql);
	ps.setTimestamp  (qp++, new Timestamp(from.getTime()));
	ps.setTimestamp (qp++, new Timestamp(to.getTime()));
    }
    
    
    /**
     * Order follows getSqlPosEmployeeWorkfactor. The contract must start on or before the to date
     * and end on or after the from date, so the period end is bound first. The tenant follows for
     * employees and for sales_invs, and then the sales date range.
     */
    private void setPreparedStatementParamsPosEmployeeWorkfactor(PreparedStatement ps,  Integer tenantNo, Date from, Date to) throws SQLException {
	int qp = 1;

	ps.setTimestamp  (qp++, new Timestamp(to.getTime()));
	ps.setTimestamp  (qp++, new Timestamp(from.getTime()));
	ps.setInt  (qp++, tenantNo.intValue());
	ps.setInt  (qp++, tenantNo.intValue());
	ps.setTimestamp  (qp++, new Timestamp(from.getTime()));
	ps.setTimestamp (qp++, new Timestamp(to.getTime()));
    }
    
    /**
     * Binds the single tenant_no placeholder of getSqlBusinessunits.
     */
    private void setPreparedStatementParamsBusinessunits(PreparedStatement ps,  Integer tenantNo) throws SQLException {
	int qp = 1;
	ps.setInt  (qp++, tenantNo.intValue());
    }
    
    /**
     * Binds the converted filter values starting at qp, using the typed setter for String, Double
     * and Integer and setObject for anything else. It returns the index after the last one, so
     * with no parameters qp comes back unchanged.
     */
    private int setFilterParameter(PreparedStatement ps, int qp, FilterSqlObject filterObject) throws SQLException
    {
         for (JSReportParameter jsReportParam : filterObject.parameter) 
         {
             Object v = jsReportParam.getConvertedValue();
             if (v instanceof String) 
             {
                 ps.setString(qp++, (String) v);
             } 
             else if (v instanceof Double) 
             {
                 ps.setDouble(qp++, (Double) v);
             } 
             else if (v instanceof Integer) 
             {
                 ps.setInt(qp++, (Integer) v);
             } 
             else 
             {
                 ps.setObject(qp++, v);
             }
         }
         return qp;
    }

    

	
	/**
	 * descendingSet walks the TreeSet from the highest totalPerDayPerMa down, so the first row
	 * written is the best-ranked salon.
	 */
	private void writeResultListToOutput(XMLPrintWriter xmlPrintWriter, TreeSet<RowData> resultList) throws IOException
	{
	    for(RowData row:resultList.descendingSet())
		{
	        printDataRow(xmlPrintWriter, row);
		}
	}
	/**
	 * Values are concatenated into the tags as they are, so a null companyNo or departmentNo
	 * prints as null and doubles appear in Java's default text form.
	 */
	private void printDataRow(XMLPrintWriter xmlPrintWriter,  RowData rowData)
	        throws IOException {
	    xmlPrintWriter.println("<row>");
	    xmlPrintWriter.println("<pos_cd>" + rowData.posCd + "</pos_cd>");
	    xmlPrintWriter.println("<company_no>" + rowData.companyNo + "</company_no>");
        xmlPrintWriter.println("<department_no>" + rowData.departmentNo + "</department_no>");

	    xmlPrintWriter.println("<r_total>" + rowData.total + "</r_total>");
	    xmlPrintWriter.println("<total_services>" + rowData.totalServices + "</total_services>");
	    xmlPrintWriter.println("<r_total_products>" + rowData.totalProducts + "</r_total_products>");
	    xmlPrintWriter.println("<r_total_g1_services>" + rowData.totalG1Services + "</r_total_g1_services>");
	    xmlPrintWriter.println("<r_total_g2_services>" + rowData.totalG2Services + "</r_total_g2_services>");
	    xmlPrintWriter.println("<r_total_g3_services>" + rowData.totalG3Services + "</r_total_g3_services>");

            
            // Only the per-employee derived values are written; the weighted per-day sums stay
            // internal.
            xmlPrintWriter.println("<total_per_customer_per_ma>" + rowData.totalPerCustomerPerMa + "</total_per_customer_per_ma>");
            xmlPrintWriter.println("<cnt_customer_per_day_per_ma>" + rowData.cntCustomerPerDayPerMa + "</cnt_customer_per_day_per_ma>");
            xmlPrintWriter.println("<total_per_day_per_ma>" + rowData.totalPerDayPerMa + "</total_per_day_per_ma>");
            xmlPrintWriter.println("<total_services_per_day_per_ma>" + rowData.totalServicesPerDayPerMa + "</total_services_per_day_per_ma>");
            xmlPrintWriter.println("<total_products_per_day_per_ma>" + rowData.totalProductsPerDayPerMa + "</total_products_per_day_per_ma>");
            
            
            xmlPrintWriter.println("<cnt_employees>" + rowData.cntEmployees + "</cnt_employees>");
	    
	    xmlPrintWriter.println("</row>");
	}
	
	


    /**
     * Builds one PosEmployeeSalesInvsData per result row, keyed posCd;employeeNo, and derives its
     * per-day and per-customer values at once. getInt returns 0 for a SQL NULL, so a null employee
     * number gives a key such as "A01;0".
     */
    private HashMap<String, PosEmployeeSalesInvsData> handleResultPosEmployeeSalesInvs(
	    ResultSet r) throws SQLException {
	
	HashMap<String, PosEmployeeSalesInvsData> posEmployeeSalesInvsData = new HashMap<>();
	// Als Key wird posCd;employeeNo genommen
	while (r.next()) 
	{
	    // nicht aufsummiern!
	    String posCd = r.getString("pos_cd");
	    Integer employeeNo = r.getInt("employee_no");
	    String key = posCd + ";" + employeeNo;
	    PosEmployeeSalesInvsData resultRowData = new PosEmployeeSalesInvsData();
	    posEmployeeSalesInvsData.put(key, resultRowData);
	    
	    resultRowData.posCd = posCd;
	    resultRowData.employeeNo = employeeNo;
	    resultRowData.key = key;
	    // Customers are counted as distinct type 1 invoices minus distinct type 2 invoices; for
	    // example, 10 and 2 give 8.
	    resultRowData.cntCustomer = r.getInt("type1AmountCustomer") - r.getInt("type2AmountCustomer");
	    // The number of distinct days with invoices for this employee at this salon.
	    resultRowData.cntDays = r.getInt("r_cnt_dt");
	    resultRowData.total = r.getDouble("r_total");
	    resultRowData.totalServices = r.getDouble("r_total_services");
	    resultRowData.totalProducts = r.getDouble("r_total_products");
	    resultRowData.totalG1Services = r.getDouble("r_total_g1_services");
	    resultRowData.totalG2Services = r.getDouble("r_total_g2_services");
	    resultRowData.totalG3Services = r.getDouble("r_total_g3_services");
	    resultRowData.createCombinedValues();
	}
	
	return posEmployeeSalesInvsData;
    }
    
    /**
     * Uses the same key scheme as the sales rows. The SQL groups by salon and employee, so each
     * key appears once per tenant.
     */
    private HashMap<String, PosEmployeeWorkfactorData> handleResultPosEmployeeWorkfactor(ResultSet r) throws SQLException {
        HashMap<String,  PosEmployeeWorkfactorData> posEmployeeWorkfactorData= new HashMap<>();
        while (r.next()) 
        {
            String posCd = r.getString("pos_cd");
            Integer employeeNo = r.getInt("r_employee_no");
            String key = posCd + ";" + employeeNo;
            PosEmployeeWorkfactorData resultRowData = new PosEmployeeWorkfactorData();
            posEmployeeWorkfactorData.put(key, resultRowData);
            
            resultRowData.posCd = posCd;
            resultRowData.employeeNo = employeeNo;
            resultRowData.key = key;
            resultRowData.workfactor = r.getDouble("workfactor");
            
        }
        
        return posEmployeeWorkfactorData;
    }
    
    /**
     * Keyed by pos_cd_hint, so if several business units share one hint, the last row read wins.
     */
    private HashMap<String, BusinessunitData> handleResultBusinessunit(ResultSet r) throws SQLException {
        HashMap<String,  BusinessunitData> posBusinessunitData= new HashMap<>();
        while (r.next()) 
        {
            String posCd = r.getString("pos_cd");
            String key = posCd ;
            BusinessunitData resultRowData = new BusinessunitData();
            posBusinessunitData.put(key, resultRowData);
            
            resultRowData.posCd = posCd;
            resultRowData.companyNo = r.getInt("company_no");
            resultRowData.departmentNo = r.getInt("department_no");
            resultRowData.businessunitNo = r.getInt("businessunit_no");
        }
        
        return posBusinessunitData;
    }
    
    /**
     * One salon-and-employee row of the sales query, plus its per-day and per-customer values.
     */
    private class PosEmployeeSalesInvsData 
    {
        String key;
	
	Integer employeeNo;
	String posCd;
	
        int cntCustomer = 0;
	double total  = 0d;
	double totalServices = 0d;
	double totalProducts = 0d;
	double totalG1Services = 0d;
	double totalG2Services= 0d;
	double totalG3Services = 0d;
	
	
	
	int cntDays = 0;
	
	double totalPerCustomer  = 0d;
	double cntCustomerPerDay  = 0d;
	double totalPerDay = 0d;
	double totalServicesPerDay = 0d;
	double totalProductsPerDay = 0d;
	
	  
	  /**
	   * The per-day values divide by cntDays and are skipped when there are 0 days.
	   * totalPerCustomer divides by cntCustomer whenever the count is non-zero, including a
	   * negative count. Example: total 800.0, 8 customers and 4 days give totalPerDay 200.0,
	   * cntCustomerPerDay 2.0 and totalPerCustomer 100.0.
	   */
	  public void createCombinedValues(){
	      
	        if (this.cntDays > 0) 
	        {
	                double cntDayAsDouble = Double.valueOf(this.cntDays);
	                this.cntCustomerPerDay = DoubleUtils.divide( Double.valueOf(this.cntCustomer), cntDayAsDouble, 100L);
	                this.totalPerDay = DoubleUtils.divide(this.total, cntDayAsDouble, 100L);
	                this.totalServicesPerDay = DoubleUtils.divide(this.totalServices, cntDayAsDouble, 100L);
	                this.totalProductsPerDay = DoubleUtils.divide(this.totalProducts, cntDayAsDouble, 100L);
	        } 
	        if ( (this.cntCustomer > 0) || (this.cntCustomer < 0) ) 
	        {
	                this.totalPerCustomer = DoubleUtils.divide(this.total, Double.valueOf(this.cntCustomer), 100L);
	        } 
	  }
	  
    }
    
    /**
     * The highest contract work factor of one employee at one salon for the report period.
     */
    private class PosEmployeeWorkfactorData 
    {
        String key;
        
        Integer employeeNo;
        String posCd;
        double workfactor = 0d;
    }
    
    private class BusinessunitData
    {
        Integer companyNo;
        Integer departmentNo;
        Integer businessunitNo;
        String posCd;
    }
    
    /**
     * Lists every business unit of the tenant, with pos_cd_hint exposed as pos_cd, which is what
     * createRowData matches salons against.
     */
    private String getSqlBusinessunits()
    {
	String sql =""
		+ "\t\tSELECT  \r\n";
	sql += " company_no company_no ";
	sql += " ,department_no department_no ";
	sql += " ,businessunit_no businessunit_no ";
	sql += " ,pos_cd_hint pos_cd ";
	sql += " FROM businessunits ";
	sql += " WHERE tenant_no = ? ";

	return sql;
    }
    
    /**
     * Sums invoice positions per tenant, salon and employee. Type 2 invoices enter every sum
     * negated. Positions with stockable 0 or null count as services and 1 as products, and the g1
     * to g3 service sums split by customer_group_no, with null treated as 1. In operatingEmployee
     * mode the rows join the work records, group by their operating employee and multiply every
     * price by operating_employee_factor.
     */
    private String getSqlPosEmployeeSalesInvs(FilterSqlObject filterSql) {
        
      
	String operatingFactor = "";
	if((this.employeeMode != null) && (this.employeeMode.equals("operatingEmployee"))){
	    operatingFactor=" * wr.operating_employee_factor";
	}

        String posTableNm = "p";
        String sql = ""
                + "\t\tSELECT  \r\n";
        sql += posTableNm + ".tenant_no tenant_no,\r\n";
        sql += posTableNm + ".pos_cd pos_cd, \r\n";
      
        if(this.employeeMode.equals("operatingEmployee")){
            sql += "wr.operating_employee_no employee_no, \r\n";
        }
        else{
            sql += "p.employee_no employee_no, \r\n";
        }
        // The distinct invoice dates become cntDays in the handler.
        sql += "\tCOUNT (  DISTINCT (cast(sales_inv_ts AS DATE))) r_cnt_dt,\r\n";
        sql += "\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 1 THEN " + posTableNm + ".sales_inv_id  ELSE NULL END ) ) type1AmountCustomer,\r\n";
        sql += "\tCOUNT (  DISTINCT (case WHEN coalesce(h.sales_inv_type, 1) = 2 THEN " + posTableNm + ".sales_inv_id  ELSE NULL END ) ) type2AmountCustomer,\r\n";
        sql += "\tsum(case when h.sales_inv_type=2 then -" + posTableNm + ".position_gross_price else " + posTableNm + ".position_gross_price end "+operatingFactor+") r_total,\r\n";
        sql += "\tsum(case when coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end "+operatingFactor+") r_total_services,\r\n";
        sql += "\tsum(case when coalesce(" + posTableNm + ".stockable, 0)=1 then case when h.sales_inv_type=2 then -" + posTableNm + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end "+operatingFactor+") r_total_products,\r\n";
        sql += "\tsum(case when coalesce(h.customer_group_no, 1) = 1 and coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end "+operatingFactor+") r_total_g1_services,\r\n";
        sql += "\tsum(case when coalesce(h.customer_group_no, 1) = 2 and coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end "+operatingFactor+") r_total_g2_services,\r\n";
        sql += "\tsum(case when coalesce(h.customer_group_no, 1) = 3 and coalesce(" + posTableNm + ".stockable, 0)=0 then case when h.sales_inv_type=2 then -" + posTableNm + ".position_gross_price else " + posTableNm + ".position_gross_price end else 0 end "+operatingFactor+") r_total_g3_services\r\n";
        sql += "\tfrom sales_inv_positions p\r\n";
        sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
     
	 if(this.employeeMode.equals("operatingEmployee")){
	     sql += "\tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and  p.sales_inv_position_id = wr.sales_dln_position_id \r\n";
	 }
        
        // The buFilter subquery limits invoices to business units assigned to the login's user
        // groups. Its GROUP BY lists every selected column, so a unit reached through several
        // groups joins once and does not multiply the sums.
        sql+= "\tjoin (SELECT b.tenant_no \r\n";
        sql+= "\t         ,b.company_no \r\n";
        sql+= "\t       ,b.department_no \r\n";
        sql+= "\t       ,b.businessunit_no  \r\n";
        sql+= "\t        ,b.pos_cd_hint  \r\n";
        sql+= "\t       FROM user_group_businessunit ugb  \r\n";
        sql+= "\t       join businessunits b  \r\n";
        sql+= "\t         on ugb.tenant_no = b.tenant_no  \r\n";
        sql+= "\t        AND ugb.company_no = b.company_no \r\n";
        sql+= "\t        AND ugb.department_no = b.department_no \r\n";
        sql+= "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
        sql+= "\t        WHERE b.tenant_no=? \r\n";
        sql+= "\t            AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
        sql+= "\t                                         FROM user_group_members \r\n";
        sql+= "\t                                          WHERE tenant_no = ? \r\n";
        sql+= "\t                                           AND login_nm = ? ) \r\n";
        sql+= "    \t\t\t\t\tGROUP BY \tb.tenant_no\r\n";
        sql+= "                     \t\t\t\t,b.company_no\r\n";
        sql+= "    \t\t\t\t          \t\t,b.department_no\r\n";
        sql+= "    \t\t\t\t\t\t        ,b.businessunit_no\r\n";
        sql+= "    \t\t\t\t\t            ,b.pos_cd_hint \r\n";
        sql+= "\t   ) buFilter   \r\n";
        sql+= "\t    on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";

        sql += "\twhere h.tenant_no=?  ";
        // The filter fragment sits between the tenant and date placeholders, which is why
        // setFilterParameter is called in the middle of the bindings.
        sql += filterSql.sql;
        // Both ends are inclusive on the date part, so from equal to to covers one whole day.
        sql += " and cast (sales_inv_ts as DATE) >= cast (? as DATE) AND cast (sales_inv_ts as DATE) <= cast (? as DATE) \r\n";
	if(this.employeeMode.equals("consultingEmployee")){
	    sql += "\t\tAND p.employee_no is NOT NULL \r\n";
	}
        sql += "\t\tGROUP BY "+posTableNm+".tenant_no \r\n";
        sql += "\t\t\t,"+posTableNm+".pos_cd \r\n";
        if(this.employeeMode.equals("operatingEmployee")){
            sql += "\t\t, wr.operating_employee_no \r\n";
        }
        else{
            sql += "\t\t, p.employee_no \r\n";
        }
        return sql;
    }
    
    /**
     * Returns one row per tenant, salon and employee with invoice positions in the period,
     * carrying the highest work factor among contracts valid in that period. A null work_factor
     * counts as 1.0, and a null valid_to counts as still running. The employee comes from the work
     * records in operatingEmployee mode and from the position in consultingEmployee mode, matching
     * the sales query so the keys line up.
     */
    private String getSqlPosEmployeeWorkfactor() {
        
        String sql = "";
       
        sql += "SELECT \tavl_employees_wf.tenant_no tenant_no \r\n";
        sql += ",avl_employees_wf.pos_cd pos_cd \r\n";
       
         if( (this.employeeMode != null) && (this.employeeMode.equals("operatingEmployee"))){
             sql += ",sd.operating_employee_no r_employee_no \r\n";
         }
         else{
             sql += ", p.employee_no r_employee_no \r\n";
         }
         
        
        // Each joined position carries the same subquery row for its employee and salon, so max
        // only collapses identical values into one.
        sql += ",max(avl_employees_wf.workf) workfactor \r\n";
        sql += "from sales_inv_positions p  \r\n";
        sql += "join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
        
        
             
       if((this.employeeMode != null) && (this.employeeMode.equals("operatingEmployee"))){
            sql += "join sales_dln_pos_work_records sd on h.tenant_no = sd.tenant_no and h.pos_cd = sd.pos_cd and h.sales_dln_id = sd.sales_dln_id and p.sales_inv_position_id = sd.sales_dln_position_id \r\n";
     
       }
        
        
        
        
        sql += "JOIN \r\n";
        sql += "( \r\n";
        sql += "\t\tSELECT\te.tenant_no , b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf \r\n";
        sql += "\t\tFROM  \r\n";
        sql += "\t\t\t\temployees e \r\n";
        sql += "\t\tJOIN\temployee_contracts ec \r\n";
        sql += "\t\t\ton\te.tenant_no  = ec.tenant_no \r\n";
        sql += "\t\t\tAND e.company_no = ec.company_no \r\n";
        sql += "\t\t\tAND e.employee_no = ec.employee_no \r\n";
        sql += "\t\tJOIN\tbusinessunits b \r\n";
        sql += "\t\ton\t\tb.tenant_no = ec.tenant_no \r\n";
        sql += "\t\t\tAND b.company_no = ec.company_no \r\n";
        sql += "\t\t\tAND b.department_no = ec.department_no \r\n";
        sql += "\t\t\tAND b.businessunit_no = ec.businessunit_no \r\n";
        sql += "\t\tWHERE  cast(ec.valid_from as DATE ) <= cast (? as DATE) \r\n";
        sql += "\t\tAND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast (? as DATE) \r\n";
        sql += "\t\tAND   e.tenant_no=? \r\n";
        sql += "\t\tGROUP BY e.tenant_no ,b.pos_cd_hint, e.employee_no \r\n";
        sql += ") avl_employees_wf \r\n";

      if ( (this.employeeMode != null) && (this.employeeMode.equals("operatingEmployee"))) {
            sql += "on\tsd.tenant_no = avl_employees_wf.tenant_no \r\n";
            sql += "AND sd.pos_cd = avl_employees_wf.pos_cd \r\n";
            sql += "AND sd.operating_employee_no = avl_employees_wf.employee_no \r\n";
        } else if (this.employeeMode.equals("consultingEmployee")) {
            sql += "on\tp.tenant_no = avl_employees_wf.tenant_no \r\n";
            sql += "AND p.pos_cd = avl_employees_wf.pos_cd \r\n";
            sql += "AND p.employee_no = avl_employees_wf.employee_no \r\n";
        }
        sql += "where h.tenant_no=? and cast (h.sales_inv_ts as DATE) >= cast (? as DATE) AND " + " cast (h.sales_inv_ts as DATE) <= cast (? as DATE) \r\n";
    	if(this.employeeMode.equals("consultingEmployee")){
	    sql += "\t\tAND p.employee_no is NOT NULL \r\n";
	}
        sql += "GROUP BY\tavl_employees_wf.tenant_no  \r\n";
        sql += "\t\t\t,avl_employees_wf.pos_cd \r\n";
         if((this.employeeMode != null) && (this.employeeMode.equals("operatingEmployee")))
         {
              sql += "\t\t\t,sd.operating_employee_no  \r\n";
         } else if (this.employeeMode.equals("consultingEmployee")) {
             sql += "\t\t\t,p.employee_no  \r\n";
         }
        return sql;
    }
}

/*
 * Builds a products-revenue report for one point of sale over a date range, bucketed by month,
 * half-year, quarter, tertial or year, either for the whole salon or per employee. createXml
 * copies request parameters into fields and checks them, hands the object to the responder's
 * agent, and renders the returned SearchResult as XML fragments. executeSQL reads those same
 * fields to assemble and run one aggregate SQL query, wrapping each row in a ProductsRevenue
 * inside a SearchResultEntry. execute responds with that SearchResult itself instead of XML.
 * Because the query depends entirely on the fields, they must be set before executeSQL runs, and
 * view mode and employee mode have to agree between query building, parameter binding and row
 * reading.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;

/**
 * Implements both the JSON transaction contract (session hash, execute) and the report contract
 * (createXml, printXml); one instance carries a single request's parameters in its mutable fields.
 */
public class LoadJSProductsRevenueReport extends TRead implements IJsonTransaction,IReportTransaction {

    public static final int VIEW_MODE_SALON = 1;
    public static final int VIEW_MODE_EMPLOYEE = 2;
    /**
     * Read from the responder's "is-planet" property in createXml; it relaxes validation there and
     * switches the SQL string concatenation operator. executeSQL unboxes it, so it must be set
     * before the query is built.
     */
    private Boolean isPlanet;
    private String posCd;

    private Integer companyNo;
    private Integer departmentNo;
    private Integer tenantNo;
    private Integer businessunitNo;
    private String sessionHash;
    private Date fromDate;
    private Date toDate;
    /**
     * One of Month, HalfYear, Quarter, Tertial or FullYear; executeSQL turns null into Month.
     */
    private String dateFrequency;
    /**
     * operatingEmployee or consultingEmployee choose which employee column the query groups and
     * filters on; an empty parameter is stored as null.
     */
    private String employeeMode;
    private Integer professionNo;
    private Integer employeeNo;
    private int viewMode;

    /**
     * Tells the JSON framework that this transaction needs a session; the hash arrives through
     * setSessionHash.
     */
    public boolean requiresSession() {
        return true;
    }

    /* (non-Javadoc)
     * @see net.rl.obj.json.transaction.IJsonTransaction#getSessionHash()
     */
    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }
    
    /* (non-Javadoc)
     * @see net.rl.obj.json.transaction.IJsonTransaction#setSessionHash(java.lang.String)
     */
    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;        
    }


    /**
     * Fills the fields from the request map, validates them, runs the query through the responder
     * and turns the result into XML element text without a root element. Parameters are cast
     * directly, so a value of the wrong type raises ClassCastException.
     */
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        // get planet attribute
        this.isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.tenantNo = (Integer) parameters.get("@TENANT_NO");
        this.companyNo = (Integer) parameters.get("@COMPANY_NO");
        this.departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
        this.businessunitNo = (Integer) parameters.get("@BUSINESSUNIT_NO");
        this.posCd = (String) parameters.get("@POS_CD");
        this.fromDate =  (Date) parameters.get("@DATE");
        this.toDate =  (Date) parameters.get("@TODATE");
        this.dateFrequency =  (String) parameters.get("@_Time");
        // In planet mode a missing POS code yields an empty report without running the query;
        // otherwise company, department and business unit are mandatory. executeSQL still requires
        // tenant, POS code, department and company in both modes.
        if (isPlanet) {
            if (posCd == null) {
                return "";
            }
        } else {
            posCd = (String) parameters.get("@POS_CD");
            if (companyNo == null) {
                throw new TransactException(14, "no companyNo");
            }
            if (departmentNo == null) {
                throw new TransactException(14, "no departmentNo");
            }
            if (businessunitNo == null) {
                throw new TransactException(14, "no businessunitNo");
            }
        }
        // A blank employee mode is stored as null, which the query treats like having no employee
        // mode.
        if (   parameters.containsKey("@EMPLOYEE_MODE")
            && ((String) parameters.get("@EMPLOYEE_MODE")).length() != 0 ) {
            this.employeeMode = (String) parameters.get("@EMPLOYEE_MODE");    
        } else {  
            this.employeeMode = null; 
        }
        // A key present with a null value also leaves professionNo null; the same holds for
        // employeeNo below. Both filters are applied only in employee view.
        if (   parameters.containsKey("@PROFESSION_NO")) {
            this.professionNo = (Integer) parameters.get("@PROFESSION_NO");
        } else {  
            this.professionNo = null; 
        }
        if (   parameters.containsKey("@EMPLOYEE_NO")) {
            this.employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");
        } else {  
            this.employeeNo = null; 
        }
        this.viewMode = VIEW_MODE_SALON;
        if ("employee".equalsIgnoreCase((String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE"))) { 
          viewMode = VIEW_MODE_EMPLOYEE;
        }
       
        SearchResult sr = null;
        // Hands this object, with the fields just set, to the responder's agent and expects a
        // SearchResult back.
        sr = (SearchResult) response.executeAgent(this);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        StringBuffer buf = new StringBuffer();
        ArrayList<SearchResultEntry> sreList = sr.getData();
        ProductsRevenue rev = null;
        String curEmployee = "";
        // With no rows, only <resultLength>0</resultLength> is produced.
        if (sreList.size() > 0) {
            TreeMap<String, ArrayList<ProductsRevenue>> tmpMap = null;
            ArrayList<ProductsRevenue> tmpList = null;

            // Rows arrive ordered by employee number, so all rows of one employee are adjacent; a
            // new outer row opens whenever the name changes. For names A, A, B the output is row A
            // holding two inner rows, then row B holding one.
            if(viewMode == VIEW_MODE_EMPLOYEE) {
                buf.append("<reportMode>employee</reportMode>\r\n");
                buf.append("<employeeMode>" + employeeMode + "</employeeMode>\r\n");
                buf.append("<employeeRevenueList>\r\n");
                for (SearchResultEntry sre : sreList) {
                    rev = (ProductsRevenue) sre.getDetail().getData();
                    System.err.println("employee_nm: " + rev.getEmployeeNm());
                    // The empty starting name lets the first entry open the first group without
                    // closing a previous one.
                    if (curEmployee.equals("")) {
                        buf.append("<row>\r\n");
                        buf.append("<employeeNm>" + rev.getEmployeeNm() + "</employeeNm>\r\n");
                        buf.append("<productRevenueList>\r\n");
                        curEmployee = rev.getEmployeeNm();
                    } else if (!curEmployee.equals(rev.getEmployeeNm())) {
                        buf.append("</productRevenueList>\r\n");
                        buf.append("</row>\r\n");
                        buf.append("<row>\r\n");
                        buf.append("<employeeNm>" + rev.getEmployeeNm() + "</employeeNm>\r\n");
                        buf.append("<productRevenueList>\r\n");
                        curEmployee = rev.getEmployeeNm();
                    }

                    // Each entry becomes an inner row nested in the current employee's
                    // productRevenueList; the element names follow the SQL column aliases.
                    buf.append("<row>\r\n");
                    buf.append("<label>" + rev.getFrequency() + "</label>\r\n");
                    buf.append("<r_cnt_dt>" + rev.getWorkingDays() + "</r_cnt_dt>\r\n");
                    buf.append("<r_total>" + rev.getTotalRevenue() + "</r_total>\r\n");
                    buf.append("<r_amountcustomer>" + rev.getTotalCustomer() + "</r_amountcustomer>\r\n");
                    buf.append("<r_newcustomer>" + rev.getNewCustomers() + "</r_newcustomer>\r\n");
                    buf.append("<r_total_per_day>" + rev.getRevenuePerDay() + "</r_total_per_day>\r\n");
                    buf.append("<r_total_per_cus>" + rev.getRevenuePerCustomer() + "</r_total_per_cus>\r\n");
                    buf.append("<r_amountcus_per_day>" + rev.getCustomersPerDay() + "</r_amountcus_per_day>\r\n");
                    buf.append("<r_products_per_cus>" + rev.getProductsPerCustomer() + "</r_products_per_cus>\r\n");
                    buf.append("<r_products_per_day>" + rev.getProductsPerDay() + "</r_products_per_day>\r\n");
                    buf.append("<r_total_products>" + rev.getTotalProducts() + "</r_total_products>\r\n");
                    buf.append("<r_products_revenue>" + rev.getProductsRevenue() + "</r_products_revenue>\r\n");
                    buf.append("</row>\r\n");
                }
                // Closes the group still open after the last entry, because the loop only closes a
                // group when the next name differs.
                buf.append("</productRevenueList>\r\n");
                buf.append("</row>\r\n");
                buf.append("</employeeRevenueList>\r\n");
            } else {
                //viewMode == VIEW_MODE_SALON
                buf.append("<reportMode>salon</reportMode>\r\n");
                // Salon view writes one flat list, one row per time bucket, in the query's time
                // order.
                buf.append("<productRevenueList>\r\n");
                for (SearchResultEntry sre : sreList) {
                    rev = (ProductsRevenue) sre.getDetail().getData();
                    buf.append("<row>\r\n");
                    buf.append("<label>" + rev.getFrequency() + "</label>\r\n");
                    buf.append("<r_cnt_dt>" + rev.getWorkingDays() + "</r_cnt_dt>\r\n");
                    buf.append("<r_total>" + rev.getTotalRevenue() + "</r_total>\r\n");
                    buf.append("<r_amountcustomer>" + rev.getTotalCustomer() + "</r_amountcustomer>\r\n");
                    buf.append("<r_newcustomer>" + rev.getNewCustomers() + "</r_newcustomer>\r\n");
                    buf.append("<r_total_per_day>" + rev.getRevenuePerDay() + "</r_total_per_day>\r\n");
                    buf.append("<r_total_per_cus>" + rev.getRevenuePerCustomer() + "</r_total_per_cus>\r\n");
                    buf.append("<r_amountcus_per_day>" + rev.getCustomersPerDay() + "</r_amountcus_per_day>\r\n");
                    buf.append("<r_products_per_cus>" + rev.getProductsPerCustomer() + "</r_products_per_cus>\r\n");
                    buf.append("<r_products_per_day>" + rev.getProductsPerDay() + "</r_products_per_day>\r\n");
                    buf.append("<r_total_products>" + rev.getTotalProducts() + "</r_total_products>\r\n");
                    buf.append("<r_products_revenue>" + rev.getProductsRevenue() + "</r_products_revenue>\r\n");
                    buf.append("</row>\r\n");
                }
                buf.append("</productRevenueList>\r\n");
            }
            
        }
        // Always written, with 0 for an empty result.
        buf.append("<resultLength>" + sreList.size() + "</resultLength>\r\n");
            
        return buf.toString();
    }


    /**
     * Serves the JSON path: runs the agent on the current fields and responds with the raw
     * SearchResult instead of XML; it reads no request parameters itself.
     */
    public void execute(Session session,
            IResponder response) throws Exception {

        SearchResult sr = null;
        sr = (SearchResult) response.executeAgent(this);
        response.respond(sr);
    }

    /**
     * Builds one aggregate query from the fields, runs it on the given connection and wraps each
     * result row. Any failure while building, binding or reading is rethrown as TransactException
     * code 14 carrying the cause's message.
     */
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        }
        if (this.departmentNo == null) {
            throw new TransactException(14, "no departmentNo given");
        }
        if (this.companyNo == null) {
            throw new TransactException(14, "no companyNo given");
        }
        SearchResult sr = new SearchResult();
        PreparedStatement ps = null;
        ResultSet r = null;
        // A missing frequency falls back to monthly buckets.
        if(dateFrequency == null){
            dateFrequency = "Month";
        }

        // Each frequency fills four SQL fragments: the label text, a numeric sort key, the bucket
        // columns for the inner select and the matching GROUP BY expressions. Any other frequency
        // value leaves all four empty.
        String timeLabel = "";
        String timeSort = "";
        String timeGroup = "";
        String timeSelection = "";
        // SQL string concatenation differs by backend: + in planet mode, || otherwise.
        final String concatChar = isPlanet ? "+" : "||";
        if (dateFrequency.equals("Month")) {
            // Month labels read MM/YYYY; months below 10 are cast to one character and prefixed
            // with '0', so month 7 becomes '07', while months 10 to 12 use two characters.
            timeLabel = "case " +
                        "when month_value < 10 then '0' " + concatChar + " cast((month_value) as " +
                        "CHAR(1)) " + concatChar + " '/' " + concatChar + " cast((year_value) as CHAR(4)) " +
                        "else cast((month_value) as CHAR(2)) " + concatChar + " '/' " + concatChar + " cast((year_value) as " +
                        "CHAR(4)) end";
            // Year times 10000 plus month times 100 sorts buckets chronologically, year first.
            timeSort = "year_value * 10000 + month_value * 100";
            timeSelection = "Year(h.sales_inv_ts) year_value, month(h.sales_inv_ts) month_value,";
            timeGroup = "Year(h.sales_inv_ts) , month(h.sales_inv_ts)";
        } else if (dateFrequency.equals("HalfYear")) {
            timeLabel = "'H' " + concatChar + " cast(halfyear_value as CHAR(1)) " + concatChar + " '/' " + concatChar + " cast(year_value as CHAR(4))";
            timeSort = "year_value*10 + halfyear_value";
            // With integer division, (month+5)/6 gives 1 for January to June and 2 for July to
            // December; month 6 gives 11/6 = 1 and month 7 gives 12/6 = 2.
            timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+5)/ 6 halfyear_value,";
            timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+5)/ 6";
        } else if (dateFrequency.equals("Quarter")) {
            timeLabel = "'Q' " + concatChar + " cast(quarter_value as CHAR(1)) " + concatChar + " '/' " + concatChar + " cast(year_value as CHAR(4))";
            timeSort = "year_value*10 + quarter_value";
            // (month+2)/3 maps months 1-3 to 1, 4-6 to 2 and so on; month 8 gives 10/3 = 3.
            timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+2)/ 3 quarter_value,";
            timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+2)/ 3";
        } else if (dateFrequency.equals("Tertial")) {
            timeLabel = "'T' " + concatChar + " cast(tertial_value as CHAR(1)) " + concatChar + " '/' " + concatChar + " cast(year_value as CHAR(4))";
            timeSort = "year_value*10 + tertial_value";
            // (month+3)/4 yields four-month periods: month 4 gives 7/4 = 1 and month 5 gives 8/4 =
            // 2.
            timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+3)/ 4 tertial_value,";
            timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+3)/ 4";
        } else if (dateFrequency.equals("FullYear")) {
            timeLabel = "cast(year_value as CHAR(4))";
            timeSort = "year_value*10 + fullyear_value";
            // (month+11)/12 is 1 for every month from 1 to 12, so buckets are whole years and the
            // sort key is year times 10 plus 1.
            timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+11)/ 12 fullyear_value,";
            timeGroup = "Year(h.sales_inv_ts),(month(h.sales_inv_ts)+11)/ 12";

        }
        
        // Only in operatingEmployee mode is each revenue amount multiplied by the joined work
        // record's operating_employee_factor; the fragment is placed inside both revenue sums.
        String operatingWorkfactor = "";
        if ("operatingEmployee".equals(employeeMode)) 
          operatingWorkfactor = "* wr.operating_employee_factor";

        try {
            String sql = "SELECT ";
            // The employee name comes from the employees join added after the subquery, which
            // exists only for these two modes; the row reader checks the same condition before
            // reading employee_nm.
            if(viewMode == VIEW_MODE_EMPLOYEE && employeeMode != null
            && (employeeMode.equals("operatingEmployee") || employeeMode.equals("consultingEmployee"))) {
                sql += "e.employee_nm,";
            }
            sql += timeLabel + " label, ";
            // Customers are distinct invoices of type 1 minus distinct invoices of type 2; with 10
            // type-1 and 2 type-2 invoices in a bucket, r_amountcustomer is 8.
            sql += "  \t(r_table.type1AmountCustomer - r_table.type2AmountCustomer) r_amountcustomer, r_table.r_total r_total,  \r\n";
            sql += "\t(r_table.r_total/r_table.r_cnt_dt) r_total_per_day,  \r\n";
            // These CASE expressions return 0 instead of dividing by zero, and the casts to float
            // keep the ratios from using integer division.
            sql += "\t(CASE WHEN (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 THEN 0 ELSE " +
                "r_table.r_total/CAST((r_table.type1AmountCustomer - r_table.type2AmountCustomer) AS float) END) r_total_per_cus,  \r\n";
            sql += "\t(CASE WHEN r_table.r_cnt_dt = 0 THEN 0 ELSE  " +
                "(r_table.type1AmountCustomer - r_table.type2AmountCustomer)" +
                "/CAST(r_table.r_cnt_dt AS float) END) r_amountCus_per_day,  \r\n";
            sql += "\t(CASE WHEN (r_table.type1AmountCustomer - r_table.type2AmountCustomer) = 0 THEN 0 ELSE " +
              "r_table.r_posCntVK/CAST((r_table.type1AmountCustomer - r_table.type2AmountCustomer) AS float) END) r_products_per_cus,  \r\n";
            sql += "\t(CASE WHEN r_table.r_cnt_dt = 0 THEN 0 ELSE r_table.r_posCntVK/CAST(r_table.r_cnt_dt AS float) END) r_products_per_day,";
            sql += "\tr_table.r_posCntVK, ";
            sql += "\tr_table.r_cnt_dt r_cnt_dt, ";
            sql += "\tr_table.r_totalVK r_totalVK\r\n";
            sql += " FROM(  \r\n";
            sql += "\t\tSELECT  \r\n";
            sql += " h.tenant_no tenant_no,";
            sql += " h.company_no company_no,";
            // The inner select exposes employee_no under one alias so the outer join to employees
            // works for either mode: the work record's operating employee or the position's own
            // employee.
            if(viewMode == VIEW_MODE_EMPLOYEE){
              if ("operatingEmployee".equals(employeeMode)) {
                  sql += "wr.operating_employee_no employee_no,";
              } else if("consultingEmployee".equals(employeeMode)){
                  sql += "p.employee_no employee_no,";
              }
            }
            sql += timeSelection;
            // r_cnt_dt counts distinct calendar days with sales in the bucket and is the divisor
            // for the per-day figures.
            sql += "\t\t COUNT ( DISTINCT (CAST(sales_inv_ts AS DATE))) r_cnt_dt,  \r\n";
            // A null invoice type counts as type 1 here, so only invoices explicitly of type 2 are
            // subtracted.
            sql += "\t\tCOUNT ( DISTINCT (CASE WHEN coalesce(h.sales_inv_type, 1) = 1 THEN p.sales_inv_id  ELSE NULL END ) ) type1AmountCustomer, \r\n";
            sql += "\t\tCOUNT ( DISTINCT (CASE WHEN coalesce(h.sales_inv_type, 1) = 2 THEN p.sales_inv_id  ELSE NULL END ) ) type2AmountCustomer,  \r\n";
            // Type-2 invoices contribute negatively, so their amounts offset type-1 sales within
            // the same bucket.
            sql += "\t\tSUM(CASE WHEN h.sales_inv_type= 2 THEN -p.position_gross_price ELSE p.position_gross_price END "+ operatingWorkfactor +") r_total,  \r\n";
            // Counts stockable positions, +1 each on normal invoices and -1 on type-2 invoices; a
            // null stockable flag counts as not stockable.
            sql += "\t\tSUM(CASE WHEN coalesce(p.stockable, 0)=1 " +
                "THEN CASE WHEN h.sales_inv_type=2 THEN -1 ELSE 1 END ELSE 0 END) r_posCntVK, \r\n";
            // The factor string follows the inner CASE, so it scales type-2 positions and all
            // other positions alike.
            sql += "\t\tSUM(CASE WHEN coalesce(p.stockable, 0)=1 " +
                "THEN CASE WHEN h.sales_inv_type=2 THEN -p.position_gross_price ELSE p.position_gross_price END "+ operatingWorkfactor +" ELSE 0 END) r_totalVK\r\n";
            // Positions drive the query; in operatingEmployee mode the inner join to work records
            // keeps only positions that have a work record and repeats a position once per
            // matching record.
            sql += "\t\tFROM sales_inv_positions p  \r\n";
            sql += "\t\tLEFT JOIN sales_invs h ON h.tenant_no = p.tenant_no AND h.pos_cd = p.pos_cd AND h.sales_inv_id = p.sales_inv_id  \r\n";
            if ("operatingEmployee".equals(employeeMode)) {
                sql += "\t\tJOIN sales_dln_pos_work_records wr ON p.tenant_no = wr.tenant_no AND " +
                "  p.pos_cd = wr.pos_cd AND p.sales_dln_id = wr.sales_dln_id AND p.sales_inv_position_id = wr.sales_dln_position_id \r\n";
            }
            // The bind calls below must follow the order of these placeholders: tenant, POS code,
            // start, end, then the optional profession and employee filters.
            sql += "\t\tWHERE h.tenant_no = ? AND h.pos_cd= ? ";
            // Both bounds and sales_inv_ts are cast to DATE, so the range includes whole days at
            // both ends regardless of time of day.
            sql += "\t\tAND  CAST(sales_inv_ts as DATE) >= CAST(? AS DATE) AND CAST(sales_inv_ts as DATE) <= CAST(? AS DATE) \r\n";
            if(viewMode == VIEW_MODE_EMPLOYEE){
              if ("operatingEmployee".equals(employeeMode)) {
                if (professionNo != null) sql += "AND wr.operating_profession_no = ?\r\n";
                if (employeeNo != null) sql += "AND wr.operating_employee_no = ?\r\n";
              } else if("consultingEmployee".equals(employeeMode)){
                if (professionNo != null) sql += "AND p.profession_no = ?\r\n";
                if (employeeNo != null) sql += "AND p.employee_no = ?\r\n";
              }
            }
            // In consulting mode, positions without an employee are excluded in any view, so salon
            // totals then include only attributed positions.
            if("consultingEmployee".equals(employeeMode)) {
                sql += "AND p.employee_no is NOT NULL \r\n";
            }
            sql += "\t\tGROUP BY ";    
            sql += " \t\t\t\th.tenant_no,";
            sql += " \t\t\t\th.company_no,";
            // GROUP BY has to match the bucket columns from timeSelection and, in employee view,
            // the employee column selected above.
            if (viewMode == VIEW_MODE_SALON) {
                sql += "\t\t " + timeGroup + "\r\n";
            } else if(viewMode == VIEW_MODE_EMPLOYEE) {
                if ("operatingEmployee".equals(employeeMode)) {
                    sql += "\t\t wr.operating_employee_no, \r\n" + timeGroup + "\r\n";
                } else if ("consultingEmployee".equals(employeeMode)) {
                    sql += "\t\t p.employee_no, \r\n" + timeGroup + "\r\n";
                }
            }
                sql += " \t) r_table\r\n";

                // The employees join turns employee_no into a name; ordering by employee number
                // first keeps each employee's rows together, which the XML grouping in createXml
                // depends on.
                if (viewMode == VIEW_MODE_EMPLOYEE) {
                    if("operatingEmployee".equals(employeeMode) || "consultingEmployee".equals(employeeMode)) {
                        sql += "JOIN \t\temployees e ";
                        sql += " \ton \t\tr_table.tenant_no = e.tenant_no \r\n";
                        sql += " \t\tAND\tr_table.company_no = e.company_no \r\n";
                        sql += " \t\tAND\tr_table.employee_no = e.employee_no \r\n";
                        sql += "ORDER BY e.employee_no,e.employee_nm,"+ timeSort;
                    }
                } else {
                    // Salon rows are ordered by the numeric time key alone.
                    sql += "ORDER BY " + timeSort;
                }
               

            System.err.println("SQL: " + sql);
            ps = connection.prepareStatement(sql);
            // qp tracks the next placeholder index; the optional filters are bound only in
            // employee view, in the order they were appended.
            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            // Only the dates' millisecond values are passed; the SQL casts discard the time part.
            ps.setTimestamp(qp++, new Timestamp(fromDate.getTime()));
            ps.setTimestamp(qp++, new Timestamp(toDate.getTime()));
            if(viewMode == VIEW_MODE_EMPLOYEE){
              if (professionNo != null) ps.setInt(qp++, professionNo);
              if (employeeNo != null) ps.setInt(qp++, employeeNo);
            }
            r = ps.executeQuery();

            // Each row becomes a ProductsRevenue stored both as the entry's data and in its
            // detail; createXml reads it back through getDetail().getData().
            while (r.next()) {
                ProductsRevenue rev = new ProductsRevenue();
                if(viewMode == VIEW_MODE_EMPLOYEE
                        && employeeMode != null
                        && (   employeeMode.equals("operatingEmployee")
                            || employeeMode.equals("consultingEmployee"))
                        ) {
                    rev.setEmployeeNm(r.getString("employee_nm"));
                }
                rev.setFrequency(r.getString("label"));
                rev.setTotalCustomer(r.getInt("r_amountcustomer"));
                rev.setTotalRevenue(r.getDouble("r_total"));
                rev.setRevenuePerDay(r.getDouble("r_total_per_day"));
                rev.setRevenuePerCustomer(r.getDouble("r_total_per_cus"));
                rev.setCustomersPerDay(r.getDouble("r_amountcus_per_day"));
                rev.setProductsPerCustomer(r.getDouble("r_products_per_cus"));
                rev.setProductsPerDay(r.getDouble("r_products_per_day"));
                rev.setTotalProducts(r.getInt("r_posCntVK"));
                rev.setWorkingDays(r.getInt("r_cnt_dt"));
                rev.setProductsRevenue(r.getDouble("r_totalVK"));
                // Employee mode is encoded as 0 for operatingEmployee and 1 for
                // consultingEmployee; in salon view it is not set.
                if(viewMode == VIEW_MODE_EMPLOYEE){
                  if (employeeMode != null && employeeMode.equals("operatingEmployee")) {
                      rev.setEmployeeMode(0);
                  }
                  if (employeeMode != null && employeeMode.equals("consultingEmployee")) {
                      rev.setEmployeeMode(1);
                  }
                }
                SearchResultEntry sre = new SearchResultEntry();
                sre.setComplete(new Boolean(false));
                SearchResultEntryDetail detail = new SearchResultEntryDetail();
                // The bucket label serves as the entry's unique id, so in employee view the same
                // label recurs once per employee.
                sre.setUniqueId(rev.getFrequency());
                detail.setData(rev);
                sre.setDetail(detail);
                sre.setData(rev);
                sr.getData().add(sre);

            }
            return sr;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new TransactException(14, "products revenue query failed: " + ex.getMessage());
        } finally {
            // The result set is closed before its statement; both helpers accept null, which
            // covers a failure before either was created.
            close(r);
            close(ps);
        }

    }

    /**
     * No cached variant of this report exists; the method returns null.
     */
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }

    /**
     * @return Returns the tenantNo.
     */
    public Integer getTenantNo() {
        return this.tenantNo;
    }

    /**
     * @param tenantNo The tenantNo to set.
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * Close failures are ignored, so cleanup in a finally block does not replace an exception
     * already being thrown.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException ex) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * @return Returns the departmentNo.
     */
    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    /**
     * @param departmentNo The departmentNo to set.
     */
    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    /**
     * Writes the same XML text that createXml builds, running the query as part of that call.
     */
    public void printXml(IResponder resp, XMLPrintWriter out, LinkedHashMap<String, Object> params)
            throws TransactException, IOException {
        out.print(createXml(resp, params));
    }


}

/*
 * Builds a services revenue report for one point of sale over a date range, bucketed by month,
 * half-year, quarter or tertial, and split into item report categories or into the report groups
 * of one category, either for the whole salon or per employee. createXml and execute copy request
 * parameters or responder properties into the instance fields, then get a SearchResult through the
 * responder's executeAgent. executeSQL reads those same fields, rejects a missing tenant, pos
 * code, department or company, and turns each result row into one ServicesRevenue entry.
 * getReportCategories and getReportGroups supply the list that executeSQL turns into per-category
 * sum columns, and columnAlias keeps the SELECT aliases and the read-back names in step. createXml
 * then renders the entries as XML rows, followed by a separate list of tables that spread the
 * category names over columns.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ItemReportCategory;
import de.mibetix.pos.beans.ItemReportGroup;
import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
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
 * One instance carries one report request: the fields hold the filters from the entry method that
 * fills them until executeSQL reads them, so each call overwrites the filters of the previous
 * request on the same instance.
 */
public class LoadJSServicesRevenueReport extends TRead implements IJsonTransaction, IReportTransaction {

    /**
     * Read from the is-planet responder property on every call; when true, createXml does not take
     * the pos code from the request parameters but keeps the value already on the instance.
     */
    private Boolean isPlanet;

    /**
     * Point-of-sale code; executeSQL binds it twice in every query, once for the first-visit
     * subquery and once for the main filter, and refuses to run while it is null.
     */
    private String posCd;
    
    /**
     * Company number; it scopes the category and group lookups, and executeSQL throws when it is
     * null.
     */
    private Integer companyNo;

    /**
     * executeSQL throws when this is null; none of the queries here filter on it.
     */
    private Integer departmentNo;
    
    /**
     * Tenant number, bound as the first parameter of every query here; the lookups unbox it, so it
     * must be set before they run.
     */
    private Integer tenantNo;

    private String sessionHash;

    /**
     * Start of the range; only its day counts, since it is formatted as yyyy-MM-dd and cast to
     * midnight in SQL.
     */
    private Date fromDate;
    
    /**
     * End of the range; the SQL includes invoices up to and including the midnight that ends this
     * day.
     */
    private Date toDate;

    /**
     * Null selects one revenue column per report category of the company; a code selects one
     * column per report group inside that category.
     */
    private String itemReportCategoryCd;
    
    /**
     * Expected to be Month, HalfYear, Quarter or Tertial; executeSQL replaces null with Month.
     */
    private String dateFrequency;
    
    /**
     * Null gives the salon-wide report; operatingEmployees, consultingEmployees and allEmployees
     * give rows per employee name.
     */
    private String employeeMode;
    
    /**
     * Optional filter on the position's profession, used only in the employee modes and appended
     * to the SQL as an integer literal instead of a bound parameter.
     */
    private Integer professionNo;
    
    /**
     * Optional employee filter, used only in the employee modes: the operating queries compare it
     * with the work record's operating employee, the consulting queries with the position's
     * employee.
     */
    private Integer employeeNo;
    
    /**
     * The report is only served inside a session.
     */
    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * Fills the request fields from the parameter map, fetches the SearchResult through the
     * responder's agent and renders it as an XML fragment: mode tags and revenue rows go into one
     * buffer, the category table layout into a second buffer appended at the end. Returns an empty
     * string when the responder is a planet and the instance holds no pos code.
     */
    @Override
    public String createXml(IResponder  response, LinkedHashMap <String, Object> parameters) throws TransactException {
        // getProperty with a Boolean default; the value is unboxed by the planet check below.
        isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.tenantNo = (Integer) parameters.get("@TENANT_NO");

        // In planet mode the pos code must already be on the instance; otherwise the request's
        // @POS_CD supplies it.
        if (this.isPlanet) {
            if (this.posCd == null) {
                return "";
            }
        } else {
            this.posCd = (String) parameters.get("@POS_CD");
        }
        // The company, department, dates and frequency are copied as given; absent keys leave
        // these fields null, and a null date would make the date formatting in executeSQL throw.
        this.companyNo = (Integer) parameters.get("@COMPANY_NO");
        this.departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
        this.fromDate = (java.util.Date) parameters.get("@DATE");
        this.toDate = (java.util.Date) parameters.get("@TODATE");
        this.dateFrequency = (String) parameters.get("@DATE_FREQUENCY");
        
        // Each optional parameter is reset to null when absent, so a value left from an earlier
        // call on this instance cannot change the report mode or filters.
        if (parameters.containsKey("@ITEM_REPORT_CATEGORY_CD")) {
            this.itemReportCategoryCd = (String) parameters.get("@ITEM_REPORT_CATEGORY_CD");
        } else {
            this.itemReportCategoryCd = null;
        }
        System.err.println("test");
        if (parameters.containsKey("@EMPLOYEE_MODE")) {
            this.employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
        } else {
            this.employeeMode = null;
        }
        
        if (parameters.containsKey("@PROFESSION_NO")) {
            this.professionNo = (Integer) parameters.get("@PROFESSION_NO");
        } else {
            this.professionNo = null;
        }
        
        if (parameters.containsKey("@EMPLOYEE_NO")) {
            this.employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");
        } else {
            this.employeeNo = null;
        }
        
        SearchResult sr = null;
        
        // The agent's result is cast straight to SearchResult; its data list drives everything
        // below, and each entry's detail is expected to hold a ServicesRevenue.
        sr = (SearchResult) response.executeAgent(this);
        
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        StringBuffer buf = new StringBuffer();
        ArrayList<SearchResultEntry> sreList = sr.getData();
        Iterator<SearchResultEntry> it = null;
        Iterator<ServicesRevenue> revIterator = null;
        SearchResultEntry sre = null;
        ServicesRevenue rev = null;
        
        TreeMap<String, Double> rCategories = null;
        Iterator iterator = null;
        Map.Entry entry = null;
        
        ArrayList<ServicesRevenue> tmpList = null;
        TreeMap<String, TreeMap> mappedRevenues = null;	//<employee name, <mode, revenues>>
        TreeMap<String, ArrayList<ServicesRevenue>> tmpMap = null;
        Set<String> nameList = null;
        
        // rCatPerTable is the capacity of the table being filled: 3 names for the first table in
        // category mode, 4 in group mode, then 12 for every later table. rCatCounter counts names
        // placed in the current table and tableCounter numbers the tables from 0.
        int rCatPerTable = 3;
        int rCatCounter = 0;
        int tableCounter = 0;
        // Becomes true after the first revenue row is written, so only that row's category names
        // shape the table layout.
        boolean countTables = false;
        String curEmployee = "";	//contains the employee that was last processed in order to know if there is a new one
        // tableBuf is kept apart from buf and appended after it at the end, so the tableList
        // follows the report body.
        StringBuffer tableBuf = new StringBuffer();
        // With an empty result neither the mode tags nor the tableList are written; only
        // resultLength with 0 follows.
        if(sreList.size() > 0) {
        	tableBuf.append("<tableList>\r\n");
        	
        	// itemReportMode tells the reader whether the category maps hold report categories or
        	// the groups of one category; group mode also widens the first table to 4 names.
        	if(this.itemReportCategoryCd != null) {
        		buf.append("<itemReportMode>reportGroup</itemReportMode>\r\n");
        		rCatPerTable = 4;
        	} else {
        		buf.append("<itemReportMode>reportCat</itemReportMode>\r\n");
        	}
        	
        	// Salon mode: one row per period, each holding the totals and the per-category
        	// revenues.
        	if(employeeMode == null) {
        		buf.append("<reportMode>salon</reportMode>\r\n");
        		
        		buf.append("<serviceRevenueList>\r\n");
                
                // Rows are written in the order of the result list, which executeSQL sorts by
                // period.
                it = sreList.iterator();
                
                while (it.hasNext()) {
                	sre = it.next();
                	rev = (ServicesRevenue) sre.getDetail().getData();    
                    buf.append("<row>\r\n");
                    
                    // label is the period text built in SQL from the chosen frequency, such as a
                    // quarter or month with its year.
                    buf.append("<label>").append(rev.getFrequency()).append("</label>\r\n");
                    buf.append("<r_cnt_dt>").append(rev.getWorkingDays()).append("</r_cnt_dt>\r\n");
                    buf.append("<r_total>").append(rev.getTotalRevenue()).append("</r_total>\r\n");
                    buf.append("<r_amountcustomer>").append(rev.getTotalCustomer()).append("</r_amountcustomer>\r\n");
                    buf.append("<r_newcustomer>").append(rev.getNewCustomers()).append("</r_newcustomer>\r\n");
                    buf.append("<r_total_per_day>").append(rev.getRevenuePerDay()).append("</r_total_per_day>\r\n");
                    buf.append("<r_total_per_cus>").append(rev.getRevenuePerCustomer()).append("</r_total_per_cus>\r\n");
                    buf.append("<r_amountcus_per_day>").append(rev.getCustomersPerDay()).append("</r_amountcus_per_day>\r\n");
                    buf.append("<r_services_per_cus>").append(rev.getServicesPerCustomer()).append("</r_services_per_cus>\r\n");
                    buf.append("<r_services_per_day>").append(rev.getServicesPerDay()).append("</r_services_per_day>\r\n");
                    
                    // The category map is a TreeMap, so categories come out sorted by name.
                    rCategories = rev.getRevenuePerCategory();
                    iterator = rCategories.entrySet().iterator();
                    buf.append("<r_categories>\r\n");
                    while (iterator.hasNext()) {
                    	entry = (Map.Entry) iterator.next();
                    	// Add <r_category> to xml
                        // Add <category> and <value> to xml
                        // Add </r_category> to xml
                        buf.append("<r_category>\r\n");
                        buf.append("<category>").append(entry.getKey()).append("</category>\r\n");
                        buf.append("<value>").append(entry.getValue()).append("</value>\r\n");
                        buf.append("</r_category>\r\n");
                        // Create all the tables with r_categories. Only the categories
                        // of the first row are used for the tables.
                        if(countTables == false) {
	                    	// When the current table is full it is closed and the next opens with
	                    	// room for 12. Example with 20 categories in category mode: table 0
	                    	// takes 3 names, the 4th name closes it and opens table 1, which takes
	                    	// 12; the 16th closes that, and table 2 takes the last 5 and is closed
	                    	// after the loop.
	                    	if (rCatCounter == rCatPerTable) {
	                        	tableBuf.append("</reportCategory>\r\n");
	                        	tableBuf.append("</table>\r\n");
	                        	tableCounter += 1;
	                        	rCatCounter = 0;
	                        	rCatPerTable = 12;
	                        }
	                        // A new table opens on the first name after the start or after a
	                        // close, carrying its number in tableNum.
	                        if(rCatCounter == 0) {
	                        	tableBuf.append("<table>\r\n");
	                        	tableBuf.append("<tableNum>").append(tableCounter).append("</tableNum>\r\n");
	                        	tableBuf.append("<reportCategory>\r\n");
	                        }
	                        if(rCatCounter < rCatPerTable) {
	                        	tableBuf.append("<row>").append(entry.getKey()).append("</row>\r\n");
	                        }
	                        // The counter also rises on the name that opened the table, so after
	                        // the loop it is between 1 and the current capacity whenever any name
	                        // was placed.
	                        rCatCounter++;
                        }
                    }
                    buf.append("</r_categories>\r\n");                
                    
                    buf.append("</row>\r\n");
                    // Set after the whole first row, so every category of that row is placed
                    // before the layout stops growing.
                    countTables = true;
                }
                // Closes the table still open after the last category. With no categories at all,
                // no table was opened, so nothing is closed.
                if(rCatCounter > 0 && rCatCounter <= rCatPerTable) {
                	tableBuf.append("</reportCategory>\r\n");
                	tableBuf.append("</table>\r\n");
                }
                buf.append("</serviceRevenueList>\r\n");
        	} else {
        		// Employee mode: employeeMode is echoed back and rows are nested per employee name
        		// inside employeeRevenueList.
        		buf.append("<reportMode>employee</reportMode>\r\n");
        		buf.append("<employeeMode>").append(employeeMode).append("</employeeMode>\r\n");
        		buf.append("<employeeRevenueList>\r\n");
        		// allEmployees regroups the rows per employee name first, because executeSQL
        		// appends all consulting rows after all operating rows, so one employee's rows are
        		// not adjacent.
        		if(employeeMode.equals("allEmployees")) {
        			mappedRevenues = new TreeMap<String, TreeMap>();
        			// map employees to their operating and consulting revenues
        			it = sreList.iterator();
        			while(it.hasNext()) {
        				sre = it.next();
        				rev = (ServicesRevenue) sre.getDetail().getData();
        				System.err.println("employee name: "+rev.getEmployeeNm());
        				// Employees are keyed by name, so two employees with the same name end up
        				// in one row.
        				if(mappedRevenues.containsKey(rev.getEmployeeNm())) {
        					System.err.println("exist");
        					tmpMap = mappedRevenues.get(rev.getEmployeeNm());
        					// Employee mode 0 marks rows from the operating query and 1 rows from
        					// the consulting query; each kind gets its own list under the
        					// employee.
        					if(rev.getEmployeeMode() == 0) {
        						tmpList = tmpMap.get("operating");
        						if(tmpList == null)
        							tmpList = new ArrayList<ServicesRevenue>();
        						tmpList.add(rev);
        						tmpMap.put("operating", tmpList);
        					} else if(rev.getEmployeeMode() == 1) {
        						tmpList = tmpMap.get("consulting");
        						if(tmpList == null)
        							tmpList = new ArrayList<ServicesRevenue>();
        						tmpList.add(rev);
        						tmpMap.put("consulting", tmpList);
        					}
        				} else {
        					System.err.println("new");
        					// First row for this name: a new inner map with a one-element list
        					// filed under the row's kind.
        					tmpMap = new TreeMap<String, ArrayList<ServicesRevenue>>();
        					tmpList = new ArrayList<ServicesRevenue>();
        					tmpList.add(rev);
        					if(rev.getEmployeeMode() == 0) {
        						tmpMap.put("operating", tmpList);
        					} else if(rev.getEmployeeMode() == 1) {
        						tmpMap.put("consulting", tmpList);
        					}
        					
        				}
        				// Re-putting an existing name stores the same map again; for a new name it
        				// registers the map.
        				mappedRevenues.put(rev.getEmployeeNm(), tmpMap);
        				
        			}
        			
        			// write the map as xml
        			nameList = mappedRevenues.keySet();
        			for(String name : nameList) {
        				tmpMap = mappedRevenues.get(name);
        				buf.append("<row>\r\n");
        				buf.append("<employeeNm>").append(name).append("</employeeNm>\r\n");

        				// The operating list is always written before the consulting list, with a
        				// true or false flag telling the reader whether the employee has rows of
        				// that kind.
        				if(tmpMap.containsKey("operating")) {
        					tmpList = tmpMap.get("operating");
        					buf.append("<operatingEmployee>true</operatingEmployee>\r\n");
        					buf.append("<operatingRevenueList>\r\n");
        			        revIterator = tmpList.iterator();
        			        while (revIterator.hasNext()) {
        			        	rev = revIterator.next();
        			        	buf.append("<row>\r\n");
        			            buf.append("<label>").append(rev.getFrequency()).append("</label>\r\n");
        			            buf.append("<r_cnt_dt>").append(rev.getWorkingDays()).append("</r_cnt_dt>\r\n");
        			            buf.append("<r_total>").append(rev.getTotalRevenue()).append("</r_total>\r\n");
        			            buf.append("<r_amountcustomer>").append(rev.getTotalCustomer()).append("</r_amountcustomer>\r\n");
        			            buf.append("<r_newcustomer>").append(rev.getNewCustomers()).append("</r_newcustomer>\r\n");
        			            buf.append("<r_total_per_day>").append(rev.getRevenuePerDay()).append("</r_total_per_day>\r\n");
        			            buf.append("<r_total_per_cus>").append(rev.getRevenuePerCustomer()).append("</r_total_per_cus>\r\n");
        			            buf.append("<r_amountcus_per_day>").append(rev.getCustomersPerDay()).append("</r_amountcus_per_day>\r\n");
        			            buf.append("<r_services_per_cus>").append(rev.getServicesPerCustomer()).append("</r_services_per_cus>\r\n");
        			            buf.append("<r_services_per_day>").append(rev.getServicesPerDay()).append("</r_services_per_day>\r\n");
        			            // The employee modes add r_total_services, which the salon mode
        			            // leaves out.
        			            buf.append("<r_total_services>").append(rev.getTotalServices()).append("</r_total_services>\r\n");
        			            
        			            rCategories = rev.getRevenuePerCategory();
        			            iterator = rCategories.entrySet().iterator();
        			            buf.append("<r_categories>\r\n");
        			            while (iterator.hasNext()) {
        			            	entry = (Map.Entry) iterator.next();
        			            	// Add <r_category> to xml
        			                // Add <category> and <value> to xml
        			                // Add </r_category> to xml
        			                buf.append("<r_category>\r\n");
        			                buf.append("<category>").append(entry.getKey()).append("</category>\r\n");
        			                buf.append("<value>").append(entry.getValue()).append("</value>\r\n");
        			                buf.append("</r_category>\r\n");
        			            	// Create all the tables with r_categories. Only the categories
        			                // of the first row are used for the tables.
        			                if(countTables == false) {
        			                	if (rCatCounter == rCatPerTable) {
        			                    	tableBuf.append("</reportCategory>\r\n");
        			                    	tableBuf.append("</table>\r\n");
        			                    	tableCounter += 1;
        			                    	rCatCounter = 0;
        			                    	rCatPerTable = 12;
        			                    }
        			                    if(rCatCounter == 0) {
        			                    	tableBuf.append("<table>\r\n");
        			                    	tableBuf.append("<tableNum>").append(tableCounter).append("</tableNum>\r\n");
        			                    	tableBuf.append("<reportCategory>\r\n");
        			                    }
        			                    if(rCatCounter < rCatPerTable) {
        			                    	tableBuf.append("<row>").append(entry.getKey()).append("</row>\r\n");
        			                    }
        			                    rCatCounter++;
        			                }                           
        			            }
        			            buf.append("</r_categories>\r\n");                
        			            
        			            buf.append("</row>\r\n");
        			            countTables = true;
        			        }
        			        buf.append("</operatingRevenueList>\r\n");
        				} else {
        					buf.append("<operatingEmployee>false</operatingEmployee>\r\n");
        				}
        				
        				// Same rendering as the operating list, for the consulting rows of this
        				// employee.
        				if(tmpMap.containsKey("consulting")) {
        					tmpList = tmpMap.get("consulting");
        					buf.append("<consultingEmployee>true</consultingEmployee>\r\n");
        					buf.append("<consultingRevenueList>\r\n");
        			        revIterator = tmpList.iterator();
        			        while (revIterator.hasNext()) {
        			        	rev = revIterator.next();
        			        	buf.append("<row>\r\n");
        			            buf.append("<label>").append(rev.getFrequency()).append("</label>\r\n");
        			            buf.append("<r_cnt_dt>").append(rev.getWorkingDays()).append("</r_cnt_dt>\r\n");
        			            buf.append("<r_total>").append(rev.getTotalRevenue()).append("</r_total>\r\n");
        			            buf.append("<r_amountcustomer>").append(rev.getTotalCustomer()).append("</r_amountcustomer>\r\n");
        			            buf.append("<r_newcustomer>").append(rev.getNewCustomers()).append("</r_newcustomer>\r\n");
        			            buf.append("<r_total_per_day>").append(rev.getRevenuePerDay()).append("</r_total_per_day>\r\n");
        			            buf.append("<r_total_per_cus>").append(rev.getRevenuePerCustomer()).append("</r_total_per_cus>\r\n");
        			            buf.append("<r_amountcus_per_day>").append(rev.getCustomersPerDay()).append("</r_amountcus_per_day>\r\n");
        			            buf.append("<r_services_per_cus>").append(rev.getServicesPerCustomer()).append("</r_services_per_cus>\r\n");
        			            buf.append("<r_services_per_day>").append(rev.getServicesPerDay()).append("</r_services_per_day>\r\n");
        			            buf.append("<r_total_services>").append(rev.getTotalServices()).append("</r_total_services>\r\n");
        			            
        			            rCategories = rev.getRevenuePerCategory();
        			            iterator = rCategories.entrySet().iterator();
        			            buf.append("<r_categories>\r\n");
        			            while (iterator.hasNext()) {
        			            	entry = (Map.Entry) iterator.next();
        			            	// Add <r_category> to xml
        			                // Add <category> and <value> to xml
        			                // Add </r_category> to xml
        			                buf.append("<r_category>\r\n");
        			                buf.append("<category>").append(entry.getKey()).append("</category>\r\n");
        			                buf.append("<value>").append(entry.getValue()).append("</value>\r\n");
        			                buf.append("</r_category>\r\n");
        			            	// Create all the tables with r_categories. Only the categories
        			                // of the first row are used for the tables.
        			                if(countTables == false) {
        			                	if (rCatCounter == rCatPerTable) {
        			                    	tableBuf.append("</reportCategory>\r\n");
        			                    	tableBuf.append("</table>\r\n");
        			                    	tableCounter += 1;
        			                    	rCatCounter = 0;
        			                    	rCatPerTable = 12;
        			                    }
        			                    if(rCatCounter == 0) {
        			                    	tableBuf.append("<table>\r\n");
        			                    	tableBuf.append("<tableNum>").append(tableCounter).append("</tableNum>\r\n");
        			                    	tableBuf.append("<reportCategory>\r\n");
        			                    }
        			                    if(rCatCounter < rCatPerTable) {
        			                    	tableBuf.append("<row>").append(entry.getKey()).append("</row>\r\n");
        			                    }
        			                    rCatCounter++;
        			                }                           
        			            }
        			            buf.append("</r_categories>\r\n");                
        			            
        			            buf.append("</row>\r\n");
        			            // Also ends layout building when the first employee has no
        			            // operating rows, since the consulting rows may be the first
        			            // written.
        			            countTables = true;
        			        }
        			        buf.append("</consultingRevenueList>\r\n");
        				} else {
        					buf.append("<consultingEmployee>false</consultingEmployee>\r\n");
        				}
        				buf.append("</row>\r\n");
        			}
        			// Closes the last open table, as in the salon mode.
        			if(rCatCounter > 0 && rCatCounter <= rCatPerTable) {
        			    	tableBuf.append("</reportCategory>\r\n");
        			    	tableBuf.append("</table>\r\n");
        			}
        		} else {
        			// Single-kind mode streams the rows and starts a new employee row whenever the
        			// name changes, relying on executeSQL ordering by employee name and then by
        			// period.
        			it = sreList.iterator();
                    while (it.hasNext()) {
                    	sre = it.next();
                    	rev = (ServicesRevenue) sre.getDetail().getData();
                    	System.err.println("employee_nm: "+rev.getEmployeeNm());
                    	// curEmployee starts empty, so the first entry only opens a row; a later
                    	// change of name first closes the previous employee's list and row.
                    	if(curEmployee.equals("")) {
                    		buf.append("<row>\r\n");
                    		buf.append("<employeeNm>").append(rev.getEmployeeNm()).append("</employeeNm>\r\n");
                    		buf.append("<serviceRevenueList>\r\n");
                    		curEmployee = rev.getEmployeeNm();
                    	} else if(!curEmployee.equals(rev.getEmployeeNm())) {
                    		buf.append("</serviceRevenueList>\r\n");
                    		buf.append("</row>\r\n");
                    		buf.append("<row>\r\n");
                    		buf.append("<employeeNm>").append(rev.getEmployeeNm()).append("</employeeNm>\r\n");
                    		buf.append("<serviceRevenueList>\r\n");
                    		curEmployee = rev.getEmployeeNm();
                    	}
                    	// One inner row per period, nested inside the current employee's
                    	// serviceRevenueList.
                    	buf.append("<row>\r\n");

                    	buf.append("<label>").append(rev.getFrequency()).append("</label>\r\n");
                        buf.append("<r_cnt_dt>").append(rev.getWorkingDays()).append("</r_cnt_dt>\r\n");
                        buf.append("<r_total>").append(rev.getTotalRevenue()).append("</r_total>\r\n");
                        buf.append("<r_amountcustomer>").append(rev.getTotalCustomer()).append("</r_amountcustomer>\r\n");
                        buf.append("<r_newcustomer>").append(rev.getNewCustomers()).append("</r_newcustomer>\r\n");
                        buf.append("<r_total_per_day>").append(rev.getRevenuePerDay()).append("</r_total_per_day>\r\n");
                        buf.append("<r_total_per_cus>").append(rev.getRevenuePerCustomer()).append("</r_total_per_cus>\r\n");
                        buf.append("<r_amountcus_per_day>").append(rev.getCustomersPerDay()).append("</r_amountcus_per_day>\r\n");
                        buf.append("<r_services_per_cus>").append(rev.getServicesPerCustomer()).append("</r_services_per_cus>\r\n");
                        buf.append("<r_services_per_day>").append(rev.getServicesPerDay()).append("</r_services_per_day>\r\n");
                        buf.append("<r_total_services>").append(rev.getTotalServices()).append("</r_total_services>\r\n");
                        rCategories = rev.getRevenuePerCategory();
                        iterator = rCategories.entrySet().iterator();
                        buf.append("<r_categories>\r\n");
                        while (iterator.hasNext()) {
                        	entry = (Map.Entry) iterator.next();
                        	// Add <r_category> to xml
                            // Add <category> and <value> to xml
                            // Add </r_category> to xml
                            buf.append("<r_category>\r\n");
                            buf.append("<category>").append(entry.getKey()).append("</category>\r\n");
                            buf.append("<value>").append(entry.getValue()).append("</value>\r\n");
                            buf.append("</r_category>\r\n");
                            // Create all the tables with r_categories. Only the categories
                            // of the first row are used for the tables.
                            if(countTables == false) {
    	                    	if (rCatCounter == rCatPerTable) {
    	                        	tableBuf.append("</reportCategory>\r\n");
    	                        	tableBuf.append("</table>\r\n");
    	                        	tableCounter += 1;
    	                        	rCatCounter = 0;
    	                        	rCatPerTable = 12;
    	                        }
    	                        if(rCatCounter == 0) {
    	                        	tableBuf.append("<table>\r\n");
    	                        	tableBuf.append("<tableNum>").append(tableCounter).append("</tableNum>\r\n");
    	                        	tableBuf.append("<reportCategory>\r\n");
    	                        }
    	                        if(rCatCounter < rCatPerTable) {
    	                        	tableBuf.append("<row>").append(entry.getKey()).append("</row>\r\n");
    	                        }
    	                        rCatCounter++;
                            }
                        }
                        buf.append("</r_categories>\r\n");
                        buf.append("</row>\r\n");   
                        
                        countTables = true;
                    }
                    // Closes the last open table, as in the other modes.
                    if(rCatCounter > 0 && rCatCounter <= rCatPerTable) {
                    	tableBuf.append("</reportCategory>\r\n");
                    	tableBuf.append("</table>\r\n"); 
                    }
                    // Closes the list and row of the last employee; the result is non-empty here,
                    // so one is always open.
                    buf.append("</serviceRevenueList>\r\n");
                    buf.append("</row>\r\n");
        		}    		
        		buf.append("</employeeRevenueList>\r\n");    		
        	}
        	// Closes the tableList opened for a non-empty result, whether or not any table was
        	// written into it.
        	tableBuf.append("</tableList>\r\n");                       	
        }
        
        // resultLength is written in every case, 0 for an empty result.
        buf.append("<resultLength>").append(sreList.size()).append("</resultLength>\r\n");
        
        
        System.err.println("xml "+buf.toString()+tableBuf.toString());
        // Body first, table layout last, returned as one string.
        return buf.toString()+tableBuf.toString();
    }

    /**
     * JSON entry point: reads tenant, pos code, company and department from responder properties,
     * with 1 as the default for the numbers, and responds with the SearchResult object instead of
     * XML.
     */
    @Override
    public void execute(Session session, IResponder response) throws Exception {

        this.isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.tenantNo = response.getIntProperty("tenant-no", 1);
        this.posCd = response.getProperty("pos-cd");
        this.companyNo = response.getIntProperty("company-no", 1);
        this.departmentNo = response.getIntProperty("department-no", 1);
        
        // A planet responder without a pos code gets the -noPosCd response and no query runs.
        if (this.isPlanet) {
            if (this.posCd == null) {
                response.respond("-noPosCd");
                return;
            }
        } else {
            this.posCd = response.getProperty("pos-cd");
        }
        SearchResult sr = null;
        sr = (SearchResult) response.executeAgent(this);
        
        response.respond(sr);
    }

    /**
     * Checks the required keys, then builds one of six SQL shapes: salon, operating employees or
     * consulting employees, each with category or group columns. Every shape sums invoice
     * positions per period in a derived table r_table and derives the ratios in the outer SELECT.
     * Returns the filled SearchResult, or the rows gathered so far if anything throws.
     */
    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    	// Error code 14 for each missing key, checked in the order tenant, pos code, department,
    	// company.
    	if (this.tenantNo == null){
    		throw new TransactException(14, "no tenantNo given");
    	} else if (this.posCd == null){
    		throw new TransactException(14, "no posCd given");
    	} else if (this.departmentNo == null){
    		throw new TransactException(14, "no departmentNo given");
    	} else if (this.companyNo == null){
    		throw new TransactException(14, "no companyNo given");
    	}
    	SearchResult sr = new SearchResult();
    	PreparedStatement ps = null;
    	ResultSet r = null;
    	
    	
    	ArrayList<ItemReportCategory> reportCategories = null;
    	ArrayList<ItemReportGroup> reportGroups = null;
    	
    	// Month is the default bucket; note this also writes the default back into the field.
    	if(dateFrequency == null) {
    		dateFrequency = "Month";
    	}
    	String timeLabel = "";
    	String timeSort = "";
    	String timeGroup = "";
    	String timeSelection = "";
    	String mainSql = "";
    	// Each frequency sets four fragments: timeSelection adds the bucket columns inside
    	// r_table, timeGroup groups by the same expressions, timeLabel formats them for display
    	// and timeSort orders the periods.
    	if (dateFrequency.equals("Month")) {
    		// Months below 10 get a leading zero, so month 3 renders as 03 followed by a slash and
    		// the four-digit year.
    		timeLabel = "case when month_value < 10 then '0' || cast((month_value) as CHAR(1)) || '/' || cast((year_value) as CHAR(4)) else cast((month_value) as CHAR(2)) || '/' || cast((year_value) as CHAR(4)) end";
    		// Sort key year*10000 + month*100, so month 11 of year Y gives Y*10000 + 1100 and
    		// sorts after month 2 of that year, while any month of the next year sorts later
    		// still.
    		timeSort = "year_value * 10000 + month_value * 100";
    		timeSelection = "Year(h.sales_inv_ts) year_value, month(h.sales_inv_ts) month_value,";
    		timeGroup="Year(h.sales_inv_ts) , month(h.sales_inv_ts)";
    	} else if (dateFrequency.equals("HalfYear")) {
    		timeLabel = "'H' || cast(halfyear_value as CHAR(1)) || '/' || cast(year_value as CHAR(4))";
    		timeSort = "year_value*10 + halfyear_value";
    		// Integer division maps months 1 to 6 to half 1 and months 7 to 12 to half 2, e.g.
    		// (7+5)/6 = 2 and (6+5)/6 = 1.
    		timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+5)/ 6 halfyear_value,";
    		timeGroup="Year(h.sales_inv_ts),(month(h.sales_inv_ts)+5)/ 6";
    	} else if (dateFrequency.equals("Quarter")) {
    		timeLabel = "'Q' || cast(quarter_value as CHAR(1)) || '/' || cast(year_value as CHAR(4))";
    		timeSort = "year_value*10 + quarter_value";
    		// (month+2)/3 gives the quarter, e.g. month 4 gives 6/3 = 2 and month 12 gives 14/3 =
    		// 4.
    		timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+2)/ 3 quarter_value,";
    		timeGroup="Year(h.sales_inv_ts),(month(h.sales_inv_ts)+2)/ 3";
    	} else if (dateFrequency.equals("Tertial")) {
    		timeLabel = "'T' || cast(tertial_value as CHAR(1)) || '/' || cast(year_value as CHAR(4))";
    		timeSort = "year_value*10 + tertial_value";
    		// (month+3)/4 splits the year into three four-month parts, e.g. month 4 gives 7/4 = 1,
    		// month 5 gives 8/4 = 2 and month 9 gives 12/4 = 3.
    		timeSelection = "Year(h.sales_inv_ts) year_value,(month(h.sales_inv_ts)+3)/ 4 tertial_value,";
    		timeGroup="Year(h.sales_inv_ts),(month(h.sales_inv_ts)+3)/ 4";
    	}
    	
    	try {
    		if(employeeMode == null) {	
    			if(itemReportCategoryCd == null) {
    				// Category mode: one revenue column per item report category of the company.
    				reportCategories = getReportCategories(connection, cache);
    				
    				// The outer query derives averages from r_table; the per-customer and per-day
    				// ratios use a case expression to return 0 for a zero divisor, and the cast to
    				// float makes the division non-integer.
    				mainSql = "SELECT "+timeLabel+" label, "+timeSort+" sort, ";
                    mainSql+="r_table.amountCustomer r_amountCustomer, ";
                    mainSql+="r_table.newCustomer r_newCustomer, ";
                    mainSql+="r_table.r_total r_total, ";
                    mainSql+="(r_table.r_total/r_table.r_cnt_dt) r_total_per_day, ";
                    mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";                  
                    mainSql+="r_table.r_total/cast(r_table.amountCustomer as float) end) ";
                    mainSql+="r_total_per_cus, ";
                    mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
                    mainSql+="r_table.amountCustomer/cast(r_table.r_cnt_dt as float) end) r_amountCus_per_day, ";                   
                    mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";
                    mainSql+="r_table.r_posCntDL/cast(r_table.amountCustomer as float) end) ";
                    mainSql+="r_services_per_cus, ";                        
                    mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
                    mainSql+="r_table.r_posCntDL/cast(r_table.r_cnt_dt as float) end) r_services_per_day, ";
                    mainSql+="r_table.r_posCntDL, ";
                    mainSql+="r_table.r_cnt_dt r_cnt_dt ";
                    
                    // Each category column is passed through from r_table under its positional
                    // alias, e.g. the third category becomes rc_2.
                    if(reportCategories != null) {
                    	Iterator<ItemReportCategory> categoriesIterator = reportCategories.iterator();
                    	ItemReportCategory itemReportCategory = null;
                    	
	                    while (categoriesIterator.hasNext()) {
	                    	itemReportCategory = categoriesIterator.next();
	                		System.err.println("report cat: "+itemReportCategory.getItemReportCategoryNm());
	                		mainSql+=", r_table."+columnAlias(reportCategories, itemReportCategory)+" "+columnAlias(reportCategories, itemReportCategory);
	                    }
                    }
                    mainSql+=" FROM( select ";
                    mainSql+=timeSelection;
                    // r_cnt_dt counts the distinct calendar days with invoices in the period.
                    mainSql+=" COUNT ( DISTINCT (cast(sales_inv_ts AS DATE))) ";
                    mainSql+="r_cnt_dt, ";
                    // Customers with a role whose group_role is 1 count once per invoice, all
                    // others once per customer number. The trailing digit keeps the two key spaces
                    // apart: invoice 7 becomes 71 and customer 7 becomes 72.
                    mainSql+="COUNT ( DISTINCT (case when cr.group_role = 1 then ";
                    mainSql+="p.sales_inv_id * 10+1 else h.customer_no * 10+2 end)) amountCustomer, ";
                    // newCustomer counts invoices issued at the customer's earliest invoice
                    // timestamp at this pos, matched through cust_visit.
                    mainSql+="COUNT ( DISTINCT (case when cust_visit.first_visit is not null  then ";
                    mainSql+="p.sales_inv_id else null end)) newCustomer, ";
                    // Invoices of type 2 are subtracted: a position of 50 adds 50 on any other
                    // invoice and -50 on a type 2 invoice.
                    mainSql+="sum(case when h.sales_inv_type=2 then ";
                    mainSql+="-p.position_gross_price else p.position_gross_price end) r_total, ";
                    // Service count: positions whose stockable flag is 0 or null count +1, or -1
                    // on type 2 invoices; stockable positions add nothing.
                    mainSql+="sum(case when coalesce(p.stockable, 0)=0 then case when ";
                    mainSql+="h.sales_inv_type=2 then -1 else 1 end else 0 end) ";
                    mainSql+="r_posCntDL ";
                    
                    if(reportCategories != null) {
                    	Iterator<ItemReportCategory> categoriesIterator = reportCategories.iterator();
                    	ItemReportCategory itemReportCategory = null;
                    	
	                    while (categoriesIterator.hasNext()) {
	                    	itemReportCategory = categoriesIterator.next();
	                    	// Per category, sums the signed gross price only where the item's
	                    	// membership row names that category; the code is inlined as a literal
	                    	// with single quotes doubled.
	                    	mainSql+=", sum(case when irgm.item_report_category_cd = '"+itemReportCategory.getItemReportCategoryCd().replace("'", "''")+"' ";
	                    	mainSql+="then case when h.sales_inv_type=2 ";
	                    	mainSql+="then -p.position_gross_price else p.position_gross_price end else 0 ";
	                    	mainSql+="end) "+columnAlias(reportCategories, itemReportCategory);
	                    }
                    }
                    
                    // Each position is left-joined to its invoice header, its report-group
                    // membership, its customer's role and the customer's first-visit row.
                    mainSql+=" from sales_inv_positions p ";
                    mainSql+="left join sales_invs h ";
                    mainSql+="on h.tenant_no = p.tenant_no ";
                    mainSql+="and h.pos_cd = p.pos_cd ";
                    mainSql+="and h.sales_inv_id = p.sales_inv_id ";
                    mainSql+="left join item_report_group_members irgm ";
                    mainSql+="on irgm.tenant_no = p.tenant_no ";
                    mainSql+="and irgm.item_cd = p.item_cd ";
                    mainSql+="left join customer_roles cr ";
                    mainSql+="on cr.tenant_no = h.tenant_no ";
                    mainSql+="and h.CUSTOMER_NO = cr.CONTACT_NO ";
                    // cust_visit finds each customer's earliest invoice timestamp for this tenant
                    // and pos; its two placeholders come first in the bind order.
                    mainSql+="left join( ";
                    mainSql+="select tenant_no ";
                    mainSql+=",pos_cd ";
                    mainSql+=",CUSTOMER_NO ";
                    mainSql+=",min(sales_inv_ts) AS first_visit ";
                    mainSql+="FROM sales_invs si2 ";
                    mainSql+="where si2.tenant_no= ? ";
                    mainSql+="and si2.pos_cd= ? ";
                    mainSql+="GROUP BY tenant_no ";
                    mainSql+=",pos_cd ";
                    mainSql+=",CUSTOMER_NO) cust_visit ";
                    mainSql+="on cust_visit.tenant_no = h.tenant_no ";
                    mainSql+="and cust_visit.pos_cd = h.pos_cd ";
                    mainSql+="and cust_visit.CUSTOMER_NO = h.CUSTOMER_NO ";
                    mainSql+="and cust_visit.first_visit = h.sales_inv_ts ";
                    mainSql+="where h.tenant_no= ? ";
                    mainSql+="and h.pos_cd= ? ";
                    // The lower bound is midnight of fromDate; the upper bound is the midnight
                    // after toDate and is inclusive, so an invoice stamped exactly at that
                    // midnight also counts.
                    mainSql+="and sales_inv_ts >= cast(cast( ? as DATE) as TIMESTAMP) ";
                    mainSql+="AND sales_inv_ts <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast( ? as DATE) as TIMESTAMP))} ";
                    mainSql+="GROUP BY ";
                    mainSql+=timeGroup;
                    mainSql+=" ) r_table ";
                    // Periods come back in chronological order through the sort expression.
                    mainSql+="order by "+timeSort;
                    
                    System.err.println("SQL: "+mainSql);
                    
                    ps = connection.prepareStatement(mainSql);
                    
                    // Bind order follows the placeholders in the text: subquery tenant and pos,
                    // outer tenant and pos, then both dates as yyyy-MM-dd strings cast in SQL.
                    int qp = 1;
                    ps.setInt(qp++, tenantNo);
                    ps.setString(qp++, posCd);
                    ps.setInt(qp++, tenantNo);
                    ps.setString(qp++, posCd);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    ps.setString(qp++, sdf.format(fromDate));
                    ps.setString(qp++, sdf.format(toDate));
                    
                    r = ps.executeQuery();
                    // One ServicesRevenue per period row; by JDBC rules getInt and getDouble give
                    // 0 for an SQL NULL.
                    while (r.next()) {
                		
                		ServicesRevenue rev = new ServicesRevenue();
                		rev.setFrequency(r.getString("label"));
                		rev.setWorkingDays(r.getInt("r_cnt_dt"));
                		rev.setTotalRevenue(r.getDouble("r_total"));
                		rev.setTotalCustomer(r.getInt("r_amountcustomer"));
                		rev.setNewCustomers(r.getInt("r_newcustomer"));
                		rev.setRevenuePerDay(r.getDouble("r_total_per_day"));
                		rev.setRevenuePerCustomer(r.getDouble("r_total_per_cus"));
                		rev.setCustomersPerDay(r.getDouble("r_amountcus_per_day"));
                		rev.setServicesPerCustomer(r.getDouble("r_services_per_cus"));
                		rev.setServicesPerDay(r.getDouble("r_services_per_day"));
                		rev.setTotalServices(r.getInt("r_posCntDL"));
                		
                		// Keyed by category name in a TreeMap, so entries iterate by name and
                		// categories with equal names share one key; each value is read back
                		// through the same alias the SELECT used.
                		TreeMap<String, Double> revenuePerCategory = new TreeMap<String, Double>();
                    	if(reportCategories != null){
	                        Iterator<ItemReportCategory> categoriesIterator = reportCategories.iterator();
	                        ItemReportCategory itemReportCategory = null;
	                        
	                        while (categoriesIterator.hasNext()) {
	                        	itemReportCategory = categoriesIterator.next();	                        	
	                        	revenuePerCategory.put(itemReportCategory.getItemReportCategoryNm(), r.getDouble(columnAlias(reportCategories, itemReportCategory)));
	                        }
                    	}
                        rev.setRevenuePerCategory(revenuePerCategory);                      
                        
                        SearchResultEntry sre = new SearchResultEntry();
                        sre.setComplete(new Boolean(false));
                        SearchResultEntryDetail detail = new SearchResultEntryDetail();
                        
                        // The period label doubles as the entry id, and the same revenue object
                        // goes into both the entry and its detail, which createXml reads.
                        sre.setUniqueId(rev.getFrequency());
                        detail.setData(rev);
                        
                        sre.setDetail(detail);
                        sre.setData(rev);
                        sr.getData().add(sre);
                        
    	            }
    	            return sr;
    			} else {
    				// Group mode: the columns are the report groups of the requested category.
    				reportGroups = getReportGroups(connection, cache, itemReportCategoryCd);
    				
    				mainSql = "SELECT "+timeLabel+" label, "+timeSort+" sort, ";
                    mainSql+="r_table.amountCustomer r_amountCustomer, ";
                    mainSql+="r_table.newCustomer r_newCustomer, ";
                    mainSql+="r_table.r_total r_total, ";
                    mainSql+="(r_table.r_total/r_table.r_cnt_dt) r_total_per_day, ";
                    mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";                  
                    mainSql+="r_table.r_total/cast(r_table.amountCustomer as float) end) ";
                    mainSql+="r_total_per_cus, ";
                    mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
                    mainSql+="r_table.amountCustomer/cast(r_table.r_cnt_dt as float) end) r_amountCus_per_day, ";                   
                    mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";
                    mainSql+="r_table.r_posCntDL/cast(r_table.amountCustomer as float) end) ";
                    mainSql+="r_services_per_cus, ";                        
                    mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
                    mainSql+="r_table.r_posCntDL/cast(r_table.r_cnt_dt as float) end) r_services_per_day, ";
                    mainSql+="r_table.r_posCntDL, ";
                    mainSql+="r_table.r_cnt_dt r_cnt_dt ";

                    // Group columns are passed through from r_table under positional aliases taken
                    // from the group list.
                    if(reportGroups != null) {
                    	Iterator<ItemReportGroup> groupsIterator = reportGroups.iterator();
                    	ItemReportGroup itemReportGroup = null;
	                    while (groupsIterator.hasNext()) {
	                    	itemReportGroup = groupsIterator.next();
	                    	System.err.println("report group: "+itemReportGroup.getItemReportGroupNm());
	                		mainSql+=", r_table."+columnAlias(reportGroups, itemReportGroup)+" "+columnAlias(reportGroups, itemReportGroup);
	                    }
                    }
                    mainSql+=" FROM( select ";
                    mainSql+=timeSelection;
                    mainSql+=" COUNT ( DISTINCT (cast(sales_inv_ts AS DATE))) ";
                    mainSql+="r_cnt_dt, ";
                    mainSql+="COUNT ( DISTINCT (case when cr.group_role = 1 then ";
                    mainSql+="p.sales_inv_id * 10+1 else h.customer_no * 10+2 end)) amountCustomer, ";
                    mainSql+="COUNT ( DISTINCT (case when cust_visit.first_visit is not null  then ";
                    mainSql+="p.sales_inv_id else null end)) newCustomer, ";
                    mainSql+="sum(case when h.sales_inv_type=2 then ";
                    mainSql+="-p.position_gross_price else p.position_gross_price end) r_total, ";
                    mainSql+="sum(case when coalesce(p.stockable, 0)=0 then case when ";
                    mainSql+="h.sales_inv_type=2 then -1 else 1 end else 0 end) ";
                    mainSql+="r_posCntDL ";
                    
                    if(reportGroups != null) {
                    	Iterator<ItemReportGroup> groupsIterator = reportGroups.iterator();
                    	ItemReportGroup itemReportGroup = null;
	                    while (groupsIterator.hasNext()) {
	                    	itemReportGroup = groupsIterator.next();
	                    	// A group column sums only positions whose membership names both the
	                    	// requested category and this group.
	                    	mainSql+=", sum(case when irgm.item_report_category_cd = '"+itemReportCategoryCd.replace("'", "''")+"' and ";
	                    	mainSql+="irgm.item_report_group_cd = '"+itemReportGroup.getItemReportGroupCd().replace("'", "''")+"' ";
	                    	mainSql+="then case when h.sales_inv_type=2 ";
	                    	mainSql+="then -p.position_gross_price else p.position_gross_price end else 0 ";
	                    	mainSql+="end) "+columnAlias(reportGroups, itemReportGroup);
	                    }
                    }
                    mainSql+=" from sales_inv_positions p ";
                    mainSql+="left join sales_invs h ";
                    mainSql+="on h.tenant_no = p.tenant_no ";
                    mainSql+="and h.pos_cd = p.pos_cd ";
                    mainSql+="and h.sales_inv_id = p.sales_inv_id ";
                    mainSql+="left join item_report_group_members irgm ";
                    mainSql+="on irgm.tenant_no = p.tenant_no ";
                    mainSql+="and irgm.item_cd = p.item_cd ";
                    mainSql+="left join customer_roles cr ";
                    mainSql+="on cr.tenant_no = h.tenant_no ";
                    mainSql+="and h.CUSTOMER_NO = cr.CONTACT_NO ";
                    mainSql+="left join( ";
                    mainSql+="select tenant_no ";
                    mainSql+=",pos_cd ";
                    mainSql+=",CUSTOMER_NO ";
                    mainSql+=",min(sales_inv_ts) AS first_visit ";
                    mainSql+="FROM sales_invs si2 ";
                    mainSql+="where si2.tenant_no= ? ";
                    mainSql+="and si2.pos_cd= ? ";
                    mainSql+="GROUP BY tenant_no ";
                    mainSql+=",pos_cd ";
                    mainSql+=",CUSTOMER_NO) cust_visit ";
                    mainSql+="on cust_visit.tenant_no = h.tenant_no ";
                    mainSql+="and cust_visit.pos_cd = h.pos_cd ";
                    mainSql+="and cust_visit.CUSTOMER_NO = h.CUSTOMER_NO ";
                    mainSql+="and cust_visit.first_visit = h.sales_inv_ts ";
                    mainSql+="where h.tenant_no= ? ";
                    mainSql+="and h.pos_cd= ? ";
                    mainSql+="and sales_inv_ts >= cast(cast( ? as DATE) as TIMESTAMP) ";
                    // Same inclusive date window as the category query: from midnight of fromDate
                    // to the midnight after toDate.
                    mainSql+="AND sales_inv_ts <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast( ? as DATE) as TIMESTAMP))} ";
                    mainSql+="GROUP BY ";
                    mainSql+=timeGroup;
                    mainSql+=" ) r_table ";
                    mainSql+="order by "+timeSort;
                    
                    System.err.println("SQL: "+mainSql);
                    
                    ps = connection.prepareStatement(mainSql);
                    
                    // Same six placeholders in the same order as the salon category query.
                    int qp = 1;
                    ps.setInt(qp++, tenantNo);
                    ps.setString(qp++, posCd);
                    ps.setInt(qp++, tenantNo);
                    ps.setString(qp++, posCd);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    ps.setString(qp++, sdf.format(fromDate));
                    ps.setString(qp++, sdf.format(toDate));
                    
                    r = ps.executeQuery();
                    while (r.next()) {
                		
                		ServicesRevenue rev = new ServicesRevenue();
                		rev.setFrequency(r.getString("label"));
                		rev.setWorkingDays(r.getInt("r_cnt_dt"));
                		rev.setTotalRevenue(r.getDouble("r_total"));
                		rev.setTotalCustomer(r.getInt("r_amountcustomer"));
                		rev.setNewCustomers(r.getInt("r_newcustomer"));
                		rev.setRevenuePerDay(r.getDouble("r_total_per_day"));
                		rev.setRevenuePerCustomer(r.getDouble("r_total_per_cus"));
                		rev.setCustomersPerDay(r.getDouble("r_amountcus_per_day"));
                		rev.setServicesPerCustomer(r.getDouble("r_services_per_cus"));
                		rev.setServicesPerDay(r.getDouble("r_services_per_day"));
                		rev.setTotalServices(r.getInt("r_posCntDL"));
                		
                		TreeMap<String, Double> revenuePerCategory = new TreeMap<String, Double>();
                    	if(reportGroups != null){
	                        Iterator<ItemReportGroup> groupIterator = reportGroups.iterator();
	                        ItemReportGroup itemReportGroup = null;
	                        
	                        while (groupIterator.hasNext()) {
	                        	itemReportGroup = groupIterator.next();	                        	
	                        	// Values are keyed by group name, so the reader sees group names
	                        	// where the category mode shows category names.
	                        	revenuePerCategory.put(itemReportGroup.getItemReportGroupNm(), r.getDouble(columnAlias(reportGroups, itemReportGroup)));
	                        }
                    	}
                        rev.setRevenuePerCategory(revenuePerCategory);                    
                        
                        SearchResultEntry sre = new SearchResultEntry();
                        sre.setComplete(new Boolean(false));
                        SearchResultEntryDetail detail = new SearchResultEntryDetail();
                        
                        sre.setUniqueId(rev.getFrequency());
                        detail.setData(rev);
                        
                        sre.setDetail(detail);
                        sre.setData(rev);
                        sr.getData().add(sre);

    	            }
    	            return sr;
    			}
    		} else {
    			if(itemReportCategoryCd == null) { 
	    			// Employee modes with categories; the category list is shared by the operating
	    			// and consulting queries below.
	    			reportCategories = getReportCategories(connection, cache);
	    			
	    			// allEmployees runs this operating query and then the consulting query, adding
	    			// both sets of rows to the same result.
	    			if(employeeMode.equals("operatingEmployees") || employeeMode.equals("allEmployees")) {
		    			mainSql = "SELECT e.employee_nm, "+timeLabel+" label, "+timeSort+" sort, ";		    			
		                mainSql+="r_table.amountCustomer r_amountCustomer, ";
		                mainSql+="r_table.newCustomer r_newCustomer, ";
		                mainSql+="r_table.r_total r_total, ";
		                mainSql+="(r_table.r_total/r_table.r_cnt_dt) r_total_per_day, ";
		                mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";                  
		                mainSql+="r_table.r_total/cast(r_table.amountCustomer as float) end) ";
		                mainSql+="r_total_per_cus, ";
		                mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
		                mainSql+="r_table.amountCustomer/cast(r_table.r_cnt_dt as float) end) r_amountCus_per_day, ";                   
		                mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";
		                mainSql+="r_table.r_posCntDL/cast(r_table.amountCustomer as float) end) ";
		                mainSql+="r_services_per_cus, ";                        
		                mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
		                mainSql+="r_table.r_posCntDL/cast(r_table.r_cnt_dt as float) end) r_services_per_day, ";
		                mainSql+="r_table.r_posCntDL, ";
		                mainSql+="r_table.r_cnt_dt r_cnt_dt ";
		                
		                if(reportCategories != null) {
		                	Iterator<ItemReportCategory> categoriesIterator = reportCategories.iterator();
		                	ItemReportCategory itemReportCategory = null;
		                	
		                    while (categoriesIterator.hasNext()) {
		                    	itemReportCategory = categoriesIterator.next();
		                		System.err.println("report cat: "+itemReportCategory.getItemReportCategoryNm());
		                		mainSql+=", r_table."+columnAlias(reportCategories, itemReportCategory)+" "+columnAlias(reportCategories, itemReportCategory);
		                    }
		                }
	
		                // Operating revenue is attributed through work records: the employee comes
		                // from operating_employee_no and each signed price is scaled by
		                // operating_employee_factor, so a position of 100 with factor 0.5 adds 50.
		                // Day, customer and service counts are not scaled.
		                mainSql+=" FROM( select wr.operating_employee_no employee_no, ";
		                mainSql+=timeSelection;
		                mainSql+=" COUNT ( DISTINCT (cast(sales_inv_ts AS DATE))) ";
		                mainSql+="r_cnt_dt, ";
		                mainSql+="COUNT ( DISTINCT (case when cr.group_role = 1 then ";
		                mainSql+="p.sales_inv_id * 10+1 else h.customer_no * 10+2 end)) amountCustomer, ";
		                mainSql+="COUNT ( DISTINCT (case when cust_visit.first_visit is not null  then ";
		                mainSql+="p.sales_inv_id else null end)) newCustomer, ";
		                mainSql+="sum(case when h.sales_inv_type=2 then ";
		                mainSql+="-p.position_gross_price else p.position_gross_price end * wr.operating_employee_factor) r_total, ";
		                mainSql+="sum(case when coalesce(p.stockable, 0)=0 then case when ";
		                mainSql+="h.sales_inv_type=2 then -1 else 1 end else 0 end) ";
		                mainSql+="r_posCntDL ";
		                
		                if(reportCategories != null) {
		                	Iterator<ItemReportCategory> categoriesIterator = reportCategories.iterator();
		                	ItemReportCategory itemReportCategory = null;
		                	
		                    while (categoriesIterator.hasNext()) {
		                    	itemReportCategory = categoriesIterator.next();
		                    	// The category sums are scaled by the same operating factor as the
		                    	// total.
		                    	mainSql+=", sum(case when irgm.item_report_category_cd = '"+itemReportCategory.getItemReportCategoryCd().replace("'", "''")+"' ";
		                    	mainSql+="then case when h.sales_inv_type=2 ";
		                    	mainSql+="then -p.position_gross_price else p.position_gross_price end else 0 ";
		                    	mainSql+="end * wr.operating_employee_factor) "+columnAlias(reportCategories, itemReportCategory);
		                    }
		                }
		                
		                mainSql+=" from sales_inv_positions p ";
		                mainSql+="left join sales_invs h ";
		                mainSql+="on h.tenant_no = p.tenant_no ";
		                mainSql+="and h.pos_cd = p.pos_cd ";
		                mainSql+="and h.sales_inv_id = p.sales_inv_id ";
		                mainSql+="left join item_report_group_members irgm ";
		                mainSql+="on irgm.tenant_no = p.tenant_no ";
		                mainSql+="and irgm.item_cd = p.item_cd ";
		                mainSql+="left join customer_roles cr ";
		                mainSql+="on cr.tenant_no = h.tenant_no ";
		                mainSql+="and h.CUSTOMER_NO = cr.CONTACT_NO ";
		                mainSql+="left join( ";
		                mainSql+="select tenant_no ";
		                mainSql+=",pos_cd ";
		                mainSql+=",CUSTOMER_NO ";
		                mainSql+=",min(sales_inv_ts) AS first_visit ";
		                mainSql+="FROM sales_invs si2 ";
		                mainSql+="where si2.tenant_no= ? ";
		                mainSql+="and si2.pos_cd= ? ";
		                mainSql+="GROUP BY tenant_no ";
		                mainSql+=",pos_cd ";
		                mainSql+=",CUSTOMER_NO) cust_visit ";
		                mainSql+="on cust_visit.tenant_no = h.tenant_no ";
		                mainSql+="and cust_visit.pos_cd = h.pos_cd ";
		                mainSql+="and cust_visit.CUSTOMER_NO = h.CUSTOMER_NO ";
		                mainSql+="and cust_visit.first_visit = h.sales_inv_ts ";
		                // Inner join, so positions without a matching work record drop out of the
		                // operating report; it matches on delivery note id and position id.
		                mainSql+="join sales_dln_pos_work_records wr ";
		                mainSql+="on p.tenant_no = wr.tenant_no ";
		                mainSql+="and p.pos_cd = wr.pos_cd ";
		                mainSql+="and p.sales_dln_id = wr.sales_dln_id ";
		                mainSql+="and p.sales_inv_position_id = wr.sales_dln_position_id ";
		                mainSql+="where h.tenant_no= ? ";
		                mainSql+="and h.pos_cd= ? ";
		                mainSql+="and sales_inv_ts >= cast(cast( ? as DATE) as TIMESTAMP) ";
		                mainSql+="AND sales_inv_ts <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast( ? as DATE) as TIMESTAMP))} ";
		                
		                // Both filters are appended as integer literals after the date bounds, so
		                // the bind order stays the same.
		                if(this.professionNo != null) {
		                	mainSql+="and p.profession_no = "+this.professionNo+" ";
		                }
		                
		                if(this.employeeNo != null) {
		                	mainSql+="and wr.operating_employee_no = "+this.employeeNo+" ";
		                }
		                
		                // Grouped per employee and period, then joined to employees for the name
		                // and ordered by name and period, which createXml's per-employee grouping
		                // relies on.
		                mainSql+="GROUP BY wr.operating_employee_no, ";
		                mainSql+=timeGroup;
		                mainSql+=" ) r_table ";
		                mainSql+="join employees e ";
		                mainSql+="on e.employee_no = r_table.employee_no ";
		                mainSql+="order by e.employee_nm, ";
		                mainSql+=timeSort;
		                
		                System.err.println("SQL: "+mainSql);
		                
		                ps = connection.prepareStatement(mainSql);
		                
		                int qp = 1;
		                ps.setInt(qp++, tenantNo);
		                ps.setString(qp++, posCd);
		                ps.setInt(qp++, tenantNo);
		                ps.setString(qp++, posCd);
		                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		                ps.setString(qp++, sdf.format(fromDate));
		                ps.setString(qp++, sdf.format(toDate));
		            
		                		                    
		    	        r = ps.executeQuery();
		    	        while (r.next()) {
		    	        	
		        		ServicesRevenue rev = new ServicesRevenue();
		        			// The employee name is the grouping key createXml uses for nesting
		        			// rows.
		        			rev.setEmployeeNm(r.getString("employee_nm"));
		        		rev.setFrequency(r.getString("label"));
		        		rev.setWorkingDays(r.getInt("r_cnt_dt"));
		        		rev.setTotalRevenue(r.getDouble("r_total"));
		        		rev.setTotalCustomer(r.getInt("r_amountcustomer"));
		        		rev.setNewCustomers(r.getInt("r_newcustomer"));
		        		rev.setRevenuePerDay(r.getDouble("r_total_per_day"));
		        		rev.setRevenuePerCustomer(r.getDouble("r_total_per_cus"));
		        		rev.setCustomersPerDay(r.getDouble("r_amountcus_per_day"));
		        		rev.setServicesPerCustomer(r.getDouble("r_services_per_cus"));
		        		rev.setServicesPerDay(r.getDouble("r_services_per_day"));
		        		rev.setTotalServices(r.getInt("r_posCntDL"));
		        		rev.setEmployeeMode(0);		// set employee mode on 0 for operating employee
		        		
		        		TreeMap<String, Double> revenuePerCategory = new TreeMap<String, Double>();
		            	if(reportCategories != null){
			                Iterator<ItemReportCategory> categoriesIterator = reportCategories.iterator();
			                ItemReportCategory itemReportCategory = null;
			                
			                while (categoriesIterator.hasNext()) {
			                	itemReportCategory = categoriesIterator.next();	                        	
			                	revenuePerCategory.put(itemReportCategory.getItemReportCategoryNm(), r.getDouble(columnAlias(reportCategories, itemReportCategory)));
			                }
		            	}
		                rev.setRevenuePerCategory(revenuePerCategory);                      
		                
		                SearchResultEntry sre = new SearchResultEntry();
		                sre.setComplete(new Boolean(false));
		                SearchResultEntryDetail detail = new SearchResultEntryDetail();
		                
		                sre.setUniqueId(rev.getFrequency());
		                detail.setData(rev);
		                
		                sre.setDetail(detail);
		                sre.setData(rev);
		                sr.getData().add(sre);
		                
		    	        }
	    			}
	    			
	    			// Consulting revenue is attributed to the employee stored on the position
	    			// itself, unscaled, without the work-record join.
	    			if(employeeMode.equals("consultingEmployees") || employeeMode.equals("allEmployees")) {
	    				mainSql = "SELECT e.employee_nm, "+timeLabel+" label, "+timeSort+" sort, ";		    			
	    	            mainSql+="r_table.amountCustomer r_amountCustomer, ";
	    	            mainSql+="r_table.newCustomer r_newCustomer, ";
	    	            mainSql+="r_table.r_total r_total, ";
	    	            mainSql+="(r_table.r_total/r_table.r_cnt_dt) r_total_per_day, ";
	    	            mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";                  
	    	            mainSql+="r_table.r_total/cast(r_table.amountCustomer as float) end) ";
	    	            mainSql+="r_total_per_cus, ";
	    	            mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
	    	            mainSql+="r_table.amountCustomer/cast(r_table.r_cnt_dt as float) end) r_amountCus_per_day, ";                   
	    	            mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";
	    	            mainSql+="r_table.r_posCntDL/cast(r_table.amountCustomer as float) end) ";
	    	            mainSql+="r_services_per_cus, ";                        
	    	            mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
	    	            mainSql+="r_table.r_posCntDL/cast(r_table.r_cnt_dt as float) end) r_services_per_day, ";
	    	            mainSql+="r_table.r_posCntDL, ";
	    	            mainSql+="r_table.r_cnt_dt r_cnt_dt ";
	    	            if(reportCategories != null) {
	    	            	Iterator<ItemReportCategory> categoriesIterator = reportCategories.iterator();
	    	            	ItemReportCategory itemReportCategory = null;
	    	            	
	    	                while (categoriesIterator.hasNext()) {
	    	                	itemReportCategory = categoriesIterator.next();
	    	            		System.err.println("report cat: "+itemReportCategory.getItemReportCategoryNm());
	    	            		mainSql+=", r_table."+columnAlias(reportCategories, itemReportCategory)+" "+columnAlias(reportCategories, itemReportCategory);
	    	                }
	    	            }
	    	            
	    	            // Here employee_no is taken from the position, so the outer join to
	    	            // employees names the employee recorded on each position.
	    	            mainSql+=" FROM( select p.employee_no, ";
	    	            mainSql+=timeSelection;
	    	            mainSql+=" COUNT ( DISTINCT (cast(sales_inv_ts AS DATE))) ";
	    	            mainSql+="r_cnt_dt, ";
	    	            mainSql+="COUNT ( DISTINCT (case when cr.group_role = 1 then ";
	    	            mainSql+="p.sales_inv_id * 10+1 else h.customer_no * 10+2 end)) amountCustomer, ";
	    	            mainSql+="COUNT ( DISTINCT (case when cust_visit.first_visit is not null  then ";
	    	            mainSql+="p.sales_inv_id else null end)) newCustomer, ";
	    	            mainSql+="sum(case when h.sales_inv_type=2 then ";
	    	            mainSql+="-p.position_gross_price else p.position_gross_price end) r_total, ";
	    	            mainSql+="sum(case when coalesce(p.stockable, 0)=0 then case when ";
	    	            mainSql+="h.sales_inv_type=2 then -1 else 1 end else 0 end) ";
	    	            mainSql+="r_posCntDL ";
	    	            
	    	            if(reportCategories != null) {
	    	            	Iterator<ItemReportCategory> categoriesIterator = reportCategories.iterator();
	    	            	ItemReportCategory itemReportCategory = null;
	    	            	
	    	                while (categoriesIterator.hasNext()) {
	    	                	itemReportCategory = categoriesIterator.next();
	    	                	mainSql+=", sum(case when irgm.item_report_category_cd = '"+itemReportCategory.getItemReportCategoryCd().replace("'", "''")+"' ";
	    	                	mainSql+="then case when h.sales_inv_type=2 ";
	    	                	mainSql+="then -p.position_gross_price else p.position_gross_price end else 0 ";
	    	                	mainSql+="end) "+columnAlias(reportCategories, itemReportCategory);
	    	                }
	    	            }
	    	            
	    	            mainSql+=" from sales_inv_positions p ";
	    	            mainSql+="left join sales_invs h ";
	    	            mainSql+="on h.tenant_no = p.tenant_no ";
	    	            mainSql+="and h.pos_cd = p.pos_cd ";
	    	            mainSql+="and h.sales_inv_id = p.sales_inv_id ";
	    	            mainSql+="left join item_report_group_members irgm ";
	    	            mainSql+="on irgm.tenant_no = p.tenant_no ";
	    	            mainSql+="and irgm.item_cd = p.item_cd ";
	    	            mainSql+="left join customer_roles cr ";
	    	            mainSql+="on cr.tenant_no = h.tenant_no ";
	    	            mainSql+="and h.CUSTOMER_NO = cr.CONTACT_NO ";
	    	            mainSql+="left join( ";
	    	            mainSql+="select tenant_no ";
	    	            mainSql+=",pos_cd ";
	    	            mainSql+=",CUSTOMER_NO ";
	    	            mainSql+=",min(sales_inv_ts) AS first_visit ";
	    	            mainSql+="FROM sales_invs si2 ";
	    	            mainSql+="where si2.tenant_no= ? ";
	    	            mainSql+="and si2.pos_cd= ? ";
	    	            mainSql+="GROUP BY tenant_no ";
	    	            mainSql+=",pos_cd ";
	    	            mainSql+=",CUSTOMER_NO) cust_visit ";
	    	            mainSql+="on cust_visit.tenant_no = h.tenant_no ";
	    	            mainSql+="and cust_visit.pos_cd = h.pos_cd ";
	    	            mainSql+="and cust_visit.CUSTOMER_NO = h.CUSTOMER_NO ";
	    	            mainSql+="and cust_visit.first_visit = h.sales_inv_ts ";
	    	            mainSql+="where h.tenant_no= ? ";
	    	            mainSql+="and h.pos_cd= ? ";
	    	            mainSql+="and sales_inv_ts >= cast(cast( ? as DATE) as TIMESTAMP) ";
	    	            mainSql+="AND sales_inv_ts <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast( ? as DATE) as TIMESTAMP))} ";
	    	            
	    	            if(this.professionNo != null) {
			                mainSql+="and p.profession_no = "+this.professionNo+" ";
	    	            }
	    	            
	    	            // In consulting mode the employee filter applies to the position's
	    	            // employee.
	    	            if(this.employeeNo != null) {
			                mainSql+="and p.employee_no = "+this.employeeNo+" ";
	    	            }
	    	            
	    	            // Grouped per position employee and period, ordered by name and period
	    	            // like the operating query.
	    	            mainSql+="GROUP BY p.employee_no, ";
	    	            mainSql+=timeGroup;
	    	            mainSql+=" ) r_table ";
	    	            mainSql+="join employees e ";
	    	            mainSql+="on e.employee_no = r_table.employee_no ";
	    	            mainSql+="order by e.employee_nm, ";
	    	            mainSql+=timeSort;
	    	            
	    	            System.err.println("SQL: "+mainSql);
	    	            
	    	            ps = connection.prepareStatement(mainSql);
	    	            
	    	            int qp = 1;
	    	            ps.setInt(qp++, tenantNo);
	    	            ps.setString(qp++, posCd);
	    	            ps.setInt(qp++, tenantNo);
	    	            ps.setString(qp++, posCd);
	    	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    	            ps.setString(qp++, sdf.format(fromDate));
	    	            ps.setString(qp++, sdf.format(toDate));
	    	            	                    
	    		        r = ps.executeQuery();
	    		        while (r.next()) {
	    		        	
	    		    		ServicesRevenue rev = new ServicesRevenue();
	    		    		
	    		    			rev.setEmployeeNm(r.getString("employee_nm"));
	    		    		rev.setFrequency(r.getString("label"));
	    		    		rev.setWorkingDays(r.getInt("r_cnt_dt"));
	    		    		rev.setTotalRevenue(r.getDouble("r_total"));
	    		    		rev.setTotalCustomer(r.getInt("r_amountcustomer"));
	    		    		rev.setNewCustomers(r.getInt("r_newcustomer"));
	    		    		rev.setRevenuePerDay(r.getDouble("r_total_per_day"));
	    		    		rev.setRevenuePerCustomer(r.getDouble("r_total_per_cus"));
	    		    		rev.setCustomersPerDay(r.getDouble("r_amountcus_per_day"));
	    		    		rev.setServicesPerCustomer(r.getDouble("r_services_per_cus"));
	    		    		rev.setServicesPerDay(r.getDouble("r_services_per_day"));
	    		    		rev.setTotalServices(r.getInt("r_posCntDL"));
	    		    		// Mode 1 lets createXml file these rows under consultingRevenueList in
	    		    		// the allEmployees output.
	    		    		rev.setEmployeeMode(1);		// set employee mode on 1 for consulting employee
	    			    				
	    		    		TreeMap<String, Double> revenuePerCategory = new TreeMap<String, Double>();
	    		    			if(reportCategories != null){
	    			            Iterator<ItemReportCategory> categoriesIterator = reportCategories.iterator();
	    			            ItemReportCategory itemReportCategory = null;
	    			                
	    			            while (categoriesIterator.hasNext()) {
	    			            	itemReportCategory = categoriesIterator.next();	                        	
	    			            	revenuePerCategory.put(itemReportCategory.getItemReportCategoryNm(), r.getDouble(columnAlias(reportCategories, itemReportCategory)));
	    			            }
	    		    		}
	    		            rev.setRevenuePerCategory(revenuePerCategory);                      
	    		                
	    		            SearchResultEntry sre = new SearchResultEntry();
	    		            sre.setComplete(new Boolean(false));
	    		            SearchResultEntryDetail detail = new SearchResultEntryDetail();
	    		                
	    		            sre.setUniqueId(rev.getFrequency());
	    		            detail.setData(rev);
	    		                
	    		            sre.setDetail(detail);
	    		            sre.setData(rev);
	    		            sr.getData().add(sre);
	    		                
	    		    	}
	    				return sr;
	    			} else {
	    				// Reached for operatingEmployees after the operating rows are gathered,
	    				// and for an unrecognised mode with an empty result.
	    				return sr;
	    			}
    			} else {
    				// Employee modes with groups; the same group list feeds both queries so their
    				// aliases agree.
    				reportGroups = getReportGroups(connection, cache, itemReportCategoryCd);
    				
	    			if(employeeMode.equals("operatingEmployees") || employeeMode.equals("allEmployees")) {
		    			mainSql = "SELECT e.employee_nm, "+timeLabel+" label, "+timeSort+" sort, ";		    			
		                mainSql+="r_table.amountCustomer r_amountCustomer, ";
		                mainSql+="r_table.newCustomer r_newCustomer, ";
		                mainSql+="r_table.r_total r_total, ";
		                mainSql+="(r_table.r_total/r_table.r_cnt_dt) r_total_per_day, ";
		                mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";                  
		                mainSql+="r_table.r_total/cast(r_table.amountCustomer as float) end) ";
		                mainSql+="r_total_per_cus, ";
		                mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
		                mainSql+="r_table.amountCustomer/cast(r_table.r_cnt_dt as float) end) r_amountCus_per_day, ";                   
		                mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";
		                mainSql+="r_table.r_posCntDL/cast(r_table.amountCustomer as float) end) ";
		                mainSql+="r_services_per_cus, ";                        
		                mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
		                mainSql+="r_table.r_posCntDL/cast(r_table.r_cnt_dt as float) end) r_services_per_day, ";
		                mainSql+="r_table.r_posCntDL, ";
		                mainSql+="r_table.r_cnt_dt r_cnt_dt ";

		                if(reportGroups != null) {
		                	Iterator<ItemReportGroup> groupsIterator = reportGroups.iterator();
		                	ItemReportGroup itemReportGroup = null;
			                while (groupsIterator.hasNext()) {
			                	itemReportGroup = groupsIterator.next();
			                	System.err.println("report group: "+itemReportGroup.getItemReportGroupNm());
			                	mainSql+=", r_table."+columnAlias(reportGroups, itemReportGroup)+" "+columnAlias(reportGroups, itemReportGroup);
			                }
		                }
		                
		                // In group mode the r_total of this query and the per-group columns are both
		                // scaled by the operating factor.
		                mainSql+=" FROM( select wr.operating_employee_no employee_no, ";
		                mainSql+=timeSelection;
		                mainSql+=" COUNT ( DISTINCT (cast(sales_inv_ts AS DATE))) ";
		                mainSql+="r_cnt_dt, ";
		                mainSql+="COUNT ( DISTINCT (case when cr.group_role = 1 then ";
		                mainSql+="p.sales_inv_id * 10+1 else h.customer_no * 10+2 end)) amountCustomer, ";
		                mainSql+="COUNT ( DISTINCT (case when cust_visit.first_visit is not null  then ";
		                mainSql+="p.sales_inv_id else null end)) newCustomer, ";
		                mainSql+="sum(case when h.sales_inv_type=2 then ";
		                // The per-employee total is scaled by the operating factor, as in the
		                // category variant.
		                mainSql+="-p.position_gross_price else p.position_gross_price end * wr.operating_employee_factor) r_total, ";
		                mainSql+="sum(case when coalesce(p.stockable, 0)=0 then case when ";
		                mainSql+="h.sales_inv_type=2 then -1 else 1 end else 0 end) ";
		                mainSql+="r_posCntDL ";
		                
		                if(reportGroups != null) {
		                	Iterator<ItemReportGroup> groupsIterator = reportGroups.iterator();
		                	ItemReportGroup itemReportGroup = null;
			                while (groupsIterator.hasNext()) {
			                	itemReportGroup = groupsIterator.next();
			                	mainSql+=", sum(case when irgm.item_report_category_cd = '"+itemReportCategoryCd.replace("'", "''")+"' and ";
			                	mainSql+="irgm.item_report_group_cd = '"+itemReportGroup.getItemReportGroupCd().replace("'", "''")+"' ";
			                	mainSql+="then case when h.sales_inv_type=2 ";
			                	mainSql+="then -p.position_gross_price else p.position_gross_price end else 0 ";
			                	// Each group column is also scaled by the operating factor, so the
			                	// groups add up on the same basis as r_total.
			                	mainSql+="end * wr.operating_employee_factor) "+columnAlias(reportGroups, itemReportGroup);
			                }
		                }
		                mainSql+=" from sales_inv_positions p ";
		                mainSql+="left join sales_invs h ";
		                mainSql+="on h.tenant_no = p.tenant_no ";
		                mainSql+="and h.pos_cd = p.pos_cd ";
		                mainSql+="and h.sales_inv_id = p.sales_inv_id ";
		                mainSql+="left join item_report_group_members irgm ";
		                mainSql+="on irgm.tenant_no = p.tenant_no ";
		                mainSql+="and irgm.item_cd = p.item_cd ";
		                mainSql+="left join customer_roles cr ";
		                mainSql+="on cr.tenant_no = h.tenant_no ";
		                mainSql+="and h.CUSTOMER_NO = cr.CONTACT_NO ";
		                mainSql+="left join( ";
		                mainSql+="select tenant_no ";
		                mainSql+=",pos_cd ";
		                mainSql+=",CUSTOMER_NO ";
		                mainSql+=",min(sales_inv_ts) AS first_visit ";
		                mainSql+="FROM sales_invs si2 ";
		                mainSql+="where si2.tenant_no= ? ";
		                mainSql+="and si2.pos_cd= ? ";
		                mainSql+="GROUP BY tenant_no ";
		                mainSql+=",pos_cd ";
		                mainSql+=",CUSTOMER_NO) cust_visit ";
		                mainSql+="on cust_visit.tenant_no = h.tenant_no ";
		                mainSql+="and cust_visit.pos_cd = h.pos_cd ";
		                mainSql+="and cust_visit.CUSTOMER_NO = h.CUSTOMER_NO ";
		                mainSql+="and cust_visit.first_visit = h.sales_inv_ts ";
		                // Same inner join on the work records as the category variant, linking
		                // each position to its operating employee.
		                mainSql+="join sales_dln_pos_work_records wr ";
		                mainSql+="on p.tenant_no = wr.tenant_no ";
		                mainSql+="and p.pos_cd = wr.pos_cd ";
		                mainSql+="and p.sales_dln_id = wr.sales_dln_id ";
		                mainSql+="and p.sales_inv_position_id = wr.sales_dln_position_id ";
		                mainSql+="where h.tenant_no= ? ";
		                mainSql+="and h.pos_cd= ? ";
		                mainSql+="and sales_inv_ts >= cast(cast( ? as DATE) as TIMESTAMP) ";
		                mainSql+="AND sales_inv_ts <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast( ? as DATE) as TIMESTAMP))} ";
		                
		                if(this.professionNo != null) {
		                	mainSql+="and p.profession_no = "+this.professionNo+" ";
		                }
		                
		                // The employee filter applies to the work record's operating employee, not
		                // the position's employee.
		                if(this.employeeNo != null) {
		                	mainSql+="and wr.operating_employee_no = "+this.employeeNo+" ";
		                }
		                
		                mainSql+="GROUP BY wr.operating_employee_no, ";
		                mainSql+=timeGroup;
		                mainSql+=" ) r_table ";
		                mainSql+="join employees e ";
		                mainSql+="on e.employee_no = r_table.employee_no ";
		                mainSql+="order by e.employee_nm, ";
		                mainSql+=timeSort;
		                
		                System.err.println("SQL: "+mainSql);
		                
		                ps = connection.prepareStatement(mainSql);
		                
		                int qp = 1;
		                ps.setInt(qp++, tenantNo);
		                ps.setString(qp++, posCd);
		                ps.setInt(qp++, tenantNo);
		                ps.setString(qp++, posCd);
		                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		                ps.setString(qp++, sdf.format(fromDate));
		                ps.setString(qp++, sdf.format(toDate));
		            
		                		                    
		    	        r = ps.executeQuery();
		    	        while (r.next()) {
		    	        	
		        			ServicesRevenue rev = new ServicesRevenue();
		        			rev.setEmployeeNm(r.getString("employee_nm"));
		        			rev.setFrequency(r.getString("label"));
		        			rev.setWorkingDays(r.getInt("r_cnt_dt"));
		        			rev.setTotalRevenue(r.getDouble("r_total"));
		        			rev.setTotalCustomer(r.getInt("r_amountcustomer"));
		        			rev.setNewCustomers(r.getInt("r_newcustomer"));
		        			rev.setRevenuePerDay(r.getDouble("r_total_per_day"));
		        			rev.setRevenuePerCustomer(r.getDouble("r_total_per_cus"));
		        			rev.setCustomersPerDay(r.getDouble("r_amountcus_per_day"));
		        			rev.setServicesPerCustomer(r.getDouble("r_services_per_cus"));
		        			rev.setServicesPerDay(r.getDouble("r_services_per_day"));
		        			rev.setTotalServices(r.getInt("r_posCntDL"));
		        			// Mode 0 lets createXml file these rows under operatingRevenueList in
		        			// the allEmployees output.
		        			rev.setEmployeeMode(0);		// set employee mode on 0 for operating employee
		        		
			        		TreeMap<String, Double> revenuePerCategory = new TreeMap<String, Double>();
			            	if(reportGroups != null){
				                Iterator<ItemReportGroup> categoriesIterator = reportGroups.iterator();
				                ItemReportGroup itemReportGroup = null;
				                
				                while (categoriesIterator.hasNext()) {
				                	itemReportGroup = categoriesIterator.next();	                        	
				                	revenuePerCategory.put(itemReportGroup.getItemReportGroupNm(), r.getDouble(columnAlias(reportGroups, itemReportGroup)));
				                }
			            	}
			                rev.setRevenuePerCategory(revenuePerCategory);                      
			                
			                SearchResultEntry sre = new SearchResultEntry();
			                sre.setComplete(new Boolean(false));
			                SearchResultEntryDetail detail = new SearchResultEntryDetail();
			                
			                sre.setUniqueId(rev.getFrequency());
			                detail.setData(rev);
			                
			                sre.setDetail(detail);
			                sre.setData(rev);
			                sr.getData().add(sre);
			                
		    	        }
		    	        // In allEmployees mode the consulting query below adds its rows to the same
		    	        // result, so the method only ends here for operating employees.
		    	        if(!employeeMode.equals("allEmployees")) {
		    	        	return sr;
		    	        }
	    			}
	    			
	    			// Consulting query for the group mode, unscaled and attributed to the
	    			// position's employee.
	    			if(employeeMode.equals("consultingEmployees") || employeeMode.equals("allEmployees")) {
	    				mainSql = "SELECT e.employee_nm, "+timeLabel+" label, "+timeSort+" sort, ";		    			
	    	            mainSql+="r_table.amountCustomer r_amountCustomer, ";
	    	            mainSql+="r_table.newCustomer r_newCustomer, ";
	    	            mainSql+="r_table.r_total r_total, ";
	    	            mainSql+="(r_table.r_total/r_table.r_cnt_dt) r_total_per_day, ";
	    	            mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";                  
	    	            mainSql+="r_table.r_total/cast(r_table.amountCustomer as float) end) ";
	    	            mainSql+="r_total_per_cus, ";
	    	            mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
	    	            mainSql+="r_table.amountCustomer/cast(r_table.r_cnt_dt as float) end) r_amountCus_per_day, ";                   
	    	            mainSql+="(case when r_table.amountCustomer = 0 then 0 else ";
	    	            mainSql+="r_table.r_posCntDL/cast(r_table.amountCustomer as float) end) ";
	    	            mainSql+="r_services_per_cus, ";                        
	    	            mainSql+="(case when r_table.r_cnt_dt = 0 then 0 else ";
	    	            mainSql+="r_table.r_posCntDL/cast(r_table.r_cnt_dt as float) end) r_services_per_day, ";
	    	            mainSql+="r_table.r_posCntDL, ";
	    	            mainSql+="r_table.r_cnt_dt r_cnt_dt ";
	    	            
	    	            if(reportGroups != null) {
	    	            	Iterator<ItemReportGroup> groupsIterator = reportGroups.iterator();
	    	            	ItemReportGroup itemReportGroup = null;
	    		            while (groupsIterator.hasNext()) {
	    		            	itemReportGroup = groupsIterator.next();
	    		            	System.err.println("report group: "+itemReportGroup.getItemReportGroupNm());
	    		            	mainSql+=", r_table."+columnAlias(reportGroups, itemReportGroup)+" "+columnAlias(reportGroups, itemReportGroup);
	    		            }
	    	            }
	    	            
	    	            mainSql+=" FROM( select p.employee_no, ";
	    	            mainSql+=timeSelection;
	    	            mainSql+=" COUNT ( DISTINCT (cast(sales_inv_ts AS DATE))) ";
	    	            mainSql+="r_cnt_dt, ";
	    	            mainSql+="COUNT ( DISTINCT (case when cr.group_role = 1 then ";
	    	            mainSql+="p.sales_inv_id * 10+1 else h.customer_no * 10+2 end)) amountCustomer, ";
	    	            mainSql+="COUNT ( DISTINCT (case when cust_visit.first_visit is not null  then ";
	    	            mainSql+="p.sales_inv_id else null end)) newCustomer, ";
	    	            mainSql+="sum(case when h.sales_inv_type=2 then ";
	    	            mainSql+="-p.position_gross_price else p.position_gross_price end) r_total, ";
	    	            mainSql+="sum(case when coalesce(p.stockable, 0)=0 then case when ";
	    	            mainSql+="h.sales_inv_type=2 then -1 else 1 end else 0 end) ";
	    	            mainSql+="r_posCntDL ";
	    	            
	    	            if(reportGroups != null) {
	    	            	Iterator<ItemReportGroup> groupsIterator = reportGroups.iterator();
	    	            	ItemReportGroup itemReportGroup = null;
	    		            while (groupsIterator.hasNext()) {
	    		            	itemReportGroup = groupsIterator.next();
	    		            	// Group columns need both the requested category and the group to
	    		            	// match, exactly as in the operating variant.
	    		            	mainSql+=", sum(case when irgm.item_report_category_cd = '"+itemReportCategoryCd.replace("'", "''")+"' and ";
	    		            	mainSql+="irgm.item_report_group_cd = '"+itemReportGroup.getItemReportGroupCd().replace("'", "''")+"' ";
	    		            	mainSql+="then case when h.sales_inv_type=2 ";
	    		            	mainSql+="then -p.position_gross_price else p.position_gross_price end else 0 ";
	    		            	mainSql+="end) "+columnAlias(reportGroups, itemReportGroup);
	    		            }
	    	            }
	    	            
	    	            mainSql+=" from sales_inv_positions p ";
	    	            mainSql+="left join sales_invs h ";
	    	            mainSql+="on h.tenant_no = p.tenant_no ";
	    	            mainSql+="and h.pos_cd = p.pos_cd ";
	    	            mainSql+="and h.sales_inv_id = p.sales_inv_id ";
	    	            mainSql+="left join item_report_group_members irgm ";
	    	            mainSql+="on irgm.tenant_no = p.tenant_no ";
	    	            mainSql+="and irgm.item_cd = p.item_cd ";
	    	            mainSql+="left join customer_roles cr ";
	    	            mainSql+="on cr.tenant_no = h.tenant_no ";
	    	            mainSql+="and h.CUSTOMER_NO = cr.CONTACT_NO ";
	    	            mainSql+="left join( ";
	    	            mainSql+="select tenant_no ";
	    	            mainSql+=",pos_cd ";
	    	            mainSql+=",CUSTOMER_NO ";
	    	            mainSql+=",min(sales_inv_ts) AS first_visit ";
	    	            mainSql+="FROM sales_invs si2 ";
	    	            mainSql+="where si2.tenant_no= ? ";
	    	            mainSql+="and si2.pos_cd= ? ";
	    	            mainSql+="GROUP BY tenant_no ";
	    	            mainSql+=",pos_cd ";
	    	            mainSql+=",CUSTOMER_NO) cust_visit ";
	    	            mainSql+="on cust_visit.tenant_no = h.tenant_no ";
	    	            mainSql+="and cust_visit.pos_cd = h.pos_cd ";
	    	            mainSql+="and cust_visit.CUSTOMER_NO = h.CUSTOMER_NO ";
	    	            mainSql+="and cust_visit.first_visit = h.sales_inv_ts ";
	    	            mainSql+="where h.tenant_no= ? ";
	    	            mainSql+="and h.pos_cd= ? ";
	    	            mainSql+="and sales_inv_ts >= cast(cast( ? as DATE) as TIMESTAMP) ";
	    	            mainSql+="AND sales_inv_ts <= {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast( ? as DATE) as TIMESTAMP))} ";
	    	            
	    	            if(this.professionNo != null) {
			                mainSql+="and p.profession_no = "+this.professionNo+" ";
	    	            }
	    	            
	    	            if(this.employeeNo != null) {
			                // Filters on the position's employee, as in the consulting category
			                // query.
			                mainSql+="and p.employee_no = "+this.employeeNo+" ";
	    	            }
	    	            
	    	            mainSql+="GROUP BY p.employee_no, ";
	    	            mainSql+=timeGroup;
	    	            mainSql+=" ) r_table ";
	    	            mainSql+="join employees e ";
	    	            mainSql+="on e.employee_no = r_table.employee_no ";
	    	            mainSql+="order by e.employee_nm, ";
	    	            mainSql+=timeSort;
	    	            
	    	            System.err.println("SQL: "+mainSql);
	    	            
	    	            ps = connection.prepareStatement(mainSql);
	    	            
	    	            int qp = 1;
	    	            ps.setInt(qp++, tenantNo);
	    	            ps.setString(qp++, posCd);
	    	            ps.setInt(qp++, tenantNo);
	    	            ps.setString(qp++, posCd);
	    	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    	            ps.setString(qp++, sdf.format(fromDate));
	    	            ps.setString(qp++, sdf.format(toDate));
	    	            	                    
	    		        r = ps.executeQuery();
	    		        while (r.next()) {
	    		        	
	    		    		ServicesRevenue rev = new ServicesRevenue();
	    		    			rev.setEmployeeNm(r.getString("employee_nm"));
	    		    			rev.setFrequency(r.getString("label"));
	    		    			rev.setWorkingDays(r.getInt("r_cnt_dt"));
	    		    			rev.setTotalRevenue(r.getDouble("r_total"));
	    		    			rev.setTotalCustomer(r.getInt("r_amountcustomer"));
	    		    			rev.setNewCustomers(r.getInt("r_newcustomer"));
	    		    			rev.setRevenuePerDay(r.getDouble("r_total_per_day"));
	    		    			rev.setRevenuePerCustomer(r.getDouble("r_total_per_cus"));
	    		    			rev.setCustomersPerDay(r.getDouble("r_amountcus_per_day"));
	    		    			rev.setServicesPerCustomer(r.getDouble("r_services_per_cus"));
	    		    			rev.setServicesPerDay(r.getDouble("r_services_per_day"));
	    		    			rev.setTotalServices(r.getInt("r_posCntDL"));
	    		    			rev.setEmployeeMode(1);		// set employee mode on 1 for consulting employee
	    			    				
	    			    		TreeMap<String, Double> revenuePerCategory = new TreeMap<String, Double>();
	    			        	if(reportGroups != null){
	    				            Iterator<ItemReportGroup> categoriesIterator = reportGroups.iterator();
	    				            ItemReportGroup itemReportGroup = null;
	    				                
	    				            while (categoriesIterator.hasNext()) {
	    				            	itemReportGroup = categoriesIterator.next();	                        	
	    				            	revenuePerCategory.put(itemReportGroup.getItemReportGroupNm(), r.getDouble(columnAlias(reportGroups, itemReportGroup)));
	    				            }
	    			        	}
	    			            rev.setRevenuePerCategory(revenuePerCategory);                      
	    			                
	    			            SearchResultEntry sre = new SearchResultEntry();
	    			            sre.setComplete(new Boolean(false));
	    			            SearchResultEntryDetail detail = new SearchResultEntryDetail();
	    			                
	    			            sre.setUniqueId(rev.getFrequency());
	    			            detail.setData(rev);
	    			                
	    			            sre.setDetail(detail);
	    			            sre.setData(rev);
	    			            sr.getData().add(sre);
	    			                
	    			    	}
	    				return sr;
	    			} else {
	    				// operatingEmployees already returned above, so only an unrecognised mode
	    				// lands here, with an empty result.
	    				return sr;
	    			}
    			}
    		}
    	} catch (Exception ex) {
    		// Any failure is printed and the rows collected so far are returned in place of an
    		// exception; in allEmployees this can leave only the operating rows.
    		ex.printStackTrace();
    		return sr;
    	} finally {
    		// Closes the last result set and statement whatever the outcome.
    		close(r);
    		close(ps);
    	}
    }

    /**
     * This report has no cached answer; null is returned.
     */
    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }
    
    /**
     * Loads the company's item report categories ordered by name, building the SELECT and filling
     * each bean from the cache table registered under the bean's class name. On any error the
     * categories read so far are returned, so the result is never null.
     */
    public ArrayList<ItemReportCategory> getReportCategories(Connection c, Cache cache) {
        PreparedStatement ps = null;
        ResultSet r = null;
        ArrayList<ItemReportCategory> rCatList = new ArrayList<ItemReportCategory>();
        try {
            ItemReportCategory irc = null;
            CacheTable ct = cache.getCacheTable(ItemReportCategory.class.getName());
            String sql = " select " + ct.getColumnList(null);
            sql += " from item_report_categories ";
            sql += " where tenant_no= ? and company_no = ? ";
            sql += " order by item_report_category_nm";
            ps = c.prepareStatement(sql);
            System.err.println("SQL: "+sql);
            int qp = 1;
            // Unboxing tenantNo and companyNo throws if either is null; executeSQL checks both
            // before calling here.
            ps.setInt(qp++, this.tenantNo);
            ps.setInt(qp++, companyNo);
            r = ps.executeQuery();
            while (r.next()) {
                irc = new ItemReportCategory();
                ct.getResult(irc, r, 1);
                rCatList.add(irc);
            }
            return rCatList;
         } catch (Exception ex) {
            ex.printStackTrace();
            return rCatList;
        } finally {
            close(r);
            close(ps);
            r = null;
            ps = null;
        }
    }
    
    /**
     * Loads the report groups of one category for the tenant and company, ordered by name, using
     * the same cache-table mapping as the category lookup. Errors are printed and the groups read
     * so far are returned, never null.
     */
    public ArrayList<ItemReportGroup> getReportGroups(Connection c, Cache cache, String itemReportCategoryCd) {
        PreparedStatement ps = null;
        ResultSet r = null;
        ArrayList<ItemReportGroup> rGroupList = new ArrayList<ItemReportGroup>();
        try {
            ItemReportGroup irg = null;
            CacheTable ct = cache.getCacheTable(ItemReportGroup.class.getName());
            String sql = " select " + ct.getColumnList(null);
            sql += " from item_report_groups ";
            sql += " where tenant_no= ? and company_no = ? and item_report_category_cd = ?";
            sql += " order by item_report_group_nm";
            ps = c.prepareStatement(sql);
            System.err.println("SQL: "+sql);
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setInt(qp++, this.companyNo);
            // The category code is bound as a parameter here, unlike the inlined literals in the
            // report queries.
            ps.setString(qp++, itemReportCategoryCd);
            r = ps.executeQuery();
            while (r.next()) {
                irg = new ItemReportGroup();
                ct.getResult(irg, r, 1);
                rGroupList.add(irg);
            }
            return rGroupList;
         } catch (Exception ex) {
            ex.printStackTrace();
            return rGroupList;
        } finally {
            close(r);
            close(ps);
            r = null;
            ps = null;
        }
    }
    
    /**
     * Builds a column alias from the entry's position in its list, matched by identity: the third
     * entry gets rc_2, and an entry not in the list gets rc_ followed by the list size. The SELECT
     * and the read-back pass the same list, so both see the same index.
     */
    private static String columnAlias(ArrayList<?> entries, Object entry) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) == entry) {
                return "rc_" + i;
            }
        }
        return "rc_" + entries.size();
    }
    
    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }
    
    /**
     * A failing close is ignored, so cleanup in finally blocks cannot replace the method's result
     * with an exception.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Same silent close for result sets; null is skipped.
     */
    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            }
        }
    }

    public Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }
  
    /**
     * XML entry point: prints the fragment from createXml unchanged, so the same parameter keys
     * and planet rule apply.
     */
    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap <String, Object> parameters)throws TransactException, IOException {
        xmlPrintWriter.print(createXml( response, parameters));
    }

}

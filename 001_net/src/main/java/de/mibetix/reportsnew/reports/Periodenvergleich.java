/*
 * Builds a revenue comparison between a base date range and a comparison date range for one point
 * of sale, either for the whole salon or per employee. createXml (XML path) and execute (JSON
 * path) load request values into the instance fields and then pass this object to
 * response.executeAgent. executeSQL reads those fields, runs SalesInvEmployeeProfessionReport once
 * per range and turns each range's figures into CompareRevenue entries labelled base or compare.
 * createXml groups employee entries by employee number, fills a period an employee lacks with
 * zeros, and writes baseRevenue/compareRevenue elements. The fields carry state between these
 * calls, so they must be set before executeSQL runs.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.reporting.bv.BetriebsvergleichSqls;
import de.mibetix.reportsnew.cus.SalesInvFigures;
import de.mibetix.reportsnew.model.SalesInvEmployeeProfessionReport;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class Periodenvergleich extends TRead implements IJsonTransaction, IReportTransaction {

   /**
    * View modes. addDataToSearchResult treats any value other than VIEW_MODE_SALON as
    * per-employee, while rowDataToCompareRevenue adds employee names only for exactly
    * VIEW_MODE_EMPLOYEE.
    */
   public static final int VIEW_MODE_SALON = 1;
   public static final int VIEW_MODE_EMPLOYEE = 2;

   private Boolean isPlanet;
   private String posCd;
   private Integer companyNo;
   private Integer departmentNo;
   private Integer businessunitNo;
   private Integer tenantNo;
   private String sessionHash;
   /**
    * fromDate/toDate bound the base period; the two Compare dates below bound the comparison
    * period. Each pair is handed as-is to the report model.
    */
   private Date fromDate;
   private Date toDate;
   private Date fromDateCompare;
   private Date toDateCompare;
   /**
    * Passed to the report model as its employee filter. rowDataToCompareRevenue recognises
    * operatingEmployee (mode 0) and consultingEmployee (mode 1), and in employee view it calls
    * equals on this value, so it must not be null there.
    */
   private String employeeMode;
   /**
    * Optional single-employee filter passed to createModel; null when the request does not carry
    * it.
    */
   private Integer employeeNo;

   private int viewMode;

   /**
    * Always true: this transaction runs only within a session.
    */
   public boolean requiresSession() {
      return true;
   }

   public String getSessionHash() {
      return this.sessionHash;
   }

   public void setSessionHash(String sessionHash) {
      this.sessionHash = sessionHash;
   }

   
   @ Override
   public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
      
      // Logs each call to standard error with a timestamp.
      System.err.println("|| INFO " + new Date() + " || CALL LoadJsCompareRevenueReport");
      
      this.isPlanet = response.getProperty("is-planet", new Boolean(false));
      this.tenantNo = (Integer) parameters.get("@TENANT_NO");
      this.posCd = (String) parameters.get("@POS_CD");
      // Without a pos code nothing is queried and the result is the empty string, so printXml
      // writes nothing.
      if (this.posCd == null) {
         return "";
      }
      
      this.companyNo =  (Integer) parameters.get("@COMPANY_NO");
      this.departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
      this.businessunitNo =  (Integer) parameters.get("@BUSINESSUNIT_NO");

      this.fromDate = (Date) parameters.get("@DATE");
      this.toDate = (Date) parameters.get("@TODATE");
 
      this.fromDateCompare = (Date) parameters.get("@DATE_COMPARE");
      this.toDateCompare = (Date) parameters.get("@TODATE_COMPARE");
      
      // Reset to null when absent, since the field would otherwise keep a value from an earlier
      // call on the same instance.
      if (parameters.containsKey("@EMPLOYEE_MODE")) {
     	 this.employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
      }
      else {
     	 this.employeeMode = null;
      }
      
      this.viewMode = VIEW_MODE_SALON;
      // Case-insensitive match. A missing parameter leaves salon mode, because
      // equalsIgnoreCase(null) is false.
      if ("employee".equalsIgnoreCase((String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE"))) {
     	 this.viewMode = VIEW_MODE_EMPLOYEE;
      }
      
      if (parameters.containsKey("@EMPLOYEE_NO")) {
     	 this.employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");
      }
      else {
     	 this.employeeNo = null;
      }
      
      SearchResult sr = null;
      // The agent is given this object with its fields already filled; its result is cast to
      // SearchResult.
      sr = (SearchResult) response.executeAgent(this);

      SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
      
      // construct the xml
      StringBuffer buf = new StringBuffer();
      StringBuffer summaryXml = new StringBuffer();
      StringBuffer xmlForAllCustomer = new StringBuffer();

      ArrayList<SearchResultEntry> sreList = sr.getData(); 
      
      TreeMap<String, TreeMap<String, Double>> rCategories = null;
      String itemReportGroupNm = "";
     
      // An empty result list writes no element at all, not even reportMode, so the returned string
      // is empty.
      if (sreList.size() > 0) {
    	  // Maps employee number to (entry id to revenue). LinkedHashMap keeps employees in
    	  // first-seen order and, per employee, the periods in the order they first appear.
    	  LinkedHashMap<Integer, LinkedHashMap<String, CompareRevenue>> employeeMap = new LinkedHashMap<Integer, LinkedHashMap<String, CompareRevenue>>();
    	  String cntEmployeeNm = "";
    	  if (this.viewMode == VIEW_MODE_EMPLOYEE) {
          	 // The mode is written unescaped; a null mode appears as the text null through string
          	 // concatenation.
          	 buf.append("<reportMode>"+this.employeeMode+"</reportMode>\r\n");
        	 for (SearchResultEntry sre : sreList) {
        		 CompareRevenue rev = null;
        		 rev = (CompareRevenue) sre.getDetail().getData();
        		 cntEmployeeNm = rev.getEmployeeNm();
        		 // Grouping step. A second entry with the same id for the same employee replaces
        		 // the earlier revenue but keeps its original position.
        		 Integer employeeNo = new Integer(rev.getEmployeeNo());
        		 if (employeeMap.containsKey(employeeNo)) {
        			 employeeMap.get(employeeNo).put(sre.getUniqueId(), rev);        			 
        		 }
        		 else {
        			 LinkedHashMap<String, CompareRevenue> list = new LinkedHashMap<String, CompareRevenue>();
        			 list.put(sre.getUniqueId(), rev);
        			 employeeMap.put(employeeNo, list);
        		 }
        	 }
        	 
        	 // Pads every employee seen in only one period with a zero-filled revenue for the
        	 // other, so each employee ends up with both a base and a compare entry.
        	 for (Integer employeeNo : employeeMap.keySet()) {
        		 int size = employeeMap.get(employeeNo).size();
        		 if (size < 2) {
        			 // Only base present: a zero compare is appended after it, so the output order
        			 // is base then compare.
        			 if (employeeMap.get(employeeNo).containsKey("base")) {
            			 // compare = 0
          		    	CompareRevenue rev = new CompareRevenue();
    		 	         	rev.setEmployeeNm(employeeMap.get(employeeNo).get("base").getEmployeeNm());
          		         rev.setEmployeeNo(employeeMap.get(employeeNo).get("base").getEmployeeNo());
          		        
      		             rev.setAmountCustomer(0);
      		             rev.setAmountCustomer1(0);
      		             rev.setAmountCustomer2(0);
      		             rev.setAmountCustomer3(0);

      		             rev.setTotalG1Services(0d);
      		             rev.setTotalG2Services(0d);
      		             rev.setTotalG3Services(0d);

      		             rev.setTotalG1(0d);
      		             rev.setTotalG2(0d);
      		             rev.setTotalG3(0d);
      		             rev.setTotal(0d);

      		             rev.setTotalServices(0d);
      		             rev.setTotalProducts(0d);

      		             rev.setTotalPerDay(0d);
      		             rev.setCountServices(0);

      		             rev.setServicePerCustomer(0d);
      		             rev.setServicePerG1(0d);
      		             rev.setServicePerG2(0d);
      		             rev.setServicePerG3(0d);
      		             rev.setTotalPerG1(0d);
      		             rev.setTotalPerG2(0d);
      		             rev.setTotalPerG3(0d);
      		             rev.setWorkingDays(0);
      		             
      		             employeeMap.get(employeeNo).put("compare", rev);
        			 }
        			 else {
           			 // base = 0
            			CompareRevenue rev = new CompareRevenue();
	    		 	    rev.setEmployeeNm(employeeMap.get(employeeNo).get("compare").getEmployeeNm());
            			rev.setEmployeeNo(employeeMap.get(employeeNo).get("compare").getEmployeeNo());
	                   
    		            rev.setAmountCustomer(0);
    		            rev.setAmountCustomer1(0);
    		            rev.setAmountCustomer2(0);
    		            rev.setAmountCustomer3(0);

    		            rev.setTotalG1Services(0d);
    		            rev.setTotalG2Services(0d);
    		            rev.setTotalG3Services(0d);

    		            rev.setTotalG1(0d);
    		            rev.setTotalG2(0d);
    		            rev.setTotalG3(0d);
    		            rev.setTotal(0d);

    		            rev.setTotalServices(0d);
    		            rev.setTotalProducts(0d);

    		            rev.setTotalPerDay(0d);
    		            rev.setCountServices(0);

    		            rev.setServicePerCustomer(0d);
    		            rev.setServicePerG1(0d);
    		            rev.setServicePerG2(0d);
    		            rev.setServicePerG3(0d);
    		            rev.setTotalPerG1(0d);
    		            rev.setTotalPerG2(0d);
    		            rev.setTotalPerG3(0d);
    		            rev.setWorkingDays(0);
	                   
	                   employeeMap.get(employeeNo).put("base", rev);
        			 }
        		 }
        	 }
        	 
        	 // After padding every employee has a base entry, so the get("base") below finds a
        	 // name.
        	 for (Integer employeeNo : employeeMap.keySet()) {
            	 buf.append("<employee>\r\n\r\n");
            	 buf.append("<employeeNm>");
        		 // Employee names are escaped with quoteString; numeric values below are appended
        		 // without escaping.
        		 buf.append(XMLPrintWriter.quoteString(employeeMap.get(employeeNo).get("base").getEmployeeNm()));
        		 buf.append("</employeeNm>\r\n");
        		 // Writes periods in map order; an entry with any id other than base or compare
        		 // would get its fields with no wrapping element.
        		 for (String id : employeeMap.get(employeeNo).keySet()) {
        			 CompareRevenue rev = employeeMap.get(employeeNo).get(id); 
            		 if (id.equals("base")) {
                    	 buf.append("<baseRevenue>\r\n");
        			 }
            		 else if (id.equals("compare")) {
            			 buf.append("<compareRevenue>\r\n\r\n");
            		 }
               		 // Element names differ from getters: amountGroupN comes from amountCustomerN,
               		 // and dayCnt below comes from the working-day count. The salon branch writes
               		 // the same sequence, so both branches must be changed together.
               		 buf.append("<amountCustomer>");
                     buf.append(rev.getAmountCustomer());
                     buf.append("</amountCustomer>\r\n");

                     buf.append("<amountGroup1>");
                     buf.append(rev.getAmountCustomer1());
                     buf.append("</amountGroup1>\r\n");

                     buf.append("<amountGroup2>");
                     buf.append(rev.getAmountCustomer2());
                     buf.append("</amountGroup2>\r\n");

                     buf.append("<amountGroup3>");
                     buf.append(rev.getAmountCustomer3());
                     buf.append("</amountGroup3>\r\n");

                     buf.append("<totalGroup1Services>");
                     buf.append(rev.getTotalG1Services());
                     buf.append("</totalGroup1Services>\r\n");

                     buf.append("<totalGroup2Services>");
                     buf.append(rev.getTotalG2Services());
                     buf.append("</totalGroup2Services>\r\n");

                     buf.append("<totalGroup3Services>");
                     buf.append(rev.getTotalG3Services());
                     buf.append("</totalGroup3Services>\r\n");

                     buf.append("<totalG1>");
                     buf.append(rev.getTotalG1());
                     buf.append("</totalG1>\r\n");

                     buf.append("<totalG2>");
                     buf.append(rev.getTotalG2());
                     buf.append("</totalG2>\r\n");

                     buf.append("<totalG3>");
                     buf.append(rev.getTotalG3());
                     buf.append("</totalG3>\r\n");

                     buf.append("<total>");
                     buf.append(rev.getTotal());
                     buf.append("</total>\r\n");

                     buf.append("<totalServices>");
                     buf.append(rev.getTotalServices());
                     buf.append("</totalServices>\r\n");

                     buf.append("<totalProducts>");
                     buf.append(rev.getTotalProducts());
                     buf.append("</totalProducts>\r\n");

                     buf.append("<totalPerDay>");
                     buf.append(rev.getTotalPerDay());
                     buf.append("</totalPerDay>\r\n");

                     buf.append("<countServices>");
                     buf.append(rev.getCountServices());
                     buf.append("</countServices\r\n>");

                     buf.append("<servicePerCustomer>");
                     buf.append(rev.getServicePerCustomer());
                     buf.append("</servicePerCustomer>\r\n");

                     buf.append("<servicePerG1>");
                     buf.append(rev.getServicePerG1());
                     buf.append("</servicePerG1>\r\n");

                     buf.append("<servicePerG2>");
                     buf.append(rev.getServicePerG2());
                     buf.append("</servicePerG2>\r\n");

                     buf.append("<servicePerG3>");
                     buf.append(rev.getServicePerG3());
                     buf.append("</servicePerG3>\r\n");

                     buf.append("<totalPerG1>");
                     buf.append(rev.getTotalPerG1());
                     buf.append("</totalPerG1>\r\n");

                     buf.append("<totalPerG2>");
                     buf.append(rev.getTotalPerG2());
                     buf.append("</totalPerG2>\r\n");

                     buf.append("<totalPerG3>");
                     buf.append(rev.getTotalPerG3());
                     buf.append("</totalPerG3>\r\n");
                     buf.append("<dayCnt>");
      		         buf.append(rev.getWorkingDays());
      	             buf.append("</dayCnt>\r\n");
                     
            		 if (id.equals("base")) {
                    	 buf.append("</baseRevenue>\r\n");
        			 }
            		 else if (id.equals("compare")) {
            			 buf.append("</compareRevenue>\r\n\r\n");
            		 }
                 }
        		
        		 buf.append("</employee>\r\n\r\n");        		 
        	 }
    	  }
    	  else {
    		  // Salon mode expects one entry per period and writes entries in list order without
    		  // grouping or padding; a period with no entry is simply missing from the output.
    		  buf.append("<reportMode>salon</reportMode>\r\n");
       		  CompareRevenue rev = null;
    		  for (SearchResultEntry sre : sreList) {
        		 rev = (CompareRevenue) sre.getDetail().getData();
        		 
        		 // The wrapper element is chosen by the entry's id, mirroring the employee branch.
        		 if ("base".equals(sre.getUniqueId())) {
               		 buf.append("<baseRevenue>\r\n");
           		 }
           		 else if ("compare".equals(sre.getUniqueId())) {
           			 buf.append("<compareRevenue>\r\n\r\n");
           		 }
           		 
           		 buf.append("<amountCustomer>");
                 buf.append(rev.getAmountCustomer());
                 buf.append("</amountCustomer>\r\n");

                 buf.append("<amountGroup1>");
                 buf.append(rev.getAmountCustomer1());
                 buf.append("</amountGroup1>\r\n");

                 buf.append("<amountGroup2>");
                 buf.append(rev.getAmountCustomer2());
                 buf.append("</amountGroup2>\r\n");

                 buf.append("<amountGroup3>");
                 buf.append(rev.getAmountCustomer3());
                 buf.append("</amountGroup3>\r\n");

                 buf.append("<totalGroup1Services>");
                 buf.append(rev.getTotalG1Services());
                 buf.append("</totalGroup1Services>\r\n");

                 buf.append("<totalGroup2Services>");
                 buf.append(rev.getTotalG2Services());
                 buf.append("</totalGroup2Services>\r\n");

                 buf.append("<totalGroup3Services>");
                 buf.append(rev.getTotalG3Services());
                 buf.append("</totalGroup3Services>\r\n");

                 buf.append("<totalG1>");
                 buf.append(rev.getTotalG1());
                 buf.append("</totalG1>\r\n");

                 buf.append("<totalG2>");
                 buf.append(rev.getTotalG2());
                 buf.append("</totalG2>\r\n");

                 buf.append("<totalG3>");
                 buf.append(rev.getTotalG3());
                 buf.append("</totalG3>\r\n");

                 buf.append("<total>");
                 buf.append(rev.getTotal());
                 buf.append("</total>\r\n");

                 buf.append("<totalServices>");
                 buf.append(rev.getTotalServices());
                 buf.append("</totalServices>\r\n");

                 buf.append("<totalProducts>");
                 buf.append(rev.getTotalProducts());
                 buf.append("</totalProducts>\r\n");

                 buf.append("<totalPerDay>");
                 buf.append(rev.getTotalPerDay());
                 buf.append("</totalPerDay>\r\n");

                 buf.append("<countServices>");
                 buf.append(rev.getCountServices());
                 buf.append("</countServices\r\n>");

                 buf.append("<servicePerCustomer>");
                 buf.append(rev.getServicePerCustomer());
                 buf.append("</servicePerCustomer>\r\n");

                 buf.append("<servicePerG1>");
                 buf.append(rev.getServicePerG1());
                 buf.append("</servicePerG1>\r\n");

                 buf.append("<servicePerG2>");
                 buf.append(rev.getServicePerG2());
                 buf.append("</servicePerG2>\r\n");

                 buf.append("<servicePerG3>");
                 buf.append(rev.getServicePerG3());
                 buf.append("</servicePerG3>\r\n");

                 buf.append("<totalPerG1>");
                 buf.append(rev.getTotalPerG1());
                 buf.append("</totalPerG1>\r\n");

                 buf.append("<totalPerG2>");
                 buf.append(rev.getTotalPerG2());
                 buf.append("</totalPerG2>\r\n");

                 buf.append("<totalPerG3>");
                 buf.append(rev.getTotalPerG3());
                 buf.append("</totalPerG3>\r\n");
                 buf.append("<dayCnt>");
  		         buf.append(rev.getWorkingDays());
  	             buf.append("</dayCnt>\r\n");

             	 if ("base".equals(sre.getUniqueId())) {
                	 buf.append("</baseRevenue>\r\n");
        		 }
        		 else if ("compare".equals(sre.getUniqueId())) {
        			 buf.append("</compareRevenue>\r\n\r\n");
        		 }
               }
    	  }
      }
      
      return buf.toString();
   }
   
   /**
    * JSON path: returns the raw SearchResult instead of XML.
    */
   public void execute(Session session, IResponder response) throws Exception {
      this.isPlanet = response.getProperty("is-planet", new Boolean(false));
      // Missing tenant, company, department and business unit properties fall back to 1.
      this.tenantNo = response.getIntProperty("tenant-no", 1);
      this.posCd = response.getProperty("pos-cd");
      this.companyNo =  response.getIntProperty("company-no", 1);
      this.departmentNo = response.getIntProperty("department-no", 1);
      this.businessunitNo =  response.getIntProperty("businessunit-no", 1);

      // Planet setups must supply a pos code; otherwise the marker -noPosCd is sent and no query
      // runs.
      if (this.isPlanet) {
         if (this.posCd == null) {
            response.respond("-noPosCd");
            return;
         }
      } else {
         this.posCd = response.getProperty("pos-cd");
      }

      // Only the tenant, pos, company, department and business unit fields are set on this path;
      // dates, view mode and employee filters are not touched here.
      SearchResult sr = null;
      sr = (SearchResult) response.executeAgent(this);
      response.respond(sr);
   }
   
   @ Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
      // These four values are required and fail with code 14. The business unit and the dates are
      // not checked here.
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

      try {
         // The bio flag is determined once for the tenant, company, department and business unit,
         // and applies to both periods.
         boolean bio = BetriebsvergleichSqls.isBiosthethique(connection, this.tenantNo, this.companyNo, this.departmentNo, this.businessunitNo);

		 // Base is added before compare, so the list holds all base entries first. createXml
		 // relies on this order to put base before compare in each employee's map.
		 sr = addDataToSearchResult(connection, sr,"base", viewMode, fromDate, toDate, bio);
		 sr = addDataToSearchResult(connection, sr,"compare", viewMode, fromDateCompare, toDateCompare, bio);
      } catch (Exception ex) {
         throw new TransactException(14, ex);
      }
      
      finally {
    	 // Both close helpers accept null, so this is harmless when nothing was opened.
    	 this.close(r);
    	 this.close(ps);
      }

      return sr;
   }

   /**
    * Appends the entries for one period, labelled with idLabel, to sr and returns that same sr.
    */
   private SearchResult addDataToSearchResult(Connection connection, SearchResult sr, String idLabel, int viewMode, Date from, Date to, boolean isbio) throws IOException {
	   SalesInvEmployeeProfessionReport report = new SalesInvEmployeeProfessionReport();
	   // Runs the report for this period with the pos code, tenant, employee mode and employee
	   // number from the fields; the other filters are passed as null.
	   SalesInvEmployeeProfessionReport.ReportModel m = report.createModel(connection, posCd, from, to, null, this.tenantNo, null, this.employeeMode, null, this.employeeNo, null, null);
  	   // Salon view adds exactly one entry; the model's bus map must hold a Saloon for posCd,
  	   // because s is dereferenced.
  	   if (viewMode == VIEW_MODE_SALON) {
	   	   SalesInvEmployeeProfessionReport.Saloon s = m.getBus().get(posCd);
		   CompareRevenue rev = rowDataToCompareRevenue(null, null, s.getK(), isbio);
		   // Each entry stores the revenue both as its data and as its detail's data; createXml
		   // reads the detail's copy.
		   SearchResultEntry sre = new SearchResultEntry();
		   sre.setComplete(new Boolean(false));
		   SearchResultEntryDetail detail = new SearchResultEntryDetail();
		   sre.setUniqueId(idLabel);
		   detail.setData(rev);
		   sre.setDetail(detail);
		   sre.setData(rev);
		   sr.getData().add(sre);
  	   }
  	   else {
		   // No employee data for this pos code means this period adds no entries. createXml then
		   // pads every employee from the other period with zeros; if both periods are empty the
		   // output is empty.
		   if (m.getEmps() == null) {
			   return sr;
		   }
		   if (m.getEmps().get(posCd) == null) {
			   return sr;
		   }
		   // Iterating the TreeMap gives ascending employee numbers within the period.
		   TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee> employees = (TreeMap) m.getEmps().get(posCd);
		   if (employees == null) {
			   return sr;
		   }
		   // All employees in a period share the same id, so createXml tells them apart by
		   // employee number.
		   for (Integer employeeNo: employees.keySet()) {
			   if (employees.get(employeeNo) == null) {
				   continue;
			   }
			   CompareRevenue rev = rowDataToCompareRevenue(employeeNo,employees.get(employeeNo).getName(),  employees.get(employeeNo).getK(), isbio);
			   SearchResultEntry sre = new SearchResultEntry();
			   sre.setComplete(new Boolean(false));
			   SearchResultEntryDetail detail = new SearchResultEntryDetail();
			   sre.setUniqueId(idLabel);
			   detail.setData(rev);
			   sre.setDetail(detail);
			   sre.setData(rev);
			   sr.getData().add(sre);
		   }
  	   }
	   return sr;
   }
   
   
   
   /**
    * Copies the report figures k into a new CompareRevenue; employee number and name are used only
    * in employee view.
    */
   private CompareRevenue rowDataToCompareRevenue(Integer employeeNo, String employeeNm, SalesInvFigures k, boolean isbio) throws IOException {
       CompareRevenue rev = new CompareRevenue();
       
       // Names and numbers are set only for the two recognised modes. Any other mode leaves them
       // unset, and createXml then groups such entries by whatever number CompareRevenue holds by
       // default.
       if (this.viewMode == VIEW_MODE_EMPLOYEE) {
    	   if (this.employeeMode.equals("operatingEmployee")) {
    		   rev.setEmployeeMode(0);           		 
    	   }
    	   if (this.employeeMode.equals("consultingEmployee")) {
    		   rev.setEmployeeMode(1);           		 
    	   }
    	   if (this.employeeMode.equals("operatingEmployee") || this.employeeMode.equals("consultingEmployee")) {
    		   rev.setEmployeeNm(employeeNm);
    		   rev.setEmployeeNo(employeeNo);
    	   }
       }
       
       // Customer counts, total, per-group and per-group-services gross amounts are copied
       // one-to-one.
       rev.setAmountCustomer(k.getCntCustomer());
       rev.setAmountCustomer1(k.getCntCG1());
       rev.setAmountCustomer2(k.getCntCG2());
       rev.setAmountCustomer3(k.getCntCG3());

       rev.setTotalG1Services(k.getTotalCG1ServicesGrossPrice());
       rev.setTotalG2Services(k.getTotalCG2ServicesGrossPrice());
       rev.setTotalG3Services(k.getTotalCG3ServicesGrossPrice());

       rev.setTotalG1(k.getTotalCG1GrossPrice());
       rev.setTotalG2(k.getTotalCG2GrossPrice());
       rev.setTotalG3(k.getTotalCG3GrossPrice());
       rev.setTotal(k.getTotalGrossPrice());

       rev.setTotalServices(k.getTotalServicesGrossPrice());
       rev.setTotalProducts(k.getTotalProductsGrossPrice());

       rev.setTotalPerDay(k.getTotalGrossPricePerDay());
       // The bio flag selects which service count from k becomes countServices.
       if (isbio) {
         rev.setCountServices(k.getCntDlLaBio());
         rev.setServicePerCustomer(k.getServicesLaBioPerCustomer());
       }
       else {
         rev.setCountServices(k.getCntDl());
         rev.setServicePerCustomer(k.getServicePerCustomer());
       }
       rev.setServicePerCustomer(k.getServicePerCustomer());
       // Per-group service and per-group gross averages come straight from the figures object;
       // nothing is computed here.
       rev.setServicePerG1(k.getServicePerCG1());
       rev.setServicePerG2(k.getServicePerCG2());
       rev.setServicePerG3(k.getServicePerCG3());
       rev.setTotalPerG1(k.getTotalGrossPricePerCG1());
       rev.setTotalPerG2(k.getTotalGrossPricePerCG2());
       rev.setTotalPerG3(k.getTotalGrossPricePerCG3());
       // Working days become the dayCnt element in createXml.
       rev.setWorkingDays(k.getCntDay());
       return rev;
   }

   @ Override
   public Serializable executeCache(Cache cache) throws TransactException {
      return null;
   }

   public Integer getTenantNo() {
      return tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   // protected methods
   protected void close(PreparedStatement ps) {
      if (ps != null) {
         try {
            ps.close();
         } catch (SQLException e) {
         }
      }
   }

   /**
    * Same null-safe, exception-ignoring close as for statements.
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

   @Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
		xmlPrintWriter.print(createXml(response, parameters));
	}

}

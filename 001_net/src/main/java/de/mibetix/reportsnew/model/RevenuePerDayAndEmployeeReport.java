/*
 * Builds an in-memory revenue model for one tenant and date range by running a fixed sequence of
 * SQL queries. Each query is an IQuery whose processResult feeds one row into a shared
 * ReportModel. Invoice headers, discounts and operating-employee work records are loaded first,
 * keyed by POS code and invoice number. The position query then streams positions grouped per
 * invoice into processSi, which scales them by the invoice discount and splits them onto per-day
 * employees and onto the business unit of the POS. Business-unit and item-category lookups load
 * before positions so each booking key can carry category and report group, and employee names and
 * work factors are attached last, only to employees already booked.
 */
package de.mibetix.reportsnew.model;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.ReportBase;
import de.mibetix.reportsnew.cus.SalesInvFigures;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.TreeSet;

import net.taldatec.util.DateUtils;

/**
 * Holds the report totals and the nested model types. The four double fields are running totals
 * that createModel's queries add to and never reset, so they keep growing across repeated
 * createModel calls on the same instance.
 */
public class RevenuePerDayAndEmployeeReport extends ReportBase implements Serializable {
	/**
	 * Sum of invoice gross over every header read by SIQuery, with type 2 invoices counted
	 * negative.
	 */
	double gross;
	/**
	 * Scaled position gross that handleSip gave to no employee, because the mode was neither
	 * operating mode nor consulting mode with a consulting employee set.
	 */
	double grossp;
	/**
	 * Sum of raw position gross over every invoice passed to processSi, before any discount factor
	 * is applied.
	 */
	double sipGross;
	/**
	 * Sum of every discount passed to addSIDiscount, keeping the sign DiscountQuery gave it.
	 */
	double gdiscount;

	/**
	 * Per-POS business unit. PosBuMapQuery fills in the organisational numbers, and addEMPl books
	 * every employee share into its figures, so it holds the POS total of what was booked to
	 * employees.
	 */
	class Saloon implements Serializable {
		String posCd;
		String buName;
		Integer companyNo;
		Integer departmentNo;
		Integer businessunitNo;
		int countEmployees;
		int countEmplyoeesWF;		

		SalesInvFigures figures = new SalesInvFigures() ;
		
		/**
		 * Books one share as a row with quantity 1.0 and the timestamp cut to its day; the
		 * arguments go to addRowData in its own order, not in this method's order.
		 */
		private void addValues(Integer siNo, Date ts, int sityype, int cusgroupno, int stockable, String laBioItemCd, double amount, double empPart ){
			figures.addRowData(   sityype, stockable, cusgroupno, empPart, siNo,  amount,  DateUtils.stripTime(ts) , 1.0, laBioItemCd) ;
		}		
	}

	/**
	 * Filled from two sides: addPosBuMap adds POS codes and addItemCategoryReportGroupMap adds
	 * departments, and each creates the Company if it is missing.
	 */
	class Company implements Serializable {
		TreeMap<Integer, Department> departments;
		TreeSet<String> posCds ;
	}

	/**
	 * Maps item codes to their category and report group for one department; a later row for the
	 * same item code replaces the earlier one.
	 */
	class Department implements Serializable {
		HashMap<String, CategoryReportGroup> itemCategoryReportGroupMap ;
	}
	
	/**
	 * Used in two roles. The per-day copies in empsPerDay receive the booked figures, while the
	 * copies in emps only carry the name, work factor and planned hours set by the employee
	 * queries.
	 */
	public class Employee implements Serializable {
		Integer no;
		String name;
		double workfactor;
		/**
		 * Null unless EmployeeWorkfactorQuery found a planned weekly hours value for this employee
		 * and POS.
		 */
		Double planedWorkingHours;

		SalesInvFigures figures = new SalesInvFigures() ;
		
		
		/**
		 * Uses the same row layout as Saloon.addValues, so a business unit's figures are the sum
		 * of its employees' rows.
		 */
		private void addValues(Integer siNo, Date ts, int sityype, int cusgroupno, int stockable, String laBioItemCd, double amount, double empPart ){
			figures.addRowData(   sityype, stockable, cusgroupno, empPart, siNo,  amount,  DateUtils.stripTime(ts) , 1.0, laBioItemCd) ;
		}

		public Integer getNo() {
			return no;
		}

		public String getName() {
			return name;
		}

		public double getWorkfactor() {
			return workfactor;
		}

		public Double getPlanedWorkingHours() {
			return planedWorkingHours;
		}

		/**
		 * Returns the live figures object, not a copy.
		 */
		public SalesInvFigures getK() {
			return figures;
		}		
	}
	
	/**
	 * Invoice header. sityype defaults to 1 and SIQuery overwrites it with the stored type, where
	 * 2 marks an invoice whose gross and amounts are negated.
	 */
	class SI implements Serializable {
		Date ts;
		double gross;
		int cusgroupno;
		double discount;
		int sityype = 1 ;
		/**
		 * Holds only stub positions created by addOPE to carry operating employee lists; the
		 * priced positions come from SIPQuery and get these lists copied over in processSi.
		 */
		TreeMap<Integer, SIP> sips = new TreeMap<Integer, RevenuePerDayAndEmployeeReport.SIP>();
		
		public void addSIP(Integer posNo, SIP sip) {
			sips.put(posNo, sip);
		}
	}
	
	/**
	 * One invoice position. Gross and amount are already negated for type 2 invoices when SIPQuery
	 * builds it.
	 */
	class SIP implements Serializable {
		double gross;
		/**
		 * Taken from the position's employee_no column, and null when that column is SQL NULL.
		 */
		Integer consultingEmployeeNo;
		Integer consultingProfessionNo;
		int stockable =0;
		String itemCd;
		double amount;
		/**
		 * Filled by addOPE with one entry per work record, so an employee with two records on a
		 * position appears twice and gets two shares.
		 */
		ArrayList<Integer> operatingEmployeeNo;
		/**
		 * Subset of operatingEmployeeNo whose work-record profession equals the model's
		 * professionNo. It stays null when no profession filter is set or no record matched.
		 */
		ArrayList<Integer> professionMatchOperatingEmployeeNo = null;
	}
	
	class CategoryReportGroup implements Serializable {
		String categoryCd ;
		String reportGroupCd ;
	}

	/**
	 * Owns all data gathered by the queries. Every map is keyed first by POS code, and the filter
	 * fields employeeNo and professionNo mean no filter when null.
	 */
	public class ReportModel implements Serializable {
		Date from;
		Date to;
		/**
		 * Selects how handleSip assigns positions: operatingEmployee splits a position among its
		 * operating employees and consultingEmployee gives it to the consulting employee. Any
		 * other value, including null, books nothing to employees.
		 */
		String employeeMode;
		Integer employeeNo;
		Integer professionNo;
		/**
		 * Set by DiscountHandlingQuery before any invoice is processed.
		 */
		boolean reduceRevByDiscount = false;
		/**
		 * Maps POS code to invoice number to header. processSi removes each invoice once its
		 * positions are booked.
		 */
		TreeMap<String, TreeMap<Integer, SI>> sis = new TreeMap<String, TreeMap<Integer, SI>>();
		/**
		 * Maps POS code to employee number to the record that carries name and work factor.
		 */
		TreeMap<String, TreeMap<Integer, Employee>> emps = new TreeMap<String, TreeMap<Integer, Employee>>();
		/**
		 * Maps POS code to day to employee number to the employee whose figures hold that day's
		 * booked shares.
		 */
		TreeMap<String, TreeMap<Date, TreeMap<Integer, Employee>>> empsPerDay = new TreeMap<String, TreeMap<Date, TreeMap<Integer, Employee>>>();

		/**
		 * Maps POS code to its business unit.
		 */
		TreeMap<String, Saloon> bus = new TreeMap<String, Saloon>();
		TreeMap<Integer, Company> companies = new TreeMap<Integer, Company>() ;
	
		/**
		 * Replaces any header already stored under the same POS code and invoice number, yet still
		 * adds the new gross to the outer total.
		 */
		private void addSI(String posCd, Integer siNo, SI si) {
			TreeMap<Integer, SI> sisal = sis.get(posCd);
			if (sisal == null) {
				sisal = new TreeMap<Integer, RevenuePerDayAndEmployeeReport.SI>();
				sis.put(posCd, sisal);
			}
			sisal.put(siNo, si);
			gross += si.gross;
		}

		int cnt = 0 ;
		/**
		 * Precondition: SIQuery has already stored the invoice header, otherwise si below is null.
		 */
		private void addOPE(String posCd, Integer siNo, Integer posNo, Integer emplNo, Integer professionNo) {
			TreeMap<Integer, SI> sisal = sis.get(posCd);
			SI si = sisal.get(siNo);
			// Creates a stub position only to hold employee lists; its gross stays 0 and is never
			// read for pricing.
			SIP sip = si.sips.get(posNo);
			if (sip == null){
				sip = new SIP() ;
				si.sips.put(posNo , sip);
			}
			if (sip.operatingEmployeeNo == null){
				sip.operatingEmployeeNo = new ArrayList<Integer>();
			}
			if (emplNo == null){
				System.err.println("emplNo is NULL ##########################################");
			}
			sip.operatingEmployeeNo.add(emplNo);			
			// A position only gets a profession list when a filter is set and this record's
			// profession matches it.
			if (this.professionNo != null  && this.professionNo.equals(professionNo)){
				if (sip.professionMatchOperatingEmployeeNo == null){
					sip.professionMatchOperatingEmployeeNo = new ArrayList<Integer>();
				}				
				sip.professionMatchOperatingEmployeeNo.add(emplNo);			
			}			
		}

		/**
		 * Several payment rows for one invoice accumulate here; the invoice must already be in
		 * sis.
		 */
		private void addSIDiscount(String posCd, Integer siNo, double discount) {
			TreeMap<Integer, SI> sisal = sis.get(posCd);
			SI si = sisal.get(siNo);
			si.discount += discount;
			gdiscount += discount;
			
		}

		/**
		 * Books one invoice. It sums the positions' gross, derives a factor that spreads the
		 * discount proportionally, attaches the operating employees recorded by addOPE, hands each
		 * position to handleSip and then drops the invoice from sis.
		 */
		private void processSi(String posCd, Integer siNo, TreeMap<Integer, SIP> sips) {
			TreeMap<Integer, SI> sisal = sis.get(posCd);
			SI si = sisal.get(siNo);
			double siGross = 0;
			// sipGross grows for every processed invoice, whether or not the discount flag is set.
			for (Integer sipKey : sips.keySet()) {
				SIP sip = sips.get(sipKey)	; 
				siGross +=   sip.gross;
				sipGross +=   sip.gross;
			}
			
			// Example: positions of 60 and 40 give siGross 100. A discount of 10 gives
			// toDistribute 90 and, with the flag set, factor 0.9, so the positions book 54 and 36.
			double toDistribute = siGross - si.discount ;
			double factor = 1.0;
			
			// The factor only changes when the invoice carries a non-zero discount, its positions
			// sum to a non-zero gross and the REDUCE_REV_BY_DISCOUNT property was found. Otherwise
			// positions are booked at full gross.
			if ((si.discount< 0.0) || (si.discount> 0.0)) {
					if (reduceRevByDiscount && siGross != 0.0){
					factor = toDistribute/siGross ;
				}
			}

			for (Integer sipKey : sips.keySet()) {
				SIP sip = sips.get(sipKey)	; 
				// Operating employees were attached to stubs with the same position number in
				// si.sips, so the lists are carried over by position number.
				SIP sipO = si.sips.get(sipKey);
				if (sipO != null){
					sip.operatingEmployeeNo =  sipO.operatingEmployeeNo;
					sip.professionMatchOperatingEmployeeNo =  sipO.professionMatchOperatingEmployeeNo;
				}
				handleSip( posCd,  siNo,  si,  factor,  sip,  employeeMode);				
			}
			
			// After removal, a second call for the same invoice would find no header.
			sisal.remove(siNo);
		}

		/**
		 * Decides who receives a position's scaled gross. In operating mode the value is split
		 * evenly among the operating employees, in consulting mode it goes to the single
		 * consulting employee, and otherwise it is added to grossp.
		 */
		private void handleSip(String posCd, Integer siNo, SI si, double factor, SIP sip, String employeMode) {
			int cntEmpl = 1 ;
			if ("operatingEmployee".equals(employeMode)){
				cntEmpl = 0 ;
				if (sip.operatingEmployeeNo != null) {
					cntEmpl =  sip.operatingEmployeeNo.size();
				}
			}
			
			// The booking key is the invoice number plus either category;report group or the bare
			// item code, so invoice 42 with category A and group B gives 42;A;B.
			String laBioItemCd = siNo + ";" + getLaBioItemGroup(posCd, sip.itemCd);
			double toDistributeOpPos = sip.gross * factor ;
			if ("operatingEmployee".equals(employeMode)){
				// With no recorded operating employee, nothing is booked for this position and it
				// does not reach grossp either.
				if (cntEmpl > 0){
					// Example: gross 10.00 shared by 3 employees gives a part of 3.33. The first
					// two employees get 3.33 each and the last gets 10.00 - 6.66 = 3.34.
					double part = toDistributeOpPos / new Integer(cntEmpl).doubleValue() ;
					BigDecimal b = new BigDecimal(part) ;
					b = b.setScale(2, BigDecimal.ROUND_HALF_UP)	;
					// Half-up rounding to two decimals applies to the equal share only; the last
					// employee's remainder is not rounded.
					part = b.doubleValue();			
					// The amount is divided evenly and rounded but has no remainder step, so 1
					// unit over 3 employees books 0.33 each.
					double amount = sip.amount / cntEmpl ;
					b = new BigDecimal(amount) ;
					b = b.setScale(2, BigDecimal.ROUND_HALF_UP)	;
					amount = b.doubleValue();
					for (int i = 0 ; i < cntEmpl -1 ; i++){
						double empPart = part;	
						// With a profession filter, only employees whose work record matched are
						// booked. Their share is still subtracted below, so the last employee's
						// remainder is unchanged.
						if (professionNo == null || 
							(sip.professionMatchOperatingEmployeeNo != null &&  sip.professionMatchOperatingEmployeeNo.contains(sip.operatingEmployeeNo.get(i)) )
						){
							addEMPl(posCd, siNo, si.ts, sip.operatingEmployeeNo.get(i), si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, amount, empPart);
						}
						toDistributeOpPos -= empPart;
					}
					// the last employee gets the remainder, so rounding differences still add up to the position
					double empPart = toDistributeOpPos;	
					if (professionNo == null || 
							(sip.professionMatchOperatingEmployeeNo != null &&  sip.professionMatchOperatingEmployeeNo.contains(sip.operatingEmployeeNo.get(cntEmpl -1)) )
						){
						addEMPl(posCd, siNo, si.ts, sip.operatingEmployeeNo.get(cntEmpl -1), si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, amount, empPart);
					}
					
					// Returning here keeps operating mode from ever reaching grossp.
					return;
				}
				
			} else if ("consultingEmployee".equals(employeMode) && sip.consultingEmployeeNo != null){
				// The consulting employee gets the whole scaled gross and the full amount; the
				// profession filter compares the position's own profession number.
				if (professionNo == null  || professionNo.equals(sip.consultingProfessionNo)){
					addEMPl(posCd, siNo, si.ts, sip.consultingEmployeeNo, si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, sip.amount, toDistributeOpPos);
				}					
			} else {				
				// Reached for a null or other mode, and for consulting mode when the position has
				// no consulting employee.
				grossp += toDistributeOpPos;
			}
		}


		/**
		 * Walks from POS to business unit to company to department to item mapping, and any
		 * missing link falls back to the bare item code. It depends on PosBuMapQuery and
		 * ItemCategoryMapQuery having run before positions are booked.
		 */
		private String getLaBioItemGroup(String posCd, String itemCd) {
			if (bus != null){
				Saloon bu = bus.get(posCd);
				if (bu != null){
					if (companies != null && bu.companyNo != null){
						Company comp = companies.get(bu.companyNo);
						if (comp != null){
							if (comp.departments != null){
								Department dep = comp.departments.get(bu.departmentNo);
								if (dep != null){
									if (dep.itemCategoryReportGroupMap != null){
										CategoryReportGroup catRepG = dep.itemCategoryReportGroupMap.get(itemCd);	
										if (catRepG != null){
											return catRepG.categoryCd + ";" + catRepG.reportGroupCd;
										}
									}
									
								}
								
							}
						}
					}
				} else {
					// Diagnostic output only; the item code is still returned.
					System.err.println("no bu for posCd " + posCd);
				}
			} else {
				System.err.println("no bus data ");
			}
			return itemCd ;
		}

		/**
		 * Books one share into the per-day employee and the POS business unit, and makes sure an
		 * entry exists in emps so the employee queries can attach name and work factor. Shares for
		 * a null employee, or for other employees when an employee filter is set, are dropped.
		 */
		private void addEMPl(String posCd, Integer siNo, Date ts, Integer employeeNo, int sityype,int cusgroupno, int stockable, String laBioItemCd,  double amount, double empPart){
			if (employeeNo != null){
				if (this.employeeNo == null  ||  employeeNo.equals(this.employeeNo) ){
					TreeMap<Date, TreeMap<Integer, Employee>> dayList = empsPerDay .get(posCd);
					if (dayList == null){
						dayList = new TreeMap<Date, TreeMap<Integer, Employee>>();
						empsPerDay .put(posCd, dayList);
					}
					// The day key is si.ts, which SIQuery already stripped of time, so all
					// invoices of one day share one entry.
					TreeMap<Integer, Employee> empList = dayList.get(ts);
					if (empList == null){
						empList = new TreeMap<Integer, Employee>();
						dayList.put(ts, empList);
					}
					
					Employee emp = empList.get(employeeNo);
					if (emp == null){
						emp = new Employee() ;
						emp.no = employeeNo ;
						empList.put(employeeNo, emp);
					}
					emp.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart);
					
									
					// Creates a business unit for a POS that PosBuMapQuery did not return, so
					// every POS with booked shares appears in bus.
					Saloon bu = bus.get(posCd);
					if (bu == null){
						bu = new Saloon()	;
						bus.put(posCd, bu);	
					}
					bu.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart);
					
					// This second Employee object receives no figures; it exists so EmployeeQuery
					// and EmployeeWorkfactorQuery have an entry to update.
					TreeMap<Integer, Employee> empL = emps.get(posCd);
					if (empL == null){
						empL = new TreeMap<Integer, RevenuePerDayAndEmployeeReport.Employee>();
						emps.put(posCd, empL);
					}
					Employee employee = empL.get(employeeNo);
					if (employee == null){
						employee = new Employee();
						employee.no = employeeNo;
						empL.put(employeeNo, employee);
					}
				}				
			}
		}

		/**
		 * Names only employees already booked under one of the company's POS codes and resets
		 * their work factor to 1.0. EmployeeWorkfactorQuery runs afterwards and overwrites that
		 * value where a contract exists.
		 */
		private void addEmployee(Integer compNo, Integer employeeNo, String emplNm) {
			if (companies != null){
				Company comp = companies.get(compNo);
				if (comp != null && comp.posCds != null){				
					for (String posCd : comp.posCds) {
						TreeMap<Integer, Employee> empList = emps.get(posCd);
						// Uses the same employee filter as addEMPl, so filtered-out employees are
						// never named.
						if (employeeNo != null && (this.employeeNo == null || employeeNo.equals(this.employeeNo))	){
							if (empList != null){
								Employee emp = empList.get(employeeNo);
								if (emp != null){
									emp.name = emplNm;
									emp.workfactor = 1.0 ;			
								}
							}
						}
					}
				}
			}
		}
		
		/**
		 * Only updates employees already in emps for that POS; rows for any other employee have no
		 * effect.
		 */
		private void addEmployeeWorkfactor(String posCd, Integer employeeNo, double workingFactor, Double planedWorkingHours) {
			TreeMap<Integer, Employee> empList = emps.get(posCd);
			if (employeeNo != null && (this.employeeNo == null || employeeNo.equals(this.employeeNo))	){
				if (empList != null){
					Employee emp = empList.get(employeeNo);
					if (emp != null){
						emp.workfactor = workingFactor;
						emp.planedWorkingHours = planedWorkingHours ;
					}
				}
			}
		}

		public void setEmployeeMode(String employeeMode) {
			this.employeeMode = employeeMode;
		}

		/**
		 * A Company created here gets no posCds set. createModel runs PosBuMapQuery first, so
		 * companies with business units already exist with a set by then.
		 */
		private void addItemCategoryReportGroupMap(Integer compNo, Integer depNo, String catCd, String catRepCd, String itemCd) {
			Company com = companies.get(compNo);
			if (com == null){
				com = new Company() ;
				companies.put(compNo, com);
			}
			if (com.departments == null){
				com.departments = new TreeMap<Integer, Department>() ;
			}
			Department dep = com.departments.get(depNo);
			if (dep == null){
				dep = new Department() ;
				com.departments.put(depNo, dep);
			}
			CategoryReportGroup catRepGroup = new CategoryReportGroup() ;
			catRepGroup.categoryCd = catCd ;
			catRepGroup.reportGroupCd = catRepCd ;
			if (dep.itemCategoryReportGroupMap == null){
				dep.itemCategoryReportGroupMap = new HashMap<String, RevenuePerDayAndEmployeeReport.CategoryReportGroup>() ;
			}
			// A second row for the same item code in the same department replaces the first.
			dep.itemCategoryReportGroupMap.put(itemCd, catRepGroup);
			
		}

		/**
		 * Registers a POS under its business unit and adds the POS to its company's set, which
		 * addEmployee later iterates.
		 */
		private void addPosBuMap(Integer compNo, Integer depNo, Integer buNo, String buNm, String buPosCd) {
			Saloon bu = bus.get(buPosCd);
			if (bu == null){
				bu = new Saloon();
				bus.put(buPosCd, bu) ;
			}
			bu.buName = buNm ;
			bu.companyNo = compNo ;
			bu.departmentNo = depNo ;
			bu.businessunitNo = buNo;
			// companies is initialised at declaration, so this branch only matters if the field
			// was set to null.
			if (companies == null){
				companies = new TreeMap<Integer, Company>() ;
			}
			Company comp = companies.get(compNo);
			if (comp == null){
				comp = new Company() ;
				// Only a Company created here gets a posCds set, and the add below relies on it;
				// this is why PosBuMapQuery runs before ItemCategoryMapQuery.
				comp.posCds = new TreeSet<String>() ;
				companies.put(compNo, comp);
			}
			comp.posCds.add(buPosCd) ;
		}

		public TreeMap<String, TreeMap<Integer, Employee>> getEmps() {
			return emps;
		}

		public TreeMap<String, TreeMap<Date, TreeMap<Integer, Employee>>> getEmpsPerDay() {
			return empsPerDay;
		}
	}

	/**
	 * Loads invoice headers into the model. It must run before DiscountQuery, OPEQuery and
	 * SIPQuery, which all look headers up by POS code and invoice number.
	 */
	private class SIQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public SIQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm,  Integer tenantNo,  Integer companyNo, FilterSqlObject filterSql) {
			super();
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			this.sql += "   pos_cd, sales_inv_id, coalesce(sales_inv_type,1) sales_inv_type, sales_inv_ts, total_gross_price ,customer_group_no";
			this.sql += "\tfrom sales_invs h \r\n";
			// With a login name, invoices are limited to business units reachable through the
			// user's groups; a null companyNo matches every company through coalesce.
			if (userLoginNm != null){
				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no  \r\n";
				this.sql += "\t       ,b.pos_cd_hint  \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";
			if (posCd != null) {
				this.sql += "  \t\tAND h.pos_cd = ? ";
			}
			// Both ends compare dates without time, so the range includes the whole first and last
			// days.
			this.sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			// The filter SQL is appended after the date condition, so its placeholders follow the
			// two date parameters.
			if (this.filterSql != null){
				this.sql += this.filterSql.getSql();
			}
		}

		@Override
		public String getSql() {
			return this.sql;
		}

		@Override
		public void processResult(ResultSet r) throws SQLException {
			SI si = new SI() ;
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int type =  r.getInt(pos++);
			// Time is stripped so the invoice maps to one calendar day in empsPerDay.
			si.ts = DateUtils.stripTime( new Date(r.getTimestamp(pos++).getTime()));
			// Type 2 invoices are stored with negated gross, so they reduce the totals.
			si.gross = type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++);
			si.cusgroupno = r.getInt(pos++);
			// getInt returns 0 for SQL NULL, and that value is mapped to customer group 1.
			if (si.cusgroupno == 0){
				si.cusgroupno = 1;
			}
			si.sityype = type ;
			m.addSI(posCd, siNo, si);
			
		}

		@Override
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			// Binding order mirrors the SQL: the four user-filter placeholders, the tenant, the
			// optional POS, the two dates, and then the filter object's parameters, whose setter
			// returns the next index.
			int qp = 1;
			if (userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}

			ps.setInt(qp++, tenantNo);
			if (posCd != null) {
				ps.setString(qp++, posCd);
			}

			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}
			
		}

		/**
		 * Headers need no final step, since each row is stored as soon as it is read.
		 */
		@Override
		public void process() {


		}

	}

	/**
	 * Streams positions ordered by POS, invoice and position, collecting one invoice's positions
	 * at a time and passing each completed group to processSi. process() must be called after the
	 * last row to flush the final group.
	 */
	private class SIPQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;
		/**
		 * Holds the positions of the invoice currently being collected; a null currentPosCd means
		 * no row has been seen yet.
		 */
		private TreeMap<Integer, SIP> sips = null;
		private Integer currentSiNo = null;
		private String currentPosCd = null ;

		public SIPQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm,  Integer tenantNo,  Integer companyNo, FilterSqlObject filterSql) {
			super();
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			// processResult reads these columns by index, so adding or reordering a column means
			// shifting the reads there.
			this.sql += " h.pos_cd posCd, h.sales_inv_id salesInvId , coalesce(h.sales_inv_type,1) salesInvType, p.sales_inv_position_id salesInvPositionId, p.position_gross_price, coalesce(p.stockable,0) stockable, p.amount , p.employee_no EMPLOYEENO , p.item_cd itemcd ,p.profession_no";
			this.sql += " from sales_inv_positions p\r\n";
			this.sql += " join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			if (userLoginNm != null){
				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no  \r\n";
				this.sql += "\t       ,b.pos_cd_hint  \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";
			if (posCd != null) {
				this.sql += "  \t\tAND h.pos_cd = ? ";
			}
			this.sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast( ? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast( ? as Date) ";
			if (this.filterSql != null){
				this.sql += this.filterSql.getSql();
			}	
			// The ordering is required, because processResult treats any change of POS or invoice
			// as the end of a group. Unsorted rows would split one invoice into several calls, and
			// every call after the first would find no header.
			this.sql += " order by h.pos_cd , h.sales_inv_id  , p.sales_inv_position_id ";
		}

		@Override
		public String getSql() {
			return this.sql;
		}

		@Override
		public void processResult(ResultSet r) throws SQLException {
			SIP sip = new SIP();
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int type =  r.getInt(pos++);
			Integer sipNo = r.getInt(pos++);			
			sip.gross = type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++);
			sip.stockable =  r.getInt(pos++);
			// The amount is negated like the gross for type 2 invoices.
			sip.amount = type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++);
			// Checked with getObject, because getInt would turn a missing employee into 0.
			if (r.getObject(pos) != null){
				sip.consultingEmployeeNo = new Integer(r.getInt(pos));
			}
			pos++;
			sip.itemCd = r.getString(pos++) ;			
			if (r.getObject(pos) != null){
				sip.consultingProfessionNo = new Integer(r.getInt(pos));
			}
			pos++;
			// On the first row, the first group is started.
			if (currentPosCd == null){
				sips = new TreeMap<Integer, SIP>();
			}
			// rows are ordered by invoice, so a new invoice hands the collected positions of the previous one over
			if ((currentPosCd!=  null && !posCd.equals(currentPosCd)) || (currentSiNo != null && siNo.intValue() != currentSiNo.intValue()) ){
				// The previous group goes out before the current row is added, so processSi always
				// sees complete invoices.
				m.processSi(currentPosCd, currentSiNo, sips);
				
				sips = new TreeMap<Integer, SIP>();
				sips.put(sipNo , sip);				
			} else {
				sips.put(sipNo , sip);
			}
			currentPosCd = posCd;
			currentSiNo = siNo;
		}
		
		@Override
		public void process() {
			// Skipped when no rows came back, since sips is then still null.
			if (sips != null && sips.size() > 0)	{
				m.processSi(currentPosCd, currentSiNo, sips);
			}
		}

		@Override
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}

			ps.setInt(qp++, tenantNo);
			if (posCd != null) {
				ps.setString(qp++, posCd);
			}

			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}
		}
	}

	/**
	 * Attaches operating employees to invoice positions by joining work records on the delivery
	 * note and position number. It only runs in operating mode, and it runs before SIPQuery, whose
	 * processSi copies these lists.
	 */
	private class OPEQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public OPEQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm,  Integer tenantNo,  Integer companyNo, FilterSqlObject filterSql) {
			super();
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			this.sql += "h.pos_cd posCd, h.sales_inv_id salesInvId , p.sales_inv_position_id salesInvPositionId, wr.operating_employee_no EMPLOYEENO,  wr.operating_profession_no  ";
			this.sql += "\tfrom sales_inv_positions p\r\n";
			this.sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			// A position with several work records produces one row for each, and each row becomes
			// one more share in handleSip.
			this.sql += " \tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and p.sales_inv_position_id = wr.sales_dln_position_id ";
			if (userLoginNm != null){
				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no  \r\n";
				this.sql += "\t       ,b.pos_cd_hint  \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";
			if (posCd != null) {
				this.sql += "  \t\tAND h.pos_cd = ? ";
			}
			this.sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			if (this.filterSql != null){
				this.sql += this.filterSql.getSql();
			}		
		}

		@Override
		public String getSql() {
			return this.sql;
		}

		@Override
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			Integer sipNo = r.getInt(pos++);
			Integer emplNo = r.getInt(pos++);			
			// A missing profession reads as 0 through getInt.
			Integer profNo = r.getInt(pos++);			
			
			m.addOPE(posCd, siNo, sipNo , emplNo, profNo);
		}

		@Override
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}

			ps.setInt(qp++, tenantNo);
			if (posCd != null) {
				ps.setString(qp++, posCd);
			}

			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}
		}

		@Override
		public void process() {

		}

	}
	
	/**
	 * Loads item-to-category and report-group mappings per company and department for the tenant,
	 * so positions can be booked under category and group instead of the bare item code.
	 */
	private class ItemCategoryMapQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public ItemCategoryMapQuery(ReportModel m, String posCd, String userLoginNm,  Integer tenantNo,  Integer companyNo, FilterSqlObject filterSql) {
			super();
			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\tSELECT irgm.company_no, irgm.department_no ,irgm.item_report_category_cd,irgm.item_report_group_cd,  irgm.item_cd ";
			this.sql +=	"\tFROM item_report_group_members\tirgm\t";
			if (userLoginNm != null){
				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				// The user filter joins on company and department only, since this join does not
				// use the business unit.
				this.sql += "\t   on buFilter.tenant_no=irgm.tenant_no and buFilter.company_no=irgm.company_no and buFilter.department_no=irgm.department_no  \r\n";
			}
			this.sql += "\twhere ";
			this.sql += " \t\tirgm.tenant_no = ? ";

		}

		@Override
		public String getSql() {
			return this.sql;
		}

		@Override
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer compNo = r.getInt(pos++);
			Integer depNo = r.getInt(pos++);
			String catCd = r.getString(pos++);
			String catRepCd = r.getString(pos++);
			String itemCd = r.getString(pos++);
			
			m.addItemCategoryReportGroupMap(compNo, depNo, catCd, catRepCd, itemCd) ;
		}

		/**
		 * Binds the user-filter placeholders and the tenant, matching the SQL built above.
		 */
		@Override
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}

			ps.setInt(qp++, tenantNo);
		}

		@Override
		public void process() {


		}

	}
	
	/**
	 * Maps each business unit's POS code hint to its company, department and number. It must run
	 * before ItemCategoryMapQuery and SIPQuery.
	 */
	private class PosBuMapQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public PosBuMapQuery(ReportModel m, String posCd, String userLoginNm,  Integer tenantNo,  Integer companyNo, FilterSqlObject filterSql) {
			super();
			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\tSELECT h.company_no, h.department_no , h.businessunit_no, h.businessunit_nm, h.pos_cd_hint ";
			this.sql +=	"\tFROM businessunits\th\t";
			if (userLoginNm != null){
				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t    \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";
			if (this.filterSql != null){
				this.sql += this.filterSql.getSql();
			}		
		}

		@Override
		public String getSql() {
			return this.sql;
		}

		@Override
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer compNo = r.getInt(pos++);
			Integer depNo = r.getInt(pos++);
			Integer buNo = r.getInt(pos++);
			String buNm = r.getString(pos++);
			String buPosCd = r.getString(pos++);
			// Business units without a POS hint cannot be found by POS code, so they are skipped.
			if (buPosCd != null){
				m.addPosBuMap(compNo, depNo, buNo, buNm, buPosCd) ;
			}
		}

		@Override
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}

			ps.setInt(qp++, tenantNo);
			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}
		}

		@Override
		public void process() {

		}
	}
	
	/**
	 * Adds per-invoice discounts from the selected payment rows to the invoice headers, before
	 * positions are processed.
	 */
	private class DiscountQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private FilterSqlObject filterSql;
		private Integer companyNo;

		public DiscountQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm,  Integer tenantNo,  Integer companyNo, FilterSqlObject filterSql) {
			super();
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			this.sql += "p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment,p.payment_type ,p.sales_credit_points   ";
			this.sql += "\tfrom pos_payments p\r\n";
			this.sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			if (userLoginNm != null){
				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no  \r\n";
				this.sql += "\t       ,b.pos_cd_hint  \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";
			if (this.posCd != null) {
				this.sql += "\t\tAND h.pos_cd = ? ";
			}
			this.sql += "\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			this.sql += " \t\tAND p.payment_type in ( 6,12,10) ";
			if (this.filterSql != null){
				this.sql += this.filterSql.getSql();
			}
		}

		@Override
		public String getSql() {
			return this.sql;
		}

		@Override
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int direction = r.getInt(pos++);
			// Incoming payments count as a negative discount and all others as positive. In
			// processSi a negative discount raises toDistribute above siGross.
			double discount = direction == PosPayment.IN ? -r.getDouble(pos++) : r.getDouble(pos++);
			int type = r.getInt(pos++);
			int creditPoints = r.getInt(pos++);
			
			// An incoming sales credit voucher only counts when it carries credit points; every
			// other selected payment row always counts.
			if (type == PosPayment.SALESCREDITVOUCHER && direction == PosPayment.IN) {
				if (creditPoints != 0) {
					m.addSIDiscount(posCd, siNo , discount);
				}
			} else {
				m.addSIDiscount(posCd, siNo , discount);
			}
		}

		@Override
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}

			ps.setInt(qp++, tenantNo);
			if (posCd != null) {
				ps.setString(qp++, posCd);
			}

			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}
		}

		@Override
		public void process() {

		}

	}

	/**
	 * Counts the tenant's business units flagged to reduce revenue by discount. The count is a
	 * single row, and any value above zero enables reduceRevByDiscount for the whole model, not
	 * per unit.
	 */
	private class DiscountHandlingQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public DiscountHandlingQuery(ReportModel m, String posCd, String userLoginNm,  Integer tenantNo,  Integer companyNo, FilterSqlObject filterSql) {
			super();
			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\tSELECT count(*)  ";
			this.sql +=	"\tFROM businessunit_properties\th\t";
			if (userLoginNm != null){
				this.sql += "\tjoin (SELECT b.tenant_no \r\n";
				this.sql += "\t        ,b.company_no \r\n";
				this.sql += "\t        ,b.department_no \r\n";
				this.sql += "\t        ,b.businessunit_no \r\n";
				this.sql += "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql += "\t        join businessunits b  \r\n";
				this.sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql += "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql += "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql += "\t                                         FROM user_group_members \r\n";
				this.sql += "\t                                          WHERE tenant_no =? \r\n";
				this.sql += "\t                                          AND login_nm = ? ) \r\n";
				this.sql += "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql += "\t    \t\t    ,b.company_no \r\n";
				this.sql += "\t    \t\t\t,b.department_no \r\n";
				this.sql += "\t    \t\t\t,b.businessunit_no \r\n";
				this.sql += "\t   ) buFilter   \r\n";
				this.sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
			}
			this.sql += "\twhere ";
			this.sql += " \t\th.tenant_no = ? ";
			// Only the literal property value '1' counts as enabled.
			this.sql += " \tAND\th.property = 'REDUCE_REV_BY_DISCOUNT' ";
			this.sql += " \tAND\th.property_value = '1' ";
			if (this.filterSql != null){
				this.sql += this.filterSql.getSql();
			}		
		}

		@Override
		public String getSql() {
			return this.sql;
		}

		@Override
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			int cnt = r.getInt(pos++);
			if (cnt > 0){
				m.reduceRevByDiscount = true;
			} else {
				m.reduceRevByDiscount = false;
			}
		}

		@Override
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (userLoginNm != null) {
				ps.setInt(qp++, tenantNo);
				ps.setObject(qp++, companyNo);
				ps.setInt(qp++, tenantNo);
				ps.setString(qp++, userLoginNm);
			}

			ps.setInt(qp++, tenantNo);
			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}

		}

		@Override
		public void process() {

		}

	}

	/**
	 * Reads every employee of the tenant without a user or date filter; addEmployee ignores those
	 * not already booked.
	 */
	private class EmployeeQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Integer tenantNo;

		public EmployeeQuery(ReportModel m, Integer tenantNo) {
			super();
			this.m = m;
			this.tenantNo = tenantNo;

			this.sql = "";
			this.sql += "\t\tSELECT company_no,\temployee_no, employee_nm ";
			this.sql += "\t\tFROM  \r\n";
			this.sql += "\t\t\t\temployees e \r\n";
			this.sql += "\t\tWHERE   e.tenant_no=? \r\n";
		}

		@Override
		public String getSql() {
			return this.sql;
		}

		@Override
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer companyNo = r.getInt(pos++);
			Integer employeeNo = r.getInt(pos++);
			String employeeNm = r.getString(pos++);
			m.addEmployee(companyNo, employeeNo, employeeNm );

		}

		@Override
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			ps.setInt(qp++, tenantNo);
		}

		@Override
		public void process() {

		}

	}
	
	/**
	 * Reads, per POS and employee, the highest work factor and planned weekly hours among
	 * contracts that overlap the report range.
	 */
	private class EmployeeWorkfactorQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Date fromDt;
		private Date toDt;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private FilterSqlObject filterSql;
		private Integer companyNo;
		private String employeeMode;

		public EmployeeWorkfactorQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm,  Integer tenantNo,  Integer companyNo, String employeeMode, FilterSqlObject filterSql) {
			super();
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;
			this.employeeMode = employeeMode;

			this.sql = "";
			this.sql += "\t\tSELECT\t b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf, max(planed_week_working_hours) planed_week_working_hours  \r\n";
			this.sql += "\t\tFROM  \r\n";
			this.sql += "\t\t\t\temployees e \r\n";
			this.sql += "\t\tJOIN\temployee_contracts ec \r\n";
			this.sql += "\t\t\ton\te.tenant_no  = ec.tenant_no \r\n";
			this.sql += "\t\t\tAND e.company_no = ec.company_no \r\n";
			this.sql += "\t\t\tAND e.employee_no = ec.employee_no \r\n";
			this.sql += "\t\tJOIN\tbusinessunits b \r\n";
			this.sql += "\t\ton\t\tb.tenant_no = ec.tenant_no \r\n";
			this.sql += "\t\t\tAND b.company_no = ec.company_no \r\n";
			this.sql += "\t\t\tAND b.department_no = ec.department_no \r\n";
			this.sql += "\t\t\tAND b.businessunit_no = ec.businessunit_no \r\n";
			this.sql += "\t\tWHERE  cast(ec.valid_from as DATE ) <= cast (? as DATE) \r\n";
			// A contract without an end date counts as running until the current time.
			this.sql += "\t\tAND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast (? as DATE) \r\n";
			this.sql += "\t\tAND   e.tenant_no=? \r\n";
			this.sql += "\t\tGROUP BY e.tenant_no , e.company_no,b.pos_cd_hint, e.employee_no \r\n";
		}

		@Override
		public String getSql() {
			return this.sql;
		}

		@Override
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer employeeNo = r.getInt(pos++);
			double workingFactor = 1.0;
			Double planedWorkingHours = null;
			// A null work factor keeps 1.0, and null planned hours stay null.
			if ( r.getObject(pos) != null){
				workingFactor =  r.getDouble(pos);				
			}
			pos++;
			if ( r.getObject(pos) != null){
				planedWorkingHours =  r.getDouble(pos);				
			}
			pos++;
			m.addEmployeeWorkfactor(posCd ,  employeeNo , workingFactor ,  planedWorkingHours);
		}

		@Override
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			// The range end is bound first, against valid_from, and the start second, against
			// valid_to. A contract therefore qualifies when it starts by the last day and ends on
			// or after the first day.
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setInt(qp++, tenantNo);
		}

		@Override
		public void process() {

		}

	}

	
	/**
	 * Runs the report with fixed parameters and prints the serialised size of the resulting model.
	 * Serialisation works because ReportModel, its nested types and the outer instance they
	 * reference all implement Serializable.
	 */
	public void call() {
		String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		String url = "jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet_support";
		String user = "sa";
		String pwd = "<password>";
		Connection connection = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String employeeMode = "operatingEmployee";
		String userLoginNm = null;
		userLoginNm = null;
		String posCd = null;
		Integer tenantNo = new Integer(2010);
		Date fromDt = null;
		Date toDt = null;
		try {
			fromDt = sdf.parse("2015-08-01");
			toDt = sdf.parse("2020-12-31");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Integer companyNo = null;
		FilterSqlObject filterSql = null;
		try {
			connection = getConnection(driver, url, user, pwd);
			ReportModel m = createModel(connection, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode, filterSql, null, null);

			ByteArrayOutputStream bout = new ByteArrayOutputStream() ;
			ObjectOutputStream oout = new ObjectOutputStream(bout) ;
			oout.writeObject(m) ;			
			oout.flush();
			bout.flush();
			System.err.println(bout.toByteArray().length);
		} catch (Exception e){
			e.printStackTrace();
			return ;
		} finally {
			// The connection is closed on every path, including the early return after an
			// exception.
			closeConnection(connection);
		}
		
	}

	/**
	 * Runs the queries in the order the model depends on and returns the model; every query gets
	 * the same model through its constructor.
	 */
	public ReportModel createModel(Connection connection, String posCd, Date fromDt, Date toDt, String userLoginNm, Integer tenantNo, Integer companyNo,
			String employeeMode, FilterSqlObject filterSql, Integer employeeNo, Integer profNo) {
		ReportModel m = new ReportModel();
		m.setEmployeeMode(employeeMode);
		m.employeeNo = employeeNo ;
		m.professionNo = profNo;
		
		System.err.println("DiscountHandlingQuery");
		// Read first, so the discount flag is set before processSi uses it.
		super.readTable(connection, (new DiscountHandlingQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql)));
		System.err.println("BuQuery");
		// Business units and then item mappings must be present before positions are booked, since
		// getLaBioItemGroup reads both.
		super.readTable(connection, (new PosBuMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql)));
		System.err.println("CategoryReportGroupQuery");
		super.readTable(connection, (new ItemCategoryMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql)));
		System.err.println("SIQuery");
		// Headers must exist before discounts, work records and positions look them up.
		super.readTable(connection, (new SIQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql)));
		System.err.println("DiscountQuery");
		super.readTable(connection, (new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql)));
		// Work records are only needed when shares are split among operating employees.
		if ("operatingEmployee".equals(employeeMode)){
			System.err.println("OPEQuery");
			super.readTable(connection, (new OPEQuery(m, posCd, fromDt, toDt,	userLoginNm, tenantNo, companyNo, filterSql)));
		}

		System.err.println("SIPQuery");
		// Positions are booked last among the invoice queries, because processSi needs discounts
		// and operating employees in place and removes each header afterwards.
		super.readTable(connection, (new SIPQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql)));
		// With a null mode handleSip books nothing to employees, so the employee details are
		// skipped.
		if (employeeMode != null){
			System.err.println("Employee");
			super.readTable(connection, (new EmployeeQuery(m, tenantNo)));
			System.err.println("EmployeeWorkfactor");
			super.readTable(connection, (new EmployeeWorkfactorQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode, filterSql)));
		}
		
		// Every empsPerDay key also has a bus entry, because addEMPl creates one, so iterating
		// over bus reaches all per-day employees.
		for (String posCdKey : m.bus.keySet()) {
			Saloon s = m.bus.get(posCdKey) ;
			if (m.empsPerDay.get(posCdKey) != null){
				for (Date ts : m.empsPerDay.get(posCdKey).keySet()) {
					for (Integer empKey : m.empsPerDay.get(posCdKey).get(ts).keySet()) {
						Employee e = m.empsPerDay.get(posCdKey).get(ts).get(empKey);
						// combineFigures runs once per object after all rows are added; the copies
						// in emps are not combined, since they receive no figures.
						e.figures.combineFigures(1.0);
					}
				}				
			}
			s.figures.combineFigures(1.0);
		}
		
		
		return m;
	}

	/**
	 * Entry point that only runs call() on a new report instance.
	 */
	public static void main(String[] args) {
		RevenuePerDayAndEmployeeReport mr = new RevenuePerDayAndEmployeeReport();
		mr.call();
	}

}

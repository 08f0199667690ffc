/*
 * Builds an in-memory sales report from point-of-sale invoices, split by business unit, by
 * employee and optionally by time range, and can filter by employee number and profession.
 * createModel runs a fixed series of SQL reads through the inherited readTable. Each IQuery builds
 * its SQL, binds parameters in placeholder order and passes every row to one ReportModel method.
 * Lookup data and invoice headers, discounts and operating-employee rows must be loaded before the
 * ordered position rows. Those positions are distributed per invoice into SalesInvFigures
 * accumulators, which are then finalised with combineFigures.
 */
package de.mibetix.reportsnew.model;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.ReportBase;
import de.mibetix.reportsnew.cus.SalesInvFigures;
import de.mibetix.reportsnew.reports.FrequenceTimeRanges;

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
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.TreeSet;

import net.taldatec.util.DateUtils;

/**
 * The outer report holds four running totals that the inner ReportModel writes to directly, so all
 * models created by one report instance add into the same totals.
 */
public class SalesInvEmployeeProfessionReport  extends ReportBase implements Serializable {
		
	/**
	 * Sum of invoice header gross values, increased in ReportModel.addSI; credit invoices (type 2)
	 * count negatively.
	 */
	double gross ;
	/**
	 * Sum of the position gross values that were handed to employees, or to nobody in an
	 * unrecognised employee mode, after any discount factor was applied.
	 */
	double grossp ;
	/**
	 * Sum of raw position gross values seen in processSi, before any discount factor.
	 */
	double sipGross;
	/**
	 * Sum of all discount payments that addSIDiscount assigned to invoices.
	 */
	double gdiscount ;	

	/**
	 * Totals for one point-of-sale code. addPosBuMap fills in the business-unit identity, and each
	 * revenue share booked for that code is added through addValues.
	 */
	public class Saloon implements Serializable{
		String posCd;
		String buName;
		Integer companyNo;
		Integer departmentNo;
		Integer businessunitNo;
		int countEmployees;
		int countEmplyoeesWF;

		SalesInvFigures k = new SalesInvFigures();
		  /**
		   * Adds one row to k, with the invoice timestamp reduced to its day by
		   * DateUtils.stripTime and a constant 1d passed as the ninth argument.
		   */
		  private void addValues ( Integer siNo, Date ts, int sityype, int cusgroupno, int stockable, String laBioItemCd, double amount, double empPart) {
				k.addRowData(sityype,stockable , cusgroupno,empPart ,siNo, amount, DateUtils.stripTime( ts), 1d, laBioItemCd );
		  }
			public String getPosCd() {
				return posCd;
			}
			public String getBuName() {
				return buName;
			}
			public Integer getCompanyNo() {
				return companyNo;
			}
			public Integer getDepartmentNo() {
				return departmentNo;
			}

			public Integer getBusinessunitNo() {
				return businessunitNo;
			}
			public int getCountEmployees() {
				return countEmployees;
			}

			public int getCountEmplyoeesWF() {
				return countEmplyoeesWF;
			}
			public SalesInvFigures getK() {
				return k;
			}
	}
	/**
	 * Per company: departments for the item category lookup, and the set of point-of-sale codes
	 * that addEmployee walks when it names employees.
	 */
	class Company implements Serializable {
		TreeMap<Integer, Department> departments;
		TreeSet<String> posCds;
	}
	/**
	 * Maps an item code to its category and report group for one department, filled by
	 * addItemCategoryReportGroupMap.
	 */
	class Department implements Serializable {
		HashMap<String, CategoryReportGroup> itemCategoryReportGroupMap;
	}
	
	/**
	 * One time-range bucket: its own business-unit totals in data and its own per-POS,
	 * per-employee figures, filled by addSaloon and addEMPl.
	 */
	public class Frequences implements Serializable{
		FrequenceTimeRanges freqTimeRange;
		Saloon data;
		TreeMap< String, TreeMap< Integer, Employee   > > emps = new TreeMap<>();
		/**
		 * Each bucket starts with an empty Saloon, so its totals cover every POS code together and
		 * not one business unit.
		 */
		Frequences(FrequenceTimeRanges freqTimeRange){
			this.freqTimeRange  = freqTimeRange;
			this.data = new Saloon();

		}
		public FrequenceTimeRanges getFreqTimeRange() {
			return freqTimeRange;
		}
		public Saloon getData() {
			return data;
		}
		public TreeMap< String, TreeMap< Integer, Employee   > > getEmps() {
			return emps;
		}

	}
	
	/**
	 * Per-employee figures for one POS code, plus name, work factor and planned hours. These are
	 * set after the revenue pass and only for employees that already have figures.
	 */
	public class Employee implements Serializable {
		Integer no;
		String name;
	
		/**
		 * Stays 0 until EmployeeQuery sets it to 1. EmployeeWorkfactorQuery, which runs
		 * afterwards, may then overwrite it with the contract value.
		 */
		double workfactor;
		Double planedWorkingHours;
		SalesInvFigures k = new SalesInvFigures();
		
		private void addValues ( Integer siNo, Date ts, int sityype, int cusgroupno,int stockable, String laBioItemCd, double amount, double empPart) {
			k.addRowData(sityype,stockable , cusgroupno,empPart ,siNo, amount, DateUtils.stripTime( ts), 1d, laBioItemCd );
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
		public SalesInvFigures getK() {
			return k;
		}
	}



	/**
	 * Invoice header as read by SIQuery, with the discount total that DiscountQuery adds and the
	 * placeholder positions that OPEQuery creates.
	 */
	class SI  implements Serializable{
		Date ts;
		double gross;
		int cusgroupno;
		double discount;
		/**
		 * Defaults to 1 and is always overwritten by SIQuery with the coalesced sales_inv_type.
		 */
		int sityype=1;
		/**
		 * Position number to placeholder SIP. These entries only carry the operating employee
		 * lists until processSi copies them onto the real positions.
		 */
		TreeMap<Integer, SIP  > sips = new TreeMap<>(); 
		
		public void addSIP ( Integer posNo, SIP   sip ) {
			sips.put(posNo, sip);
		}
		
	}
	/**
	 * One invoice position. Amounts come from SIPQuery, while the operating employee lists come
	 * from the OPEQuery placeholders.
	 */
	class SIP  implements Serializable{
		
		double gross;
		Integer consultingEmployeeNo;
		Integer consultingProfessionNo;
		int stockable=0;
		String itemCd;
		double amount;
		/**
		 * Operating employees in the order their work records arrived. handleSip splits the
		 * position across this list by index, and the last index receives the rounding remainder.
		 */
		ArrayList< Integer > operatingEmployeeNo;
		/**
		 * Stays null unless at least one work record on this position carried the profession
		 * number the report is filtered by.
		 */
		ArrayList< Integer > professionMatchOperatingEmployeeNo = null;
		
	}
	/**
	 * Category and report group codes that are joined with the invoice number to form the item key
	 * passed to the figures.
	 */
	class CategoryReportGroup implements Serializable {
		String categoryCd;
		String reportGroupCd;
	}

	/**
	 * Central model. It holds the report filters, the lookup maps and all accumulated figures, and
	 * all the query classes write into it.
	 */
	public	class ReportModel implements Serializable
	{
		
		Date from;
		Date to;
		String employeeMode;
		String reportView;
		Integer professionNo;
		Integer employeeNo;
		/**
		 * Set by DiscountHandlingQuery before any positions are processed. When true, processSi
		 * scales every position down by the invoice's discount share.
		 */
		boolean reduceRevByDiscount = false;
		
		/**
		 * POS code to invoice number to header. Entries are removed once processSi has distributed
		 * them, so after the run it holds only invoices that had no positions.
		 */
		TreeMap<String, TreeMap< Integer,	SI>> sis = new TreeMap<>();
		
		TreeMap< String, TreeMap< Integer,	Employee   > > emps = new TreeMap<>();
		TreeMap< String, Saloon   > bus = new TreeMap<>();
		TreeMap< Integer,	Company > companies= new TreeMap<>();
		/**
		 * Time-range start to bucket. Because it is a TreeMap, addSaloon and addEMPl can walk the
		 * starts in descending order to find the range for a timestamp.
		 */
		TreeMap< Date,   Frequences > frequenzDaten = new TreeMap<>();
	
		/**
		 * Creates one bucket per named range, keyed by its start. If two ranges share a start, the
		 * later one replaces the earlier. A null map leaves frequenzDaten empty.
		 */
		public void addAvailableFrequences(LinkedHashMap<String, FrequenceTimeRanges> timeRanges) {
			if ( timeRanges != null) {
				for ( String timeRangeNm: timeRanges.keySet() ) {
					Frequences freq = new Frequences( timeRanges.get(timeRangeNm));
					frequenzDaten.put(timeRanges.get(timeRangeNm).getFromDt(), freq );
				}
			}
		}
		/**
		 * Registers a header under its POS code and invoice number, creating the inner map on
		 * first use. A repeated invoice number replaces the earlier header.
		 */
		public void addSI(String posCd, Integer siNo, SI si) {
			TreeMap<Integer, SI> sisal = sis.get(posCd);
			if ( sisal == null ) {
				sisal =  new TreeMap<Integer, SalesInvEmployeeProfessionReport.SI>();
				sis.put(posCd, sisal);
			}
			sisal.put(siNo, si	);
			gross += si.gross;
		}
		/**
		 * Counts addOPE calls; it is only ever incremented.
		 */
		int cnt=0;
		/**
		 * Records one work-record row. The invoice must already have been loaded by SIQuery, and a
		 * placeholder position is created the first time its number is seen.
		 */
		public void addOPE(String posCd, Integer siNo, Integer posNo, Integer emplNo,  Integer professionNo) {
			TreeMap<Integer, SI> sisal = sis.get(posCd);
			SI si = sisal.get(siNo);
			SIP sip = si.sips.get(posNo);
			if ( sip == null) {
				sip = new SIP();
				si.sips.put(posNo, sip);
			}
			if ( sip.operatingEmployeeNo ==null ) {
				sip.operatingEmployeeNo =  new ArrayList<>();
			}
			if (emplNo == null) {
				System.err.println ("emplNo is NULL ##########################################");
			}

			sip.operatingEmployeeNo.add(emplNo);

			
			// An employee whose work record carries the filtered profession is remembered
			// separately, so handleSip can later credit only those employees.
			if (  this.professionNo != null && this.professionNo.equals(professionNo) ) {
				if ( sip.professionMatchOperatingEmployeeNo ==null ) {
					sip.professionMatchOperatingEmployeeNo =  new ArrayList<>();
				}

				sip.professionMatchOperatingEmployeeNo.add(emplNo);
			}
			cnt++;
		}
		
		/**
		 * Several qualifying payments on one invoice add up. The invoice must already exist in
		 * sis.
		 */
		public void addSIDiscount(String posCd, Integer siNo, double discount) {
			TreeMap<Integer, SI> sisal = sis.get(posCd);
			SI si = sisal.get(siNo);
			si.discount+= discount;
			gdiscount+= discount;
		}

		/**
		 * Distributes one invoice's positions, once SIPQuery has collected them all. It sums their
		 * gross, derives a discount factor and hands each position to handleSip.
		 */
		public void processSi(String posCd, Integer siNo, TreeMap<Integer, SIP> sips) {
			TreeMap<Integer, SI> sisal = sis.get(posCd);
			SI si = sisal.get(siNo);
			
			
			double siGross=0;
			for ( Integer sipKey:sips.keySet()) {
				SIP sip = sips.get(sipKey);
				siGross += sip.gross;
				sipGross+= sip.gross;
			}
			// Example: positions totalling 100.00 with a discount of 10.00 give toDistribute
			// 90.00.
			double toDistribute =siGross   - si.discount; 
			double factor =1d;
			// The factor changes only if the invoice has a discount, the reduce-revenue flag is
			// set and the gross is not zero. For 90/100 the factor is 0.9, so a 40.00 position
			// books 36.00.
			if (  ( si.discount <0d ||  si.discount >0d)   &&   this.reduceRevByDiscount && siGross != 0 ){
				factor = toDistribute/siGross;
			}
			// Before each position is handled, the operating employee lists gathered by addOPE for
			// the same position number are moved over from the placeholders.
			for ( Integer sipKey:sips.keySet()) {
				SIP sip = sips.get(sipKey);
				SIP sipO = si.sips.get(sipKey);
				if ( sipO != null) {
					sip.operatingEmployeeNo = sipO.operatingEmployeeNo;
					sip.professionMatchOperatingEmployeeNo = sipO.professionMatchOperatingEmployeeNo;
				}
				handleSip(posCd,siNo,si ,factor, sip, employeeMode);
			};
			// Removing the header means each invoice is distributed only once and leaves sis
			// afterwards.
			sisal.remove(siNo);
		}

		/**
		 * Books one position according to the employee mode. In operatingEmployee mode it is split
		 * across the operating employees. In consultingEmployee mode it goes to the consulting
		 * employee. In any other non-null mode it only adds to grossp. With no mode it goes to the
		 * business unit alone.
		 */
		private void handleSip( String posCd, Integer siNo ,SI si,double factor ,SIP sip, String employeMode) {
			  
				// cntEmpl is only read in operatingEmployee mode. A position without work records
				// then gets 0, and nothing is booked for it.
				int cntEmpl =1;
				if( "operatingEmployee".equals(employeMode) ) {
					cntEmpl = 0;
					if ( sip.operatingEmployeeNo != null) {
						cntEmpl = sip.operatingEmployeeNo.size();
					}
				}
				
				// Example: invoice 17 with an item mapped to category A and group B gives
				// "17;A;B". An unmapped item gives "17;" followed by the item code.
				String laBioItemCd = siNo + ";"+getLaBioItemGroup(posCd, sip.itemCd);
				double toDistributeOpPos = sip.gross *factor ;
				// With a null employee mode the position is booked only to the business unit and
				// the time buckets, and grossp is not changed.
				if ( employeMode != null){
					if( "operatingEmployee".equals(employeMode) ) {
						if ( cntEmpl > 0) {
							// Each share is rounded half-up to two decimals. Example: 10.00 over
							// three employees gives 3.33 each for the first two.
							double part  =  toDistributeOpPos /(Integer.valueOf(cntEmpl).doubleValue());
							BigDecimal b = new BigDecimal(part);
							b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
							part = b.doubleValue();

							// The quantity is also split evenly and rounded, but every employee
							// gets the same rounded quantity with no remainder adjustment.
							double amount =  sip.amount / cntEmpl ;
							b = new BigDecimal(amount);
							b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
							amount = b.doubleValue();
							// This loop covers all employees except the last, who is handled below
							// so the rounded shares add up exactly to the position value.
							for ( int i=0; i<cntEmpl-1	;i++) {

								double empPart = part;
								// With a profession filter, only employees recorded with that
								// profession on this position are credited. With an employee
								// filter, only that employee is credited.
								if ( (professionNo == null || (  sip.professionMatchOperatingEmployeeNo != null  && sip.professionMatchOperatingEmployeeNo.contains( sip.operatingEmployeeNo.get(i)))   )
										&& ( employeeNo == null ||   employeeNo.equals(sip.operatingEmployeeNo.get(i))  ) ) {
									addEMPl(posCd,siNo, si.ts , sip.operatingEmployeeNo.get(i), si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, amount, empPart);
								}
								
								// The share is subtracted even when the employee was filtered out,
								// so the last employee's remainder is the same with or without
								// filters. In the example the last employee gets 10.00 − 6.66 =
								// 3.34.
								toDistributeOpPos -= empPart;
							}

							double empPart = toDistributeOpPos;// the last employee gets the rounding remainder
							// The last employee passes through the same profession and employee
							// filters as the others.
							if ( ( professionNo == null || (  sip.professionMatchOperatingEmployeeNo != null  && sip.professionMatchOperatingEmployeeNo.contains( sip.operatingEmployeeNo.get(cntEmpl-1)))  ) 
									&& ( employeeNo == null ||   employeeNo.equals(sip.operatingEmployeeNo.get(cntEmpl-1))  ) ) {
								addEMPl(posCd,siNo, si.ts , sip.operatingEmployeeNo.get(cntEmpl-1), si.sityype, si.cusgroupno,sip.stockable, laBioItemCd,amount, empPart);
							}
						}
					} else if ("consultingEmployee".equals(employeMode) && sip.consultingEmployeeNo != null) {
						// In consulting mode the whole discounted position goes to the position's
						// single consulting employee. The profession filter is compared with the
						// profession stored on the position itself. Positions without a consulting
						// employee are skipped.
						if ( (professionNo == null ||  professionNo.equals(sip.consultingProfessionNo) ) && ( employeeNo == null ||   employeeNo.equals(sip.consultingEmployeeNo))  )	{
							addEMPl(posCd,siNo, si.ts , sip.consultingEmployeeNo, si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, sip.amount, toDistributeOpPos);	
						}

					} else {
						// For an unrecognised non-null mode nobody is credited, but the value
						// still counts in grossp.
						grossp += toDistributeOpPos;
					}
				} else {
					//unterteilung nach BU, auf allen Sis
					addSaloon(posCd,siNo, si.ts, si.sityype,  si.cusgroupno,sip.stockable, laBioItemCd, sip.amount, toDistributeOpPos);	
				}

		}

		/**
		 * Resolves an item to "category;reportGroup" through POS code, then company, then
		 * department, then item map. It falls back to the bare item code whenever any step of the
		 * chain is missing.
		 */
		private String getLaBioItemGroup(String posCd, String itemCd)
		{
			if ( bus != null) {
				Saloon bu = bus.get(posCd);
				if ( bu != null) {
					if ( companies != null && bu.companyNo != null) {
						Company comp = companies.get(bu.companyNo);
						if ( comp != null && comp.departments != null) {
							Department dep = comp.departments.get(bu.departmentNo);
							if ( dep != null && dep.itemCategoryReportGroupMap != null)  {
								CategoryReportGroup catRepG = dep.itemCategoryReportGroupMap.get(itemCd);
								if ( catRepG != null) {
									return catRepG.categoryCd+";"+catRepG.reportGroupCd;
								}		
							}		
						}		
					}

				}else {
					System.err.println("no bu for posCd "+posCd);
				}
			}else {
				System.err.println("no bus data ");
			}
			// Reached both when the item has no mapping and when the POS code has no business
			// unit; the latter also prints a message.
			return itemCd;
		   
		}

		/**
		 * Books a share to the POS code's business unit, creating it if absent, and to the latest
		 * time bucket whose start is not after the invoice timestamp.
		 */
		private void addSaloon( String posCd, Integer siNo, Date ts,int sityype, int cusgroupno,int stockable, String laBioItemCd,  double amount, double empPart) {

			Saloon bu = bus.get(posCd);
			if ( bu == null) {
				bu = new Saloon();
				bus.put(posCd, bu);
			}
			bu.addValues(siNo, ts, sityype,cusgroupno,stockable, laBioItemCd,	  amount,  empPart);

			if(frequenzDaten != null) {
				// Walking the starts in descending order and stopping at the first one not after
				// ts picks the range containing ts. Example: with ranges starting 08:00 and 12:00,
				// a 13:00 sale lands in 12:00. A sale before every start lands in no bucket.
				for(Date freqBeginDt:frequenzDaten.descendingKeySet()) {
					if ( ! ts.before(freqBeginDt)) {
						Frequences frequData = frequenzDaten.get(freqBeginDt);
						frequData.data.addValues(siNo, ts, sityype,cusgroupno,stockable, laBioItemCd,	  amount,  empPart);
						break;
					}

				}
			}
		}
		/**
		 * Books a share to the employee at this POS code, then to the business unit, and then to
		 * the matching time bucket, both its totals and its own employee map. The bucket is chosen
		 * as in addSaloon.
		 */
		private void addEMPl( String posCd, Integer siNo, Date ts, Integer employeeNo,int sityype, int cusgroupno,int stockable, String laBioItemCd,  double amount, double empPart) {
			// A null employee number books nothing at all, not even to the business unit or to
			// grossp.
			if(  employeeNo != null) {
	//Emlopeedaten
					Employee emp;
					TreeMap<Integer, Employee> empList;

					empList = emps.get(posCd);
					if ( empList == null) {
						empList = new TreeMap<Integer, SalesInvEmployeeProfessionReport.Employee>();
						emps.put(posCd, empList);
					}
					emp = empList.get(employeeNo);
					if( emp == null) {
						emp = new Employee();
						empList.put(employeeNo, emp);
					}
					emp.addValues( siNo, ts,  sityype, cusgroupno,stockable,laBioItemCd, amount ,empPart);
	        // und Buaten
					Saloon bu = bus.get(posCd);
					if ( bu == null) {
						bu = new Saloon();
						bus.put(posCd, bu);
					}
					// The business unit gets the same share here as well, so in employee modes its
					// totals are the sum of the credited employee shares.
					bu.addValues(siNo, ts, sityype,cusgroupno,stockable, laBioItemCd,	  amount,  empPart);
					
					// The bucket keeps its own Employee objects, separate from those in emps, so
					// per-range figures do not mix with the whole-period figures.
					if(frequenzDaten != null) {
						for(Date freqBeginDt:frequenzDaten.descendingKeySet()) {
							if ( ! ts.before(freqBeginDt)) {
								Frequences frequData = frequenzDaten.get(freqBeginDt);
								frequData.data.addValues(siNo, ts, sityype,cusgroupno,stockable, laBioItemCd,	  amount,  empPart);
								TreeMap< Integer, Employee  > empListFreq = frequData.emps.get(posCd);
								if ( empListFreq == null ) {
									empListFreq  = new TreeMap<>();
									frequData.emps.put(posCd, empListFreq);
								}
								Employee empFreq = empListFreq.get(employeeNo);
								if( empFreq == null) {
									empFreq = new Employee();
									empListFreq.put(employeeNo, empFreq);
								}
								empFreq.addValues( siNo, ts,  sityype, cusgroupno,stockable,laBioItemCd, amount ,empPart);
								break;
							}
	
						}
					}
		        
					
				// grossp grows only for shares actually credited, so shares removed by filters are
				// missing from it.
				grossp += empPart;
			}
		}
		/**
		 * Gives the name and a default work factor of 1 to employees of this company who already
		 * have figures, at every POS code the company owns. Employees with no sales are not added.
		 */
		public void addEmployee(Integer compNo, Integer employeeNo, String emplNm) {
			if (companies != null) {
				Company comp = companies.get(compNo);
				if ( comp != null && comp.posCds != null) {
					for ( String posCd: comp.posCds) {
						TreeMap<Integer, Employee> empList;
						empList = emps.get(posCd);
						// With the employee filter set, only the filtered employee is named. Null
						// employee numbers are ignored.
						if(  employeeNo != null && (	this.employeeNo == null || employeeNo.equals(this.employeeNo)) ) {
							if ( empList != null) {
								Employee emp = empList.get(employeeNo);
								if ( emp != null) {
									emp.name = emplNm;
									emp.workfactor =1d;
								}
							}
						
						}
					}
				}
			}
		}
		/**
		 * Sets work factor and planned hours only for an employee that already has figures at this
		 * POS code. It runs after addEmployee, so its values win.
		 */
		public void addEmployeeWorkfactor( String posCd, Integer employeeNo, double workingFactor, Double planedWorkingHours) {

			TreeMap<Integer, Employee> empList;
			empList = emps.get(posCd);
			if(  employeeNo != null && (	this.employeeNo == null || employeeNo.equals(this.employeeNo) )) {
				if ( empList != null) {
					Employee emp = empList.get(employeeNo);
					if ( emp != null) {
						emp.workfactor = workingFactor;
						emp.planedWorkingHours =  planedWorkingHours;
					}
				}
			
			}
		}
		public void setEmployeeMode(String employeeMode) {
			this.employeeMode = employeeMode;
			
		}
		/**
		 * Builds company, then department, then item map lazily. A company created here has no
		 * posCds set; only addPosBuMap fills that set. A repeated item code replaces the earlier
		 * group.
		 */
		public void addItemCategoryReportGroupMap(Integer compNo,  Integer depNo, String catCd,String catRepCd, String itemCd) {
			Company com = companies.get(compNo);
			if( com == null) {
				com = new Company();
				companies.put(compNo, com);
			}
			if( com.departments ==null) {
				com.departments =  new TreeMap<Integer, Department>();
			}
			Department dep = com.departments.get(depNo);
			if ( dep ==	null) {
				dep =  new Department();
				com.departments.put(depNo, dep);
			}

			CategoryReportGroup catRepGroup = new CategoryReportGroup();
			catRepGroup.categoryCd = catCd;
			catRepGroup.reportGroupCd = catRepCd;
			if( dep.itemCategoryReportGroupMap == null) {
				dep.itemCategoryReportGroupMap = new HashMap<String, SalesInvEmployeeProfessionReport.CategoryReportGroup>();
			}
			dep.itemCategoryReportGroupMap.put( itemCd, catRepGroup);
			
		}
		/**
		 * Links a POS code to its company, department and business unit, and adds the code to the
		 * company's posCds set. The business-unit fields of an existing Saloon are overwritten.
		 */
		public void addPosBuMap( Integer compNo,	Integer depNo, Integer buNo,String buNm, String buPosCd) {
			Saloon bu = bus.get(buPosCd);
			if ( bu == null) {
				bu = new Saloon();
				bus.put(buPosCd, bu);
			}
			bu.buName = buNm;
			bu.companyNo =  compNo;
			bu.departmentNo = depNo;
			bu.businessunitNo = buNo;
			
			if ( companies == null) {
				companies = new TreeMap<Integer, SalesInvEmployeeProfessionReport.Company>();
			}
			Company comp = companies.get(compNo);
			if( comp == null) {
				comp = new Company();
				comp.posCds = new TreeSet<String>();
				companies.put(compNo, comp);
			}
			comp.posCds.add(buPosCd);
		}
		public TreeMap<String, TreeMap<Integer, Employee>> getEmps() {
			return emps;
		}
		public TreeMap<String, Saloon> getBus() {
			return bus;
		}
		public TreeMap<Integer, Company> getCompanies() {
			return companies;
		}
		public TreeMap<Date, Frequences> getFrequenzDaten() {
			return frequenzDaten;
		}
	}



	// SI-Daten
	// posCd, salesInvId, salesInvType, salesInvTs, totalGrossPrice, customerGroupNo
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

		/**
		 * Loads invoice headers in the date range into the model via addSI. All filters are
		 * optional: user business-unit access, POS code and extra filter SQL.
		 */
		public SIQuery(ReportModel m, String posCd, Date from, Date to,
				String userLoginNm, Integer tenantNo, Integer companyNo,
				FilterSqlObject filterSql) {

			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			// The select list must keep this column order, since processResult reads the columns
			// by position.
			this.sql = "\t\tSELECT  \r\n";
			sql += "   pos_cd, sales_inv_id, coalesce(sales_inv_type,1) sales_inv_type, sales_inv_ts, total_gross_price ,customer_group_no";

			sql += "\tfrom sales_invs h \r\n";

			
			// With a login name, only invoices of business units in that user's groups are kept.
			// The four placeholders of this subquery are bound first.
			if (userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        ,b.businessunit_no  \r\n";
				sql += "\t       ,b.pos_cd_hint  \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				// Binding null to the company placeholder makes coalesce compare company_no with
				// itself, so every company of the tenant passes.
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t       \t\t\t,b.businessunit_no \r\n";
				sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				sql += "\t   ) buFilter   \r\n";
				sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			sql += "\twhere ";

			sql += " \t\th.tenant_no = ? ";

			if (posCd != null) {
				sql += "  \t\tAND h.pos_cd = ? ";

			}
			// Both bounds are inclusive and compared as whole days, so any time of day on the end
			// date is included.
			sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";

			if (this.filterSql != null) {
				sql += this.filterSql.getSql();
			}
			
		}
		public String getSql() {
			return sql;
		}

		/**
		 * Reads one header row. A SQL NULL customer group reads as 0 through getInt and is then
		 * stored as group 1.
		 */
		public void processResult(ResultSet r) throws SQLException {

			SI si = new SI();
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int type =  r.getInt(pos++);
			si.ts = new Date ( r.getTimestamp(pos++).getTime());
			// Credit invoices (type 2) are stored with negated gross, so later sums subtract them.
			si.gross = type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++);
			si.cusgroupno = r.getInt(pos++);
			if ( si.cusgroupno == 0) {
			   si.cusgroupno=1;
			}
			si.sityype = type;
			m.addSI(posCd, siNo, si);
		}
		

		/**
		 * Parameters are bound in placeholder order: the four user-filter values if present, then
		 * tenant, optional POS code, from, to, and finally the filter object's own parameters
		 * starting at the next index.
		 */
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
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));

			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}
		}
		/**
		 * Nothing is buffered here, so there is nothing to finish after the last row.
		 */
		@Override
		public void process() {
			
		}
	}

	
	/**
	 * Streams invoice positions and hands each complete invoice to processSi. Rows arrive sorted
	 * by POS code and invoice, so only the current invoice's positions are held at a time.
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
		 * Positions of the invoice currently being collected, together with the POS code and
		 * invoice number of the last row seen.
		 */
		private TreeMap<Integer, SIP > sips = null;
		private Integer currentSiNo=null;
		private String  currentPosCd=null;
		

		public SIPQuery(ReportModel m, String posCd, Date from, Date to,
				String userLoginNm, Integer tenantNo, Integer companyNo,
				FilterSqlObject filterSql) {

			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			// Column order matters: processResult reads them by index, including the nullable
			// employee and profession numbers.
			sql += " h.pos_cd posCd, h.sales_inv_id salesInvId , coalesce(h.sales_inv_type,1) salesInvType, p.sales_inv_position_id salesInvPositionId, p.position_gross_price, coalesce(p.stockable,0) stockable, p.amount , p.employee_no EMPLOYEENO , p.item_cd itemcd ,p.profession_no ";

			sql += " from sales_inv_positions p\r\n";
			sql += " join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			
			if (userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        ,b.businessunit_no  \r\n";
				sql += "\t       ,b.pos_cd_hint  \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t       \t\t\t,b.businessunit_no \r\n";
				sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				sql += "\t   ) buFilter   \r\n";
				sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			sql += "\twhere ";

			sql += " \t\th.tenant_no = ? ";

			if (posCd != null) {
				sql += "  \t\tAND h.pos_cd = ? ";

			}
			sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast( ? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast( ? as Date) ";

			if (this.filterSql != null) {
				sql += this.filterSql.getSql();
			}
			// The ordering is required. Grouping only checks whether the key changed since the
			// previous row, so an invoice split across unsorted rows would be processed more than
			// once.
			sql += " order by h.pos_cd , h.sales_inv_id  , p.sales_inv_position_id ";

		}
		public String getSql() {
			return sql;
		}

		/**
		 * Reads one position and either adds it to the open invoice or, when the POS code or
		 * invoice number changes, first flushes the previous invoice through processSi.
		 */
		public void processResult(ResultSet r) throws SQLException {
			SIP sip = new  SIP ();
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int type =  r.getInt(pos++);
			Integer sipNo = r.getInt(pos++);
			// For credit invoices both gross and quantity are negated, matching the header sign.
			sip.gross =type == 2 ?  -r.getDouble(pos++) : r.getDouble(pos++);
			sip.stockable = r.getInt(pos++);
			sip.amount =type == 2 ?  -r.getDouble(pos++) : r.getDouble(pos++);
			// getObject is checked first because getInt would turn a NULL consulting employee into
			// 0.
			if ( r.getObject(pos) != null) {
			  sip.consultingEmployeeNo = Integer.valueOf (r.getInt(pos) );
			}
			pos++;
			sip.itemCd = r.getString(pos++);
			if ( r.getObject(pos) != null) {
				sip.consultingProfessionNo = Integer.valueOf (r.getInt(pos) );
			}
			pos++;
			// Only the very first row starts the collection map; later invoices get a new map at
			// the point of the flush.
			if (currentPosCd == null ) {
				sips = new TreeMap<Integer, SalesInvEmployeeProfessionReport.SIP>();
				
			}
			// a new invoice starts: hand over the positions collected for the previous one
			if ( ( currentPosCd != null && ! posCd.equals(currentPosCd) )  || ( currentSiNo != null && (siNo).intValue() != currentSiNo.intValue()) ) {
				m.processSi(currentPosCd, currentSiNo,sips);
				sips = new TreeMap<Integer, SalesInvEmployeeProfessionReport.SIP>();
				sips.put(sipNo, sip);
			} else {
				sips.put(sipNo, sip);
			}
			currentPosCd = posCd;
			currentSiNo = siNo ;
		}
		/**
		 * Flushes the last invoice, which no key change follows. readTable must call this after
		 * the final row, or that invoice is never distributed.
		 */
		public void process() {
			if (sips != null &&  sips.size()>0 ) {
				m.processSi(currentPosCd, currentSiNo,sips);
			}
		}
		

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
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));

			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}
		}
	}
	
	
	
	/**
	 * Loads who worked on each invoice position by joining the delivery-note work records to
	 * invoice positions, and passes each pair to addOPE.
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
		

		public OPEQuery(ReportModel m, String posCd, Date from, Date to,
				String userLoginNm, Integer tenantNo, Integer companyNo,
				FilterSqlObject filterSql) {

			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			sql += "h.pos_cd posCd, h.sales_inv_id salesInvId , p.sales_inv_position_id salesInvPositionId, wr.operating_employee_no EMPLOYEENO,  wr.operating_profession_no  ";

			sql += "\tfrom sales_inv_positions p\r\n";
			sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			// Work records are matched through the invoice's delivery note and by using the
			// invoice position id as the delivery position id.
			sql += " \tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and p.sales_inv_position_id = wr.sales_dln_position_id ";
			
			if (userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        ,b.businessunit_no  \r\n";
				sql += "\t       ,b.pos_cd_hint  \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t       \t\t\t,b.businessunit_no \r\n";
				sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				sql += "\t   ) buFilter   \r\n";
				sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			sql += "\twhere ";

			sql += " \t\th.tenant_no = ? ";

			if (posCd != null) {
				sql += "  \t\tAND h.pos_cd = ? ";

			}
			sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";

			if (this.filterSql != null) {
				sql += this.filterSql.getSql();
			}

		}
		public String getSql() {
			return sql;
		}

		public void processResult(ResultSet r) throws SQLException {

			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			Integer sipNo = r.getInt(pos++);
			// getInt returns 0 for NULL, so a missing employee or profession arrives as 0 and not
			// as null.
			Integer emplNo = r.getInt(pos++);
			Integer profNo = r.getInt(pos++);
				m.addOPE(posCd, siNo,sipNo	,emplNo,profNo);

		}
		public void process() {
		}
		
		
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
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));

			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}
		}
	}
	
	
	
	/**
	 * Loads the item to category and report-group mapping per company and department for the
	 * tenant, optionally limited to the user's departments.
	 */
	private class ItemCategoryMapQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public ItemCategoryMapQuery(ReportModel m, String posCd,
				String userLoginNm, Integer tenantNo, Integer companyNo,
				FilterSqlObject filterSql) {

			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			// processResult reads these five columns by position, in this order.
			this.sql = "\tSELECT irgm.company_no, irgm.department_no ,irgm.item_report_category_cd,irgm.item_report_group_cd,  irgm.item_cd ";

			sql += "\tFROM item_report_group_members\tirgm\t";

			
			if (userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t   ) buFilter   \r\n";
				sql += "\t   on buFilter.tenant_no=irgm.tenant_no and buFilter.company_no=irgm.company_no and buFilter.department_no=irgm.department_no  \r\n";
			}
			sql += "\twhere ";

			sql += " \t\tirgm.tenant_no = ? ";

		}
		public String getSql() {
			return sql;
		}

		/**
		 * Passes each mapping row on unchanged; the category lookup itself happens later in
		 * getLaBioItemGroup.
		 */
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer compNo = r.getInt(pos++);
			Integer depNo = r.getInt(pos++);
			String catCd = r.getString(pos++);
			String catRepCd = r.getString(pos++);
			String itemCd = r.getString(pos++);
			m.addItemCategoryReportGroupMap( compNo,  depNo, catCd, catRepCd, itemCd);
		}
		public void process() {
		}
		
		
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
	}
	/**
	 * Loads business units and their POS codes, building the POS code to Saloon and company to
	 * POS-code-set links.
	 */
	private class PosBuMapQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public PosBuMapQuery(ReportModel m, String posCd,
				String userLoginNm, Integer tenantNo, Integer companyNo,
				FilterSqlObject filterSql) {

			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\tSELECT h.company_no, h.department_no , h.businessunit_no, h.businessunit_nm, h.pos_cd_hint ";

			sql += "\tFROM businessunits\th\t";

			
			if (userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        ,b.businessunit_no \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t    \t\t\t,b.businessunit_no \r\n";
				sql += "\t   ) buFilter   \r\n";
				sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
			}
			sql += "\twhere ";

			sql += " \t\th.tenant_no = ? ";
			if (this.filterSql != null) {
				sql += this.filterSql.getSql();
			}
		}
		public String getSql() {
			return sql;
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer compNo = r.getInt(pos++);
			Integer depNo = r.getInt(pos++);
			Integer buNo = r.getInt(pos++);
			String buNm = r.getString(pos++);
			String buPosCd = r.getString(pos++);
			// Business units without a POS code hint are skipped, since every lookup here is keyed
			// by POS code.
			if ( buPosCd != null) {
				m.addPosBuMap(compNo, depNo, buNo, buNm,buPosCd	);
			}
		}
		public void process() {
		}
		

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
	}
	/**
	 * Loads the payments of the listed payment types for invoices in range and adds them as
	 * invoice discounts.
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

		public DiscountQuery(ReportModel m, String posCd, Date from, Date to,
				String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {

			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			sql += "p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment,p.payment_type ,p.sales_credit_points  ";

			sql += "\tfrom pos_payments p\r\n";
			sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			
			if (userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        ,b.businessunit_no  \r\n";
				sql += "\t       ,b.pos_cd_hint  \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t       \t\t\t,b.businessunit_no \r\n";
				sql += "\t       \t\t,b.pos_cd_hint     \r\n";
				sql += "\t   ) buFilter   \r\n";
				sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}
			sql += "\twhere ";

			sql += " \t\th.tenant_no = ? ";

			if (this.posCd != null) {
				sql += "\t\tAND h.pos_cd = ? ";

			}
			sql += "\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";

			// Only these three payment_type codes count as discounts here; all other payments are
			// ignored.
			sql +=" \t\tAND p.payment_type  in ( 6,12,10)  ";
			if (this.filterSql != null) {
				sql += this.filterSql.getSql();
			}
		}
		public String getSql() {
			return sql;
		}

		public void processResult(ResultSet r) throws SQLException {

			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int direction =  r.getInt(pos++);
			// Incoming payments are negated, so the stored discount has the opposite sign to the
			// recorded payment.
			double discount =     direction == PosPayment.IN ? -r.getDouble(pos++) : r.getDouble(pos++);
			int type =  r.getInt(pos++);
			int creditPoints =  r.getInt(pos++);
			// An incoming credit voucher counts only when it carried credit points. Every other
			// selected payment counts unconditionally.
			if ( type == PosPayment.SALESCREDITVOUCHER && direction == PosPayment.IN ) {
				if ( creditPoints != 0) {
					m.addSIDiscount(posCd, siNo,discount);
				}
			} else {
				m.addSIDiscount(posCd, siNo,discount);
			}

		}
		public void process() {
		}
		
		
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
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));

			if (filterSql != null) {
				qp = filterSql.setFilterParameter(ps, qp);
			}
		}
	}
	
	/**
	 * Builds one model over a fixed tenant and date span in operating-employee mode, then
	 * serialises it to memory and prints the byte count.
	 */
	public void call() {  
	       String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		   String url = "jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet_support";
		   String user = "sa";
	       String pwd = "<db-password>";
	       Connection connection=null;
	       
	       SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
	       String employeeMode = "operatingEmployee";
	       
	       String userLoginNm = null;
	       userLoginNm = null;
	       String posCd = null;
	       Integer tenantNo = Integer.valueOf(2010);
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
				// No employee filter, time ranges or profession filter are passed, so no time
				// buckets are created.
				ReportModel m =  createModel( connection,   posCd,  fromDt,  toDt,  userLoginNm,  tenantNo,  companyNo,   employeeMode,  filterSql, null, null, null);

				// Writing the model with ObjectOutputStream also writes its enclosing report
				// instance, because ReportModel is a non-static inner class.
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				ObjectOutputStream oout = new ObjectOutputStream(bout);
				oout.writeObject(m);
				oout.flush();
				bout.flush();
				System.err.println(bout.toByteArray().length);

			}catch (Exception e) {
				e.printStackTrace();
			}
			finally {
	       closeConnection(connection);
			}
	}

	/**
	 * Runs the reads in an order the model depends on. The discount flag and the lookups come
	 * first, then headers, discounts and work records, then the positions that consume them, and
	 * finally employee details. All figures are combined at the end.
	 */
	public  ReportModel createModel(
			Connection connection, String posCd, Date fromDt, Date toDt, String userLoginNm, Integer tenantNo,
			Integer companyNo, String employeeMode, FilterSqlObject filterSql, Integer employeeNo , LinkedHashMap<String, FrequenceTimeRanges> timeRanges, Integer professionNo) {
		ReportModel m = new ReportModel();
		m.setEmployeeMode(employeeMode);
		m.employeeNo=employeeNo;
		m.professionNo = professionNo;

		// Buckets must exist before positions are processed, or addSaloon and addEMPl find no
		// range.
		m.addAvailableFrequences(timeRanges);		
		
		System.err.println("DiscountHandlingQuery");
		// Must run before SIPQuery, because processSi reads reduceRevByDiscount when it computes
		// the discount factor.
		super.readTable(connection, new DiscountHandlingQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql)); 
		
		
		System.err.println("BuQuery");
		// Business units and their company links must be in place before positions are read, for
		// the category lookup and later for addEmployee.
		super.readTable(connection, new PosBuMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql)); 
		
		System.err.println("CategoryReportGroupQuery");
		super.readTable(connection, new ItemCategoryMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql)); 
		

		System.err.println("SIQuery");
		// Headers come before discounts and work records, because addSIDiscount and addOPE look
		// the invoice up in sis.
		super.readTable(connection, new SIQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		System.err.println("DiscountQuery");
		super.readTable(connection, new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		if(  "operatingEmployee".equals(employeeMode) ) {
		   System.err.println("OPEQuery");
		   // Work records are only needed for splitting by operating employee. They must be read
		   // before SIPQuery so processSi can copy them onto the positions.
		   super.readTable(connection, new OPEQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		}
		
		  System.err.println("SIPQuery");
			// The position pass does the actual distribution and empties sis of every invoice it
			// handles.
			super.readTable(connection, new SIPQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
   
		
		if ( employeeMode != null) {  
			System.err.println("Employee");
		   // Employee details are read only in an employee mode and only after the positions,
		   // since both methods update existing employees only.
		   super.readTable(connection, new EmployeeQuery(m, tenantNo));
		   
 	       System.err.println("EmployeeWorkfactor");
 	       super.readTable(connection, new EmployeeWorkfactorQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode, filterSql)); 
		}
   
 		// Each business unit's figures and those of its employees are finalised with factor 1.
 		for(String posCdKey:m.bus.keySet()) {
 			Saloon s = m.bus.get(posCdKey);
 			if ( m.emps.get(posCdKey) !=null) {
 				for ( Integer empKey:m.emps.get(posCdKey).keySet()) {
 					Employee e = m.emps.get(posCdKey).get(empKey);
 					e.k.combineFigures(1d);
 				}
 			}
 			s.k.combineFigures(1d);
 		}
		// Each time bucket's totals and its per-employee figures are finalised the same way.
		for ( Date dt: m.frequenzDaten.keySet() ) {
			Frequences freq = m.frequenzDaten.get(dt);
			freq.data.k.combineFigures(1d);

			for ( String posCdKey:freq.emps.keySet()) {
				if ( freq.emps.get(posCdKey) != null) {
					for ( Integer empKey:freq.emps.get(posCdKey).keySet()) {
						Employee e = freq.emps.get(posCdKey).get(empKey);
						e.k.combineFigures(1d);
					}
				}

			}
		}
		
		return m;
	}
	/**
	 * Checks whether any business unit in scope has the property that enables discount reduction
	 * of revenue, and sets the model flag from it.
	 */
	private class DiscountHandlingQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public DiscountHandlingQuery(ReportModel m, String posCd,
				String userLoginNm, Integer tenantNo, Integer companyNo,
				FilterSqlObject filterSql) {

			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			// count(*) always returns exactly one row, so processResult always runs and explicitly
			// sets the flag either way.
			this.sql = "\tSELECT count(*)  ";

			sql += "\tFROM businessunit_properties\th\t";

			if (userLoginNm != null) {
				sql += "\tjoin (SELECT b.tenant_no \r\n";
				sql += "\t        ,b.company_no \r\n";
				sql += "\t        ,b.department_no \r\n";
				sql += "\t        ,b.businessunit_no \r\n";
				sql += "\t        FROM user_group_businessunit ugb  \r\n";
				sql += "\t        join businessunits b  \r\n";
				sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				sql += "\t         AND ugb.company_no = b.company_no \r\n";
				sql += "\t         AND ugb.department_no = b.department_no \r\n";
				sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				sql += "\t                                         FROM user_group_members \r\n";
				sql += "\t                                          WHERE tenant_no =? \r\n";
				sql += "\t                                          AND login_nm = ? ) \r\n";
				sql += "\t       \tGROUP BY b.tenant_no \r\n";
				sql += "\t    \t\t    ,b.company_no \r\n";
				sql += "\t    \t\t\t,b.department_no \r\n";
				sql += "\t    \t\t\t,b.businessunit_no \r\n";
				sql += "\t   ) buFilter   \r\n";
				sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";

			}
			sql += "\twhere ";

			sql += " \t\th.tenant_no = ? ";

			// The flag is set only when the property value is exactly '1'.
			sql += " \tAND\th.property = 'REDUCE_REV_BY_DISCOUNT' ";
			sql += " \tAND\th.property_value = '1' ";
			if (this.filterSql != null) {
				sql += this.filterSql.getSql();
			}
		}

		public String getSql() {
			return sql;
		}

		/**
		 * Any count above zero enables the reduction for all invoices in the report, not only
		 * those of the unit that carries the property.
		 */
		public void processResult(ResultSet r) throws SQLException {

			int pos = 1;
			int cnt = r.getInt(pos++);
			if ( cnt > 0) {
				m.reduceRevByDiscount=true;
			}else {
				m.reduceRevByDiscount =false;
			}

		}
		public void process() {
		}
		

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
	}
	
	
	
	
	
	//EmployeeQuery
	// companyNo, employeeNo, employeeNm
	private class EmployeeQuery implements IQuery {
		private ReportModel m;
		private String sql;
		private Integer tenantNo;
	
		/**
		 * Reads every employee of the tenant, with no other filter; addEmployee ignores those
		 * without figures.
		 */
		public EmployeeQuery(ReportModel m, Integer tenantNo ) {
			this.m = m;
			this.tenantNo  = tenantNo;
			this.sql = "";
			this.sql += "\t\tSELECT company_no,\temployee_no, employee_nm ";
			this.sql += "\t\tFROM  \r\n";
			this.sql += "\t\t\t\temployees e \r\n";
			this.sql += "\t\tWHERE   e.tenant_no=? \r\n";
		}

		public String getSql() {
			return this.sql;
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer companyNo = r.getInt(pos++);
			Integer employeeNo = r.getInt(pos++);
			String employeeNm = r.getString(pos++);
            // The company number scopes the update to the POS codes of that company.
            m.addEmployee(companyNo, employeeNo, employeeNm);
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
		}

		public void process() {
		}
	}

	/**
	 * Reads work factor and planned weekly hours per POS code and employee, from contracts that
	 * overlap the report period.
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

		public EmployeeWorkfactorQuery(ReportModel m, String posCd, Date from, Date to,	String userLoginNm, Integer tenantNo, Integer companyNo,	String employeeMode, FilterSqlObject filterSql) {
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
			// max over the group picks one value when an employee has several overlapping
			// contracts at the same business unit. A missing work factor counts as 1.0.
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
			// The contract must start by the report end date and end on or after the start date;
			// an open-ended contract counts as valid up to today.
			this.sql += "\t\tWHERE  cast(ec.valid_from as DATE ) <= cast (? as DATE) \r\n";  //toDt
			this.sql += "\t\tAND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast (? as DATE) \r\n"; //fromDt
			this.sql += "\t\tAND   e.tenant_no=? \r\n";
			this.sql += "\t\tGROUP BY e.tenant_no , e.company_no,b.pos_cd_hint, e.employee_no \r\n";

		}

		public String getSql() {
			return sql;
		}

		/**
		 * Both values are checked with getObject so that NULLs keep the defaults of 1 and null and
		 * do not read as 0.
		 */
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer employeeNo = r.getInt(pos++);
			double workingFactor = 1d;
			Double planedWorkingHours = null;
			if ( r.getObject(pos) != null ) {
				  workingFactor = r.getDouble(pos);
			}
			pos++;
			if ( r.getObject(pos) != null ) {
				planedWorkingHours = r.getDouble(pos);
			}
			pos++;
			m.addEmployeeWorkfactor(  posCd, employeeNo, workingFactor, planedWorkingHours);
		}

		/**
		 * The end date is bound before the start date because the SQL compares valid_from first.
		 */
		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setInt(qp++, tenantNo);
		}
		public void process() {
		}
	}
	
	
	
	
	/**
	 * Runs call on a new report instance.
	 */
	public static void main(String[] args) {
	    SalesInvEmployeeProfessionReport mr = new SalesInvEmployeeProfessionReport();
	    mr.call();
	}

}

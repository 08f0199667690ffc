/*
 * Builds a sales statistic per point-of-sale code, per employee, per item category and per report
 * group from several SQL queries, and keeps the result in a serializable tree of nested model
 * objects. createModel runs the query objects through readTable in a fixed order. First come a
 * discount flag, the business units and the item-to-category map. Then invoice headers, discounts
 * and operating employees are stored in ReportModel, keyed by pos code and invoice number. The
 * positions come next: processSi spreads each position over employees and business units, using
 * the stored header. Names and work factors are then attached, and combineData finalises the
 * SalesInvFigures of every node.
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
 * The inner model classes are non-static, so each instance holds a reference to this report
 * object. createModel is the entry point; call and main only run it with fixed settings and print
 * the outcome.
 */
public class ExportStatistikReport extends ReportBase implements Serializable {

	/**
	 * One node per pos code. addPosBuMap fills the business unit fields. addSipData feeds the
	 * figures, and creates a bare node if a pos code appears in positions without a business unit
	 * row.
	 */
	class Saloon implements Serializable {

		String posCd;
		String buName;
		Integer companyNo;
		Integer departmentNo;
		Integer businessunitNo;
		/**
		 * Filled lazily by addValues, keyed by category code; a category appears only once a
		 * mapped position has reached it.
		 */
		HashMap<String, Category> categories = new HashMap<String, Category>();
		SalesInvFigures k = new SalesInvFigures();

		public void addValues(
				Integer siNo,
				Date ts,
				int sityype,
				int cusgroupno,
				int stockable,
				String laBioItemCd,
				double amount,
				double empPart,
				CategoryReportGroup categoryReportGroup) {
			// Every position share first goes into the node's own totals, whether or not the item
			// has a category mapping.
			k.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
			// A null group means the item has no entry in the department's item map, so only the
			// totals above change. Stockable positions always arrive with the synthetic "-" group
			// from handleSip.
			if (categoryReportGroup != null) {
				Category rg = this.categories.get(categoryReportGroup.categoryCd);
				if (rg == null) {
					rg = new Category();
					this.categories.put(categoryReportGroup.categoryCd, rg);
				}
				rg.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart, categoryReportGroup);
			}

		}
	}

	/**
	 * departments is filled by addItemCategoryReportGroupMap. posCds is filled by addPosBuMap and
	 * read by addEmployee to find every pos code of a company.
	 */
	class Company implements Serializable {

		TreeMap<Integer, Department> departments;
		TreeSet<String> posCds;

	}

	class Department implements Serializable {

		/**
		 * Maps an item code to its category and report group inside one department; a later row
		 * for the same item replaces the earlier one.
		 */
		HashMap<String, CategoryReportGroup> itemCategoryReportGroupMap;
	}

	/**
	 * One node per pos code and employee number, created by addSipData. Its aggregation is the
	 * same as in Saloon, so the sum over all employees of a pos code matches the Saloon totals.
	 */
	public class Employee implements Serializable {

		Integer no;
		String name;
		/**
		 * Stays 0.0 until addEmployee sets 1.0 or addEmployeeWorkfactor sets the contract value;
		 * combineData passes it to combineFigures.
		 */
		double workfactor;
		/**
		 * Stays null when no contract row is found or the contract has no planned hours.
		 */
		Double planedWorkingHours;
		SalesInvFigures k = new SalesInvFigures();
		HashMap<String, Category> categories = new HashMap<String, Category>();

		public void addValues(
				Integer siNo,
				Date ts,
				int sityype,
				int cusgroupno,
				int stockable,
				String laBioItemCd,
				double amount,
				double empPart,
				CategoryReportGroup categoryReportGroup) {
			k.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
			if (categoryReportGroup != null) {
				Category rg = this.categories.get(categoryReportGroup.categoryCd);
				if (rg == null) {
					rg = new Category();
					this.categories.put(categoryReportGroup.categoryCd, rg);
				}
				rg.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart, categoryReportGroup);
			}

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

		public HashMap<String, ExportStatistikReport.Category> getCategories() {
			return categories;
		}

	}

	/**
	 * Invoice header loaded by SIQuery. Its sips map only carries operating employee lists from
	 * addOPE; the priced positions come from SIPQuery and are handed to processSi separately.
	 */
	class SI implements Serializable {

		Date ts;
		double gross;
		int cusgroupno;
		/**
		 * Sum of all payment rows from DiscountQuery for this invoice; it can be negative because
		 * payments with direction IN are added with a negated amount.
		 */
		double discount;
		int sityype = 1; // default
		/**
		 * Keyed by sales_inv_position_id, the same key SIPQuery uses, so processSi can match the
		 * operating employees to a position.
		 */
		TreeMap<Integer, SIP> sips = new TreeMap<Integer, SIP>();

		public void addSIP(Integer posNo, SIP sip) {
			this.sips.put(posNo, sip);
		}
	}

	class SIP implements Serializable {

		/**
		 * For invoice type 2 both gross and amount are stored negated by SIPQuery.processResult.
		 */
		double gross;
		/**
		 * Null when the position row has no employee number; in consulting mode such a position is
		 * skipped.
		 */
		Integer consultingEmployeeNo;
		int stockable = 0; // default
		String itemCd;
		double amount;
		/**
		 * One entry per work record row, in row order; the same employee number may occur more
		 * than once and then receives more than one share.
		 */
		ArrayList<Integer> operatingEmployeeNo;
	}

	class CategoryReportGroup implements Serializable {

		String categoryCd;
		String categoryNm;
		String reportGroupCd;
		String reportGroupNm;
	}

	/**
	 * reportGroups is created only when a position with a non-null report group code arrives, so
	 * it can stay null; combineData and the getter callers must check for that.
	 */
	public class Category implements Serializable {

		String categoryCd;
		HashMap<String, ReportGroup> reportGroups;
		SalesInvFigures k = new SalesInvFigures();

		private void addValues(
				Integer siNo,
				java.util.Date ts,
				int sityype,
				int cusgroupno,
				int stockable,
				String laBioItemCd,
				double amount,
				double empPart,
				CategoryReportGroup categoryReportGroup) {
			k.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
			// A group without a report group code, such as the "-" group of stockable items,
			// counts only in the category totals.
			if ((categoryReportGroup != null) && (categoryReportGroup.reportGroupCd != null)) {
				if (this.reportGroups == null) {
					this.reportGroups = new HashMap<String, ExportStatistikReport.ReportGroup>();
				}
				ReportGroup rg = this.reportGroups.get(categoryReportGroup.reportGroupCd);
				if (rg == null) {
					rg = new ReportGroup();
					// The name comes from the first position that creates the group; later
					// positions with the same code do not change it.
					rg.name = categoryReportGroup.reportGroupNm;
					this.reportGroups.put(categoryReportGroup.reportGroupCd, rg);
				}
				rg.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart);
			}

		}

		public String getCategoryCd() {
			return categoryCd;
		}

		public HashMap<String, ExportStatistikReport.ReportGroup> getReportGroups() {
			return reportGroups;
		}

		public SalesInvFigures getK() {
			return k;
		}

	}

	public class ReportGroup implements Serializable {

		String name;
		String reportGroupCd;
		SalesInvFigures k = new SalesInvFigures();

		private void addValues(
				Integer siNo,
				java.util.Date ts,
				int sityype,
				int cusgroupno,
				int stockable,
				String laBioItemCd,
				double amount,
				double empPart) {
			k.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils.stripTime(ts), 1.0, laBioItemCd);
		}

		public String getName() {
			return name;
		}

		public String getReportGroupCd() {
			return reportGroupCd;
		}

		public SalesInvFigures getK() {
			return k;
		}
	}

	public class ReportModel implements Serializable {

		Date from;
		Date to;
		String employeeMode;
		/**
		 * Set by DiscountHandlingQuery before any invoice is loaded; it applies to every pos code
		 * in the model.
		 */
		boolean reduceRevByDiscount = false;

		/**
		 * Keyed by pos code; entries come from addPosBuMap and, for codes without a business unit
		 * row, from addSipData.
		 */
		TreeMap<String, Saloon> bus = new TreeMap<String, Saloon>();
		/**
		 * pos code → invoice number → header. processSi removes each invoice once its positions
		 * are handled, so after loading only invoices without any positions are left.
		 */
		TreeMap<String, TreeMap<Integer, SI>> sis = new TreeMap<String, TreeMap<Integer, SI>>();
		/**
		 * pos code → employee number → employee; filled only through addSipData, so it holds
		 * employees that received at least one position share.
		 */
		TreeMap<String, TreeMap<Integer, Employee>> emps = new TreeMap<String, TreeMap<Integer, Employee>>();
		TreeMap<Integer, Company> companies = new TreeMap<Integer, Company>();

		/**
		 * A second header with the same pos code and invoice number replaces the first.
		 */
		private void addSI(String posCd, Integer siNo, SI si) {
			TreeMap<Integer, SI> sisal = this.sis.get(posCd);
			if (sisal == null) {
				sisal = new TreeMap<Integer, SI>();
				this.sis.put(posCd, sisal);
			}
			sisal.put(siNo, si);
		}

		/**
		 * Counts the addOPE calls made on this model.
		 */
		int cnt = 0;

		/**
		 * Requires the header for posCd and siNo to be loaded already, so SIQuery must run before
		 * OPEQuery; a missing pos code or invoice ends in a NullPointerException.
		 */
		private void addOPE(String posCd, Integer siNo, Integer posNo, Integer emplNo) {
			TreeMap<Integer, SI> sisal = this.sis.get(posCd);
			SI si = sisal.get(siNo);
			SIP sip = si.sips.get(posNo);
			// Creates a placeholder position that holds only the employee list; processSi later
			// copies that list onto the real position with the same number.
			if (sip == null) {
				sip = new SIP();
				si.sips.put(posNo, sip);
			}
			if (sip.operatingEmployeeNo == null) {
				sip.operatingEmployeeNo = new ArrayList<Integer>();
			}
			// A null employee number is only logged and is still added to the list. From OPEQuery
			// it cannot be null, because ResultSet.getInt returns 0 for SQL NULL.
			if (emplNo == null) {
				System.err.println("emplNo is NULL ##########################################");
			}
			sip.operatingEmployeeNo.add(emplNo);
			cnt++;
		}

		/**
		 * Requires the header to be loaded (SIQuery before DiscountQuery), otherwise it throws a
		 * NullPointerException; repeated rows add up.
		 */
		private void addSIDiscount(String posCd, Integer siNo, double discount) {
			TreeMap<Integer, SI> sisal = this.sis.get(posCd);
			SI si = sisal.get(siNo);
			si.discount += discount;
		}

		/**
		 * Handles all positions of one invoice at once, so the discount factor is based on the
		 * gross of the whole invoice. It must be called exactly once per invoice, because the
		 * header is removed at the end. A second call for the same invoice finds no header and
		 * throws a NullPointerException.
		 */
		private void processSi(String posCd, Integer siNo, TreeMap<Integer, SIP> sips) {
			TreeMap<Integer, SI> sisal = this.sis.get(posCd);
			SI si = sisal.get(siNo);
			// The invoice gross is recomputed from the positions rather than taken from the
			// header's total_gross_price.
			double siGross = 0.0;
			for (Integer sipKey : sips.keySet()) {
				SIP sip = sips.get(sipKey);
				siGross += sip.gross;
			}
			// Example with reduceRevByDiscount on: positions 60 + 40 give siGross 100, and a
			// discount of 10 gives factor 0.9. Each position then counts 54 and 36. With the flag
			// off, a discount of exactly zero or a siGross of 0, the factor stays 1.0.
			double toDistribute = siGross - si.discount;
			double factor = 1.0; // 100%
			if (((si.discount < 0.0) || (si.discount > 0.0)) && this.reduceRevByDiscount && siGross != 0.0) {
				factor = toDistribute / siGross;
			}
			// Positions are taken in ascending position number, because both maps are TreeMaps.
			for (Integer sipKey : sips.keySet()) {
				SIP sip = sips.get(sipKey);
				// Operating employees recorded by addOPE for this position number replace the list
				// on the freshly read position; positions without work records keep a null list.
				SIP sipO = si.sips.get(sipKey);
				if (sipO != null) {
					sip.operatingEmployeeNo = sipO.operatingEmployeeNo;
				}
				this.handleSip(posCd, siNo, si, factor, sip, this.employeeMode);
			}
			// The header leaves sis here, so the headers left in sis after loading are the
			// invoices that had no positions.
			sisal.remove(siNo);
		}

		/**
		 * In "operatingEmployee" mode a position is split among its operating employees. Any other
		 * mode value gives the whole position to the consulting employee. Either way the same
		 * shares also go into the Saloon totals through addSipData.
		 */
		private void handleSip(String posCd, Integer siNo, SI si, double factor, SIP sip, String employeMode) {
			int cntEmpl = 1;
			cntEmpl = 0;
			// With no operating employees, cntEmpl stays 0, and in operatingEmployee mode the
			// position is then not counted for any employee or pos code.
			if (sip.operatingEmployeeNo != null) {
				cntEmpl = sip.operatingEmployeeNo.size();
			}
			// Example: invoice 17 with item A1 mapped to category C and group G gives "17;C;G".
			// Unmapped, it gives "17;A1". The lookup runs before the stockable override below, so
			// stockable items still carry their real category here.
			String laBioItemCd = siNo + ";" + this.getLaBioItemGroup(posCd, sip.itemCd);
			CategoryReportGroup catRepG = this.getCategoryReportGroup(posCd, sip.itemCd);
			// Stockable positions are moved to the synthetic category "-" with no report group,
			// whatever the item map says.
			if (sip.stockable == 1) {
				catRepG = new CategoryReportGroup();
				catRepG.categoryCd = "-";
				catRepG.reportGroupCd = null;
			}
			// Example: gross 60 with factor 0.9 gives 54 to distribute among the employees of this
			// position.
			double toDistributeOpPos = sip.gross * factor;
			if ("operatingEmployee".equals(employeMode)) {
				if (cntEmpl > 0) {
					// Each share is rounded to two decimals with HALF_UP. Example: 100 over 3
					// employees gives 33.33. The first two get 33.33 each, and the last gets the
					// remaining 33.34.
					double part = toDistributeOpPos / Integer.valueOf(cntEmpl).doubleValue();
					BigDecimal b = new BigDecimal(part);
					b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
					part = b.doubleValue();
					// The amount is also divided and rounded to two decimals, and every employee,
					// the last one included, gets that same rounded amount; example: amount 1 over
					// 3 employees gives 0.33 each.
					double amount = sip.amount / cntEmpl;
					b = new BigDecimal(amount);
					b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
					amount = b.doubleValue();
					for (int i = 0; i < cntEmpl - 1; i++) {
						double empPart = part;
						this.addSipData(posCd, siNo, si.ts, sip.operatingEmployeeNo.get(i), si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, amount, empPart, catRepG);
						toDistributeOpPos -= empPart;
					}
					// the last employee gets the remainder, so the parts add up to the position total
					double empPart = toDistributeOpPos;
					this.addSipData(posCd, siNo, si.ts, sip.operatingEmployeeNo.get(cntEmpl - 1), si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, amount, empPart, catRepG);
				}

			}
			else {
				// A position without a consulting employee is skipped here, so it reaches neither
				// the employee nor the Saloon totals.
				if (sip.consultingEmployeeNo != null) {
					this.addSipData(posCd, siNo, si.ts, sip.consultingEmployeeNo, si.sityype, si.cusgroupno, sip.stockable, laBioItemCd, sip.amount, toDistributeOpPos, catRepG);
				}
			}
		}

		/**
		 * Builds the item part of the key passed to addRowData: "category;reportGroup" when the
		 * item is mapped, otherwise the bare item code.
		 */
		private String getLaBioItemGroup(String posCd, String itemCd) {
			CategoryReportGroup catRepG = this.getCategoryReportGroup(posCd, itemCd);
			if (catRepG != null) {
				// A null report group code is concatenated as the text "null", for example
				// "C;null".
				return catRepG.categoryCd + ";" + catRepG.reportGroupCd;
			}
			else {
				return itemCd;
			}
		}

		/**
		 * Follows pos code → Saloon → company number → department number → item code. It returns
		 * null as soon as any step is missing, and only a missing bus map or Saloon is logged.
		 */
		private CategoryReportGroup getCategoryReportGroup(String posCd, String itemCd) {
			if (this.bus != null) {
				Saloon bu = this.bus.get(posCd);
				if (bu != null) {
					// A Saloon created by addSipData has no company number, so its positions are
					// never mapped to a category.
					if (this.companies != null && bu.companyNo != null) {
						Company comp = this.companies.get(bu.companyNo);
						if (comp != null) {
							if (comp.departments != null) {
								Department dep = comp.departments.get(bu.departmentNo);
								if (dep != null) {
									if (dep.itemCategoryReportGroupMap != null) {
										return dep.itemCategoryReportGroupMap.get(itemCd);
									}
								}
							}
						}
					}
				}
				else {
					System.err.println("no bu for posCd " + posCd);
				}
			}
			else {
				System.err.println("no bus data ");
			}
			return null;
		}

		/**
		 * Creates the Saloon and the Employee for this pos code when needed, then adds the same
		 * share to both. The Saloon totals therefore equal the sum of all employee shares of that
		 * pos code.
		 */
		private void addSipData(
				String posCd,
				Integer siNo,
				Date ts,
				Integer employeeNo,
				int sityype,
				int cusgroupno,
				int stockable,
				String laBioItemCd,
				double amount,
				double empPart,
				CategoryReportGroup catRepG) {
			Saloon bu = this.bus.get(posCd);
			if (bu == null) {
				bu = new Saloon();
				this.bus.put(posCd, bu);
			}
			TreeMap<Integer, Employee> empList = this.emps.get(posCd);
			if (empList == null) {
				empList = new TreeMap<Integer, Employee>();
				this.emps.put(posCd, empList);
			}
			Employee emp = empList.get(employeeNo);
			if (emp == null) {
				emp = new Employee();
				empList.put(employeeNo, emp);
			}
			emp.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart, catRepG);
			bu.addValues(siNo, ts, sityype, cusgroupno, stockable, laBioItemCd, amount, empPart, catRepG);
		}

		/**
		 * Sets the name and a work factor of 1.0 for this employee number under every pos code of
		 * the company. It only reaches employees that already exist, so it must run after
		 * SIPQuery; EmployeeWorkfactorQuery runs later and can overwrite the 1.0.
		 */
		private void addEmployee(Integer compNo, Integer employeeNo, String emplNm) {
			if (this.companies != null) {
				Company comp = this.companies.get(compNo);
				if (comp != null) {
					if (comp.posCds != null) {
						// An employee number that occurs under several pos codes of the company
						// gets the same name in each of them.
						for (String posCd : comp.posCds) {
							TreeMap<Integer, Employee> empList = this.emps.get(posCd);
							if (empList != null) {
								Employee emp = empList.get(employeeNo);
								if (emp != null) {
									emp.name = emplNm;
									emp.workfactor = 1.0;
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Only updates an employee already created for this pos code; rows for employees without
		 * any position share are ignored.
		 */
		private void addEmployeeWorkfactor(String posCd, Integer employeeNo, double workingFactor, Double planedWorkingHours) {

			TreeMap<Integer, Employee> empList = this.emps.get(posCd);
			if (empList != null) {
				Employee emp = empList.get(employeeNo);
				if (emp != null) {
					emp.workfactor = workingFactor;
					emp.planedWorkingHours = planedWorkingHours;
				}
			}
		}

		public void setEmployeeMode(String employeeMode) {
			this.employeeMode = employeeMode;
		}

		/**
		 * Reached from ItemCategoryMapQuery. A company first created here has no posCds set, so
		 * PosBuMapQuery must run earlier; addPosBuMap only creates posCds for a company it creates
		 * itself.
		 */
		private void addItemCategoryReportGroupMap(
				Integer compNo,
				Integer depNo,
				String catCd,
				String catRepCd,
				String itemCd,
				String categoryNm,
				String reportGroupNm) {
			Company com = this.companies.get(compNo);
			if (com == null) {
				com = new Company();
				this.companies.put(compNo, com);
			}
			if (com.departments == null) {
				com.departments = new TreeMap<Integer, ExportStatistikReport.Department>();
			}
			Department dep = com.departments.get(depNo);
			if (dep == null) {
				dep = new Department();
				com.departments.put(depNo, dep);
			}
			// A new group object is built per row, so items of the same category and group share
			// values but not instances.
			CategoryReportGroup catRepGroup = new CategoryReportGroup();
			catRepGroup.categoryCd = catCd;
			catRepGroup.reportGroupCd = catRepCd;
			catRepGroup.reportGroupNm = reportGroupNm;
			catRepGroup.categoryNm = categoryNm;
			if (dep.itemCategoryReportGroupMap == null) {
				dep.itemCategoryReportGroupMap = new HashMap<String, ExportStatistikReport.CategoryReportGroup>();
			}
			dep.itemCategoryReportGroupMap.put(itemCd, catRepGroup);
		}

		/**
		 * Rows without a pos code are only logged. When several business units share a pos code,
		 * the last row decides the name and numbers of that Saloon.
		 */
		private void addPosBuMap(Integer compNo, Integer depNo, Integer buNo, String buNm, String buPosCd) {
			if (buPosCd != null) {
				Saloon bu = this.bus.get(buPosCd);
				if (bu == null) {
					bu = new Saloon();
					this.bus.put(buPosCd, bu);
				}
				bu.buName = buNm;
				bu.companyNo = compNo;
				bu.departmentNo = depNo;
				bu.businessunitNo = buNo;
				// companies is initialised at construction, so this branch only applies if the map
				// was replaced with null.
				if (this.companies == null) {
					this.companies = new TreeMap<Integer, Company>();
				}
				Company comp = this.companies.get(compNo);
				if (comp == null) {
					comp = new Company();
					comp.posCds = new TreeSet<String>();
					this.companies.put(compNo, comp);
				}
				comp.posCds.add(buPosCd);
			}
			else {
				System.err.println("buPosCd is null");
			}
		}

		/**
		 * Finalises every figure object once all queries are loaded. Employee figures use the
		 * employee's work factor, and every category, report group and Saloon uses 1.0. Every
		 * employee is reached, because addSipData puts each pos code of emps into bus as well.
		 */
		public void combineData() {
			for (String posCdKey : this.bus.keySet()) {
				Saloon s = this.bus.get(posCdKey);
				if (this.emps.get(posCdKey) != null) {
					for (Integer empKey : this.emps.get(posCdKey).keySet()) {
						Employee e = this.emps.get(posCdKey).get(empKey);
						e.k.combineFigures(e.workfactor);
						if (e.categories != null) {
							for (String catCd : e.categories.keySet()) {
								Category cat = e.categories.get(catCd);
								cat.k.combineFigures(1.0);
								if (cat.reportGroups != null) {
									for (String repGroupCd : cat.reportGroups.keySet()) {
										ReportGroup rp = cat.reportGroups.get(repGroupCd);
										rp.k.combineFigures(1.0);
									}
								}
							}
						}

					}
				}
				// The Saloon is combined whether or not any employee exists for it, so business
				// units without positions are finalised too.
				s.k.combineFigures(1.0);
				for (String catCd : s.categories.keySet()) {
					Category cat = s.categories.get(catCd);
					cat.k.combineFigures(1.0);
					if (cat.reportGroups != null) {
						for (String repGroupCd : cat.reportGroups.keySet()) {
							ReportGroup rp = cat.reportGroups.get(repGroupCd);
							rp.k.combineFigures(1.0);
						}
					}
				}

			}
		}

		public TreeMap<String, TreeMap<Integer, Employee>> getEmps() {
			return emps;
		}

	}

	/**
	 * Reads one row per invoice header in the period and stores it through addSI; it must run
	 * before DiscountQuery, OPEQuery and SIPQuery.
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

		public SIQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;
			// Placeholder order must match setPreparedStatementParams. With a login name: tenant,
			// company, tenant, login; then tenant, the optional pos code, from, to, and finally
			// the filter's own parameters.
			this.sql = "\t\tSELECT  \r\n";
			this.sql = this.sql + "   pos_cd, sales_inv_id, coalesce(sales_inv_type,1) sales_inv_type, sales_inv_ts, total_gross_price ,customer_group_no";
			this.sql = this.sql + "\tfrom sales_invs h \r\n";

			if (this.userLoginNm != null) {
				this.sql = this.sql + "\tjoin (SELECT b.tenant_no \r\n";
				this.sql = this.sql + "\t        ,b.company_no \r\n";
				this.sql = this.sql + "\t        ,b.department_no \r\n";
				this.sql = this.sql + "\t        ,b.businessunit_no  \r\n";
				this.sql = this.sql + "\t       ,b.pos_cd_hint  \r\n";
				this.sql = this.sql + "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql = this.sql + "\t        join businessunits b  \r\n";
				this.sql = this.sql + "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql = this.sql + "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql = this.sql + "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql = this.sql + "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				// coalesce(?, b.company_no) turns a null company number into no company
				// restriction.
				this.sql = this.sql + "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql = this.sql + "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql = this.sql + "\t                                         FROM user_group_members \r\n";
				this.sql = this.sql + "\t                                          WHERE tenant_no =? \r\n";
				this.sql = this.sql + "\t                                          AND login_nm = ? ) \r\n";
				this.sql = this.sql + "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql = this.sql + "\t    \t\t    ,b.company_no \r\n";
				this.sql = this.sql + "\t    \t\t\t,b.department_no \r\n";
				this.sql = this.sql + "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql = this.sql + "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql = this.sql + "\t   ) buFilter   \r\n";
				// Keeps only invoices whose pos code is the pos_cd_hint of a business unit that
				// one of the user's groups is assigned to.
				this.sql = this.sql
						+ "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}

			this.sql = this.sql + "\twhere ";
			this.sql = this.sql + " \t\th.tenant_no = ? ";
			if (posCd != null) {
				this.sql = this.sql + "  \t\tAND h.pos_cd = ? ";
			}
			// Both bounds are compared as dates, so the period includes whole days at both ends.
			this.sql = this.sql
					+ " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			if (this.filterSql != null) {
				// The filter SQL is appended after the date condition, which is why its parameters
				// are bound last, starting at the current index.
				this.sql = this.sql + this.filterSql.getSql();
			}
		}

		public String getSql() {
			return sql;
		}

		public void process() {
		}

		public void processResult(ResultSet r) throws SQLException {
			SI si = new SI();
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int type = r.getInt(pos++);
			// The timestamp is copied into a plain Date so that it serializes together with the
			// model.
			si.ts = new Date(r.getTimestamp(pos++).getTime());
			// Type 2 headers get a negated gross; the sales_inv_type column is coalesced to 1, so
			// a missing type counts as a positive invoice.
			si.gross = (type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++));
			si.cusgroupno = r.getInt(pos++);
			// A customer group of 0, which is also what getInt returns for SQL NULL, is treated as
			// group 1.
			if (si.cusgroupno == 0) {
				si.cusgroupno = 1;
			}
			si.sityype = type;
			this.m.addSI(posCd, siNo, si);
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, this.tenantNo);
			if (this.posCd != null) {
				ps.setString(qp++, this.posCd);
			}
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}

		}
	}

	/**
	 * Streams positions in invoice order and collects the positions of one invoice in sips. It
	 * calls processSi each time the pos code or invoice number changes, and a last time in
	 * process. SIQuery, DiscountQuery and OPEQuery must already have filled the model.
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
		 * Buffer for the invoice currently being read; currentPosCd and currentSiNo identify it.
		 */
		private TreeMap<Integer, SIP> sips = null;

		private Integer currentSiNo = null;
		private String currentPosCd = null;

		public SIPQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;
			this.sql = "\t\tSELECT  \r\n";
			this.sql = this.sql
					+ " h.pos_cd posCd, h.sales_inv_id salesInvId , coalesce(h.sales_inv_type,1) salesInvType, p.sales_inv_position_id salesInvPositionId, p.position_gross_price, coalesce(p.stockable,0) stockable, p.amount , p.employee_no EMPLOYEENO , p.item_cd itemcd ";
			this.sql = this.sql + " from sales_inv_positions p\r\n";
			this.sql = this.sql
					+ " join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";

			if (this.userLoginNm != null) {
				this.sql = this.sql + "\tjoin (SELECT b.tenant_no \r\n";
				this.sql = this.sql + "\t        ,b.company_no \r\n";
				this.sql = this.sql + "\t        ,b.department_no \r\n";
				this.sql = this.sql + "\t        ,b.businessunit_no  \r\n";
				this.sql = this.sql + "\t       ,b.pos_cd_hint  \r\n";
				this.sql = this.sql + "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql = this.sql + "\t        join businessunits b  \r\n";
				this.sql = this.sql + "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql = this.sql + "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql = this.sql + "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql = this.sql + "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql = this.sql + "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql = this.sql + "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql = this.sql + "\t                                         FROM user_group_members \r\n";
				this.sql = this.sql + "\t                                          WHERE tenant_no =? \r\n";
				this.sql = this.sql + "\t                                          AND login_nm = ? ) \r\n";
				this.sql = this.sql + "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql = this.sql + "\t    \t\t    ,b.company_no \r\n";
				this.sql = this.sql + "\t    \t\t\t,b.department_no \r\n";
				this.sql = this.sql + "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql = this.sql + "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql = this.sql + "\t   ) buFilter   \r\n";
				this.sql = this.sql
						+ "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}

			this.sql = this.sql + "\twhere ";
			this.sql = this.sql + " \t\th.tenant_no = ? ";
			if (posCd != null) {
				this.sql = this.sql + "  \t\tAND h.pos_cd = ? ";
			}
			this.sql = this.sql
					+ " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast( ? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast( ? as Date) ";
			if (this.filterSql != null) {
				this.sql = this.sql + this.filterSql.getSql();
			}
			// The grouping in processResult depends on this order: all rows of one invoice must
			// come together.
			this.sql = this.sql + " order by h.pos_cd , h.sales_inv_id  , p.sales_inv_position_id ";
		}

		public String getSql() {
			return sql;
		}

		public void processResult(ResultSet r) throws SQLException {
			SIP sip = new SIP();
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int type = r.getInt(pos++);
			Integer sipNo = r.getInt(pos++);
			// Type 2 invoices store both gross and amount negated, so they reduce the totals.
			sip.gross = (type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++));
			sip.stockable = r.getInt(pos++);
			sip.amount = (type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++));

			// Checked with getObject because getInt would turn NULL into employee 0.
			if (r.getObject(pos) != null) {
				sip.consultingEmployeeNo = new Integer(r.getInt(pos));
			}
			pos++;
			sip.itemCd = r.getString(pos++);
			// currentPosCd is null only before the first row, so this starts the first buffer.
			if (this.currentPosCd == null) {
				this.sips = new TreeMap<Integer, ExportStatistikReport.SIP>();
			}

			// rows are ordered by invoice; a new invoice hands the collected positions of the previous one over
			if (((this.currentPosCd != null) && (!posCd.equals(this.currentPosCd))) || ((this.currentSiNo != null) && (siNo.intValue() != this.currentSiNo.intValue()))) {
				// Example: rows (A,5,1), (A,5,2), (A,6,1); the third row passes invoice 5 with
				// positions 1 and 2, then starts a new buffer for invoice 6.
				m.processSi(this.currentPosCd, this.currentSiNo, this.sips);
				this.sips = new TreeMap<Integer, ExportStatistikReport.SIP>();
				this.sips.put(sipNo, sip);
			}
			else {
				this.sips.put(sipNo, sip);
			}

			this.currentPosCd = posCd;
			this.currentSiNo = siNo;

		}

		/**
		 * Must run after the last row: it hands over the final invoice, which no later row
		 * triggers. With no rows, sips stays null and nothing happens.
		 */
		public void process() {
			if (this.sips != null) {
				if (this.sips.size() > 0) {
					m.processSi(this.currentPosCd, this.currentSiNo, this.sips);
				}
			}
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, this.tenantNo);
			if (this.posCd != null) {
				ps.setString(qp++, this.posCd);
			}
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}

		}
	}

	/**
	 * Reads operating employees per position through the work records of the delivery note
	 * referenced by the header. It relies on the delivery position id equalling the invoice
	 * position id. With an inner join, invoices without a delivery note yield no rows.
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
		private Integer employeeNo;

		public OPEQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql, Integer employeeNo) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;
			this.employeeNo = employeeNo;
			this.sql = "\t\tSELECT  \r\n";
			this.sql = this.sql
					+ "h.pos_cd posCd, h.sales_inv_id salesInvId , p.sales_inv_position_id salesInvPositionId, wr.operating_employee_no EMPLOYEENO ";
			this.sql = this.sql + "\tfrom sales_inv_positions p\r\n";
			this.sql = this.sql
					+ "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
			this.sql = this.sql
					+ " \tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and p.sales_inv_position_id = wr.sales_dln_position_id ";

			if (this.userLoginNm != null) {
				this.sql = this.sql + "\tjoin (SELECT b.tenant_no \r\n";
				this.sql = this.sql + "\t        ,b.company_no \r\n";
				this.sql = this.sql + "\t        ,b.department_no \r\n";
				this.sql = this.sql + "\t        ,b.businessunit_no  \r\n";
				this.sql = this.sql + "\t       ,b.pos_cd_hint  \r\n";
				this.sql = this.sql + "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql = this.sql + "\t        join businessunits b  \r\n";
				this.sql = this.sql + "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql = this.sql + "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql = this.sql + "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql = this.sql + "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql = this.sql + "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql = this.sql + "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql = this.sql + "\t                                         FROM user_group_members \r\n";
				this.sql = this.sql + "\t                                          WHERE tenant_no =? \r\n";
				this.sql = this.sql + "\t                                          AND login_nm = ? ) \r\n";
				this.sql = this.sql + "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql = this.sql + "\t    \t\t    ,b.company_no \r\n";
				this.sql = this.sql + "\t    \t\t\t,b.department_no \r\n";
				this.sql = this.sql + "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql = this.sql + "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql = this.sql + "\t   ) buFilter   \r\n";
				this.sql = this.sql
						+ "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}

			this.sql = this.sql + "\twhere ";
			this.sql = this.sql + " \t\th.tenant_no = ? ";
			if (posCd != null) {
				this.sql = this.sql + "  \t\tAND h.pos_cd = ? ";
			}
			this.sql = this.sql
					+ " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			if (this.filterSql != null) {
				this.sql = this.sql + this.filterSql.getSql();
			}
		}

		public String getSql() {
			return sql;
		}

		public void process() {
		}

		/**
		 * Rows go to addOPE, which needs the header loaded by SIQuery; the employee number is 0
		 * when the column is NULL.
		 */
		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			Integer sipNo = r.getInt(pos++);
			Integer emplNo = r.getInt(pos++);
			this.m.addOPE(posCd, siNo, sipNo, emplNo);
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, this.tenantNo);
			if (this.posCd != null) {
				ps.setString(qp++, this.posCd);
			}
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}

		}
	}

	/**
	 * Loads the item-to-category map for the tenant with no date or pos code condition. With a
	 * login name, it is limited to the companies and departments of the user's business units.
	 */
	private class ItemCategoryMapQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public ItemCategoryMapQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;
			this.sql = "\tSELECT irgm.company_no, irgm.department_no ,irgm.item_report_category_cd,irgm.item_report_group_cd,irg.item_report_group_nm,  irgm.item_cd ";
			this.sql = this.sql + "\tFROM item_report_group_members\tirgm\t";
			this.sql = this.sql + "\tjoin item_report_groups\tirg\t";
			this.sql = this.sql
					+ "\ton \t\tirg.tenant_no = irgm.tenant_no AND irg.company_no = irgm.company_no AND irg.department_no = irgm.department_no AND irg.item_report_category_cd = irgm.item_report_category_cd AND irg.item_report_group_cd = irgm.item_report_group_cd\t";

			if (this.userLoginNm != null) {
				this.sql = this.sql + "\tjoin (SELECT b.tenant_no \r\n";
				this.sql = this.sql + "\t        ,b.company_no \r\n";
				this.sql = this.sql + "\t        ,b.department_no \r\n";
				this.sql = this.sql + "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql = this.sql + "\t        join businessunits b  \r\n";
				this.sql = this.sql + "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql = this.sql + "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql = this.sql + "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql = this.sql + "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql = this.sql + "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql = this.sql + "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql = this.sql + "\t                                         FROM user_group_members \r\n";
				this.sql = this.sql + "\t                                          WHERE tenant_no =? \r\n";
				this.sql = this.sql + "\t                                          AND login_nm = ? ) \r\n";
				this.sql = this.sql + "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql = this.sql + "\t    \t\t    ,b.company_no \r\n";
				this.sql = this.sql + "\t    \t\t\t,b.department_no \r\n";
				this.sql = this.sql + "\t   ) buFilter   \r\n";
				this.sql = this.sql
						+ "\t   on buFilter.tenant_no=irgm.tenant_no and buFilter.company_no=irgm.company_no and buFilter.department_no=irgm.department_no  \r\n";
			}
			this.sql = this.sql + "\twhere ";
			this.sql = this.sql + " \t\tirgm.tenant_no = ? ";

		}

		public String getSql() {
			return sql;
		}

		public void process() {
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer compNo = r.getInt(pos++);
			Integer depNo = r.getInt(pos++);
			String catCd = r.getString(pos++);
			String catRepCd = r.getString(pos++);
			String catRepNm = r.getString(pos++);
			String itemCd = r.getString(pos++);

			// No category name is selected, so categoryNm stays null for every group.
			this.m.addItemCategoryReportGroupMap(compNo, depNo, catCd, catRepCd, itemCd, null, catRepNm);
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, this.tenantNo);

		}

	}

	/**
	 * Loads business units and their pos codes into bus and companies; it must run before
	 * ItemCategoryMapQuery.
	 */
	private class PosBuMapQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public PosBuMapQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;
			this.sql = "\tSELECT bu.company_no, bu.department_no , bu.businessunit_no, bu.businessunit_nm, bu.pos_cd_hint ";
			this.sql = this.sql + "\tFROM businessunits\tbu\t";

			if (this.userLoginNm != null) {
				this.sql = this.sql + "\tjoin (SELECT b.tenant_no \r\n";
				this.sql = this.sql + "\t        ,b.company_no \r\n";
				this.sql = this.sql + "\t        ,b.department_no \r\n";
				this.sql = this.sql + "\t        ,b.businessunit_no \r\n";
				this.sql = this.sql + "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql = this.sql + "\t        join businessunits b  \r\n";
				this.sql = this.sql + "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql = this.sql + "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql = this.sql + "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql = this.sql + "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql = this.sql + "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql = this.sql + "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql = this.sql + "\t                                         FROM user_group_members \r\n";
				this.sql = this.sql + "\t                                          WHERE tenant_no =? \r\n";
				this.sql = this.sql + "\t                                          AND login_nm = ? ) \r\n";
				this.sql = this.sql + "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql = this.sql + "\t    \t\t    ,b.company_no \r\n";
				this.sql = this.sql + "\t    \t\t\t,b.department_no \r\n";
				this.sql = this.sql + "\t    \t\t\t,b.businessunit_no \r\n";
				this.sql = this.sql + "\t   ) buFilter   \r\n";
				this.sql = this.sql
						+ "\t   on buFilter.tenant_no=bu.tenant_no and buFilter.company_no=bu.company_no and buFilter.department_no=bu.department_no and buFilter.businessunit_no=bu.businessunit_no  \r\n";
			}
			this.sql = this.sql + "\twhere ";
			this.sql = this.sql + " \t\tbu.tenant_no = ? ";

		}

		public String getSql() {
			return sql;
		}

		public void process() {
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer compNo = r.getInt(pos++);
			Integer depNo = r.getInt(pos++);
			Integer buNo = r.getInt(pos++);
			String buNm = r.getString(pos++);
			String buPosCd = r.getString(pos++);
			this.m.addPosBuMap(compNo, depNo, buNo, buNm, buPosCd);

		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, this.tenantNo);

		}
	}

	/**
	 * Reads payment rows of the listed payment types and adds them to the header's discount. Every
	 * invoice here also passes SIQuery's conditions on h, so its header is already loaded when
	 * createModel keeps the query order.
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

		public DiscountQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.fromDt = from;
			this.toDt = to;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;

			this.sql = "\t\tSELECT  \r\n";
			this.sql = this.sql
					+ "p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment ,p.payment_type ,p.sales_credit_points  ";
			this.sql = this.sql + "\tfrom pos_payments p\r\n";
			this.sql = this.sql
					+ "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";

			if (this.userLoginNm != null) {
				this.sql = this.sql + "\tjoin (SELECT b.tenant_no \r\n";
				this.sql = this.sql + "\t        ,b.company_no \r\n";
				this.sql = this.sql + "\t        ,b.department_no \r\n";
				this.sql = this.sql + "\t        ,b.businessunit_no  \r\n";
				this.sql = this.sql + "\t       ,b.pos_cd_hint  \r\n";
				this.sql = this.sql + "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql = this.sql + "\t        join businessunits b  \r\n";
				this.sql = this.sql + "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql = this.sql + "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql = this.sql + "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql = this.sql + "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql = this.sql + "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql = this.sql + "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql = this.sql + "\t                                         FROM user_group_members \r\n";
				this.sql = this.sql + "\t                                          WHERE tenant_no =? \r\n";
				this.sql = this.sql + "\t                                          AND login_nm = ? ) \r\n";
				this.sql = this.sql + "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql = this.sql + "\t    \t\t    ,b.company_no \r\n";
				this.sql = this.sql + "\t    \t\t\t,b.department_no \r\n";
				this.sql = this.sql + "\t       \t\t\t,b.businessunit_no \r\n";
				this.sql = this.sql + "\t       \t\t,b.pos_cd_hint     \r\n";
				this.sql = this.sql + "\t   ) buFilter   \r\n";
				this.sql = this.sql
						+ "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
			}

			this.sql = this.sql + "\twhere ";
			this.sql = this.sql + " \t\th.tenant_no = ? ";
			if (this.posCd != null) {
				this.sql = this.sql + "\t\tAND h.pos_cd = ? ";
			}
			this.sql = this.sql
					+ "\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
			this.sql = this.sql + " \t\tAND p.payment_type  in ( 6,12,10) ";
			if (this.filterSql != null) {
				this.sql = this.sql + this.filterSql.getSql();
			}
		}

		public String getSql() {
			return sql;
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer siNo = r.getInt(pos++);
			int direction = r.getInt(pos++);
			// Payments with direction IN are stored negated. Example: an IN payment of 10 gives
			// discount -10, and with siGross 100 processSi then distributes 110, a factor of 1.1
			// when reduction is on.
			double discount = (direction == PosPayment.IN ? -r.getDouble(pos++) : r.getDouble(pos++));
			int type = r.getInt(pos++);
			int creditPoints = r.getInt(pos++);
			// A sales credit voucher paid in only counts when it carries credit points; every
			// other row always counts.
			if ((type == PosPayment.SALESCREDITVOUCHER) && (direction == PosPayment.IN)) {
				if (creditPoints != 0) {
					this.m.addSIDiscount(posCd, siNo, discount);
				}
			}
			else {
				this.m.addSIDiscount(posCd, siNo, discount);
			}
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, this.tenantNo);
			if (this.posCd != null) {
				ps.setString(qp++, this.posCd);
			}
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}

		}

		public void process() {
		}

	}

	/**
	 * Demo run with fixed connection settings and fixed filter values. It builds the model, prints
	 * the serialized size, then prints the Saloon figures and every employee's figures as XML per
	 * pos code.
	 */
	public void call() {

		String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		String url = "jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet";
		String user = "sa";
		String pwd = "<password>";

		Connection connection = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Any value other than "operatingEmployee" selects consulting mode in handleSip.
		String employeeMode = "operatingEmployee"; // "operatingEmployee" "consultatingEmployee";
		String userLoginNm = null;
		userLoginNm = "demo_user"; // null or a login name
		String posCd = "0";
		Integer tenantNo = new Integer(1);
		Date fromDt = null;
		Date toDt = null;

		// If parsing failed, the dates stay null, and setting the query parameters then throws
		// inside the try below, where it is printed.
		try {
			fromDt = sdf.parse("2020-01-01");
			toDt = sdf.parse("2020-12-31");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Integer companyNo = null; // will only be considered if userLoginNm is not null
		FilterSqlObject filterSql = null;

		try {

			connection = getConnection(driver, url, user, pwd);

			ReportModel m = this.createModel(connection, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode, filterSql);

			// Serializing the model writes the whole tree, and through the inner class references
			// also this report object.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream oout = new ObjectOutputStream(bout);
			oout.writeObject(m);
			oout.flush();
			bout.flush();

			System.err.println(bout.toByteArray().length);

			for (String posCdKey : m.bus.keySet()) {
				Saloon s = m.bus.get(posCdKey);
				System.err.println("############s.k.customerSIType1.size()" + s.k.customerSIType1.size());
				System.err.println("############s.k.customerSIType2.size()" + s.k.customerSIType2.size());
				System.err.println("<pos>");
				System.err.println("<posCd>" + posCdKey + "</posCd>");
				System.err.println(s.k.toXml());

				if (m.emps.get(posCdKey) != null) {
					for (Integer empKey : m.emps.get(posCdKey).keySet()) {
						Employee e = m.emps.get(posCdKey).get(empKey);
						System.err.println("<employee>");
						System.err.println("<employee_no>" + empKey + "</employee_no>");
						System.err.println("<employee_nm>" + e.name + "</employee_nm>");
						System.err.println(e.k.toXml());
						System.err.println("</employee>");
					}
				}

				System.err.println("</pos>");
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		finally {
			// Runs whether or not building or printing failed.
			closeConnection(connection);
		}
	}

	/**
	 * Counts business unit properties that switch on discount reduction; a count above 0 sets
	 * reduceRevByDiscount for the whole model.
	 */
	private class DiscountHandlingQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private String userLoginNm;
		private String posCd;
		private Integer tenantNo;
		private Integer companyNo;
		private FilterSqlObject filterSql;

		public DiscountHandlingQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
			this.m = m;
			this.userLoginNm = userLoginNm;
			this.posCd = posCd;
			this.tenantNo = tenantNo;
			this.filterSql = filterSql;
			this.companyNo = companyNo;
			// A count query returns exactly one row, so processResult runs once and always sets
			// the flag, true or false.
			this.sql = "\tSELECT count(*)  ";
			this.sql = this.sql + "\tFROM businessunit_properties\tbu\t";

			if (this.userLoginNm != null) {
				this.sql = this.sql + "\tjoin (SELECT b.tenant_no \r\n";
				this.sql = this.sql + "\t        ,b.company_no \r\n";
				this.sql = this.sql + "\t        ,b.department_no \r\n";
				this.sql = this.sql + "\t        ,b.businessunit_no \r\n";
				this.sql = this.sql + "\t        FROM user_group_businessunit ugb  \r\n";
				this.sql = this.sql + "\t        join businessunits b  \r\n";
				this.sql = this.sql + "\t          on ugb.tenant_no = b.tenant_no  \r\n";
				this.sql = this.sql + "\t         AND ugb.company_no = b.company_no \r\n";
				this.sql = this.sql + "\t         AND ugb.department_no = b.department_no \r\n";
				this.sql = this.sql + "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
				this.sql = this.sql + "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
				this.sql = this.sql + "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
				this.sql = this.sql + "\t                                         FROM user_group_members \r\n";
				this.sql = this.sql + "\t                                          WHERE tenant_no =? \r\n";
				this.sql = this.sql + "\t                                          AND login_nm = ? ) \r\n";
				this.sql = this.sql + "\t       \tGROUP BY b.tenant_no \r\n";
				this.sql = this.sql + "\t    \t\t    ,b.company_no \r\n";
				this.sql = this.sql + "\t    \t\t\t,b.department_no \r\n";
				this.sql = this.sql + "\t    \t\t\t,b.businessunit_no \r\n";
				this.sql = this.sql + "\t   ) buFilter   \r\n";
				this.sql = this.sql
						+ "\t   on buFilter.tenant_no=bu.tenant_no and buFilter.company_no=bu.company_no and buFilter.department_no=bu.department_no and buFilter.businessunit_no=bu.businessunit_no  \r\n";
			}

			this.sql = this.sql + "\twhere ";
			this.sql = this.sql + " \t\tbu.tenant_no = ? ";
			this.sql = this.sql + " \tAND\tbu.property = 'REDUCE_REV_BY_DISCOUNT' ";
			this.sql = this.sql + " \tAND\tbu.property_value = '1' ";
			if (this.filterSql != null) {
				this.sql = this.sql + this.filterSql.getSql();
			}

		}

		public String getSql() {
			return sql;
		}

		public void process() {
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			int cnt = r.getInt(pos++);
			if (cnt > 0) {
				this.m.reduceRevByDiscount = true;
			}
			else {
				this.m.reduceRevByDiscount = false;
			}
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			if (this.userLoginNm != null) {
				ps.setInt(qp++, this.tenantNo);
				ps.setObject(qp++, this.companyNo);
				ps.setInt(qp++, this.tenantNo);
				ps.setString(qp++, userLoginNm);
			}
			ps.setInt(qp++, this.tenantNo);

			if (this.filterSql != null) {
				qp = this.filterSql.setFilterParameter(ps, qp);
			}
		}
	}

	/**
	 * The query order is required. Business units must come before the item map, which needs
	 * posCds. Headers come before discounts and operating employees, which look the header up.
	 * Operating employees come before positions, whose processSi copies them. Positions come
	 * before names and work factors, which only touch existing employees, and names come before
	 * work factors, which overwrite the 1.0.
	 */
	public ReportModel createModel(
			Connection connection,
			String posCd,
			Date fromDt,
			Date toDt,
			String userLoginNm,
			Integer tenantNo,
			Integer companyNo,
			String employeeMode,
			FilterSqlObject filterSql) {
		ReportModel m = new ReportModel();
		m.setEmployeeMode(employeeMode);
		System.err.println("DiscountHandlingQuery");
		// Called with a null filter, so the filter branch of DiscountHandlingQuery is not used
		// here.
		super.readTable(connection, new DiscountHandlingQuery(m, posCd, userLoginNm, tenantNo, companyNo, null));
		System.err.println("BuQuery");
		super.readTable(connection, new PosBuMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql));
		System.err.println("CategoryReportGroupQuery");
		super.readTable(connection, new ItemCategoryMapQuery(m, posCd, userLoginNm, tenantNo, companyNo, filterSql));
		System.err.println("SIQuery");
		super.readTable(connection, new SIQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		System.err.println("DiscountQuery");
		super.readTable(connection, new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		System.err.println("OPEQuery");
		super.readTable(connection, new OPEQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql, null));
		System.err.println("SIPQuery");
		super.readTable(connection, new SIPQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, filterSql));
		System.err.println("Employee");
		super.readTable(connection, new EmployeeQuery(m, tenantNo));
		System.err.println("EmployeeWorkfactor");
		super.readTable(connection,
				new EmployeeWorkfactorQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo, employeeMode, filterSql));

		// Runs once, after all data is loaded; combining earlier would miss later rows and work
		// factors.
		m.combineData();
		return m;
	}

	/**
	 * Reads every employee of the tenant, with no user, pos code or date restriction; addEmployee
	 * ignores employees without position shares.
	 */
	private class EmployeeQuery implements IQuery {

		private ReportModel m;
		private String sql;
		private Integer tenantNo;

		public EmployeeQuery(ReportModel m, Integer tenantNo) {
			this.m = m;
			this.tenantNo = tenantNo;

			this.sql = "";
			this.sql = this.sql + "\t\tSELECT company_no,\temployee_no, employee_nm ";
			this.sql = this.sql + "\t\tFROM  \r\n";
			this.sql = this.sql + "\t\t\t\temployees e \r\n";
			this.sql = this.sql + "\t\tWHERE   e.tenant_no=? \r\n";

		}

		public String getSql() {
			return sql;
		}

		public void process() {
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			Integer companyNo = r.getInt(pos++);
			Integer employeeNo = r.getInt(pos++);
			String employeeNm = r.getString(pos++);

			this.m.addEmployee(companyNo, employeeNo, employeeNm);
		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
		}

	}

	/**
	 * Reads the work factor and planned weekly hours per pos code and employee from contracts that
	 * overlap the report period. If several contracts match, the highest value of each column is
	 * used.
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

		public EmployeeWorkfactorQuery(ReportModel m, String posCd, Date from, Date to, String userLoginNm, Integer tenantNo, Integer companyNo, String employeeMode, FilterSqlObject filterSql) {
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
			this.sql = this.sql
					+ "\t\tSELECT\t b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf, max(planed_week_working_hours) planed_week_working_hours  \r\n";
			this.sql = this.sql + "\t\tFROM  \r\n";
			this.sql = this.sql + "\t\t\t\temployees e \r\n";
			this.sql = this.sql + "\t\tJOIN\temployee_contracts ec \r\n";
			this.sql = this.sql + "\t\t\ton\te.tenant_no  = ec.tenant_no \r\n";
			this.sql = this.sql + "\t\t\tAND e.company_no = ec.company_no \r\n";
			this.sql = this.sql + "\t\t\tAND e.employee_no = ec.employee_no \r\n";
			this.sql = this.sql + "\t\tJOIN\tbusinessunits b \r\n";
			this.sql = this.sql + "\t\ton\t\tb.tenant_no = ec.tenant_no \r\n";
			this.sql = this.sql + "\t\t\tAND b.company_no = ec.company_no \r\n";
			this.sql = this.sql + "\t\t\tAND b.department_no = ec.department_no \r\n";
			this.sql = this.sql + "\t\t\tAND b.businessunit_no = ec.businessunit_no \r\n";
			// Overlap test: a contract starting on or before the period end and ending on or after
			// the period start; the parameters are therefore bound to first, then from.
			this.sql = this.sql + "\t\tWHERE  cast(ec.valid_from as DATE ) <= cast (? as DATE) \r\n";
			// A contract without an end date counts as running until today, so it cannot match a
			// period that starts after today.
			this.sql = this.sql + "\t\tAND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast (? as DATE) \r\n";
			this.sql = this.sql + "\t\tAND   e.tenant_no=? \r\n";
			this.sql = this.sql + "\t\tGROUP BY e.tenant_no , e.company_no,b.pos_cd_hint, e.employee_no \r\n";

		}

		public String getSql() {
			return sql;
		}

		public void process() {
		}

		public void processResult(ResultSet r) throws SQLException {
			int pos = 1;
			String posCd = r.getString(pos++);
			Integer employeeNo = r.getInt(pos++);
			double workingFactor = 1.0;
			Double planedWorkingHours = null;
			// A null work factor keeps 1.0 and null planned hours stay null; getObject avoids
			// turning NULL into 0.
			if (r.getObject(pos) != null) {
				workingFactor = r.getDouble(pos);
			}
			pos++;
			if (r.getObject(pos) != null) {
				planedWorkingHours = r.getDouble(pos);
			}
			pos++;

			// Matched by the business unit's pos code, so an employee only receives the factor for
			// pos codes where they have position shares.
			this.m.addEmployeeWorkfactor(posCd, employeeNo, workingFactor, planedWorkingHours);

		}

		public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
			int qp = 1;
			ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
			ps.setInt(qp++, this.tenantNo);
		}
	}

	/**
	 * Runs the demo in call with its fixed settings.
	 */
	public static void main(String[] args) {
		ExportStatistikReport mr = new ExportStatistikReport();
		mr.call();
	}
}

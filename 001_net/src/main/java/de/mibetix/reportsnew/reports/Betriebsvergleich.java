/*
 * Reads the request parameters, opens a database connection and builds a BVReport model for one
 * point of sale and date range. It then writes the figures as XML: category totals, service
 * structure per report group, global counts, AMA/LMA figures and customer visits. printXml checks
 * the parameters and picks a view mode, then getData chooses the layout. With an employee number
 * and no comparison start date it writes an ama and an lma block. Otherwise it writes a p1 block,
 * plus a p2 block for the comparison range when both comparison dates are given. Each print helper
 * writes exactly one named element, and that element stays empty when its input is null.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.reporting.bv.BetriebsvergleichSqls;
import de.mibetix.reportsnew.cus.SalesInvFigures;
import de.mibetix.reportsnew.model.BVReport;
import de.mibetix.reportsnew.model.BVReport.BVModelData;
import de.mibetix.reportsnew.model.BVReport.Category;
import de.mibetix.reportsnew.model.BVReport.Employee;
import de.mibetix.reportsnew.model.BVReport.ReportGroup;
import de.mibetix.reportsnew.model.BVReport.ReportModel;
import de.mibetix.reportsnew.model.BVReport.Saloon;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.transaction.IResponder;

public class Betriebsvergleich implements IReportTransaction {


	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * Set from the responder's "is-planet" property at the start of each printXml call, defaulting
	 * to false, and handed on to getData and to the BetriebsvergleichSqls it creates.
	 */
	boolean isPlanet;


	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		return null;
	}


	/**
	 * Checked database, class-loading and naming failures are all rethrown as TransactException
	 * code 14, and the connection opened here is closed in the finally block whether or not
	 * getData succeeds.
	 */
	@Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter,
			final LinkedHashMap<String, Object> parameters) throws TransactException, IOException {

		this.isPlanet = response.getProperty("is-planet", new Boolean(
				false)).booleanValue();

		// @DATE is mandatory and must be a java.util.Date; both failures raise code 14 before any
		// connection is opened.
		if (parameters.get("@DATE") == null)
			throw new TransactException(14,
					"no DATE");
		if (!(parameters.get("@DATE") instanceof java.util.Date))
			throw new TransactException(14,
					"DATE not of Type Date");

		java.util.Date fromDate = (java.util.Date) parameters.get("@DATE");
		// The start date goes through DateUtils.stripTime, and so do the end date and both
		// comparison dates below.
		fromDate = net.taldatec.util.DateUtils.stripTime(fromDate);

		java.util.Date toDate;
		// Without @TODATE the range is a single day, so toDate equals fromDate.
		if (parameters.get("@TODATE") == null) {
			toDate = fromDate;
		} else {
			if (!(parameters.get("@TODATE") instanceof java.util.Date))
				throw new TransactException(
						14,
						"TODATE not of Type Date");

			toDate = (java.util.Date) parameters.get("@TODATE");
			toDate = net.taldatec.util.DateUtils.stripTime(toDate);
		}

		// @POS_CD is required because getData uses it as the key into the per-salon and
		// per-employee maps of the model.
		if (parameters.get("@POS_CD") == null) {
			throw new TransactException(14,
					"no POS_CD");
		}

		// The comparison dates are optional and are cast without a type check, so a non-Date value
		// throws ClassCastException instead of a TransactException.
		java.util.Date fromDatecompare = null;
		java.util.Date toDateCompare = null;
		if (parameters.get("@DATE_COMPARE") != null)
			fromDatecompare = net.taldatec.util.DateUtils.stripTime((java.util.Date) parameters.get("@DATE_COMPARE"));
		if (parameters.get("@TODATE_COMPARE") != null)
			toDateCompare = net.taldatec.util.DateUtils.stripTime((java.util.Date) parameters.get("@TODATE_COMPARE"));

		String posCd = (String) parameters.get("@POS_CD");
		// @EMPLOYEE_NO may be null, and getData uses null versus non-null to choose its layout.
		Integer employeeNo = (Integer) parameters.get("@EMPLOYEE_NO");

		String salonEmployeeViewMode = "salon"; // <-- default
		// if parameter @SALON_EMPLOYEE_VIEW_MODE is not set
		if (((String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE")) != null)
			salonEmployeeViewMode = (String) parameters.get("@SALON_EMPLOYEE_VIEW_MODE");
		// view modes: "salon" or "employee"
		int modus = BetriebsvergleichSqls.MODUS_SALON;
		// Example: view mode "employee" with @EMPLOYEE_MODE "operatingEmployee" gives
		// MODUS_AUSFUEHREND, and "consultingEmployee" gives MODUS_BERATEND. Any other or missing
		// employee mode keeps MODUS_SALON, and so does every view mode other than "employee". All
		// of these comparisons ignore case.
		if ("employee".equalsIgnoreCase(salonEmployeeViewMode)) {
			String employeeMode = (String) parameters.get("@EMPLOYEE_MODE");
			if ("operatingEmployee".equalsIgnoreCase(employeeMode)) {
				// Employee is in Betriebsvergleich shown with AMA data
				modus = BetriebsvergleichSqls.MODUS_AUSFUEHREND;
			} else if ("consultingEmployee".equalsIgnoreCase(employeeMode)) {
				// Employee is in Betriebsvergleich shown with LMA data
				modus = BetriebsvergleichSqls.MODUS_BERATEND;
			}

		}

		Connection c = null;
		try {
			// The connection is opened inside the try so that the finally block can close it. The
			// tenant number defaults to 1 when the responder has no "tenant-no" property.
			c = response.openConnection();
			Integer tenantNo = response.getIntProperty("tenant-no", 1);

			// isBio decides whether the print helpers use the LaBio count getters or the plain
			// ones. The company, department and business unit numbers are passed as found and may
			// be null.
			boolean isBio = BetriebsvergleichSqls.isBiosthethique(c, tenantNo, (Integer) parameters.get("@COMPANY_NO"),
					(Integer) parameters.get("@DEPARTMENT_NO"), (Integer) parameters.get("@BUSINESSUNIT_NO"));


			getData(xmlPrintWriter, c, tenantNo, posCd, fromDate, toDate, fromDatecompare, toDateCompare, isPlanet, isBio, modus, employeeNo);

		} catch (ClassNotFoundException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} catch (NamingException e) {
			throw new TransactException(14, e);
		} finally {
			// A failure while closing is only printed, so it never replaces an exception already
			// thrown from the try block.
			if (c != null) {
				try {
					c.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}


	private void getData(XMLPrintWriter xmlPrintWriter, Connection c, Integer tenantNo,
			String posCd, Date fromDt, Date toDt, Date compareFrom, Date compareTo,
			boolean isPlanet, boolean isBio, int modus, Integer employeeNo)
			throws TransactException {


		// This object is used here only to query and write customer visits.
		BetriebsvergleichSqls betriebsvergleichSqls = new BetriebsvergleichSqls(isPlanet);

		BVReport report = new BVReport();
		// The model is keyed by POS code, date range, tenant and employee; every other createModel
		// argument is passed as null.
		BVReport.ReportModel m = report.createModel(c, posCd, fromDt, toDt, null, tenantNo, null, null, null, employeeNo, null);

		try {
			BVModelData bvData = m.getReportData();

			if (compareFrom == null && employeeNo != null) {

				// print out AMA and LMA data of requested employee

				// 1. AMA, add xml tags

				SalesInvFigures sif = null;
				HashMap<String, Category> categories = null;


				// The lookup goes by POS code, then by employee number. A missing level leaves sif
				// and categories null, and the helpers then write empty elements.
				if (bvData.getAmaEmployees().get(posCd) != null) {
					Employee emplData = bvData.getAmaEmployees().get(posCd).get(employeeNo);
					if (emplData != null) {
						if (emplData.getK() != null)
							sif = emplData.getK();
						if (emplData.getCategories() != null)
							categories = emplData.getCategories();
					}
				}

				xmlPrintWriter.print("<ama>");
				printCategoryData(xmlPrintWriter, "categoryData", categories);
				printStruktureDl(xmlPrintWriter, "serviceStructure_dl", categories, isBio);
				printStruktureDl(xmlPrintWriter, "serviceStructure_withcustomergroup_dl", categories, isBio);
				printGlobalData(xmlPrintWriter, "globalData", sif, isBio);
				printLmaOrAmaGlobalData(xmlPrintWriter, "ama-data", sif);

				// The employee visit query writes only inner content, so the customerVisits
				// wrapper is printed here; the ama block always queries with MODUS_AUSFUEHREND.
				xmlPrintWriter.print("<customerVisits>");
				betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt, BetriebsvergleichSqls.MODUS_AUSFUEHREND, employeeNo, null);
				xmlPrintWriter.print("</customerVisits>");

				xmlPrintWriter.print("</ama>");

				// 2. LMA, add xml tags

				sif = null;
				categories = null;

				if (bvData.getLmaEmployees().get(posCd) != null) {
					Employee emplData = bvData.getLmaEmployees().get(posCd).get(employeeNo);
					if (emplData != null) {
						if (emplData.getK() != null)
							sif = emplData.getK();
						if (emplData.getCategories() != null)
							categories = emplData.getCategories();
					}
				}

				xmlPrintWriter.print("<lma>");
				printCategoryData(xmlPrintWriter, "categoryData", categories);
				printStruktureDl(xmlPrintWriter, "serviceStructure_dl", categories, isBio);
				printStruktureDl(xmlPrintWriter, "serviceStructure_withcustomergroup_dl", categories, isBio);
				printGlobalData(xmlPrintWriter, "globalData", sif, isBio);
				printLmaOrAmaGlobalData(xmlPrintWriter, "lma-data", sif);

				xmlPrintWriter.print("<customerVisits>");
				betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt, BetriebsvergleichSqls.MODUS_BERATEND, employeeNo, null);
				xmlPrintWriter.print("</customerVisits>");

				xmlPrintWriter.print("</lma>");

			} else {

				// salon or single employee view

				// 1. report betriebsvergleich

				Saloon globalData = bvData.getBus().get(posCd);

				SalesInvFigures sif = null;
				HashMap<String, Category> categories = null;

				if (globalData != null) {
					if (globalData.getK() != null)
						sif = globalData.getK();
					if (globalData.getCategories() != null)
						categories = globalData.getCategories();
				}


				// add xml tags
				// print only data part (report part)

				xmlPrintWriter.print("<p1>");

				// modus 0: only global data (salon)

				if (modus == BetriebsvergleichSqls.MODUS_SALON) {
					// In salon mode the p1 content is the salon's own category, structure and
					// global figures.
					printCategoryData(xmlPrintWriter, "categoryData", categories);

					printStruktureDl(xmlPrintWriter, "serviceStructure_dl", categories, isBio);
					printStruktureDl(xmlPrintWriter, "serviceStructure_withcustomergroup_dl", categories, isBio);

					printGlobalData(xmlPrintWriter, "globalData", sif, isBio);

					// hack global einfach als ama und lma ausgeben
					printLmaAmaGlobalData(xmlPrintWriter, "ama-data", globalData);
					// The Saloon's separate AMA and LMA figures are written under the same
					// ama-data and lma-data tags that employee output uses.
					printLmaAmaGlobalData(xmlPrintWriter, "lma-data", globalData);

					// readCustomerVisits gets the element name "customerVisits" as an argument,
					// while the employee variant below is wrapped in tags printed here.
					if (modus == BetriebsvergleichSqls.MODUS_SALON)
						betriebsvergleichSqls.readCustomerVisits(xmlPrintWriter, c, "customerVisits", tenantNo, posCd, fromDt, toDt, null);
					else {
						xmlPrintWriter.print("<customerVisits>");
						betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt, modus, employeeNo, null);
						xmlPrintWriter.print("</customerVisits>");
					}
				} else {

					// other modus (AMA | LMA)

					sif = null;
					// The salon figures read above are discarded, so employee mode shows only the
					// selected employee's AMA or LMA figures.
					categories = null;

					if (bvData != null) {

						Employee emplData = null;

						// AUSFUEHREND reads the AMA employee map; every other non-salon modus
						// reads the LMA map.
						if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND) {
							// is AMA
							if (bvData.getAmaEmployees().get(posCd) != null) {
								emplData = bvData.getAmaEmployees().get(posCd).get(employeeNo);
								if (emplData != null) {
									if (emplData.getK() != null)
										sif = emplData.getK();
									if (emplData.getCategories() != null)
										categories = emplData.getCategories();
								}
							}
						} else {
							// is LMA
							if (bvData.getLmaEmployees().get(posCd) != null) {
								emplData = bvData.getLmaEmployees().get(posCd).get(employeeNo);
								if (emplData != null) {
									if (emplData.getK() != null)
										sif = emplData.getK();
									if (emplData.getCategories() != null)
										categories = emplData.getCategories();
								}
							}
						}

						// sif-Daten vom AMA oder LMA wirken als globalData

						printCategoryData(xmlPrintWriter, "categoryData", categories);
						printStruktureDl(xmlPrintWriter, "serviceStructure_dl", categories, isBio);
						printStruktureDl(xmlPrintWriter, "serviceStructure_withcustomergroup_dl", categories, isBio);
						printGlobalData(xmlPrintWriter, "globalData", sif, isBio);
						// The element name follows modus, so exactly one of ama-data or lma-data
						// appears in p1 in employee mode.
						if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND) {
							printLmaOrAmaGlobalData(xmlPrintWriter, "ama-data", sif);
						} else {
							printLmaOrAmaGlobalData(xmlPrintWriter, "lma-data", sif);
						}

						xmlPrintWriter.print("<customerVisits>");
						// Customer visits are queried with the same modus and employee as the
						// figures above, over the main range.
						betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt, modus, employeeNo, null);
						xmlPrintWriter.print("</customerVisits>");
					}
				}





				xmlPrintWriter.print("</p1>");


				// 2. reportData of compare period
				if (compareFrom != null && compareTo != null) {

					// add xml tags
					// print only data part (report part)

					xmlPrintWriter.print("<p2>");

					// A second model is built for the comparison range with the same POS code,
					// tenant and employee as the main model.
					BVReport reportCompare = new BVReport();

					ReportModel mCompare = reportCompare.createModel(c, posCd, compareFrom, compareTo, null, tenantNo, null, null, null, employeeNo, null);
					Saloon globalDataCompare = mCompare.getReportData().getBus().get(posCd);

					// The comparison block repeats the p1 layout for the same modus, so p1 and p2
					// have matching element structure.
					if (modus == BetriebsvergleichSqls.MODUS_SALON) {

						sif = null;
						categories = null;

						if (globalDataCompare != null) {
							if (globalDataCompare.getK() != null)
								sif = globalDataCompare.getK();
							if (globalDataCompare.getCategories() != null)
								categories = globalDataCompare.getCategories();
						}

						printCategoryData(xmlPrintWriter, "categoryData", categories);
						printStruktureDl(xmlPrintWriter, "serviceStructure_dl", categories, isBio);
						printStruktureDl(xmlPrintWriter, "serviceStructure_withcustomergroup_dl", categories, isBio);
						printGlobalData(xmlPrintWriter, "globalData", sif, isBio);

						// hack: global data as ama & lma

						printLmaAmaGlobalData(xmlPrintWriter, "ama-data", globalDataCompare);
						printLmaAmaGlobalData(xmlPrintWriter, "lma-data", globalDataCompare);


						// The comparison range is used here in place of the main range.
						betriebsvergleichSqls.readCustomerVisits(xmlPrintWriter, c, "customerVisits", tenantNo, posCd, compareFrom, compareTo, null);

					} else {

						sif = null;
						categories = null;

						if (mCompare.getReportData() != null) {

							Employee emplData = null;

							// Same AMA/LMA choice as in p1, applied to the comparison model's
							// employee maps.
							if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND) {
								// is AMA
								if (mCompare.getReportData().getAmaEmployees().get(posCd) != null) {
									emplData = mCompare.getReportData().getAmaEmployees().get(posCd).get(employeeNo);
									if (emplData != null) {
										if (emplData.getK() != null)
											sif = emplData.getK();
										if (emplData.getCategories() != null)
											categories = emplData.getCategories();
									}
								}
							} else {
								// is LMA
								if (mCompare.getReportData().getLmaEmployees().get(posCd) != null) {
									emplData = mCompare.getReportData().getLmaEmployees().get(posCd).get(employeeNo);
									if (emplData != null) {
										if (emplData.getK() != null)
											sif = emplData.getK();
										if (emplData.getCategories() != null)
											categories = emplData.getCategories();
									}
								}
							}

							// sif-Daten vom AMA oder LMA wirken als globalData


							printCategoryData(xmlPrintWriter, "categoryData", categories);
							printStruktureDl(xmlPrintWriter, "serviceStructure_dl", categories, isBio);
							printStruktureDl(xmlPrintWriter, "serviceStructure_withcustomergroup_dl", categories, isBio);
							printGlobalData(xmlPrintWriter, "globalData", sif, isBio);
							if (modus == BetriebsvergleichSqls.MODUS_AUSFUEHREND) {
								printLmaOrAmaGlobalData(xmlPrintWriter, "ama-data", sif);
							} else {
								printLmaOrAmaGlobalData(xmlPrintWriter, "lma-data", sif);
							}



							xmlPrintWriter.print("<customerVisits>");
							// Visits are limited to the comparison range and the same employee and
							// modus.
							betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, compareFrom, compareTo, modus, employeeNo, null);
							xmlPrintWriter.print("</customerVisits>");

						}

					}




					xmlPrintWriter.print("</p2>");
				}
			}



		} catch (IOException e) {
			throw new TransactException(14, e);
		}

	}


	/**
	 * Writes one row per category in the map's key iteration order. Category codes are escaped
	 * with quoteString, and numeric values are appended as they are. Each Category is expected to
	 * have non-null figures from getK. A null map gives an empty element.
	 */
	private void printCategoryData(XMLPrintWriter xmlPrintWriter, String name, HashMap<String, Category> categories) throws IOException {


		xmlPrintWriter.println("<" + name + ">");

		if (categories != null)
		for (String catCd : categories.keySet()) {
			xmlPrintWriter.println("<row>");
			Category cat = categories.get(catCd);

			xmlPrintWriter.println("<item_report_category_cd>" + XMLPrintWriter.quoteString(catCd) + "</item_report_category_cd>");

			// Customer count and gross service and product totals all come from the category's own
			// figures.
			xmlPrintWriter.println("<amount_customer>" + cat.getK().getCntCustomer() + "</amount_customer>");

			xmlPrintWriter.println("<r_total_services>" + cat.getK().getTotalServicesGrossPrice() + "</r_total_services>");
			xmlPrintWriter.println("<r_total_products>" + cat.getK().getTotalProductsGrossPrice() + "</r_total_products>");

			xmlPrintWriter.println("</row>");
		}


		xmlPrintWriter.println("</" + name + ">");

	}


	/**
	 * Writes at most one row of day, customer and customer-group counts; a null figures object
	 * gives an empty element.
	 */
	private void printGlobalData(XMLPrintWriter xmlPrintWriter, String name, SalesInvFigures k, boolean isbio) throws IOException {


		xmlPrintWriter.println("<" + name + ">");
		if (k != null) {


			xmlPrintWriter.println("<row>");

			xmlPrintWriter.println("<cnt_working_days>" + k.getCntDay() + "</cnt_working_days>");
			xmlPrintWriter.println("<amount_customer>" + k.getCntCustomer() + "</amount_customer>");
			xmlPrintWriter.println("<r_amount_group1>" + k.getCntCG1() + "</r_amount_group1>");
			xmlPrintWriter.println("<r_amount_group2>" + k.getCntCG2() + "</r_amount_group2>");
			xmlPrintWriter.println("<r_amount_group3>" + k.getCntCG3() + "</r_amount_group3>");

			// For isbio the service counts come from the LaBio getters; otherwise the plain
			// getters are used. The element names are the same in both cases.
			if (isbio) {

				xmlPrintWriter.println("<r_cnt_dl>" + k.getCntDlLaBio() + "</r_cnt_dl>");
				xmlPrintWriter.println("<r_cnt_dl_cg1>" + k.getCntDlCG1LaBio() + "</r_cnt_dl_cg1>");
				xmlPrintWriter.println("<r_cnt_dl_cg2>" + k.getCntDlCG2LaBio() + "</r_cnt_dl_cg2>");
				xmlPrintWriter.println("<r_cnt_dl_cg3>" + k.getCntDlCG3LaBio() + "</r_cnt_dl_cg3>");

			} else {

				xmlPrintWriter.println("<r_cnt_dl>" + k.getCntDl() + "</r_cnt_dl>");
				xmlPrintWriter.println("<r_cnt_dl_cg1>" + k.getCntDlCG1() + "</r_cnt_dl_cg1>");
				xmlPrintWriter.println("<r_cnt_dl_cg2>" + k.getCntDlCG2() + "</r_cnt_dl_cg2>");
				xmlPrintWriter.println("<r_cnt_dl_cg3>" + k.getCntDlCG3() + "</r_cnt_dl_cg3>");

			}


			xmlPrintWriter.println("</row>");
		}
		xmlPrintWriter.println("</" + name + ">");

	}



	/**
	 * Used for a single employee's figures, so both employee counts are written as the constant
	 * "1" instead of being read from data.
	 */
	private void printLmaOrAmaGlobalData(XMLPrintWriter xmlPrintWriter, String name, SalesInvFigures sif) throws IOException {

		xmlPrintWriter.println("<" + name + ">");
		if (sif != null) {

			xmlPrintWriter.println("<row>");

			xmlPrintWriter.println("<r_cnt_employee>" + "1" + "</r_cnt_employee>");
			xmlPrintWriter.println("<r_cnt_employee_wf>" + "1" + "</r_cnt_employee_wf>");
			xmlPrintWriter.println("<r_cnt_dt>" + sif.getCntDay() + "</r_cnt_dt>");
			xmlPrintWriter.println("<r_amount_group1>" + sif.getCntCG1() + "</r_amount_group1>");
			xmlPrintWriter.println("<r_amount_group2>" + sif.getCntCG2() + "</r_amount_group2>");
			xmlPrintWriter.println("<r_amount_group3>" + sif.getCntCG3() + "</r_amount_group3>");
			xmlPrintWriter.println("<r_amount_customer>" + sif.getCntCustomer() + "</r_amount_customer>");

			xmlPrintWriter.println("</row>");
		}
		xmlPrintWriter.println("</" + name + ">");

	}


	/**
	 * Picks AMA or LMA by the element name's prefix. Example: "ama-data" writes the AMA employee
	 * counts and getAmaFigure, while "lma-data", or any name not starting with "ama", writes the
	 * LMA counts and getLmaFigure.
	 */
	private void printLmaAmaGlobalData(XMLPrintWriter xmlPrintWriter, String name, Saloon globalData) throws IOException {


		xmlPrintWriter.println("<" + name + ">");
		if (globalData != null) {

			SalesInvFigures sif;

			xmlPrintWriter.println("<row>");

			if (name.startsWith("ama")) {
				xmlPrintWriter.println("<r_cnt_employee>" + globalData.getCountAmaEmployees() + "</r_cnt_employee>");
				xmlPrintWriter.println("<r_cnt_employee_wf>" + globalData.getCountAmaEmplyoeesWF() + "</r_cnt_employee_wf>");
				sif = globalData.getAmaFigure();

			} else {
				sif = globalData.getLmaFigure();
				xmlPrintWriter.println("<r_cnt_employee>" + globalData.getCountLmaEmplyoees() + "</r_cnt_employee>");
				xmlPrintWriter.println("<r_cnt_employee_wf>" + globalData.getCountLmaEmplyoeesWF() + "</r_cnt_employee_wf>");
			}


			// The chosen figure is dereferenced directly, so the Saloon must carry a non-null AMA
			// or LMA figure whenever it is itself non-null.
			xmlPrintWriter.println("<r_cnt_dt>" + sif.getCntDay() + "</r_cnt_dt>");
			xmlPrintWriter.println("<r_amount_group1>" + sif.getCntCG1() + "</r_amount_group1>");
			xmlPrintWriter.println("<r_amount_group2>" + sif.getCntCG2() + "</r_amount_group2>");
			xmlPrintWriter.println("<r_amount_group3>" + sif.getCntCG3() + "</r_amount_group3>");
			xmlPrintWriter.println("<r_amount_customer>" + sif.getCntCustomer() + "</r_amount_customer>");

			xmlPrintWriter.println("</row>");
		}
		xmlPrintWriter.println("</" + name + ">");

	}


	/**
	 * Flattens two levels into one row per category and report group pair, repeating the category
	 * code on each row. A null categories map, or a category without report groups, contributes no
	 * rows.
	 */
	private void printStruktureDl(XMLPrintWriter xmlPrintWriter, String name, HashMap<String, Category> categories, boolean isbio)
			throws IOException {


		xmlPrintWriter.println("<" + name + ">");

		if (categories != null)
		for (String catCd : categories.keySet()) {

			Category cat = categories.get(catCd);


			if (cat.getReportGroups() != null) {

				for (String repGroupCd : cat.getReportGroups().keySet()) {
					ReportGroup rg = cat.getReportGroups().get(repGroupCd);

					xmlPrintWriter.println("<row>");
					xmlPrintWriter.println("<item_report_category_cd>" + XMLPrintWriter.quoteString(catCd) + "</item_report_category_cd>");
					xmlPrintWriter.println("<item_report_group_cd>" + XMLPrintWriter.quoteString(repGroupCd) + "</item_report_group_cd>");
					xmlPrintWriter.println("<item_report_group_nm>" + XMLPrintWriter.quoteString(rg.getName()) + "</item_report_group_nm>");



					// Like printGlobalData, isbio switches to the LaBio service counts of the
					// report group's figures.
					if (isbio) {
						xmlPrintWriter.println("<cnt_dl>" + rg.getK().getCntDlLaBio() + "</cnt_dl>");
						xmlPrintWriter.println("<cnt_dl_g1>" + rg.getK().getCntDlCG1LaBio() + "</cnt_dl_g1>");
						xmlPrintWriter.println("<cnt_dl_g2>" + rg.getK().getCntDlCG2LaBio() + "</cnt_dl_g2>");
						xmlPrintWriter.println("<cnt_dl_g3>" + rg.getK().getCntDlCG3LaBio() + "</cnt_dl_g3>");

					} else {

						xmlPrintWriter.println("<cnt_dl>" + rg.getK().getCntDl() + "</cnt_dl>");
						xmlPrintWriter.println("<cnt_dl_g1>" + rg.getK().getCntDlCG1() + "</cnt_dl_g1>");
						xmlPrintWriter.println("<cnt_dl_g2>" + rg.getK().getCntDlCG2() + "</cnt_dl_g2>");
						xmlPrintWriter.println("<cnt_dl_g3>" + rg.getK().getCntDlCG3() + "</cnt_dl_g3>");
					}

					xmlPrintWriter.println("</row>");

				}
			}
		}

		xmlPrintWriter.println("</" + name + ">");

	}


}

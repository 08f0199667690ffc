/*
 * Runs each report transaction of reportsnew.reports through ReportDb and reads its XML with
 * ReportDb.num by tag name and row index, or with string and regex matches on whole fragments. A
 * discount is spread over an invoice's positions in proportion to their gross, so the discounted
 * invoice gives services 100 / 120 * 110 = 91.667 and products 20 / 120 * 110 = 18.333, figures
 * that recur throughout. Most tests share the seeded reports database; the ones that add or delete
 * rows open one under another name first. Reports that take the POS from settings get it through
 * db.props instead of @POS_CD.
 */
package de.mibetix.reportsnew.reports;

import static de.mibetix.reportsnew.ReportDb.num;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mibetix.reportsnew.DataMap;
import de.mibetix.reportsnew.ReportDataSet;
import de.mibetix.reportsnew.ReportDb;
import de.mibetix.reportsnew.SqlDataMapDefinition;
import de.mibetix.reportsnew.definitions.EmployeesDataDefinition;

import java.sql.Connection;
import java.sql.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The report transactions of reportsnew.reports on the seed data (report-seed.sql), tenant 2010,
 * POS P1: 2019-06-14 invoice 80 (service 50 done by employee 2 for consultant 1, product 30);
 * 2020-03-10 invoice 120 (services 100, product 20) with a discount of 10; 2020-03-11 invoice 45;
 * 2020-03-12 16:00 credit note 15. POS P2: 2020-03-10 invoice 60.
 */
class ReportsTest {

  /**
   * Half a cent, enough for spread amounts such as 91.666... against the 91.67 a report may round
   * to.
   */
  private static final double D = 0.005;

  /**
   * Each call returns a new ReportDb on the reports name with tenant 2010.
   */
  private static ReportDb db() throws Exception {
    return new ReportDb("reports", 2010);
  }

  @Test
  void businessComparisonSpreadsTheDiscountAndComparesTwoPeriods() throws Exception {
    String xml = db().run(new Betriebsvergleich(), "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-31",
        "@DATE_COMPARE", "2019-06-01", "@TODATE_COMPARE", "2019-06-30", "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1, "@BUSINESSUNIT_NO", 1);
    // Everything before the first p2 tag is the base period, the rest the comparison period;
    // without a p2 tag indexOf gives -1 and substring throws.
    String p1 = xml.substring(0, xml.indexOf("<p2>"));
    String p2 = xml.substring(xml.indexOf("<p2>"));
    // 110 after discount, split 100:20, plus 45, less the credit note of 15
    assertEquals(100.0 / 120 * 110 + 45 - 15, num(p1, "r_total_services", 0), D);
    // The products total is read from the second row.
    assertEquals(20.0 / 120 * 110, num(p1, "r_total_products", 1), D);
    // Customer 101 already bought in the comparison month and counts as existing, customer 102 as
    // new.
    assertEquals(1, num(p1, "bestandskunden", 0));
    assertEquals(1, num(p1, "neukunden", 0));
    assertEquals(50.0, num(p2, "r_total_services", 0), D);
    assertEquals(30.0, num(p2, "r_total_products", 1), D);
  }

  @Test
  void frequencyBucketsSplitTheRangeByQuarter() throws Exception {
    String xml = db().run(new BetriebsvergleichFrequenz(), "@POS_CD", "P1", "@DATE", "2019-06-01", "@TODATE", "2020-03-31",
        "@DATE_FREQUENCY", "Quarter", "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1, "@BUSINESSUNIT_NO", 1);
    String freq = xml.substring(xml.indexOf("<freqData>"));
    // The first row covers the whole range: 50 in the earlier quarter plus 91.667 + 45 - 15 =
    // 121.667.
    assertEquals(50.0 + 121.667, num(xml, "r_total_services", 0), 0.01);
    // Each quarter gets its own labelled bucket with one customer and that quarter's services
    // total.
    assertTrue(freq.matches(".*<label>Q2/2019</label><item_report_category_cd>DL</item_report_category_cd><amount_customer>1</amount_customer><r_total_services>50.0<.*"));
    assertTrue(freq.matches(".*<label>Q1/2020</label><item_report_category_cd>DL</item_report_category_cd><amount_customer>1</amount_customer><r_total_services>121.66.*"));
  }

  @Test
  void frequencyBucketsSplitTheRangeByYear() throws Exception {
    String xml = db().run(new BetriebsvergleichFrequenz(), "@POS_CD", "P1", "@DATE", "2019-06-01", "@TODATE", "2020-03-31",
        "@DATE_FREQUENCY", "Year", "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1, "@BUSINESSUNIT_NO", 1);
    String freq = xml.substring(xml.indexOf("<freqData>"));
    assertTrue(freq.matches(".*<label>2019</label><item_report_category_cd>DL</item_report_category_cd><amount_customer>1</amount_customer><r_total_services>50.0<.*"), freq);
    assertTrue(freq.matches(".*<label>2020</label><item_report_category_cd>DL</item_report_category_cd><amount_customer>1</amount_customer><r_total_services>121.66.*"), freq);
  }

  @Test
  void businessComparisonOfAnEmployeeWithoutSalesGivesEmptyBlocks() throws Exception {
    String xml = db().run(new Betriebsvergleich(), "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-31", "@EMPLOYEE_NO", 7,
        "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1, "@BUSINESSUNIT_NO", 1);
    // Employee 7 sold nothing, so both category blocks come out empty instead of missing.
    assertTrue(xml.startsWith("<ama><categoryData></categoryData>"), xml);
    assertTrue(xml.contains("<lma><categoryData></categoryData>"), xml);
  }

  @Test
  void periodEndIncludesTheWholeLastDay() throws Exception {
    String to11 = db().run(new Dienstleistungsverkauf(), "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-11",
        "@EMPLOYEE_MODE", "operatingEmployee");
    String to12 = db().run(new Dienstleistungsverkauf(), "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-12",
        "@EMPLOYEE_MODE", "operatingEmployee");
    assertEquals(100.0 / 120 * 110 + 45, num(to11, "r_total", 0), D);
    // Three service positions up to the earlier end; with the credit note's day included, the
    // count falls to 2.
    assertEquals(3.0, num(to11, "r_amount", 0));
    // the credit note at 16:00 of the last day counts
    assertEquals(100.0 / 120 * 110 + 45 - 15, num(to12, "r_total", 0), D);
    assertEquals(2.0, num(to12, "r_amount", 0));
  }

  @Test
  void serviceCountsForTheOperatingOrTheConsultingEmployee() throws Exception {
    // Index 9 holds the value of @EMPLOYEE_MODE and is set before each run.
    Object[] p = {"@POS_CD", "P1", "@DATE", "2019-06-01", "@TODATE", "2019-06-30", "@SALON_EMPLOYEE_VIEW_MODE", "employee", "@EMPLOYEE_MODE", null};
    p[9] = "operatingEmployee";
    String operating = db().run(new Dienstleistungsverkauf(), p);
    p[9] = "consultingEmployee";
    String consulting = db().run(new Dienstleistungsverkauf(), p);
    // The same 50 service goes to employee 2 as operating employee and to employee 1 as
    // consultant.
    assertEquals(2, num(operating, "r_employee_no", 0));
    assertEquals(50.0, num(operating, "r_total", 0), D);
    assertEquals(1, num(consulting, "r_employee_no", 0));
    assertEquals(50.0, num(consulting, "r_total", 0), D);
  }

  @Test
  void salonHitListGivesRevenueAndRebatePerSalon() throws Exception {
    String xml = db().run(new HitlistSalonGruppeBv(), "@DATE", "2020-03-01", "@TODATE", "2020-03-31", "@USER_LOGIN_NM", "mibetix",
        "@BUSINESSUNIT_FILTER", ReportDb.filter("company_no", "integer", "1"));
    assertTrue(xml.contains("<r_pos_cd>P1</r_pos_cd>"));
    // 120 - 10 + 45 - 15 = 140 for P1, with the 10 reported separately as rebate.
    assertEquals(120 - 10 + 45 - 15, num(xml, "r_total", 0), D);
    assertEquals(10.0, num(xml, "r_rebate", 0), D);
    // The second row is P2's invoice of 60; the third, for the same months a year earlier, is 0.
    assertEquals(60.0, num(xml, "r_total", 1), D);
    // the same months of 2019 hold nothing
    assertEquals(0.0, num(xml, "r_total", 2), D);
  }

  @Test
  void returningCustomersAreComparedOverTwoPeriods() throws Exception {
    ReportDb db = db();
    db.props.put("pos-cd", "P1");
    String xml = db.run(new ReturningCustomerRevenue(), "@DATE", "2020-03-01", "@TODATE", "2020-03-31", "@DATE_COMPARE", "2019-06-01",
        "@TODATE_COMPARE", "2019-06-30", "@EMPLOYEE_MODE", "operatingEmployee");
    assertEquals(101, num(xml, "r_customer_no", 0));
    // Customer 101: 110 after discount in the base period, 80 in the comparison period.
    assertEquals(110.0, num(xml, "r_total_t1", 0), D);
    assertEquals(80.0, num(xml, "r_total_t2", 0), D);
    assertEquals(102, num(xml, "r_customer_no", 1));
    // Customer 102: 45 - 15 = 30 in the base period, nothing in the comparison period.
    assertEquals(30.0, num(xml, "r_total_t1", 1), D);
    assertEquals(0.0, num(xml, "r_total_t2", 1), D);
  }

  @Test
  void returningCustomersPerEmployeeCountTheWholeLastDay() throws Exception {
    ReportDb db = db();
    db.props.put("pos-cd", "P1");
    String xml = db.run(new ReturningCustomerRevenue(), "@DATE", "2020-03-01", "@TODATE", "2020-03-12", "@DATE_COMPARE", "2019-06-01",
        "@TODATE_COMPARE", "2019-06-30", "@EMPLOYEE_MODE", "operatingEmployee", "@SALON_EMPLOYEE_VIEW_MODE", "employee");
    // 45 less the credit note at 16:00 of the last day
    assertTrue(xml.contains("<row><r_employee_no>2</r_employee_no><r_customer_no>102</r_customer_no><r_total_t1>30.0</r_total_t1>"
        + "<r_total_t2>0.0</r_total_t2></row>"), xml);
  }

  @Test
  void returningCustomersPerEmployeeKeepInvoicesWithoutCustomerUnderCustomer0() throws Exception {
    ReportDb db = new ReportDb("walkIn", 2010);
    db.props.put("pos-cd", "P1");
    // The invoice has no customer_no but does have a delivery note, which the work record below
    // refers to.
    db.sql("INSERT INTO sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, sales_inv_type, sales_inv_ts, "
        + "total_gross_price, customer_no, customer_group_no, sales_dln_id) VALUES (2010, 'P1', 25, 1, 1, 1, 1, '2020-03-13 10:00:00', 30.0, NULL, 1, 25)");
    db.sql("INSERT INTO sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, item_cd, amount, position_gross_price, stockable, "
        + "employee_no, profession_no) VALUES (2010, 'P1', 25, 1, 'HC', 1, 30.0, 0, 1, 1)");
    // The position names employee 1, while the work record names employee 2 as operating employee.
    db.sql("INSERT INTO sales_dln_pos_work_records (tenant_no, pos_cd, sales_dln_id, sales_dln_position_id, sales_dln_pos_rec_id, operating_employee_no, "
        + "operating_profession_no) VALUES (2010, 'P1', 25, 1, 1, 2, 2)");
    Object[] p = {"@DATE", "2020-03-01", "@TODATE", "2020-03-31", "@DATE_COMPARE", "2019-06-01", "@TODATE_COMPARE", "2019-06-30",
        "@EMPLOYEE_MODE", "operatingEmployee", "@SALON_EMPLOYEE_VIEW_MODE", null};
    String salon = db.run(new ReturningCustomerRevenue(), p);
    assertTrue(salon.contains("<row><r_customer_no>0</r_customer_no><r_total_t1>30.0</r_total_t1><r_total_t2>0.0</r_total_t2></row>"), salon);
    p[11] = "employee";
    String employee = db.run(new ReturningCustomerRevenue(), p);
    // The row goes to employee 2, so in operatingEmployee mode the work record's employee counts,
    // not the position's.
    assertTrue(employee.contains("<row><r_employee_no>2</r_employee_no><r_customer_no>0</r_customer_no><r_total_t1>30.0</r_total_t1>"
        + "<r_total_t2>0.0</r_total_t2></row>"), employee);
  }

  @Test
  void customerRevenueIsReducedByDiscountOnlyWhenTheBusinessUnitSaysSo() throws Exception {
    ReportDb with = new ReportDb("reports", 3);
    ReportDb without = new ReportDb("reportsNoDiscount", 3);
    // Only this second database loses the REDUCE_REV_BY_DISCOUNT setting; the first keeps it.
    without.sql("DELETE FROM businessunit_properties WHERE property = 'REDUCE_REV_BY_DISCOUNT'");
    with.props.put("pos-cd", "P1");
    without.props.put("pos-cd", "P1");
    Object[] p = {"@DATE", "2020-01-01", "@TODATE", "2020-12-31"};
    String reduced = with.run(new CustomerRevenues(), p);
    String full = without.run(new CustomerRevenues(), p);
    assertEquals(101, num(reduced, "customer_no", 0));
    // All time with the setting: 80 + 110 = 190.
    assertEquals(80.0 + 110.0, num(reduced, "r_total", 0), D);
    assertEquals(110.0, num(reduced, "r_total_selection", 0), D);
    // Without the setting the discounted invoice counts its full 120.
    assertEquals(120.0, num(full, "r_total_selection", 0), D);
  }

  @Test
  void exportStatisticsGiveServicesPerEmployee() throws Exception {
    String xml = db().run(new ExportStatistikZoellner(), "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-31",
        "@EMPLOYEE_MODE", "operatingEmployee");
    assertEquals(1, num(xml, "r_employee_no", 0));
    // Employee 1 gets the discounted invoice's services, 91.667; employee 2 gets 45 - 15 = 30.
    assertEquals(100.0 / 120 * 110, num(xml, "r_total_services", 0), D);
    assertEquals(2, num(xml, "r_employee_no", 1));
    assertEquals(45.0 - 15.0, num(xml, "r_total_services", 1), D);
  }

  @Test
  void revenuePerEmployeeAndDay() throws Exception {
    String xml = db().run(new UmsatzProMitarbeiterCsv(), "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-31",
        "@EMPLOYEE_MODE", "operatingEmployee");
    // Rows start with the discounted invoice's day, and employee 1's 91.667 comes first.
    assertTrue(xml.startsWith("<row><r_day>2020-03-10</r_day>"));
    assertEquals(1, num(xml, "r_employee_no", 0));
    assertEquals(100.0 / 120 * 110, num(xml, "r_total", 0), D);
  }

  @Test
  void revenueDevelopmentShowsEveryQuarterOfTheRange() throws Exception {
    String xml = db().run(new Umsatzentwicklung(), "@POS_CD", "P1", "@DATE", "2019-06-01", "@TODATE", "2020-03-31",
        "@DATE_FREQUENCY", "Quarter", "@EMPLOYEE_MODE", "operatingEmployee", "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1, "@BUSINESSUNIT_NO", 1);
    String t = xml.substring(xml.indexOf("<timeRevenue>"));
    // Quarters without sales still get a row, so four labels appear in order.
    assertTrue(t.matches(".*Q2/2019.*Q3/2019.*Q4/2019.*Q1/2020.*"), t);
    assertEquals(50.0, num(t, "r_total", 0), D);
    assertEquals(0.0, num(t, "r_total", 1), D);
    assertEquals(0.0, num(t, "r_total", 2), D);
    // Rows 1 and 2 are the empty quarters; the last quarter sums 91.667 + 45 - 15 = 121.667.
    assertEquals(100.0 / 120 * 110 + 45 - 15, num(t, "r_total", 3), D);
  }

  @Test
  void periodComparisonListsBaseAndCompareMonths() throws Exception {
    ReportDb db = db();
    db.props.put("pos-cd", "P1");
    String xml = db.run(new PeriodComparisonSalesDevelopment(), "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-31",
        "@DATE_COMPARE", "2019-06-01", "@TODATE_COMPARE", "2019-06-30", "@DATE_FREQUENCY", "Month", "@SALON_EMPLOYEE_VIEW_MODE", "salon",
        "@EMPLOYEE_MODE", "operatingEmployee", "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1, "@BUSINESSUNIT_NO", 1);
    // matches must cover the whole output: the base month's label comes first, the comparison
    // month's later.
    assertTrue(xml.matches("<data><baseTimes><periodComparisonSalesDevelopmentPeriod><label>03/2020</label>.*<label>06/2019</label>.*"), xml);
    assertEquals(120 - 10 + 45 - 15, num(xml, "r_total", 0), D);
    // The comparison month's 80 is the fourth r_total in the output.
    assertEquals(80.0, num(xml, "r_total", 3), D);
  }

  @Test
  void itemSalesGiveEachConsultantTheProductsSold() throws Exception {
    String xml = db().run(new Artikelverkauf(), "@POS_CD", "P1", "@DATE", "2019-01-01", "@TODATE", "2020-03-31",
        "@EMPLOYEE_MODE", "consultingEmployee", "@SALON_EMPLOYEE_VIEW_MODE", "employee");
    // In consultingEmployee mode the discounted product share, 18.333, goes to consultant 1 and
    // the earlier product of 30 to employee 2.
    assertEquals(1, num(xml, "r_employee_no", 0));
    assertEquals(20.0 / 120 * 110, num(xml, "r_total_products", 0), D);
    assertEquals(2, num(xml, "r_employee_no", 1));
    assertEquals(30.0, num(xml, "r_total_products", 1), D);
    // Only the stockable item SH is listed; the service HC is left out.
    assertTrue(xml.contains("<r_item_cd>SH</r_item_cd>") && !xml.contains("<r_item_cd>HC</r_item_cd>"), xml);
  }

  @Test
  void dataSetsKeyTheirRowsAndPassOnARowWithoutItsKey() throws Exception {
    ReportDb db = new ReportDb("dataSet", 2010);
    List<SqlDataMapDefinition> employees = Collections.<SqlDataMapDefinition>singletonList(
        new EmployeesDataDefinition("employeeData", Date.valueOf("2020-03-01"), Date.valueOf("2020-03-31"), "P1", 2010, null));
    try (Connection c = db.openConnection()) {
      HashMap<String, DataMap> maps = new ReportDataSet().call(c, employees);
      // Keys are tenant, POS and employee number joined by semicolons, one per employee across
      // both POS.
      assertEquals("[2010;P1;1, 2010;P1;2, 2010;P2;1]", maps.get("employeeData").getDataMap().keySet().toString());
      // a product sold without an employee has no key
      db.sql("INSERT INTO sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, item_cd, amount, position_gross_price, "
          + "stockable, employee_no, profession_no) VALUES (2010, 'P1', 23, 2, 'SH', 1, 5.0, 1, NULL, NULL)");
      // The new position has a NULL employee, so its row has no key, and call throws
      // IllegalStateException.
      assertThrows(IllegalStateException.class, () -> new ReportDataSet().call(c, employees));
    }
  }
}

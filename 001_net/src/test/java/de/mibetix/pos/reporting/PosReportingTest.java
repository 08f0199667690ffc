/*
 * Runs the older POS report transactions through ReportDb on the seed data and checks their XML
 * output, reading values by tag name and row index with ReportDb.num. Each test builds its own
 * ReportDb, passes the report parameters as alternating name and value arguments and, where a
 * report reads settings instead, puts them into db.props before the run. The tests that change
 * rows with db.sql open the database under a name of their own. The last test shows a report
 * failing with TransactException once a table it reads is gone.
 */
package de.mibetix.pos.reporting;

import static de.mibetix.reportsnew.ReportDb.num;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.ReportDb;

import net.taldatec.transaction.TransactException;

import org.junit.jupiter.api.Test;

/**
 * The older report transactions on the seed data (report-seed.sql), tenant 2010, POS P1: customer
 * 101 with 80 (2019, products 30) and 120 less 10 discount (2020, products 20); customer 102 with
 * 45 and a credit note of 15 (2020).
 */
class PosReportingTest {

  @Test
  void cashJournalSumsThePaymentsPerDay() throws Exception {
    String xml = new ReportDb("reports", 2010).run(new CashJournalStatistics(), "@TENANT_NO", 2010, "@COMPANY_NO", 1,
        "@DEPARTMENT_NO", 1, "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-31");
    // The reluctant prefix stops at the first day_dt tag, so the whole output is replaced by the
    // first row's day; this only works while the XML has no line breaks, since . does not match
    // them.
    assertEquals("10.03.2020", xml.replaceAll(".*?<day_dt>([^<]*)<.*", "$1"));
    // Rows come in the order of the March payments: the discounted invoice, the 45 invoice, then
    // the credit note.
    assertEquals(120.0, num(xml, "payment_unformated", 0), 0.001);
    assertEquals(45.0, num(xml, "payment_unformated", 1), 0.001);
    // the credit note is paid out
    assertEquals(-15.0, num(xml, "payment_unformated", 2), 0.001);
    // The credit note's row has direction 2, the sales rows direction 1 would differ from it.
    assertEquals(2, num(xml, "direction", 2));
    // the credit note's net and tax are paid out with its gross, also per position
    ReportDb db = new ReportDb("cashjournal", 2010);
    // 12.61 + 2.39 = 15.00, so net and tax of the credit note's positions add up to its gross of
    // 15.
    db.sql("UPDATE sales_inv_positions SET position_net_price = 12.61, position_tax_price = 2.39 WHERE tenant_no = 2010 AND sales_inv_id = 24");
    // Four runs: both journal classes, each with and without @ENABLE_SI_POSITIONS, must give the
    // same figures for the credit note's day.
    for (boolean positions : new boolean[] {false, true}) {
      for (IReportTransaction journal : new IReportTransaction[] {new CashJournalStatistics(), new CashJournalStatisticsOverAllBUs()}) {
        // Only @DATE is given, so the run covers that one day and its first row is the credit
        // note.
        xml = db.run(journal, "@TENANT_NO", 2010, "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1, "@POS_CD", "P1",
            "@DATE", "2020-03-12", "@ENABLE_SI_POSITIONS", positions);
        assertEquals(-15.0, num(xml, "payment_unformated", 0), 0.001);
        // Net and tax come out positive while the payment is negative.
        assertEquals(12.61, num(xml, "net_value", 0), 0.001);
        assertEquals(2.39, num(xml, "tax_value", 0), 0.001);
      }
    }
    // a sale's negative position is paid out in the same way
    db.sql("INSERT INTO sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, sales_inv_type, sales_inv_ts, total_gross_price) "
        + "VALUES (2010, 'P1', 25, 1, 1, 1, '2020-03-13 10:00:00', -5.0)");
    // -4.2 + -0.8 = -5.0, so the position's net and tax match its gross.
    db.sql("INSERT INTO sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, item_cd, amount, position_gross_price, "
        + "position_net_price, position_tax_price, stockable) VALUES (2010, 'P1', 25, 1, 'HC', -1, -5.0, -4.2, -0.8, 0)");
    xml = db.run(new CashJournalStatistics(), "@TENANT_NO", 2010, "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1, "@POS_CD", "P1",
        "@DATE", "2020-03-13", "@ENABLE_SI_POSITIONS", true);
    assertEquals(-5.0, num(xml, "payment_unformated", 0), 0.001);
    // The sale's tax of -0.8 shows as 0.8, the same sign as the credit note's tax above.
    assertEquals(0.8, num(xml, "tax_value", 0), 0.001);
  }

  @Test
  void expertAndHitlistRunWithoutComparisonDates() throws Exception {
    ReportDb db = new ReportDb("reports", 2010);
    // No @DATE_COMPARE or @TODATE_COMPARE is passed; the report must still run and give zero
    // comparison figures.
    String xml = db.run(new de.mibetix.pos.reporting.bv.PeriodenExpert(), "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1, "@BUSINESSUNIT_NO", 1,
        "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-31", "@EMPLOYEE_MODE", "operatingEmployee");
    assertTrue(xml.contains("<employee_nm>Anna Schere</employee_nm>") && xml.contains("<dataCompare><amount_customer>0</amount_customer>"), xml);
    xml = db.run(new de.mibetix.pos.reporting.bv.HitlistBvSalon(), "@POS_CD", "P1", "@DATE", "2020-03-01", "@TODATE", "2020-03-31",
        "@EMPLOYEE_MODE", "operatingEmployee", "@USER_LOGIN_NM", "mibetix", "@BUSINESSUNIT_FILTER", ReportDb.filter("pos_cd", "String", "P1"));
    assertTrue(xml.startsWith("<salonData><pos_cd>P1</pos_cd>"), xml);
  }

  @Test
  void buyingBehaviourSplitsEachCustomersRevenueIntoServicesAndProducts() throws Exception {
    ReportDb db = new ReportDb("reports", 2010);
    // The POS is given as a setting in db.props, not as a report parameter.
    db.props.put("pos-cd", "P1");
    String xml = db.run(new CustomerBuyingBehavior(), "@DATE", "2020-01-01", "@TODATE", "2020-12-31");
    assertTrue(xml.startsWith("<data><row><salutation></salutation><customer_group_nm>Stammkunden</customer_group_nm><contact_nm>Muster</contact_nm>"), xml);
    // Within the selection, the discounted invoice counts 120 - 10 = 110.
    assertEquals(110.0, num(xml, "total_selection", 0), 0.001);
    assertEquals(80.0 + 110.0, num(xml, "gross_total", 0), 0.001);
    // The 110 is split in the ratio of the gross amounts: services 100 / 120 * 110 = 91.67,
    // products 20 / 120 * 110 = 18.33.
    assertEquals(100.0 / 120 * 110, num(xml, "total_services_selection", 0), 0.001);
    assertEquals(20.0 / 120 * 110, num(xml, "total_products_selection", 0), 0.001);
    // all time: 50 of 200 are products, so they carry a quarter of the discount
    assertEquals(50 - 2.5, num(xml, "total_products", 0), 0.001);
  }

  @Test
  void birthdayLabelsTakeTheMonthsContactsWithACompleteAddress() throws Exception {
    ReportDb db = new ReportDb("reports", 2010);
    // The report takes the company from db.props.
    db.props.put("company-no", "1");
    // customer group 1 without a salutation is addressed as "Frau"
    assertEquals("<data><contacts><row><cell><salutation>Frau</salutation><firstName>Erika</firstName><lastName>Beispiel</lastName>"
        + "<street>Hauptstr. 102a</street><postalCd>10115</postalCd><city>Berlin</city></cell></row></contacts></data>",
        db.run(new ContactListBirthdayAdresses(), "@MONTH", 4));
    // Nora Neu (May) has no street
    assertEquals("<data><contacts></contacts></data>", db.run(new ContactListBirthdayAdresses(), "@MONTH", 5));
  }

  @Test
  void customerCardsRunOnThePlanetAndAreRefusedOnASatellite() throws Exception {
    ReportDb db = new ReportDb("reports", 2010);
    // Without is-planet in db.props the transaction throws, and its message names satellites.
    TransactException e = assertThrows(TransactException.class, () -> db.run(new CustomerCards()));
    assertTrue(e.message.contains("not implemented for satellite"), e.message);
    db.props.put("is-planet", "true");
    // Once is-planet is true the same run succeeds; the seed data gives no rows.
    assertEquals("<data></data>", db.run(new CustomerCards()));
  }

  @Test
  void statisticGroupsListTheServicesWithReportGroupAndItemGroupPath() throws Exception {
    ReportDb db = new ReportDb("statgroups", 2010);
    // Group C has parent S, so an item in C gets the path of both group names joined by a slash.
    db.sql("INSERT INTO item_groups (tenant_no, company_no, department_no, item_group_cd, item_group_nm, parent_item_group_cd) VALUES "
        + "(2010, 1, 1, 'S', 'Service', NULL), (2010, 1, 1, 'C', 'Schnitt', 'S')");
    // HC is moved into the child group so that its itemPath shows both levels.
    db.sql("UPDATE items SET item_group_cd = 'C' WHERE tenant_no = 2010 AND item_cd = 'HC'");
    String xml = db.run(new StatisticGroups(), "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1);
    assertTrue(xml.startsWith("<data><rows><row><catName></catName><groupName>Haare</groupName><itemCd>HC</itemCd><itemName>Haarschnitt</itemName>"
        + "<itemPath>Service/Schnitt</itemPath><unselectable>Nein</unselectable></row>"), xml);
    // the shampoo is stockable
    assertTrue(!xml.contains("<itemCd>SH</itemCd>"), xml);
    // With item_groups gone the report's query fails, and the run throws TransactException.
    db.sql("DROP TABLE item_groups");
    assertThrows(TransactException.class, () -> db.run(new StatisticGroups(), "@COMPANY_NO", 1, "@DEPARTMENT_NO", 1));
  }
}

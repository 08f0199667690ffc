package net.rl.obj.json.servlet;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.mibetix.pos.cache.PosCache;

/**
 * Report groups run by name through the POS service's cmd=report on the report data (report-seed.sql,
 * tenant 2010, see ReportsTest): POS P1 2020-03-10 invoice 120 (services 100 by employee 1, product
 * 20) with a discount of 10, 2020-03-11 invoice 45 (employee 2), 2020-03-12 credit note 15 (employee
 * 2); 2019-06-14 invoice 80; POS P2 2020-03-10 invoice 60 (employee 1).
 */
class PosServletReportsTest {

  private static PosService service;
  private static String session;

  @BeforeAll
  static void start() throws Exception {
    // Runs the service for tenant 2010, the tenant the report seed fills.
    service = new PosService("posreports", "tenant-no", "2010");
    // the report data before the start, so the service does not seed its own
    try (Connection c = service.connection(); Statement s = c.createStatement()) {
      // The schema has to exist before the script below inserts the seed rows into it.
      new PosCache().createSchema(c);
      s.execute("RUNSCRIPT FROM 'classpath:de/mibetix/reportsnew/report-seed.sql'");
      // The seed has no login for tenant 2010, so this user lets login() open a session with the
      // PosService.ADMIN_MD5 hash.
      s.execute("INSERT INTO users (tenant_no, login_nm, password) VALUES (2010, 'posadmin', '" + PosService.ADMIN_MD5 + "')");
    }
    service.start();
    session = service.login();
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
  }

  /** The report's XML, white space between elements removed; parameters as JSON objects. */
  private static String report(String name, String... parameters) throws Exception {
    String request = "{\"name\":\"" + name + "\",\"parameters\":[" + String.join(",", parameters) + "]}";
    // Removing line breaks and indentation puts a row on one line, so contains() can match
    // neighbouring elements and matches() with ".*" can span the row.
    return service.post("cmd", "report", "sessionHash", session, "json", request).replaceAll("\\s*\n\\s*", "");
  }

  private static String p(String name, String type, String value) {
    return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"value\":\"" + value + "\"}";
  }

  /** The first row element holding text. */
  private static String row(String xml, String text) {
    // Every piece after the first split runs from one row start to the next. If no row holds the
    // text, the result is null and the calling assertion fails with a NullPointerException.
    for (String r : xml.split("<row>")) {
      if (r.contains(text)) {
        return r;
      }
    }
    return null;
  }

  @Test
  void customerListAndFinanceReportGiveTheFiguresOfTheirData() throws Exception {
    String xml = report("de.mibetix.pos.reporting.CustomerList", p("@DATE", "Date", "2020-03-01"), p("@TODATE", "Date", "2020-03-31"), p("@POS_CD", "String", "P1"),
        p("@ALL_CONTACTS", "Boolean", "true"));
    // 120 less the discount of 10 in March, 80 more in 2019
    assertTrue(row(xml, "<first_nm>Max</first_nm>").contains("<total_selection>110.0</total_selection><gross_total>190.0</gross_total>"
        + "<first_visit>2019-06-14</first_visit><last_visit>2020-03-10</last_visit>"), xml);
    // 45 less the credit note of 15
    assertTrue(row(xml, "<first_nm>Erika</first_nm>").contains("<total_selection>30.0</total_selection>"), xml);

    // the finance report books each invoice day of the POS, the credit note back
    xml = report("de.mibetix.pos.reporting.finance.FinancialReport", p("@DATE", "Date", "2020-03-01"), p("@TODATE", "Date", "2020-03-31"),
        p("@POS_CD", "String", "P1"), p("@TENANT_NO", "Integer", "2010"), p("@COMPANY_NO", "Integer", "1"), p("@DEPARTMENT_NO", "Integer", "1"),
        p("@USER_LOGIN_NM", "String", "mibetix"));
    // Direction 1 books an invoice. Direction 2 books the credit note of 15 back.
    assertTrue(row(xml, "<day_dt>10.03.2020</day_dt>").matches(".*<payment_orig_unformated>120.0</payment_orig_unformated><gross_value>\\s*120.0\\s*</gross_value>.*<direction>1</direction>.*"), xml);
    assertTrue(row(xml, "<day_dt>11.03.2020</day_dt>").matches(".*<gross_value>\\s*45.0\\s*</gross_value>.*<direction>1</direction>.*"), xml);
    assertTrue(row(xml, "<day_dt>12.03.2020</day_dt>").matches(".*<gross_value>\\s*15.0\\s*</gross_value>.*<direction>2</direction>.*"), xml);
    // the other POS and the year before are not in it
    assertFalse(xml.contains("60.0") || xml.contains("80.0"), xml);
  }
}

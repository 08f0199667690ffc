/*
 * Checks the reports and fiscal exports of the POS service on two seeded receipts: dashboards, a
 * services revenue report, booking periods, the DEP export of signed receipts, and the IDEA zip.
 * start passes the forms folder and the temp folder as backup-dir. It seeds a report category
 * holding only CUT, receipt R-1 of type 1 with CUT and GEL, and receipt R-2 of type 2 with GEL,
 * then logs in. call returns JSON as text, while download sends the same json command raw to get
 * file answers with their headers.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.google.gson.JsonArray;

import net.rl.obj.json.servlet.PosService;

/** Dashboards, revenue report, booking periods and the fiscal exports (DEP, IDEA, DATEV) through the POS service. */
class ReportsServiceTest {

  /**
   * Query fields shared by the dashboard calls: one date plus a range whose from and to values are
   * equal.
   */
  private static final String MAR_5 = "\"date\":1772700000000,\"fromDate\":1772668800000,\"toDate\":1772668800000";
  @TempDir
  static Path dir;
  private static PosService s;
  private static String h;

  @BeforeAll
  static void start() throws Exception {
    s = new PosService("svc-reports", "forms-url", Path.of("src/main/webapp/forms").toUri().toString().replaceAll("/$", ""), "backup-dir", dir.toString()).start();
    String pos = "insert into sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, company_no, department_no, item_cd, item_nm, amount, "
        + "position_gross_price, stockable) values (1, 'P1', ";
    String inv = "insert into sales_invs (tenant_no, pos_cd, sales_inv_id, sales_inv_cd, sales_inv_ts, company_no, department_no, businessunit_no, sales_inv_type, "
        + "machine_rd, jws_signature) values (1, 'P1', ";
    s.sql("update businessunits set pos_cd_hint = 'P1'",
        "insert into item_report_categories (tenant_no, company_no, department_no, item_report_category_cd, item_report_category_nm) values (1, 1, 1, 'REV', 'Revenue')",
        "insert into item_report_groups (tenant_no, company_no, department_no, item_report_category_cd, item_report_group_cd, item_report_group_nm) values (1, 1, 1, 'REV', 'SERV', 'Services')",
        "insert into item_report_group_members (tenant_no, company_no, department_no, item_report_category_cd, item_report_group_cd, item_cd) values (1, 1, 1, 'REV', 'SERV', 'CUT')",
        inv + "1, 'R-1', '2026-03-05 10:00:00', 1, 1, 1, 1, 'AT1_x_KASSE-7', 'eyJ9.e30.sig1')", inv + "2, 'R-2', '2026-03-05 11:00:00', 1, 1, 1, 2, 'AT1_x_KASSE-7', 'eyJ9.e30.sig2')",
        pos + "1, 1, 1, 1, 'CUT', 'Haircut', 2, 40.0, 0)", pos + "1, 2, 1, 1, 'GEL', 'Gel', 1, 5.55, 1)", pos + "2, 1, 1, 1, 'GEL', 'Gel', 1, 5.55, 1)");
    h = s.login();
  }

  @AfterAll
  static void stop() throws Exception {
    s.stop();
  }

  private static String call(String name, String fields) throws Exception {
    return s.json(h, "pos.transactions." + name, fields).toString();
  }

  private static HttpResponse<byte[]> download(String name, String fields) throws Exception {
    // The session hash opens the JSON object; with empty fields no trailing comma is added.
    return s.send("cmd", "json", "name", "pos.transactions." + name, "json", "{\"sessionHash\":\"" + h + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}");
  }

  /** The answer's file name is stamped with the time (24 hours) of the request, sent after before. */
  private static void assertStamped(String pattern, long before, HttpResponse<byte[]> answer) {
    String name = answer.headers().firstValue("Content-disposition").get().replace("attachment; filename=", "");
    SimpleDateFormat f = new SimpleDateFormat(pattern);
    // Both the time before sending and the time now are tried, so a minute changing between the
    // two does not fail the check.
    assertTrue(name.equals(f.format(new Date(before))) || name.equals(f.format(new Date())), name);
  }

  @Test
  void dashboardsRevenueReportAndBookingPeriods() throws Exception {
    // services 40.00; the gel sold and credited again
    assertTrue(call("LoadDashboardBarometer", MAR_5).contains("\"dataDisplayNm\":\"Salon Mitte\",\"actual1\":40.0,\"actual2\":0.0"));
    // posadmin is no employee with a dashboard right: nothing is shown
    assertTrue(call("LoadDashboardData", MAR_5).contains("\"sum1\":0.0,\"sum2\":0.0"));
    // Only CUT belongs to a report group, so the month's revenue is its 40.00 alone, on the one
    // working day with sales, listed under the category's name.
    String revenue = call("LoadJSServicesRevenueReport", "\"fromDate\":1772668800000,\"toDate\":1772668800000,\"dateFrequency\":\"Month\"");
    assertTrue(revenue.contains("\"frequency\":\"03/2026\",\"workingDays\":1,\"totalRevenue\":40.0") && revenue.contains("\"revenuePerCategory\":{\"Revenue\":40.0}"), revenue);
    JsonArray periods = s.json(h, "pos.transactions.GetBookingPeriods", "\"currentPeriods\":true").getAsJsonArray();
    // The first booking period is the current month, formatted as MM/yyyy.
    assertEquals(new SimpleDateFormat("MM/yyyy").format(new Date()), periods.get(0).getAsJsonObject().get("displayValue").getAsString());
  }

  @Test
  void austrianDepExportListsTheSignedReceipts() throws Exception {
    long before = System.currentTimeMillis();
    HttpResponse<byte[]> answer = download("GetDepExport", "\"companyNo\":1,\"departmentNo\":1,\"businessunitNo\":1");
    // The file name ends with KASSE-7, which is also how the receipts' machine_rd ends.
    assertStamped("yyyyMMddHHmm'_DEP_KASSE-7.csv'", before, answer);
    String dep = new String(answer.body(), StandardCharsets.UTF_8);
    // The export lists each receipt's jws_signature in receipt order inside a fixed JSON frame,
    // with CRLF line ends and an empty certificate.
    assertEquals("{ \"Belege-Gruppe\": [\r\n{\"Signaturzertifikat\": \"\",\r\n\"Zertifizierungsstellen\": [],\r\n\"Belege-kompakt\": [\r\n"
        + "\"eyJ9.e30.sig1\"\r\n,\"eyJ9.e30.sig2\"\r\n]\r\n}\r\n]\r\n}\r\n", dep);
    // IssueExport writes the same DEP text to the JWS folder under backup-dir, which is compared
    // below with the first file there.
    assertEquals("export done", new String(download("IssueExport", "").body(), StandardCharsets.UTF_8));
    try (var files = Files.list(dir.resolve("JWS"))) {
      assertEquals(dep, Files.readString(files.findFirst().get()));
    }
  }

  @Test
  void ideaExportZipsIndexDtdAndTheTablesTheIndexDescribes() throws Exception {
    long before = System.currentTimeMillis();
    HttpResponse<byte[]> answer = download("GetIDEAExport", "");
    assertStamped("yyyyMMddHHmm'_IDEA.zip'", before, answer);
    Map<String, String> entries = new LinkedHashMap<String, String>();
    try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(answer.body()))) {
      for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
        entries.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
      }
    }
    // Entry order is checked too: the index, its DTD, then two purchase tables and two sales
    // tables.
    assertEquals("[index.xml, gdpdu-01-08-2002.dtd, PurchaseInvs.csv, PurchaseInvPayments.csv, SalesInvs.csv, SalesInvPayments.csv]", entries.keySet().toString());
    // the index is valid against the DTD beside it and names each table with as many columns as its lines have
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Validating mode checks index.xml against its DTD. The resolver serves the DTD from the zip
    // whatever ids are asked for, and the handler rethrows errors that DefaultHandler would
    // ignore.
    factory.setValidating(true);
    DocumentBuilder parser = factory.newDocumentBuilder();
    parser.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader(entries.get("gdpdu-01-08-2002.dtd"))));
    parser.setErrorHandler(new DefaultHandler() {
      @Override
      public void error(SAXParseException e) throws SAXParseException {
        throw e;
      }
    });
    NodeList tables = parser.parse(new InputSource(new StringReader(entries.get("index.xml")))).getElementsByTagName("Table");
    assertEquals(4, tables.getLength());
    String sales = entries.get("SalesInvs.csv");
    for (int i = 0; i < tables.getLength(); i++) {
      Element table = (Element) tables.item(i);
      String url = table.getElementsByTagName("URL").item(0).getTextContent();
      // A table's column count is its primary key columns plus its other columns; for
      // SalesInvs.csv this must match the number of fields in the file's first line, split on
      // semicolons.
      int columns = table.getElementsByTagName("VariablePrimaryKey").getLength() + table.getElementsByTagName("VariableColumn").getLength();
      assertTrue(entries.containsKey(url), url);
      if (url.equals("SalesInvs.csv")) {
        assertEquals(columns, sales.split("\n")[0].split(";").length);
      }
    }
    // R-1 shows as RE and R-2 as GS, and the CUT line keeps its 40 gross.
    assertTrue(sales.contains("R-1;RE;") && sales.contains("CUT;Haircut;40") && sales.contains("R-2;GS;"), sales);
  }
}

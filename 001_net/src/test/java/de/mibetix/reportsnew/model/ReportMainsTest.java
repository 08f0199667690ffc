/*
 * Exercises report code outside the transaction runner: BVReport.main reads its connection from
 * the report.jdbc.* system properties and writes its XML to System.err, which the test captures in
 * a buffer. Standard error and the properties are restored in a finally block whether or not main
 * throws. The second test builds a CustomerEmployeeRevenueReport model directly on a ReportDb
 * connection and writes it with ObjectOutputStream.
 */
package de.mibetix.reportsnew.model;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mibetix.reportsnew.ReportDb;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** A report main run against H2 through the report.jdbc.* settings read by ReportBase.getConnection, and a model as a main builds it. */
class ReportMainsTest {

  @Test
  void bvReportMainComputesTheFiguresOfItsTenantAndYear() throws Exception {
    ReportDb db = new ReportDb("reports", 1);
    // The properties point main at the H2 database that ReportDb has just set up.
    System.setProperty("report.jdbc.url", db.url);
    System.setProperty("report.jdbc.user", "sa");
    System.setProperty("report.jdbc.password", "");
    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // The buffer receives everything main writes to standard error and is decoded as UTF-8
    // afterwards.
    System.setErr(new PrintStream(buf, true, "UTF-8"));
    try {
      BVReport.main(new String[0]);
    } finally {
      System.setErr(err);
      System.clearProperty("report.jdbc.url");
      System.clearProperty("report.jdbc.user");
      System.clearProperty("report.jdbc.password");
    }
    String out = buf.toString("UTF-8");
    // 2020 at POS 0: 120 less 10 discount, 45, credit note 15; the 2019 invoice is outside
    assertTrue(out.contains("<posCd>0</posCd>"), out);
    // 120 - 10 + 45 - 15 = 140.00.
    assertTrue(out.contains("<totalGrossPrice>140.00</totalGrossPrice>"), out);
    // The discount is spread in proportion: products 20 / 120 * 110 = 18.33.
    assertTrue(out.contains("<totalProductsGrossPrice>18.33</totalProductsGrossPrice>"), out);
  }

  @Test
  void customerEmployeeRevenueModelOfTheEmployeeViewIsSerializedAsCallDoes() throws Exception {
    ReportDb db = new ReportDb("reports", 2010);
    Date from = new SimpleDateFormat("yyyy-MM-dd").parse("2020-03-01");
    Date to = new SimpleDateFormat("yyyy-MM-dd").parse("2020-03-31");
    try (Connection c = db.openConnection()) {
      // The same March range is passed for all three period pairs.
      CustomerEmployeeRevenueReport.ReportModel m = new CustomerEmployeeRevenueReport().createModel(c, "P1", from, to, from, to, from, to,
          null, 2010, null, "operatingEmployee", null, null, "employee");
      assertTrue(m.getEmps().get("P1").get(2).getCustomerData().get(102).getTotal_t1() != 0);
      // writeObject throws NotSerializableException if any object reachable from the model is not
      // serializable.
      new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(m);
    }
  }
}

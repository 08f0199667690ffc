/*
 * Writes this tenant's and POS's sales invoice positions for a time range into a
 * semicolon-separated windows-1252 booking file and answers with the file's name. The JSON layer
 * sets jsReportRequest and sessionHash before execute runs. execute reads @DATE and @TODATE from
 * the request, widens them to whole days and builds a file name. It then runs one query over
 * invoices, positions, items and customer groups and writes one line per row, quoting text columns
 * through text(). The database resources and connection are released before the name is sent back.
 */
package net.ixvavel.pos.transactions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSReportParameter;
import net.ixvavel.common.beans.JSReportRequest;

/**
 * DATEV booking list of the POS' sales invoice positions from @DATE to @TODATE (whole days): one
 * line per position with its gross amount, H for revenue and S for reversals, the item's revenue
 * account and the customer group's account. The file goes to DirectoryLoader's directory; the
 * answer is its name.
 */
public class CreateCSVExport implements IJsonTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * The column order here must match the order execute writes: amount, sign flag, account, counter
   * account, document date, document field, text.
   */
  static final String HEADER = "Umsatz (ohne Soll/Haben-Kz);Soll/Haben-Kennzeichen;Konto;"
      + "Gegenkonto (ohne BU-Schl\u00fcssel);Belegdatum;Belegfeld 1;Buchungstext";

  private String sessionHash;
  private JSReportRequest jsReportRequest;

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public void execute(Session session, IResponder response) throws Exception {
    Date from = null;
    Date to = null;
    // With no request or no parameters both dates stay null, and the export covers today.
    if (jsReportRequest != null && jsReportRequest.getParameters() != null) {
      for (JSReportParameter p : jsReportRequest.getParameters()) {
        if ("@DATE".equals(p.getName())) {
          // The cast expects the converted value to be a java.util.Date; any other type throws
          // ClassCastException.
          from = (Date) p.getConvertedValue();
        } else if ("@TODATE".equals(p.getName())) {
          to = (Date) p.getConvertedValue();
        }
      }
    }
    // Example: only @DATE given as day D at 14:30 gives from = D 00:00 and to = D+1 00:00, so the
    // query's "< to" takes all of day D. With @TODATE on day E, to becomes E+1 00:00 and E is
    // included. An @TODATE before @DATE gives an empty range, and only the header is written.
    from = DateUtils.stripTime(from != null ? from : new Date());
    to = DateUtils.addDays(DateUtils.stripTime(to != null ? to : from), 1);
    int tenantNo = response.getIntProperty("tenant-no", 1);
    // With no "pos-cd" the name contains "null", and the bound NULL matches no rows in SQL, so
    // only the header is written.
    String posCd = response.getProperty("pos-cd");

    File dir = DirectoryLoader.getDirectory(response);
    // The result of mkdirs is not checked; if the directory still does not exist, opening the
    // FileOutputStream throws.
    dir.mkdirs();
    // The creation time down to milliseconds makes exports of the same day and POS get different
    // names.
    File file = new File(dir, "datev_" + tenantNo + "_" + posCd + "_"
        + new SimpleDateFormat("yyyyMMdd").format(from) + "_"
        + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".csv");

    // The connection is opened before the try, and the finally block returns it even when opening
    // the file or writing fails.
    Connection c = response.openConnection();
    PreparedStatement ps = null;
    ResultSet r = null;
    try (Writer out = new OutputStreamWriter(new FileOutputStream(file), Charset.forName("windows-1252"))) {
      // The coalesce prefers the item's revenue account over its plain account. The left joins
      // keep positions whose item or customer group row is missing, and their account columns then
      // come out empty. Sorting by invoice time, invoice id and position id fixes the line order.
      String sql = "SELECT si.sales_inv_ts, si.sales_inv_cd, sp.item_nm, sp.position_gross_price,"
          + " coalesce(i.item_revenue_acct_cd, i.item_account_cd), cg.acct_cd"
          + " FROM sales_invs si JOIN sales_inv_positions sp ON sp.tenant_no = si.tenant_no"
          + " AND sp.pos_cd = si.pos_cd AND sp.sales_inv_id = si.sales_inv_id"
          + " LEFT JOIN items i ON i.tenant_no = sp.tenant_no AND i.company_no = sp.company_no"
          + " AND i.department_no = sp.department_no AND i.item_cd = sp.item_cd"
          + " LEFT JOIN customer_groups cg ON cg.tenant_no = si.tenant_no AND cg.company_no = si.company_no"
          + " AND cg.customer_group_no = si.customer_group_no"
          + " WHERE si.tenant_no = ? AND si.pos_cd = ? AND si.sales_inv_ts >= ? AND si.sales_inv_ts < ?"
          + " ORDER BY si.sales_inv_ts, si.sales_inv_id, sp.sales_inv_position_id";
      ps = c.prepareStatement(sql);
      ps.setInt(1, tenantNo);
      ps.setString(2, posCd);
      ps.setTimestamp(3, new Timestamp(from.getTime()));
      ps.setTimestamp(4, new Timestamp(to.getTime()));
      r = ps.executeQuery();
      out.write(HEADER + "\r\n");
      // Only day and month go into the document date, for example "0503"; the year is not written.
      SimpleDateFormat ddmm = new SimpleDateFormat("ddMM");
      while (r.next()) {
        // getDouble returns 0 for a NULL price, which is written as "0,00" with H.
        double amount = r.getDouble(4);
        // Example: -12.5 becomes "12,50;S" and 7 becomes "7,00;H"; Locale.GERMANY gives the
        // decimal comma, and zero counts as H.
        out.write(String.format(Locale.GERMANY, "%.2f", Math.abs(amount)) + ";" + (amount < 0 ? "S" : "H") + ";"
            + text(r.getString(5)) + ";" + text(r.getString(6)) + ";" + ddmm.format(r.getTimestamp(1)) + ";"
            + text(r.getString(2)) + ";" + text(r.getString(3)) + "\r\n");
      }
    } finally {
      // The writer has already been closed by try-with-resources, so the file is complete before
      // the result set, the statement and the connection are released.
      SqlUtils.close(r);
      SqlUtils.close(ps);
      response.closeConnection(c);
    }
    // Only the bare file name is sent; the directory is left to DirectoryLoader.getDirectory.
    response.respond(file.getName());
  }

  // Text fields in quotes, quotes doubled; null is empty.
  private static String text(String s) {
    // Example: the value 5" Nails is written as "5"" Nails".
    return s == null ? "" : "\"" + s.replace("\"", "\"\"") + "\"";
  }

  @Override
  public String getSessionHash() {
    return sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public JSReportRequest getJsReportRequest() {
    return jsReportRequest;
  }

  public void setJsReportRequest(JSReportRequest jsReportRequest) {
    this.jsReportRequest = jsReportRequest;
  }
}

/*
 * Provides an IResponder over a named in-memory H2 database for report tests, loading the seed
 * script when the PosCache schema is created. run turns name/value pairs into report parameters,
 * lets the report write XML through an XMLPrintWriter and returns that text with line breaks
 * removed. filter builds a one-condition business unit filter and num reads numbers back out of
 * the XML. Each database access opens and closes its own connection.
 */
package de.mibetix.reportsnew;

import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.xml.client.XMLPrintWriter;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixvavel.common.beans.JSReportParameter;
import net.rl.obj.json.transaction.IResponder;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.Transaction;
import net.taldatec.transaction.TransactException;

/**
 * Test data base of the reports: the catalog's schema on in-memory H2 filled with report-seed.sql,
 * and a responder over it that runs a report transaction and returns its XML.
 */
public class ReportDb implements IResponder {

  /**
   * Static, so every ReportDb shares one cache, created lazily by getCache.
   */
  private static PosCache cache;

  public final String url;
  public final HashMap<String, String> props = new HashMap<String, String>();

  public ReportDb(String name, int tenantNo) throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the in-memory data after connections close, so it survives the
    // short-lived connections below and instances with the same name share it.
    url = "jdbc:h2:mem:" + name + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
    props.put("tenant-no", String.valueOf(tenantNo));
    try (Connection c = openConnection(); Statement s = c.createStatement()) {
      // The seed script runs only when createSchema returns true.
      if (new PosCache().createSchema(c)) {
        s.execute("RUNSCRIPT FROM 'classpath:de/mibetix/reportsnew/report-seed.sql'");
      }
    }
  }

  public void sql(String sql) throws SQLException {
    try (Connection c = openConnection(); Statement s = c.createStatement()) {
      s.execute(sql);
    }
  }

  /** Runs the report with "@NAME", value pairs; "yyyy-MM-dd" strings become dates. */
  public String run(IReportTransaction t, Object... params) throws Exception {
    LinkedHashMap<String, Object> p = new LinkedHashMap<String, Object>();
    // params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException at
    // params[i + 1]; LinkedHashMap keeps the given order.
    for (int i = 0; i < params.length; i += 2) {
      Object v = params[i + 1];
      // Only text of the form yyyy-MM-dd becomes a Date, parsed to midnight in the default time
      // zone; other values pass through unchanged.
      if (v instanceof String && ((String) v).matches("\\d{4}-\\d\\d-\\d\\d")) {
        v = new SimpleDateFormat("yyyy-MM-dd").parse((String) v);
      }
      p.put((String) params[i], v);
    }
    StringWriter sw = new StringWriter();
    XMLPrintWriter w = new XMLPrintWriter(new PrintWriter(sw));
    t.printXml(this, w, p);
    w.flush();
    // Removes each newline with its surrounding whitespace, so "<a>\n  <b>" becomes "<a><b>";
    // spaces within a line stay.
    return sw.toString().replaceAll("\\s*\n\\s*", "");
  }

  /** A business unit filter with one group: column = value. */
  public static Vector<Vector<JSReportParameter>> filter(String column, String type, String value) {
    Vector<JSReportParameter> g = new Vector<JSReportParameter>();
    g.add(new JSReportParameter(column, type, value));
    Vector<Vector<JSReportParameter>> f = new Vector<Vector<JSReportParameter>>();
    f.add(g);
    return f;
  }

  /** The number in the n-th element tag (0-based) of xml. */
  public static double num(String xml, String tag, int n) {
    // Content may not contain "<", so only elements holding plain text match.
    Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
    // Calls find n + 1 times, so n = 2 returns the third match; too few matches throw
    // AssertionError naming the wanted count.
    for (int i = 0; i <= n; i++) {
      if (!m.find()) {
        throw new AssertionError("no " + (n + 1) + ". <" + tag + "> in " + xml);
      }
    }
    // Non-numeric content throws NumberFormatException.
    return Double.parseDouble(m.group(1));
  }

  public Connection openConnection() throws SQLException {
    return DriverManager.getConnection(url, "sa", "");
  }

  public void closeConnection(Connection c) {
    try {
      c.close();
    } catch (SQLException e) {
      // SQL errors on close become unchecked.
      throw new IllegalStateException(e);
    }
  }

  public String getProperty(String key) {
    return props.get(key);
  }

  public String getProperty(String key, String defaultValue) {
    return props.containsKey(key) ? props.get(key) : defaultValue;
  }

  public Boolean getProperty(String key, Boolean defaultValue) {
    return props.containsKey(key) ? Boolean.valueOf(props.get(key)) : defaultValue;
  }

  public int getIntProperty(String key, int defaultValue) {
    return props.containsKey(key) ? Integer.parseInt(props.get(key)) : defaultValue;
  }

  public Serializable executeAgent(Transaction t) throws TransactException {
    // One connection per transaction, closed once executeSQL returns; SQL errors on opening or
    // closing become TransactException.
    try (Connection c = openConnection()) {
      return t.executeSQL(c, getCache());
    } catch (SQLException e) {
      throw new TransactException(e);
    }
  }

  public Cache getCache() {
    try {
      // Created on first use; the PosCache constructor's TransactException becomes unchecked.
      if (cache == null) {
        cache = new PosCache();
      }
      return cache;
    } catch (TransactException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Report output is taken from run's writer, so responding, async execution, response stream and
   * headers do nothing here.
   */
  public void respond(Object o) {
  }

  public void executeAgentAsync(AsyncTransaction t, IAsyncResultListener l) {
  }

  public OutputStream getResponseStream(String contentType) {
    return null;
  }

  public void setHeader(HashMap<String, String> headers) {
  }
}

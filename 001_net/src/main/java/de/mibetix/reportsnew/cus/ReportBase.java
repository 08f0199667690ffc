package de.mibetix.reportsnew.cus;

import de.mibetix.reportsnew.model.IQuery;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.util.SqlUtils;

/**
 * Base of the report models: opens the connection of a report run and runs its queries.
 * The system properties report.jdbc.url, report.jdbc.user, report.jdbc.password and
 * report.jdbc.driver, when set, replace the values the caller names.
 */
public class ReportBase {

  public Connection getConnection(String driver, String url, String user, String pwd)
    throws ClassNotFoundException, SQLException
  {
    // When report.jdbc.url is set, the driver comes only from report.jdbc.driver and the caller's
    // driver is dropped. User and password fall back to the caller's values.
    String u = System.getProperty("report.jdbc.url");
    if (u != null) {
      url = u;
      driver = System.getProperty("report.jdbc.driver");
      user = System.getProperty("report.jdbc.user", user);
      pwd = System.getProperty("report.jdbc.password", pwd);
    }
    // With no driver name, no class is loaded, and DriverManager must find a driver for the URL by
    // itself.
    if (driver != null) {
      Class.forName(driver);
    }
    return DriverManager.getConnection(url, user, pwd);
  }

  public void closeConnection(Connection c) {
    if (c != null) {
      try {
        c.close();
      } catch (SQLException e) {
        // A failed close is only printed and never reaches the caller.
        e.printStackTrace();
      }
    }
  }

  /** Runs the query, hands each row to it and lets it finish with process(). */
  public void readTable(Connection c, IQuery q) {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = c.prepareStatement(q.getSql());
      q.setPreparedStatementParams(ps);
      rs = ps.executeQuery();
      while (rs.next()) {
        q.processResult(rs);
      }
      // Runs only after every row was handed over, and not at all when an SQLException occurs.
      q.process();
    } catch (SQLException e) {
      // The SQLException becomes unchecked, and the finally block closes the result set before its
      // statement.
      throw new IllegalStateException(e.getMessage(), e);
    } finally {
      SqlUtils.close(rs);
      SqlUtils.close(ps);
    }
  }
}

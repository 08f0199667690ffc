package de.mibetix.pos.planet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Statement helpers for the planet database server (the JNDI DataSource jdbc/ds_pos_planet):
 * runs plain statements such as "USE &lt;database&gt;" and closes quietly.
 */
public class DatabaseServers {

  public void execute(Connection connection, String sql) throws SQLException {
    // The statement is closed even when execute throws.
    try (Statement st = connection.createStatement()) {
      st.execute(sql);
    }
  }

  /**
   * Null is ignored and a close failure is only printed, so an exception already in flight is not
   * replaced.
   */
  public void close(ResultSet resultSet) {
    if (resultSet != null) {
      try {
        resultSet.close();
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Same rules as for a ResultSet.
   */
  public void close(Statement statement) {
    if (statement != null) {
      try {
        statement.close();
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }
}

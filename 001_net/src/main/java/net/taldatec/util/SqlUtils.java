package net.taldatec.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * JDBC helpers for the finally blocks of the DB agents and the SQL dialect of the two databases.
 */
public class SqlUtils {

  private SqlUtils() {
  }

  /** Closes quietly; null is ignored. */
  public static void close(Statement s) {
    if (s != null) {
      try {
        s.close();
      } catch (SQLException e) {
        // nothing to do while cleaning up
      }
    }
  }

  /** Closes quietly; null is ignored. */
  public static void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
        // nothing to do while cleaning up
      }
    }
  }

  /**
   * The database function TIMESTAMP(text) that the satellite's SQL calls, e.g. TIMESTAMP('19881225000000'): the
   * text as yyyyMMddHHmmss. The POS service declares it on H2 as an alias.
   */
  public static Timestamp timestamp(String text) {
    // Exactly 14 digits are required. '19881225000000' gives 1988-12-25 00:00:00.0 in local time,
    // while '19881225' alone throws DateTimeParseException.
    return text == null ? null : Timestamp.valueOf(LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
  }

  /** String concatenation operator: dbType 1 = planet (SQL Server) "+", 2 = satellite "||". */
  public static String getDBStringConcatenator(int dbType) {
    // Any dbType other than 1, unknown values included, gets "||".
    return dbType == 1 ? "+" : "||";
  }
}

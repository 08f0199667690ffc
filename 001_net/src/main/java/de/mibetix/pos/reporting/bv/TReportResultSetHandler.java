/*
 * Turns each row of a JDBC ResultSet into a LinkedHashMap from column name to string and hands it
 * to an IAsyncResultListener, all within the constructor. The column type decides the formatting,
 * and timestamp and date columns add extra keys with formatted parts. SQL and I/O errors are
 * printed, not thrown, so a caller cannot tell a failed read from a short one.
 */
package de.mibetix.pos.reporting.bv;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import net.taldatec.transaction.IAsyncResultListener;

public class TReportResultSetHandler {

  private SimpleDateFormat sdf   = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS Z");
  private SimpleDateFormat sdfd  = new SimpleDateFormat("dd.MM.yyyy");
  private SimpleDateFormat sdfts = new SimpleDateFormat("HH:mm:ss");
  private SimpleDateFormat sdft  = new SimpleDateFormat("HH:mm");

  /**
   * All rows are processed before the constructor returns; the result set is not closed here.
   */
  public TReportResultSetHandler(final ResultSet resultSet, final IAsyncResultListener listener) {
    this.processResultSet(resultSet, listener);
  }

  private void processResultSet(final ResultSet resultSet, final IAsyncResultListener listener) {
    try {
      ResultSetMetaData rmd = resultSet.getMetaData();

      while (resultSet.next()) {
        LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
        // JDBC columns count from 1, hence i + 1. SQL NULL leaves the key out rather than mapping
        // it to null. Column types not listed in the switch, such as NUMERIC or BOOLEAN, are
        // skipped.
        for (int i = 0; i < rmd.getColumnCount(); i++) {
          String columnName = rmd.getColumnName(i + 1);
          int columnType = rmd.getColumnType(i + 1);

          switch (columnType) {
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR: {
              String value = resultSet.getString(i + 1);
              if (value != null) {
                row.put(columnName, value);
              }
            }
              break;
            case java.sql.Types.INTEGER:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.BIGINT: {
              String value = resultSet.getString(i + 1);
              if (value != null) {
                row.put(columnName, value);
              }
            }
              break;
            case java.sql.Types.DECIMAL:
            case java.sql.Types.DOUBLE: {
              // getDouble returns 0 for SQL NULL, so wasNull tells the two apart. The value is
              // formatted as a double, so 3 becomes "3.0".
              double value = resultSet.getDouble(i + 1);
              if (!resultSet.wasNull()) {
                row.put(columnName, "" + value);
              }
            }
              break;
            case java.sql.Types.TIMESTAMP: {
              Timestamp value = resultSet.getTimestamp(i + 1);
              if (value != null) {
                Date date = new Date(value.getTime());
                // A timestamp column ts yields four keys: ts with the full pattern, ts_d as
                // "dd.MM.yyyy", ts_t as "HH:mm" and ts_ts as "HH:mm:ss".
                row.put(columnName, this.sdf.format(date));
                row.put(columnName + "_d", this.sdfd.format(date));
                row.put(columnName + "_t", this.sdft.format(date));
                row.put(columnName + "_ts", this.sdfts.format(date));
              }
            }
              break;
            case java.sql.Types.DATE: {
              Date value = resultSet.getDate(i + 1);
              if (value != null) {
                Date date = new Date(value.getTime());
                row.put(columnName, this.sdf.format(date));
                row.put(columnName + "_d", this.sdfd.format(date));
              }
            }
              break;
          }
        }
        // When the listener returns true, reading stops and the rest of the rows are left unread.
        if (listener.processResult(row)) {
          return;
        }
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}

/*
 * Runs the query set with setSql, binding the parameters appended by addParam to its placeholders
 * in order, and passes each result row to an IAsyncResultListener as an ordered map of column name
 * to text. Each supported column type is converted to a string, date and timestamp columns get
 * extra formatted entries, and the listener can stop the scan early. The cache path produces no
 * rows.
 */
package de.mibetix.pos.db.transactions;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;

public class TReportSQL extends AsyncTransaction {

  private static final long serialVersionUID = 1L;

  private String sql;

  /**
   * Bound to placeholders 1, 2, 3 in append order, so its size and order must match the query.
   */
  private Vector<TReportParam> params = new Vector<TReportParam>();

  /**
   * Full text with zone offset, stored under the plain column name; the three formats below fill
   * the _d, _t and _ts entries.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS Z");
  private SimpleDateFormat sdfd = new SimpleDateFormat("dd.MM.yyyy");
  private SimpleDateFormat sdfts = new SimpleDateFormat("HH:mm:ss");
  private SimpleDateFormat sdft = new SimpleDateFormat("HH:mm");
  private DecimalFormat df = new DecimalFormat("0.000");

  /* (non-Javadoc)
   * @see net.taldatec.transaction.AsyncTransaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache, net.taldatec.transaction.IAsyncResultListener)
   */
  @Override
  public void executeSQL(Connection c, Cache cache, IAsyncResultListener listener) throws TransactException {
    /*
     * Each row is passed to the listener as a map of column name to string value.
     * Date and timestamp columns get additional formatted entries
     * (suffixes _d, _t and _ts).
     */

    PreparedStatement ps = null;
    ResultSet r = null;

    try {
      ps = c.prepareStatement(this.sql);

      int pos = 1;
      TReportParam p = null;
      for (Iterator iterator = this.params.iterator(); iterator.hasNext();) {
        p = (TReportParam) iterator.next();

        // A null value is bound with setString(null) whatever its declared type.
        if (p.getValue() == null) {
          ps.setString(pos++, null);
        } else {
          // The value's class must fit the declared type (Long for BIGINT, Integer for INTEGER,
          // java.util.Date for TIMESTAMP, String for VARCHAR and CHAR), else the cast throws
          // ClassCastException; other types go to setObject for the driver to convert.
          switch (p.getSqlType()) {
            case Types.BIGINT:
              Long d = (Long) p.getValue();
              if (d != null) {
                ps.setLong(pos++, d);
              } else {
                ps.setString(pos++, null);
              }
              break;
            case Types.INTEGER:
              Integer i = (Integer) p.getValue();
              if (i != null) {
                ps.setInt(pos++, i);
              } else {
                ps.setString(pos++, null);
              }
              break;

            case Types.TIMESTAMP:
              Date dt = (Date) p.getValue();
              if (dt != null) {
                ps.setTimestamp(pos++, new Timestamp(dt.getTime()));
              } else {
                ps.setTimestamp(pos++, null);
              }
              break;
            case Types.VARCHAR:
            case Types.CHAR:
              String s = (String) p.getValue();
              ps.setString(pos++, s);
              break;

            default:
              ps.setObject(pos++, p.getValue(), p.getSqlType());
              break;
          }
        }
      }

      r = ps.executeQuery();
      Date d = null;
      ResultSetMetaData rmd = r.getMetaData();
      Timestamp ts = null;
      while (r.next()) {
        // Insertion order follows the select list; SQL NULL values and column types not listed
        // below are left out of the map rather than stored.
        LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
        // JDBC column indexes start at 1, hence i + 1.
        for (int i = 0; i < rmd.getColumnCount(); i++) {
          String n = rmd.getColumnName(i + 1);
          int t = rmd.getColumnType(i + 1);
          switch (t) {
            case Types.VARCHAR:
            case Types.CHAR:
              String s = r.getString(i + 1);
              if (s != null) {
                row.put(n, s);
              }
              break;
            case Types.DECIMAL:
            case Types.DOUBLE:
              // getDouble gives 0 for NULL, so wasNull tells a real zero apart; Double.toString
              // renders the value, so a DECIMAL 10 arrives as "10.0".
              double i1 = r.getDouble(i + 1);
              if (!r.wasNull()) {
                row.put(n, "" + i1);
              }
              break;
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
              s = r.getString(i + 1);
              if (s != null) {
                row.put(n, s);
              }
              break;
            case Types.DATE:
              Date dt = r.getDate(i + 1);
              if (dt != null) {
                d = new Date(dt.getTime());
                row.put(n, sdf.format(d));
                row.put(n + "_d", sdfd.format(d));
              }
              break;
            // A TIMESTAMP column start_ts yields start_ts (full), start_ts_d (day.month.year),
            // start_ts_t (hours:minutes) and start_ts_ts (hours:minutes:seconds); a DATE column
            // gets only the full and _d entries.
            case Types.TIMESTAMP:
              ts = r.getTimestamp(i + 1);
              if (ts != null) {
                d = new Date(ts.getTime());
                row.put(n, sdf.format(d));
                row.put(n + "_d", sdfd.format(d));
                row.put(n + "_t", sdft.format(d));
                row.put(n + "_ts", sdfts.format(d));
              }
              break;

            default:
              break;
          }
        }
        // A true return ends the scan early; the finally block still closes the result set and
        // statement.
        if (listener.processResult(row)) {
          return;
        }

      }

    } catch (SQLException ex) {
      ex.printStackTrace();
      throw new TransactException(ex);
    } catch (IOException ex) {
      // Only the listener call can raise IOException here; it is wrapped like SQL failures.
      throw new TransactException(ex);
    } finally {

      // Close failures are swallowed so they cannot replace an exception already in flight; the
      // result set is closed before its statement.
      try {
        if (r != null) {
          r.close();
        }
      } catch (SQLException ignore) {
      }
      try {
        if (ps != null) {
          ps.close();
        }
      } catch (SQLException ignore) {
      }
    }

  }

  /* (non-Javadoc)
   * @see net.taldatec.transaction.AsyncTransaction#executeCache(net.taldatec.transaction.Cache, net.taldatec.transaction.IAsyncResultListener)
   */
  @Override
  public void executeCache(Cache c, IAsyncResultListener listener) throws TransactException {
  }

  public String getSql() {
    return sql;
  }

  public void setSql(String sql) {
    this.sql = sql;
  }

  public Vector<TReportParam> getParams() {
    return params;
  }

  public void addParam(TReportParam param) {
    this.params.add(param);
  }

}

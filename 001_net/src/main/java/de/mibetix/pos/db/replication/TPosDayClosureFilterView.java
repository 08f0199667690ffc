/*
 * Reads pos_day_closures rows whose update count lies above a threshold, together with the
 * inherited equality filters, and passes each row to a listener. Set the threshold with
 * setUpdateCnt and add filters before calling executeSQL. Binding, row creation, error wrapping
 * and cleanup follow the base view, but the table is named directly and aliased as dc.
 */
package de.mibetix.pos.db.replication;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

public class TPosDayClosureFilterView extends TFilterView {

  private static final long serialVersionUID = 1L;
  
  /**
   * Exclusive lower bound on update_cnt; null lets every row with a non-negative count through.
   */
  private Long updateCnt;

  public TPosDayClosureFilterView(String rowClassName) {
    super(rowClassName);
  }

  /**
   * Execute the implemented SQL
   * 
   * @param con , The database connection
   * @param cache , The cache
   * @param asyncResultListener , Receives each row; reading stops when it returns true
   * @throws TransactException , contains the exception thrown on database side
   */
  @Override
  public void executeSQL(Connection con, Cache cache, IAsyncResultListener asyncResultListener) throws TransactException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
      Class<?> rowClass = Class.forName(this.getRowClassName());
      String sql = "SELECT " + cacheTable.getColumnList("dc") + " FROM pos_day_closures dc ";
      String sep = " WHERE ";
      for(KeyValuePair kv : this.filterValues) {
        // Filter columns carry the alias dc, the same alias that is given to getColumnList and
        // used in the FROM clause.
        sql += sep + "dc." + kv.getKey() + "=?";
        sep = " AND ";
      }
      
      // This condition is always appended, so the query always has a WHERE clause; sep is still "
      // WHERE " when no filters were added. A null update_cnt counts as 0, so with updateCnt 5 the
      // text reads "coalesce(update_cnt, 0) > 5": a row with 6 is returned, and rows with 5 or
      // null are not.
      if (updateCnt == null) {
        sql+= sep + " coalesce(update_cnt, 0) >= 0";
      } else {
        // The threshold is written into the statement text, not bound as a placeholder, so pos
        // below counts only the filters.
        sql+= sep + " coalesce(update_cnt, 0) > " + updateCnt;
      }
      
      ps = con.prepareStatement(sql);
  
      int pos = 1;
      for(KeyValuePair kv : this.filterValues) {
        Object value = kv.getValue();
        if (value == null) {
          ps.setString(pos++, null);
        } else {
          if (value instanceof String) {
            ps.setString(pos++, (String)value);
          }
          if (value instanceof Short) {
            ps.setShort(pos++, (Short)value);
          }
          if (value instanceof Integer) {
            ps.setInt(pos++, (Integer)value);
          }
          if (value instanceof Long) {
            ps.setLong(pos++, (Long)value);
          }
          if (value instanceof Double) {
            ps.setDouble(pos++, (Double)value);
          }
          if (value instanceof Date) {
            Date v = (Date)value;
            ps.setTimestamp(pos++, new Timestamp(v.getTime()));
          }
        }
      }
      
      rs = ps.executeQuery();
  
      while (rs.next()) {
        // Each record fills a fresh instance of the row class, read from the current record of rs.
        TRow row = (TRow) rowClass.newInstance();
        cacheTable.getResult(row, rs, 1);
        if (asyncResultListener.processResult(row)){
          break;
        }
      }
    } catch (SQLException ex) {
      // Only the stack trace is printed here before the error is wrapped; unlike the base view,
      // the statement is not logged.
      ex.printStackTrace();
      throw new TransactException("read failed", ex);
    } catch (SecurityException e) {
      throw new TransactException("read failed", e);
    } catch (IllegalArgumentException e) {
      throw new TransactException("read failed", e);
    } catch (NoSuchMethodException e) {
      throw new TransactException("read failed", e);
    } catch (IllegalAccessException e) {
      throw new TransactException("read failed", e);
    } catch (InvocationTargetException e) {
      throw new TransactException("read failed", e);
    } catch (IOException e) {
      throw new TransactException("read failed", e);
    } catch (ClassNotFoundException e) {
      throw new TransactException("read failed", e);
    } catch (InstantiationException e) {
      throw new TransactException(e);
    } finally {
      // The result set is closed before its statement; close failures are ignored so an earlier
      // exception still propagates.
      if (rs != null) {
         try {
            rs.close();
         } catch (SQLException ignore) {
         }
      }
      if (ps != null) {
         try {
            ps.close();
         } catch (SQLException ignore) {
         }
      }
    }

  }

  public Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }
 
}

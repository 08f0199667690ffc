/*
 * Fetches pos_sales_tip_positions rows whose position id exceeds a starting value, narrowed by the
 * inherited equality filters, and feeds them to a listener ordered by that id. A caller sets the
 * start with setPosSalesTipPositionId, adds filters, then calls executeSQL. That method builds and
 * binds the statement, creates one row object per record and closes its resources as the base view
 * does.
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

public class TPosSalesTipPositionFilterView extends TFilterView {

  private static final long serialVersionUID = 1L;
 
  /**
   * Start value, exclusive; null turns the bound into pos_sales_tip_position_id >= 0, which admits
   * every non-negative id.
   */
  private Integer posSalesTipPositionId;

  public TPosSalesTipPositionFilterView(String rowClassName) {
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
      String sql = "SELECT " + cacheTable.getColumnList("dc") + " FROM pos_sales_tip_positions dc ";
      String sep = " WHERE ";
      // Filter columns are qualified with dc, the alias that is also passed to getColumnList and
      // given to the table.
      for(KeyValuePair kv : this.filterValues) {
        sql += sep + "dc." + kv.getKey() + "=?";
        sep = " AND ";
      }    
      // The id condition is added whether or not filters exist, so sep decides between starting
      // the WHERE clause and extending it with AND. For example, posSalesTipPositionId 100 yields
      // pos_sales_tip_position_id > 100, so the first row delivered has the smallest id above 100.
      if (posSalesTipPositionId == null) {
        sql += sep + " pos_sales_tip_position_id >= 0";
      } else {
        // The number is concatenated into the SQL rather than bound, which leaves pos counting
        // only the filters.
        sql += sep + " pos_sales_tip_position_id > " + posSalesTipPositionId;
      }
      // Appended last, after all conditions, so the rows reach the listener in ascending id order.
      sql += " ORDER BY pos_sales_tip_position_id ASC ";
      ps = con.prepareStatement(sql);
  
      int pos = 1;
      for(KeyValuePair kv : this.filterValues) {
        Object value = kv.getValue();
        if (value == null) {
          ps.setString(pos++, null);
        } else {
          // Binding covers null, String, Short, Integer, Long, Double and Date, including
          // java.sql.Timestamp; values of any other type get no binding.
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
        // newInstance needs an accessible no-argument constructor; a class that is not a TRow
        // fails at this cast.
        TRow row = (TRow) rowClass.newInstance();
        cacheTable.getResult(row, rs, 1);
        if (asyncResultListener.processResult(row)){
          break;
        }
      }
    } catch (SQLException ex) {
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
      // Every caught failure surfaces as TransactException; this one alone carries no "read
      // failed" message.
      throw new TransactException(e);
    } finally {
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

  public Integer getPosSalesTipPositionId() {
    return posSalesTipPositionId;
  }

  public void setPosSalesTipPositionId(Integer posSalesTipPositionId) {
    this.posSalesTipPositionId = posSalesTipPositionId;
  }

 
}

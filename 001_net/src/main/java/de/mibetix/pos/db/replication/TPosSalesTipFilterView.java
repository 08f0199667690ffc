/*
 * Reads pos_sales_tips rows with an id above a starting id, plus the inherited equality filters,
 * and delivers them to a listener in ascending id order. Set the starting id with setPosSalesTipId
 * and add filters before calling executeSQL. Statement building, binding, row creation and cleanup
 * follow the base view, with the table aliased as dc.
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

public class TPosSalesTipFilterView extends TFilterView {

  private static final long serialVersionUID = 1L;
 
  /**
   * Exclusive lower bound on pos_sales_tip_id; null selects every row with a non-negative id.
   */
  private Integer posSalesTipId;

  public TPosSalesTipFilterView(String rowClassName) {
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
      String sql = "SELECT " + cacheTable.getColumnList("dc") + " FROM pos_sales_tips dc ";
      String sep = " WHERE ";
      for(KeyValuePair kv : this.filterValues) {
        // Each key becomes "dc.<key>=?", and the keys are joined by AND in the order the filters
        // were added.
        sql += sep + "dc." + kv.getKey() + "=?";
        sep = " AND ";
      }    
      // Always appended, so a WHERE clause exists even without filters. With posSalesTipId 42 and
      // one filter on shop_id, the conditions become dc.shop_id=? and pos_sales_tip_id > 42, which
      // returns ids 43 and up.
      if (posSalesTipId == null) {
        sql += sep + " pos_sales_tip_id >= 0";
      } else {
        sql += sep + " pos_sales_tip_id > " + posSalesTipId;
      }
      // ORDER BY goes after every WHERE condition; with ascending ids, the last row the listener
      // sees carries the highest id read.
      sql += " ORDER BY pos_sales_tip_id ASC ";
      ps = con.prepareStatement(sql);
  
      // Indexes start at 1 and cover only the filter placeholders, because the id bound is written
      // into the text.
      int pos = 1;
      for(KeyValuePair kv : this.filterValues) {
        Object value = kv.getValue();
        if (value == null) {
          // A null filter value is bound as SQL NULL and, under standard SQL comparison, matches
          // no rows.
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
        TRow row = (TRow) rowClass.newInstance();
        cacheTable.getResult(row, rs, 1);
        // Because of the ordering, stopping early leaves only rows with higher ids unread.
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
      throw new TransactException(e);
    } finally {
      // Closes the result set, then the statement, ignoring close failures so an earlier exception
      // still propagates.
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

  public Integer getPosSalesTipId() {
    return posSalesTipId;
  }

  public void setPosSalesTipId(Integer posSalesTipId) {
    this.posSalesTipId = posSalesTipId;
  }

 
}

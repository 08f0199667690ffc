/*
 * Reads rows of the table that the cache maps to the row class, limited to sales_credit_balance_id
 * values above a starting id and to the inherited equality filters, and passes each row to a
 * listener. The starting id is set with setSalesCreditBalanceId, and filters are added before
 * executeSQL. The rest of the flow, from binding to cleanup, matches the base view.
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

public class TSalesCreditBalanceFilterView extends TFilterView {
  private static final long serialVersionUID = 1L;
 
  /**
   * Exclusive lower bound on sales_credit_balance_id; null admits every non-negative id.
   */
  private Integer salesCreditBalanceId;  

  public TSalesCreditBalanceFilterView(String rowClassName) {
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
      // Unlike the other subclasses here, the table name comes from cacheTable; it is aliased as
      // dc to match the column list and the filter keys.
      String sql = "SELECT " + cacheTable.getColumnList("dc") + " FROM " + cacheTable.getTableName() + "  dc ";
      String sep = " WHERE ";
      for(KeyValuePair kv : this.filterValues) {
        sql += sep + "dc." + kv.getKey() + "=?";
        sep = " AND ";
      }    
      // Added whether or not filters exist, so the statement always has a WHERE clause. With
      // salesCreditBalanceId 7 and no filters, the condition reads sales_credit_balance_id > 7,
      // which returns ids 8 and up.
      if (salesCreditBalanceId == null) {
        sql += sep + " sales_credit_balance_id >= 0";
      } else {
        sql += sep + " sales_credit_balance_id > " + salesCreditBalanceId;
      }
      // No ORDER BY is added, so the order in which rows reach the listener is left to the
      // database.
      ps = con.prepareStatement(sql);
  
      int pos = 1;
      // Placeholders are bound in filter order from index 1; the id bound is in the text and takes
      // no index.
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
        // Each record fills a fresh object of the row class taken from the current record of rs.
        TRow row = (TRow) rowClass.newInstance();
        cacheTable.getResult(row, rs, 1);
        if (asyncResultListener.processResult(row)){
          break;
        }
      }
    } catch (SQLException ex) {
      // Only the stack trace is printed before wrapping; nothing here logs the statement text.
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
      // Close failures are ignored so they cannot mask an exception thrown from the try block.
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

  public Integer getSalesCreditBalanceId() {
    return salesCreditBalanceId;
  }

  public void setSalesCreditBalanceId(Integer salesCreditBalanceId) {
    this.salesCreditBalanceId = salesCreditBalanceId;
  }
  
 

}

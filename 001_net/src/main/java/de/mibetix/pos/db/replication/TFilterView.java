/*
 * Reads the rows of one cached table that match a list of column equality filters and hands each
 * row to a listener. Callers add key/value pairs with addKeyValue and then call executeSQL.
 * executeSQL joins the keys into a WHERE clause of placeholders, binds the values in the same
 * order, runs the query and fills a new row object for each record. Subclasses in this package
 * reuse the filter list in their own queries.
 */
package de.mibetix.pos.db.replication;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TView;
import net.taldatec.transaction.TransactException;

public class TFilterView extends TView {

  private static final long serialVersionUID = 1L;
 
  /**
   * One filter: a column name and the value it must equal. toString gives text such as "
   * {shop_id=3}", with a leading space, and this text appears in the failure log.
   */
  protected class KeyValuePair implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private String key;
    private Object value;
    
    public KeyValuePair(String key, Object value) {
      super();
      this.key = key;
      this.value = value;
    }
    public String getKey() {
      return key;
    }
    public Object getValue() {
      return value;
    }
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder(" ");
      sb.append("{");
      sb.append(this.key).append("=").append(this.value);
      sb.append("}");
      return sb.toString();
    }
  }
  
  /**
   * Both loops in executeSQL walk this vector in insertion order, so the n-th key always meets the
   * n-th bound value; adding the same key twice yields two conditions on that column.
   */
  protected Vector<KeyValuePair> filterValues = new Vector<KeyValuePair>();
  
  public TFilterView(String rowClassName) {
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
    // Set before the try so that the SQLException handler can log whatever statement text was
    // built before the failure.
    String sql = "";
    try {
      CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
      Class<?> rowClass = Class.forName(this.getRowClassName());
      sql = "SELECT " + cacheTable.getColumnList(null) + " FROM " + cacheTable.getTableName();
      String sep = " WHERE ";
      // Filters (shop_id, 3) and (status, "OPEN") give "... FROM <table> WHERE shop_id=? AND
      // status=?"; with no filters, no WHERE clause is added and every row is read.
      for(KeyValuePair kv : this.filterValues) {
        sql += sep + kv.getKey() + "=?";
        sep = " AND ";
      }
      ps = con.prepareStatement(sql);
  
      int pos = 1;
      for(KeyValuePair kv : this.filterValues) {
        Object value = kv.getValue();
        // Null is bound as SQL NULL; in standard SQL a comparison with NULL is not true, so that
        // filter matches no rows.
        if (value == null) {
          ps.setString(pos++, null);
        } else {
          // Only null and these six types get a binding; a java.sql.Timestamp is a Date and takes
          // the last branch.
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
        // The row class needs an accessible no-argument constructor, and an instance that is not a
        // TRow fails at this cast.
        TRow row = (TRow) rowClass.newInstance();
        cacheTable.getResult(row, rs, 1);
        if (asyncResultListener.processResult(row)){
          break;
        }
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
      // Logs the time, row class, statement and filter list; the list prints like "[ {shop_id=3},
      // {status=OPEN}]".
      System.err.println(new java.util.Date() + " FAILED TFilterView " + this.rowClassName + " " + sql +"\r\n" + this.filterValues);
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
      // The result set is closed before its statement, and close failures are ignored so they
      // cannot replace an exception already being thrown.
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
  
  /**
   * Filters only accumulate on this view, so every later executeSQL call includes all of them.
   */
  public void addKeyValue(String key, Object value) {
    filterValues.add(new KeyValuePair(key, value));
  }


}

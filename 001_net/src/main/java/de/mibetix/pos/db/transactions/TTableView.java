/*
 * Reads the rows of one cached table type and hands each row to an IAsyncResultListener, either
 * from the database through executeSQL or from the in-memory cache through executeCache. Both
 * paths apply the same column-to-value filter map, which the first two constructors seed with a
 * tenant_no entry. executeSQL turns that map into a WHERE clause with bound parameters, while
 * executeCache checks each cached row with matchesFilterValues. On either path, the listener
 * returning true stops the loop. Only the cache path clones rows and runs the makeVR and
 * matchesFilter hooks, and only the SQL path uses the order-by text.
 */
package de.mibetix.pos.db.transactions;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;

/**
 * 
 * This transaction reads the tables of the cache
 * 
 */
public class TTableView<T extends TRow> extends AsyncTransaction {

   /** */
   private static final long serialVersionUID = 1L;

   /** The class name of the row bean */
   protected String rowClassName;

   private T rowClass;
   /**
    * Raw SQL text appended after one space at the very end of the query, so it must carry its own
    * keyword, e.g. "ORDER BY name"; null adds nothing, and executeCache ignores it.
    */
   private String orderBy = null;
   /**
    * Column name to required value; every entry becomes one equality test in both executeSQL and
    * matchesFilterValues, and a null map means no filtering at all.
    */
   private Hashtable<String, Object> filterValues;

   /**
    * Constructor
    */
   public TTableView(String rowClassName, Integer clientNo) throws TransactException {
      // The row class is loaded by name and instantiated here, so an unknown or non-instantiable
      // class fails at construction, wrapped in a TransactException with code 14.
      this.rowClassName = rowClassName;
      try {
         Class cls = Class.forName(this.getRowClassName());
         TRow trow = (TRow) cls.newInstance();
         this.rowClass = (T) trow;
         this.filterValues = new Hashtable<String, Object>();
         this.filterValues.put("tenant_no", clientNo);
      } catch (Exception e) {
         throw new TransactException(14, "", e);
      }
   }

   /**
    * Constructor
    */
   public TTableView(T rowClass, Integer clientNo) {
      this.rowClass = rowClass;
      this.rowClassName = rowClass.getClass().getName();
      // Hashtable rejects null values, so clientNo must not be null in either tenant-based
      // constructor.
      this.filterValues = new Hashtable<String, Object>();
      this.filterValues.put("tenant_no", clientNo);
   }

   /**
    * Constructor
    */
   public TTableView(T rowClass, Hashtable<String, Object> filterValues) {
      this.rowClass = rowClass;
      this.rowClassName = rowClass.getClass().getName();
      // The caller's map is kept by reference rather than copied, so later changes to it alter the
      // next read; passing null disables filtering.
      this.filterValues = filterValues;
   }

   /**
    * @return the class name of the row bean
    */
   public String getRowClassName() {
      return (this.rowClassName);
   }

   /**
    * @throws TransactException
    */
   @Override
   public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {
      PreparedStatement ps = null;
      ResultSet r = null;
      String sql = "";
      try {
         // The cache's table metadata supplies the column list and table name for the query, and
         // below it fills each row from the result set starting at column 1.
         CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
         Class cls = Class.forName(this.getRowClassName());

         sql = "SELECT " + cacheTable.getColumnList(null) + " FROM " + cacheTable.getTableName();
         // sep switches from WHERE to AND after the first key, e.g. {tenant_no=5} gives "SELECT
         // ... FROM t WHERE tenant_no=?".
         String sep = " WHERE ";
         if (this.filterValues != null) {
            for (String key : this.filterValues.keySet()) {
               sql += sep + key + "=?";
               sep = " AND ";
            }
         }
         if (this.orderBy != null) {
            sql += " " + this.orderBy;
         }
         ps = connection.prepareStatement(sql);
         // Parameters are bound by walking keySet a second time; this matches the placeholder
         // order only because the map is not changed between the two loops.
         int pos = 1;
         if (this.filterValues != null) {
            for (String key : this.filterValues.keySet()) {
               Object value = this.filterValues.get(key);
               if (value == null) ps.setString(pos++, null);
               else {
                  // String, Short, Integer, Long and Double each use their typed setter, and a
                  // java.util.Date is bound as a Timestamp with the same millisecond value.
                  if (value instanceof String) ps.setString(pos++, (String) value);
                  if (value instanceof Short) ps.setShort(pos++, (Short) value);
                  if (value instanceof Integer) ps.setInt(pos++, (Integer) value);
                  if (value instanceof Long) ps.setLong(pos++, (Long) value);
                  if (value instanceof Double) ps.setDouble(pos++, (Double) value);
                  if (value instanceof Date) {
                     Date v = (Date) value;
                     ps.setTimestamp(pos++, new Timestamp(v.getTime()));
                  }
               }
            }
         }

         r = ps.executeQuery();
         while (r.next()) {
            // A new row object is built and filled for each result row; a true return from the
            // listener ends the read and leaves the remaining rows unfetched.
            TRow row = (TRow) cls.newInstance();
            cacheTable.getResult(row, r, 1);
            if (l.processResult(row)) break;
         }

      } catch (SQLException ex) {
         // Every checked failure is wrapped with the message "read failed", except
         // InstantiationException, which is wrapped without a message.
         throw new TransactException("read failed", ex);
      } catch (SecurityException ex) {
         throw new TransactException("read failed", ex);
      } catch (IllegalArgumentException ex) {
         throw new TransactException("read failed", ex);
      } catch (NoSuchMethodException ex) {
         throw new TransactException("read failed", ex);
      } catch (IllegalAccessException ex) {
         throw new TransactException("read failed", ex);
      } catch (InvocationTargetException ex) {
         throw new TransactException("read failed", ex);
      } catch (IOException ex) {
         throw new TransactException("read failed", ex);
      } catch (ClassNotFoundException ex) {
         throw new TransactException("read failed", ex);
      } catch (InstantiationException ex) {
         throw new TransactException(ex);
      } finally {
         // The result set closes before its statement, and close errors are swallowed so they
         // cannot replace an exception already in flight; the connection stays open for the
         // caller.
         if (r != null) {
            try {
               r.close();
            } catch (SQLException ignore) {}
         }
         if (ps != null) {
            try {
               ps.close();
            } catch (SQLException ignore) {}
         }
      }
   }

   /**
    * Passes copies of the cached rows that match the filter values and the filter to the
    * listener until it signals to stop.
    * 
    * @param cache
    * @param l
    * @throws TransactException
    */
   @Override
   public void executeCache(Cache cache, IAsyncResultListener l) throws TransactException {
      // Walks the cached rows in the map's key order, and checks the filter values on the cached
      // row itself so that only matching rows are cloned.
      LinkedHashMap<String, TRow> rows = cache.getRows(this.getRowClassName());
      CacheTable cacheTable = cache.getCacheTable(this.getRowClassName());
      Iterator<String> i = rows.keySet().iterator();
      while (i.hasNext()) {
         TRow row = rows.get(i.next());
         if (!this.matchesFilterValues(cacheTable, row)) continue;
         try {
            // The clone, not the cached row, is what makeVR, matchesFilter and the listener
            // receive.
            TRow vr = (TRow) row.clone();
            vr = this.makeVR(cache, vr);
            if (!this.matchesFilter(vr)) continue;
            if (l.processResult(vr)) {
               break;
            }
         } catch (IOException e) {
            // A failed clone or an IOException is printed, that row is skipped, and the loop goes
            // on with the next row.
            e.printStackTrace();
         } catch (CloneNotSupportedException e) {
            e.printStackTrace();
         }
      }
   }


   /**
    * Tells whether the row holds every filter value in its column, as the WHERE clause of
    * executeSQL asks.
    */
   private boolean matchesFilterValues(CacheTable cacheTable, TRow row) throws TransactException {
      if (this.filterValues != null) {
         for (String key : this.filterValues.keySet()) {
            Object value = this.filterValues.get(key);
            Object v = cacheTable.getCacheTableColumn(key).getValue(row);
            // SQL compares numbers by value and dates by their instant.
            if (value instanceof Number && v instanceof Number) {
               if (((Number) value).doubleValue() != ((Number) v).doubleValue()) return false;
            } else if (!Utils.equals(value, v)) return false;
         }
      }
      return true;
   }

   /**
    * Overridable hook that may replace or extend the cloned row before matchesFilter sees it; the
    * default returns it unchanged, and only executeCache calls it.
    */
   public TRow makeVR(Cache cache, TRow row) {
      return row;
   }

   /**
    * Extra per-row test applied in executeCache after makeVR; the default accepts every row.
    */
   public boolean matchesFilter(TRow vr) {
      return true;

   }

   public String getOrderBy() {
      return orderBy;
   }

   public void setOrderBy(String orderBy) {
      this.orderBy = orderBy;
   }

}

/*
 * Reads the rows of whichever table the cache table names whose update counter is above a given
 * value, optionally narrowed by equality filters from TFilterView. Rows are read in ascending
 * counter order and each is handed to an asynchronous result listener. executeSQL assembles the
 * SELECT from the cache table's column list and table name and binds the filter values in
 * placeholder order. It then builds one row per record by reflection and fills it via the cache
 * table. The counter is set with setUpdateCnt before executeSQL runs, and the caller's connection
 * is left open.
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

/**
 * filter to get ordered rows, added since a given updateCnt
 */
public class TUpdateCntUseFilterView extends TFilterView {

    private static final long serialVersionUID = 1L;

    /**
     * Exclusive lower bound on update_cnt; null reads every row whose counter, with null taken as
     * 0, is 0 or more.
     */
    private Long              updateCnt;

    /**
     * Constructor
     * 
     * @param rowClassName
     */
    public TUpdateCntUseFilterView(String rowClassName) {
        super(rowClassName);
    }

    /**
     * @see de.mibetix.pos.db.replication.TFilterView#executeSQL(java.sql.Connection,
     *      net.taldatec.transaction.Cache,
     *      net.taldatec.transaction.IAsyncResultListener)
     */
    @Override
    public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
            TRow row = null;
            Class<?> cls = Class.forName(this.getRowClassName());

            // Column-List and WHERE-Expression
            String sql = "SELECT " + cacheTable.getColumnList("dc") + " FROM " + cacheTable.getTableName() + " dc ";
            String sep = " WHERE ";
            for (KeyValuePair pair : this.filterValues) {
                sql += (sep + "dc." + pair.getKey() + "=?");
                sep = " AND ";
            }
            if (this.updateCnt == null) {
                // coalesce turns a null counter into 0, so rows never given a counter are included
                // when no bound is set.
                sql += (sep + " coalesce(update_cnt, 0) >= 0");
            }
            else {
                // For example, updateCnt 10 reads counters 11 and up and skips null counters,
                // which count as 0.
                sql += (sep + " coalesce(update_cnt, 0) > " + this.updateCnt);
            }
            // Non-null counters reach the listener smallest first, so when it stops early the last
            // row passed on holds the highest counter read. The sort uses the raw column, so where
            // null counters land depends on the database.
            sql += (" ORDER BY update_cnt ASC ");

            ps = connection.prepareStatement(sql);

            // setting filter values
            int pos = 1;
            for (KeyValuePair pair : this.filterValues) {
                Object value = pair.getValue();
                if (value == null) {
                    ps.setString(pos++, null);
                }
                else {
                    if (value instanceof String) {
                        ps.setString(pos++, (String) value);
                    }
                    if (value instanceof Short) {
                        ps.setShort(pos++, (Short) value);
                    }
                    if (value instanceof Integer) {
                        ps.setInt(pos++, (Integer) value);
                    }
                    if (value instanceof Long) {
                        ps.setLong(pos++, (Long) value);
                    }
                    if (value instanceof Double) {
                        ps.setDouble(pos++, (Double) value);
                    }
                    if (value instanceof Date) {
                        Date v = (Date) value;
                        // A Timestamp keeps the time of day to the millisecond.
                        ps.setTimestamp(pos++, new Timestamp(v.getTime()));
                    }
                }
            }

            r = ps.executeQuery();
            while (r.next()) {
                // The row class needs an accessible no-argument constructor; otherwise the
                // instantiation failure is wrapped into a TransactException below.
                row = (TRow) cls.newInstance();
                // Filling starts at column 1, the first column of the selected list.
                cacheTable.getResult(row, r, 1);

                // the listener returns true to stop reading
                if (l.processResult(row)) {
                    break;
                }
            }

        }
        catch (SQLException ex) {
            // SQL errors are printed before being wrapped; all failures leave as
            // TransactException.
            ex.printStackTrace();
            throw new TransactException("read failed", ex);
        }
        catch (SecurityException ex) {
            throw new TransactException("read failed", ex);
        }
        catch (IllegalArgumentException ex) {
            throw new TransactException("read failed", ex);
        }
        catch (NoSuchMethodException ex) {
            throw new TransactException("read failed", ex);
        }
        catch (IllegalAccessException ex) {
            throw new TransactException("read failed", ex);
        }
        catch (InvocationTargetException ex) {
            throw new TransactException("read failed", ex);
        }
        catch (IOException ex) {
            throw new TransactException("read failed", ex);
        }
        catch (ClassNotFoundException ex) {
            throw new TransactException("read failed", ex);
        }
        catch (InstantiationException ex) {
            throw new TransactException(ex);
        }
        finally {
            // The result set is closed before the statement it belongs to; errors while closing
            // are dropped so an earlier exception still propagates.
            if (r != null) {
                try {
                    r.close();
                }
                catch (SQLException ex1) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                }
                catch (SQLException ex1) {
                }
            }
        }

    }

    public Long getUpdateCnt() {
        return updateCnt;
    }

    /**
     * Used at the next executeSQL call as a number literal in the WHERE clause.
     */
    public void setUpdateCnt(Long updateCnt) {
        this.updateCnt = updateCnt;
    }

}

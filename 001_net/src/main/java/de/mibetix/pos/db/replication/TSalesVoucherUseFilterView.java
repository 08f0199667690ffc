/*
 * Reads rows of the sales_voucher_uses table whose update counter is above a given value,
 * optionally narrowed by the equality filters from TFilterView, and passes each row to an
 * asynchronous result listener. executeSQL assembles the SELECT from the cache table's column list
 * and binds the filter values in placeholder order. It then builds one row object per record by
 * reflection and fills it via the cache table. The counter is set with setUpdateCnt before
 * executeSQL runs. The caller owns the connection, which stays open.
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
 * filter to get sales voucher use rows, added since a given updateCnt
 */
public class TSalesVoucherUseFilterView extends TFilterView {

    private static final long serialVersionUID = 1L;

    /**
     * Exclusive lower bound on update_cnt; null reads every row whose counter, with null taken as
     * 0, is not negative.
     */
    private Long              updateCnt;

    /**
     * Constructor
     * 
     * @param rowClassName
     */
    public TSalesVoucherUseFilterView(String rowClassName) {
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
            String sql = "SELECT " + cacheTable.getColumnList("dc") + " FROM sales_voucher_uses dc ";
            // Switches to AND after the first filter so the counter condition always joins the
            // clause correctly, with or without filters.
            String sep = " WHERE ";
            for (KeyValuePair pair : this.filterValues) {
                sql += (sep + "dc." + pair.getKey() + "=?");
                sep = " AND ";
            }
            if (this.updateCnt == null) {
                // coalesce maps a null update_cnt to 0, so rows without a counter are read when no
                // bound is set.
                sql += (sep + " coalesce(update_cnt, 0) >= 0");
            }
            else {
                // For example, updateCnt 5 reads counters 6 and up, while a null counter counts as
                // 0 and is skipped; a negative bound such as -1 lets those rows through. The bound
                // is written into the SQL as a literal, not a placeholder.
                sql += (sep + " coalesce(update_cnt, 0) > " + this.updateCnt);
            }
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
                        // A Timestamp keeps the time of day down to milliseconds.
                        ps.setTimestamp(pos++, new Timestamp(v.getTime()));
                    }
                }
            }

            r = ps.executeQuery();
            while (r.next()) {
                // A new instance is made for every record through the row class's no-argument
                // constructor, so rows handed to the listener are never reused.
                row = (TRow) cls.newInstance();
                // Column 1 is the first entry of the selected column list, which is all the query
                // returns.
                cacheTable.getResult(row, r, 1);

                // the listener returns true to stop reading
                if (l.processResult(row)) {
                    break;
                }
            }

        }
        catch (SQLException ex) {
            // SQL failures are printed first; this and every other failure is rethrown as
            // TransactException, so callers see one exception type.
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
            // The result set is closed before its statement; close errors are swallowed so they
            // cannot mask an exception thrown in the try block.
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
     * Read at the next executeSQL call and written into the SQL text as a number.
     */
    public void setUpdateCnt(Long updateCnt) {
        this.updateCnt = updateCnt;
    }

}

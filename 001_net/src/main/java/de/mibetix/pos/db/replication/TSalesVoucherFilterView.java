/*
 * Reads rows of the sales_vouchers table whose sales_voucher_id lies above a threshold, optionally
 * narrowed by the equality filters inherited from TFilterView, and hands each row to an
 * asynchronous result listener. executeSQL builds the SELECT from the cache table's column list
 * and binds the filter values in the order their placeholders were appended. It then creates one
 * row object per result record by reflection and fills it through the cache table. The threshold
 * is set with setSalesVoucherId before executeSQL runs. The connection comes from the caller and
 * is not closed here.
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
 * filter to get sales voucher rows with an id above a given salesVoucherId
 */
public class TSalesVoucherFilterView extends TFilterView {

    private static final long serialVersionUID = 1L;

    /**
     * Exclusive lower bound for sales_voucher_id; null means every row with an id of 0 or more is
     * read.
     */
    private Integer           salesVoucherId;

    /**
     * Constructor
     * 
     * @param rowClassName
     */
    public TSalesVoucherFilterView(String rowClassName) {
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
            String sql = "SELECT " + cacheTable.getColumnList("dc") + " FROM sales_vouchers dc ";
            // The separator becomes AND after the first condition, so the id condition always
            // joins correctly: with filter keys a and b and id 120 the clause is " WHERE dc.a=?
            // AND dc.b=? AND  sales_voucher_id > 120".
            String sep = " WHERE ";
            for (KeyValuePair pair : this.filterValues) {
                sql += (sep + "dc." + pair.getKey() + "=?");
                sep = " AND ";
            }

            // only rows after the given sales voucher id
            if (this.salesVoucherId == null) {
                // Without a threshold, ids from 0 upward match; rows with a negative or null id
                // are left out because the comparison is not true for them.
                sql += (sep + " sales_voucher_id >= 0");
            }
            else {
                // The id is concatenated as a number literal rather than bound, so the
                // placeholders counted below cover only the filter values.
                sql += (sep + " sales_voucher_id > " + this.salesVoucherId);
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
                        // Converted to a Timestamp so that the time of day is kept down to
                        // milliseconds.
                        ps.setTimestamp(pos++, new Timestamp(v.getTime()));
                    }
                }
            }

            r = ps.executeQuery();
            while (r.next()) {
                // Each record gets a fresh instance from the row class's no-argument constructor,
                // so the listener may keep the row it is given.
                row = (TRow) cls.newInstance();
                // Filling starts at result column 1 because the cache table's column list is the
                // only thing selected.
                cacheTable.getResult(row, r, 1);

                // the listener returns true to stop reading
                if (l.processResult(row)) {
                    break;
                }
            }

        }
        catch (SQLException ex) {
            // Only SQL failures are printed before wrapping; every failure leaves as a
            // TransactException, so callers handle a single exception type.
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
            // The result set is closed before its statement, and close failures are ignored so
            // they cannot replace an exception already thrown from the try block.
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

    public Integer getSalesVoucherId() {
        return salesVoucherId;
    }

    /**
     * Takes effect at the next executeSQL call, where the value is written into the SQL text.
     */
    public void setSalesVoucherId(Integer salesVoucherId) {
        this.salesVoucherId = salesVoucherId;
    }

}

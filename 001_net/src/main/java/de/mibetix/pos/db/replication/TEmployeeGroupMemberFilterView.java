/*
 * Reads the distinct employee group membership rows that belong to contracts matching the view's
 * filter pairs, and passes each one to an asynchronous result listener. The query selects the
 * cache table's columns under the egm alias, and every inherited filter pair adds one equality
 * condition on the contract table. The values are bound in the same order as their placeholders.
 * Rows are then read one by one into new instances of the configured row class until the cursor
 * ends or the listener says stop. Any checked failure surfaces as a TransactException after the
 * cursor and statement are closed.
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

public class TEmployeeGroupMemberFilterView extends TFilterView {

    private static final long serialVersionUID = 1L;

    public TEmployeeGroupMemberFilterView(String rowClassName) {
        super(rowClassName);
    }

    public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
            Class<?> cls = Class.forName(getRowClassName());

            // The JOIN skips contracts with no membership; DISTINCT removes repeats when one
            // employee has several contracts.
            String sql = ("SELECT distinct " + cacheTable.getColumnList("egm") + " FROM employee_contracts ec JOIN employee_group_members egm on ec.tenant_no=egm.tenant_no AND ec.company_no = egm.company_no AND ec.employee_no = egm.employee_no");

            // The first condition is prefixed with " WHERE " and each later one with " AND ". For
            // example, tenant_no=1 and company_no=2 yield " WHERE ec.tenant_no=? AND
            // ec.company_no=?".
            String sep = " WHERE ";
            for (KeyValuePair pair : this.filterValues) {
                sql += sep + "ec." + pair.getKey() + "=?";
                sep = " AND ";
            }

            ps = connection.prepareStatement(sql);
            
            // This loop must walk filterValues in the same order as the text loop, because
            // placeholder numbers come only from pos. The first value lands on 1, the next on 2,
            // and so on.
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
                    // Date values, including the java.sql subclasses, are sent as a Timestamp
                    // built from getTime, which keeps the millisecond precision.
                    if (value instanceof Date) {
                        Date v = (Date) value;
                        ps.setTimestamp(pos++, new Timestamp(v.getTime()));
                    }
                }
            }

            r = ps.executeQuery();

            while (r.next()) {

                // The cast requires the configured class to be a TRow with a no-argument
                // constructor that newInstance can call.
                TRow row = (TRow) cls.newInstance();
                cacheTable.getResult(row, r, 1);

                // The listener decides when enough rows have been read: returning true stops the
                // loop.
                if (l.processResult(row)) {
                    break;
                }

            }

        }
        catch (SQLException ex) {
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
            // Closing happens in finally, cursor before statement, whether the method succeeds,
            // fails, or stops early. A failing close is swallowed.
            if (r != null)
                try {
                    r.close();
                }
                catch (SQLException ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                }
                catch (SQLException ex) {
                }
        }
    }

}

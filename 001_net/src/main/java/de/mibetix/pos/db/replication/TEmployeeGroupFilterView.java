/*
 * Reads the distinct employee group rows that can be reached from contracts matching the view's
 * filter pairs, through the group memberships. Each result row is handed to an asynchronous result
 * listener as a new instance of the configured row class. executeSQL first builds the query text
 * from the cache table's columns under the eg alias, plus one condition per inherited filter pair.
 * It then binds the pair values in the same order, streams the rows, and closes the cursor and
 * statement in finally. Checked failures are rethrown as a TransactException.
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

public class TEmployeeGroupFilterView extends TFilterView {

    private static final long serialVersionUID = 1L;

    public TEmployeeGroupFilterView(String rowClassName) {
        super(rowClassName);
    }

    public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
            Class<?> cls = Class.forName(getRowClassName());

            // Two inner JOINs: contracts without memberships, or memberships without a group,
            // give no rows; DISTINCT merges duplicates from many members in one group.
            String sql = ("SELECT distinct "
                    + cacheTable.getColumnList("eg")
                    + " FROM employee_contracts ec JOIN employee_group_members egm on ec.tenant_no=egm.tenant_no AND ec.company_no = egm.company_no AND ec.employee_no = egm.employee_no join employee_groups eg on egm.tenant_no=eg.tenant_no and egm.company_no=eg.company_no and egm.employee_group_cd=eg.employee_group_cd");

            // Every filter key is applied to the contract table. For pairs tenant_no=1 and
            // employee_no=7 the text gains " WHERE ec.tenant_no=? AND ec.employee_no=?", and an
            // empty filter list reads every reachable group.
            String sep = " WHERE ";
            for (KeyValuePair pair : this.filterValues) {
                sql += sep + "ec." + pair.getKey() + "=?";
                sep = " AND ";
            }

            ps = connection.prepareStatement(sql);
            
            // pos runs from 1 and rises once per bound value, so the values meet their
            // placeholders in list order. A Short goes through setShort, and a Date becomes a
            // Timestamp of the same millisecond time.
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
                        ps.setTimestamp(pos++, new Timestamp(v.getTime()));
                    }
                }
            }

            r = ps.executeQuery();

            while (r.next()) {

                // Each row gets a fresh object, so the listener may keep the instances it
                // receives.
                TRow row = (TRow) cls.newInstance();
                cacheTable.getResult(row, r, 1);

                // When the listener returns true, the loop ends early and the finally block still
                // closes the cursor.
                if (l.processResult(row)) {
                    break;
                }

            }

        }
        catch (SQLException ex) {
            // Only SQL errors print their stack trace before being wrapped. Every other checked
            // exception is wrapped with the same message, except InstantiationException, which is
            // wrapped without one.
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
            // The cursor is closed first, then the statement; close errors are ignored so the
            // original outcome stands.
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

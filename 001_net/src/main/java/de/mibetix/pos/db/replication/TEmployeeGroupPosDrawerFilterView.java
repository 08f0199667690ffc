/*
 * Reads the distinct drawer assignments of employee groups that are reachable from contracts
 * matching the view's filter pairs, and streams them to an asynchronous result listener. The query
 * selects the cache table's columns under the egpd alias. Each inherited filter pair becomes one
 * equality condition, placed on the drawer table for the pos_cd key and on the contract table for
 * every other key. The values are then bound in list order, each row is read into a new instance
 * of the configured row class, and reading stops at the end of the result or when the listener
 * says so. Checked failures are rethrown as a TransactException after the resources are closed.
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

public class TEmployeeGroupPosDrawerFilterView extends TFilterView {

    private static final long serialVersionUID = 1L;

    public TEmployeeGroupPosDrawerFilterView(String rowClassName) {
        super(rowClassName);
    }

    public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
            Class<?> cls = Class.forName(getRowClassName());

            // Contract to membership to drawer via inner JOINs; missing links give no rows,
            // and DISTINCT merges drawers reached through several members or contracts.
            String sql = ("SELECT distinct "
                    + cacheTable.getColumnList("egpd")
                    + " FROM employee_contracts ec JOIN employee_group_members egm on ec.tenant_no=egm.tenant_no AND ec.company_no = egm.company_no AND ec.employee_no = egm.employee_no join employee_group_pos_drawers egpd on egm.tenant_no=egpd.tenant_no and egm.company_no=egpd.company_no and egm.employee_group_cd=egpd.employee_group_cd");

            // The separator switches from " WHERE " to " AND " after the first pair, whichever
            // table that pair filters.
            String sep = " WHERE ";
            for (KeyValuePair pair : this.filterValues) {
                // pos_cd only exists on the drawer table, all other keys filter the contracts
                if (pair.getKey().equalsIgnoreCase("pos_cd")) {
                    sql += sep + "egpd." + pair.getKey() + "=?";
                }
                else {
                    // The key keeps its given spelling. Pairs pos_cd=3 and tenant_no=1 give "
                    // WHERE egpd.pos_cd=? AND ec.tenant_no=?", and a key written POS_CD also
                    // counts as the drawer key because the test ignores case.
                    sql += sep + "ec." + pair.getKey() + "=?";
                }
                sep = " AND ";
            }

            ps = connection.prepareStatement(sql);
            
            // Binding ignores which table a key went to; it only follows list order. In the
            // example above, 3 lands on placeholder 1 and 1 on placeholder 2.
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
                    // Dates are bound as a Timestamp with the same millisecond value.
                    if (value instanceof Date) {
                        Date v = (Date) value;
                        ps.setTimestamp(pos++, new Timestamp(v.getTime()));
                    }
                }
            }

            r = ps.executeQuery();

            while (r.next()) {

                // The configured class must be a TRow and must offer a no-argument constructor
                // that newInstance can call.
                TRow row = (TRow) cls.newInstance();
                cacheTable.getResult(row, r, 1);

                // Returning true from the listener ends the read early; the finally block still
                // releases everything.
                if (l.processResult(row)) {
                    break;
                }

            }

        }
        catch (SQLException ex) {
            // SQL errors alone are printed before being wrapped. InstantiationException is the one
            // failure wrapped without the "read failed" message.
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
            // The cursor is closed before the statement, and a failing close is silently ignored.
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

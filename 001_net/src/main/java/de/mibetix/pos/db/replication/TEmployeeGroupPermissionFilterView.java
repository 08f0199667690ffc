/*
 * Reads the distinct employee group permission rows that apply to contracts matching the view's
 * filter pairs, and streams them to an asynchronous result listener. The query text joins
 * contracts, memberships and permissions, selects the cache table's columns under the egp alias,
 * and appends one contract condition per inherited filter pair. A second pass binds those pair
 * values in the same order. Each result row is copied into a new instance of the configured row
 * class and offered to the listener, which can end the read early. Checked failures are wrapped in
 * a TransactException, and the cursor and statement are always closed.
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

public class TEmployeeGroupPermissionFilterView extends TFilterView {

    private static final long serialVersionUID = 1L;

    public TEmployeeGroupPermissionFilterView(String rowClassName) {
        super(rowClassName);
    }

    public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
            Class<?> cls = Class.forName(getRowClassName());

            // Goes contract to membership to group permission with inner JOINs; gaps give no
            // rows, and DISTINCT merges permissions reached through several members.
            String sql = ("SELECT distinct "
                    + cacheTable.getColumnList("egp")
                    + " FROM employee_contracts ec JOIN employee_group_members egm on ec.tenant_no=egm.tenant_no AND ec.company_no = egm.company_no AND ec.employee_no = egm.employee_no join employee_group_permissions egp on egm.tenant_no=egp.tenant_no and egm.company_no=egp.company_no and egm.employee_group_cd=egp.employee_group_cd");

            // The text loop puts " WHERE " before the first key and " AND " before each later one.
            // The pairs tenant_no=1, company_no=2 and employee_no=9 give " WHERE ec.tenant_no=?
            // AND ec.company_no=? AND ec.employee_no=?".
            String sep = " WHERE ";
            for (KeyValuePair pair : this.filterValues) {
                sql += sep + "ec." + pair.getKey() + "=?";
                sep = " AND ";
            }

            ps = connection.prepareStatement(sql);
            
            // Placeholder positions start at 1 and follow the list order. With the three pairs
            // above, 1, 2 and 9 land at positions 1, 2 and 3 through setInt when they are Integer
            // values.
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
                    // A Date is bound as a Timestamp carrying the same milliseconds, so any time
                    // of day is kept.
                    if (value instanceof Date) {
                        Date v = (Date) value;
                        ps.setTimestamp(pos++, new Timestamp(v.getTime()));
                    }
                }
            }

            r = ps.executeQuery();

            while (r.next()) {

                // A new object is made per row, so instances passed to the listener are never
                // refilled by later rows.
                TRow row = (TRow) cls.newInstance();
                cacheTable.getResult(row, r, 1);

                // A true result from the listener stops the loop and leaves the remaining
                // permissions unread.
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
            // The finally block releases the cursor and then the statement, and ignores close
            // errors so they cannot replace the exception already raised.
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

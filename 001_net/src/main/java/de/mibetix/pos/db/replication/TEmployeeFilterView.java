/*
 * Reads the employee rows linked to employee contracts that match the view's filter pairs, and
 * hands each one to an asynchronous result listener as a new instance of the configured row class.
 * executeSQL builds the statement from the cache table's column list and the inherited
 * filterValues. It binds those same pairs to the placeholders in list order, then walks the result
 * set until the rows run out or the listener asks to stop. Checked failures come back as a
 * TransactException, and the cursor and statement are closed on every exit.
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

public class TEmployeeFilterView extends TFilterView {

    private static final long serialVersionUID = 1L;

    public TEmployeeFilterView(String rowClassName) {
        super(rowClassName);
    }

    public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
            Class<?> cls = Class.forName(getRowClassName());

            // DISTINCT folds the repeats that appear when one employee holds several matching
            // contracts, because each contract row joins to the same employee row.
            String sql = ("SELECT distinct " + cacheTable.getColumnList("em") + " FROM employee_contracts ec LEFT JOIN "
                    + cacheTable.getTableName()
                    + " em on ec.tenant_no=em.tenant_no and ec.company_no=em.company_no and ec.employee_no=em.employee_no");

            // sep starts as " WHERE " and becomes " AND " after the first pair. With the pairs
            // tenant_no=1 and company_no=5 the text ends in " WHERE ec.tenant_no=? AND
            // ec.company_no=?". With no pairs, no WHERE clause is added.
            String sep = " WHERE ";
            for (KeyValuePair pair : this.filterValues) {
                sql += sep + "ec." + pair.getKey() + "=?";
                sep = " AND ";
            }

            ps = connection.prepareStatement(sql);
            
            // JDBC placeholders count from 1, and this loop walks filterValues in the same order
            // as the text loop. Integer 1 therefore goes to placeholder 1 through setInt, and
            // Integer 5 goes to placeholder 2.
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

                // The row class needs an accessible no-argument constructor and must be a TRow, or
                // the cast fails.
                TRow row = (TRow) cls.newInstance();
                cacheTable.getResult(row, r, 1);

                // A true answer from the listener stops reading; the remaining rows are left
                // unread and the cursor is closed below.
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
            // The cursor is closed before its statement, and errors from close are swallowed so
            // they cannot replace an exception already on its way out.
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

/*
 * Reads external voucher use rows that match the view's filter pairs and, optionally, come after a
 * given use id, and streams them to an asynchronous result listener. executeSQL builds a
 * single-table query under the dc alias. It adds one placeholder condition per inherited filter
 * pair, then one literal condition on external_voucher_use_id taken from the externalVoucherUseId
 * field. The field therefore has to be set before executeSQL runs. The pair values are bound in
 * list order, each row becomes a new instance of the configured row class, and checked failures
 * are rethrown as a TransactException.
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

public class TExternalVoucherUsesFilterView extends TFilterView {

    private static final long serialVersionUID = 1L;

    /**
     * The lower bound for the use id, exclusive; null means no start id was given.
     */
    private Integer externalVoucherUseId;

    public TExternalVoucherUsesFilterView(String rowClassName) {
        super(rowClassName);
    }

    public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
            Class<?> cls = Class.forName(getRowClassName());

            String sql = "SELECT " + cacheTable.getColumnList("dc") + " FROM external_voucher_uses dc ";
            
            // sep begins as " WHERE " and is " AND " once a pair has been written. That is why the
            // id condition below always gets the right joining word, even when there are no filter
            // pairs.
            String sep = " WHERE ";
            for (KeyValuePair pair : this.filterValues) {
                sql += sep + "dc." + pair.getKey() + "=?";
                sep = " AND ";
            }

            // without a start id all uses are read, otherwise only those after it
            if (this.externalVoucherUseId == null) {
                // With no pairs and no start id, the text ends in " WHERE  external_voucher_use_id
                // >= 0"; the doubled space is harmless to SQL.
                sql += sep + " external_voucher_use_id >= 0";
            }
            else {
                // The id is written into the text as a number rather than a placeholder. With id
                // 42 after a tenant_no pair, the text ends in " WHERE dc.tenant_no=? AND
                // external_voucher_use_id > 42", and binding still covers only the filter pairs.
                sql += sep + " external_voucher_use_id > " + this.externalVoucherUseId;
            }
            
            ps = connection.prepareStatement(sql);
            
            // Positions start at 1 and follow filterValues order. Since the id adds no
            // placeholder, the count of ? marks equals the number of pairs.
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

                // The configured class must be a TRow with a no-argument constructor that
                // newInstance can call.
                TRow row = (TRow) cls.newInstance();
                cacheTable.getResult(row, r, 1);

                // Once the listener returns true, no further uses are read.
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
            // The cursor is released before its statement, and close errors are dropped so they
            // cannot mask the read's own outcome.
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

    /**
     * Returns the current start id, or null when all uses are to be read.
     */
    public Integer getExternalVoucherUseId() {
        return externalVoucherUseId;
    }

    /**
     * Takes effect on the next executeSQL call, because the value is read only while the query
     * text is built.
     */
    public void setExternalVoucherUseId(Integer externalVoucherUseId) {
        this.externalVoucherUseId = externalVoucherUseId;
    }

}

package de.mibetix.pos.db;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

/**
 * Completly generic table inserter. Inserts rows as a batch.
 * 
 */
public abstract class AbstractTableInserter {

    /** The cache for this class */
    private Cache cache;

    /** The class-name of rows to write to */
    private String sinkClassName;

    /**
     * Creates a new AbstractTableInserter.
     * 
     * @param cache
     *            The cache where classes are managed.
     * @param sinkClassName
     *            The name of the data-object to write to.
     */
    public AbstractTableInserter(Cache cache, String sinkClassName) {
        this.cache = cache;
        this.sinkClassName = sinkClassName;
    }

    /**
     * @return The count of rows to be inserted.
     */
    protected abstract int getRowCount();

    /**
     * @param idx
     *            The zero-based index to the row to insert.
     * @return The row to insert or <code>null</code>, if inserting should
     *         stop.
     */
    protected abstract TRow getRow(int idx);

    /**
     * This method inserts the rows.
     * 
     * @return <code>true</code>, if there were rows to insert, otherwise
     *         <code>false</code>.
     * @param c
     *            The database-connection.
     * @throws TransactException
     *             Throws the SQL-Exception as a TransactException.
     */
    public boolean insert(Connection c) throws TransactException {

        int rowCount = this.getRowCount();

        // With no rows to insert, no statement is prepared and false is returned.
        if (rowCount > 0) {

            CacheTable sinkCt = this.cache.getCacheTable(this.sinkClassName);

            String sinkList = "";
            String sinkSep = "";
            String valueList = "";
            String valueSep = "";

            // The column list and the binding loop below walk the same key set, so the position of
            // each "?" matches its column; a map with unstable order would break this.
            for (String n : sinkCt.getCacheTableColumns().keySet()) {
                CacheTableColumn sinkCol = sinkCt.getCacheTableColumns().get(n);
                sinkList += sinkSep + sinkCol.getColumnName();
                sinkSep = ",";
                valueList += valueSep + "?";
                valueSep = ",";

            }

            String sql = "INSERT INTO " + sinkCt.getTableName() + "(" + sinkList + ") VALUES (" + valueList + ")";

            PreparedStatement ps = null;
            try {

                ps = c.prepareStatement(sql);

                TRow row = null;
                for (int i = 0; i < rowCount; i++) {
                    row = this.getRow(i);
                    if (row != null) {
                        // Parameters are cleared per row so that no value from the previous row
                        // remains for a column the row does not set.
                        ps.clearParameters();
                        int qp = 1;
                        for (String n : sinkCt.getCacheTableColumns().keySet()) {
                            CacheTableColumn sinkCol = sinkCt.getCacheTableColumns().get(n);
                            sinkCol.setStatement(ps, qp, row);
                            qp++;
                        }
                        ps.addBatch();

                    }
                    else {
                        // method signals break
                        break;
                    }
                }

                ps.executeBatch();
                // The batch is cleared after it runs, so a reused statement starts empty.
                ps.clearBatch();

                return true;

            }
            catch (SQLException e) {
                e.printStackTrace();
                throw new TransactException(e);
            }
            catch (SecurityException e) {
                throw new TransactException(e);
            }
            catch (IllegalArgumentException e) {
                throw new TransactException(e);
            }
            catch (NoSuchMethodException e) {
                throw new TransactException(e);
            }
            catch (IllegalAccessException e) {
                throw new TransactException(e);
            }
            catch (InvocationTargetException e) {
                throw new TransactException(e);
            }
            finally {
                this.close(ps);
            }
        }
        return false;

    }

    /**
     * Closes the prepared-statement.
     * 
     * @param ps
     *            The prepared-statement.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            }
            catch (SQLException e) {
                // omit
            }
        }
    }

}

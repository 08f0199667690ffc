package de.mibetix.pos.db;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

/**
 * Completly generic table reader. Rows are handed one by one to
 * {@link #processRow(TRow)}.
 * 
 */
public abstract class AbstractTableReader {

    /** The cache for this class */
    private Cache cache;

    /** The class-name */
    private String className;

    private ITableImpl tableImpl;

    /**
     * Creates a new AbstractTableReader.
     * 
     * @param cache
     *            The cache where classes are managed.
     * @param className
     *            The name of the data-object to handle.
     * @param tableImpl
     *            The table-implementation to use to read from the database.
     */
    public AbstractTableReader(Cache cache, String className, ITableImpl tableImpl) {
        this.cache = cache;
        this.className = className;
        this.tableImpl = tableImpl;
    }

    /**
     * @param row
     *            The row to process, e.g. write to an output stream.
     * @return <code>true</code>, if processing should be aborted, otherwise
     *         <code>false</code>. When <code>true</code> is returned, the
     *         result-set is not read till its end and
     *         {@link #getRows(Connection)} returns <code>true</code>.
     */
    public abstract boolean processRow(TRow row);

    /**
     * This method reads the table.
     * 
     * @return <code>true</code>, if {@link #processRow(TRow)} aborted the
     *         reading, <code>false</code> when there are no more rows to
     *         fetch.
     * @param c
     *            The database-connection.
     * @throws TransactException
     *             Throws the SQL-Exception as a TransactException.
     */
    public boolean getRows(Connection c) throws TransactException {

        CacheTable ct = this.cache.getCacheTable(this.className);

        // Columns are qualified with the alias "t", which must match the prefix given to the
        // where-clause; no space follows "WHERE", so the clause supplies its own.
        String sql = "SELECT " + ct.getColumnList("t") + " FROM " + ct.getTableName() + " t WHERE" + this.tableImpl.getWhereClause("t");

        String orderBy = this.tableImpl.getOrderByClause();
        if (orderBy != null) {
            sql += " order by " + orderBy;
        }

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            ps = c.prepareStatement(sql);
            int qp = 1;
            qp = this.tableImpl.setParameters(ps, qp);

            r = ps.executeQuery();

            TRow row;
            // A new row object is made for each result row, because processRow may keep the one it
            // was handed.
            while (r.next()) {
                row = this.tableImpl.makeRow();
                // Column values are read from result column 1 on, in the order given by
                // getColumnList.
                ct.getResult(row, r, 1);
                if (this.processRow(row)) {
                    // Returning early leaves the rest of the result set unread; the finally block
                    // still closes it.
                    return true;
                }
            }

            return false;

        }
        catch (SQLException e) {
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
            this.close(r);
            this.close(ps);
        }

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

    /**
     * Closes the result-set.
     * 
     * @param r
     *            The result-set.
     */
    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            }
            catch (SQLException e) {
                // omit
            }
        }
    }
}

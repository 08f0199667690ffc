package de.mibetix.pos.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;

/**
 * Completly generic table deletor.
 * 
 */
public abstract class AbstractTableDeletor {

    /** The cache for this class */
    private Cache cache;

    /** The class-name */
    private String className;

    private ITableImpl tableImpl;

    /**
     * Creates a new AbstractTableDeletor.
     * 
     * @param cache
     *            The cache where classes are managed.
     * @param className
     *            The name of the data-object to handle.
     * @param tableImpl
     *            The table-implementation providing the where-clause and its
     *            parameters.
     */
    public AbstractTableDeletor(Cache cache, String className, ITableImpl tableImpl) {
        this.cache = cache;
        this.className = className;
        this.tableImpl = tableImpl;
    }

    /**
     * This method deletes the rows selected by the table-implementation.
     * 
     * @param c
     *            The database-connection.
     * @throws TransactException
     *             Throws the SQL-Exception as a TransactException.
     */
    public void deleteRows(Connection c) throws TransactException {

        CacheTable ct = this.cache.getCacheTable(this.className);

        // The where-clause must begin with its own leading space, because none follows "WHERE"; a
        // null prefix gives unqualified column names for the single-table delete.
        String sql = "DELETE FROM " + ct.getTableName() + " WHERE" + this.tableImpl.getWhereClause(null);

        PreparedStatement ps = null;

        try {

            ps = c.prepareStatement(sql);
            int qp = 1;

            // Every parameter comes from the table-implementation, so its where-clause and
            // setParameters must agree on the number and order of "?".
            qp = this.tableImpl.setParameters(ps, qp);

            ps.executeUpdate();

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
        finally {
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
}

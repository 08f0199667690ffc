package de.mibetix.pos.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TransactException;

/**
 * Completly generic table copier. Copies rows from one table into another
 * with a single INSERT ... SELECT statement.
 * 
 */
public abstract class AbstractTableCopiier {

    /** The cache for this class */
    private Cache cache;

    /** The class-name of rows which are read */
    private String srcClassName;

    /** The class-name of rows to write to */
    private String sinkClassName;

    /** list of column-names that have to be set on the insert */
    private Vector<String> valueNames = new Vector<String>();

    /**
     * Creates a new AbstractTableCopiier.
     * 
     * @param cache
     *            The cache where classes are managed.
     * @param srcClassName
     *            The name of the data-object to read from.
     * @param sinkClassName
     *            The name of the data-object to write to.
     */
    public AbstractTableCopiier(Cache cache, String srcClassName, String sinkClassName) {
        this.cache = cache;
        this.srcClassName = srcClassName;
        this.sinkClassName = sinkClassName;
    }

    /**
     * Returns the source-expression to use for the given sink-column. For all
     * columns that are copied from the source-column of the same name, null
     * must be returned. Columns with an alternate name get their value set in
     * {@link #setValue(PreparedStatement, int, String)}.
     * 
     * @param sinkColumnName
     * @return The expression of the src-table to be mapped to the column or
     *         <code>null</code>, if there is none.
     */
    protected abstract String getAlternateName(String sinkColumnName);

    /**
     * @return The where-clause selecting the rows to copy. Its parameters are
     *         set in {@link #setParameters(PreparedStatement, int)}.
     */
    protected abstract String getWhereClause();

    /**
     * @param ps
     *            The prepared-statement into which to store the value.
     * @param qp
     *            The current parameter-position.
     * @param valueName
     *            The name of the sink-column whose value is to be set.
     * @return The corrected current parameter-position.
     * @throws SQLException
     */
    protected abstract int setValue(PreparedStatement ps, int qp, String valueName) throws SQLException;

    /**
     * @param ps
     *            The prepared-statement into which to store the value.
     * @param qp
     *            The current parameter-position.
     * @return The corrected current parameter-position.
     * @throws SQLException
     */
    protected abstract int setParameters(PreparedStatement ps, int qp) throws SQLException;

    /**
     * This method copies the rows.
     * 
     * @return Always <code>false</code>.
     * @param c
     *            The database-connection.
     * @throws TransactException
     *             Throws the SQL-Exception as a TransactException.
     */
    public boolean copy(Connection c) throws TransactException {

        CacheTable srcCt = this.cache.getCacheTable(this.srcClassName);
        CacheTable sinkCt = this.cache.getCacheTable(this.sinkClassName);

        String srcList = "";
        String srcSep = "";

        String sinkList = "";
        String sinkSep = "";

        this.valueNames.clear();

        // Columns are taken from the sink table, so a sink column with neither an alternate
        // expression nor a source column of the same key is left out of the insert.
        for (String n : sinkCt.getCacheTableColumns().keySet()) {
            CacheTableColumn sinkCol = sinkCt.getCacheTableColumns().get(n);
            String altName = this.getAlternateName(sinkCol.getColumnName());
            // An alternate expression may hold "?" placeholders; its sink column is remembered so
            // setValue can bind them in the same order the expressions appear in the select list.
            if (altName != null) {
                sinkList += sinkSep + sinkCol.getColumnName();
                sinkSep = ",";

                srcList += srcSep + altName;
                srcSep = ",";

                this.valueNames.add(sinkCol.getColumnName());
            }
            else {
                // The lookup uses the sink key, not the column name, so source and sink must share
                // their column keys for a direct copy.
                CacheTableColumn srcCol = srcCt.getCacheTableColumns().get(n);
                if (srcCol != null) {
                    sinkList += sinkSep + sinkCol.getColumnName();
                    sinkSep = ",";

                    srcList += srcSep + srcCol.getColumnName();
                    srcSep = ",";

                }

            }
        }

        // With no matching columns both lists stay empty and the statement reads "INSERT INTO t()
        // SELECT  FROM ...", which the database will reject.
        String sql = "INSERT INTO " + sinkCt.getTableName() + "(" + sinkList + ") SELECT " + srcList + " FROM " + srcCt.getTableName() + " WHERE " + this.getWhereClause();

        PreparedStatement ps = null;
        ResultSet r = null;
        try {

            ps = c.prepareStatement(sql);
            // Parameter order must follow the statement text: the select-list expressions come
            // before the where-clause, so values are bound first and where parameters after.
            int qp = 1;
            for (String valueName : this.valueNames) {
                qp = this.setValue(ps, qp, valueName);
            }

            qp = this.setParameters(ps, qp);

            ps.executeUpdate();

            // The result is false even when rows were copied; the update count is not used.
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
        finally {
            // r is never assigned here, so this close does nothing; it is kept beside the
            // statement close.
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

/*
 * Collects the rows that a TTableView query delivers into a map keyed by each row's key string.
 * Each constructor builds the view, either from a class name and tenant or from a sample object
 * with filter values and an optional order, and runs it with this object as the result listener.
 * processResult receives each result and stores it; getTable returns the filled map.
 */
package de.mibetix.pos.worker;

import de.mibetix.pos.db.transactions.TTableView;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

public class TableReader<T extends TRow> implements IAsyncResultListener
{

    /**
     * Initialized at declaration, before any constructor body starts the query, so results passed
     * to processResult always find the map. Rows stay sorted by key, and a repeated key keeps only
     * the last row.
     */
    private TreeMap<String, T> table = new TreeMap<String, T>();

    private Hashtable<String, Object> filterValues;

    public TableReader(Connection connection, Cache cache, T obj, Integer tenantNo) throws TransactException
    {
        TTableView<T> tView = new TTableView<T>(obj.getClass().getName(), tenantNo);
        tView.executeSQL(connection, cache, this);
    }

    public TableReader(Connection connection, Cache cache, T obj, Hashtable<String, Object> filterValues, String orderBy)
            throws TransactException
    {
        TTableView<T> tView = new TTableView<T>(obj, filterValues);
        tView.setOrderBy(orderBy);
        tView.executeSQL(connection, cache, this);
    }

    @SuppressWarnings("unchecked")
    public TableReader(Connection connection, Cache cache, T obj, Hashtable<String, Object> filterValues)
            throws TransactException
    {
        TTableView tView = new TTableView<T>(obj, filterValues);
        tView.executeSQL(connection, cache, this);
    }

    @SuppressWarnings("unchecked")
    public boolean processResult(Serializable result) throws IOException
    {
        if (result instanceof TRow)
        {
            ((TreeMap) this.table).put(((TRow) result).getKey(), (TRow) result);
        }
        return false;
    }

    public TreeMap<String, T> getTable()
    {
        return this.table;
    }

}

package net.taldatec.transaction;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The table metadata, keyed by row class name, and the in-memory rows of the cached tables.
 */
public class Cache implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Insertion order of addCacheTable sets the order of populate and of the DDL in createSchema.
   */
  private LinkedHashMap<String, CacheTable> cacheTables = new LinkedHashMap<>();
  private LinkedHashMap<String, LinkedHashMap<String, TRow>> rows = new LinkedHashMap<>();

  public CacheTable addCacheTable(String rowClassName, String tableName, boolean cached) {
    CacheTable cacheTable = new CacheTable(this, rowClassName, tableName, cached);
    // Adding the same row class again replaces its earlier metadata.
    cacheTables.put(rowClassName, cacheTable);
    return cacheTable;
  }

  // throws instead of returning null, so an unknown row class fails at once
  public CacheTable getCacheTable(String rowClassName) throws TransactException {
    CacheTable cacheTable = cacheTables.get(rowClassName);
    if (cacheTable == null) throw new TransactException(10, "Metadata: no table for " + rowClassName);
    return cacheTable;
  }

  public LinkedHashMap<String, CacheTable> getCacheTables() {
    return cacheTables;
  }

  // rows of a cached table, keyed by TRow.getKey(); empty for tables not cached
  public synchronized LinkedHashMap<String, TRow> getRows(String rowClassName) {
    // Creates an empty map on first use, so callers never get null.
    return rows.computeIfAbsent(rowClassName, k -> new LinkedHashMap<String, TRow>());
  }

  // loads the rows of all cached tables of one client (tenant)
  public void populate(Connection connection, Integer clientId) throws TransactException {
    for (CacheTable cacheTable : cacheTables.values()) {
      LinkedHashMap<String, TRow> tableRows = getRows(cacheTable.getRowClassName());
      // Cleared in place rather than replaced, so maps already handed out by getRows see the
      // reload.
      tableRows.clear();
      cacheTable.populate(tableRows, connection, clientId);
    }
  }

  /**
   * Creates the tables, then indices, then foreign keys of the catalog when none of its tables
   * exists yet in the connection's current schema; returns false and does nothing otherwise.
   */
  public boolean createSchema(Connection connection) throws SQLException {
    HashSet<String> existing = new HashSet<String>();
    try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), connection.getSchema(), "%", null)) {
      while (rs.next()) {
        // Names are compared lowercased, because the database may report them in another case.
        existing.add(rs.getString("TABLE_NAME").toLowerCase());
      }
    }
    for (CacheTable table : getCacheTables().values()) {
      // A single existing table skips creation entirely; the catalog is never merged into a partly
      // present schema.
      if (existing.contains(table.getTableName().toLowerCase())) {
        return false;
      }
    }
    // All tables come first, because indices need their table and a foreign key may reference a
    // table created later in the loop.
    try (Statement s = connection.createStatement()) {
      for (CacheTable table : getCacheTables().values()) {
        s.execute(table.getCreateSQL(false));
      }
      for (CacheTable table : getCacheTables().values()) {
        for (CacheTableIndex index : table.getIndices().values()) {
          s.execute(index.getCreateSQL());
        }
      }
      for (CacheTable table : getCacheTables().values()) {
        for (CacheForeignKey fk : table.getForeignKeys().values()) {
          s.execute(fk.getCreateSQL());
        }
      }
    }
    return true;
  }
}

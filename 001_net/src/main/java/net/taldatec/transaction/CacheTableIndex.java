/*
 * Holds a named, optionally unique index as an ordered column list and renders its CREATE INDEX
 * statement.
 */
package net.taldatec.transaction;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * An index of a table (columns in order, each ascending or descending).
 */
public class CacheTableIndex implements Serializable {
  private static final long serialVersionUID = 1L;

  private CacheTable table;
  private String name;
  private boolean unique;
  private LinkedHashMap<String, Boolean> columns = new LinkedHashMap<>();

  public CacheTableIndex(CacheTable table, String name, boolean unique) {
    this.table = table;
    this.name = name;
    this.unique = unique;
  }

  public void addTableIndexColumn(String column, boolean descending) {
    columns.put(column, descending);
  }

  public String getCreateSQL() {
    String list = "";
    // Columns keep insertion order, and each is marked DESC when flagged: a unique index ix on t
    // with a ascending and b descending gives CREATE UNIQUE INDEX ix ON t (a, b DESC).
    for (String c : columns.keySet()) list += (list.isEmpty() ? "" : ", ") + c + (columns.get(c) ? " DESC" : "");
    return "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + name + " ON " + table.getTableName() + " (" + list + ")";
  }
}

package de.mibetix.catalog;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Description of one table: columns in DDL order, constants, foreign keys and indices, each keyed by
 * name.
 */
public class Table implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;

  /**
   * Null when the table element has no replication attribute.
   */
  private String replication;

  /**
   * Holds TableColumn and PrimaryKeyColumn alike; key columns are found by testing for the
   * subclass.
   */
  private LinkedHashMap<String, TableColumn> tableColumns = new LinkedHashMap<String, TableColumn>();

  // value starting with a double quote = String constant, else int
  private LinkedHashMap<String, String> constants = new LinkedHashMap<String, String>();

  private LinkedHashMap<String, ForeignKey> foreignKeys = new LinkedHashMap<String, ForeignKey>();

  private LinkedHashMap<String, Index> indices = new LinkedHashMap<String, Index>();

  public Table(String name, String replication) {
    this.name = name;
    this.replication = replication;
  }

  public String getName() {
    return name;
  }

  public String getReplication() {
    return replication;
  }

  public LinkedHashMap<String, TableColumn> getTableColumns() {
    return tableColumns;
  }

  /**
   * Returns null when no column has that name.
   */
  public TableColumn getTableColumn(String name) {
    return tableColumns.get(name);
  }

  public LinkedHashMap<String, String> getConstants() {
    return constants;
  }

  public LinkedHashMap<String, ForeignKey> getForeignKeys() {
    return foreignKeys;
  }

  public LinkedHashMap<String, Index> getIndices() {
    return indices;
  }
}

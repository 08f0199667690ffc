/*
 * Holds a named foreign key as ordered column pairs and renders it as an ALTER TABLE statement.
 * Cache.createSchema runs these only after every table and index has been created.
 */
package net.taldatec.transaction;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Foreign key from a child table to a parent table (column to referenced column, in order).
 */
public class CacheForeignKey implements Serializable {
  private static final long serialVersionUID = 1L;

  private String name;
  private CacheTable childTable;
  private CacheTable parentTable;
  private LinkedHashMap<String, String> columns = new LinkedHashMap<>();
  private String replication; // replication role

  public CacheForeignKey(String name, CacheTable childTable, CacheTable parentTable) {
    this.name = name;
    this.childTable = childTable;
    this.parentTable = parentTable;
  }

  public void addForeignKeyColumn(String column, String referencedColumn) {
    columns.put(column, referencedColumn);
  }

  public String getReplication() {
    return replication;
  }

  public void setReplication(String replication) {
    this.replication = replication;
  }

  public String getCreateSQL() {
    // Keys and values come out in insertion order, so the two lists line up. For example, name
    // fk_c, child orders, parent customer and customer_id to id give ALTER TABLE orders ADD
    // CONSTRAINT fk_c FOREIGN KEY (customer_id) REFERENCES customer (id).
    return "ALTER TABLE " + childTable.getTableName() + " ADD CONSTRAINT " + name + " FOREIGN KEY ("
        + String.join(", ", columns.keySet()) + ") REFERENCES " + parentTable.getTableName() + " ("
        + String.join(", ", columns.values()) + ")";
  }
}

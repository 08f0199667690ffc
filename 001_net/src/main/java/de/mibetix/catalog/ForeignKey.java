/*
 * Holds one foreign key of a catalog table: its name, the referenced table, a replication value
 * and its column pairs in insertion order.
 */
package de.mibetix.catalog;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A foreign key of a table to the table named refName of the same catalog.
 */
public class ForeignKey implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;

  private String refName;

  private String replication;

  /**
   * Callers fill this through the getter; a repeated column name replaces the earlier pair yet
   * keeps its position.
   */
  private LinkedHashMap<String, ForeignKeyColumn> foreignKeyColumns = new LinkedHashMap<String, ForeignKeyColumn>();

  public ForeignKey(String name, String refName, String replication) {
    this.name = name;
    this.refName = refName;
    this.replication = replication;
  }

  public String getName() {
    return name;
  }

  public String getRefName() {
    return refName;
  }

  public String getReplication() {
    return replication;
  }

  public LinkedHashMap<String, ForeignKeyColumn> getForeignKeyColumns() {
    return foreignKeyColumns;
  }
}

/*
 * Holds one index of a catalog table: its name, whether it is unique, and its columns in the order
 * they were added.
 */
package de.mibetix.catalog;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * An index of a table with its columns in index order.
 */
public class Index implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;

  private boolean unique;

  /**
   * Keyed by column name and filled through the getter, so insertion order here is the index
   * column order.
   */
  private LinkedHashMap<String, IndexColumn> indexColumns = new LinkedHashMap<String, IndexColumn>();

  public Index(String name, boolean unique) {
    this.name = name;
    this.unique = unique;
  }

  public String getName() {
    return name;
  }

  public boolean isUnique() {
    return unique;
  }

  public LinkedHashMap<String, IndexColumn> getIndexColumns() {
    return indexColumns;
  }
}

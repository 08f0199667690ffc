package de.mibetix.catalog;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A named set of table descriptions read from a catalog resource; tables are kept in file order,
 * keyed by table name.
 */
public class Catalog implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;

  /**
   * Keyed by table name in file order; putting a second table of the same name replaces the first
   * but keeps its place.
   */
  private LinkedHashMap<String, Table> tables = new LinkedHashMap<String, Table>();

  public Catalog(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public LinkedHashMap<String, Table> getTables() {
    return tables;
  }
}

package de.mibetix.catalog;

import java.io.Serializable;

/**
 * A column of an index, ascending unless descending is set.
 */
public class IndexColumn implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;

  /**
   * False unless the XML attribute reads true in any letter case.
   */
  private boolean descending;

  public IndexColumn(String name, boolean descending) {
    this.name = name;
    this.descending = descending;
  }

  public String getName() {
    return name;
  }

  public boolean isDescending() {
    return descending;
  }
}

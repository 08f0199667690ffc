package net.ixvavel.common.beans;

import java.io.Serializable;

/** Sort order requested by the client: "ASC" or "DESC". */
public class Sorting implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Stored as given; nothing here checks the value or normalizes its case.
   */
  private String sortOrder;

  public String getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(String sortOrder) {
    this.sortOrder = sortOrder;
  }

}

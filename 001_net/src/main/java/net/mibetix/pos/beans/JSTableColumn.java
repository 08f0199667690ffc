package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * One column of the package price table: the rows of each item code, in the order they were added.
 */
public class JSTableColumn implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Null until the first addColumnRow; LinkedHashMap keeps item codes in the order they were first
   * added.
   */
  private LinkedHashMap<String, Vector<Object>> columnRows;

  /**
   * Appends the row to the rows of the item code; the first row added stays first.
   */
  public void addColumnRow(String itemCd, Object row) {
    if (this.columnRows == null) {
      this.columnRows = new LinkedHashMap<String, Vector<Object>>();
    }
    Vector<Object> rows = this.columnRows.get(itemCd);
    if (rows == null) {
      rows = new Vector<Object>();
      this.columnRows.put(itemCd, rows);
    }
    rows.add(row);
  }

  /**
   * Returns the live map itself, or null for a column that never got a row.
   */
  public LinkedHashMap<String, Vector<Object>> getColumnRows() {
    return this.columnRows;
  }
}

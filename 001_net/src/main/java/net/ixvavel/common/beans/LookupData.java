/*
 * One entry of a selection list: a string id, the text to show for it and an untyped payload, each
 * stored as given.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;

/** An entry of a lookup (select) list: id, display text and data. */
public class LookupData implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;
  private String displayValue;
  /**
   * Declared as Object, so any value fits. The reader must know which class to expect.
   */
  private Object data;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getDisplayValue() {
    return displayValue;
  }

  public void setDisplayValue(String displayValue) {
    this.displayValue = displayValue;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

}

/*
 * Wraps one untyped payload as the detail part of a search hit, with an unchecked getter and
 * setter.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;

/** Detail block of a {@link SearchResultEntry}. */
public class SearchResultEntryDetail implements Serializable {

  private static final long serialVersionUID = 1L;

  private Object data;

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

}

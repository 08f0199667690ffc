/*
 * A typed search result: hits of type T, paging and a message, but no preselect key.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;
import java.util.ArrayList;

/** {@link SearchResult} with typed entries (read back by GsonUtils with the entry class). */
public class SearchResultGeneric<T> implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Starts empty, and addData recreates it if setData replaced it with null. T is erased at run
   * time, so reading this back from JSON needs the entry class.
   */
  private ArrayList<T> data = new ArrayList<T>();
  private Paging paging;
  private String message;

  public ArrayList<T> getData() {
    return data;
  }

  public void setData(ArrayList<T> data) {
    this.data = data;
  }

  public void addData(T entry) {
    if (data == null) {
      data = new ArrayList<T>();
    }
    data.add(entry);
  }

  public Paging getPaging() {
    return paging;
  }

  public void setPaging(Paging paging) {
    this.paging = paging;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}

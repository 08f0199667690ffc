/*
 * Collects search hits into a list, added one by one or replaced as a whole. The paging, a message
 * and the key of the entry to preselect travel alongside.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of search hits with its paging; preselectElementKey names the entry to select first. */
public class SearchResult implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Starts empty. setData may replace it with null, and addData then creates a fresh list before
   * adding.
   */
  private ArrayList<SearchResultEntry> data = new ArrayList<SearchResultEntry>();
  private Paging paging;
  private String message;
  /**
   * Only this untyped result has a preselect key; the generic form has no such field.
   */
  private String preselectElementKey;

  public ArrayList<SearchResultEntry> getData() {
    return data;
  }

  public void setData(ArrayList<SearchResultEntry> data) {
    this.data = data;
  }

  public void addData(SearchResultEntry entry) {
    if (data == null) {
      data = new ArrayList<SearchResultEntry>();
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

  public String getPreselectElementKey() {
    return preselectElementKey;
  }

  public void setPreselectElementKey(String preselectElementKey) {
    this.preselectElementKey = preselectElementKey;
  }

}

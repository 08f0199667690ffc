/*
 * One search hit: two string ids, up to two display texts, an untyped payload and a nested detail
 * object. Every field is null until set, the complete flag included.
 */
package net.ixvavel.common.beans;

import java.io.Serializable;

/**
 * One search hit: ids, one or two display texts, the data, and a detail block; complete tells
 * whether the detail is already filled.
 */
public class SearchResultEntry implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;
  /**
   * Kept apart from id; the typed entry counterpart keeps only this one.
   */
  private String uniqueId;
  private String displayValue;
  private String displayValue2;
  /**
   * A Boolean, so besides true and false it can be null when never set.
   */
  private Boolean complete;
  private Object data;
  /**
   * A separate object that holds its own payload. It stays null until setDetail is called.
   */
  private SearchResultEntryDetail detail;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }

  public String getDisplayValue() {
    return displayValue;
  }

  public void setDisplayValue(String displayValue) {
    this.displayValue = displayValue;
  }

  public String getDisplayValue2() {
    return displayValue2;
  }

  public void setDisplayValue2(String displayValue2) {
    this.displayValue2 = displayValue2;
  }

  public Boolean getComplete() {
    return complete;
  }

  public void setComplete(Boolean complete) {
    this.complete = complete;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public SearchResultEntryDetail getDetail() {
    return detail;
  }

  public void setDetail(SearchResultEntryDetail detail) {
    this.detail = detail;
  }

}

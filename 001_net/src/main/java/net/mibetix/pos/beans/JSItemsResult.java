/*
 * Collects an item search result in two independent holders, a list and a map keyed by item code.
 * addItem and addItemMap each fill only their own holder, so a caller that wants both must call
 * both. itemType and searchString are carried alongside without being used here.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Items found for an item search, as a list and as a map by item code. Both are created on first add.
 */
public class JSItemsResult implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer itemType;
  private String searchString;
  /**
   * Null until the first addItem or setItems, so a reader must handle a null list when nothing was
   * added.
   */
  private Vector<JSItem> items;
  private LinkedHashMap<String, JSItem> itemMap;

  public void addItem(JSItem item) {
    if (this.items == null) {
      this.items = new Vector<JSItem>();
    }
    this.items.add(item);
  }

  public void addItemMap(String itemCd, JSItem item) {
    if (this.itemMap == null) {
      this.itemMap = new LinkedHashMap<String, JSItem>();
    }
    // A repeated itemCd replaces the earlier item but keeps its original position, as
    // LinkedHashMap does on re-insertion.
    this.itemMap.put(itemCd, item);
  }

  public Integer getItemType() {
    return this.itemType;
  }

  public void setItemType(Integer itemType) {
    this.itemType = itemType;
  }

  public String getSearchString() {
    return this.searchString;
  }

  public void setSearchString(String searchString) {
    this.searchString = searchString;
  }

  public Vector<JSItem> getItems() {
    return this.items;
  }

  public void setItems(Vector<JSItem> items) {
    this.items = items;
  }

  public LinkedHashMap<String, JSItem> getItemMap() {
    return this.itemMap;
  }

  public void setItemMap(LinkedHashMap<String, JSItem> itemMap) {
    this.itemMap = itemMap;
  }
}

/*
 * Holds one stock delivery note with its positions and a list of filters, and converts them into a
 * JSStockNote or into per-type filter lookups. Positions and filters live in LinkedHashMaps keyed
 * by their ids, so conversion follows insertion order. Each filter is routed by its filterType to
 * one of three kinds (item group, item purchase group or supplier) through the matching mapFrom
 * converter. Filters of any other type are stored but not output.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.beans.DStockDlnFilter;
import de.mibetix.pos.beans.DStockDlnPosition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.ixvavel.pos.transactions.stockdln.beans.ItemGroupStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.ItemPurchaseStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.SupplierStockDlnFilterElement;

public class VRDStockDln implements Serializable {

  private static final long                  serialVersionUID      = 1L;

  private DStockDln                          dStockDln;

  private LinkedHashMap<Integer, XDStockDlnPosition> xDStockDlnPositions = new LinkedHashMap<Integer, XDStockDlnPosition>();

  /**
   * Filters keyed by stockDlnFilterId; setDStockDlnFilterList replaces the whole map.
   */
  private LinkedHashMap<Integer, XDStockDlnFilter> xDStockDlnFilters = new LinkedHashMap<Integer, XDStockDlnFilter>();

  public class XDStockDlnFilter implements Serializable {
    private static final long  serialVersionUID = 1L;
    /**
     * Starts as an empty DStockDlnFilter, which addDStockDlnFilter replaces with the caller's
     * filter.
     */
    private DStockDlnFilter  dStockDlnFilter = new DStockDlnFilter();
    public DStockDlnFilter getdStockDlnFilter() {
      return this.dStockDlnFilter;
    }
    public void setdStockDlnFilter(DStockDlnFilter dStockDlnFilter) {
      this.dStockDlnFilter = dStockDlnFilter;
    }
  }

  public void addDStockDlnFilter(DStockDlnFilter dStockDlnFilter) {
    XDStockDlnFilter xDStockDlnFilter = new XDStockDlnFilter();
    xDStockDlnFilter.setdStockDlnFilter(dStockDlnFilter);
    this.xDStockDlnFilters.put(dStockDlnFilter.getStockDlnFilterId(), xDStockDlnFilter);
  }
  
  /**
   * Discards earlier filters and numbers the new ones 1, 2, 3 in list order, writing the number
   * into each filter object before storing it, so any ids the filters carried are overwritten. An
   * empty list leaves no filters.
   */
  public void setDStockDlnFilterList(Vector<DStockDlnFilter> list) {
    this.xDStockDlnFilters = new LinkedHashMap<Integer, VRDStockDln.XDStockDlnFilter>();
    int cnt = 1;
    for (DStockDlnFilter dStockDlnFilter : list) {
      dStockDlnFilter.setStockDlnFilterId(cnt++);
      this.addDStockDlnFilter(dStockDlnFilter);
    }
  }
  
  public DStockDlnFilter getDStockDlnFilter(Integer stockDlnFilterId) {
    XDStockDlnFilter xDStockDlnFilter = this.xDStockDlnFilters.get(stockDlnFilterId);
    if (xDStockDlnFilter != null) {
      return xDStockDlnFilter.getdStockDlnFilter();
    } else {
      return null;
    }
  }
  
  public LinkedHashMap<Integer, XDStockDlnFilter> getxDStockDlnFilters() {
    return this.xDStockDlnFilters;
  }

  public class XDStockDlnPosition implements Serializable {
    private static final long  serialVersionUID        = 1L;

    /**
     * Starts as an empty DStockDlnPosition, which addDStockDlnPosition replaces with the caller's
     * position.
     */
    private DStockDlnPosition  dStockDlnPosition  = new DStockDlnPosition();
    
    public DStockDlnPosition getdStockDlnPosition() {
      return this.dStockDlnPosition;
    }
    
    public void setdStockDlnPosition(DStockDlnPosition dStockDlnPosition) {
      this.dStockDlnPosition = dStockDlnPosition;
    }

  }

  public void setDStockDln(DStockDln dStockDln) {
    this.dStockDln = dStockDln;
  }

  public DStockDln getDStockDln() {
    return this.dStockDln;
  }

  public void addDStockDlnPosition(DStockDlnPosition dStockDlnPosition) {
    XDStockDlnPosition xDStockDlnPosition = new XDStockDlnPosition();
    xDStockDlnPosition.setdStockDlnPosition(dStockDlnPosition);
    // A position with an existing id replaces the earlier one and keeps its place in the order.
    this.xDStockDlnPositions.put(dStockDlnPosition.getStockDlnPositionId(), xDStockDlnPosition);
  }

  /**
   * Returns null when no position has this id.
   */
  public DStockDlnPosition getDStockDlnPosition(Integer purchaseDlnPositionId) {
    XDStockDlnPosition xDStockDlnPosition = this.xDStockDlnPositions.get(purchaseDlnPositionId);
    if (xDStockDlnPosition != null) {
      return xDStockDlnPosition.getdStockDlnPosition();
    } else {
      return null;
    }
  }
  
  public LinkedHashMap<Integer, XDStockDlnPosition> getxDStockDlnPositions() {
    return this.xDStockDlnPositions;
  }
      
  /**
   * Converts the header first, then every position, then every filter; each filter reaches at most
   * one of the three add methods, chosen by its type. A filter whose filterType is null throws a
   * NullPointerException at intValue.
   */
  public JSStockNote getJSStockNote() {
    JSStockNote jsNote = new JSStockNote();
    
    jsNote = JSStockNote.dStockDlnToJSStockNote(this.dStockDln);
    
    XDStockDlnPosition dsip;
    for (Integer ip : this.xDStockDlnPositions.keySet()) {
      dsip = this.xDStockDlnPositions.get(ip);
      JSStockNotePosition jsNotePosition = JSStockNotePosition.stockDlnPositionToJSStockNotePosition(dsip.getdStockDlnPosition());
      
      jsNote.addPositions(jsNotePosition);
    }

    XDStockDlnFilter dsip2;
    for (Integer ip : this.xDStockDlnFilters.keySet()) {
      dsip2 = this.xDStockDlnFilters.get(ip);
      if (dsip2.getdStockDlnFilter().getFilterType().intValue() == DStockDlnFilter.ITEM_GROUP) {
        jsNote.addItemGroupFilter(ItemGroupStockDlnFilterElement.mapFrom(dsip2.getdStockDlnFilter()));
      }
      if (dsip2.getdStockDlnFilter().getFilterType().intValue() == DStockDlnFilter.ITEM_PURCHASE_GROUP) {
        jsNote.addPurchaseGroupFilter(ItemPurchaseStockDlnFilterElement.mapFrom(dsip2.getdStockDlnFilter()));
      }
      if (dsip2.getdStockDlnFilter().getFilterType().intValue() == DStockDlnFilter.SUPPLIER) {
        jsNote.addSupplierFilter(SupplierStockDlnFilterElement.mapFrom(dsip2.getdStockDlnFilter()));
      }
    }

    return jsNote;
  }

  /**
   * Collects item group filters keyed by filter value, so two filters with the same value leave
   * only the later one. Returns null rather than an empty map when no item group filter exists, so
   * callers must check for null.
   */
  public HashMap<String, ItemGroupStockDlnFilterElement> getItemGroupStockDlnFilterElements() {
    HashMap<String, ItemGroupStockDlnFilterElement> elements = null;
    XDStockDlnFilter dsip;
    for (Integer ip : this.xDStockDlnFilters.keySet()) {
      dsip = this.xDStockDlnFilters.get(ip);
      if (dsip.getdStockDlnFilter().getFilterType().intValue() == DStockDlnFilter.ITEM_GROUP) {
        if (elements == null) elements = new HashMap<String, ItemGroupStockDlnFilterElement>();
        elements.put(dsip.dStockDlnFilter.getFilterValue(), ItemGroupStockDlnFilterElement.mapFrom(dsip.getdStockDlnFilter()));
      }
    }
    return elements;
  }

  /**
   * Works like the item group lookup but for item purchase group filters: keyed by filter value,
   * later duplicates win, and the result is null when none match.
   */
  public HashMap<String, ItemPurchaseStockDlnFilterElement> getItemPurchaseGroupStockDlnFilterElements() {
    HashMap<String, ItemPurchaseStockDlnFilterElement> elements = null;
    XDStockDlnFilter dsip;
    for (Integer ip : this.xDStockDlnFilters.keySet()) {
      dsip = this.xDStockDlnFilters.get(ip);
      if (dsip.getdStockDlnFilter().getFilterType().intValue() == DStockDlnFilter.ITEM_PURCHASE_GROUP) {
        if (elements == null) elements = new HashMap<String, ItemPurchaseStockDlnFilterElement>();
        elements.put(dsip.dStockDlnFilter.getFilterValue(), ItemPurchaseStockDlnFilterElement.mapFrom(dsip.getdStockDlnFilter()));
      }
    }
    return elements;
  }

  /**
   * Supplier filters are keyed by the supplier number of the mapped element, not by filter value.
   * Later filters with the same number win, and the result is null when no supplier filter exists.
   */
  public HashMap<Integer, SupplierStockDlnFilterElement> getSupplierStockDlnFilterElements() {
    HashMap<Integer, SupplierStockDlnFilterElement> elements = null;
    XDStockDlnFilter dsip;
    SupplierStockDlnFilterElement elem = null;
    for (Integer ip : this.xDStockDlnFilters.keySet()) {
      dsip = this.xDStockDlnFilters.get(ip);
      if (dsip.getdStockDlnFilter().getFilterType().intValue() == DStockDlnFilter.SUPPLIER) {
        if (elements == null) elements = new HashMap<Integer, SupplierStockDlnFilterElement>();
        elem = SupplierStockDlnFilterElement.mapFrom(dsip.getdStockDlnFilter());
        elements.put(elem.getSupplierNo(), elem);
      }
    }
    return elements;
  }
  
  
  private double nonull(Double d) {
    return d == null ? 0d : d.doubleValue();
  }

}

/*
 * Holds the parameters of a stock delivery: its id, time, type, usage and comment, plus the stock,
 * customer, supplier and sink stock it refers to. It also carries inventory process data, item
 * group codes, three typed filter lists, a level, a position filter and a paging flag. Every field
 * starts null and is set and read through plain accessors, and no method checks that the fields
 * fit together. The one exception is ignorePaging, whose getter turns an unset value into false.
 */
package net.mibetix.pos.beans;

import java.util.Date;
import java.util.Vector;

import net.ixvavel.pos.transactions.stockdln.beans.ItemGroupStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.ItemPurchaseStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.SupplierStockDlnFilterElement;

/**
 * Bean für StockDln von JS
 */
public class JSStockDlnRatingRequest {

  private Integer                            stockDlnId;
  /**
   * The Date reference is kept as given, so a caller that later changes that Date object also
   * changes this request's timestamp.
   */
  private Date                               stockDlnTs;
  private Integer                            stockNo;
  private Integer                            stockDlnType;
  private String                             stockDlnUsage;
  private String                             stockDlnComment;
  private Integer                            customerNo;
  private String                             purchaseDlnCd;
  private Integer                            supplierNo;
  /**
   * sinkStockNo and sinkStockNm are set separately; nothing here keeps the name matching the
   * number.
   */
  private Integer                            sinkStockNo;
  private String                             sinkStockNm;
  private Integer                            stockRevisionTypeNo;
  private String                             inventoryProcessNm;
  /**
   * inventoryProcessFilter and positionFilter are plain Strings, unlike the Vector filters below,
   * and no method here parses or checks them.
   */
  private String                             inventoryProcessFilter;
  private Integer                            inventoryProcessState;
  private String                             itemPurchaseGroupCd;
  private String                             itemGroupCd;
  /**
   * sellable and cabinet are Boolean wrappers, so null is a third state besides true and false.
   */
  private Boolean                            sellable;
  private Boolean                            cabinet;
  /**
   * The three filter lists start null rather than empty, so a caller must check for null before
   * iterating them.
   */
  private Vector<ItemPurchaseStockDlnFilterElement> purchaseGroupFilter;
  private Vector<ItemGroupStockDlnFilterElement>     itemGroupFilter;
  private Vector<SupplierStockDlnFilterElement>     supplierFilter;
  /**
   * Integer wrapper with no range check in this class; it stays null until setLevel is called.
   */
  private Integer                            level;
  private String                             positionFilter;
  /**
   * Kept as a Boolean so that it can be null before setIgnorePaging is first called.
   */
  private Boolean                            ignorePaging;


  public Integer getLevel() {
    return level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }

  public Integer getStockDlnId() {
    return stockDlnId;
  }

  public void setStockDlnId(Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  public Date getStockDlnTs() {
    return stockDlnTs;
  }

  public void setStockDlnTs(Date stockDlnTs) {
    this.stockDlnTs = stockDlnTs;
  }

  public Integer getStockDlnType() {
    return stockDlnType;
  }

  public void setStockDlnType(Integer stockDlnType) {
    this.stockDlnType = stockDlnType;
  }

  public String getStockDlnUsage() {
    return stockDlnUsage;
  }

  public void setStockDlnUsage(String stockDlnUsage) {
    this.stockDlnUsage = stockDlnUsage;
  }

  public String getStockDlnComment() {
    return stockDlnComment;
  }

  public void setStockDlnComment(String stockDlnComment) {
    this.stockDlnComment = stockDlnComment;
  }

  public Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getPurchaseDlnCd() {
    return purchaseDlnCd;
  }

  public void setPurchaseDlnCd(String purchaseDlnCd) {
    this.purchaseDlnCd = purchaseDlnCd;
  }

  public Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public Integer getSinkStockNo() {
    return sinkStockNo;
  }

  public void setSinkStockNo(Integer sinkStockNo) {
    this.sinkStockNo = sinkStockNo;
  }

  public String getSinkStockNm() {
    return sinkStockNm;
  }

  public void setSinkStockNm(String sinkStockNm) {
    this.sinkStockNm = sinkStockNm;
  }

  public Integer getStockRevisionTypeNo() {
    return stockRevisionTypeNo;
  }

  public void setStockRevisionTypeNo(Integer stockRevisionTypeNo) {
    this.stockRevisionTypeNo = stockRevisionTypeNo;
  }

  public String getInventoryProcessNm() {
    return inventoryProcessNm;
  }

  public void setInventoryProcessNm(String inventoryProcessNm) {
    this.inventoryProcessNm = inventoryProcessNm;
  }

  public String getInventoryProcessFilter() {
    return inventoryProcessFilter;
  }

  public void setInventoryProcessFilter(String inventoryProcessFilter) {
    this.inventoryProcessFilter = inventoryProcessFilter;
  }

  public Integer getInventoryProcessState() {
    return inventoryProcessState;
  }

  public void setInventoryProcessState(Integer inventoryProcessState) {
    this.inventoryProcessState = inventoryProcessState;
  }

  public String getItemPurchaseGroupCd() {
    return itemPurchaseGroupCd;
  }

  public void setItemPurchaseGroupCd(String itemPurchaseGroupCd) {
    this.itemPurchaseGroupCd = itemPurchaseGroupCd;
  }

  public String getItemGroupCd() {
    return itemGroupCd;
  }

  public void setItemGroupCd(String itemGroupCd) {
    this.itemGroupCd = itemGroupCd;
  }

  public String getPositionFilter() {
    return positionFilter;
  }

  public void setPositionFilter(String positionFilter) {
    this.positionFilter = positionFilter;
  }

  /**
   * Returns the stored Vector itself, not a copy, so elements added through it change this
   * request; the same holds for the other two filter getters.
   */
  public Vector<ItemPurchaseStockDlnFilterElement> getPurchaseGroupFilter() {
    return purchaseGroupFilter;
  }

  public void setPurchaseGroupFilter(Vector<ItemPurchaseStockDlnFilterElement> purchaseGroupFilter) {
    this.purchaseGroupFilter = purchaseGroupFilter;
  }

  public Vector<ItemGroupStockDlnFilterElement> getItemGroupFilter() {
    return itemGroupFilter;
  }

  public void setItemGroupFilter(Vector<ItemGroupStockDlnFilterElement> itemGroupFilter) {
    this.itemGroupFilter = itemGroupFilter;
  }

  public Vector<SupplierStockDlnFilterElement> getSupplierFilter() {
    return supplierFilter;
  }

  public void setSupplierFilter(Vector<SupplierStockDlnFilterElement> supplierFilter) {
    this.supplierFilter = supplierFilter;
  }

  public Boolean getSellable() {
    return sellable;
  }

  public void setSellable(Boolean sellable) {
    this.sellable = sellable;
  }

  public Boolean getCabinet() {
    return cabinet;
  }

  public void setCabinet(Boolean cabinet) {
    this.cabinet = cabinet;
  }

  /**
   * A null or false field both give false; only a stored true gives true.
   */
  public boolean isIgnorePaging() {
    // unset means no paging override
    return Boolean.TRUE.equals(ignorePaging);
  }

  /**
   * Takes a primitive, so once this is called the field is never null again and the unset state
   * cannot be restored through this setter.
   */
  public void setIgnorePaging(boolean ignorePaging) {
    this.ignorePaging = ignorePaging;
  }

}

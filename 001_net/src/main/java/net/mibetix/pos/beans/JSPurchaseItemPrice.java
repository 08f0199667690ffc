/*
 * Carries one purchase price of an item to the client, keyed by tenant, company, department,
 * contact, supplier, stock and item, with a price time and currency. toJSPurchaseItemPrice copies
 * the twelve stored values from a PurchaseItemPrice and leaves both Desc texts null.
 * doubleValuesToString then derives them from the net and gross prices, and must be called again
 * if a price changes.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.PurchaseItemPrice;
import java.io.Serializable;
import java.util.Date;
import net.ixvavel.tools.DoubleUtils;

/**
 * Client view of a purchase price of an item, with the prices also as display text.
 */
public class JSPurchaseItemPrice implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer contactNo;
  private Integer supplierNo;
  private Integer stockNo;
  private String itemCd;
  private Date priceTs;
  /**
   * Only the code is kept; there is no currency name or symbol as in JSPurchaseNote.
   */
  private String currencyCd;
  /**
   * Boxed flag copied from the source and held next to both a net and a gross price; this bean
   * does not use it to pick or compute either price.
   */
  private Boolean grossPrice;
  private Double itemNetPrice;
  private String itemNetPriceDesc;
  private Double itemGrossPrice;
  private String itemGrossPriceDesc;

  /**
   * Field-by-field copy with no conversion; a null argument throws NullPointerException at the
   * first getter, and null source values stay null.
   */
  public static JSPurchaseItemPrice toJSPurchaseItemPrice(PurchaseItemPrice pip) {
    JSPurchaseItemPrice jsPip = new JSPurchaseItemPrice();
    jsPip.setTenantNo(pip.getTenantNo());
    jsPip.setCompanyNo(pip.getCompanyNo());
    jsPip.setDepartmentNo(pip.getDepartmentNo());
    jsPip.setContactNo(pip.getContactNo());
    jsPip.setSupplierNo(pip.getSupplierNo());
    jsPip.setStockNo(pip.getStockNo());
    jsPip.setItemCd(pip.getItemCd());
    jsPip.setPriceTs(pip.getPriceTs());
    jsPip.setCurrencyCd(pip.getCurrencyCd());
    jsPip.setGrossPrice(pip.getGrossPrice());
    jsPip.setItemNetPrice(pip.getItemNetPrice());
    jsPip.setItemGrossPrice(pip.getItemGrossPrice());
    return jsPip;
  }

  /**
   * Fills the two price texts through DoubleUtils, passing "0,00", with a comma as decimal
   * separator, as the fallback for a missing price; the numbers themselves are not changed.
   */
  public void doubleValuesToString() {
    // Net and gross are formatted independently; nothing here checks that gross is at least net or
    // derives one from the other.
    this.setItemNetPriceDesc(DoubleUtils.defaultIfNull(this.getItemNetPrice(), "0,00"));
    this.setItemGrossPriceDesc(DoubleUtils.defaultIfNull(this.getItemGrossPrice(), "0,00"));
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getContactNo() {
    return this.contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public Integer getSupplierNo() {
    return this.supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public Integer getStockNo() {
    return this.stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public String getItemCd() {
    return this.itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public Date getPriceTs() {
    return this.priceTs;
  }

  public void setPriceTs(Date priceTs) {
    this.priceTs = priceTs;
  }

  public String getCurrencyCd() {
    return this.currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public Boolean getGrossPrice() {
    return this.grossPrice;
  }

  public void setGrossPrice(Boolean grossPrice) {
    this.grossPrice = grossPrice;
  }

  public Double getItemNetPrice() {
    return this.itemNetPrice;
  }

  public void setItemNetPrice(Double itemNetPrice) {
    this.itemNetPrice = itemNetPrice;
  }

  public String getItemNetPriceDesc() {
    return this.itemNetPriceDesc;
  }

  public void setItemNetPriceDesc(String itemNetPriceDesc) {
    this.itemNetPriceDesc = itemNetPriceDesc;
  }

  public Double getItemGrossPrice() {
    return this.itemGrossPrice;
  }

  public void setItemGrossPrice(Double itemGrossPrice) {
    this.itemGrossPrice = itemGrossPrice;
  }

  public String getItemGrossPriceDesc() {
    return this.itemGrossPriceDesc;
  }

  public void setItemGrossPriceDesc(String itemGrossPriceDesc) {
    this.itemGrossPriceDesc = itemGrossPriceDesc;
  }
}

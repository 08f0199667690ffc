/*
 * Holds one PurchaseInvPosition row with six Doubles, each paired with a Desc text field:
 * positionGrossPrice, positionNetPrice, amount, positionTaxPrice, taxRatePercent and
 * netItemPurchasePrice. getKey names the row by tenantNo, posCd, purchaseInvId and
 * purchaseInvPositionId. doubleToString and stringToDouble convert all six pairs in that order
 * through DoubleUtils. toPurchaseInvPosition copies the twenty non-Desc fields, so text edits must
 * be folded back with stringToDouble before the conversion.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PurchaseInvPosition;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring PurchaseInvPosition field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSPurchaseInvPosition implements Serializable {

  /**
   * The fixed version number lets Java serialization read back streams written with a compatible
   * field layout. If a field change makes old streams unreadable, this is the value to raise.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd, purchaseInvId and purchaseInvPositionId are the four parts getKey joins, in
   * this order.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer purchaseInvId;
  private Integer purchaseInvPositionId;
  /**
   * No code in this class relates the gross, net and tax prices to one another. The bean keeps
   * whatever values it is given, even if they do not add up.
   */
  private Double positionGrossPrice;
  private Double positionNetPrice;
  private String remarks;
  private String simpleAcctCd;
  private Double amount;
  private String itemCd;
  private String itemNm;
  private Double positionTaxPrice;
  /**
   * taxRatePercent is only stored and converted to text and back. Nothing here derives
   * positionTaxPrice from it or checks its range.
   */
  private Double taxRatePercent;
  private Integer companyNo;
  private Integer departmentNo;
  private Double netItemPurchasePrice;
  private Integer purchaseDlnId;
  private Boolean stockable;
  private String unitCd;
  private String acctCd;
  /**
   * The six Desc fields follow the same order as the conversions in doubleToString and
   * stringToDouble. None of them is copied into PurchaseInvPosition.
   */
  private String positionGrossPriceDesc;
  private String positionNetPriceDesc;
  private String amountDesc;
  private String positionTaxPriceDesc;
  private String taxRatePercentDesc;
  private String netItemPurchasePriceDesc;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getPurchaseInvId() {
    return purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public Integer getPurchaseInvPositionId() {
    return purchaseInvPositionId;
  }

  public void setPurchaseInvPositionId(Integer purchaseInvPositionId) {
    this.purchaseInvPositionId = purchaseInvPositionId;
  }

  public Double getPositionGrossPrice() {
    return positionGrossPrice;
  }

  public void setPositionGrossPrice(Double positionGrossPrice) {
    this.positionGrossPrice = positionGrossPrice;
  }

  public Double getPositionNetPrice() {
    return positionNetPrice;
  }

  public void setPositionNetPrice(Double positionNetPrice) {
    this.positionNetPrice = positionNetPrice;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  public String getSimpleAcctCd() {
    return simpleAcctCd;
  }

  public void setSimpleAcctCd(String simpleAcctCd) {
    this.simpleAcctCd = simpleAcctCd;
  }

  public Double getAmount() {
    return amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public String getItemNm() {
    return itemNm;
  }

  public void setItemNm(String itemNm) {
    this.itemNm = itemNm;
  }

  public Double getPositionTaxPrice() {
    return positionTaxPrice;
  }

  public void setPositionTaxPrice(Double positionTaxPrice) {
    this.positionTaxPrice = positionTaxPrice;
  }

  public Double getTaxRatePercent() {
    return taxRatePercent;
  }

  public void setTaxRatePercent(Double taxRatePercent) {
    this.taxRatePercent = taxRatePercent;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Double getNetItemPurchasePrice() {
    return netItemPurchasePrice;
  }

  public void setNetItemPurchasePrice(Double netItemPurchasePrice) {
    this.netItemPurchasePrice = netItemPurchasePrice;
  }

  public Integer getPurchaseDlnId() {
    return purchaseDlnId;
  }

  public void setPurchaseDlnId(Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public Boolean getStockable() {
    return stockable;
  }

  public void setStockable(Boolean stockable) {
    this.stockable = stockable;
  }

  public String getUnitCd() {
    return unitCd;
  }

  public void setUnitCd(String unitCd) {
    this.unitCd = unitCd;
  }

  public String getAcctCd() {
    return acctCd;
  }

  public void setAcctCd(String acctCd) {
    this.acctCd = acctCd;
  }

  public String getPositionGrossPriceDesc() {
    return positionGrossPriceDesc;
  }

  public void setPositionGrossPriceDesc(String positionGrossPriceDesc) {
    this.positionGrossPriceDesc = positionGrossPriceDesc;
  }

  public String getPositionNetPriceDesc() {
    return positionNetPriceDesc;
  }

  public void setPositionNetPriceDesc(String positionNetPriceDesc) {
    this.positionNetPriceDesc = positionNetPriceDesc;
  }

  public String getAmountDesc() {
    return amountDesc;
  }

  public void setAmountDesc(String amountDesc) {
    this.amountDesc = amountDesc;
  }

  public String getPositionTaxPriceDesc() {
    return positionTaxPriceDesc;
  }

  public void setPositionTaxPriceDesc(String positionTaxPriceDesc) {
    this.positionTaxPriceDesc = positionTaxPriceDesc;
  }

  public String getTaxRatePercentDesc() {
    return taxRatePercentDesc;
  }

  public void setTaxRatePercentDesc(String taxRatePercentDesc) {
    this.taxRatePercentDesc = taxRatePercentDesc;
  }

  public String getNetItemPurchasePriceDesc() {
    return netItemPurchasePriceDesc;
  }

  public void setNetItemPurchasePriceDesc(String netItemPurchasePriceDesc) {
    this.netItemPurchasePriceDesc = netItemPurchasePriceDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 1, posCd "A", purchaseInvId 88 and purchaseInvPositionId 3 give
    // "1;A;88;3". Any null part appears as "null" in its slot.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseInvId();
    key += ";" + getPurchaseInvPositionId();
    return key;
  }

  /**
   * Creates a new PurchaseInvPosition on each call and copies the twenty non-Desc fields. All six
   * numeric values come from the Double fields, never from their Desc texts.
   */
  public PurchaseInvPosition toPurchaseInvPosition() {
    PurchaseInvPosition out = new PurchaseInvPosition();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseInvId(getPurchaseInvId());
    out.setPurchaseInvPositionId(getPurchaseInvPositionId());
    out.setPositionGrossPrice(getPositionGrossPrice());
    out.setPositionNetPrice(getPositionNetPrice());
    out.setRemarks(getRemarks());
    out.setSimpleAcctCd(getSimpleAcctCd());
    out.setAmount(getAmount());
    out.setItemCd(getItemCd());
    out.setItemNm(getItemNm());
    out.setPositionTaxPrice(getPositionTaxPrice());
    out.setTaxRatePercent(getTaxRatePercent());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setNetItemPurchasePrice(getNetItemPurchasePrice());
    out.setPurchaseDlnId(getPurchaseDlnId());
    out.setStockable(getStockable());
    out.setUnitCd(getUnitCd());
    out.setAcctCd(getAcctCd());
    return out;
  }

  public void doubleToString() {
    // Every pair uses the same "0,00" second argument, including taxRatePercent. Each line
    // overwrites the existing text of its Desc field.
    setPositionGrossPriceDesc(DoubleUtils.defaultIfNull(getPositionGrossPrice(), "0,00"));
    setPositionNetPriceDesc(DoubleUtils.defaultIfNull(getPositionNetPrice(), "0,00"));
    setAmountDesc(DoubleUtils.defaultIfNull(getAmount(), "0,00"));
    setPositionTaxPriceDesc(DoubleUtils.defaultIfNull(getPositionTaxPrice(), "0,00"));
    setTaxRatePercentDesc(DoubleUtils.defaultIfNull(getTaxRatePercent(), "0,00"));
    setNetItemPurchasePriceDesc(DoubleUtils.defaultIfNull(getNetItemPurchasePrice(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // The six conversions run in sequence, and a ParseException stops at the failing one. For
    // example, if positionTaxPriceDesc fails, the gross price, net price and amount are already
    // updated, while the tax price, tax rate and net item purchase price keep their old values.
    setPositionGrossPrice(DoubleUtils.defaultIfNull(getPositionGrossPriceDesc(), 0d));
    setPositionNetPrice(DoubleUtils.defaultIfNull(getPositionNetPriceDesc(), 0d));
    setAmount(DoubleUtils.defaultIfNull(getAmountDesc(), 0d));
    setPositionTaxPrice(DoubleUtils.defaultIfNull(getPositionTaxPriceDesc(), 0d));
    setTaxRatePercent(DoubleUtils.defaultIfNull(getTaxRatePercentDesc(), 0d));
    setNetItemPurchasePrice(DoubleUtils.defaultIfNull(getNetItemPurchasePriceDesc(), 0d));
  }

}

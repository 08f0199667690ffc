/*
 * Holds one PurchaseDlnPosition row with a single Double, amount, and its text twin amountDesc.
 * getKey identifies the row by tenantNo, posCd, purchaseDlnId and purchaseDlnPositionId.
 * doubleToString fills amountDesc from amount through DoubleUtils, and stringToDouble fills amount
 * back from amountDesc. toPurchaseDlnPosition copies the fourteen non-Desc fields. An edit that
 * exists only in amountDesc must therefore be brought back with stringToDouble before the
 * conversion.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PurchaseDlnPosition;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring PurchaseDlnPosition field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSPurchaseDlnPosition implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd, purchaseDlnId and purchaseDlnPositionId are the four parts getKey joins, in
   * this order.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer purchaseDlnId;
  private Integer purchaseDlnPositionId;
  /**
   * amount is the value toPurchaseDlnPosition hands on. amountDesc is never copied to the domain
   * object.
   */
  private Double amount;
  private String itemCd;
  private String itemNm;
  private Integer directionType;
  private Integer salesDlnId;
  private Integer stockDlnId;
  private Boolean stockable;
  private Integer companyNo;
  private Integer departmentNo;
  private String unitCd;
  /**
   * Text side of amount. The "0,00" that doubleToString passes as its second argument uses a comma
   * as the decimal separator.
   */
  private String amountDesc;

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

  public Integer getPurchaseDlnId() {
    return purchaseDlnId;
  }

  public void setPurchaseDlnId(Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public Integer getPurchaseDlnPositionId() {
    return purchaseDlnPositionId;
  }

  public void setPurchaseDlnPositionId(Integer purchaseDlnPositionId) {
    this.purchaseDlnPositionId = purchaseDlnPositionId;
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

  public Integer getDirectionType() {
    return directionType;
  }

  public void setDirectionType(Integer directionType) {
    this.directionType = directionType;
  }

  public Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public Integer getStockDlnId() {
    return stockDlnId;
  }

  public void setStockDlnId(Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  public Boolean getStockable() {
    return stockable;
  }

  public void setStockable(Boolean stockable) {
    this.stockable = stockable;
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

  public String getUnitCd() {
    return unitCd;
  }

  public void setUnitCd(String unitCd) {
    this.unitCd = unitCd;
  }

  public String getAmountDesc() {
    return amountDesc;
  }

  public void setAmountDesc(String amountDesc) {
    this.amountDesc = amountDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 3, posCd "P", purchaseDlnId 10 and purchaseDlnPositionId 2 give
    // "3;P;10;2". A null part appears as "null" in its slot.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseDlnId();
    key += ";" + getPurchaseDlnPositionId();
    return key;
  }

  /**
   * Reads amount, not amountDesc. If only the text side was edited, call stringToDouble first;
   * otherwise the returned object holds the older Double.
   */
  public PurchaseDlnPosition toPurchaseDlnPosition() {
    PurchaseDlnPosition out = new PurchaseDlnPosition();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseDlnId(getPurchaseDlnId());
    out.setPurchaseDlnPositionId(getPurchaseDlnPositionId());
    out.setAmount(getAmount());
    out.setItemCd(getItemCd());
    out.setItemNm(getItemNm());
    out.setDirectionType(getDirectionType());
    out.setSalesDlnId(getSalesDlnId());
    out.setStockDlnId(getStockDlnId());
    out.setStockable(getStockable());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setUnitCd(getUnitCd());
    return out;
  }

  public void doubleToString() {
    // Passes amount and "0,00" to DoubleUtils.defaultIfNull and overwrites amountDesc with the
    // result, so any earlier text in amountDesc is lost.
    setAmountDesc(DoubleUtils.defaultIfNull(getAmount(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // The reverse step: amountDesc and 0d go to DoubleUtils.defaultIfNull, and the result replaces
    // amount. If that call throws ParseException, the setter never runs and amount keeps its
    // previous value.
    setAmount(DoubleUtils.defaultIfNull(getAmountDesc(), 0d));
  }

}

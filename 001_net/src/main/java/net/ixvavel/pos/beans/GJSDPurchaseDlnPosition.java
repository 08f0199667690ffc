/*
 * Carries one purchase Dln position between JSON and DPurchaseDlnPosition: the private fields are
 * filled or read as JSON, and the getters, setters and helpers are used from code.
 * toDPurchaseDlnPosition copies the Double amount but not amountDesc. So when the value arrived or
 * was edited as text, stringToDouble has to run before the copy, or the older number is handed on.
 * When amount was set as a number, doubleToString has to run before the bean is written out, so
 * the text matches. getKey builds a string identity from the four leading fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DPurchaseDlnPosition;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring DPurchaseDlnPosition field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSDPurchaseDlnPosition implements Serializable {

  /**
   * Fixed serialization version: Java serialization keeps reading older streams even after fields
   * are added or removed, giving absent fields their defaults.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd, purchaseDlnId and purchaseDlnPositionId are the parts getKey joins, in this
   * order. All are wrappers, so a bean read from partial JSON can hold nulls here.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer purchaseDlnId;
  private Integer purchaseDlnPositionId;
  /**
   * The numeric value that toDPurchaseDlnPosition hands on; amountDesc below is its text form.
   */
  private Double amount;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemCd;
  private String itemNm;
  private Boolean stockable;
  private String unitCd;
  private Integer directionType;
  private Integer salesDlnId;
  private Integer stockDlnId;
  /**
   * Never copied by toDPurchaseDlnPosition, so it reaches the target only by way of
   * stringToDouble.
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
    // Starting from an empty string makes the first += a String concatenation with no leading
    // separator. For example, tenantNo 3, posCd "K1", purchaseDlnId 12 and position id 4 give
    // "3;K1;12;4".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseDlnId();
    key += ";" + getPurchaseDlnPositionId();
    return key;
  }

  public DPurchaseDlnPosition toDPurchaseDlnPosition() {
    // Copies every field except amountDesc into a new bean. Nothing is converted or defaulted, so
    // null wrappers stay null in the target.
    DPurchaseDlnPosition out = new DPurchaseDlnPosition();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseDlnId(getPurchaseDlnId());
    out.setPurchaseDlnPositionId(getPurchaseDlnPositionId());
    out.setAmount(getAmount());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setItemCd(getItemCd());
    out.setItemNm(getItemNm());
    out.setStockable(getStockable());
    out.setUnitCd(getUnitCd());
    out.setDirectionType(getDirectionType());
    out.setSalesDlnId(getSalesDlnId());
    out.setStockDlnId(getStockDlnId());
    return out;
  }

  public void doubleToString() {
    // Passes "0,00" as the default argument meant for a null amount; the result replaces whatever
    // amountDesc held before.
    setAmountDesc(DoubleUtils.defaultIfNull(getAmount(), "0,00"));
  }

  /**
   * Overwrites amount from amountDesc, so a number set directly is lost if amountDesc is stale. If
   * the conversion throws ParseException, setAmount is never reached: amount keeps its old value
   * and the exception goes to the caller.
   */
  public void stringToDouble() throws ParseException {
    setAmount(DoubleUtils.defaultIfNull(getAmountDesc(), 0d));
  }

}

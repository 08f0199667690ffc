/*
 * Carries one purchase order position between JSON and DPurchaseOrderPosition. packageSize,
 * packageAmount and amount each have a Desc string, and doubleToString and stringToDouble convert
 * the three in that order. toDPurchaseOrderPosition copies only the Double side plus the plain
 * fields, so stringToDouble must run first when the values arrived as text. getKey appends
 * purchaseOrderPositionId to the three key values of the order header.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DPurchaseOrderPosition;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring DPurchaseOrderPosition field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSDPurchaseOrderPosition implements Serializable {

  /**
   * Fixed serialization version, so streams written before fields changed still read, with absent
   * fields at their defaults.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The first three repeat the GJSDPurchaseOrder key; purchaseOrderPositionId is the fourth part
   * that getKey appends.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer purchaseOrderId;
  private Integer purchaseOrderPositionId;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemCd;
  /**
   * Kept as a String and copied unchanged; no format or length check is applied here.
   */
  private String itemEan;
  private String itemNm;
  /**
   * Three independent numbers: no code here derives amount from packageSize and packageAmount.
   * packageUnitCd and unitCd are plain strings and take no part in the conversions.
   */
  private Double packageSize;
  private String packageUnitCd;
  private Double packageAmount;
  private Double amount;
  private String unitCd;
  /**
   * The text twins of the three numbers; none of them is copied by toDPurchaseOrderPosition.
   */
  private String packageSizeDesc;
  private String packageAmountDesc;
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

  public Integer getPurchaseOrderId() {
    return purchaseOrderId;
  }

  public void setPurchaseOrderId(Integer purchaseOrderId) {
    this.purchaseOrderId = purchaseOrderId;
  }

  public Integer getPurchaseOrderPositionId() {
    return purchaseOrderPositionId;
  }

  public void setPurchaseOrderPositionId(Integer purchaseOrderPositionId) {
    this.purchaseOrderPositionId = purchaseOrderPositionId;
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

  public String getItemEan() {
    return itemEan;
  }

  public void setItemEan(String itemEan) {
    this.itemEan = itemEan;
  }

  public String getItemNm() {
    return itemNm;
  }

  public void setItemNm(String itemNm) {
    this.itemNm = itemNm;
  }

  public Double getPackageSize() {
    return packageSize;
  }

  public void setPackageSize(Double packageSize) {
    this.packageSize = packageSize;
  }

  public String getPackageUnitCd() {
    return packageUnitCd;
  }

  public void setPackageUnitCd(String packageUnitCd) {
    this.packageUnitCd = packageUnitCd;
  }

  public Double getPackageAmount() {
    return packageAmount;
  }

  public void setPackageAmount(Double packageAmount) {
    this.packageAmount = packageAmount;
  }

  public Double getAmount() {
    return amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public String getUnitCd() {
    return unitCd;
  }

  public void setUnitCd(String unitCd) {
    this.unitCd = unitCd;
  }

  public String getPackageSizeDesc() {
    return packageSizeDesc;
  }

  public void setPackageSizeDesc(String packageSizeDesc) {
    this.packageSizeDesc = packageSizeDesc;
  }

  public String getPackageAmountDesc() {
    return packageAmountDesc;
  }

  public void setPackageAmountDesc(String packageAmountDesc) {
    this.packageAmountDesc = packageAmountDesc;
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
    // For example, tenantNo 3, posCd "K1", purchaseOrderId 7 and position id 1 give "3;K1;7;1",
    // the order key "3;K1;7" followed by ";1".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseOrderId();
    key += ";" + getPurchaseOrderPositionId();
    return key;
  }

  public DPurchaseOrderPosition toDPurchaseOrderPosition() {
    // Copies the fourteen non-Desc fields into a new bean; the three numbers come from the Double
    // fields, and null wrappers stay null.
    DPurchaseOrderPosition out = new DPurchaseOrderPosition();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseOrderId(getPurchaseOrderId());
    out.setPurchaseOrderPositionId(getPurchaseOrderPositionId());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setItemCd(getItemCd());
    out.setItemEan(getItemEan());
    out.setItemNm(getItemNm());
    out.setPackageSize(getPackageSize());
    out.setPackageUnitCd(getPackageUnitCd());
    out.setPackageAmount(getPackageAmount());
    out.setAmount(getAmount());
    out.setUnitCd(getUnitCd());
    return out;
  }

  public void doubleToString() {
    // Each of the three conversions passes "0,00" as the default argument for a null value and
    // overwrites the previous text.
    setPackageSizeDesc(DoubleUtils.defaultIfNull(getPackageSize(), "0,00"));
    setPackageAmountDesc(DoubleUtils.defaultIfNull(getPackageAmount(), "0,00"));
    setAmountDesc(DoubleUtils.defaultIfNull(getAmount(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // Converts in field order. If packageAmountDesc makes the conversion throw ParseException,
    // packageSize is already replaced while packageAmount and amount keep their old values.
    setPackageSize(DoubleUtils.defaultIfNull(getPackageSizeDesc(), 0d));
    setPackageAmount(DoubleUtils.defaultIfNull(getPackageAmountDesc(), 0d));
    setAmount(DoubleUtils.defaultIfNull(getAmountDesc(), 0d));
  }

}

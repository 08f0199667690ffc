/*
 * Carries a DPurchaseDln record as a serializable bean and converts it back with toDPurchaseDln.
 * The record holds its code, timestamp and type, the linked sales and stock ids with their
 * timestamps, stock and supplier numbers and names, a supplier contract description, and business
 * unit, company and department numbers. getKey forms the identity from tenantNo, posCd and
 * purchaseDlnId, so the other sixteen fields never affect it. No method here fills the bean from a
 * DPurchaseDln.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DPurchaseDln;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring DPurchaseDln field by field (Gson writes the fields).
 */
public class GJSDPurchaseDln implements Serializable {

  /**
   * The id is set explicitly, so Java serialization compares this value instead of one computed
   * from the class's members.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd and purchaseDlnId are the key parts. Every field after them is payload.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer purchaseDlnId;
  private Integer businessunitNo;
  private Integer companyNo;
  private Integer departmentNo;
  /**
   * finalPurchaseDlnId sits beside purchaseDlnId but is not a key part. It is copied unchanged.
   */
  private Integer finalPurchaseDlnId;
  private String purchaseDlnCd;
  /**
   * For all three Date fields, the bean's own getter and setter store and return the reference
   * without making a copy.
   */
  private Date purchaseDlnTs;
  /**
   * The bean gives purchaseDlnType no meaning of its own. It stores the Integer and passes it on
   * as received.
   */
  private Integer purchaseDlnType;
  private Integer salesDlnId;
  private Date salesDlnTs;
  private Integer stockDlnId;
  private Date stockDlnTs;
  /**
   * stockNm and stockNo, and likewise supplierNm and supplierNo, are independent fields. The bean
   * does not check that a name matches its number.
   */
  private String stockNm;
  private Integer stockNo;
  private String supplierContractDesc;
  private String supplierNm;
  private Integer supplierNo;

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

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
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

  public Integer getFinalPurchaseDlnId() {
    return finalPurchaseDlnId;
  }

  public void setFinalPurchaseDlnId(Integer finalPurchaseDlnId) {
    this.finalPurchaseDlnId = finalPurchaseDlnId;
  }

  public String getPurchaseDlnCd() {
    return purchaseDlnCd;
  }

  public void setPurchaseDlnCd(String purchaseDlnCd) {
    this.purchaseDlnCd = purchaseDlnCd;
  }

  public Date getPurchaseDlnTs() {
    return purchaseDlnTs;
  }

  public void setPurchaseDlnTs(Date purchaseDlnTs) {
    this.purchaseDlnTs = purchaseDlnTs;
  }

  public Integer getPurchaseDlnType() {
    return purchaseDlnType;
  }

  public void setPurchaseDlnType(Integer purchaseDlnType) {
    this.purchaseDlnType = purchaseDlnType;
  }

  public Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public Date getSalesDlnTs() {
    return salesDlnTs;
  }

  public void setSalesDlnTs(Date salesDlnTs) {
    this.salesDlnTs = salesDlnTs;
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

  public String getStockNm() {
    return stockNm;
  }

  public void setStockNm(String stockNm) {
    this.stockNm = stockNm;
  }

  public Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public String getSupplierContractDesc() {
    return supplierContractDesc;
  }

  public void setSupplierContractDesc(String supplierContractDesc) {
    this.supplierContractDesc = supplierContractDesc;
  }

  public String getSupplierNm() {
    return supplierNm;
  }

  public void setSupplierNm(String supplierNm) {
    this.supplierNm = supplierNm;
  }

  public Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Starting from an empty String makes the first += append the Integer's text. For example,
    // tenant 1, posCd "P1" and id 300 give "1;P1;300".
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseDlnId();
    return key;
  }

  public DPurchaseDln toDPurchaseDln() {
    // Each call returns a new DPurchaseDln with all nineteen fields set from this bean, and the
    // bean stays unchanged. A field added to the bean must also be set here, or it is dropped on
    // conversion.
    DPurchaseDln out = new DPurchaseDln();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseDlnId(getPurchaseDlnId());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setFinalPurchaseDlnId(getFinalPurchaseDlnId());
    out.setPurchaseDlnCd(getPurchaseDlnCd());
    out.setPurchaseDlnTs(getPurchaseDlnTs());
    out.setPurchaseDlnType(getPurchaseDlnType());
    out.setSalesDlnId(getSalesDlnId());
    out.setSalesDlnTs(getSalesDlnTs());
    out.setStockDlnId(getStockDlnId());
    out.setStockDlnTs(getStockDlnTs());
    out.setStockNm(getStockNm());
    out.setStockNo(getStockNo());
    out.setSupplierContractDesc(getSupplierContractDesc());
    out.setSupplierNm(getSupplierNm());
    out.setSupplierNo(getSupplierNo());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}

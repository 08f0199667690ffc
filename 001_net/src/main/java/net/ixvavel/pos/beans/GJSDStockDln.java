/*
 * Holds one stock delivery note record for JSON transfer, with 37 fields that match DStockDln one
 * to one and no derived values. getKey joins tenantNo, posCd and stockDlnId into a ";"-separated
 * identity string. toDStockDln builds a new domain object by copying every field across unchanged.
 * It has no Double field, so doubleToString and stringToDouble do nothing, and no state links the
 * methods, so they can be called in any order.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DStockDln;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring DStockDln field by field (Gson writes the fields).
 */
public class GJSDStockDln implements Serializable {

  /**
   * Set explicitly so Java serialization uses this value instead of computing one from the class
   * structure, which would change whenever a field is added or removed.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd and stockDlnId are the three parts getKey joins; none of the other fields
   * affects identity.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer stockDlnId;
  /**
   * A Boolean rather than a boolean, so an absent value stays null and toDStockDln passes it on as
   * null instead of turning it into false; sellable and cabinet follow the same rule.
   */
  private Boolean deleted;
  /**
   * Integer fields such as this one are boxed and may be null; nothing here fills in a default.
   */
  private Integer finalStockDlnId;
  private Integer stockDlnType;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  /**
   * Each No field and its Nm partner are set on their own; nothing here checks that a name belongs
   * to its number, so a caller changing one must set the other too.
   */
  private String businessunitNm;
  private Integer stockNo;
  private String stockNm;
  /**
   * java.util.Date is mutable and getStockDlnTs returns this same instance, so a caller that
   * changes the returned Date also changes this bean.
   */
  private Date stockDlnTs;
  private Integer customerNo;
  private String customerNm;
  private Integer customerContractNo;
  private String customerContractNm;
  private String purchaseDlnCd;
  private Integer supplierNo;
  private String supplierNm;
  private String supplierContractDesc;
  private Integer sinkStockNo;
  private String sinkStockNm;
  private String stockDlnComment;
  private String stockDlnUsage;
  private String inventoryProcessNm;
  private Integer inventoryProcessState;
  /**
   * createdFromPosCd and createdFromStockDlnId have the same types as posCd and stockDlnId but are
   * not part of getKey.
   */
  private String createdFromPosCd;
  private Integer createdFromStockDlnId;
  private String itemPurchaseGroupCd;
  private String itemGroupCd;
  private Boolean sellable;
  private Boolean cabinet;
  private Integer employeeNo;
  private String employeeNm;
  private Integer stockRevisionTypeNo;
  private String stockRevisionTypeNm;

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

  public Integer getStockDlnId() {
    return stockDlnId;
  }

  public void setStockDlnId(Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  public Boolean getDeleted() {
    return deleted;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  public Integer getFinalStockDlnId() {
    return finalStockDlnId;
  }

  public void setFinalStockDlnId(Integer finalStockDlnId) {
    this.finalStockDlnId = finalStockDlnId;
  }

  public Integer getStockDlnType() {
    return stockDlnType;
  }

  public void setStockDlnType(Integer stockDlnType) {
    this.stockDlnType = stockDlnType;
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

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public String getBusinessunitNm() {
    return businessunitNm;
  }

  public void setBusinessunitNm(String businessunitNm) {
    this.businessunitNm = businessunitNm;
  }

  public Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public String getStockNm() {
    return stockNm;
  }

  public void setStockNm(String stockNm) {
    this.stockNm = stockNm;
  }

  public Date getStockDlnTs() {
    return stockDlnTs;
  }

  public void setStockDlnTs(Date stockDlnTs) {
    this.stockDlnTs = stockDlnTs;
  }

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getCustomerNm() {
    return customerNm;
  }

  public void setCustomerNm(String customerNm) {
    this.customerNm = customerNm;
  }

  public Integer getCustomerContractNo() {
    return customerContractNo;
  }

  public void setCustomerContractNo(Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  public String getCustomerContractNm() {
    return customerContractNm;
  }

  public void setCustomerContractNm(String customerContractNm) {
    this.customerContractNm = customerContractNm;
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

  public String getSupplierNm() {
    return supplierNm;
  }

  public void setSupplierNm(String supplierNm) {
    this.supplierNm = supplierNm;
  }

  public String getSupplierContractDesc() {
    return supplierContractDesc;
  }

  public void setSupplierContractDesc(String supplierContractDesc) {
    this.supplierContractDesc = supplierContractDesc;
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

  public String getStockDlnComment() {
    return stockDlnComment;
  }

  public void setStockDlnComment(String stockDlnComment) {
    this.stockDlnComment = stockDlnComment;
  }

  public String getStockDlnUsage() {
    return stockDlnUsage;
  }

  public void setStockDlnUsage(String stockDlnUsage) {
    this.stockDlnUsage = stockDlnUsage;
  }

  public String getInventoryProcessNm() {
    return inventoryProcessNm;
  }

  public void setInventoryProcessNm(String inventoryProcessNm) {
    this.inventoryProcessNm = inventoryProcessNm;
  }

  public Integer getInventoryProcessState() {
    return inventoryProcessState;
  }

  public void setInventoryProcessState(Integer inventoryProcessState) {
    this.inventoryProcessState = inventoryProcessState;
  }

  public String getCreatedFromPosCd() {
    return createdFromPosCd;
  }

  public void setCreatedFromPosCd(String createdFromPosCd) {
    this.createdFromPosCd = createdFromPosCd;
  }

  public Integer getCreatedFromStockDlnId() {
    return createdFromStockDlnId;
  }

  public void setCreatedFromStockDlnId(Integer createdFromStockDlnId) {
    this.createdFromStockDlnId = createdFromStockDlnId;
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

  public Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public Integer getStockRevisionTypeNo() {
    return stockRevisionTypeNo;
  }

  public void setStockRevisionTypeNo(Integer stockRevisionTypeNo) {
    this.stockRevisionTypeNo = stockRevisionTypeNo;
  }

  public String getStockRevisionTypeNm() {
    return stockRevisionTypeNm;
  }

  public void setStockRevisionTypeNm(String stockRevisionTypeNm) {
    this.stockRevisionTypeNm = stockRevisionTypeNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // A null part becomes "null" through string concatenation. Example: tenantNo 1, posCd "P01"
    // and stockDlnId null give "1;P01;null", so every note at that POS that still has no id shares
    // this key.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getStockDlnId();
    return key;
  }

  public DStockDln toDStockDln() {
    // Builds a fresh DStockDln on each call and leaves this bean unchanged; no field is converted
    // or defaulted, so nulls pass through as they are.
    DStockDln out = new DStockDln();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setStockDlnId(getStockDlnId());
    out.setDeleted(getDeleted());
    out.setFinalStockDlnId(getFinalStockDlnId());
    out.setStockDlnType(getStockDlnType());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setBusinessunitNm(getBusinessunitNm());
    out.setStockNo(getStockNo());
    out.setStockNm(getStockNm());
    // Hands over the Date instance read from getStockDlnTs; no copy is made in this method.
    out.setStockDlnTs(getStockDlnTs());
    out.setCustomerNo(getCustomerNo());
    out.setCustomerNm(getCustomerNm());
    out.setCustomerContractNo(getCustomerContractNo());
    out.setCustomerContractNm(getCustomerContractNm());
    out.setPurchaseDlnCd(getPurchaseDlnCd());
    out.setSupplierNo(getSupplierNo());
    out.setSupplierNm(getSupplierNm());
    out.setSupplierContractDesc(getSupplierContractDesc());
    out.setSinkStockNo(getSinkStockNo());
    out.setSinkStockNm(getSinkStockNm());
    out.setStockDlnComment(getStockDlnComment());
    out.setStockDlnUsage(getStockDlnUsage());
    out.setInventoryProcessNm(getInventoryProcessNm());
    out.setInventoryProcessState(getInventoryProcessState());
    out.setCreatedFromPosCd(getCreatedFromPosCd());
    out.setCreatedFromStockDlnId(getCreatedFromStockDlnId());
    out.setItemPurchaseGroupCd(getItemPurchaseGroupCd());
    out.setItemGroupCd(getItemGroupCd());
    out.setSellable(getSellable());
    out.setCabinet(getCabinet());
    out.setEmployeeNo(getEmployeeNo());
    out.setEmployeeNm(getEmployeeNm());
    out.setStockRevisionTypeNo(getStockRevisionTypeNo());
    out.setStockRevisionTypeNm(getStockRevisionTypeNm());
    return out;
  }

  /**
   * With no Double field there is no Desc twin to fill, so the call has no effect.
   */
  public void doubleToString() {
  }

  /**
   * Declares ParseException like the converting beans in this package, though its empty body never
   * throws; callers still have to handle the checked exception.
   */
  public void stringToDouble() throws ParseException {
  }

}

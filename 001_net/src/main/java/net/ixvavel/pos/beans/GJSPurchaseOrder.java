/*
 * Holds one purchase order header: its key of tenant, POS code and order id, a deleted flag and
 * final order id, organisational numbers, order number, time and code, the supplier's name,
 * address and contract text, and the stock. toPurchaseOrder copies each of the 23 fields into a
 * new PurchaseOrder, and getKey builds the lookup string from the first three. The bean has no
 * Double fields, so its conversion hooks do nothing.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PurchaseOrder;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring PurchaseOrder field by field (Gson writes the fields).
 */
public class GJSPurchaseOrder implements Serializable {

  /**
   * Fixed version for Java serialization; a different value makes previously serialized instances
   * fail to load with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd and purchaseOrderId together form the key built by getKey.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer purchaseOrderId;
  /**
   * A Boolean, so it may be null as well as true or false; it is passed to the PurchaseOrder
   * unchanged.
   */
  private Boolean deleted;
  /**
   * Held as a separate number beside purchaseOrderId; this class does not relate the two.
   */
  private Integer finalPurchaseOrderId;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Integer purchaseOrderNo;
  /**
   * Time of the order; unlike priceTs in the price bean, it is not part of the key.
   */
  private Date purchaseOrderTs;
  private String purchaseOrderCd;
  private Integer supplierNo;
  /**
   * Supplier name and address are stored as plain strings on the order, not looked up through
   * supplierNo in this class.
   */
  private String supplierSalutation;
  private String supplierTitle;
  private String supplierFirstNm;
  private String supplierContactNm;
  private String supplierStreet;
  private String supplierCountryCd;
  private String supplierPostalCd;
  private String supplierCity;
  private String supplierContractDesc;
  private Integer stockNo;
  /**
   * Stock name kept beside stockNo; both are copied as sent and never checked against each other.
   */
  private String stockNm;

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

  public Boolean getDeleted() {
    return deleted;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  public Integer getFinalPurchaseOrderId() {
    return finalPurchaseOrderId;
  }

  public void setFinalPurchaseOrderId(Integer finalPurchaseOrderId) {
    this.finalPurchaseOrderId = finalPurchaseOrderId;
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

  public Integer getPurchaseOrderNo() {
    return purchaseOrderNo;
  }

  public void setPurchaseOrderNo(Integer purchaseOrderNo) {
    this.purchaseOrderNo = purchaseOrderNo;
  }

  public Date getPurchaseOrderTs() {
    return purchaseOrderTs;
  }

  public void setPurchaseOrderTs(Date purchaseOrderTs) {
    this.purchaseOrderTs = purchaseOrderTs;
  }

  public String getPurchaseOrderCd() {
    return purchaseOrderCd;
  }

  public void setPurchaseOrderCd(String purchaseOrderCd) {
    this.purchaseOrderCd = purchaseOrderCd;
  }

  public Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public String getSupplierSalutation() {
    return supplierSalutation;
  }

  public void setSupplierSalutation(String supplierSalutation) {
    this.supplierSalutation = supplierSalutation;
  }

  public String getSupplierTitle() {
    return supplierTitle;
  }

  public void setSupplierTitle(String supplierTitle) {
    this.supplierTitle = supplierTitle;
  }

  public String getSupplierFirstNm() {
    return supplierFirstNm;
  }

  public void setSupplierFirstNm(String supplierFirstNm) {
    this.supplierFirstNm = supplierFirstNm;
  }

  public String getSupplierContactNm() {
    return supplierContactNm;
  }

  public void setSupplierContactNm(String supplierContactNm) {
    this.supplierContactNm = supplierContactNm;
  }

  public String getSupplierStreet() {
    return supplierStreet;
  }

  public void setSupplierStreet(String supplierStreet) {
    this.supplierStreet = supplierStreet;
  }

  public String getSupplierCountryCd() {
    return supplierCountryCd;
  }

  public void setSupplierCountryCd(String supplierCountryCd) {
    this.supplierCountryCd = supplierCountryCd;
  }

  public String getSupplierPostalCd() {
    return supplierPostalCd;
  }

  public void setSupplierPostalCd(String supplierPostalCd) {
    this.supplierPostalCd = supplierPostalCd;
  }

  public String getSupplierCity() {
    return supplierCity;
  }

  public void setSupplierCity(String supplierCity) {
    this.supplierCity = supplierCity;
  }

  public String getSupplierContractDesc() {
    return supplierContractDesc;
  }

  public void setSupplierContractDesc(String supplierContractDesc) {
    this.supplierContractDesc = supplierContractDesc;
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

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 2, POS "K01", order 15 gives "2;K01;15"; beans of one POS with no order id
    // all give "2;K01;null" and so share one key.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseOrderId();
    return key;
  }

  public PurchaseOrder toPurchaseOrder() {
    // Copies all 23 fields one to one in declaration order; a field added to the class must be
    // added here too, or it is dropped on conversion.
    PurchaseOrder out = new PurchaseOrder();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseOrderId(getPurchaseOrderId());
    out.setDeleted(getDeleted());
    out.setFinalPurchaseOrderId(getFinalPurchaseOrderId());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setPurchaseOrderNo(getPurchaseOrderNo());
    out.setPurchaseOrderTs(getPurchaseOrderTs());
    out.setPurchaseOrderCd(getPurchaseOrderCd());
    out.setSupplierNo(getSupplierNo());
    out.setSupplierSalutation(getSupplierSalutation());
    out.setSupplierTitle(getSupplierTitle());
    out.setSupplierFirstNm(getSupplierFirstNm());
    out.setSupplierContactNm(getSupplierContactNm());
    out.setSupplierStreet(getSupplierStreet());
    out.setSupplierCountryCd(getSupplierCountryCd());
    out.setSupplierPostalCd(getSupplierPostalCd());
    out.setSupplierCity(getSupplierCity());
    out.setSupplierContractDesc(getSupplierContractDesc());
    out.setStockNo(getStockNo());
    out.setStockNm(getStockNm());
    return out;
  }

  /**
   * Nothing to format, because the bean has no Double field with a Desc twin.
   */
  public void doubleToString() {
  }

  /**
   * Declares ParseException like the beans that parse text, but has nothing to parse and never
   * throws.
   */
  public void stringToDouble() throws ParseException {
  }

}

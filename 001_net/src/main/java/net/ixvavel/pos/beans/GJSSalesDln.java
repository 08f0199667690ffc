/*
 * Carries one sales delivery-note header between JSON and the SalesDln type. Gson fills or reads
 * the private fields, and toSalesDln copies them into a fresh SalesDln. getKey builds a text key
 * from the first three fields only, so two beans whose key parts match give equal keys whatever
 * their other fields hold. No field here has a text twin, so the doubleToString and stringToDouble
 * pair has nothing to convert, and callers may run it in any order.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesDln;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring SalesDln field by field (Gson writes the fields).
 */
public class GJSSalesDln implements Serializable {

  /**
   * Fixed stream version for Java serialization; changing it makes streams written with the old
   * value fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Tenant, POS code and salesDlnId are the three parts getKey joins; no other field takes part in
   * the key.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer salesDlnId;
  private String customerContractNm;
  private Integer customerContractNo;
  private String customerNm;
  private Integer customerNo;
  private Integer salesDlnNo;
  private Date salesDlnTs;
  private String stockNm;
  private Integer stockNo;
  private Integer salesDlnType;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Integer marketNo;
  private Integer salesBusinessType;
  /**
   * Boolean wrapper, so a JSON document without this member leaves it null, and toSalesDln passes
   * that null on rather than false.
   */
  private Boolean canceled;
  private String cancelReason;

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

  public Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public String getCustomerContractNm() {
    return customerContractNm;
  }

  public void setCustomerContractNm(String customerContractNm) {
    this.customerContractNm = customerContractNm;
  }

  public Integer getCustomerContractNo() {
    return customerContractNo;
  }

  public void setCustomerContractNo(Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  public String getCustomerNm() {
    return customerNm;
  }

  public void setCustomerNm(String customerNm) {
    this.customerNm = customerNm;
  }

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public Integer getSalesDlnNo() {
    return salesDlnNo;
  }

  public void setSalesDlnNo(Integer salesDlnNo) {
    this.salesDlnNo = salesDlnNo;
  }

  public Date getSalesDlnTs() {
    return salesDlnTs;
  }

  public void setSalesDlnTs(Date salesDlnTs) {
    this.salesDlnTs = salesDlnTs;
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

  public Integer getSalesDlnType() {
    return salesDlnType;
  }

  public void setSalesDlnType(Integer salesDlnType) {
    this.salesDlnType = salesDlnType;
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

  public Integer getMarketNo() {
    return marketNo;
  }

  public void setMarketNo(Integer marketNo) {
    this.marketNo = marketNo;
  }

  public Integer getSalesBusinessType() {
    return salesBusinessType;
  }

  public void setSalesBusinessType(Integer salesBusinessType) {
    this.salesBusinessType = salesBusinessType;
  }

  public Boolean getCanceled() {
    return canceled;
  }

  public void setCanceled(Boolean canceled) {
    this.canceled = canceled;
  }

  public String getCancelReason() {
    return cancelReason;
  }

  public void setCancelReason(String cancelReason) {
    this.cancelReason = cancelReason;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Starting from an empty String makes each += a string concatenation, which renders a null
    // Integer as text instead of calling toString on it; for tenantNo 3, posCd K1 and salesDlnId
    // 42 the result is 3;K1;42.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getSalesDlnId();
    return key;
  }

  /**
   * Builds a new SalesDln and sets each of its fields from the matching getter in declaration
   * order; nothing is checked or defaulted, so null key parts pass through unchanged.
   */
  public SalesDln toSalesDln() {
    SalesDln out = new SalesDln();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setSalesDlnId(getSalesDlnId());
    out.setCustomerContractNm(getCustomerContractNm());
    out.setCustomerContractNo(getCustomerContractNo());
    out.setCustomerNm(getCustomerNm());
    out.setCustomerNo(getCustomerNo());
    out.setSalesDlnNo(getSalesDlnNo());
    out.setSalesDlnTs(getSalesDlnTs());
    out.setStockNm(getStockNm());
    out.setStockNo(getStockNo());
    out.setSalesDlnType(getSalesDlnType());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setMarketNo(getMarketNo());
    out.setSalesBusinessType(getSalesBusinessType());
    out.setCanceled(getCanceled());
    out.setCancelReason(getCancelReason());
    return out;
  }

  /**
   * Empty body: no field here has a text twin, so every field stays as it is.
   */
  public void doubleToString() {
  }

  /**
   * The body changes nothing, yet the declared checked ParseException still forces each caller to
   * catch or declare it.
   */
  public void stringToDouble() throws ParseException {
  }

}

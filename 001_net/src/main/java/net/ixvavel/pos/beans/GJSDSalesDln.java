/*
 * Holds one sales record header as nullable wrapper fields, each reached only through its getter
 * and setter pair. getKey joins three of those fields into a text key. toDSalesDln copies every
 * field through the getters into a new DSalesDln, so a filled instance becomes the domain bean in
 * one call. No field here is a Double, so the two conversion hooks at the end have empty bodies
 * and exist only to give this bean the same calls as the other beans in this package.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DSalesDln;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring DSalesDln field by field (Gson writes the fields).
 */
public class GJSDSalesDln implements Serializable {

  /**
   * Java serialization compares this value when it reads a stream. Keeping it at 1L lets data
   * written before a compatible field change still load, while an incompatible change needs a new
   * value.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Every field uses a wrapper type, so any of them may be null. getKey prints such a part as
   * text, and toDSalesDln hands the null to the matching DSalesDln setter as it is.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer salesDlnId;
  private Boolean deleted;
  private Integer finalSalesDlnId;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Integer marketNo;
  private Integer salesBusinessType;
  private Date salesDlnTs;
  private Integer salesDlnNo;
  private Boolean canceled;
  private String cancelReason;
  private Integer customerNo;
  private String customerNm;
  private Integer customerContractNo;
  private String customerContractNm;
  private Integer stockNo;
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

  public Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public Boolean getDeleted() {
    return deleted;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  public Integer getFinalSalesDlnId() {
    return finalSalesDlnId;
  }

  public void setFinalSalesDlnId(Integer finalSalesDlnId) {
    this.finalSalesDlnId = finalSalesDlnId;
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

  public Date getSalesDlnTs() {
    return salesDlnTs;
  }

  public void setSalesDlnTs(Date salesDlnTs) {
    this.salesDlnTs = salesDlnTs;
  }

  public Integer getSalesDlnNo() {
    return salesDlnNo;
  }

  public void setSalesDlnNo(Integer salesDlnNo) {
    this.salesDlnNo = salesDlnNo;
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
    // Starting from an empty string makes the first += turn tenantNo into text. For tenantNo 3,
    // posCd "K1" and salesDlnId 17 the result is "3;K1;17", which is also the leading part of the
    // position keys built in GJSDSalesDlnPosition.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getSalesDlnId();
    return key;
  }

  /**
   * Builds a fresh DSalesDln on each call and fills it through this bean's getters in declaration
   * order. A field added to this class must also be added to this list, or it is dropped in the
   * conversion.
   */
  public DSalesDln toDSalesDln() {
    DSalesDln out = new DSalesDln();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setSalesDlnId(getSalesDlnId());
    out.setDeleted(getDeleted());
    out.setFinalSalesDlnId(getFinalSalesDlnId());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setMarketNo(getMarketNo());
    out.setSalesBusinessType(getSalesBusinessType());
    out.setSalesDlnTs(getSalesDlnTs());
    out.setSalesDlnNo(getSalesDlnNo());
    out.setCanceled(getCanceled());
    out.setCancelReason(getCancelReason());
    out.setCustomerNo(getCustomerNo());
    out.setCustomerNm(getCustomerNm());
    out.setCustomerContractNo(getCustomerContractNo());
    out.setCustomerContractNm(getCustomerContractNm());
    out.setStockNo(getStockNo());
    out.setStockNm(getStockNm());
    return out;
  }

  /**
   * There is no Double field to format, so the call has no effect. It keeps the same method pair
   * as the other beans here, so callers can treat them alike.
   */
  public void doubleToString() {
  }

  /**
   * There is no Desc string to parse, so this body cannot throw, even though it declares
   * ParseException like its counterparts.
   */
  public void stringToDouble() throws ParseException {
  }

}

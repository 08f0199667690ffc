/*
 * Carries a sales voucher record between its JSON form and a SalesVoucher, in both directions.
 * toJsSalesVoucher fills a new bean through setSalesVoucherValues. toSalesVoucher copies the
 * fields back into a new domain bean. The only amount, voucherValue, has a text twin that
 * doubleToString fills with "0,00" as the default and stringToDouble parses with 0 as the default.
 * Neither copy direction touches that text, so doubleToString belongs after filling and
 * stringToDouble before toSalesVoucher. getKey uses only tenantNo, posCd and salesVoucherId.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesVoucher;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring SalesVoucher field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSSalesVoucher implements Serializable {

  /**
   * Fixed stream version id; changing it breaks deserialization of instances written under the old
   * value.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer salesVoucherId;
  private String buVoucherFormUrl;
  private Integer businessunitNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String salesVoucherCd;
  private Date salesVoucherTs;
  private Integer voucherType;
  /**
   * The only numeric amount in this bean and the only field with a Desc twin. setVoucherValue does
   * not update voucherValueDesc.
   */
  private Double voucherValue;
  private Integer cancelForSalesVoucherId;
  private Boolean canceled;
  private Boolean printed;
  private Integer soldBySalesInvId;
  private Integer usedBySalesInvId;
  private Integer salesVoucherNo;
  /**
   * Text twin of voucherValue. Only doubleToString writes it, and only stringToDouble reads it
   * back.
   */
  private String voucherValueDesc;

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

  public Integer getSalesVoucherId() {
    return salesVoucherId;
  }

  public void setSalesVoucherId(Integer salesVoucherId) {
    this.salesVoucherId = salesVoucherId;
  }

  public String getBuVoucherFormUrl() {
    return buVoucherFormUrl;
  }

  public void setBuVoucherFormUrl(String buVoucherFormUrl) {
    this.buVoucherFormUrl = buVoucherFormUrl;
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

  public String getSalesVoucherCd() {
    return salesVoucherCd;
  }

  public void setSalesVoucherCd(String salesVoucherCd) {
    this.salesVoucherCd = salesVoucherCd;
  }

  public Date getSalesVoucherTs() {
    return salesVoucherTs;
  }

  public void setSalesVoucherTs(Date salesVoucherTs) {
    this.salesVoucherTs = salesVoucherTs;
  }

  public Integer getVoucherType() {
    return voucherType;
  }

  public void setVoucherType(Integer voucherType) {
    this.voucherType = voucherType;
  }

  public Double getVoucherValue() {
    return voucherValue;
  }

  public void setVoucherValue(Double voucherValue) {
    this.voucherValue = voucherValue;
  }

  public Integer getCancelForSalesVoucherId() {
    return cancelForSalesVoucherId;
  }

  public void setCancelForSalesVoucherId(Integer cancelForSalesVoucherId) {
    this.cancelForSalesVoucherId = cancelForSalesVoucherId;
  }

  public Boolean getCanceled() {
    return canceled;
  }

  public void setCanceled(Boolean canceled) {
    this.canceled = canceled;
  }

  public Boolean getPrinted() {
    return printed;
  }

  public void setPrinted(Boolean printed) {
    this.printed = printed;
  }

  public Integer getSoldBySalesInvId() {
    return soldBySalesInvId;
  }

  public void setSoldBySalesInvId(Integer soldBySalesInvId) {
    this.soldBySalesInvId = soldBySalesInvId;
  }

  public Integer getUsedBySalesInvId() {
    return usedBySalesInvId;
  }

  public void setUsedBySalesInvId(Integer usedBySalesInvId) {
    this.usedBySalesInvId = usedBySalesInvId;
  }

  public Integer getSalesVoucherNo() {
    return salesVoucherNo;
  }

  public void setSalesVoucherNo(Integer salesVoucherNo) {
    this.salesVoucherNo = salesVoucherNo;
  }

  public String getVoucherValueDesc() {
    return voucherValueDesc;
  }

  public void setVoucherValueDesc(String voucherValueDesc) {
    this.voucherValueDesc = voucherValueDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Example: tenant 1, posCd "K1" and voucher 77 give "1;K1;77". salesVoucherCd and
    // salesVoucherNo are not part of the key, so records that share these three parts collide.
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getSalesVoucherId();
    return key;
  }

  public static GJSSalesVoucher toJsSalesVoucher(SalesVoucher in) {
    // A null argument fails inside setSalesVoucherValues with a NullPointerException. The returned
    // bean's voucherValueDesc is still null until doubleToString runs.
    GJSSalesVoucher out = new GJSSalesVoucher();
    out.setSalesVoucherValues(in);
    return out;
  }

  public void setSalesVoucherValues(SalesVoucher in) {
    // Overwrites all seventeen fields other than voucherValueDesc from in. The Desc text may
    // therefore no longer match the new voucherValue.
    setTenantNo(in.getTenantNo());
    setPosCd(in.getPosCd());
    setSalesVoucherId(in.getSalesVoucherId());
    setBuVoucherFormUrl(in.getBuVoucherFormUrl());
    setBusinessunitNo(in.getBusinessunitNo());
    setCompanyNo(in.getCompanyNo());
    setDepartmentNo(in.getDepartmentNo());
    setSalesVoucherCd(in.getSalesVoucherCd());
    setSalesVoucherTs(in.getSalesVoucherTs());
    setVoucherType(in.getVoucherType());
    setVoucherValue(in.getVoucherValue());
    setCancelForSalesVoucherId(in.getCancelForSalesVoucherId());
    setCanceled(in.getCanceled());
    setPrinted(in.getPrinted());
    setSoldBySalesInvId(in.getSoldBySalesInvId());
    setUsedBySalesInvId(in.getUsedBySalesInvId());
    setSalesVoucherNo(in.getSalesVoucherNo());
  }

  public SalesVoucher toSalesVoucher() {
    // A new target receives the seventeen fields. voucherValueDesc is not read, so edited text
    // counts only after stringToDouble.
    SalesVoucher out = new SalesVoucher();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setSalesVoucherId(getSalesVoucherId());
    out.setBuVoucherFormUrl(getBuVoucherFormUrl());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setSalesVoucherCd(getSalesVoucherCd());
    out.setSalesVoucherTs(getSalesVoucherTs());
    out.setVoucherType(getVoucherType());
    out.setVoucherValue(getVoucherValue());
    out.setCancelForSalesVoucherId(getCancelForSalesVoucherId());
    out.setCanceled(getCanceled());
    out.setPrinted(getPrinted());
    out.setSoldBySalesInvId(getSoldBySalesInvId());
    out.setUsedBySalesInvId(getUsedBySalesInvId());
    out.setSalesVoucherNo(getSalesVoucherNo());
    return out;
  }

  public void doubleToString() {
    // A null voucherValue is handed to the helper with "0,00" as the default, the same fallback
    // the tax totals use.
    setVoucherValueDesc(DoubleUtils.defaultIfNull(getVoucherValue(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // The Desc is passed with 0d as the default, and the result replaces voucherValue. A
    // ParseException propagates to the caller uncaught.
    setVoucherValue(DoubleUtils.defaultIfNull(getVoucherValueDesc(), 0d));
  }

}

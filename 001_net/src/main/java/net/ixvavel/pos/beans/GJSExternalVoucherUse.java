/*
 * Carries one external voucher use record between the domain ExternalVoucherUse and JSON. Data
 * comes in through toJsExternalVoucherUse or setExternalVoucherUseValues, which copy 32 fields,
 * all except the Desc text. doubleToString then fills externalVoucherValueDesc from
 * externalVoucherValue. On the way back, stringToDouble turns the text into the Double, and only
 * then should toExternalVoucherUse run, because it copies the Double and never reads the text.
 * getKey identifies a record by tenant, pos code and use id alone.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ExternalVoucherUse;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring ExternalVoucherUse field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSExternalVoucherUse implements Serializable {

  /**
   * Fixed at 1, so Java serialization accepts streams written by earlier builds of the class only
   * while the field layout stays compatible.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer externalVoucherUseId;
  private Date externalVoucherUseTs;
  /**
   * The amount as a number, and the only amount form exchanged with the domain object. Its text
   * twin is derived from it solely by doubleToString.
   */
  private Double externalVoucherValue;
  /**
   * cancelReason and cancelForExternalVoucherUseId are plain copied values, and this bean does not
   * check whether they are set together.
   */
  private String cancelReason;
  private String externalVoucherCd;
  /**
   * The used* fields are copied as a block in both directions, are never read by this class's own
   * logic, and none of them is in the key.
   */
  private String usedPosCd;
  private Integer usedDrawerNo;
  private Integer usedPosSessionId;
  private Integer usedPosPaymentId;
  private Integer usedSalesInvId;
  private String usedSalesInvCd;
  private Integer cancelForExternalVoucherUseId;
  /**
   * Company, department and business unit travel with the record but are not key parts here.
   */
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private String businessunitNm;
  /**
   * The customer name and address fields travel only as data, and no method here checks or
   * combines them.
   */
  private Integer customerNo;
  private String customerSalutation;
  private String customerTitle;
  private String customerFirstNm;
  private String customerContactNm;
  private String customerStreet;
  private String customerCountryCd;
  private String customerPostalCd;
  private String customerCity;
  private String voucherOrigin;
  private String internalVoucherOrigin;
  /**
   * Employee number and name are copied side by side, and neither is checked against the other.
   */
  private Integer employeeNo;
  private String employeeNm;
  private Integer voucherState;
  /**
   * Text form of externalVoucherValue. Neither setExternalVoucherUseValues nor
   * toExternalVoucherUse copies it, so after loading from the domain it stays null, or keeps old
   * text, until doubleToString runs.
   */
  private String externalVoucherValueDesc;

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

  public Integer getExternalVoucherUseId() {
    return externalVoucherUseId;
  }

  public void setExternalVoucherUseId(Integer externalVoucherUseId) {
    this.externalVoucherUseId = externalVoucherUseId;
  }

  public Date getExternalVoucherUseTs() {
    return externalVoucherUseTs;
  }

  public void setExternalVoucherUseTs(Date externalVoucherUseTs) {
    this.externalVoucherUseTs = externalVoucherUseTs;
  }

  public Double getExternalVoucherValue() {
    return externalVoucherValue;
  }

  public void setExternalVoucherValue(Double externalVoucherValue) {
    this.externalVoucherValue = externalVoucherValue;
  }

  public String getCancelReason() {
    return cancelReason;
  }

  public void setCancelReason(String cancelReason) {
    this.cancelReason = cancelReason;
  }

  public String getExternalVoucherCd() {
    return externalVoucherCd;
  }

  public void setExternalVoucherCd(String externalVoucherCd) {
    this.externalVoucherCd = externalVoucherCd;
  }

  public String getUsedPosCd() {
    return usedPosCd;
  }

  public void setUsedPosCd(String usedPosCd) {
    this.usedPosCd = usedPosCd;
  }

  public Integer getUsedDrawerNo() {
    return usedDrawerNo;
  }

  public void setUsedDrawerNo(Integer usedDrawerNo) {
    this.usedDrawerNo = usedDrawerNo;
  }

  public Integer getUsedPosSessionId() {
    return usedPosSessionId;
  }

  public void setUsedPosSessionId(Integer usedPosSessionId) {
    this.usedPosSessionId = usedPosSessionId;
  }

  public Integer getUsedPosPaymentId() {
    return usedPosPaymentId;
  }

  public void setUsedPosPaymentId(Integer usedPosPaymentId) {
    this.usedPosPaymentId = usedPosPaymentId;
  }

  public Integer getUsedSalesInvId() {
    return usedSalesInvId;
  }

  public void setUsedSalesInvId(Integer usedSalesInvId) {
    this.usedSalesInvId = usedSalesInvId;
  }

  public String getUsedSalesInvCd() {
    return usedSalesInvCd;
  }

  public void setUsedSalesInvCd(String usedSalesInvCd) {
    this.usedSalesInvCd = usedSalesInvCd;
  }

  public Integer getCancelForExternalVoucherUseId() {
    return cancelForExternalVoucherUseId;
  }

  public void setCancelForExternalVoucherUseId(Integer cancelForExternalVoucherUseId) {
    this.cancelForExternalVoucherUseId = cancelForExternalVoucherUseId;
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

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getCustomerSalutation() {
    return customerSalutation;
  }

  public void setCustomerSalutation(String customerSalutation) {
    this.customerSalutation = customerSalutation;
  }

  public String getCustomerTitle() {
    return customerTitle;
  }

  public void setCustomerTitle(String customerTitle) {
    this.customerTitle = customerTitle;
  }

  public String getCustomerFirstNm() {
    return customerFirstNm;
  }

  public void setCustomerFirstNm(String customerFirstNm) {
    this.customerFirstNm = customerFirstNm;
  }

  public String getCustomerContactNm() {
    return customerContactNm;
  }

  public void setCustomerContactNm(String customerContactNm) {
    this.customerContactNm = customerContactNm;
  }

  public String getCustomerStreet() {
    return customerStreet;
  }

  public void setCustomerStreet(String customerStreet) {
    this.customerStreet = customerStreet;
  }

  public String getCustomerCountryCd() {
    return customerCountryCd;
  }

  public void setCustomerCountryCd(String customerCountryCd) {
    this.customerCountryCd = customerCountryCd;
  }

  public String getCustomerPostalCd() {
    return customerPostalCd;
  }

  public void setCustomerPostalCd(String customerPostalCd) {
    this.customerPostalCd = customerPostalCd;
  }

  public String getCustomerCity() {
    return customerCity;
  }

  public void setCustomerCity(String customerCity) {
    this.customerCity = customerCity;
  }

  public String getVoucherOrigin() {
    return voucherOrigin;
  }

  public void setVoucherOrigin(String voucherOrigin) {
    this.voucherOrigin = voucherOrigin;
  }

  public String getInternalVoucherOrigin() {
    return internalVoucherOrigin;
  }

  public void setInternalVoucherOrigin(String internalVoucherOrigin) {
    this.internalVoucherOrigin = internalVoucherOrigin;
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

  public Integer getVoucherState() {
    return voucherState;
  }

  public void setVoucherState(Integer voucherState) {
    this.voucherState = voucherState;
  }

  public String getExternalVoucherValueDesc() {
    return externalVoucherValueDesc;
  }

  public void setExternalVoucherValueDesc(String externalVoucherValueDesc) {
    this.externalVoucherValueDesc = externalVoucherValueDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Only the three identifying fields go in. For example, tenant 1, pos "K1" and use id 77 give
    // "1;K1;77". A cancelling record gets its own key from its own id even when its
    // cancelForExternalVoucherUseId is 77.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getExternalVoucherUseId();
    return key;
  }

  public static GJSExternalVoucherUse toJsExternalVoucherUse(ExternalVoucherUse in) {
    // Static entry point from the domain side. It does not call doubleToString, so the returned
    // bean has a null externalVoucherValueDesc until the caller does. A null in throws
    // NullPointerException inside setExternalVoucherUseValues.
    GJSExternalVoucherUse out = new GJSExternalVoucherUse();
    out.setExternalVoucherUseValues(in);
    return out;
  }

  public void setExternalVoucherUseValues(ExternalVoucherUse in) {
    // Overwrites every field except externalVoucherValueDesc. A Desc set before this call keeps
    // its old text and may no longer match the new Double, so run doubleToString afterwards.
    setTenantNo(in.getTenantNo());
    setPosCd(in.getPosCd());
    setExternalVoucherUseId(in.getExternalVoucherUseId());
    setExternalVoucherUseTs(in.getExternalVoucherUseTs());
    // Copies the Double as it is, including null, and leaves the text twin untouched.
    setExternalVoucherValue(in.getExternalVoucherValue());
    setCancelReason(in.getCancelReason());
    setExternalVoucherCd(in.getExternalVoucherCd());
    setUsedPosCd(in.getUsedPosCd());
    setUsedDrawerNo(in.getUsedDrawerNo());
    setUsedPosSessionId(in.getUsedPosSessionId());
    setUsedPosPaymentId(in.getUsedPosPaymentId());
    setUsedSalesInvId(in.getUsedSalesInvId());
    setUsedSalesInvCd(in.getUsedSalesInvCd());
    setCancelForExternalVoucherUseId(in.getCancelForExternalVoucherUseId());
    setCompanyNo(in.getCompanyNo());
    setDepartmentNo(in.getDepartmentNo());
    setBusinessunitNo(in.getBusinessunitNo());
    setBusinessunitNm(in.getBusinessunitNm());
    setCustomerNo(in.getCustomerNo());
    setCustomerSalutation(in.getCustomerSalutation());
    setCustomerTitle(in.getCustomerTitle());
    setCustomerFirstNm(in.getCustomerFirstNm());
    setCustomerContactNm(in.getCustomerContactNm());
    setCustomerStreet(in.getCustomerStreet());
    setCustomerCountryCd(in.getCustomerCountryCd());
    setCustomerPostalCd(in.getCustomerPostalCd());
    setCustomerCity(in.getCustomerCity());
    setVoucherOrigin(in.getVoucherOrigin());
    setInternalVoucherOrigin(in.getInternalVoucherOrigin());
    setEmployeeNo(in.getEmployeeNo());
    setEmployeeNm(in.getEmployeeNm());
    setVoucherState(in.getVoucherState());
  }

  public ExternalVoucherUse toExternalVoucherUse() {
    // Builds a fresh domain object from the Double field. The Desc text is not read, so an amount
    // edited only as text is lost unless stringToDouble ran first.
    ExternalVoucherUse out = new ExternalVoucherUse();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setExternalVoucherUseId(getExternalVoucherUseId());
    out.setExternalVoucherUseTs(getExternalVoucherUseTs());
    // A null amount reaches the domain object as null, since no default is applied on this path.
    out.setExternalVoucherValue(getExternalVoucherValue());
    out.setCancelReason(getCancelReason());
    out.setExternalVoucherCd(getExternalVoucherCd());
    out.setUsedPosCd(getUsedPosCd());
    out.setUsedDrawerNo(getUsedDrawerNo());
    out.setUsedPosSessionId(getUsedPosSessionId());
    out.setUsedPosPaymentId(getUsedPosPaymentId());
    out.setUsedSalesInvId(getUsedSalesInvId());
    out.setUsedSalesInvCd(getUsedSalesInvCd());
    out.setCancelForExternalVoucherUseId(getCancelForExternalVoucherUseId());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setBusinessunitNm(getBusinessunitNm());
    out.setCustomerNo(getCustomerNo());
    out.setCustomerSalutation(getCustomerSalutation());
    out.setCustomerTitle(getCustomerTitle());
    out.setCustomerFirstNm(getCustomerFirstNm());
    out.setCustomerContactNm(getCustomerContactNm());
    out.setCustomerStreet(getCustomerStreet());
    out.setCustomerCountryCd(getCustomerCountryCd());
    out.setCustomerPostalCd(getCustomerPostalCd());
    out.setCustomerCity(getCustomerCity());
    out.setVoucherOrigin(getVoucherOrigin());
    out.setInternalVoucherOrigin(getInternalVoucherOrigin());
    out.setEmployeeNo(getEmployeeNo());
    out.setEmployeeNm(getEmployeeNm());
    out.setVoucherState(getVoucherState());
    return out;
  }

  /**
   * Call this after loading from the domain and before sending JSON, since neither copy method
   * fills the Desc text.
   */
  public void doubleToString() {
    // Passes the Double together with the fallback text "0,00". Formatting and the handling of
    // null are done by DoubleUtils.defaultIfNull.
    setExternalVoucherValueDesc(DoubleUtils.defaultIfNull(getExternalVoucherValue(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // The reverse step, with numeric fallback 0d. The declared ParseException lets a conversion
    // failure reach the caller. If DoubleUtils.defaultIfNull throws, the setter is never reached
    // and the previous Double stays in place.
    setExternalVoucherValue(DoubleUtils.defaultIfNull(getExternalVoucherValueDesc(), 0d));
  }

}

/*
 * Holds one sales_invs row as a mutable bean of boxed values. Each value has a private field with
 * a getter and a setter that return and store the reference unchanged, so an unset value reads as
 * null. tenantNo, posCd and salesInvId form the row identity: getKey joins them with semicolons
 * through the inherited getKeyMember, and changing any of the three changes the key. copy moves
 * every value from one instance onto another through the same accessors, and clone defers entirely
 * to the superclass. Nothing here validates values or keeps related values consistent, so callers
 * own that.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_invs, keyed by tenant_no, pos_cd, sales_inv_id.
 */
public class SalesInv extends TRow {

  /**
   * The UID is fixed at 1 rather than computed. If instances go through Java serialization, adding
   * or removing fields therefore does not make older streams fail the version check. Fields that
   * are absent from an older stream come back null.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd and salesInvId are the only fields that getKey reads, in this order. Every
   * other field can change without changing the row's key.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer salesInvId;
  /**
   * All fields use wrapper types, so null can stand for a missing value. Any caller that unboxes
   * one, for example with an int assignment or an if on a Boolean, gets a NullPointerException
   * while the field is unset.
   */
  private java.lang.Integer bookingState;
  private java.lang.String buCity;
  private java.lang.String buNm1;
  private java.lang.String buNm2;
  private java.lang.String buNoteFormUrl;
  private java.lang.String buPostalCd;
  private java.lang.String buStreet;
  private java.lang.Integer businessunitNo;
  private java.lang.Integer canceledBySalesInvId;
  private java.lang.String ccCardUid;
  private java.lang.String ccConditionCardNm;
  private java.lang.String ccConditionCardNo;
  private java.lang.String ccConditionCd;
  private java.lang.String ccConditionSalesCreditCd;
  /**
   * java.util.Date is mutable, and no accessor here copies it. A Date passed to a setter, or
   * returned by a getter, is the same object the row holds.
   */
  private java.util.Date ccConditionValidFrom;
  private java.util.Date ccConditionValidTo;
  private java.lang.String companyNm;
  private java.lang.Integer companyNo;
  private java.lang.String customerCity;
  private java.lang.String customerContactNm;
  private java.lang.Integer customerContractNo;
  private java.lang.String customerCountryCd;
  private java.lang.String customerFirstNm;
  private java.lang.Integer customerNo;
  private java.lang.String customerPostalCd;
  private java.lang.String customerSalutation;
  private java.lang.String customerStreet;
  private java.lang.String customerTitle;
  private java.lang.Integer departmentNo;
  private java.lang.String jwsSignature;
  private java.lang.Integer marketNo;
  /**
   * printed, canceled and stockable are Boolean, not boolean. Each has three states: true, false
   * and null, where null means never set. Test them with Boolean.TRUE.equals(...) rather than by
   * unboxing.
   */
  private java.lang.Boolean printed;
  private java.lang.Integer salesCreditPoints;
  private java.lang.String salesInvCd;
  private java.util.Date salesInvTs;
  private java.lang.Integer salesInvType;
  /**
   * totalGrossPrice, totalNetPrice and invRebateRatePercent are plain stored Doubles. No code here
   * derives one from another, so setting one leaves the others as they were.
   */
  private java.lang.Double totalGrossPrice;
  private java.util.Date bookingTs;
  private java.lang.String alternateTaxHint;
  private java.lang.Integer cancelForSalesInvId;
  private java.lang.Boolean canceled;
  private java.lang.Integer ccConditionSalesPricelistId;
  private java.lang.String customerGroupNm;
  private java.lang.Integer customerGroupNo;
  private java.lang.String machineRd;
  private java.lang.Integer salesDlnId;
  private java.lang.Integer salesInvNo;
  private java.lang.Double totalNetPrice;
  private java.lang.String vCardNo;
  private java.lang.String vCardNm;
  private java.lang.String vConditionCd;
  private java.lang.Integer vCustomerContractNo;
  private java.lang.String vItemConditionCd;
  private java.lang.String vSalesCreditCd;
  private java.lang.Integer vSalesPricelistId;
  private java.util.Date vValidFrom;
  private java.util.Date vValidTo;
  private java.lang.Integer aSalesPricelistId;
  private java.lang.String alternateTaxCd;
  private java.lang.String cTotal;
  private java.lang.String ccConditionItemConditionCd;
  private java.lang.Double invRebateRatePercent;
  private java.util.Date priceTs;
  private java.lang.Boolean stockable;
  private java.lang.Integer employeeNo;
  private java.lang.String employeeNm;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  /**
   * tenantNo is the first key part. Changing it on a row already filed under its old getKey value
   * leaves that entry under a key the row no longer produces.
   */
  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.Integer getSalesInvId() {
    return salesInvId;
  }

  /**
   * salesInvId is the last key part. Like the other two key setters, this one accepts null and
   * does not recompute or cache anything; getKey simply reads the new value on its next call.
   */
  public void setSalesInvId(java.lang.Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public java.lang.Integer getBookingState() {
    return bookingState;
  }

  public void setBookingState(java.lang.Integer bookingState) {
    this.bookingState = bookingState;
  }

  public java.lang.String getBuCity() {
    return buCity;
  }

  public void setBuCity(java.lang.String buCity) {
    this.buCity = buCity;
  }

  public java.lang.String getBuNm1() {
    return buNm1;
  }

  public void setBuNm1(java.lang.String buNm1) {
    this.buNm1 = buNm1;
  }

  public java.lang.String getBuNm2() {
    return buNm2;
  }

  public void setBuNm2(java.lang.String buNm2) {
    this.buNm2 = buNm2;
  }

  public java.lang.String getBuNoteFormUrl() {
    return buNoteFormUrl;
  }

  public void setBuNoteFormUrl(java.lang.String buNoteFormUrl) {
    this.buNoteFormUrl = buNoteFormUrl;
  }

  public java.lang.String getBuPostalCd() {
    return buPostalCd;
  }

  public void setBuPostalCd(java.lang.String buPostalCd) {
    this.buPostalCd = buPostalCd;
  }

  public java.lang.String getBuStreet() {
    return buStreet;
  }

  public void setBuStreet(java.lang.String buStreet) {
    this.buStreet = buStreet;
  }

  public java.lang.Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(java.lang.Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public java.lang.Integer getCanceledBySalesInvId() {
    return canceledBySalesInvId;
  }

  public void setCanceledBySalesInvId(java.lang.Integer canceledBySalesInvId) {
    this.canceledBySalesInvId = canceledBySalesInvId;
  }

  public java.lang.String getCcCardUid() {
    return ccCardUid;
  }

  public void setCcCardUid(java.lang.String ccCardUid) {
    this.ccCardUid = ccCardUid;
  }

  public java.lang.String getCcConditionCardNm() {
    return ccConditionCardNm;
  }

  public void setCcConditionCardNm(java.lang.String ccConditionCardNm) {
    this.ccConditionCardNm = ccConditionCardNm;
  }

  public java.lang.String getCcConditionCardNo() {
    return ccConditionCardNo;
  }

  public void setCcConditionCardNo(java.lang.String ccConditionCardNo) {
    this.ccConditionCardNo = ccConditionCardNo;
  }

  public java.lang.String getCcConditionCd() {
    return ccConditionCd;
  }

  public void setCcConditionCd(java.lang.String ccConditionCd) {
    this.ccConditionCd = ccConditionCd;
  }

  public java.lang.String getCcConditionSalesCreditCd() {
    return ccConditionSalesCreditCd;
  }

  public void setCcConditionSalesCreditCd(java.lang.String ccConditionSalesCreditCd) {
    this.ccConditionSalesCreditCd = ccConditionSalesCreditCd;
  }

  /**
   * The returned Date is the row's own instance. Calling setTime on it silently changes this row,
   * and it also changes any row that shares the Date through copy.
   */
  public java.util.Date getCcConditionValidFrom() {
    return ccConditionValidFrom;
  }

  /**
   * The argument reference is stored as is. Mutating that Date afterwards changes the value this
   * row reports.
   */
  public void setCcConditionValidFrom(java.util.Date ccConditionValidFrom) {
    this.ccConditionValidFrom = ccConditionValidFrom;
  }

  public java.util.Date getCcConditionValidTo() {
    return ccConditionValidTo;
  }

  public void setCcConditionValidTo(java.util.Date ccConditionValidTo) {
    this.ccConditionValidTo = ccConditionValidTo;
  }

  public java.lang.String getCompanyNm() {
    return companyNm;
  }

  public void setCompanyNm(java.lang.String companyNm) {
    this.companyNm = companyNm;
  }

  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }

  public java.lang.String getCustomerCity() {
    return customerCity;
  }

  public void setCustomerCity(java.lang.String customerCity) {
    this.customerCity = customerCity;
  }

  public java.lang.String getCustomerContactNm() {
    return customerContactNm;
  }

  public void setCustomerContactNm(java.lang.String customerContactNm) {
    this.customerContactNm = customerContactNm;
  }

  public java.lang.Integer getCustomerContractNo() {
    return customerContractNo;
  }

  public void setCustomerContractNo(java.lang.Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  public java.lang.String getCustomerCountryCd() {
    return customerCountryCd;
  }

  public void setCustomerCountryCd(java.lang.String customerCountryCd) {
    this.customerCountryCd = customerCountryCd;
  }

  public java.lang.String getCustomerFirstNm() {
    return customerFirstNm;
  }

  public void setCustomerFirstNm(java.lang.String customerFirstNm) {
    this.customerFirstNm = customerFirstNm;
  }

  public java.lang.Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(java.lang.Integer customerNo) {
    this.customerNo = customerNo;
  }

  public java.lang.String getCustomerPostalCd() {
    return customerPostalCd;
  }

  public void setCustomerPostalCd(java.lang.String customerPostalCd) {
    this.customerPostalCd = customerPostalCd;
  }

  public java.lang.String getCustomerSalutation() {
    return customerSalutation;
  }

  public void setCustomerSalutation(java.lang.String customerSalutation) {
    this.customerSalutation = customerSalutation;
  }

  public java.lang.String getCustomerStreet() {
    return customerStreet;
  }

  public void setCustomerStreet(java.lang.String customerStreet) {
    this.customerStreet = customerStreet;
  }

  public java.lang.String getCustomerTitle() {
    return customerTitle;
  }

  public void setCustomerTitle(java.lang.String customerTitle) {
    this.customerTitle = customerTitle;
  }

  public java.lang.Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(java.lang.Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public java.lang.String getJwsSignature() {
    return jwsSignature;
  }

  public void setJwsSignature(java.lang.String jwsSignature) {
    this.jwsSignature = jwsSignature;
  }

  public java.lang.Integer getMarketNo() {
    return marketNo;
  }

  public void setMarketNo(java.lang.Integer marketNo) {
    this.marketNo = marketNo;
  }

  /**
   * The getter returns the boxed value, which may be null. Writing if (row.getPrinted()) throws a
   * NullPointerException when the value was never set.
   */
  public java.lang.Boolean getPrinted() {
    return printed;
  }

  public void setPrinted(java.lang.Boolean printed) {
    this.printed = printed;
  }

  public java.lang.Integer getSalesCreditPoints() {
    return salesCreditPoints;
  }

  public void setSalesCreditPoints(java.lang.Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
  }

  public java.lang.String getSalesInvCd() {
    return salesInvCd;
  }

  public void setSalesInvCd(java.lang.String salesInvCd) {
    this.salesInvCd = salesInvCd;
  }

  public java.util.Date getSalesInvTs() {
    return salesInvTs;
  }

  public void setSalesInvTs(java.util.Date salesInvTs) {
    this.salesInvTs = salesInvTs;
  }

  public java.lang.Integer getSalesInvType() {
    return salesInvType;
  }

  public void setSalesInvType(java.lang.Integer salesInvType) {
    this.salesInvType = salesInvType;
  }

  public java.lang.Double getTotalGrossPrice() {
    return totalGrossPrice;
  }

  public void setTotalGrossPrice(java.lang.Double totalGrossPrice) {
    this.totalGrossPrice = totalGrossPrice;
  }

  public java.util.Date getBookingTs() {
    return bookingTs;
  }

  public void setBookingTs(java.util.Date bookingTs) {
    this.bookingTs = bookingTs;
  }

  public java.lang.String getAlternateTaxHint() {
    return alternateTaxHint;
  }

  public void setAlternateTaxHint(java.lang.String alternateTaxHint) {
    this.alternateTaxHint = alternateTaxHint;
  }

  public java.lang.Integer getCancelForSalesInvId() {
    return cancelForSalesInvId;
  }

  public void setCancelForSalesInvId(java.lang.Integer cancelForSalesInvId) {
    this.cancelForSalesInvId = cancelForSalesInvId;
  }

  public java.lang.Boolean getCanceled() {
    return canceled;
  }

  public void setCanceled(java.lang.Boolean canceled) {
    this.canceled = canceled;
  }

  public java.lang.Integer getCcConditionSalesPricelistId() {
    return ccConditionSalesPricelistId;
  }

  public void setCcConditionSalesPricelistId(java.lang.Integer ccConditionSalesPricelistId) {
    this.ccConditionSalesPricelistId = ccConditionSalesPricelistId;
  }

  public java.lang.String getCustomerGroupNm() {
    return customerGroupNm;
  }

  public void setCustomerGroupNm(java.lang.String customerGroupNm) {
    this.customerGroupNm = customerGroupNm;
  }

  public java.lang.Integer getCustomerGroupNo() {
    return customerGroupNo;
  }

  public void setCustomerGroupNo(java.lang.Integer customerGroupNo) {
    this.customerGroupNo = customerGroupNo;
  }

  public java.lang.String getMachineRd() {
    return machineRd;
  }

  public void setMachineRd(java.lang.String machineRd) {
    this.machineRd = machineRd;
  }

  public java.lang.Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(java.lang.Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public java.lang.Integer getSalesInvNo() {
    return salesInvNo;
  }

  public void setSalesInvNo(java.lang.Integer salesInvNo) {
    this.salesInvNo = salesInvNo;
  }

  public java.lang.Double getTotalNetPrice() {
    return totalNetPrice;
  }

  public void setTotalNetPrice(java.lang.Double totalNetPrice) {
    this.totalNetPrice = totalNetPrice;
  }

  /**
   * The getter is named getVCardNo for the field vCardNo. Because the first two letters after
   * "get" are upper case, java.beans.Introspector keeps "VCardNo" as the property name instead of
   * lower-casing it. Reflection-based mapping that expects "vCardNo" would not match. The same
   * holds for the other V-prefixed accessors.
   */
  public java.lang.String getVCardNo() {
    return vCardNo;
  }

  public void setVCardNo(java.lang.String vCardNo) {
    this.vCardNo = vCardNo;
  }

  public java.lang.String getVCardNm() {
    return vCardNm;
  }

  public void setVCardNm(java.lang.String vCardNm) {
    this.vCardNm = vCardNm;
  }

  public java.lang.String getVConditionCd() {
    return vConditionCd;
  }

  public void setVConditionCd(java.lang.String vConditionCd) {
    this.vConditionCd = vConditionCd;
  }

  public java.lang.Integer getVCustomerContractNo() {
    return vCustomerContractNo;
  }

  public void setVCustomerContractNo(java.lang.Integer vCustomerContractNo) {
    this.vCustomerContractNo = vCustomerContractNo;
  }

  public java.lang.String getVItemConditionCd() {
    return vItemConditionCd;
  }

  public void setVItemConditionCd(java.lang.String vItemConditionCd) {
    this.vItemConditionCd = vItemConditionCd;
  }

  public java.lang.String getVSalesCreditCd() {
    return vSalesCreditCd;
  }

  public void setVSalesCreditCd(java.lang.String vSalesCreditCd) {
    this.vSalesCreditCd = vSalesCreditCd;
  }

  public java.lang.Integer getVSalesPricelistId() {
    return vSalesPricelistId;
  }

  public void setVSalesPricelistId(java.lang.Integer vSalesPricelistId) {
    this.vSalesPricelistId = vSalesPricelistId;
  }

  public java.util.Date getVValidFrom() {
    return vValidFrom;
  }

  public void setVValidFrom(java.util.Date vValidFrom) {
    this.vValidFrom = vValidFrom;
  }

  public java.util.Date getVValidTo() {
    return vValidTo;
  }

  public void setVValidTo(java.util.Date vValidTo) {
    this.vValidTo = vValidTo;
  }

  /**
   * As with the V-prefixed accessors, java.beans.Introspector derives the property name
   * "ASalesPricelistId" from this getter, not "aSalesPricelistId".
   */
  public java.lang.Integer getASalesPricelistId() {
    return aSalesPricelistId;
  }

  public void setASalesPricelistId(java.lang.Integer aSalesPricelistId) {
    this.aSalesPricelistId = aSalesPricelistId;
  }

  public java.lang.String getAlternateTaxCd() {
    return alternateTaxCd;
  }

  public void setAlternateTaxCd(java.lang.String alternateTaxCd) {
    this.alternateTaxCd = alternateTaxCd;
  }

  /**
   * java.beans.Introspector reports this property as "CTotal", with both leading letters upper
   * case, not as the field name cTotal.
   */
  public java.lang.String getCTotal() {
    return cTotal;
  }

  public void setCTotal(java.lang.String cTotal) {
    this.cTotal = cTotal;
  }

  public java.lang.String getCcConditionItemConditionCd() {
    return ccConditionItemConditionCd;
  }

  public void setCcConditionItemConditionCd(java.lang.String ccConditionItemConditionCd) {
    this.ccConditionItemConditionCd = ccConditionItemConditionCd;
  }

  public java.lang.Double getInvRebateRatePercent() {
    return invRebateRatePercent;
  }

  public void setInvRebateRatePercent(java.lang.Double invRebateRatePercent) {
    this.invRebateRatePercent = invRebateRatePercent;
  }

  public java.util.Date getPriceTs() {
    return priceTs;
  }

  public void setPriceTs(java.util.Date priceTs) {
    this.priceTs = priceTs;
  }

  public java.lang.Boolean getStockable() {
    return stockable;
  }

  public void setStockable(java.lang.Boolean stockable) {
    this.stockable = stockable;
  }

  public java.lang.Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(java.lang.Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public java.lang.String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(java.lang.String employeeNm) {
    this.employeeNm = employeeNm;
  }

  /**
   * Returns exactly what the superclass clone returns, typed as Object, so callers must cast to
   * SalesInv. This override adds no deep copy of the Date fields. Any CloneNotSupportedException
   * raised by the superclass reaches the caller unchanged.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Overwrites all 69 fields of to with the values of from, via each getter and setter, in
   * declaration order. The method never reads or writes this, so any instance can run it for any
   * pair. A null to or from throws a NullPointerException at the first call. If that happens, to
   * is left untouched; a failure in a later step could leave to only partly updated. Only fields
   * declared in this class are transferred, so state held by the superclass is not copied. A field
   * added here must also be added to this list, or copy will skip it.
   */
  public void copy(SalesInv to, SalesInv from) {
    // The three key fields are copied first. After this call, to.getKey() is computed from the
    // same values as from.getKey().
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setSalesInvId(from.getSalesInvId());
    to.setBookingState(from.getBookingState());
    to.setBuCity(from.getBuCity());
    to.setBuNm1(from.getBuNm1());
    to.setBuNm2(from.getBuNm2());
    to.setBuNoteFormUrl(from.getBuNoteFormUrl());
    to.setBuPostalCd(from.getBuPostalCd());
    to.setBuStreet(from.getBuStreet());
    to.setBusinessunitNo(from.getBusinessunitNo());
    to.setCanceledBySalesInvId(from.getCanceledBySalesInvId());
    to.setCcCardUid(from.getCcCardUid());
    to.setCcConditionCardNm(from.getCcConditionCardNm());
    to.setCcConditionCardNo(from.getCcConditionCardNo());
    to.setCcConditionCd(from.getCcConditionCd());
    to.setCcConditionSalesCreditCd(from.getCcConditionSalesCreditCd());
    // Only the Date reference is copied. from and to then share one Date object, so mutating it
    // through either row changes both. The same applies to every other Date field below.
    to.setCcConditionValidFrom(from.getCcConditionValidFrom());
    to.setCcConditionValidTo(from.getCcConditionValidTo());
    to.setCompanyNm(from.getCompanyNm());
    to.setCompanyNo(from.getCompanyNo());
    to.setCustomerCity(from.getCustomerCity());
    to.setCustomerContactNm(from.getCustomerContactNm());
    to.setCustomerContractNo(from.getCustomerContractNo());
    to.setCustomerCountryCd(from.getCustomerCountryCd());
    to.setCustomerFirstNm(from.getCustomerFirstNm());
    to.setCustomerNo(from.getCustomerNo());
    to.setCustomerPostalCd(from.getCustomerPostalCd());
    to.setCustomerSalutation(from.getCustomerSalutation());
    to.setCustomerStreet(from.getCustomerStreet());
    to.setCustomerTitle(from.getCustomerTitle());
    to.setDepartmentNo(from.getDepartmentNo());
    to.setJwsSignature(from.getJwsSignature());
    to.setMarketNo(from.getMarketNo());
    to.setPrinted(from.getPrinted());
    to.setSalesCreditPoints(from.getSalesCreditPoints());
    to.setSalesInvCd(from.getSalesInvCd());
    to.setSalesInvTs(from.getSalesInvTs());
    to.setSalesInvType(from.getSalesInvType());
    to.setTotalGrossPrice(from.getTotalGrossPrice());
    to.setBookingTs(from.getBookingTs());
    to.setAlternateTaxHint(from.getAlternateTaxHint());
    to.setCancelForSalesInvId(from.getCancelForSalesInvId());
    to.setCanceled(from.getCanceled());
    to.setCcConditionSalesPricelistId(from.getCcConditionSalesPricelistId());
    to.setCustomerGroupNm(from.getCustomerGroupNm());
    to.setCustomerGroupNo(from.getCustomerGroupNo());
    to.setMachineRd(from.getMachineRd());
    to.setSalesDlnId(from.getSalesDlnId());
    to.setSalesInvNo(from.getSalesInvNo());
    to.setTotalNetPrice(from.getTotalNetPrice());
    to.setVCardNo(from.getVCardNo());
    to.setVCardNm(from.getVCardNm());
    to.setVConditionCd(from.getVConditionCd());
    to.setVCustomerContractNo(from.getVCustomerContractNo());
    to.setVItemConditionCd(from.getVItemConditionCd());
    to.setVSalesCreditCd(from.getVSalesCreditCd());
    to.setVSalesPricelistId(from.getVSalesPricelistId());
    to.setVValidFrom(from.getVValidFrom());
    to.setVValidTo(from.getVValidTo());
    to.setASalesPricelistId(from.getASalesPricelistId());
    to.setAlternateTaxCd(from.getAlternateTaxCd());
    to.setCTotal(from.getCTotal());
    to.setCcConditionItemConditionCd(from.getCcConditionItemConditionCd());
    to.setInvRebateRatePercent(from.getInvRebateRatePercent());
    to.setPriceTs(from.getPriceTs());
    to.setStockable(from.getStockable());
    to.setEmployeeNo(from.getEmployeeNo());
    // copy returns nothing; its result is the state of to. Passing the same object as both to and
    // from leaves that object unchanged.
    to.setEmployeeNm(from.getEmployeeNm());
  }

  /**
   * Builds the row identity on each call; nothing is cached. The key has three parts:
   * getKeyMember(tenantNo), getKeyMember(posCd) and getKeyMember(salesInvId), joined by two
   * semicolons. With tenantNo 7, posCd "K1" and salesInvId 42, the result is the text for 7, ";",
   * the text for "K1", ";", then the text for 42. The result depends only on these fields and on
   * getKeyMember.
   */
  public String getKey() {
    // The key starts empty and gets no leading separator. Only the second and third parts are
    // prefixed with a semicolon, so the key always has exactly two of them in between.
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getSalesInvId());
    return key;
  }

}

package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row bean for one use record of a sales voucher. Its identity is tenant, POS code, voucher id and
 * use id, as built by getKey; all other fields are payload that isEqual and copy also cover.
 */
public class SalesVoucherUse extends TRow {

  private static final long serialVersionUID = 1L;

  /**
   * Values stored in voucherState. The numbers are what get persisted and compared, so renumbering
   * an existing constant changes the meaning of stored rows; add new states with fresh numbers.
   */
  public static final int DISTRIBUTED = 1;
  public static final int DISTRIBUTION_CANCELED = 2;
  public static final int USED = 3;
  public static final int USED_ELSEWHERE = 4;
  public static final int USAGE_CANCELED = 5;
  public static final int DISABLED = 6;

  // member variables
  private Integer tenantNo;
  private String posCd;
  private Integer salesVoucherId;
  private Integer salesVoucherUseId;
  /**
   * Date is mutable and is held by reference here, so changing the returned object changes this
   * row too.
   */
  private Date salesVoucherUseTs;
  private String cancelReason;
  /**
   * The used* fields describe where the voucher was redeemed: an external POS reference, or a
   * local POS code, drawer, session, payment and sales invoice.
   */
  private String usedByExternalPosRef;
  private String usedPosCd;
  private Integer usedDrawerNo;
  private Integer usedPosSessionId;
  private Integer usedPosPaymentId;
  private Integer usedSalesInvId;
  private String usedSalesInvCd;
  private Integer customerNo;
  private String customerSalutation;
  private String customerTitle;
  private String customerFirstNm;
  private String customerContactNm;
  private String customerStreet;
  private String customerCountryCd;
  private String customerPostalCd;
  private String customerCity;
  private Integer customerContractNo;
  private String customerContractNm;
  private Integer employeeNo;
  private String employeeNm;
  /**
   * Boxed Integer, so null means no state is set. Code that unboxes it into an int throws
   * NullPointerException on null.
   */
  private Integer voucherState;
  /**
   * Boxed Boolean with three values: null, true and false. A test like "if (getIsLatest())" throws
   * on null.
   */
  private Boolean isLatest;
  private Long updateCnt;

  /**
   * returns tenantNo
   * @return the tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * sets tenantNo
   * @param tenantNo the tenantNo to set
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * returns posCd
   * @return the posCd
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * sets posCd
   * @param posCd the posCd to set
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * returns salesVoucherId
   * @return the salesVoucherId
   */
  public Integer getSalesVoucherId() {
    return this.salesVoucherId;
  }

  /**
   * sets salesVoucherId
   * @param salesVoucherId the salesVoucherId to set
   */
  public void setSalesVoucherId(Integer salesVoucherId) {
    this.salesVoucherId = salesVoucherId;
  }

  /**
   * returns salesVoucherUseId
   * @return the salesVoucherUseId
   */
  public Integer getSalesVoucherUseId() {
    return this.salesVoucherUseId;
  }

  /**
   * sets salesVoucherUseId
   * @param salesVoucherUseId the salesVoucherUseId to set
   */
  public void setSalesVoucherUseId(Integer salesVoucherUseId) {
    this.salesVoucherUseId = salesVoucherUseId;
  }

  /**
   * returns salesVoucherUseTs
   * @return the salesVoucherUseTs
   */
  public Date getSalesVoucherUseTs() {
    return this.salesVoucherUseTs;
  }

  /**
   * sets salesVoucherUseTs
   * @param salesVoucherUseTs the salesVoucherUseTs to set
   */
  public void setSalesVoucherUseTs(Date salesVoucherUseTs) {
    this.salesVoucherUseTs = salesVoucherUseTs;
  }

  /**
   * returns cancelReason
   * @return the cancelReason
   */
  public String getCancelReason() {
    return this.cancelReason;
  }

  /**
   * sets cancelReason
   * @param cancelReason the cancelReason to set
   */
  public void setCancelReason(String cancelReason) {
    this.cancelReason = cancelReason;
  }

  /**
   * returns usedByExternalPosRef
   * @return the usedByExternalPosRef
   */
  public String getUsedByExternalPosRef() {
    return this.usedByExternalPosRef;
  }

  /**
   * sets usedByExternalPosRef
   * @param usedByExternalPosRef the usedByExternalPosRef to set
   */
  public void setUsedByExternalPosRef(String usedByExternalPosRef) {
    this.usedByExternalPosRef = usedByExternalPosRef;
  }

  /**
   * returns usedPosCd
   * @return the usedPosCd
   */
  public String getUsedPosCd() {
    return this.usedPosCd;
  }

  /**
   * sets usedPosCd
   * @param usedPosCd the usedPosCd to set
   */
  public void setUsedPosCd(String usedPosCd) {
    this.usedPosCd = usedPosCd;
  }

  /**
   * returns usedDrawerNo
   * @return the usedDrawerNo
   */
  public Integer getUsedDrawerNo() {
    return this.usedDrawerNo;
  }

  /**
   * sets usedDrawerNo
   * @param usedDrawerNo the usedDrawerNo to set
   */
  public void setUsedDrawerNo(Integer usedDrawerNo) {
    this.usedDrawerNo = usedDrawerNo;
  }

  /**
   * returns usedPosSessionId
   * @return the usedPosSessionId
   */
  public Integer getUsedPosSessionId() {
    return this.usedPosSessionId;
  }

  /**
   * sets usedPosSessionId
   * @param usedPosSessionId the usedPosSessionId to set
   */
  public void setUsedPosSessionId(Integer usedPosSessionId) {
    this.usedPosSessionId = usedPosSessionId;
  }

  /**
   * returns usedPosPaymentId
   * @return the usedPosPaymentId
   */
  public Integer getUsedPosPaymentId() {
    return this.usedPosPaymentId;
  }

  /**
   * sets usedPosPaymentId
   * @param usedPosPaymentId the usedPosPaymentId to set
   */
  public void setUsedPosPaymentId(Integer usedPosPaymentId) {
    this.usedPosPaymentId = usedPosPaymentId;
  }

  /**
   * returns usedSalesInvId
   * @return the usedSalesInvId
   */
  public Integer getUsedSalesInvId() {
    return this.usedSalesInvId;
  }

  /**
   * sets usedSalesInvId
   * @param usedSalesInvId the usedSalesInvId to set
   */
  public void setUsedSalesInvId(Integer usedSalesInvId) {
    this.usedSalesInvId = usedSalesInvId;
  }

  /**
   * returns usedSalesInvCd
   * @return the usedSalesInvCd
   */
  public String getUsedSalesInvCd() {
    return this.usedSalesInvCd;
  }

  /**
   * sets usedSalesInvCd
   * @param usedSalesInvCd the usedSalesInvCd to set
   */
  public void setUsedSalesInvCd(String usedSalesInvCd) {
    this.usedSalesInvCd = usedSalesInvCd;
  }

  /**
   * returns customerNo
   * @return the customerNo
   */
  public Integer getCustomerNo() {
    return this.customerNo;
  }

  /**
   * sets customerNo
   * @param customerNo the customerNo to set
   */
  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  /**
   * returns customerSalutation
   * @return the customerSalutation
   */
  public String getCustomerSalutation() {
    return this.customerSalutation;
  }

  /**
   * sets customerSalutation
   * @param customerSalutation the customerSalutation to set
   */
  public void setCustomerSalutation(String customerSalutation) {
    this.customerSalutation = customerSalutation;
  }

  /**
   * returns customerTitle
   * @return the customerTitle
   */
  public String getCustomerTitle() {
    return this.customerTitle;
  }

  /**
   * sets customerTitle
   * @param customerTitle the customerTitle to set
   */
  public void setCustomerTitle(String customerTitle) {
    this.customerTitle = customerTitle;
  }

  /**
   * returns customerFirstNm
   * @return the customerFirstNm
   */
  public String getCustomerFirstNm() {
    return this.customerFirstNm;
  }

  /**
   * sets customerFirstNm
   * @param customerFirstNm the customerFirstNm to set
   */
  public void setCustomerFirstNm(String customerFirstNm) {
    this.customerFirstNm = customerFirstNm;
  }

  /**
   * returns customerContactNm
   * @return the customerContactNm
   */
  public String getCustomerContactNm() {
    return this.customerContactNm;
  }

  /**
   * sets customerContactNm
   * @param customerContactNm the customerContactNm to set
   */
  public void setCustomerContactNm(String customerContactNm) {
    this.customerContactNm = customerContactNm;
  }

  /**
   * returns customerStreet
   * @return the customerStreet
   */
  public String getCustomerStreet() {
    return this.customerStreet;
  }

  /**
   * sets customerStreet
   * @param customerStreet the customerStreet to set
   */
  public void setCustomerStreet(String customerStreet) {
    this.customerStreet = customerStreet;
  }

  /**
   * returns customerCountryCd
   * @return the customerCountryCd
   */
  public String getCustomerCountryCd() {
    return this.customerCountryCd;
  }

  /**
   * sets customerCountryCd
   * @param customerCountryCd the customerCountryCd to set
   */
  public void setCustomerCountryCd(String customerCountryCd) {
    this.customerCountryCd = customerCountryCd;
  }

  /**
   * returns customerPostalCd
   * @return the customerPostalCd
   */
  public String getCustomerPostalCd() {
    return this.customerPostalCd;
  }

  /**
   * sets customerPostalCd
   * @param customerPostalCd the customerPostalCd to set
   */
  public void setCustomerPostalCd(String customerPostalCd) {
    this.customerPostalCd = customerPostalCd;
  }

  /**
   * returns customerCity
   * @return the customerCity
   */
  public String getCustomerCity() {
    return this.customerCity;
  }

  /**
   * sets customerCity
   * @param customerCity the customerCity to set
   */
  public void setCustomerCity(String customerCity) {
    this.customerCity = customerCity;
  }

  /**
   * returns customerContractNo
   * @return the customerContractNo
   */
  public Integer getCustomerContractNo() {
    return this.customerContractNo;
  }

  /**
   * sets customerContractNo
   * @param customerContractNo the customerContractNo to set
   */
  public void setCustomerContractNo(Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  /**
   * returns customerContractNm
   * @return the customerContractNm
   */
  public String getCustomerContractNm() {
    return this.customerContractNm;
  }

  /**
   * sets customerContractNm
   * @param customerContractNm the customerContractNm to set
   */
  public void setCustomerContractNm(String customerContractNm) {
    this.customerContractNm = customerContractNm;
  }

  /**
   * returns employeeNo
   * @return the employeeNo
   */
  public Integer getEmployeeNo() {
    return this.employeeNo;
  }

  /**
   * sets employeeNo
   * @param employeeNo the employeeNo to set
   */
  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  /**
   * returns employeeNm
   * @return the employeeNm
   */
  public String getEmployeeNm() {
    return this.employeeNm;
  }

  /**
   * sets employeeNm
   * @param employeeNm the employeeNm to set
   */
  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  /**
   * returns voucherState
   * @return the voucherState
   */
  public Integer getVoucherState() {
    return this.voucherState;
  }

  /**
   * sets voucherState
   * @param voucherState the voucherState to set
   */
  public void setVoucherState(Integer voucherState) {
    this.voucherState = voucherState;
  }

  /**
   * returns isLatest
   * @return the isLatest
   */
  public Boolean getIsLatest() {
    return this.isLatest;
  }

  /**
   * sets isLatest
   * @param isLatest the isLatest to set
   */
  public void setIsLatest(Boolean isLatest) {
    this.isLatest = isLatest;
  }

  /**
   * returns updateCnt
   * @return the updateCnt
   */
  public Long getUpdateCnt() {
    return this.updateCnt;
  }

  /**
   * sets updateCnt
   * @param updateCnt the updateCnt to set
   */
  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  /**
   * clones the object
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /** 
   * compares two SalesVoucherUse objects 
   */
  public boolean isEqual(SalesVoucherUse obj) {
    // Compares every field, including updateCnt, so two versions of the same keyed row differ once
    // either has been updated. obj must not be null, or the first getter call throws
    // NullPointerException.
    if (!Utils.equals(this.getTenantNo(), obj.getTenantNo())) return false;
    if (!Utils.equals(this.getPosCd(), obj.getPosCd())) return false;
    if (!Utils.equals(this.getSalesVoucherId(), obj.getSalesVoucherId())) return false;
    if (!Utils.equals(this.getSalesVoucherUseId(), obj.getSalesVoucherUseId())) return false;
    if (!Utils.equals(this.getSalesVoucherUseTs(), obj.getSalesVoucherUseTs())) return false;
    if (!Utils.equals(this.getCancelReason(), obj.getCancelReason())) return false;
    if (!Utils.equals(this.getUsedByExternalPosRef(), obj.getUsedByExternalPosRef())) return false;
    if (!Utils.equals(this.getUsedPosCd(), obj.getUsedPosCd())) return false;
    if (!Utils.equals(this.getUsedDrawerNo(), obj.getUsedDrawerNo())) return false;
    if (!Utils.equals(this.getUsedPosSessionId(), obj.getUsedPosSessionId())) return false;
    if (!Utils.equals(this.getUsedPosPaymentId(), obj.getUsedPosPaymentId())) return false;
    if (!Utils.equals(this.getUsedSalesInvId(), obj.getUsedSalesInvId())) return false;
    if (!Utils.equals(this.getUsedSalesInvCd(), obj.getUsedSalesInvCd())) return false;
    if (!Utils.equals(this.getCustomerNo(), obj.getCustomerNo())) return false;
    if (!Utils.equals(this.getCustomerSalutation(), obj.getCustomerSalutation())) return false;
    if (!Utils.equals(this.getCustomerTitle(), obj.getCustomerTitle())) return false;
    if (!Utils.equals(this.getCustomerFirstNm(), obj.getCustomerFirstNm())) return false;
    if (!Utils.equals(this.getCustomerContactNm(), obj.getCustomerContactNm())) return false;
    if (!Utils.equals(this.getCustomerStreet(), obj.getCustomerStreet())) return false;
    if (!Utils.equals(this.getCustomerCountryCd(), obj.getCustomerCountryCd())) return false;
    if (!Utils.equals(this.getCustomerPostalCd(), obj.getCustomerPostalCd())) return false;
    if (!Utils.equals(this.getCustomerCity(), obj.getCustomerCity())) return false;
    if (!Utils.equals(this.getCustomerContractNo(), obj.getCustomerContractNo())) return false;
    if (!Utils.equals(this.getCustomerContractNm(), obj.getCustomerContractNm())) return false;
    if (!Utils.equals(this.getEmployeeNo(), obj.getEmployeeNo())) return false;
    if (!Utils.equals(this.getEmployeeNm(), obj.getEmployeeNm())) return false;
    if (!Utils.equals(this.getVoucherState(), obj.getVoucherState())) return false;
    // isLatest is compared as a Boolean, so null and false count as different.
    if (!Utils.equals(this.getIsLatest(), obj.getIsLatest())) return false;
    if (!Utils.equals(this.getUpdateCnt(), obj.getUpdateCnt())) return false;
    return true;
  }

  /**
   * copies content from source to dest
   */
  public void copy(SalesVoucherUse dest, SalesVoucherUse source) {
    dest.setTenantNo(source.getTenantNo());
    dest.setPosCd(source.getPosCd());
    dest.setSalesVoucherId(source.getSalesVoucherId());
    dest.setSalesVoucherUseId(source.getSalesVoucherUseId());
    dest.setSalesVoucherUseTs(source.getSalesVoucherUseTs());
    dest.setCancelReason(source.getCancelReason());
    dest.setUsedByExternalPosRef(source.getUsedByExternalPosRef());
    dest.setUsedPosCd(source.getUsedPosCd());
    dest.setUsedDrawerNo(source.getUsedDrawerNo());
    dest.setUsedPosSessionId(source.getUsedPosSessionId());
    dest.setUsedPosPaymentId(source.getUsedPosPaymentId());
    dest.setUsedSalesInvId(source.getUsedSalesInvId());
    dest.setUsedSalesInvCd(source.getUsedSalesInvCd());
    dest.setCustomerNo(source.getCustomerNo());
    dest.setCustomerSalutation(source.getCustomerSalutation());
    dest.setCustomerTitle(source.getCustomerTitle());
    dest.setCustomerFirstNm(source.getCustomerFirstNm());
    dest.setCustomerContactNm(source.getCustomerContactNm());
    dest.setCustomerStreet(source.getCustomerStreet());
    dest.setCustomerCountryCd(source.getCustomerCountryCd());
    dest.setCustomerPostalCd(source.getCustomerPostalCd());
    dest.setCustomerCity(source.getCustomerCity());
    dest.setCustomerContractNo(source.getCustomerContractNo());
    dest.setCustomerContractNm(source.getCustomerContractNm());
    dest.setEmployeeNo(source.getEmployeeNo());
    dest.setEmployeeNm(source.getEmployeeNm());
    dest.setVoucherState(source.getVoucherState());
    dest.setIsLatest(source.getIsLatest());
    dest.setUpdateCnt(source.getUpdateCnt());
  }

  /**
   * returns the key of this
   */
  @Override()
  public String getKey() {
    // Key is the four identity fields joined by ";" in a fixed order, for example tenant 1, POS
    // "A", voucher 5, use 2 gives "1;A;5;2" if getKeyMember renders each value as is. Changing the
    // order or the separator changes every key.
    String key = "";
    key += this.getKeyMember(getTenantNo());
    key += ";" + this.getKeyMember(getPosCd());
    key += ";" + this.getKeyMember(getSalesVoucherId());
    key += ";" + this.getKeyMember(getSalesVoucherUseId());
    return key;
  }

}

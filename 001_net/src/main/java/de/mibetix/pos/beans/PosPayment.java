/*
 * Holds one payment record of a point-of-sale session as a TRow with forty-five nullable fields,
 * plain getters and setters, and integer and string constants for type, direction and hint values.
 * The first five fields (tenantNo, posCd, drawerNo, posSessionId, posPaymentId) form the key that
 * getKey joins into one string. isEqual and copy both walk all forty-five fields in declaration
 * order, so a field added to the class must also be added to both methods or it will be silently
 * ignored by comparisons and lost by copies.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosPayment extends TRow {

  /**
   * Fixed at 1, so adding or removing fields does not change the serial version and older
   * serialized instances still deserialize, with any new fields left null.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Plain string values; nothing in this class checks paymentHint against them, so setPaymentHint
   * accepts any string.
   */
  public static final String HINT_GENERATED = "generated";
  public static final String HINT_POINT_GENERATED = "point_gene";
  /**
   * Fourteen int codes from 1 to 14 with no gaps. They are not tied to paymentType by the
   * compiler: that field is a nullable Integer, and comparing it with these constants auto-unboxes
   * it, which throws NullPointerException when it is null.
   */
  public static final int CASH = 1;
  public static final int VOUCHER = 2;
  public static final int CHANGE = 3;
  public static final int EC = 4;
  public static final int CREDITCARD = 5;
  public static final int CASHDISCOUNT = 6;
  public static final int CREDITNOTE = 7;
  public static final int TRANSFER = 8;
  public static final int EXPENSES = 9;
  public static final int SALESCREDITPOINTS = 10;
  public static final int GENERATEDVOUCHER = 11;
  public static final int SALESCREDITVOUCHER = 12;
  public static final int VOUCHERCARD = 13;
  public static final int ONLINEPAYMENT = 14;

  /**
   * Direction codes 1 and 2; the same unboxing caveat applies when paymentDirection is compared
   * with them.
   */
  public static final int IN = 1;
  public static final int OUT = 2;
  /**
   * These five fields, in this order, are the key fields that getKey concatenates; they are also
   * the first five checked by isEqual.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  private Integer posSessionId;
  private Integer posPaymentId;
  /**
   * Date fields are mutable objects kept by reference: the setter stores the caller's instance and
   * the getter hands it back, so changing the Date afterwards changes this record too.
   */
  private java.util.Date paymentTs;
  private java.util.Date paymentBookingTs;
  private Integer salesInvId;
  private Integer purchaseInvId;
  private String salesVoucherPosCd;
  private Integer salesVoucherId;
  private String externalVoucherPosCd;
  private Integer externalVoucherUsesId;
  private String cardUid;
  private Integer salesCreditPoints;
  private java.util.Date salesCreditValidFrom;
  private java.util.Date salesCreditValidTo;
  private String salesCreditCardNo;
  private String salesCreditCardNm;
  private java.lang.Double pointsPerRevenue;
  private java.lang.Double creditPerPoint;
  private String conditionCd;
  private String salesCreditCd;
  private String paymentHint;
  /**
   * Amounts are boxed Doubles, so each may be null and is subject to binary floating-point
   * rounding in any arithmetic done on them.
   */
  private java.lang.Double payment;
  private java.lang.Double paymentChange;
  private Integer posCashSnapshotId;
  private String currencyCd;
  /**
   * Stored as a boxed Integer with no range check, so null and values outside 1 to 14 are kept as
   * given.
   */
  private Integer paymentType;
  private Integer paymentDirection;
  private String paymentRef;
  private String cancelReason;
  private String employeeNm;
  /**
   * These three have the same types as the drawerNo, posSessionId and posPaymentId key fields, but
   * nothing in this class fills them or links them to another record.
   */
  private Integer cancelForPosSessionId;
  private Integer cancelForDrawerNo;
  private Integer cancelForPosPaymentId;
  private String voucherDefinitionCd;
  private Integer voucherMode;
  private Integer voucherType;
  private Integer posSalesTipId;
  private java.lang.Double paymentTip;
  private String salesVoucherCardUid;
  private String reportingCd;
  private String reportingNm;
  private String contraAcctCd;

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getDrawerNo() {
    return this.drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public Integer getPosSessionId() {
    return this.posSessionId;
  }

  public void setPosSessionId(Integer posSessionId) {
    this.posSessionId = posSessionId;
  }

  public Integer getPosPaymentId() {
    return this.posPaymentId;
  }

  public void setPosPaymentId(Integer posPaymentId) {
    this.posPaymentId = posPaymentId;
  }

  public java.util.Date getPaymentTs() {
    return this.paymentTs;
  }

  /**
   * Keeps the passed Date instance itself rather than a copy.
   */
  public void setPaymentTs(java.util.Date paymentTs) {
    this.paymentTs = paymentTs;
  }

  public java.util.Date getPaymentBookingTs() {
    return this.paymentBookingTs;
  }

  public void setPaymentBookingTs(java.util.Date paymentBookingTs) {
    this.paymentBookingTs = paymentBookingTs;
  }

  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public Integer getPurchaseInvId() {
    return this.purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public String getSalesVoucherPosCd() {
    return this.salesVoucherPosCd;
  }

  public void setSalesVoucherPosCd(String salesVoucherPosCd) {
    this.salesVoucherPosCd = salesVoucherPosCd;
  }

  public Integer getSalesVoucherId() {
    return this.salesVoucherId;
  }

  public void setSalesVoucherId(Integer salesVoucherId) {
    this.salesVoucherId = salesVoucherId;
  }

  public String getExternalVoucherPosCd() {
    return this.externalVoucherPosCd;
  }

  public void setExternalVoucherPosCd(String externalVoucherPosCd) {
    this.externalVoucherPosCd = externalVoucherPosCd;
  }

  public Integer getExternalVoucherUsesId() {
    return this.externalVoucherUsesId;
  }

  public void setExternalVoucherUsesId(Integer externalVoucherUsesId) {
    this.externalVoucherUsesId = externalVoucherUsesId;
  }

  public String getCardUid() {
    return this.cardUid;
  }

  public void setCardUid(String cardUid) {
    this.cardUid = cardUid;
  }

  public Integer getSalesCreditPoints() {
    return this.salesCreditPoints;
  }

  public void setSalesCreditPoints(Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
  }

  public java.util.Date getSalesCreditValidFrom() {
    return this.salesCreditValidFrom;
  }

  public void setSalesCreditValidFrom(java.util.Date salesCreditValidFrom) {
    this.salesCreditValidFrom = salesCreditValidFrom;
  }

  public java.util.Date getSalesCreditValidTo() {
    return this.salesCreditValidTo;
  }

  public void setSalesCreditValidTo(java.util.Date salesCreditValidTo) {
    this.salesCreditValidTo = salesCreditValidTo;
  }

  public String getSalesCreditCardNo() {
    return this.salesCreditCardNo;
  }

  public void setSalesCreditCardNo(String salesCreditCardNo) {
    this.salesCreditCardNo = salesCreditCardNo;
  }

  public String getSalesCreditCardNm() {
    return this.salesCreditCardNm;
  }

  public void setSalesCreditCardNm(String salesCreditCardNm) {
    this.salesCreditCardNm = salesCreditCardNm;
  }

  public java.lang.Double getPointsPerRevenue() {
    return this.pointsPerRevenue;
  }

  public void setPointsPerRevenue(java.lang.Double pointsPerRevenue) {
    this.pointsPerRevenue = pointsPerRevenue;
  }

  public java.lang.Double getCreditPerPoint() {
    return this.creditPerPoint;
  }

  public void setCreditPerPoint(java.lang.Double creditPerPoint) {
    this.creditPerPoint = creditPerPoint;
  }

  public String getConditionCd() {
    return this.conditionCd;
  }

  public void setConditionCd(String conditionCd) {
    this.conditionCd = conditionCd;
  }

  public String getSalesCreditCd() {
    return this.salesCreditCd;
  }

  public void setSalesCreditCd(String salesCreditCd) {
    this.salesCreditCd = salesCreditCd;
  }

  public String getPaymentHint() {
    return this.paymentHint;
  }

  public void setPaymentHint(String paymentHint) {
    this.paymentHint = paymentHint;
  }

  public java.lang.Double getPayment() {
    return this.payment;
  }

  public void setPayment(java.lang.Double payment) {
    this.payment = payment;
  }

  public java.lang.Double getPaymentChange() {
    return this.paymentChange;
  }

  public void setPaymentChange(java.lang.Double paymentChange) {
    this.paymentChange = paymentChange;
  }

  public Integer getPosCashSnapshotId() {
    return this.posCashSnapshotId;
  }

  public void setPosCashSnapshotId(Integer posCashSnapshotId) {
    this.posCashSnapshotId = posCashSnapshotId;
  }

  public String getCurrencyCd() {
    return this.currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public Integer getPaymentType() {
    return this.paymentType;
  }

  /**
   * Accepts any Integer, including null or a number matching none of the type constants.
   */
  public void setPaymentType(Integer paymentType) {
    this.paymentType = paymentType;
  }

  public Integer getPaymentDirection() {
    return this.paymentDirection;
  }

  /**
   * Accepts any Integer; no check against IN or OUT is made.
   */
  public void setPaymentDirection(Integer paymentDirection) {
    this.paymentDirection = paymentDirection;
  }

  public String getPaymentRef() {
    return this.paymentRef;
  }

  public void setPaymentRef(String paymentRef) {
    this.paymentRef = paymentRef;
  }

  public String getCancelReason() {
    return this.cancelReason;
  }

  public void setCancelReason(String cancelReason) {
    this.cancelReason = cancelReason;
  }

  public String getEmployeeNm() {
    return this.employeeNm;
  }

  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public Integer getCancelForPosSessionId() {
    return this.cancelForPosSessionId;
  }

  public void setCancelForPosSessionId(Integer cancelForPosSessionId) {
    this.cancelForPosSessionId = cancelForPosSessionId;
  }

  public Integer getCancelForDrawerNo() {
    return this.cancelForDrawerNo;
  }

  public void setCancelForDrawerNo(Integer cancelForDrawerNo) {
    this.cancelForDrawerNo = cancelForDrawerNo;
  }

  public Integer getCancelForPosPaymentId() {
    return this.cancelForPosPaymentId;
  }

  public void setCancelForPosPaymentId(Integer cancelForPosPaymentId) {
    this.cancelForPosPaymentId = cancelForPosPaymentId;
  }

  public String getVoucherDefinitionCd() {
    return voucherDefinitionCd;
  }

  public void setVoucherDefinitionCd(String voucherDefinitionCd) {
    this.voucherDefinitionCd = voucherDefinitionCd;
  }

  public Integer getVoucherMode() {
    return voucherMode;
  }

  public void setVoucherMode(Integer voucherMode) {
    this.voucherMode = voucherMode;
  }

  public Integer getVoucherType() {
    return voucherType;
  }

  public void setVoucherType(Integer voucherType) {
    this.voucherType = voucherType;
  }

  public Integer getPosSalesTipId() {
    return posSalesTipId;
  }

  public void setPosSalesTipId(Integer posSalesTipId) {
    this.posSalesTipId = posSalesTipId;
  }

  public java.lang.Double getPaymentTip() {
    return paymentTip;
  }

  public void setPaymentTip(java.lang.Double paymentTip) {
    this.paymentTip = paymentTip;
  }

  public String getSalesVoucherCardUid() {
    return salesVoucherCardUid;
  }

  public void setSalesVoucherCardUid(String salesVoucherCardUid) {
    this.salesVoucherCardUid = salesVoucherCardUid;
  }

  public String getReportingCd() {
    return reportingCd;
  }

  public void setReportingCd(String reportingCd) {
    this.reportingCd = reportingCd;
  }

  public String getReportingNm() {
    return reportingNm;
  }

  public void setReportingNm(String reportingNm) {
    this.reportingNm = reportingNm;
  }

  public String getContraAcctCd() {
    return contraAcctCd;
  }

  public void setContraAcctCd(String contraAcctCd) {
    this.contraAcctCd = contraAcctCd;
  }

  /**
   * Makes the inherited clone public and simply delegates to it; the result is typed Object, so
   * callers must cast it, and CloneNotSupportedException is passed through.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Field-by-field comparison separate from equals and hashCode, so collections keyed on
   * PosPayment do not use it. The argument must be non-null: a null c throws NullPointerException
   * on the first getter call.
   */
  public boolean isEqual(PosPayment c) {
    // Checks run in declaration order and return false at the first field that differs, so a
    // differing tenantNo stops the method before any later field is read.
    if (!Utils.equals(this.getTenantNo(), c.getTenantNo()))
      return false;
    if (!Utils.equals(this.getPosCd(), c.getPosCd()))
      return false;
    if (!Utils.equals(this.getDrawerNo(), c.getDrawerNo()))
      return false;
    if (!Utils.equals(this.getPosSessionId(), c.getPosSessionId()))
      return false;
    if (!Utils.equals(this.getPosPaymentId(), c.getPosPaymentId()))
      return false;
    if (!Utils.equals(this.getPaymentTs(), c.getPaymentTs()))
      return false;
    if (!Utils.equals(this.getPaymentBookingTs(), c.getPaymentBookingTs()))
      return false;
    if (!Utils.equals(this.getSalesInvId(), c.getSalesInvId()))
      return false;
    if (!Utils.equals(this.getPurchaseInvId(), c.getPurchaseInvId()))
      return false;
    if (!Utils.equals(this.getSalesVoucherPosCd(), c.getSalesVoucherPosCd()))
      return false;
    if (!Utils.equals(this.getSalesVoucherId(), c.getSalesVoucherId()))
      return false;
    if (!Utils.equals(this.getExternalVoucherPosCd(), c.getExternalVoucherPosCd()))
      return false;
    if (!Utils.equals(this.getExternalVoucherUsesId(), c.getExternalVoucherUsesId()))
      return false;
    if (!Utils.equals(this.getCardUid(), c.getCardUid()))
      return false;
    if (!Utils.equals(this.getSalesCreditPoints(), c.getSalesCreditPoints()))
      return false;
    if (!Utils.equals(this.getSalesCreditValidFrom(), c.getSalesCreditValidFrom()))
      return false;
    if (!Utils.equals(this.getSalesCreditValidTo(), c.getSalesCreditValidTo()))
      return false;
    if (!Utils.equals(this.getSalesCreditCardNo(), c.getSalesCreditCardNo()))
      return false;
    if (!Utils.equals(this.getSalesCreditCardNm(), c.getSalesCreditCardNm()))
      return false;
    if (!Utils.equals(this.getPointsPerRevenue(), c.getPointsPerRevenue()))
      return false;
    if (!Utils.equals(this.getCreditPerPoint(), c.getCreditPerPoint()))
      return false;
    if (!Utils.equals(this.getConditionCd(), c.getConditionCd()))
      return false;
    if (!Utils.equals(this.getSalesCreditCd(), c.getSalesCreditCd()))
      return false;
    if (!Utils.equals(this.getPaymentHint(), c.getPaymentHint()))
      return false;
    if (!Utils.equals(this.getPayment(), c.getPayment()))
      return false;
    if (!Utils.equals(this.getPaymentChange(), c.getPaymentChange()))
      return false;
    if (!Utils.equals(this.getPosCashSnapshotId(), c.getPosCashSnapshotId()))
      return false;
    if (!Utils.equals(this.getCurrencyCd(), c.getCurrencyCd()))
      return false;
    if (!Utils.equals(this.getPaymentType(), c.getPaymentType()))
      return false;
    if (!Utils.equals(this.getPaymentDirection(), c.getPaymentDirection()))
      return false;
    if (!Utils.equals(this.getPaymentRef(), c.getPaymentRef()))
      return false;
    if (!Utils.equals(this.getCancelReason(), c.getCancelReason()))
      return false;
    if (!Utils.equals(this.getEmployeeNm(), c.getEmployeeNm()))
      return false;
    if (!Utils.equals(this.getCancelForPosSessionId(), c.getCancelForPosSessionId()))
      return false;
    if (!Utils.equals(this.getCancelForDrawerNo(), c.getCancelForDrawerNo()))
      return false;
    if (!Utils.equals(this.getCancelForPosPaymentId(), c.getCancelForPosPaymentId()))
      return false;
    if (!Utils.equals(this.getVoucherDefinitionCd(), c.getVoucherDefinitionCd()))
      return false;
    if (!Utils.equals(this.getVoucherMode(), c.getVoucherMode()))
      return false;
    if (!Utils.equals(this.getVoucherType(), c.getVoucherType()))
      return false;
    if (!Utils.equals(this.getPosSalesTipId(), c.getPosSalesTipId()))
      return false;
    if (!Utils.equals(this.getPaymentTip(), c.getPaymentTip()))
      return false;
    if (!Utils.equals(this.getSalesVoucherCardUid(), c.getSalesVoucherCardUid()))
      return false;
    if (!Utils.equals(this.getReportingCd(), c.getReportingCd()))
      return false;
    if (!Utils.equals(this.getReportingNm(), c.getReportingNm()))
      return false;
    if (!Utils.equals(this.getContraAcctCd(), c.getContraAcctCd()))
      return false;
    // Reached only when every one of the forty-five fields compared equal.
    return true;
  }

  /**
   * Does not touch this; it copies all forty-five fields from from into to through the setters.
   * Dates are copied by reference, so afterwards both records share the same Date objects. Passing
   * the same object as both arguments just reassigns each field to itself.
   */
  public void copy(PosPayment to, PosPayment from) {
    // Key fields go first, so a copy gives to the same getKey result as from.
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setDrawerNo(from.getDrawerNo());
    to.setPosSessionId(from.getPosSessionId());
    to.setPosPaymentId(from.getPosPaymentId());
    to.setPaymentTs(from.getPaymentTs());
    to.setPaymentBookingTs(from.getPaymentBookingTs());
    to.setSalesInvId(from.getSalesInvId());
    to.setPurchaseInvId(from.getPurchaseInvId());
    to.setSalesVoucherPosCd(from.getSalesVoucherPosCd());
    to.setSalesVoucherId(from.getSalesVoucherId());
    to.setExternalVoucherPosCd(from.getExternalVoucherPosCd());
    to.setExternalVoucherUsesId(from.getExternalVoucherUsesId());
    to.setCardUid(from.getCardUid());
    to.setSalesCreditPoints(from.getSalesCreditPoints());
    to.setSalesCreditValidFrom(from.getSalesCreditValidFrom());
    to.setSalesCreditValidTo(from.getSalesCreditValidTo());
    to.setSalesCreditCardNo(from.getSalesCreditCardNo());
    to.setSalesCreditCardNm(from.getSalesCreditCardNm());
    to.setPointsPerRevenue(from.getPointsPerRevenue());
    to.setCreditPerPoint(from.getCreditPerPoint());
    to.setConditionCd(from.getConditionCd());
    to.setSalesCreditCd(from.getSalesCreditCd());
    to.setPaymentHint(from.getPaymentHint());
    to.setPayment(from.getPayment());
    to.setPaymentChange(from.getPaymentChange());
    to.setPosCashSnapshotId(from.getPosCashSnapshotId());
    to.setCurrencyCd(from.getCurrencyCd());
    to.setPaymentType(from.getPaymentType());
    to.setPaymentDirection(from.getPaymentDirection());
    to.setPaymentRef(from.getPaymentRef());
    to.setCancelReason(from.getCancelReason());
    to.setEmployeeNm(from.getEmployeeNm());
    to.setCancelForPosSessionId(from.getCancelForPosSessionId());
    to.setCancelForDrawerNo(from.getCancelForDrawerNo());
    to.setCancelForPosPaymentId(from.getCancelForPosPaymentId());
    to.setVoucherDefinitionCd(from.getVoucherDefinitionCd());
    to.setVoucherMode(from.getVoucherMode());
    to.setVoucherType(from.getVoucherType());
    to.setPosSalesTipId(from.getPosSalesTipId());
    to.setPaymentTip(from.getPaymentTip());
    to.setSalesVoucherCardUid(from.getSalesVoucherCardUid());
    to.setReportingCd(from.getReportingCd());
    to.setReportingNm(from.getReportingNm());
    to.setContraAcctCd(from.getContraAcctCd());
  }

  /**
   * returns the primary key members joined by ';'
   */
  public String getKey() {
    // Starts empty so that the first member has no leading separator. The four ";" prefixes below
    // always appear, even when members are null, so the result always has five parts, for example
    // tenant, posCd, drawer, session and payment in that order.
    String res = "";
    res += this.getKeyMember(this.getTenantNo());
    res += ";" + this.getKeyMember(this.getPosCd());
    res += ";" + this.getKeyMember(this.getDrawerNo());
    res += ";" + this.getKeyMember(this.getPosSessionId());
    res += ";" + this.getKeyMember(this.getPosPaymentId());
    // Same five fields in the same order as PosPaymentNote.getKey, so a payment and a note with
    // equal key fields yield identical key strings.
    return res;
  }

}

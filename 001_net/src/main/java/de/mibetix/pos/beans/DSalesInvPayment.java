/*
 * Holds one payment booked against a sales invoice: amount, change, tip, currency, a type and
 * direction code, and the voucher, card and sales-credit details that some payment kinds carry.
 * Values are set and read only through plain accessors, with no checks or derived values between
 * fields. isEqual compares every field declared here, and copy transfers the same set from one
 * instance to another. getKey builds the row's identity from tenant, POS code, invoice id and
 * payment id, which are the four fields that must be filled before the row is used under that key.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DSalesInvPayment extends TRow {

  private static final long   serialVersionUID = 1L;
  
  /**
   * Codes for paymentType, one per payment kind; the fourteen constants run without gaps from CASH
   * at 1 to ONLINEPAYMENT at 14, so a new kind needs a value not used here.
   */
  public static final int     CASH = 1;
  
  public static final int     VOUCHER = 2;
  
  public static final int     CHANGE = 3;
  
  public static final int     EC = 4;
  
  public static final int     CREDITCARD = 5;
  
  public static final int     CASHDISCOUNT = 6;
  
  public static final int     CREDITNOTE = 7;

  public static final int     TRANSFER = 8;

  public static final int     EXPENSES = 9;

  public static final int     SALESCREDITPOINTS = 10;

  public static final int     GENERATEDVOUCHER = 11;
  
  public static final int     SALESCREDITVOUCHER = 12;
  
  public static final int     VOUCHERCARD = 13;

  public static final int     ONLINEPAYMENT = 14;
  
  
  /**
   * Codes for paymentDirection; only these two are defined in this class, and they reuse 1 and 2,
   * so a direction value cannot be told apart from a paymentType value by the number alone.
   */
  public static final int     IN = 1;
  
  public static final int     OUT = 2;
  
  /**
   * Marker strings meant for paymentHint; nothing in this class sets or checks them, so any
   * meaning comes from the code that writes and reads the hint.
   */
  public static final String  HINT_GENERATED = "generated";

  public static final String  HINT_POINT_GENERATED = "point_gene";

  /**
   * First of the four key fields read by getKey; together with posCd, salesInvId and
   * salesInvPaymentId it forms the row's identity, so changing any of the four after the row is
   * stored under its key gives it a different key.
   */
  private Integer             tenantNo;

  private String              posCd;

  private Integer             salesInvId;

  /**
   * Numbers this payment within its invoice; it is the last and most specific part of the key.
   */
  private Integer             salesInvPaymentId;

  /**
   * Boxed or reference types are used throughout, so every field starts as null until set, and
   * callers that unbox them must handle that case.
   */
  private Date                paymentTs;

  /**
   * Amount of the payment; as a Double it can be null, and isEqual compares it through
   * Utils.equals rather than with a numeric tolerance.
   */
  private Double              payment;

  private Double              paymentChange;
  
  private Double              paymentTip;
  
  private String              currencyCd;

  /**
   * Expected to hold one of the payment type codes above, but the setter accepts any Integer,
   * including null or values outside 1 to 14.
   */
  private Integer             paymentType;

  /**
   * Expected to hold IN or OUT; like paymentType it is not range-checked by the setter.
   */
  private Integer             paymentDirection;

  private String              paymentRef;

  /**
   * Free text; the HINT_ constants are candidate values, but any string, including null, is
   * accepted.
   */
  private String              paymentHint;

  private String              salesVoucherPosCd;

  private Integer             salesVoucherId;

  private String              voucherOrigin;

  private String              internalVoucherOrigin;

  private String              cardUid;

  /**
   * The two validity dates are stored as given; no check here ensures that the from date precedes
   * the to date.
   */
  private Date                salesCreditValidFrom;

  private Date                salesCreditValidTo;

  private String              salesCreditCardNo;

  private String              salesCreditCardNm;

  /**
   * pointsPerRevenue, creditPerPoint and salesCreditPoints are stored independently; no value is
   * derived from the others in this class.
   */
  private Double              pointsPerRevenue;

  private Double              creditPerPoint;

  private Integer             salesCreditPoints;
  
  private String              conditionCd;
  
  private String              salesCreditCd;
  
  /**
   * Together with deleteForSalesInvPaymentId it holds an invoice id and payment id pair in the
   * same form as the key fields, but getKey does not include them.
   */
  private Integer             deleteForSalesInvId;

  private Integer             deleteForSalesInvPaymentId;
  
  private String              voucherDefinitionCd;
  
  private Integer             voucherMode;
  
  private Integer             voucherType;
  
  private String              salesVoucherCardUid;
  
  private String              reportingCd;
  
  private String              reportingNm;

  /**
   * The accessors below only read or replace one field each, without copying or validation, so a
   * Date passed to a setter stays shared with the caller.
   */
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

  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public Integer getSalesInvPaymentId() {
    return this.salesInvPaymentId;
  }

  public void setSalesInvPaymentId(Integer salesInvPaymentId) {
    this.salesInvPaymentId = salesInvPaymentId;
  }

  public Date getPaymentTs() {
    return this.paymentTs;
  }

  public void setPaymentTs(Date paymentTs) {
    this.paymentTs = paymentTs;
  }

  public Double getPayment() {
    return this.payment;
  }

  public void setPayment(Double payment) {
    this.payment = payment;
  }

  public Double getPaymentChange() {
    return this.paymentChange;
  }

  public void setPaymentChange(Double paymentChange) {
    this.paymentChange = paymentChange;
  }

  public Double getPaymentTip() {
    return this.paymentTip;
  }

  public void setPaymentTip(Double paymentTip) {
    this.paymentTip = paymentTip;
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

  public void setPaymentType(Integer paymentType) {
    this.paymentType = paymentType;
  }

  public Integer getPaymentDirection() {
    return this.paymentDirection;
  }

  public void setPaymentDirection(Integer paymentDirection) {
    this.paymentDirection = paymentDirection;
  }

  public String getPaymentRef() {
    return this.paymentRef;
  }

  public void setPaymentRef(String paymentRef) {
    this.paymentRef = paymentRef;
  }

  public String getPaymentHint() {
    return this.paymentHint;
  }

  public void setPaymentHint(String paymentHint) {
    this.paymentHint = paymentHint;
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

  public String getVoucherOrigin() {
    return this.voucherOrigin;
  }

  public void setVoucherOrigin(String voucherOrigin) {
    this.voucherOrigin = voucherOrigin;
  }

  public String getInternalVoucherOrigin() {
    return this.internalVoucherOrigin;
  }

  public void setInternalVoucherOrigin(String internalVoucherOrigin) {
    this.internalVoucherOrigin = internalVoucherOrigin;
  }

  public String getCardUid() {
    return this.cardUid;
  }

  public void setCardUid(String cardUid) {
    this.cardUid = cardUid;
  }

  public Date getSalesCreditValidFrom() {
    return this.salesCreditValidFrom;
  }

  public void setSalesCreditValidFrom(Date salesCreditValidFrom) {
    this.salesCreditValidFrom = salesCreditValidFrom;
  }

  public Date getSalesCreditValidTo() {
    return this.salesCreditValidTo;
  }

  public void setSalesCreditValidTo(Date salesCreditValidTo) {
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

  public Double getPointsPerRevenue() {
    return this.pointsPerRevenue;
  }

  public void setPointsPerRevenue(Double pointsPerRevenue) {
    this.pointsPerRevenue = pointsPerRevenue;
  }

  public Double getCreditPerPoint() {
    return this.creditPerPoint;
  }

  public void setCreditPerPoint(Double creditPerPoint) {
    this.creditPerPoint = creditPerPoint;
  }

  public Integer getSalesCreditPoints() {
    return this.salesCreditPoints;
  }

  public void setSalesCreditPoints(Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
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

  public Integer getDeleteForSalesInvId() {
    return this.deleteForSalesInvId;
  }

  public void setDeleteForSalesInvId(Integer deleteForSalesInvId) {
    this.deleteForSalesInvId = deleteForSalesInvId;
  }

  public Integer getDeleteForSalesInvPaymentId() {
    return this.deleteForSalesInvPaymentId;
  }

  public void setDeleteForSalesInvPaymentId(Integer deleteForSalesInvPaymentId) {
    this.deleteForSalesInvPaymentId = deleteForSalesInvPaymentId;
  }

  public String getVoucherDefinitionCd() {
    return this.voucherDefinitionCd;
  }

  public void setVoucherDefinitionCd(String voucherDefinitionCd) {
    this.voucherDefinitionCd = voucherDefinitionCd;
  }

  public Integer getVoucherMode() {
    return this.voucherMode;
  }

  public void setVoucherMode(Integer voucherMode) {
    this.voucherMode = voucherMode;
  }

  public Integer getVoucherType() {
    return this.voucherType;
  }

  public void setVoucherType(Integer voucherType) {
    this.voucherType = voucherType;
  }

  public String getSalesVoucherCardUid() {
    return this.salesVoucherCardUid;
  }

  public void setSalesVoucherCardUid(String salesVoucherCardUid) {
    this.salesVoucherCardUid = salesVoucherCardUid;
  }

  public String getReportingCd() {
    return this.reportingCd;
  }

  public void setReportingCd(String reportingCd) {
    this.reportingCd = reportingCd;
  }

  public String getReportingNm() {
    return this.reportingNm;
  }

  public void setReportingNm(String reportingNm) {
    this.reportingNm = reportingNm;
  }

  /**
   * Returns whatever TRow's clone produces; no field of this class is copied separately here, so
   * whether Date fields are duplicated depends on the superclass.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Checks each of the 35 fields declared in this class in declaration order and returns false at
   * the first mismatch, so two rows that differ only in paymentTip fail at the eighth check. A
   * null argument throws a NullPointerException on the first getter call. State held by TRow is
   * not compared, and a new field must be added here as well as to copy, or rows differing in it
   * will still count as equal.
   */
  public boolean isEqual(DSalesInvPayment value) {
    if (!Utils.equals(getTenantNo(), value.getTenantNo())) {
      return false;
    }
    if (!Utils.equals(getPosCd(), value.getPosCd())) {
      return false;
    }
    if (!Utils.equals(getSalesInvId(), value.getSalesInvId())) {
      return false;
    }
    if (!Utils.equals(getSalesInvPaymentId(), value.getSalesInvPaymentId())) {
      return false;
    }
    // Dates are compared through Utils.equals, so the result for two instants that differ only in
    // milliseconds depends on that helper.
    if (!Utils.equals(getPaymentTs(), value.getPaymentTs())) {
      return false;
    }
    if (!Utils.equals(getPayment(), value.getPayment())) {
      return false;
    }
    if (!Utils.equals(getPaymentChange(), value.getPaymentChange())) {
      return false;
    }
    if (!Utils.equals(getPaymentTip(), value.getPaymentTip())) {
      return false;
    }
    if (!Utils.equals(getCurrencyCd(), value.getCurrencyCd())) {
      return false;
    }
    if (!Utils.equals(getPaymentType(), value.getPaymentType())) {
      return false;
    }
    if (!Utils.equals(getPaymentDirection(), value.getPaymentDirection())) {
      return false;
    }
    if (!Utils.equals(getPaymentRef(), value.getPaymentRef())) {
      return false;
    }
    if (!Utils.equals(getPaymentHint(), value.getPaymentHint())) {
      return false;
    }
    if (!Utils.equals(getSalesVoucherPosCd(), value.getSalesVoucherPosCd())) {
      return false;
    }
    if (!Utils.equals(getSalesVoucherId(), value.getSalesVoucherId())) {
      return false;
    }
    if (!Utils.equals(getVoucherOrigin(), value.getVoucherOrigin())) {
      return false;
    }
    if (!Utils.equals(getInternalVoucherOrigin(), value.getInternalVoucherOrigin())) {
      return false;
    }
    if (!Utils.equals(getCardUid(), value.getCardUid())) {
      return false;
    }
    if (!Utils.equals(getSalesCreditValidFrom(), value.getSalesCreditValidFrom())) {
      return false;
    }
    if (!Utils.equals(getSalesCreditValidTo(), value.getSalesCreditValidTo())) {
      return false;
    }
    if (!Utils.equals(getSalesCreditCardNo(), value.getSalesCreditCardNo())) {
      return false;
    }
    if (!Utils.equals(getSalesCreditCardNm(), value.getSalesCreditCardNm())) {
      return false;
    }
    if (!Utils.equals(getPointsPerRevenue(), value.getPointsPerRevenue())) {
      return false;
    }
    if (!Utils.equals(getCreditPerPoint(), value.getCreditPerPoint())) {
      return false;
    }
    if (!Utils.equals(getSalesCreditPoints(), value.getSalesCreditPoints())) {
      return false;
    }
    if (!Utils.equals(getConditionCd(), value.getConditionCd())) {
      return false;
    }
    if (!Utils.equals(getSalesCreditCd(), value.getSalesCreditCd())) {
      return false;
    }
    if (!Utils.equals(getDeleteForSalesInvId(), value.getDeleteForSalesInvId())) {
      return false;
    }
    if (!Utils.equals(getDeleteForSalesInvPaymentId(), value.getDeleteForSalesInvPaymentId())) {
      return false;
    }
    if (!Utils.equals(getVoucherDefinitionCd(), value.getVoucherDefinitionCd())) {
      return false;
    }
    if (!Utils.equals(getVoucherMode(), value.getVoucherMode())) {
      return false;
    }
    if (!Utils.equals(getVoucherType(), value.getVoucherType())) {
      return false;
    }
    if (!Utils.equals(getSalesVoucherCardUid(), value.getSalesVoucherCardUid())) {
      return false;
    }
    if (!Utils.equals(getReportingCd(), value.getReportingCd())) {
      return false;
    }
    // Reaching this point means every field matched under Utils.equals, including pairs where both
    // sides are null if the helper treats those as equal.
    if (!Utils.equals(getReportingNm(), value.getReportingNm())) {
      return false;
    }
    return true;
  }

  /**
   * Does not read or change this instance; it copies the same 35 fields as isEqual from fromValue
   * to toValue through the setters, one by one. Either argument being null throws a
   * NullPointerException. References are assigned, so both rows then share the same Date objects
   * afterwards, and TRow state is not copied.
   */
  public void copy(DSalesInvPayment toValue, DSalesInvPayment fromValue) {
    toValue.setTenantNo(fromValue.getTenantNo());
    toValue.setPosCd(fromValue.getPosCd());
    toValue.setSalesInvId(fromValue.getSalesInvId());
    toValue.setSalesInvPaymentId(fromValue.getSalesInvPaymentId());
    // The Date reference is assigned as is, so mutating the timestamp object later affects both
    // rows.
    toValue.setPaymentTs(fromValue.getPaymentTs());
    toValue.setPayment(fromValue.getPayment());
    toValue.setPaymentChange(fromValue.getPaymentChange());
    toValue.setPaymentTip(fromValue.getPaymentTip());
    toValue.setCurrencyCd(fromValue.getCurrencyCd());
    toValue.setPaymentType(fromValue.getPaymentType());
    toValue.setPaymentDirection(fromValue.getPaymentDirection());
    toValue.setPaymentRef(fromValue.getPaymentRef());
    toValue.setPaymentHint(fromValue.getPaymentHint());
    toValue.setSalesVoucherPosCd(fromValue.getSalesVoucherPosCd());
    toValue.setSalesVoucherId(fromValue.getSalesVoucherId());
    toValue.setVoucherOrigin(fromValue.getVoucherOrigin());
    toValue.setInternalVoucherOrigin(fromValue.getInternalVoucherOrigin());
    toValue.setCardUid(fromValue.getCardUid());
    toValue.setSalesCreditValidFrom(fromValue.getSalesCreditValidFrom());
    toValue.setSalesCreditValidTo(fromValue.getSalesCreditValidTo());
    toValue.setSalesCreditCardNo(fromValue.getSalesCreditCardNo());
    toValue.setSalesCreditCardNm(fromValue.getSalesCreditCardNm());
    toValue.setPointsPerRevenue(fromValue.getPointsPerRevenue());
    toValue.setCreditPerPoint(fromValue.getCreditPerPoint());
    toValue.setSalesCreditPoints(fromValue.getSalesCreditPoints());
    toValue.setConditionCd(fromValue.getConditionCd());
    toValue.setSalesCreditCd(fromValue.getSalesCreditCd());
    toValue.setDeleteForSalesInvId(fromValue.getDeleteForSalesInvId());
    toValue.setDeleteForSalesInvPaymentId(fromValue.getDeleteForSalesInvPaymentId());
    toValue.setVoucherDefinitionCd(fromValue.getVoucherDefinitionCd());
    toValue.setVoucherMode(fromValue.getVoucherMode());
    toValue.setVoucherType(fromValue.getVoucherType());
    toValue.setSalesVoucherCardUid(fromValue.getSalesVoucherCardUid());
    toValue.setReportingCd(fromValue.getReportingCd());
    toValue.setReportingNm(fromValue.getReportingNm());
  }

  /**
   * Joins the four identity fields with semicolons in a fixed order, always giving three
   * separators. If getKeyMember renders each value as its text, tenant 1, POS "P1", invoice 5 and
   * payment 2 give "1;P1;5;2". Reordering these lines changes every key produced, so keys built
   * before and after such a change would not match.
   */
  @Override
  public String getKey() {
    // Starting from an empty string lets the first member be appended without a leading separator.
    String key = "";
    key += getKeyMember(getTenantNo());
    key += ";" + getKeyMember(getPosCd());
    key += ";" + getKeyMember(getSalesInvId());
    key += ";" + getKeyMember(getSalesInvPaymentId());
    return key;
  }

}

/*
 * Holds one invoice payment as a serializable bean of boxed fields, plus a parallel set of text
 * fields for its five Double amounts. toJsSalesInvPayment, setSalesInvPaymentValues and
 * toSalesInvPayment copy the 35 data fields between this bean and SalesInvPayment, while
 * doubleToString and stringToDouble move values between each Double and its matching Desc string.
 * None of the copy methods touch the Desc strings. So after a copy in, they stay null or stale
 * until doubleToString runs, and text edits reach toSalesInvPayment only once stringToDouble has
 * rewritten the Double fields. getKey joins the four id fields into one composite identifier.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesInvPayment;

import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field
 * null; toJsSalesInvPayment relies on it. Because the class is Serializable, every field, the Desc
 * strings included, belongs to the serialized form and must stay a Serializable type.
 */
public class GJSSalesInvPayment implements java.io.Serializable {
  /**
   * Keeping this fixed at 1 lets streams written before a field was added still deserialize, with
   * the new field left null, whereas changing an existing field's type makes older streams
   * unreadable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Distinct integer codes 1 to 14; paymentType is a plain Integer, so neither its setter nor the
   * copy methods reject a value outside this list.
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
   * These codes are for paymentDirection and overlap numerically with the type codes above, so 1
   * means CASH as a type but IN as a direction; the two fields must not be mixed up.
   */
  public static final int IN = 1;
  public static final int OUT = 2;

  /**
   * paymentHint is a free String, so the setter does not restrict it to these two texts.
   */
  public static final String HINT_GENERATED = "generated";
  public static final String HINT_POINT_GENERATED = "point_gene";

  /**
   * The 35 fields from here through reportingNm are the ones copied one to one by
   * toJsSalesInvPayment, setSalesInvPaymentValues and toSalesInvPayment. A new field must be added
   * to all three methods, or it is silently dropped in one direction. All are boxed types, so null
   * is a valid value everywhere.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer salesInvId;
  /**
   * Together with tenantNo, posCd and salesInvId, this id makes up the key built by getKey.
   */
  private java.lang.Integer salesInvPaymentId;
  private java.util.Date paymentTs;
  /**
   * payment, paymentChange, paymentTip, pointsPerRevenue and creditPerPoint are the only Double
   * fields, and each has a Desc twin kept in step only by doubleToString and stringToDouble.
   */
  private java.lang.Double payment;
  private java.lang.Double paymentChange;
  private java.lang.Double paymentTip;
  private java.lang.String currencyCd;
  /**
   * Both codes are copied through the conversions unchanged and never checked against the
   * constants above.
   */
  private java.lang.Integer paymentType;
  private java.lang.Integer paymentDirection;
  private java.lang.String paymentHint;
  private java.lang.String paymentRef;
  private java.lang.String salesVoucherPosCd;
  private java.lang.Integer salesVoucherId;
  private java.lang.String voucherOrigin;
  private java.lang.String internalVoucherOrigin;
  private java.lang.String cardUid;
  /**
   * The validity range is two independent Dates; nothing here checks that the start precedes the
   * end or that either is set.
   */
  private java.util.Date salesCreditValidFrom;
  private java.util.Date salesCreditValidTo;
  private java.lang.String salesCreditCardNo;
  private java.lang.String salesCreditCardNm;
  private java.lang.Double pointsPerRevenue;
  private java.lang.Double creditPerPoint;
  private java.lang.Integer salesCreditPoints;
  private java.lang.String conditionCd;
  private java.lang.String salesCreditCd;
  private java.lang.Integer deleteForSalesInvId;
  private java.lang.Integer deleteForSalesInvPaymentId;
  private java.lang.String voucherDefinitionCd;
  private java.lang.Integer voucherMode;
  private java.lang.Integer voucherType;
  private java.lang.String salesVoucherCardUid;
  private java.lang.String reportingCd;
  private java.lang.String reportingNm;

  /**
   * Text forms of the five Double amounts. They are written only by their setters or
   * doubleToString, read back only by stringToDouble, and not carried into or out of
   * SalesInvPayment by any conversion.
   */
  private java.lang.String paymentDesc;
  private java.lang.String paymentChangeDesc;
  private java.lang.String paymentTipDesc;
  private java.lang.String pointsPerRevenueDesc;
  private java.lang.String creditPerPointDesc;

  /**
   * The accessors from here on store and return references as given, with no validation; Date
   * values are shared with the caller, not copied.
   */
  public java.lang.Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.Integer getSalesInvId() {
    return this.salesInvId;
  }

  public void setSalesInvId(java.lang.Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public java.lang.Integer getSalesInvPaymentId() {
    return this.salesInvPaymentId;
  }

  public void setSalesInvPaymentId(java.lang.Integer salesInvPaymentId) {
    this.salesInvPaymentId = salesInvPaymentId;
  }

  public java.util.Date getPaymentTs() {
    return this.paymentTs;
  }

  public void setPaymentTs(java.util.Date paymentTs) {
    this.paymentTs = paymentTs;
  }

  public java.lang.Double getPayment() {
    return this.payment;
  }

  public void setPayment(java.lang.Double payment) {
    this.payment = payment;
  }

  public java.lang.String getPaymentDesc() {
    return this.paymentDesc;
  }

  /**
   * The parameter is named payment, but the value goes into paymentDesc and the Double field is
   * untouched; the other Desc setters follow the same pattern.
   */
  public void setPaymentDesc(java.lang.String payment) {
    this.paymentDesc = payment;
  }

  public java.lang.Double getPaymentChange() {
    return this.paymentChange;
  }

  public void setPaymentChange(java.lang.Double paymentChange) {
    this.paymentChange = paymentChange;
  }

  public java.lang.String getPaymentChangeDesc() {
    return this.paymentChangeDesc;
  }

  public void setPaymentChangeDesc(java.lang.String paymentChange) {
    this.paymentChangeDesc = paymentChange;
  }

  public java.lang.Double getPaymentTip() {
    return this.paymentTip;
  }

  public void setPaymentTip(java.lang.Double paymentTip) {
    this.paymentTip = paymentTip;
  }

  public java.lang.String getPaymentTipDesc() {
    return this.paymentTipDesc;
  }

  public void setPaymentTipDesc(java.lang.String paymentTip) {
    this.paymentTipDesc = paymentTip;
  }

  public java.lang.String getCurrencyCd() {
    return this.currencyCd;
  }

  public void setCurrencyCd(java.lang.String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public java.lang.Integer getPaymentType() {
    return this.paymentType;
  }

  public void setPaymentType(java.lang.Integer paymentType) {
    this.paymentType = paymentType;
  }

  public java.lang.Integer getPaymentDirection() {
    return this.paymentDirection;
  }

  public void setPaymentDirection(java.lang.Integer paymentDirection) {
    this.paymentDirection = paymentDirection;
  }

  public java.lang.String getPaymentHint() {
    return this.paymentHint;
  }

  public void setPaymentHint(java.lang.String paymentHint) {
    this.paymentHint = paymentHint;
  }

  public java.lang.String getPaymentRef() {
    return this.paymentRef;
  }

  public void setPaymentRef(java.lang.String paymentRef) {
    this.paymentRef = paymentRef;
  }

  public java.lang.String getSalesVoucherPosCd() {
    return this.salesVoucherPosCd;
  }

  public void setSalesVoucherPosCd(java.lang.String salesVoucherPosCd) {
    this.salesVoucherPosCd = salesVoucherPosCd;
  }

  public java.lang.Integer getSalesVoucherId() {
    return this.salesVoucherId;
  }

  public void setSalesVoucherId(java.lang.Integer salesVoucherId) {
    this.salesVoucherId = salesVoucherId;
  }

  public java.lang.String getVoucherOrigin() {
    return this.voucherOrigin;
  }

  public void setVoucherOrigin(java.lang.String voucherOrigin) {
    this.voucherOrigin = voucherOrigin;
  }

  public java.lang.String getInternalVoucherOrigin() {
    return this.internalVoucherOrigin;
  }

  public void setInternalVoucherOrigin(java.lang.String internalVoucherOrigin) {
    this.internalVoucherOrigin = internalVoucherOrigin;
  }

  public java.lang.String getCardUid() {
    return this.cardUid;
  }

  public void setCardUid(java.lang.String cardUid) {
    this.cardUid = cardUid;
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

  public java.lang.String getSalesCreditCardNo() {
    return this.salesCreditCardNo;
  }

  public void setSalesCreditCardNo(java.lang.String salesCreditCardNo) {
    this.salesCreditCardNo = salesCreditCardNo;
  }

  public java.lang.String getSalesCreditCardNm() {
    return this.salesCreditCardNm;
  }

  public void setSalesCreditCardNm(java.lang.String salesCreditCardNm) {
    this.salesCreditCardNm = salesCreditCardNm;
  }

  public java.lang.Double getPointsPerRevenue() {
    return this.pointsPerRevenue;
  }

  public void setPointsPerRevenue(java.lang.Double pointsPerRevenue) {
    this.pointsPerRevenue = pointsPerRevenue;
  }

  public java.lang.String getPointsPerRevenueDesc() {
    return this.pointsPerRevenueDesc;
  }

  public void setPointsPerRevenueDesc(java.lang.String pointsPerRevenue) {
    this.pointsPerRevenueDesc = pointsPerRevenue;
  }

  public java.lang.Double getCreditPerPoint() {
    return this.creditPerPoint;
  }

  public void setCreditPerPoint(java.lang.Double creditPerPoint) {
    this.creditPerPoint = creditPerPoint;
  }

  public java.lang.String getCreditPerPointDesc() {
    return this.creditPerPointDesc;
  }

  public void setCreditPerPointDesc(java.lang.String creditPerPoint) {
    this.creditPerPointDesc = creditPerPoint;
  }

  public java.lang.Integer getSalesCreditPoints() {
    return this.salesCreditPoints;
  }

  public void setSalesCreditPoints(java.lang.Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
  }

  public java.lang.String getConditionCd() {
    return this.conditionCd;
  }

  public void setConditionCd(java.lang.String conditionCd) {
    this.conditionCd = conditionCd;
  }

  public java.lang.String getSalesCreditCd() {
    return this.salesCreditCd;
  }

  public void setSalesCreditCd(java.lang.String salesCreditCd) {
    this.salesCreditCd = salesCreditCd;
  }

  public java.lang.Integer getDeleteForSalesInvId() {
    return this.deleteForSalesInvId;
  }

  public void setDeleteForSalesInvId(java.lang.Integer deleteForSalesInvId) {
    this.deleteForSalesInvId = deleteForSalesInvId;
  }

  public java.lang.Integer getDeleteForSalesInvPaymentId() {
    return this.deleteForSalesInvPaymentId;
  }

  public void setDeleteForSalesInvPaymentId(java.lang.Integer deleteForSalesInvPaymentId) {
    this.deleteForSalesInvPaymentId = deleteForSalesInvPaymentId;
  }

  public java.lang.String getVoucherDefinitionCd() {
    return this.voucherDefinitionCd;
  }

  public void setVoucherDefinitionCd(java.lang.String voucherDefinitionCd) {
    this.voucherDefinitionCd = voucherDefinitionCd;
  }

  public java.lang.Integer getVoucherMode() {
    return this.voucherMode;
  }

  public void setVoucherMode(java.lang.Integer voucherMode) {
    this.voucherMode = voucherMode;
  }

  public java.lang.Integer getVoucherType() {
    return this.voucherType;
  }

  public void setVoucherType(java.lang.Integer voucherType) {
    this.voucherType = voucherType;
  }

  public java.lang.String getSalesVoucherCardUid() {
    return this.salesVoucherCardUid;
  }

  public void setSalesVoucherCardUid(java.lang.String salesVoucherCardUid) {
    this.salesVoucherCardUid = salesVoucherCardUid;
  }

  public java.lang.String getReportingCd() {
    return this.reportingCd;
  }

  public void setReportingCd(java.lang.String reportingCd) {
    this.reportingCd = reportingCd;
  }

  public java.lang.String getReportingNm() {
    return this.reportingNm;
  }

  public void setReportingNm(java.lang.String reportingNm) {
    this.reportingNm = reportingNm;
  }

  /**
   * @return tenant, POS, invoice and payment id joined by ";"
   */
  public String getKey() {
    // Starting from an empty string makes every += a string concatenation, so a null id is
    // appended as the text null rather than throwing.
    String s = "";
    // Example: tenant 1, POS "K01", invoice 42, payment 3 gives "1;K01;42;3"; with a null payment
    // id it gives "1;K01;42;null".
    s += getTenantNo();
    s += ";" + getPosCd();
    s += ";" + getSalesInvId();
    s += ";" + getSalesInvPaymentId();
    return s;
  }

  /**
   * Builds a fresh bean and copies the 35 data fields from the given SalesInvPayment, leaving all
   * Desc strings null, so doubleToString must run before the text forms hold anything. A null
   * argument throws NullPointerException at the first getter, before anything is returned.
   */
  public static GJSSalesInvPayment toJsSalesInvPayment(SalesInvPayment salesInvPayment) {
    GJSSalesInvPayment jsSalesInvPayment = new GJSSalesInvPayment();
    jsSalesInvPayment.setTenantNo(salesInvPayment.getTenantNo());
    jsSalesInvPayment.setPosCd(salesInvPayment.getPosCd());
    jsSalesInvPayment.setSalesInvId(salesInvPayment.getSalesInvId());
    jsSalesInvPayment.setSalesInvPaymentId(salesInvPayment.getSalesInvPaymentId());
    jsSalesInvPayment.setPaymentTs(salesInvPayment.getPaymentTs());
    jsSalesInvPayment.setPayment(salesInvPayment.getPayment());
    jsSalesInvPayment.setPaymentChange(salesInvPayment.getPaymentChange());
    jsSalesInvPayment.setPaymentTip(salesInvPayment.getPaymentTip());
    jsSalesInvPayment.setCurrencyCd(salesInvPayment.getCurrencyCd());
    jsSalesInvPayment.setPaymentType(salesInvPayment.getPaymentType());
    jsSalesInvPayment.setPaymentDirection(salesInvPayment.getPaymentDirection());
    jsSalesInvPayment.setPaymentHint(salesInvPayment.getPaymentHint());
    jsSalesInvPayment.setPaymentRef(salesInvPayment.getPaymentRef());
    jsSalesInvPayment.setSalesVoucherPosCd(salesInvPayment.getSalesVoucherPosCd());
    jsSalesInvPayment.setSalesVoucherId(salesInvPayment.getSalesVoucherId());
    jsSalesInvPayment.setVoucherOrigin(salesInvPayment.getVoucherOrigin());
    jsSalesInvPayment.setInternalVoucherOrigin(salesInvPayment.getInternalVoucherOrigin());
    jsSalesInvPayment.setCardUid(salesInvPayment.getCardUid());
    jsSalesInvPayment.setSalesCreditValidFrom(salesInvPayment.getSalesCreditValidFrom());
    jsSalesInvPayment.setSalesCreditValidTo(salesInvPayment.getSalesCreditValidTo());
    jsSalesInvPayment.setSalesCreditCardNo(salesInvPayment.getSalesCreditCardNo());
    jsSalesInvPayment.setSalesCreditCardNm(salesInvPayment.getSalesCreditCardNm());
    jsSalesInvPayment.setPointsPerRevenue(salesInvPayment.getPointsPerRevenue());
    jsSalesInvPayment.setCreditPerPoint(salesInvPayment.getCreditPerPoint());
    jsSalesInvPayment.setSalesCreditPoints(salesInvPayment.getSalesCreditPoints());
    jsSalesInvPayment.setConditionCd(salesInvPayment.getConditionCd());
    jsSalesInvPayment.setSalesCreditCd(salesInvPayment.getSalesCreditCd());
    jsSalesInvPayment.setDeleteForSalesInvId(salesInvPayment.getDeleteForSalesInvId());
    jsSalesInvPayment.setDeleteForSalesInvPaymentId(salesInvPayment.getDeleteForSalesInvPaymentId());
    jsSalesInvPayment.setVoucherDefinitionCd(salesInvPayment.getVoucherDefinitionCd());
    jsSalesInvPayment.setVoucherMode(salesInvPayment.getVoucherMode());
    jsSalesInvPayment.setVoucherType(salesInvPayment.getVoucherType());
    jsSalesInvPayment.setSalesVoucherCardUid(salesInvPayment.getSalesVoucherCardUid());
    jsSalesInvPayment.setReportingCd(salesInvPayment.getReportingCd());
    jsSalesInvPayment.setReportingNm(salesInvPayment.getReportingNm());
    return jsSalesInvPayment;
  }

  /**
   * Overwrites the same 35 fields on this existing instance, replacing values with null wherever
   * the source has null. The Desc strings are not touched, so after this call they still describe
   * the previous amounts until doubleToString runs again. Calling stringToDouble before that would
   * overwrite the freshly copied amounts with the old texts.
   */
  public void setSalesInvPaymentValues(SalesInvPayment salesInvPayment) {
    setTenantNo(salesInvPayment.getTenantNo());
    setPosCd(salesInvPayment.getPosCd());
    setSalesInvId(salesInvPayment.getSalesInvId());
    setSalesInvPaymentId(salesInvPayment.getSalesInvPaymentId());
    setPaymentTs(salesInvPayment.getPaymentTs());
    setPayment(salesInvPayment.getPayment());
    setPaymentChange(salesInvPayment.getPaymentChange());
    setPaymentTip(salesInvPayment.getPaymentTip());
    setCurrencyCd(salesInvPayment.getCurrencyCd());
    setPaymentType(salesInvPayment.getPaymentType());
    setPaymentDirection(salesInvPayment.getPaymentDirection());
    setPaymentHint(salesInvPayment.getPaymentHint());
    setPaymentRef(salesInvPayment.getPaymentRef());
    setSalesVoucherPosCd(salesInvPayment.getSalesVoucherPosCd());
    setSalesVoucherId(salesInvPayment.getSalesVoucherId());
    setVoucherOrigin(salesInvPayment.getVoucherOrigin());
    setInternalVoucherOrigin(salesInvPayment.getInternalVoucherOrigin());
    setCardUid(salesInvPayment.getCardUid());
    setSalesCreditValidFrom(salesInvPayment.getSalesCreditValidFrom());
    setSalesCreditValidTo(salesInvPayment.getSalesCreditValidTo());
    setSalesCreditCardNo(salesInvPayment.getSalesCreditCardNo());
    setSalesCreditCardNm(salesInvPayment.getSalesCreditCardNm());
    setPointsPerRevenue(salesInvPayment.getPointsPerRevenue());
    setCreditPerPoint(salesInvPayment.getCreditPerPoint());
    setSalesCreditPoints(salesInvPayment.getSalesCreditPoints());
    setConditionCd(salesInvPayment.getConditionCd());
    setSalesCreditCd(salesInvPayment.getSalesCreditCd());
    setDeleteForSalesInvId(salesInvPayment.getDeleteForSalesInvId());
    setDeleteForSalesInvPaymentId(salesInvPayment.getDeleteForSalesInvPaymentId());
    setVoucherDefinitionCd(salesInvPayment.getVoucherDefinitionCd());
    setVoucherMode(salesInvPayment.getVoucherMode());
    setVoucherType(salesInvPayment.getVoucherType());
    setSalesVoucherCardUid(salesInvPayment.getSalesVoucherCardUid());
    setReportingCd(salesInvPayment.getReportingCd());
    setReportingNm(salesInvPayment.getReportingNm());
  }

  /**
   * Copies the 35 data fields into a new SalesInvPayment, reading the Double fields and never the
   * Desc strings; an edit made only to a Desc string is lost unless stringToDouble ran before this
   * call.
   */
  public SalesInvPayment toSalesInvPayment() {
    SalesInvPayment salesInvPayment = new SalesInvPayment();
    salesInvPayment.setTenantNo(getTenantNo());
    salesInvPayment.setPosCd(getPosCd());
    salesInvPayment.setSalesInvId(getSalesInvId());
    salesInvPayment.setSalesInvPaymentId(getSalesInvPaymentId());
    salesInvPayment.setPaymentTs(getPaymentTs());
    salesInvPayment.setPayment(getPayment());
    salesInvPayment.setPaymentChange(getPaymentChange());
    salesInvPayment.setPaymentTip(getPaymentTip());
    salesInvPayment.setCurrencyCd(getCurrencyCd());
    salesInvPayment.setPaymentType(getPaymentType());
    salesInvPayment.setPaymentDirection(getPaymentDirection());
    salesInvPayment.setPaymentHint(getPaymentHint());
    salesInvPayment.setPaymentRef(getPaymentRef());
    salesInvPayment.setSalesVoucherPosCd(getSalesVoucherPosCd());
    salesInvPayment.setSalesVoucherId(getSalesVoucherId());
    salesInvPayment.setVoucherOrigin(getVoucherOrigin());
    salesInvPayment.setInternalVoucherOrigin(getInternalVoucherOrigin());
    salesInvPayment.setCardUid(getCardUid());
    salesInvPayment.setSalesCreditValidFrom(getSalesCreditValidFrom());
    salesInvPayment.setSalesCreditValidTo(getSalesCreditValidTo());
    salesInvPayment.setSalesCreditCardNo(getSalesCreditCardNo());
    salesInvPayment.setSalesCreditCardNm(getSalesCreditCardNm());
    salesInvPayment.setPointsPerRevenue(getPointsPerRevenue());
    salesInvPayment.setCreditPerPoint(getCreditPerPoint());
    salesInvPayment.setSalesCreditPoints(getSalesCreditPoints());
    salesInvPayment.setConditionCd(getConditionCd());
    salesInvPayment.setSalesCreditCd(getSalesCreditCd());
    salesInvPayment.setDeleteForSalesInvId(getDeleteForSalesInvId());
    salesInvPayment.setDeleteForSalesInvPaymentId(getDeleteForSalesInvPaymentId());
    salesInvPayment.setVoucherDefinitionCd(getVoucherDefinitionCd());
    salesInvPayment.setVoucherMode(getVoucherMode());
    salesInvPayment.setVoucherType(getVoucherType());
    salesInvPayment.setSalesVoucherCardUid(getSalesVoucherCardUid());
    salesInvPayment.setReportingCd(getReportingCd());
    salesInvPayment.setReportingNm(getReportingNm());
    return salesInvPayment;
  }

  /**
   * Refreshes all five Desc strings from their Double fields in one pass, passing "0,00", written
   * with a comma as decimal separator, as the fallback text. Every Desc is replaced, so any text
   * edit not yet moved back by stringToDouble is discarded.
   */
  public void doubleToString() {
    // Because the second argument is a String, this calls the overload of
    // DoubleUtils.defaultIfNull that returns a String.
    setPaymentDesc(DoubleUtils.defaultIfNull(getPayment(), "0,00"));
    setPaymentChangeDesc(DoubleUtils.defaultIfNull(getPaymentChange(), "0,00"));
    setPaymentTipDesc(DoubleUtils.defaultIfNull(getPaymentTip(), "0,00"));
    setPointsPerRevenueDesc(DoubleUtils.defaultIfNull(getPointsPerRevenue(), "0,00"));
    setCreditPerPointDesc(DoubleUtils.defaultIfNull(getCreditPerPoint(), "0,00"));
  }

  /**
   * Reverse of doubleToString: each of the five Double fields is replaced from its Desc string,
   * with Double.valueOf(0) as the fallback. A ParseException from any call propagates uncaught, so
   * fields set before that call keep their new values and later ones keep their old values.
   */
  public void stringToDouble() throws ParseException {
    // Here the second argument is a Double, so this calls the overload that returns a Double; the
    // fallback zero is boxed anew on each of the five calls.
    setPayment(DoubleUtils.defaultIfNull(getPaymentDesc(), Double.valueOf(0)));
    setPaymentChange(DoubleUtils.defaultIfNull(getPaymentChangeDesc(), Double.valueOf(0)));
    setPaymentTip(DoubleUtils.defaultIfNull(getPaymentTipDesc(), Double.valueOf(0)));
    setPointsPerRevenue(DoubleUtils.defaultIfNull(getPointsPerRevenueDesc(), Double.valueOf(0)));
    setCreditPerPoint(DoubleUtils.defaultIfNull(getCreditPerPointDesc(), Double.valueOf(0)));
  }

}

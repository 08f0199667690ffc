/*
 * A serializable bean that mirrors a sales-invoice payment record (DSalesInvPayment) field for
 * field and adds a text twin for each of five numeric fields. toJsDSalesInvPayment builds a new
 * bean from a record, setDSalesInvPaymentValues overwrites an existing bean from one, and
 * toDSalesInvPayment builds a fresh record back from the bean. None of the three conversions reads
 * or writes the five Desc text fields. For text edits to reach a record, call doubleToString after
 * loading to fill the text, and stringToDouble before toDSalesInvPayment to write the edited text
 * back into the Double fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DSalesInvPayment;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class GJSDSalesInvPayment implements Serializable {

	/**
	 * Fixed version number for Java serialization; a serialized instance only deserializes into a
	 * class declaring the same value, so changing it breaks stored or transmitted copies.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer codes for the payment type, numbered 1 to 14 without gaps. setPaymentType accepts
	 * any Integer, and nothing in this class checks the field against these codes.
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
	 * Direction codes for paymentDirection. IN and OUT reuse the values 1 and 2, which CASH and
	 * VOUCHER also use, so the compiler cannot catch a comparison against the wrong group of
	 * constants.
	 */
	public static final int IN = 1; // Geld kommt rein
	public static final int OUT = 2; // Geld wird ausgezahlt

	/**
	 * String markers that callers can compare with paymentHint; no method in this class reads or
	 * writes them, and setPaymentHint stores any string.
	 */
	public static final String HINT_GENERATED = "generated";
	public static final String HINT_POINT_GENERATED = "point_gene";

	// BaseValues
	private Integer tenantNo;
	/**
	 * Together with tenantNo, these identify the payment in getKey, in that order: tenant,
	 * point-of-sale code, invoice id, payment id.
	 */
	private String posCd;
	private Integer salesInvId;
	private Integer salesInvPaymentId;

	/**
	 * The setter stores the Date reference it is given without copying it, so later changes to
	 * that object are visible through this bean.
	 */
	private Date paymentTs;
	/**
	 * These amounts are nullable boxed Doubles. Each has a Desc text twin that doubleToString
	 * fills and stringToDouble reads back.
	 */
	private Double payment;
	private Double paymentChange;
	private Double paymentTip;
	private String currencyCd;
	/**
	 * Holds one of the type codes above by convention only; any Integer or null is accepted.
	 */
	private Integer paymentType;
	private Integer paymentDirection;

	private String paymentRef;
	private String paymentHint;
	private String salesVoucherPosCd;
	private Integer salesVoucherId;
	private String voucherOrigin;
	private String internalVoucherOrigin;

	private String cardUid;

	private Date salesCreditValidFrom;
	private Date salesCreditValidTo;
	private String salesCreditCardNo;
	private String salesCreditCardNm;
	/**
	 * pointsPerRevenue and creditPerPoint take part in the Double/Desc round trip.
	 * salesCreditPoints is an Integer with no text twin and is only copied by the conversions.
	 */
	private Double pointsPerRevenue;
	private Double creditPerPoint;
	private Integer salesCreditPoints;
	private String conditionCd;
	private String salesCreditCd;

	/**
	 * Plain data that all three conversion methods copy unchanged; nothing in this class
	 * interprets it.
	 */
	private Integer deleteForSalesInvId;
	private Integer deleteForSalesInvPaymentId;

	private String voucherDefinitionCd;
	private Integer voucherMode;
	private Integer voucherType;
	private String salesVoucherCardUid;
	private String reportingCd;
	private String reportingNm;

	/**
	 * Text forms of payment, paymentChange, paymentTip, pointsPerRevenue and creditPerPoint. They
	 * are filled only by doubleToString or the Desc setters, and they are read only by
	 * stringToDouble. They stay null on a bean built by toJsDSalesInvPayment until doubleToString
	 * runs.
	 */
	private String paymentDesc;
	private String paymentChangeDesc;
	private String paymentTipDesc;
	private String pointsPerRevenueDesc;
	private String creditPerPointDesc;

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

	public Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public Integer getSalesInvPaymentId() {
		return salesInvPaymentId;
	}

	public void setSalesInvPaymentId(Integer salesInvPaymentId) {
		this.salesInvPaymentId = salesInvPaymentId;
	}

	public Date getPaymentTs() {
		return paymentTs;
	}

	public void setPaymentTs(Date paymentTs) {
		this.paymentTs = paymentTs;
	}

	public Double getPayment() {
		return payment;
	}

	/**
	 * Setting the Double does not update paymentDesc. The two values stay out of step until
	 * doubleToString or stringToDouble syncs them.
	 */
	public void setPayment(Double payment) {
		this.payment = payment;
	}

	public String getPaymentDesc() {
		return paymentDesc;
	}

	/**
	 * Despite the parameter name, this writes only the text field paymentDesc and leaves the
	 * Double payment untouched. The other Desc setters below follow the same pattern.
	 */
	public void setPaymentDesc(String payment) {
		this.paymentDesc = payment;
	}

	public Double getPaymentChange() {
		return paymentChange;
	}

	public void setPaymentChange(Double paymentChange) {
		this.paymentChange = paymentChange;
	}

	public String getPaymentChangeDesc() {
		return paymentChangeDesc;
	}

	public void setPaymentChangeDesc(String paymentChange) {
		this.paymentChangeDesc = paymentChange;
	}

	public Double getPaymentTip() {
		return paymentTip;
	}

	public void setPaymentTip(Double paymentTip) {
		this.paymentTip = paymentTip;
	}

	public String getPaymentTipDesc() {
		return paymentTipDesc;
	}

	public void setPaymentTipDesc(String paymentTip) {
		this.paymentTipDesc = paymentTip;
	}

	public String getCurrencyCd() {
		return currencyCd;
	}

	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}

	public Integer getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}

	public Integer getPaymentDirection() {
		return paymentDirection;
	}

	public void setPaymentDirection(Integer paymentDirection) {
		this.paymentDirection = paymentDirection;
	}

	public String getPaymentRef() {
		return paymentRef;
	}

	public void setPaymentRef(String paymentRef) {
		this.paymentRef = paymentRef;
	}

	public String getPaymentHint() {
		return paymentHint;
	}

	public void setPaymentHint(String paymentHint) {
		this.paymentHint = paymentHint;
	}

	public String getSalesVoucherPosCd() {
		return salesVoucherPosCd;
	}

	public void setSalesVoucherPosCd(String salesVoucherPosCd) {
		this.salesVoucherPosCd = salesVoucherPosCd;
	}

	public Integer getSalesVoucherId() {
		return salesVoucherId;
	}

	public void setSalesVoucherId(Integer salesVoucherId) {
		this.salesVoucherId = salesVoucherId;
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

	public String getCardUid() {
		return cardUid;
	}

	public void setCardUid(String cardUid) {
		this.cardUid = cardUid;
	}

	public Date getSalesCreditValidFrom() {
		return salesCreditValidFrom;
	}

	public void setSalesCreditValidFrom(Date salesCreditValidFrom) {
		this.salesCreditValidFrom = salesCreditValidFrom;
	}

	public Date getSalesCreditValidTo() {
		return salesCreditValidTo;
	}

	public void setSalesCreditValidTo(Date salesCreditValidTo) {
		this.salesCreditValidTo = salesCreditValidTo;
	}

	public String getSalesCreditCardNo() {
		return salesCreditCardNo;
	}

	public void setSalesCreditCardNo(String salesCreditCardNo) {
		this.salesCreditCardNo = salesCreditCardNo;
	}

	public String getSalesCreditCardNm() {
		return salesCreditCardNm;
	}

	public void setSalesCreditCardNm(String salesCreditCardNm) {
		this.salesCreditCardNm = salesCreditCardNm;
	}

	public Double getPointsPerRevenue() {
		return pointsPerRevenue;
	}

	public void setPointsPerRevenue(Double pointsPerRevenue) {
		this.pointsPerRevenue = pointsPerRevenue;
	}

	public String getPointsPerRevenueDesc() {
		return pointsPerRevenueDesc;
	}

	public void setPointsPerRevenueDesc(String pointsPerRevenue) {
		this.pointsPerRevenueDesc = pointsPerRevenue;
	}

	public Double getCreditPerPoint() {
		return creditPerPoint;
	}

	public void setCreditPerPoint(Double creditPerPoint) {
		this.creditPerPoint = creditPerPoint;
	}

	public String getCreditPerPointDesc() {
		return creditPerPointDesc;
	}

	public void setCreditPerPointDesc(String creditPerPoint) {
		this.creditPerPointDesc = creditPerPoint;
	}

	public Integer getSalesCreditPoints() {
		return salesCreditPoints;
	}

	public void setSalesCreditPoints(Integer salesCreditPoints) {
		this.salesCreditPoints = salesCreditPoints;
	}

	public String getConditionCd() {
		return conditionCd;
	}

	public void setConditionCd(String conditionCd) {
		this.conditionCd = conditionCd;
	}

	public String getSalesCreditCd() {
		return salesCreditCd;
	}

	public void setSalesCreditCd(String salesCreditCd) {
		this.salesCreditCd = salesCreditCd;
	}

	public Integer getDeleteForSalesInvId() {
		return deleteForSalesInvId;
	}

	public void setDeleteForSalesInvId(Integer deleteForSalesInvId) {
		this.deleteForSalesInvId = deleteForSalesInvId;
	}

	public Integer getDeleteForSalesInvPaymentId() {
		return deleteForSalesInvPaymentId;
	}

	public void setDeleteForSalesInvPaymentId(Integer deleteForSalesInvPaymentId) {
		this.deleteForSalesInvPaymentId = deleteForSalesInvPaymentId;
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

	/**
	 * Joins tenantNo, posCd, salesInvId and salesInvPaymentId with semicolons, using string
	 * concatenation starting from an empty string. A null part shows up as the text "null": tenant
	 * 1, code "K1", invoice 42 and payment 3 give "1;K1;42;3", and a missing code gives
	 * "1;null;42;3". The key covers only these four fields, so two beans that differ elsewhere
	 * produce the same key.
	 */
	public String getKey() {
		String s = "";

		s += this.getTenantNo();
		s += ";" + this.getPosCd();
		s += ";" + this.getSalesInvId();
		s += ";" + this.getSalesInvPaymentId();
		return s;
	}

	/**
	 * Creates a new bean and copies every mapped field from the record, in the same order as
	 * setDSalesInvPaymentValues. A null argument fails with a NullPointerException on the first
	 * getter. The five Desc fields are left null, so call doubleToString before anything reads
	 * them.
	 */
	public static GJSDSalesInvPayment toJsDSalesInvPayment(DSalesInvPayment dSalesInvPayment) {
		GJSDSalesInvPayment jsDSalesInvPayment = new GJSDSalesInvPayment();

		// The four key fields come first, which is also the order that getKey joins them.
		jsDSalesInvPayment.setTenantNo(dSalesInvPayment.getTenantNo());
		jsDSalesInvPayment.setPosCd(dSalesInvPayment.getPosCd());
		jsDSalesInvPayment.setSalesInvId(dSalesInvPayment.getSalesInvId());
		jsDSalesInvPayment.setSalesInvPaymentId(dSalesInvPayment.getSalesInvPaymentId());

		jsDSalesInvPayment.setPaymentTs(dSalesInvPayment.getPaymentTs());
		jsDSalesInvPayment.setPayment(dSalesInvPayment.getPayment());
		jsDSalesInvPayment.setPaymentChange(dSalesInvPayment.getPaymentChange());
		jsDSalesInvPayment.setPaymentTip(dSalesInvPayment.getPaymentTip());
		jsDSalesInvPayment.setCurrencyCd(dSalesInvPayment.getCurrencyCd());
		jsDSalesInvPayment.setPaymentType(dSalesInvPayment.getPaymentType());
		jsDSalesInvPayment.setPaymentDirection(dSalesInvPayment.getPaymentDirection());

		jsDSalesInvPayment.setPaymentRef(dSalesInvPayment.getPaymentRef());
		jsDSalesInvPayment.setPaymentHint(dSalesInvPayment.getPaymentHint());
		jsDSalesInvPayment.setSalesVoucherPosCd(dSalesInvPayment.getSalesVoucherPosCd());
		jsDSalesInvPayment.setSalesVoucherId(dSalesInvPayment.getSalesVoucherId());
		jsDSalesInvPayment.setVoucherOrigin(dSalesInvPayment.getVoucherOrigin());
		jsDSalesInvPayment.setInternalVoucherOrigin(dSalesInvPayment.getInternalVoucherOrigin());
		jsDSalesInvPayment.setCardUid(dSalesInvPayment.getCardUid());

		jsDSalesInvPayment.setSalesCreditValidFrom(dSalesInvPayment.getSalesCreditValidFrom());
		jsDSalesInvPayment.setSalesCreditValidTo(dSalesInvPayment.getSalesCreditValidTo());
		jsDSalesInvPayment.setSalesCreditCardNo(dSalesInvPayment.getSalesCreditCardNo());
		jsDSalesInvPayment.setSalesCreditCardNm(dSalesInvPayment.getSalesCreditCardNm());
		jsDSalesInvPayment.setPointsPerRevenue(dSalesInvPayment.getPointsPerRevenue());
		jsDSalesInvPayment.setCreditPerPoint(dSalesInvPayment.getCreditPerPoint());
		jsDSalesInvPayment.setSalesCreditPoints(dSalesInvPayment.getSalesCreditPoints());
		jsDSalesInvPayment.setConditionCd(dSalesInvPayment.getConditionCd());
		jsDSalesInvPayment.setSalesCreditCd(dSalesInvPayment.getSalesCreditCd());

		jsDSalesInvPayment.setDeleteForSalesInvId(dSalesInvPayment.getDeleteForSalesInvId());
		jsDSalesInvPayment.setDeleteForSalesInvPaymentId(dSalesInvPayment.getDeleteForSalesInvPaymentId());

		jsDSalesInvPayment.setVoucherDefinitionCd(dSalesInvPayment.getVoucherDefinitionCd());
		jsDSalesInvPayment.setVoucherMode(dSalesInvPayment.getVoucherMode());
		jsDSalesInvPayment.setVoucherType(dSalesInvPayment.getVoucherType());
		jsDSalesInvPayment.setSalesVoucherCardUid(dSalesInvPayment.getSalesVoucherCardUid());
		jsDSalesInvPayment.setReportingCd(dSalesInvPayment.getReportingCd());
		jsDSalesInvPayment.setReportingNm(dSalesInvPayment.getReportingNm());
		return jsDSalesInvPayment;
	}

	/**
	 * Overwrites this bean's mapped fields with the record's values, null values included, so a
	 * field missing on the record clears the existing value here. The Desc fields are not touched,
	 * so text produced by an earlier doubleToString may no longer match the new amounts. Call
	 * doubleToString again after this.
	 */
	public void setDSalesInvPaymentValues(DSalesInvPayment dSalesInvPayment) {
		this.setTenantNo(dSalesInvPayment.getTenantNo());
		this.setPosCd(dSalesInvPayment.getPosCd());
		this.setSalesInvId(dSalesInvPayment.getSalesInvId());
		this.setSalesInvPaymentId(dSalesInvPayment.getSalesInvPaymentId());

		this.setPaymentTs(dSalesInvPayment.getPaymentTs());
		this.setPayment(dSalesInvPayment.getPayment());
		this.setPaymentChange(dSalesInvPayment.getPaymentChange());
		this.setPaymentTip(dSalesInvPayment.getPaymentTip());
		this.setCurrencyCd(dSalesInvPayment.getCurrencyCd());
		this.setPaymentType(dSalesInvPayment.getPaymentType());
		this.setPaymentDirection(dSalesInvPayment.getPaymentDirection());

		this.setPaymentRef(dSalesInvPayment.getPaymentRef());
		this.setPaymentHint(dSalesInvPayment.getPaymentHint());
		this.setSalesVoucherPosCd(dSalesInvPayment.getSalesVoucherPosCd());
		this.setSalesVoucherId(dSalesInvPayment.getSalesVoucherId());
		this.setVoucherOrigin(dSalesInvPayment.getVoucherOrigin());
		this.setInternalVoucherOrigin(dSalesInvPayment.getInternalVoucherOrigin());
		this.setCardUid(dSalesInvPayment.getCardUid());

		this.setSalesCreditValidFrom(dSalesInvPayment.getSalesCreditValidFrom());
		this.setSalesCreditValidTo(dSalesInvPayment.getSalesCreditValidTo());
		this.setSalesCreditCardNo(dSalesInvPayment.getSalesCreditCardNo());
		this.setSalesCreditCardNm(dSalesInvPayment.getSalesCreditCardNm());
		this.setPointsPerRevenue(dSalesInvPayment.getPointsPerRevenue());
		this.setCreditPerPoint(dSalesInvPayment.getCreditPerPoint());
		this.setSalesCreditPoints(dSalesInvPayment.getSalesCreditPoints());
		this.setConditionCd(dSalesInvPayment.getConditionCd());
		this.setSalesCreditCd(dSalesInvPayment.getSalesCreditCd());

		this.setDeleteForSalesInvId(dSalesInvPayment.getDeleteForSalesInvId());
		this.setDeleteForSalesInvPaymentId(dSalesInvPayment.getDeleteForSalesInvPaymentId());

		this.setVoucherDefinitionCd(dSalesInvPayment.getVoucherDefinitionCd());
		this.setVoucherMode(dSalesInvPayment.getVoucherMode());
		this.setVoucherType(dSalesInvPayment.getVoucherType());
		this.setSalesVoucherCardUid(dSalesInvPayment.getSalesVoucherCardUid());
		this.setReportingCd(dSalesInvPayment.getReportingCd());
		this.setReportingNm(dSalesInvPayment.getReportingNm());
	}

	/**
	 * Builds a new record from the bean's Double and other mapped fields, the reverse of
	 * toJsDSalesInvPayment. The Desc text is ignored, so edits made only to the text are lost
	 * unless stringToDouble runs first.
	 */
	public DSalesInvPayment toDSalesInvPayment() {
		DSalesInvPayment dSalesInvPayment = new DSalesInvPayment();

		dSalesInvPayment.setTenantNo(this.getTenantNo());
		dSalesInvPayment.setPosCd(this.getPosCd());
		dSalesInvPayment.setSalesInvId(this.getSalesInvId());
		dSalesInvPayment.setSalesInvPaymentId(this.getSalesInvPaymentId());

		dSalesInvPayment.setPaymentTs(this.getPaymentTs());
		dSalesInvPayment.setPayment(this.getPayment());
		dSalesInvPayment.setPaymentChange(this.getPaymentChange());
		dSalesInvPayment.setPaymentTip(this.getPaymentTip());
		dSalesInvPayment.setCurrencyCd(this.getCurrencyCd());
		dSalesInvPayment.setPaymentType(this.getPaymentType());
		dSalesInvPayment.setPaymentDirection(this.getPaymentDirection());

		dSalesInvPayment.setPaymentRef(this.getPaymentRef());
		dSalesInvPayment.setPaymentHint(this.getPaymentHint());
		dSalesInvPayment.setSalesVoucherPosCd(this.getSalesVoucherPosCd());
		dSalesInvPayment.setSalesVoucherId(this.getSalesVoucherId());
		dSalesInvPayment.setVoucherOrigin(this.getVoucherOrigin());
		dSalesInvPayment.setInternalVoucherOrigin(this.getInternalVoucherOrigin());
		dSalesInvPayment.setCardUid(this.getCardUid());

		dSalesInvPayment.setSalesCreditValidFrom(this.getSalesCreditValidFrom());
		dSalesInvPayment.setSalesCreditValidTo(this.getSalesCreditValidTo());
		dSalesInvPayment.setSalesCreditCardNo(this.getSalesCreditCardNo());
		dSalesInvPayment.setSalesCreditCardNm(this.getSalesCreditCardNm());
		dSalesInvPayment.setPointsPerRevenue(this.getPointsPerRevenue());
		dSalesInvPayment.setCreditPerPoint(this.getCreditPerPoint());
		dSalesInvPayment.setSalesCreditPoints(this.getSalesCreditPoints());
		dSalesInvPayment.setConditionCd(this.getConditionCd());
		dSalesInvPayment.setSalesCreditCd(this.getSalesCreditCd());

		dSalesInvPayment.setDeleteForSalesInvId(this.getDeleteForSalesInvId());
		dSalesInvPayment.setDeleteForSalesInvPaymentId(this.getDeleteForSalesInvPaymentId());

		dSalesInvPayment.setVoucherDefinitionCd(this.getVoucherDefinitionCd());
		dSalesInvPayment.setVoucherMode(this.getVoucherMode());
		dSalesInvPayment.setVoucherType(this.getVoucherType());
		dSalesInvPayment.setSalesVoucherCardUid(this.getSalesVoucherCardUid());
		dSalesInvPayment.setReportingCd(this.getReportingCd());
		dSalesInvPayment.setReportingNm(this.getReportingNm());
		return dSalesInvPayment;
	}

	/**
	 * Fills the five Desc fields from their Double counterparts by calling
	 * DoubleUtils.defaultIfNull, with the text "0,00" given as the fallback. It runs in the same
	 * fixed order as stringToDouble.
	 */
	public void doubleToString() {

		// For example, if payment is null, "0,00" is passed as the fallback for paymentDesc. The
		// fallback uses a comma as the decimal separator, and stringToDouble's parsing has to
		// accept that form for the round trip to work.
		this.setPaymentDesc(DoubleUtils.defaultIfNull(this.getPayment(), "0,00"));
		this.setPaymentChangeDesc(DoubleUtils.defaultIfNull(this.getPaymentChange(), "0,00"));
		this.setPaymentTipDesc(DoubleUtils.defaultIfNull(this.getPaymentTip(), "0,00"));
		this.setPointsPerRevenueDesc(DoubleUtils.defaultIfNull(this.getPointsPerRevenue(), "0,00"));
		this.setCreditPerPointDesc(DoubleUtils.defaultIfNull(this.getCreditPerPoint(), "0,00"));

	}

	/**
	 * Writes the five Double fields back from their Desc text by calling DoubleUtils.defaultIfNull
	 * with 0D as the fallback. The declared ParseException propagates from those calls.
	 */
	public void stringToDouble() throws ParseException {

		// The fields are set one by one. If the third call throws, payment and paymentChange have
		// already been overwritten while paymentTip, pointsPerRevenue and creditPerPoint keep
		// their old values, so a failure leaves the bean half-converted.
		this.setPayment(DoubleUtils.defaultIfNull(this.getPaymentDesc(), 0D));
		this.setPaymentChange(DoubleUtils.defaultIfNull(this.getPaymentChangeDesc(), 0D));
		this.setPaymentTip(DoubleUtils.defaultIfNull(this.getPaymentTipDesc(), 0D));
		this.setPointsPerRevenue(DoubleUtils.defaultIfNull(this.getPointsPerRevenueDesc(), 0D));
		this.setCreditPerPoint(DoubleUtils.defaultIfNull(this.getCreditPerPointDesc(), 0D));
	}

}

/*
 * Holds one point-of-sale payment as a serializable bean that can be copied to and from a
 * PosPayment. toJsPosPayment and setPosPaymentValues fill it from a PosPayment, and toPosPayment
 * builds a new PosPayment from it; all three copy the same data fields in the same order. Five
 * Double amounts also have a String "Desc" twin that none of the copy methods touch:
 * doubleToString fills the twins from the numbers, and stringToDouble writes them back into the
 * numbers. Edits made to a Desc field reach a PosPayment only if stringToDouble runs before
 * toPosPayment.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosPayment;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * Mutable bean with no validation; every setter stores its argument as given, so nulls and
 * out-of-range codes pass straight through.
 */
public class GJSPosPayment implements Serializable {
	/**
	 * Fixed serial id, so serialized forms stay compatible after fields are added or removed
	 * unless this value is changed.
	 */
	private static final long serialVersionUID = 1L;
	public static final String HINT_GENERATED = "generated"; // on payment hint for POS internal payments (positive)
	public static final String HINT_POINT_GENERATED = "point_gene"; // on payment hint for POS internal payments (positive)
	
	/**
	 * Codes for paymentType; the field is a plain Integer and nothing here checks that it holds
	 * one of these values.
	 */
	public static final int CASH			= 1;
	public static final int VOUCHER			= 2;
	public static final int CHANGE			= 3;
	public static final int EC				= 4;
	public static final int CREDITCARD		= 5;
	public static final int CASHDISCOUNT	= 6;
	public static final int CREDITNOTE		= 7;
	public static final int TRANSFER		= 8;
	public static final int EXPENSES		= 9;
	public static final int SALESCREDITPOINTS = 10;
	public static final int GENERATEDVOUCHER= 11; // immediately issued vouchers, associated with "SALESCREDITPOINTS"
	public static final int SALESCREDITVOUCHER = 12;
	public static final int VOUCHERCARD = 13;
	public static final int ONLINEPAYMENT = 14;
	
	/**
	 * Codes for paymentDirection; they reuse the numbers 1 and 2 that also mean CASH and VOUCHER,
	 * so a value only has meaning together with the field it sits in.
	 */
	public static final int IN  = 1;
	public static final int OUT = 2;
	
	/**
	 * This field and the next four are the parts that getKey joins into the payment's identity
	 * string.
	 */
	private Integer tenantNo;
	private String posCd;
	private Integer drawerNo;
	private Integer posSessionId;
	private Integer posPaymentId;
	private Date	paymentTs;
	private Date	paymentBookingTs;
	private Integer	salesInvId;
	private Integer	purchaseInvId;
	private String	salesVoucherPosCd;
	private Integer	salesVoucherId;
	private String	externalVoucherPosCd;
	private Integer	externalVoucherUsesId;
	private String	cardUid;
	private Integer salesCreditPoints;
	private Date	salesCreditValidFrom;
	private Date	salesCreditValidTo;
	private String	salesCreditCardNo	;
	private String	salesCreditCardNm;
	private Double pointsPerRevenue;
	private Double creditPerPoint;
	private String conditionCd;
	private String salesCreditCd;
	private String paymentHint;
	/**
	 * Amount of the payment; it may be null, and doubleToString passes it through
	 * DoubleUtils.defaultIfNull with the fallback text "0,00".
	 */
	private Double payment;
	private Double paymentChange;
	private Integer posCashSnapshotId;
	private String currencyCd;
	/**
	 * Expected to hold one of the type codes above, such as CASH (1) or ONLINEPAYMENT (14).
	 */
	private Integer paymentType;
	/**
	 * Expected to hold IN (1) or OUT (2).
	 */
	private Integer paymentDirection;
	private String  paymentRef;
	private String cancelReason;
	private String employeeNm;
	/**
	 * This field and the next two refer to another payment by session, drawer and payment id,
	 * three of the parts that getKey uses.
	 */
	private Integer cancelForPosSessionId;
	private Integer cancelForDrawerNo;
	private Integer cancelForPosPaymentId;
	private String  voucherDefinitionCd;
	private Integer voucherMode;
	private Integer voucherType;
	private Integer posSalesTipId;
	private Double paymentTip;
	private String	salesVoucherCardUid;
	private String reportingCd;
	private String reportingNm;
	private String contraAcctCd;
	
	/**
	 * Text twins of the five Double amounts; they are not copied to or from PosPayment and change
	 * only through their setters, doubleToString or stringToDouble.
	 */
	private String pointsPerRevenueDesc;
	private String creditPerPointDesc;
	private String paymentDesc;
	private String paymentChangeDesc;
	private String paymentTipDesc;
	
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
	public Integer getDrawerNo() {
		return drawerNo;
	}
	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}
	public Integer getPosSessionId() {
		return posSessionId;
	}
	public void setPosSessionId(Integer posSessionId) {
		this.posSessionId = posSessionId;
	}
	public Integer getPosPaymentId() {
		return posPaymentId;
	}
	public void setPosPaymentId(Integer posPaymentId) {
		this.posPaymentId = posPaymentId;
	}
	public Date getPaymentTs() {
		return paymentTs;
	}
	public void setPaymentTs(Date paymentTs) {
		this.paymentTs = paymentTs;
	}
	public Date getPaymentBookingTs() {
		return paymentBookingTs;
	}
	public void setPaymentBookingTs(Date paymentBookingTs) {
		this.paymentBookingTs = paymentBookingTs;
	}
	public Integer getSalesInvId() {
		return salesInvId;
	}
	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}
	public Integer getPurchaseInvId() {
		return purchaseInvId;
	}
	public void setPurchaseInvId(Integer purchaseInvId) {
		this.purchaseInvId = purchaseInvId;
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
	public String getExternalVoucherPosCd() {
		return externalVoucherPosCd;
	}
	public void setExternalVoucherPosCd(String externalVoucherPosCd) {
		this.externalVoucherPosCd = externalVoucherPosCd;
	}
	public Integer getExternalVoucherUsesId() {
		return externalVoucherUsesId;
	}
	public void setExternalVoucherUsesId(Integer externalVoucherUsesId) {
		this.externalVoucherUsesId = externalVoucherUsesId;
	}
	public String getCardUid() {
		return cardUid;
	}
	public void setCardUid(String cardUid) {
		this.cardUid = cardUid;
	}
	public Integer getSalesCreditPoints() {
		return salesCreditPoints;
	}
	public void setSalesCreditPoints(Integer salesCreditPoints) {
		this.salesCreditPoints = salesCreditPoints;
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
	/**
	 * The parameter is named after the numeric field, but it is the text form and is stored only
	 * in pointsPerRevenueDesc.
	 */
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
	/**
	 * Stores the text form only; creditPerPoint is unchanged until stringToDouble runs.
	 */
	public void setCreditPerPointDesc(String creditPerPoint) {
		this.creditPerPointDesc = creditPerPoint;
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
	public String getPaymentHint() {
		return paymentHint;
	}
	public void setPaymentHint(String paymentHint) {
		this.paymentHint = paymentHint;
	}
	public Double getPayment() {
		return payment;
	}
	public void setPayment(Double payment) {
		this.payment = payment;
	}
	public String getPaymentDesc() {
		return paymentDesc;
	}
	/**
	 * Stores the text form only; payment keeps its old value until stringToDouble runs, so
	 * toPosPayment called before that sends the old amount.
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
	/**
	 * Text twin of paymentChange; like the other Desc setters it leaves the numeric field alone.
	 */
	public void setPaymentChangeDesc(String paymentChange) {
		this.paymentChangeDesc = paymentChange;
	}
	public Integer getPosCashSnapshotId() {
		return posCashSnapshotId;
	}
	public void setPosCashSnapshotId(Integer posCashSnapshotId) {
		this.posCashSnapshotId = posCashSnapshotId;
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
	public String getCancelReason() {
		return cancelReason;
	}
	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}
	public String getEmployeeNm() {
		return employeeNm;
	}
	public void setEmployeeNm(String employeeNm) {
		this.employeeNm = employeeNm;
	}
	public Integer getCancelForPosSessionId() {
		return cancelForPosSessionId;
	}
	public void setCancelForPosSessionId(Integer cancelForPosSessionId) {
		this.cancelForPosSessionId = cancelForPosSessionId;
	}
	public Integer getCancelForDrawerNo() {
		return cancelForDrawerNo;
	}
	public void setCancelForDrawerNo(Integer cancelForDrawerNo) {
		this.cancelForDrawerNo = cancelForDrawerNo;
	}
	public Integer getCancelForPosPaymentId() {
		return cancelForPosPaymentId;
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
	public Double getPaymentTip() {
		return paymentTip;
	}
	public void setPaymentTip(Double paymentTip) {
		this.paymentTip = paymentTip;
	}
	public String getPaymentTipDesc() {
		return paymentTipDesc;
	}
	/**
	 * Text twin of paymentTip; stringToDouble writes it back as the last of the five conversions.
	 */
	public void setPaymentTipDesc(String paymentTip) {
		this.paymentTipDesc = paymentTip;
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
	 * Joins tenantNo, posCd, drawerNo, posSessionId and posPaymentId with ";" and no trailing
	 * separator. For example, tenant 1, POS "P1", drawer 2, session 5 and payment 17 give
	 * "1;P1;2;5;17". String concatenation turns a null part into the text "null", so a fresh bean
	 * gives "null;null;null;null;null". Other fields do not affect the key, so two payments that
	 * differ only in amount or type share one key.
	 */
	public String getKey() {
		String s = "";
		s += this.getTenantNo();
		s += ";"+this.getPosCd();
		s += ";"+this.getDrawerNo();
		s += ";"+this.getPosSessionId();
		s += ";"+this.getPosPaymentId();
		return s;
	}
	/**
	 * Builds a new bean and copies every data field from posPayment in declaration order; a null
	 * argument fails with a NullPointerException on the first getter call. The five Desc fields
	 * stay null, so call doubleToString on the result before anything reads the text forms.
	 */
	public static GJSPosPayment toJsPosPayment(PosPayment posPayment) {
		GJSPosPayment jsPosPayment = new GJSPosPayment();
		jsPosPayment.setTenantNo(posPayment.getTenantNo());
		jsPosPayment.setPosCd(posPayment.getPosCd());
		jsPosPayment.setDrawerNo(posPayment.getDrawerNo());
		jsPosPayment.setPosSessionId(posPayment.getPosSessionId());
		jsPosPayment.setPosPaymentId(posPayment.getPosPaymentId());
		jsPosPayment.setPaymentTs(posPayment.getPaymentTs());
		jsPosPayment.setPaymentBookingTs(posPayment.getPaymentBookingTs());
		jsPosPayment.setSalesInvId(posPayment.getSalesInvId());
		jsPosPayment.setPurchaseInvId(posPayment.getPurchaseInvId());
		jsPosPayment.setSalesVoucherPosCd(posPayment.getSalesVoucherPosCd());
		jsPosPayment.setSalesVoucherId(posPayment.getSalesVoucherId());
		jsPosPayment.setExternalVoucherPosCd(posPayment.getExternalVoucherPosCd());
		jsPosPayment.setExternalVoucherUsesId(posPayment.getExternalVoucherUsesId());
		jsPosPayment.setCardUid(posPayment.getCardUid());
		jsPosPayment.setSalesCreditPoints(posPayment.getSalesCreditPoints());
		jsPosPayment.setSalesCreditValidFrom(posPayment.getSalesCreditValidFrom());
		jsPosPayment.setSalesCreditValidTo(posPayment.getSalesCreditValidTo());
		jsPosPayment.setSalesCreditCardNo(posPayment.getSalesCreditCardNo());
		jsPosPayment.setSalesCreditCardNm(posPayment.getSalesCreditCardNm());
		jsPosPayment.setPointsPerRevenue(posPayment.getPointsPerRevenue());
		jsPosPayment.setCreditPerPoint(posPayment.getCreditPerPoint());
		jsPosPayment.setConditionCd(posPayment.getConditionCd());
		jsPosPayment.setSalesCreditCd(posPayment.getSalesCreditCd());
		jsPosPayment.setPaymentHint(posPayment.getPaymentHint());
		jsPosPayment.setPayment(posPayment.getPayment());
		jsPosPayment.setPaymentChange(posPayment.getPaymentChange());
		jsPosPayment.setPosCashSnapshotId(posPayment.getPosCashSnapshotId());
		jsPosPayment.setCurrencyCd(posPayment.getCurrencyCd());
		jsPosPayment.setPaymentType(posPayment.getPaymentType());
		jsPosPayment.setPaymentDirection(posPayment.getPaymentDirection());
		jsPosPayment.setPaymentRef(posPayment.getPaymentRef());
		jsPosPayment.setCancelReason(posPayment.getCancelReason());
		jsPosPayment.setEmployeeNm(posPayment.getEmployeeNm());
		jsPosPayment.setCancelForPosSessionId(posPayment.getCancelForPosSessionId());
		jsPosPayment.setCancelForDrawerNo(posPayment.getCancelForDrawerNo());
		jsPosPayment.setCancelForPosPaymentId(posPayment.getCancelForPosPaymentId());
		jsPosPayment.setVoucherDefinitionCd(posPayment.getVoucherDefinitionCd());
		jsPosPayment.setVoucherMode(posPayment.getVoucherMode());
		jsPosPayment.setVoucherType(posPayment.getVoucherType());
		jsPosPayment.setPosSalesTipId(posPayment.getPosSalesTipId());
		jsPosPayment.setPaymentTip(posPayment.getPaymentTip());
		jsPosPayment.setSalesVoucherCardUid(posPayment.getSalesVoucherCardUid());
		jsPosPayment.setReportingCd(posPayment.getReportingCd());
		jsPosPayment.setReportingNm(posPayment.getReportingNm());
		jsPosPayment.setContraAcctCd(posPayment.getContraAcctCd());
		return jsPosPayment;
	}
	/**
	 * Overwrites this bean's data fields, key fields included, with those of posPayment, using the
	 * same field list as toJsPosPayment. The Desc fields are left as they were, so they may no
	 * longer match the new amounts until doubleToString runs again.
	 */
	public void setPosPaymentValues(PosPayment posPayment) {
		this.setTenantNo(posPayment.getTenantNo());
		this.setPosCd(posPayment.getPosCd());
		this.setDrawerNo(posPayment.getDrawerNo());
		this.setPosSessionId(posPayment.getPosSessionId());
		this.setPosPaymentId(posPayment.getPosPaymentId());
		this.setPaymentTs(posPayment.getPaymentTs());
		this.setPaymentBookingTs(posPayment.getPaymentBookingTs());
		this.setSalesInvId(posPayment.getSalesInvId());
		this.setPurchaseInvId(posPayment.getPurchaseInvId());
		this.setSalesVoucherPosCd(posPayment.getSalesVoucherPosCd());
		this.setSalesVoucherId(posPayment.getSalesVoucherId());
		this.setExternalVoucherPosCd(posPayment.getExternalVoucherPosCd());
		this.setExternalVoucherUsesId(posPayment.getExternalVoucherUsesId());
		this.setCardUid(posPayment.getCardUid());
		this.setSalesCreditPoints(posPayment.getSalesCreditPoints());
		this.setSalesCreditValidFrom(posPayment.getSalesCreditValidFrom());
		this.setSalesCreditValidTo(posPayment.getSalesCreditValidTo());
		this.setSalesCreditCardNo(posPayment.getSalesCreditCardNo());
		this.setSalesCreditCardNm(posPayment.getSalesCreditCardNm());
		this.setPointsPerRevenue(posPayment.getPointsPerRevenue());
		this.setCreditPerPoint(posPayment.getCreditPerPoint());
		this.setConditionCd(posPayment.getConditionCd());
		this.setSalesCreditCd(posPayment.getSalesCreditCd());
		this.setPaymentHint(posPayment.getPaymentHint());
		this.setPayment(posPayment.getPayment());
		this.setPaymentChange(posPayment.getPaymentChange());
		this.setPosCashSnapshotId(posPayment.getPosCashSnapshotId());
		this.setCurrencyCd(posPayment.getCurrencyCd());
		this.setPaymentType(posPayment.getPaymentType());
		this.setPaymentDirection(posPayment.getPaymentDirection());
		this.setPaymentRef(posPayment.getPaymentRef());
		this.setCancelReason(posPayment.getCancelReason());
		this.setEmployeeNm(posPayment.getEmployeeNm());
		this.setCancelForPosSessionId(posPayment.getCancelForPosSessionId());
		this.setCancelForDrawerNo(posPayment.getCancelForDrawerNo());
		this.setCancelForPosPaymentId(posPayment.getCancelForPosPaymentId());
		this.setVoucherDefinitionCd(posPayment.getVoucherDefinitionCd());
		this.setVoucherMode(posPayment.getVoucherMode());
		this.setVoucherType(posPayment.getVoucherType());
		this.setPosSalesTipId(posPayment.getPosSalesTipId());
		this.setPaymentTip(posPayment.getPaymentTip());
		this.setSalesVoucherCardUid(posPayment.getSalesVoucherCardUid());
		this.setReportingCd(posPayment.getReportingCd());
		this.setReportingNm(posPayment.getReportingNm());
		this.setContraAcctCd(posPayment.getContraAcctCd());
	}
	/**
	 * Builds a new PosPayment from the numeric and other data fields only; the Desc strings are
	 * not read. Run stringToDouble first when the amounts were edited in their text form, or the
	 * PosPayment gets the old numbers.
	 */
	public PosPayment toPosPayment() {
		PosPayment posPayment = new PosPayment();
		posPayment.setTenantNo(this.getTenantNo());
		posPayment.setPosCd(this.getPosCd());
		posPayment.setDrawerNo(this.getDrawerNo());
		posPayment.setPosSessionId(this.getPosSessionId());
		posPayment.setPosPaymentId(this.getPosPaymentId());
		posPayment.setPaymentTs(this.getPaymentTs());
		posPayment.setPaymentBookingTs(this.getPaymentBookingTs());
		posPayment.setSalesInvId(this.getSalesInvId());
		posPayment.setPurchaseInvId(this.getPurchaseInvId());
		posPayment.setSalesVoucherPosCd(this.getSalesVoucherPosCd());
		posPayment.setSalesVoucherId(this.getSalesVoucherId());
		posPayment.setExternalVoucherPosCd(this.getExternalVoucherPosCd());
		posPayment.setExternalVoucherUsesId(this.getExternalVoucherUsesId());
		posPayment.setCardUid(this.getCardUid());
		posPayment.setSalesCreditPoints(this.getSalesCreditPoints());
		posPayment.setSalesCreditValidFrom(this.getSalesCreditValidFrom());
		posPayment.setSalesCreditValidTo(this.getSalesCreditValidTo());
		posPayment.setSalesCreditCardNo(this.getSalesCreditCardNo());
		posPayment.setSalesCreditCardNm(this.getSalesCreditCardNm());
		posPayment.setPointsPerRevenue(this.getPointsPerRevenue());
		posPayment.setCreditPerPoint(this.getCreditPerPoint());
		posPayment.setConditionCd(this.getConditionCd());
		posPayment.setSalesCreditCd(this.getSalesCreditCd());
		posPayment.setPaymentHint(this.getPaymentHint());
		posPayment.setPayment(this.getPayment());
		posPayment.setPaymentChange(this.getPaymentChange());
		posPayment.setPosCashSnapshotId(this.getPosCashSnapshotId());
		posPayment.setCurrencyCd(this.getCurrencyCd());
		posPayment.setPaymentType(this.getPaymentType());
		posPayment.setPaymentDirection(this.getPaymentDirection());
		posPayment.setPaymentRef(this.getPaymentRef());
		posPayment.setCancelReason(this.getCancelReason());
		posPayment.setEmployeeNm(this.getEmployeeNm());
		posPayment.setCancelForPosSessionId(this.getCancelForPosSessionId());
		posPayment.setCancelForDrawerNo(this.getCancelForDrawerNo());
		posPayment.setCancelForPosPaymentId(this.getCancelForPosPaymentId());
		posPayment.setVoucherDefinitionCd(this.getVoucherDefinitionCd());
		posPayment.setVoucherMode(this.getVoucherMode());
		posPayment.setVoucherType(this.getVoucherType());
		posPayment.setPosSalesTipId(this.getPosSalesTipId());
		posPayment.setPaymentTip(this.getPaymentTip());
		posPayment.setSalesVoucherCardUid(this.getSalesVoucherCardUid());
		posPayment.setReportingCd(this.getReportingCd());
		posPayment.setReportingNm(this.getReportingNm());
		posPayment.setContraAcctCd(this.getContraAcctCd());
		return posPayment;
	}
	/**
	 * Refreshes the five text twins from their Double fields in a fixed order, passing each number
	 * to DoubleUtils.defaultIfNull with the comma-decimal fallback "0,00". Run it after the
	 * numbers change, for example after setPosPaymentValues, so that the text forms do not go
	 * stale.
	 */
	public void doubleToString() {
		this.setPointsPerRevenueDesc(DoubleUtils.defaultIfNull(this.getPointsPerRevenue(), "0,00"));
		this.setCreditPerPointDesc(DoubleUtils.defaultIfNull(this.getCreditPerPoint(), "0,00"));
		this.setPaymentDesc(DoubleUtils.defaultIfNull(this.getPayment(), "0,00"));
		this.setPaymentChangeDesc(DoubleUtils.defaultIfNull(this.getPaymentChange(), "0,00"));
		this.setPaymentTipDesc(DoubleUtils.defaultIfNull(this.getPaymentTip(), "0,00"));
	}
	/**
	 * Writes the five Desc strings back into their Double fields, passing each to
	 * DoubleUtils.defaultIfNull with the fallback 0.0. The method declares ParseException, and the
	 * steps run one after another, so if a later conversion throws, the fields already converted
	 * keep their new values and the remaining ones keep their old values. It is the step that must
	 * come before toPosPayment when amounts were edited as text.
	 */
	public void stringToDouble() throws ParseException {
		this.setPointsPerRevenue(DoubleUtils.defaultIfNull(this.getPointsPerRevenueDesc(), Double.valueOf(0.0)));
		this.setCreditPerPoint(DoubleUtils.defaultIfNull(this.getCreditPerPointDesc(), Double.valueOf(0.0)));
		this.setPayment(DoubleUtils.defaultIfNull(this.getPaymentDesc(), Double.valueOf(0.0)));
		this.setPaymentChange(DoubleUtils.defaultIfNull(this.getPaymentChangeDesc(), Double.valueOf(0.0)));
		// The tip is converted last, so it is the field most likely to be left unconverted if an
		// earlier step throws.
		this.setPaymentTip(DoubleUtils.defaultIfNull(this.getPaymentTipDesc(), Double.valueOf(0.0)));
	}
}

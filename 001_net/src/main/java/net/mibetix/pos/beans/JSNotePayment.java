/*
 * Carries one payment as a serializable bean that the frontend and the backend payment types can
 * pass between them. Three static factories fill it from a DSalesInvPayment, a SalesInvPayment or
 * a PosPayment and tag the source in notePaymentType as 0, 1 or 2. Three getAs methods copy it
 * back into each of those types. doubleValuesToString and stringValuesToDouble keep the Double
 * amounts and their parallel Desc text fields in step, and setEcashTransactionValues adds terminal
 * data separately from the factories.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInvPayment;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.pos.transactions.salestips.beans.JsSalesTip;
import net.ixvavel.tools.DoubleUtils;

public class JSNotePayment implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Gets salesInvPaymentId from the two invoice factories and posPaymentId from the PosPayment
	 * factory, and is written back to the same id field by each getAs method.
	 */
	private Integer notePaymentId;// SalesInvPaymentId
	/**
	 * Source tag set only by the factories: 0 for DSalesInvPayment, 1 for SalesInvPayment, 2 for
	 * PosPayment; none of the getAs methods copy it back.
	 */
	private Integer notePaymentType;
	private Date paymentTs;
	private Integer noteId;
	private Integer tenantNo;
	private String posCd;
	private Integer drawerNo;
	private Integer purchaseNoteId;// in case of booking invoice, contains the PurchaseNoteId, otherwise ist null
	/**
	 * The three amounts below, like openPayment, each have a String Desc twin that
	 * doubleValuesToString and stringValuesToDouble convert to and from.
	 */
	private Double payment;
	private Double paymentChange;
	private Double paymentTip;
	private Integer posSessionId;
	private String paymentDesc;
	private String paymentChangeDesc;
	private String paymentTipDesc;
	/**
	 * Travels only between this bean and PosPayment.posSalesTipId; the invoice conversions ignore
	 * it.
	 */
	private Integer salesTipId;
	private String currencyCd;
	private String currencySymbol; // needed for frontend purposes only
	private String currencyNm; // needed for frontend purposes only
	private Integer paymentType;
	private Integer paymentDirection;
	private String paymentRef;
	private String employeeNm;
	private String salesVoucherPosCd;
	private Integer salesVoucherId;
	private String voucherOrigin;
	private String internalVoucherOrigin;
	/**
	 * Default true; every factory overwrites it, and the PosPayment factory always sets it to
	 * false.
	 */
	private Boolean removeable = new Boolean(true);
	/**
	 * Default false; only posPaymentToJSNotePayment changes it.
	 */
	private Boolean cancelable = new Boolean(false);
	private Boolean isCanceled = new Boolean(false);
	/**
	 * Becomes true only in posPaymentToJSNotePayment, when the source PosPayment points at a
	 * payment it cancels.
	 */
	private Boolean isStorno = new Boolean(false);
	private Integer salesCreditPoints;
	private String conditionCd;
	private Integer currentPoints;
	private Double openPayment;
	private String openPaymentDesc;
	private Date paymentBookingTs;
	/**
	 * Stays null unless the PosPayment factory computes it through canPaymentTypeBeChanged.
	 */
	private Boolean enablePaymentTypeChange;
	private String fastInputExternalCd;
	private String reportingCd;
	private String reportingNm;
	private String contraAcctCd;
	private String ecashTerminalCd;
	private String paymentHint; // we need it only as a transfer value to the converted payment beans
	/**
	 * These three ecash fields and ecashTerminalCd are filled only by setEcashTransactionValues,
	 * not by any factory, and no getAs method copies them out.
	 */
	private Integer ecashTransactionId;
	private Integer ecashTransactionState;
	private Integer ecashTransactionType;
	/**
	 * No conversion in this class reads or writes it; it is set only through its own setter.
	 */
	private JsSalesTip jsSalesTip;

	public Integer getNotePaymentId() {
		return notePaymentId;
	}

	public void setNotePaymentId(Integer posPaymentId) {
		this.notePaymentId = posPaymentId;
	}

	public Date getPaymentTs() {
		return paymentTs;
	}

	public void setPaymentTs(Date paymentTs) {
		this.paymentTs = paymentTs;
	}

	public Integer getNoteId() {
		return noteId;
	}

	public void setNoteId(Integer salesInvId) {
		this.noteId = salesInvId;
	}

	public Double getPayment() {
		return payment;
	}

	public void setPayment(Double payment) {
		this.payment = payment;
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

	public String getPaymentRef() {
		return paymentRef;
	}

	public void setPaymentRef(String paymentRef) {
		this.paymentRef = paymentRef;
	}

	/**
	 * Tags the result with notePaymentType 0. The source's payment id and invoice id go into
	 * notePaymentId and noteId. paymentDesc comes from Double.toString, so 12.5 gives "12.5", and
	 * a null payment gives "0.00" with a dot.
	 */
	static public JSNotePayment dSalesInvPaymentToJSNotePayment(DSalesInvPayment sipay) {

		JSNotePayment payment = new JSNotePayment();
		payment.setTenantNo(sipay.getTenantNo());
		payment.setPosCd(sipay.getPosCd());
		payment.setNotePaymentType(new Integer(0));
		payment.setCurrencyCd(sipay.getCurrencyCd());
		payment.setPayment(sipay.getPayment());
		payment.setPaymentTip(sipay.getPaymentTip());
		payment.setPaymentRef(sipay.getPaymentRef());
		payment.setPaymentTs(sipay.getPaymentTs());
		payment.setPaymentType(sipay.getPaymentType());
		payment.setNotePaymentId(sipay.getSalesInvPaymentId());
		payment.setNoteId(sipay.getSalesInvId());
		payment.setPaymentDirection(sipay.getPaymentDirection());

		if (payment.getPayment() != null)
			payment.setPaymentDesc(payment.getPayment().toString());
		else
			payment.setPaymentDesc("0.00");

		// The source must carry a payment type, because intValue is called on it here. A generated
		// voucher payment cannot be removed; every other type can.
		if (payment.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER)
			payment.setRemoveable(new Boolean(false));
		else
			payment.setRemoveable(new Boolean(true));

		// Session, drawer, employee, purchase note and sales tip fields are not copied from this
		// source and stay null.
		payment.setSalesVoucherId(sipay.getSalesVoucherId());
		payment.setSalesVoucherPosCd(sipay.getSalesVoucherPosCd());
		payment.setVoucherOrigin(sipay.getVoucherOrigin());
		payment.setInternalVoucherOrigin(sipay.getInternalVoucherOrigin());
		payment.setSalesCreditPoints(sipay.getSalesCreditPoints());
		payment.setPaymentChange(sipay.getPaymentChange());
		payment.setReportingCd(sipay.getReportingCd());
		payment.setReportingNm(sipay.getReportingNm());

		return payment;
	}

	/**
	 * Works the same as the DSalesInvPayment factory, but tags the result with notePaymentType 1.
	 * The null-payment rule and the generated-voucher removeable rule are the same, and so is the
	 * set of fields left null.
	 */
	static public JSNotePayment salesInvPaymentToJSNotePayment(SalesInvPayment sipay) {

		JSNotePayment payment = new JSNotePayment();
		payment.setTenantNo(sipay.getTenantNo());
		payment.setPosCd(sipay.getPosCd());
		payment.setNotePaymentType(new Integer(1));
		payment.setCurrencyCd(sipay.getCurrencyCd());
		payment.setPayment(sipay.getPayment());
		payment.setPaymentTip(sipay.getPaymentTip());
		payment.setPaymentRef(sipay.getPaymentRef());
		payment.setPaymentTs(sipay.getPaymentTs());
		payment.setPaymentType(sipay.getPaymentType());
		payment.setNotePaymentId(sipay.getSalesInvPaymentId());
		payment.setNoteId(sipay.getSalesInvId());
		payment.setPaymentDirection(sipay.getPaymentDirection());

		if (payment.getPayment() != null)
			payment.setPaymentDesc(payment.getPayment().toString());
		else
			payment.setPaymentDesc("0.00");

		if (payment.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER)
			payment.setRemoveable(new Boolean(false));
		else
			payment.setRemoveable(new Boolean(true));

		payment.setPaymentChange(sipay.getPaymentChange());
		payment.setSalesVoucherId(sipay.getSalesVoucherId());
		payment.setSalesVoucherPosCd(sipay.getSalesVoucherPosCd());
		payment.setVoucherOrigin(sipay.getVoucherOrigin());
		payment.setInternalVoucherOrigin(sipay.getInternalVoucherOrigin());
		payment.setSalesCreditPoints(sipay.getSalesCreditPoints());
		payment.setReportingCd(sipay.getReportingCd());
		payment.setReportingNm(sipay.getReportingNm());

		return payment;
	}

	/**
	 * Tags the result with 2 and copies more than the invoice factories: sales tip, purchase
	 * invoice, session, employee, drawer, contra account and booking time. It also derives
	 * removeable, cancelable, isStorno and enablePaymentTypeChange. Voucher origins are not taken
	 * from PosPayment.
	 */
	static public JSNotePayment posPaymentToJSNotePayment(PosPayment posPay) {

		JSNotePayment payment = new JSNotePayment();
		payment.setTenantNo(posPay.getTenantNo());
		payment.setPosCd(posPay.getPosCd());

		payment.setNotePaymentType(new Integer(2));
		payment.setCurrencyCd(posPay.getCurrencyCd());
		payment.setPayment(posPay.getPayment());
		// for salestip payment comming from frontend
		payment.setSalesTipId(posPay.getPosSalesTipId());
		payment.setPaymentTip(posPay.getPaymentTip());

		payment.setPaymentRef(posPay.getPaymentRef());
		payment.setPaymentTs(posPay.getPaymentTs());
		payment.setPaymentType(posPay.getPaymentType());
		payment.setNotePaymentId(posPay.getPosPaymentId());
		payment.setNoteId(posPay.getSalesInvId());
		payment.setPurchaseNoteId(posPay.getPurchaseInvId());
		payment.setPaymentDirection(posPay.getPaymentDirection());
		payment.setPosSessionId(posPay.getPosSessionId());
		payment.setEmployeeNm(posPay.getEmployeeNm());
		if (payment.getPayment() != null)
			payment.setPaymentDesc(payment.getPayment().toString());
		else
			payment.setPaymentDesc("0.00");

		payment.setSalesVoucherId(posPay.getSalesVoucherId());
		payment.setSalesVoucherPosCd(posPay.getSalesVoucherPosCd());
		payment.setSalesCreditPoints(posPay.getSalesCreditPoints());

		// Payments built from a PosPayment are never removable, whatever their type.
		payment.setRemoveable(new Boolean(false));

		// Needs both paymentType and paymentDirection to be non-null. For example, a VOUCHERCARD
		// payment in direction OUT is not cancelable, while a VOUCHERCARD payment in any other
		// direction, or any other type, is.
		if (payment.getPaymentType().intValue() == PosPayment.VOUCHERCARD && payment.getPaymentDirection().intValue() == PosPayment.OUT)
			payment.setCancelable(new Boolean(false));
		else
			payment.setCancelable(new Boolean(true));

		payment.setDrawerNo(posPay.getDrawerNo());

		payment.setPaymentChange(posPay.getPaymentChange());
		payment.setReportingCd(posPay.getReportingCd());
		payment.setReportingNm(posPay.getReportingNm());

		// With no cancelled-payment reference, isStorno keeps its default false.
		if (posPay.getCancelForPosPaymentId() != null)
			payment.setIsStorno(new Boolean(true));

		// buchungsdatum und SH mapping auf die JS properties
		payment.setContraAcctCd(posPay.getContraAcctCd());
		payment.setPaymentBookingTs(posPay.getPaymentBookingTs());
		// Must run after setPaymentType and setNoteId above, because it reads both from this bean
		// and not from posPay.
		payment.setEnablePaymentTypeChange(canPaymentTypeBeChanged(payment.getPaymentType(), payment.getNoteId()));

		return payment;
	}

	// zahlart kann nur bei zahlungen mit rechnung und zahlart 1, 4, 5 oder 8 umgestellt werden
	private static Boolean canPaymentTypeBeChanged(Integer paymentType, Integer noteId) {

		// With no payment type, the change is never allowed.
		if (paymentType == null)
			return new Boolean(false);

		// Both conditions must hold. For example, a CASH payment with noteId 7 gives true, while
		// the same CASH payment with a null noteId, or a voucher payment with noteId 7, gives
		// false.
		if (noteId != null && (paymentType.intValue() == PosPayment.CASH || paymentType.intValue() == PosPayment.EC || paymentType.intValue() == PosPayment.CREDITCARD || paymentType.intValue() == PosPayment.TRANSFER))
			return new Boolean(true);

		return new Boolean(false);
	}

	/**
	 * A null transaction is ignored and leaves the four ecash fields as they were; otherwise each
	 * is overwritten, even with null.
	 */
	public void setEcashTransactionValues(EcashTransaction ecashTransaction) {
		if (ecashTransaction != null) {
			setEcashTerminalCd(ecashTransaction.getEcashTerminalCd());
			setEcashTransactionId(ecashTransaction.getEcashTransactionId());
			setEcashTransactionType(ecashTransaction.getTransactionType());
			setEcashTransactionState(ecashTransaction.getTransactionState());
		}
	}

	/**
	 * Maps notePaymentId to posPaymentId and noteId to salesInvId, and carries the sales tip id,
	 * session, drawer, employee, contra account and booking time. It does not copy purchaseNoteId,
	 * the voucher origins or any of the Boolean flags, so a round trip through
	 * posPaymentToJSNotePayment loses the purchase invoice id.
	 */
	public PosPayment getAsPosPayment() {
		PosPayment posPay = new PosPayment();
		posPay.setTenantNo(getTenantNo());
		posPay.setPosCd(getPosCd());
		posPay.setCurrencyCd(getCurrencyCd());
		posPay.setPayment(getPayment());
		// for salestip payment comming from frontend
		posPay.setPosSalesTipId(getSalesTipId());
		posPay.setPaymentTip(getPaymentTip());
		posPay.setPaymentRef(getPaymentRef());
		posPay.setPaymentTs(getPaymentTs());
		posPay.setPaymentType(getPaymentType());
		posPay.setPosPaymentId(getNotePaymentId());
		posPay.setSalesInvId(getNoteId());
		posPay.setPaymentDirection(getPaymentDirection());
		posPay.setEmployeeNm(getEmployeeNm());
		posPay.setPosSessionId(getPosSessionId());
		posPay.setDrawerNo(getDrawerNo());
		posPay.setSalesVoucherId(getSalesVoucherId());
		posPay.setSalesVoucherPosCd(getSalesVoucherPosCd());
		posPay.setSalesCreditPoints(getSalesCreditPoints());
		posPay.setPaymentChange(getPaymentChange());
		posPay.setReportingCd(getReportingCd());
		posPay.setReportingNm(getReportingNm());
		posPay.setContraAcctCd(getContraAcctCd());
		posPay.setPaymentBookingTs(getPaymentBookingTs());
		// paymentHint is set only from outside and is handed on by all three getAs methods.
		posPay.setPaymentHint(getPaymentHint());

		return posPay;
	}

	/**
	 * Carries the voucher origins and paymentHint but not the session, drawer, employee, sales tip
	 * or booking fields, matching what dSalesInvPaymentToJSNotePayment read in.
	 */
	public DSalesInvPayment getAsDSalesInvPayment() {
		DSalesInvPayment posPay = new DSalesInvPayment();
		posPay.setTenantNo(getTenantNo());
		posPay.setPosCd(getPosCd());
		posPay.setCurrencyCd(getCurrencyCd());
		posPay.setPayment(getPayment());
		posPay.setPaymentTip(getPaymentTip());
		posPay.setPaymentRef(getPaymentRef());
		posPay.setPaymentTs(getPaymentTs());
		posPay.setPaymentType(getPaymentType());
		posPay.setSalesInvPaymentId(getNotePaymentId());
		posPay.setSalesInvId(getNoteId());
		posPay.setPaymentDirection(getPaymentDirection());
		posPay.setPaymentChange(getPaymentChange());
		posPay.setSalesVoucherId(getSalesVoucherId());
		posPay.setSalesVoucherPosCd(getSalesVoucherPosCd());
		posPay.setSalesCreditPoints(getSalesCreditPoints());
		posPay.setReportingCd(getReportingCd());
		posPay.setReportingNm(getReportingNm());
		posPay.setVoucherOrigin(getVoucherOrigin());
		posPay.setInternalVoucherOrigin(getInternalVoucherOrigin());
		posPay.setPaymentHint(getPaymentHint());

		return posPay;
	}

	/**
	 * Copies the same set of fields as getAsDSalesInvPayment, only into a SalesInvPayment.
	 */
	public SalesInvPayment getAsSalesInvPayment() {
		SalesInvPayment posPay = new SalesInvPayment();
		posPay.setTenantNo(getTenantNo());
		posPay.setPosCd(getPosCd());
		posPay.setCurrencyCd(getCurrencyCd());
		posPay.setPayment(getPayment());
		posPay.setPaymentTip(getPaymentTip());
		posPay.setPaymentRef(getPaymentRef());
		posPay.setPaymentTs(getPaymentTs());
		posPay.setPaymentType(getPaymentType());
		posPay.setSalesInvPaymentId(getNotePaymentId());
		posPay.setSalesInvId(getNoteId());
		posPay.setPaymentDirection(getPaymentDirection());
		posPay.setSalesVoucherId(getSalesVoucherId());
		posPay.setSalesVoucherPosCd(getSalesVoucherPosCd());
		posPay.setSalesCreditPoints(getSalesCreditPoints());
		posPay.setPaymentChange(getPaymentChange());
		posPay.setReportingCd(getReportingCd());
		posPay.setReportingNm(getReportingNm());
		posPay.setVoucherOrigin(getVoucherOrigin());
		posPay.setInternalVoucherOrigin(getInternalVoucherOrigin());
		posPay.setPaymentHint(getPaymentHint());

		return posPay;
	}

	/**
	 * Overwrites all four Desc fields from their Double twins. Each null amount becomes the text
	 * "0,00" and each non-null amount is formatted by DoubleUtils. Any Desc text set earlier, for
	 * example by a factory, is replaced.
	 */
	public void doubleValuesToString() {

		setPaymentDesc(DoubleUtils.defaultIfNull(getPayment(), "0,00"));
		setPaymentChangeDesc(DoubleUtils.defaultIfNull(getPaymentChange(), "0,00"));
		setPaymentTipDesc(DoubleUtils.defaultIfNull(getPaymentTip(), "0,00"));
		setOpenPaymentDesc(DoubleUtils.defaultIfNull(getOpenPayment(), "0,00"));
	}

	/**
	 * Reverses doubleValuesToString. Each null Desc becomes 0.0 and non-null text is parsed by
	 * DoubleUtils. A ParseException from that parse is passed on; if it comes partway through, the
	 * amounts processed before it have already been overwritten.
	 */
	public void stringValuesToDouble() throws ParseException {

		setPayment(DoubleUtils.defaultIfNull(getPaymentDesc(), new Double(0)));
		setPaymentChange(DoubleUtils.defaultIfNull(getPaymentChangeDesc(), new Double(0)));
		setPaymentTip(DoubleUtils.defaultIfNull(getPaymentTipDesc(), new Double(0)));
		setOpenPayment(DoubleUtils.defaultIfNull(getOpenPaymentDesc(), new Double(0)));
	}

	public Boolean getRemoveable() {
		return removeable;
	}

	public void setRemoveable(Boolean removeable) {
		this.removeable = removeable;
	}

	public Integer getPaymentDirection() {
		return paymentDirection;
	}

	public void setPaymentDirection(Integer paymentDirection) {
		this.paymentDirection = paymentDirection;
	}

	public String getEmployeeNm() {
		return employeeNm;
	}

	public void setEmployeeNm(String employeeNm) {
		this.employeeNm = employeeNm;
	}

	public String getPaymentDesc() {
		return paymentDesc;
	}

	public void setPaymentDesc(String paymentDesc) {
		this.paymentDesc = paymentDesc;
	}

	public Integer getPosSessionId() {
		return posSessionId;
	}

	public void setPosSessionId(Integer posSessionId) {
		this.posSessionId = posSessionId;
	}

	public Integer getPurchaseNoteId() {
		return purchaseNoteId;
	}

	public void setPurchaseNoteId(Integer purchaseNoteId) {
		this.purchaseNoteId = purchaseNoteId;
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

	public Integer getDrawerNo() {
		return drawerNo;
	}

	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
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

	public void setPaymentChangeDesc(String paymentChangeDesc) {
		this.paymentChangeDesc = paymentChangeDesc;
	}

	public Integer getSalesCreditPoints() {
		return salesCreditPoints;
	}

	public void setSalesCreditPoints(Integer salesCreditPoints) {
		this.salesCreditPoints = salesCreditPoints;
	}

	public Integer getCurrentPoints() {
		return currentPoints;
	}

	public void setCurrentPoints(Integer currentPoints) {
		this.currentPoints = currentPoints;
	}

	public Integer getNotePaymentType() {
		return notePaymentType;
	}

	public void setNotePaymentType(Integer notePaymentType) {
		this.notePaymentType = notePaymentType;
	}

	public Boolean getCancelable() {
		return cancelable;
	}

	/**
	 * Written by posPaymentToJSNotePayment according to the voucher-card direction rule.
	 */
	public void setCancelable(Boolean isCancelable) {
		this.cancelable = isCancelable;
	}

	public Double getOpenPayment() {
		return openPayment;
	}

	public void setOpenPayment(Double openPayment) {
		this.openPayment = openPayment;
	}

	public String getOpenPaymentDesc() {
		return openPaymentDesc;
	}

	public void setOpenPaymentDesc(String openPaymentDesc) {
		this.openPaymentDesc = openPaymentDesc;
	}

	public Boolean getIsCanceled() {
		return isCanceled;
	}

	public void setIsCanceled(Boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	/**
	 * True marks a payment built from a PosPayment that cancels another payment.
	 */
	public Boolean getIsStorno() {
		return isStorno;
	}

	public void setIsStorno(Boolean isStorno) {
		this.isStorno = isStorno;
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

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getCurrencyNm() {
		return currencyNm;
	}

	public void setCurrencyNm(String currencyNm) {
		this.currencyNm = currencyNm;
	}

	public Date getPaymentBookingTs() {
		return paymentBookingTs;
	}

	public void setPaymentBookingTs(Date paymentBookingTs) {
		this.paymentBookingTs = paymentBookingTs;
	}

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

	/**
	 * Non-null only on beans built by posPaymentToJSNotePayment.
	 */
	public Boolean getEnablePaymentTypeChange() {
		return enablePaymentTypeChange;
	}

	public void setEnablePaymentTypeChange(Boolean enablePaymentTypeChange) {
		this.enablePaymentTypeChange = enablePaymentTypeChange;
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

	public String getEcashTerminalCd() {
		return ecashTerminalCd;
	}

	public void setEcashTerminalCd(String ecashTerminalCd) {
		this.ecashTerminalCd = ecashTerminalCd;
	}

	/**
	 * Filled together with the other ecash fields by setEcashTransactionValues.
	 */
	public Integer getEcashTransactionId() {
		return ecashTransactionId;
	}

	public void setEcashTransactionId(Integer ecashTransactionId) {
		this.ecashTransactionId = ecashTransactionId;
	}

	public Integer getEcashTransactionState() {
		return ecashTransactionState;
	}

	public void setEcashTransactionState(Integer ecashTransactionState) {
		this.ecashTransactionState = ecashTransactionState;
	}

	public Integer getEcashTransactionType() {
		return ecashTransactionType;
	}

	public void setEcashTransactionType(Integer ecashTransactionType) {
		this.ecashTransactionType = ecashTransactionType;
	}

	public String getFastInputExternalCd() {
		return fastInputExternalCd;
	}

	public void setFastInputExternalCd(String fastInputExternalCd) {
		this.fastInputExternalCd = fastInputExternalCd;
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

	public void setPaymentTipDesc(String paymentTipDesc) {
		this.paymentTipDesc = paymentTipDesc;
	}

	public Integer getSalesTipId() {
		return salesTipId;
	}

	public void setSalesTipId(Integer salesTipId) {
		this.salesTipId = salesTipId;
	}

	public JsSalesTip getJsSalesTip() {
		return jsSalesTip;
	}

	public void setJsSalesTip(JsSalesTip jsSalesTip) {
		this.jsSalesTip = jsSalesTip;
	}

	/**
	 * Read by every getAs method, so set it before converting if the target bean needs it.
	 */
	public String getPaymentHint() {
		return paymentHint;
	}

	public void setPaymentHint(String paymentHint) {
		this.paymentHint = paymentHint;
	}
}

/*
 * Holds one point-of-sale overview for one drawer over a period, and is serializable. Most money
 * figures are kept twice: as a number and as a matching ...Desc text field. The static factory
 * starts an instance from a PosSession with the code, the drawer number and the rounded protocol
 * amount. setCalcSessionData then fills the day figures from a PaymentStatisticReport, keyed on
 * fromTs, and derives cashDiff from them. allDoubleToString copies the numbers into the text
 * fields, and allStringToDouble copies text back into the numbers. Each conversion overwrites the
 * side it writes, so the order of the calls decides which side holds the current values.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.PosSession;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class JSPosOverview implements Serializable {

	/**
	 * A fixed serialization id lets instances written by one build be read by another, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Copied from PosSession.getPosCd() by the factory, with no check or change.
     */
    private String posCd;

    /**
     * This date is the only argument passed to each PaymentStatisticReport lookup in
     * setCalcSessionData, so it must be set before that method runs. The factory does not set it.
     */
    private Date fromTs;

    /**
     * Nothing in this class reads this field; it is read and written only through its getter and
     * setter.
     */
    private Date toTs;

    /**
     * Held as a plain reference through its accessors; no method here fills it or reads it.
     */
    private JSPosOverviewDetail posOverviewDetails;

    /**
     * Boxed Integer copied from PosSession by the factory, so it stays null on an instance built
     * with the no-argument constructor until set.
     */
    private Integer drawerNo;

    /**
     * This and the Double fields below are boxed and start as null. That is why allDoubleToString
     * passes a "0,00" fallback for them.
     */
    private Double cashStart;

    private Double cashEnd;

    private Double cashIn;

    private Double cashOut;

    private Double cashInDrawers;

    private Double cashOutDrawers;

    private Double cashSalesIn;

    private Double cashSalesReturnOut;

    private Double cashPurchaseOut;

    private Double cashPurchaseReturnIn;

    /**
     * setCalcSessionData does not fill this field. Within this class it gets a value through its
     * setter or through allStringToDouble.
     */
    private Double cashDebtOut;

    private Double cashDebtIn;

    private Double transferPurchaseOut;

    private Double ecSalesIn;

    private Double ccSalesIn;

    private Double onlineSalesIn;

    private Double onlineSalesOut;

    private Double transferSalesIn;

    private Double creditnoteSalesOut;

    private Double creditnoteSalesIn;

    private Double discountSalesOut;

    private Double voucherSalesIn;

    private Double voucherOut;

    /**
     * Set by the factory after DoubleUtils.round. setCalcSessionData never sets it, but reads it
     * as the first operand of the cashDiff calculation.
     */
    private Double cashProtocolAmount;

    /**
     * From here to openSales the fields are primitive doubles. They start at 0.0 and can never be
     * null, unlike the boxed figures above.
     */
    private double cashSales;

    private double cashPurchase;

    /**
     * Derived in setCalcSessionData from cashProtocolAmount and cashEnd, or overwritten from
     * cashDiffDesc by allStringToDouble.
     */
    private double cashDiff;

    /**
     * setCalcSessionData does not fill any of the revenue fields. They get values through their
     * setters or from their text fields in allStringToDouble.
     */
    private double revenue;

    private double revenueServices;

    private double revenueProducts;

    private double canceledRevenue;

    private double canceledRevenueServices;

    private double canceledRevenueProducts;

    /**
     * Like the revenue fields, this is filled only through its setter or allStringToDouble, never
     * from the report.
     */
    private double openSales;

    /**
     * Text mirror of cashStart, written by allDoubleToString and read back by allStringToDouble.
     * The ...Desc fields below pair with their numeric fields in the same way.
     */
    private String cashStartDesc;

    private String cashEndDesc;

    private String cashInDesc;

    private String cashOutDesc;

    private String cashInDrawersDesc;

    private String cashOutDrawersDesc;

    private String cashSalesInDesc;

    private String cashSalesReturnOutDesc;

    private String cashPurchaseOutDesc;

    private String cashPurchaseReturnInDesc;

    private String cashDebtOutDesc;

    private String cashDebtInDesc;

    private String transferPurchaseOutDesc;

    private String ecSalesInDesc;

    private String ccSalesInDesc;

    private String transferSalesInDesc;

    private String creditnoteSalesOutDesc;

    private String creditnoteSalesInDesc;

    private String discountSalesOutDesc;

    private String voucherSalesInDesc;

    private String voucherOutDesc;

    private String cashProtocolAmountDesc;

    /**
     * Text form of the derived cashDiff. It is only current if allDoubleToString ran after
     * setCalcSessionData.
     */
    private String cashDiffDesc;

    private String onlineSalesInDesc;

    private String onlineSalesOutDesc;

    private String cashSalesDesc;

    private String cashPurchaseDesc;

    private String revenueDesc;

    private String revenueServicesDesc;

    private String revenueProductsDesc;

    private String canceledRevenueDesc;

    private String canceledRevenueServicesDesc;

    private String canceledRevenueProductsDesc;

    private String openSalesDesc;

    /**
     * Boxed Boolean, so it may be null as well as true or false. This class only stores it.
     */
    private Boolean dayClosed;

    private Boolean completeDayClosed;

    /**
     * A boxed Boolean with a getIsToday accessor. Bean introspection therefore sees a property
     * named isToday.
     */
    private Boolean isToday;

    /**
     * Returns null for a null session; otherwise it returns a new instance with only three fields
     * filled. For example, a null argument skips the block and the initial null is returned. Every
     * other Double stays null, every primitive stays 0.0, and fromTs is still unset, so call
     * setFromTs before setCalcSessionData.
     */
    public static JSPosOverview posSessionToJSPosSession(PosSession posSession) {
		JSPosOverview jsPosSession = null;
		if (posSession != null) {
			jsPosSession = new JSPosOverview();
			jsPosSession.setPosCd(posSession.getPosCd());
			jsPosSession.setDrawerNo(posSession.getDrawerNo());

			// The protocol amount is rounded once here on copy. setCalcSessionData rounds it again
			// in the same way before using it.
			jsPosSession.setCashProtocolAmount(DoubleUtils.round(posSession.getCashProtocolAmount(), 100));
		}
		return jsPosSession;
	}

	/**
	 * Fills the cash, card, transfer, credit note, discount, voucher and online figures by asking
	 * the report for the day identified by fromTs. A null report fails with NullPointerException
	 * on the first line, before any field changes. cashProtocolAmount must already be set, because
	 * the final step reads it.
	 */
	public void setCalcSessionData(PaymentStatisticReport psr) {
		// Every lookup passes the same getFromTs() value. A null fromTs goes to each report method
		// unchanged, and what happens then is up to the report.
		this.setCashEnd(psr.getDayCashEnd(this.getFromTs()));
		this.setCashIn(psr.getDayCashIn(this.getFromTs()));
		this.setCashOut(psr.getDayCashOut(this.getFromTs()));
        // The drawer-level in and out figures come from their own report methods, separate from
        // the plain cash in and out above.
        this.setCashInDrawers(psr.getDayCashInDrawers(this.getFromTs()));
        this.setCashOutDrawers(psr.getDayCashOutDrawers(this.getFromTs()));

		this.setCashPurchaseOut(psr.getDayCashPurchaseOut(this.getFromTs()));
		this.setCashPurchaseReturnIn(psr.getDayCashPurchaseReturnIn(this.getFromTs()));
		this.setCashSalesIn(psr.getDayCashSalesIn(this.getFromTs()));
		this.setCashSalesReturnOut(psr.getDayCashSalesReturnOut(this.getFromTs()));

		// cashStart is fetched here from the report. The factory does not copy it from PosSession.
		this.setCashStart(psr.getDayCashStart(this.getFromTs()));
		this.setCcSalesIn(psr.getDayCcSalesIn(this.getFromTs()));
		this.setCreditnoteSalesIn(psr.getDayCreditnoteSalesIn(this.getFromTs()));
		this.setCreditnoteSalesOut(psr.getDayCreditnoteSalesOut(this.getFromTs()));
		this.setDiscountSalesOut(psr.getDayDiscountSalesOut(this.getFromTs()));
		this.setEcSalesIn(psr.getDayEcSalesIn(this.getFromTs()));
		this.setTransferPurchaseOut(psr.getDayTransferPurchaseOut(this.getFromTs()));
		this.setTransferSalesIn(psr.getDayTransferSalesIn(this.getFromTs()));
		this.setVoucherOut(psr.getDayVoucherOut(this.getFromTs()));
		this.setVoucherSalesIn(psr.getDayVoucherSalesIn(this.getFromTs()));

		// These two go into primitive double fields, so whatever the report returns is stored as a
		// plain number.
		this.setCashSales(psr.getDayCashSales(this.getFromTs()));
		this.setCashPurchase(psr.getDayCashPurchase(this.getFromTs()));

		// The getDayOnlineIn and getDayOnlineOut results go into the onlineSalesIn and
		// onlineSalesOut fields.
		this.setOnlineSalesIn(psr.getDayOnlineIn(this.getFromTs()));
		this.setOnlineSalesOut(psr.getDayOnlineOut(this.getFromTs()));

		// This step has to stay last. It reads the cashEnd set at the top of this method, so
		// moving it earlier would use whatever cashEnd held before. Both operands go through the
		// same DoubleUtils.round call before DoubleUtils.substract, with the protocol amount first
		// and cashEnd second.
		this.setCashDiff(DoubleUtils.substract(DoubleUtils.round(this.getCashProtocolAmount(), 100),
		        DoubleUtils.round(this.getCashEnd(), 100), 100));
	}

	/**
	 * Writes the text mirrors from the current numbers, with "0,00" as the fallback for a boxed
	 * figure that is still null. Run it after setCalcSessionData, so that cashDiffDesc and the
	 * other texts reflect the freshly fetched values.
	 */
	public void allDoubleToString() {
		// The fallback text has a comma before the two decimals, and allStringToDouble later reads
		// these same text fields back.
		this.setCashDebtInDesc(DoubleUtils.defaultIfNull(this.getCashDebtIn(), "0,00"));
		this.setCashDebtOutDesc(DoubleUtils.defaultIfNull(this.getCashDebtOut(), "0,00"));
		this.setCashEndDesc(DoubleUtils.defaultIfNull(this.getCashEnd(), "0,00"));
		this.setCashInDesc(DoubleUtils.defaultIfNull(this.getCashIn(), "0,00"));
		this.setCashOutDesc(DoubleUtils.defaultIfNull(this.getCashOut(), "0,00"));
        this.setCashInDrawersDesc(DoubleUtils.defaultIfNull(this.getCashInDrawers(), "0,00"));
        this.setCashOutDrawersDesc(DoubleUtils.defaultIfNull(this.getCashOutDrawers(), "0,00"));
        // cashProtocolAmount is converted here with the other boxed figures, so a session with no
        // protocol amount also gets the "0,00" text.
        this.setCashProtocolAmountDesc(DoubleUtils.defaultIfNull(this.getCashProtocolAmount(), "0,00"));

		this.setCashPurchaseOutDesc(DoubleUtils.defaultIfNull(this.getCashPurchaseOut(), "0,00"));
		this.setCashPurchaseReturnInDesc(DoubleUtils.defaultIfNull(this.getCashPurchaseReturnIn(), "0,00"));
		this.setCashSalesInDesc(DoubleUtils.defaultIfNull(this.getCashSalesIn(), "0,00"));
		this.setCashSalesReturnOutDesc(DoubleUtils.defaultIfNull(this.getCashSalesReturnOut(), "0,00"));
		this.setCashStartDesc(DoubleUtils.defaultIfNull(this.getCashStart(), "0,00"));

		this.setCcSalesInDesc(DoubleUtils.defaultIfNull(this.getCcSalesIn(), "0,00"));
		this.setCreditnoteSalesInDesc(DoubleUtils.defaultIfNull(this.getCreditnoteSalesIn(), "0,00"));
		this.setCreditnoteSalesOutDesc(DoubleUtils.defaultIfNull(this.getCreditnoteSalesOut(), "0,00"));
		this.setDiscountSalesOutDesc(DoubleUtils.defaultIfNull(this.getDiscountSalesOut(), "0,00"));
		this.setDiscountSalesOutDesc(DoubleUtils.defaultIfNull(this.getDiscountSalesOut(), "0,00"));
		this.setEcSalesInDesc(DoubleUtils.defaultIfNull(this.getEcSalesIn(), "0,00"));
		this.setTransferPurchaseOutDesc(DoubleUtils.defaultIfNull(this.getTransferPurchaseOut(), "0,00"));
		this.setTransferSalesInDesc(DoubleUtils.defaultIfNull(this.getTransferSalesIn(), "0,00"));
		this.setVoucherOutDesc(DoubleUtils.defaultIfNull(this.getVoucherOut(), "0,00"));
		this.setVoucherSalesInDesc(DoubleUtils.defaultIfNull(this.getVoucherSalesIn(), "0,00"));

		// These getters return primitive double, which cannot be null, so the "0,00" fallback
		// never applies. A field that was never set reaches the conversion as 0.0.
		this.setCashSalesDesc(DoubleUtils.defaultIfNull(this.getCashSales(), "0,00"));
		this.setCashPurchaseDesc(DoubleUtils.defaultIfNull(this.getCashPurchase(), "0,00"));
		this.setCashDiffDesc(DoubleUtils.defaultIfNull(this.getCashDiff(), "0,00"));

		// The revenue figures are converted even though setCalcSessionData never fills them, so
		// unset ones start from 0.0.
		this.setRevenueDesc(DoubleUtils.defaultIfNull(this.getRevenue(), "0,00"));
		this.setRevenueServicesDesc(DoubleUtils.defaultIfNull(this.getRevenueServices(), "0,00"));
		this.setRevenueProductsDesc(DoubleUtils.defaultIfNull(this.getRevenueProducts(), "0,00"));
		this.setCanceledRevenueDesc(DoubleUtils.defaultIfNull(this.getCanceledRevenue(), "0,00"));
		this.setCanceledRevenueServicesDesc(DoubleUtils.defaultIfNull(this.getCanceledRevenueServices(), "0,00"));
		this.setCanceledRevenueProductsDesc(DoubleUtils.defaultIfNull(this.getCanceledRevenueProducts(), "0,00"));

		this.setOnlineSalesInDesc(DoubleUtils.defaultIfNull(this.getOnlineSalesIn(), "0,00"));
		this.setOnlineSalesOutDesc(DoubleUtils.defaultIfNull(this.getOnlineSalesOut(), "0,00"));

		// openSales is a primitive double like the revenue fields, so it is converted from 0.0
		// when unset.
		this.setOpenSalesDesc(DoubleUtils.defaultIfNull(this.getOpenSales(), "0,00"));
	}

	/**
	 * Reads the text fields back into the numbers, passing Double.valueOf(0) as the default for
	 * each one. It overwrites the numeric side, including a cashDiff computed by
	 * setCalcSessionData. The fields are assigned one after another with no rollback. If
	 * ParseException escapes partway through, the fields already written keep their new values and
	 * the rest keep their old ones.
	 */
	public void allStringToDouble() throws ParseException {
		// The debt figures are restored here, although setCalcSessionData does not fetch them.
		this.setCashDebtIn(DoubleUtils.defaultIfNull(this.getCashDebtInDesc(), Double.valueOf(0)));
		this.setCashDebtOut(DoubleUtils.defaultIfNull(this.getCashDebtOutDesc(), Double.valueOf(0)));
		this.setCashEnd(DoubleUtils.defaultIfNull(this.getCashEndDesc(), Double.valueOf(0)));
		this.setCashIn(DoubleUtils.defaultIfNull(this.getCashInDesc(), Double.valueOf(0)));
		this.setCashOut(DoubleUtils.defaultIfNull(this.getCashOutDesc(), Double.valueOf(0)));
        this.setCashInDrawers(DoubleUtils.defaultIfNull(this.getCashInDrawersDesc(), Double.valueOf(0)));
        this.setCashOutDrawers(DoubleUtils.defaultIfNull(this.getCashOutDrawersDesc(), Double.valueOf(0)));
        // cashProtocolAmount is replaced by the parsed text. A later setCalcSessionData would use
        // this value, not the one rounded by the factory.
        this.setCashProtocolAmount(DoubleUtils.defaultIfNull(this.getCashProtocolAmountDesc(), Double.valueOf(0)));

		this.setCashPurchaseOut(DoubleUtils.defaultIfNull(this.getCashPurchaseOutDesc(), Double.valueOf(0)));
		this.setCashPurchaseReturnIn(DoubleUtils.defaultIfNull(this.getCashPurchaseReturnInDesc(), Double.valueOf(0)));
		this.setCashSalesIn(DoubleUtils.defaultIfNull(this.getCashSalesInDesc(), Double.valueOf(0)));
		this.setCashSalesReturnOut(DoubleUtils.defaultIfNull(this.getCashSalesReturnOutDesc(), Double.valueOf(0)));
		this.setCashStart(DoubleUtils.defaultIfNull(this.getCashStartDesc(), Double.valueOf(0)));

		this.setCcSalesIn(DoubleUtils.defaultIfNull(this.getCcSalesInDesc(), Double.valueOf(0)));
		this.setCreditnoteSalesIn(DoubleUtils.defaultIfNull(this.getCreditnoteSalesInDesc(), Double.valueOf(0)));
		this.setCreditnoteSalesOut(DoubleUtils.defaultIfNull(this.getCreditnoteSalesOutDesc(), Double.valueOf(0)));
		this.setDiscountSalesOut(DoubleUtils.defaultIfNull(this.getDiscountSalesOutDesc(), Double.valueOf(0)));
		this.setDiscountSalesOut(DoubleUtils.defaultIfNull(this.getDiscountSalesOutDesc(), Double.valueOf(0)));
		this.setEcSalesIn(DoubleUtils.defaultIfNull(this.getEcSalesInDesc(), Double.valueOf(0)));
		this.setTransferPurchaseOut(DoubleUtils.defaultIfNull(this.getTransferPurchaseOutDesc(), Double.valueOf(0)));
		this.setTransferSalesIn(DoubleUtils.defaultIfNull(this.getTransferSalesInDesc(), Double.valueOf(0)));
		this.setVoucherOut(DoubleUtils.defaultIfNull(this.getVoucherOutDesc(), Double.valueOf(0)));
		this.setVoucherSalesIn(DoubleUtils.defaultIfNull(this.getVoucherSalesInDesc(), Double.valueOf(0)));

		// These setters take primitive double, so the value from defaultIfNull is unboxed here. A
		// null at this point would throw NullPointerException, which is why a non-null zero is
		// passed as the default.
		this.setCashSales(DoubleUtils.defaultIfNull(this.getCashSalesDesc(), Double.valueOf(0)));
		this.setCashPurchase(DoubleUtils.defaultIfNull(this.getCashPurchaseDesc(), Double.valueOf(0)));
		// This overwrites the derived difference with whatever cashDiffDesc holds. To recompute it
		// from the current cashEnd and protocol amount, call setCalcSessionData afterwards.
		this.setCashDiff(DoubleUtils.defaultIfNull(this.getCashDiffDesc(), Double.valueOf(0)));

		// As with cashSales, each revenue value is unboxed into a primitive field.
		this.setRevenue(DoubleUtils.defaultIfNull(this.getRevenueDesc(), Double.valueOf(0)));
		this.setRevenueServices(DoubleUtils.defaultIfNull(this.getRevenueServicesDesc(), Double.valueOf(0)));
		this.setRevenueProducts(DoubleUtils.defaultIfNull(this.getRevenueProductsDesc(), Double.valueOf(0)));
		this.setCanceledRevenue(DoubleUtils.defaultIfNull(this.getCanceledRevenueDesc(), Double.valueOf(0)));
		this.setCanceledRevenueServices(DoubleUtils.defaultIfNull(this.getCanceledRevenueServicesDesc(), Double
		        .valueOf(0)));
		this.setCanceledRevenueProducts(DoubleUtils.defaultIfNull(this.getCanceledRevenueProductsDesc(), Double
		        .valueOf(0)));

		this.setOnlineSalesIn(DoubleUtils.defaultIfNull(this.getOnlineSalesInDesc(), Double.valueOf(0)));

		// openSales is the last field restored, after every earlier assignment in this method has
		// completed.
		this.setOpenSales(DoubleUtils.defaultIfNull(this.getOpenSalesDesc(), Double.valueOf(0)));
	}

    /**
     * Returns null until setCalcSessionData, allStringToDouble or the setter assigns it.
     */
    public Double getCashStart() {
        return cashStart;
    }

    public void setCashStart(Double cashStart) {
        this.cashStart = cashStart;
    }

    public Double getCashEnd() {
        return cashEnd;
    }

    public void setCashEnd(Double cashEnd) {
        this.cashEnd = cashEnd;
    }

    public Double getCashIn() {
        return cashIn;
    }

    public void setCashIn(Double cashIn) {
        this.cashIn = cashIn;
    }

    public Double getCashOut() {
        return cashOut;
    }

    public void setCashOut(Double cashOut) {
        this.cashOut = cashOut;
    }

    public Double getCashSalesIn() {
        return cashSalesIn;
    }

    public void setCashSalesIn(Double cashSalesIn) {
        this.cashSalesIn = cashSalesIn;
    }

    public Double getCashSalesReturnOut() {
        return cashSalesReturnOut;
    }

    public void setCashSalesReturnOut(Double cashSalesReturnOut) {
        this.cashSalesReturnOut = cashSalesReturnOut;
    }

    public Double getCashPurchaseOut() {
        return cashPurchaseOut;
    }

    public void setCashPurchaseOut(Double cashPurchaseOut) {
        this.cashPurchaseOut = cashPurchaseOut;
    }

    public Double getCashPurchaseReturnIn() {
        return cashPurchaseReturnIn;
    }

    public void setCashPurchaseReturnIn(Double cashPurchaseReturnIn) {
        this.cashPurchaseReturnIn = cashPurchaseReturnIn;
    }

    public Double getCashDebtOut() {
        return cashDebtOut;
    }

    public void setCashDebtOut(Double cashDebtOut) {
        this.cashDebtOut = cashDebtOut;
    }

    public Double getCashDebtIn() {
        return cashDebtIn;
    }

    public void setCashDebtIn(Double cashDebtIn) {
        this.cashDebtIn = cashDebtIn;
    }

    public Double getTransferPurchaseOut() {
        return transferPurchaseOut;
    }

    public void setTransferPurchaseOut(Double transferPurchaseOut) {
        this.transferPurchaseOut = transferPurchaseOut;
    }

    public Double getEcSalesIn() {
        return ecSalesIn;
    }

    public void setEcSalesIn(Double ecSalesIn) {
        this.ecSalesIn = ecSalesIn;
    }

    public Double getCcSalesIn() {
        return ccSalesIn;
    }

    public void setCcSalesIn(Double ccSalesIn) {
        this.ccSalesIn = ccSalesIn;
    }

    public Double getTransferSalesIn() {
        return transferSalesIn;
    }

    public void setTransferSalesIn(Double transferSalesIn) {
        this.transferSalesIn = transferSalesIn;
    }

    public Double getCreditnoteSalesOut() {
        return creditnoteSalesOut;
    }

    public void setCreditnoteSalesOut(Double creditnoteSalesOut) {
        this.creditnoteSalesOut = creditnoteSalesOut;
    }

    public Double getCreditnoteSalesIn() {
        return creditnoteSalesIn;
    }

    public void setCreditnoteSalesIn(Double creditnoteSalesIn) {
        this.creditnoteSalesIn = creditnoteSalesIn;
    }

    public Double getDiscountSalesOut() {
        return discountSalesOut;
    }

    public void setDiscountSalesOut(Double discountSalesOut) {
        this.discountSalesOut = discountSalesOut;
    }

    public Double getVoucherSalesIn() {
        return voucherSalesIn;
    }

    public void setVoucherSalesIn(Double voucherSalesIn) {
        this.voucherSalesIn = voucherSalesIn;
    }

    public Double getVoucherOut() {
        return voucherOut;
    }

    public void setVoucherOut(Double voucherOut) {
        this.voucherOut = voucherOut;
    }

    /**
     * May return null if neither the factory nor the setter has run. setCalcSessionData passes
     * this value straight to DoubleUtils.round.
     */
    public Double getCashProtocolAmount() {
        return cashProtocolAmount;
    }

    /**
     * Stores the value as given. Only the factory path rounds it first, so a value set here is
     * rounded later, in setCalcSessionData.
     */
    public void setCashProtocolAmount(Double cashProtocolAmount) {
        this.cashProtocolAmount = cashProtocolAmount;
    }

    public String getCashStartDesc() {
        return cashStartDesc;
    }

    public void setCashStartDesc(String cashStartDesc) {
        this.cashStartDesc = cashStartDesc;
    }

    public String getCashEndDesc() {
        return cashEndDesc;
    }

    public void setCashEndDesc(String cashEndDesc) {
        this.cashEndDesc = cashEndDesc;
    }

    public String getCashInDesc() {
        return cashInDesc;
    }

    public void setCashInDesc(String cashInDesc) {
        this.cashInDesc = cashInDesc;
    }

    public String getCashOutDesc() {
        return cashOutDesc;
    }

    public void setCashOutDesc(String cashOutDesc) {
        this.cashOutDesc = cashOutDesc;
    }

    public String getCashSalesInDesc() {
        return cashSalesInDesc;
    }

    public void setCashSalesInDesc(String cashSalesInDesc) {
        this.cashSalesInDesc = cashSalesInDesc;
    }

    public String getCashSalesReturnOutDesc() {
        return cashSalesReturnOutDesc;
    }

    public void setCashSalesReturnOutDesc(String cashSalesReturnOutDesc) {
        this.cashSalesReturnOutDesc = cashSalesReturnOutDesc;
    }

    public String getCashPurchaseOutDesc() {
        return cashPurchaseOutDesc;
    }

    public void setCashPurchaseOutDesc(String cashPurchaseOutDesc) {
        this.cashPurchaseOutDesc = cashPurchaseOutDesc;
    }

    public String getCashPurchaseReturnInDesc() {
        return cashPurchaseReturnInDesc;
    }

    public void setCashPurchaseReturnInDesc(String cashPurchaseReturnInDesc) {
        this.cashPurchaseReturnInDesc = cashPurchaseReturnInDesc;
    }

    public String getCashDebtOutDesc() {
        return cashDebtOutDesc;
    }

    public void setCashDebtOutDesc(String cashDebtOutDesc) {
        this.cashDebtOutDesc = cashDebtOutDesc;
    }

    public String getCashDebtInDesc() {
        return cashDebtInDesc;
    }

    public void setCashDebtInDesc(String cashDebtInDesc) {
        this.cashDebtInDesc = cashDebtInDesc;
    }

    public String getTransferPurchaseOutDesc() {
        return transferPurchaseOutDesc;
    }

    public void setTransferPurchaseOutDesc(String transferPurchaseOutDesc) {
        this.transferPurchaseOutDesc = transferPurchaseOutDesc;
    }

    public String getEcSalesInDesc() {
        return ecSalesInDesc;
    }

    public void setEcSalesInDesc(String ecSalesInDesc) {
        this.ecSalesInDesc = ecSalesInDesc;
    }

    public String getCcSalesInDesc() {
        return ccSalesInDesc;
    }

    public void setCcSalesInDesc(String ccSalesInDesc) {
        this.ccSalesInDesc = ccSalesInDesc;
    }

    public String getTransferSalesInDesc() {
        return transferSalesInDesc;
    }

    public void setTransferSalesInDesc(String transferSalesInDesc) {
        this.transferSalesInDesc = transferSalesInDesc;
    }

    public String getCreditnoteSalesOutDesc() {
        return creditnoteSalesOutDesc;
    }

    public void setCreditnoteSalesOutDesc(String creditnoteSalesOutDesc) {
        this.creditnoteSalesOutDesc = creditnoteSalesOutDesc;
    }

    public String getCreditnoteSalesInDesc() {
        return creditnoteSalesInDesc;
    }

    public void setCreditnoteSalesInDesc(String creditnoteSalesInDesc) {
        this.creditnoteSalesInDesc = creditnoteSalesInDesc;
    }

    public String getDiscountSalesOutDesc() {
        return discountSalesOutDesc;
    }

    public void setDiscountSalesOutDesc(String discountSalesOutDesc) {
        this.discountSalesOutDesc = discountSalesOutDesc;
    }

    public String getVoucherSalesInDesc() {
        return voucherSalesInDesc;
    }

    public void setVoucherSalesInDesc(String voucherSalesInDesc) {
        this.voucherSalesInDesc = voucherSalesInDesc;
    }

    public String getVoucherOutDesc() {
        return voucherOutDesc;
    }

    public void setVoucherOutDesc(String voucherOutDesc) {
        this.voucherOutDesc = voucherOutDesc;
    }

    public String getCashProtocolAmountDesc() {
        return cashProtocolAmountDesc;
    }

    public void setCashProtocolAmountDesc(String cashProtocolAmountDesc) {
        this.cashProtocolAmountDesc = cashProtocolAmountDesc;
    }

    /**
     * Primitive getter, so callers get 0.0 rather than null for a session that was never
     * calculated.
     */
    public double getCashSales() {
        return cashSales;
    }

    /**
     * A Double passed here is unboxed, so passing null throws NullPointerException.
     */
    public void setCashSales(double cashSales) {
        this.cashSales = cashSales;
    }

    public double getCashPurchase() {
        return cashPurchase;
    }

    public void setCashPurchase(double cashPurchase) {
        this.cashPurchase = cashPurchase;
    }

    public String getCashSalesDesc() {
        return cashSalesDesc;
    }

    public void setCashSalesDesc(String cashSalesDesc) {
        this.cashSalesDesc = cashSalesDesc;
    }

    public String getCashPurchaseDesc() {
        return cashPurchaseDesc;
    }

    public void setCashPurchaseDesc(String cashPurchaseDesc) {
        this.cashPurchaseDesc = cashPurchaseDesc;
    }

    /**
     * Holds whatever the last setCalcSessionData or allStringToDouble wrote, or 0.0 if neither has
     * run.
     */
    public double getCashDiff() {
        return cashDiff;
    }

    public void setCashDiff(double cashDiff) {
        this.cashDiff = cashDiff;
    }

    public String getCashDiffDesc() {
        return cashDiffDesc;
    }

    public void setCashDiffDesc(String cashDiffDesc) {
        this.cashDiffDesc = cashDiffDesc;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public double getRevenueServices() {
        return revenueServices;
    }

    public void setRevenueServices(double revenueServices) {
        this.revenueServices = revenueServices;
    }

    public double getRevenueProducts() {
        return revenueProducts;
    }

    public void setRevenueProducts(double revenueProducts) {
        this.revenueProducts = revenueProducts;
    }

    public double getCanceledRevenue() {
        return canceledRevenue;
    }

    public void setCanceledRevenue(double canceledRevenue) {
        this.canceledRevenue = canceledRevenue;
    }

    public double getCanceledRevenueProducts() {
        return canceledRevenueProducts;
    }

    public void setCanceledRevenueProducts(double canceledRevenueProducts) {
        this.canceledRevenueProducts = canceledRevenueProducts;
    }

    public String getRevenueDesc() {
        return revenueDesc;
    }

    public void setRevenueDesc(String revenueDesc) {
        this.revenueDesc = revenueDesc;
    }

    public String getRevenueServicesDesc() {
        return revenueServicesDesc;
    }

    public void setRevenueServicesDesc(String revenueServicesDesc) {
        this.revenueServicesDesc = revenueServicesDesc;
    }

    public String getRevenueProductsDesc() {
        return revenueProductsDesc;
    }

    public void setRevenueProductsDesc(String revenueProductsDesc) {
        this.revenueProductsDesc = revenueProductsDesc;
    }

    public String getCanceledRevenueDesc() {
        return canceledRevenueDesc;
    }

    public void setCanceledRevenueDesc(String canceledRevenueDesc) {
        this.canceledRevenueDesc = canceledRevenueDesc;
    }

    public String getCanceledRevenueProductsDesc() {
        return canceledRevenueProductsDesc;
    }

    public void setCanceledRevenueProductsDesc(String canceledRevenueProductsDesc) {
        this.canceledRevenueProductsDesc = canceledRevenueProductsDesc;
    }

    public double getCanceledRevenueServices() {
        return canceledRevenueServices;
    }

    public void setCanceledRevenueServices(double canceledRevenueServices) {
        this.canceledRevenueServices = canceledRevenueServices;
    }

    public String getCanceledRevenueServicesDesc() {
        return canceledRevenueServicesDesc;
    }

    public void setCanceledRevenueServicesDesc(String canceledRevenueServicesDesc) {
        this.canceledRevenueServicesDesc = canceledRevenueServicesDesc;
    }

    /**
     * Primitive getter; it returns 0.0 unless a setter or allStringToDouble has assigned a value.
     */
    public double getOpenSales() {
        return openSales;
    }

    public void setOpenSales(double openSales) {
        this.openSales = openSales;
    }

    public String getOpenSalesDesc() {
        return openSalesDesc;
    }

    public void setOpenSalesDesc(String openSalesDesc) {
        this.openSalesDesc = openSalesDesc;
    }

    /**
     * Returns the code copied by the factory, or null on an instance built directly.
     */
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

    /**
     * Read once for each lookup in setCalcSessionData. Changing it afterwards does not update
     * figures that were already fetched.
     */
    public Date getFromTs() {
        return fromTs;
    }

    /**
     * Set this before setCalcSessionData, because every report lookup there is keyed on it.
     */
    public void setFromTs(Date fromTs) {
        this.fromTs = fromTs;
    }

    public Date getToTs() {
        return toTs;
    }

    public void setToTs(Date toTs) {
        this.toTs = toTs;
    }

    /**
     * Returns the reference held; this class never fills it.
     */
    public JSPosOverviewDetail getPosOverviewDetails() {
        return posOverviewDetails;
    }

    public void setPosOverviewDetails(JSPosOverviewDetail posOverviewDetails) {
        this.posOverviewDetails = posOverviewDetails;
    }

    /**
     * Boxed getter using the get prefix, so bean introspection sees a dayClosed property whose
     * value may be null.
     */
    public Boolean getDayClosed() {
        return dayClosed;
    }

    public void setDayClosed(Boolean dayClosed) {
        this.dayClosed = dayClosed;
    }

    /**
     * The getIsToday name makes the bean property isToday. Renaming the accessor changes the
     * property name that bean tools see.
     */
    public Boolean getIsToday() {
        return isToday;
    }

    public void setIsToday(Boolean isToday) {
        this.isToday = isToday;
    }

    public String getCashInDrawersDesc() {
        return cashInDrawersDesc;
    }

    public void setCashInDrawersDesc(String cashInDrawersDesc) {
        this.cashInDrawersDesc = cashInDrawersDesc;
    }

    public String getCashOutDrawersDesc() {
        return cashOutDrawersDesc;
    }

    public void setCashOutDrawersDesc(String cashOutDrawersDesc) {
        this.cashOutDrawersDesc = cashOutDrawersDesc;
    }

    /**
     * Filled by setCalcSessionData from getDayCashInDrawers, separately from cashIn.
     */
    public Double getCashInDrawers() {
        return cashInDrawers;
    }

    public void setCashInDrawers(Double cashInDrawers) {
        this.cashInDrawers = cashInDrawers;
    }

    public Double getCashOutDrawers() {
        return cashOutDrawers;
    }

    public void setCashOutDrawers(Double cashOutDrawers) {
        this.cashOutDrawers = cashOutDrawers;
    }

    /**
     * Boxed Boolean, returned unchanged; this class sets it only through the setter below.
     */
    public Boolean getCompleteDayClosed() {
        return completeDayClosed;
    }

    public void setCompleteDayClosed(Boolean completeDayClosed) {
        this.completeDayClosed = completeDayClosed;
    }

    /**
     * setCalcSessionData fills it from getDayOnlineOut, and allDoubleToString writes it into
     * onlineSalesOutDesc.
     */
    public Double getOnlineSalesOut() {
        return onlineSalesOut;
    }

    public void setOnlineSalesOut(Double onlineSalesOut) {
        this.onlineSalesOut = onlineSalesOut;
    }

    /**
     * Filled from the report's getDayOnlineIn and restored from onlineSalesInDesc by
     * allStringToDouble.
     */
    public Double getOnlineSalesIn() {
        return onlineSalesIn;
    }

    public void setOnlineSalesIn(Double onlineSalesIn) {
        this.onlineSalesIn = onlineSalesIn;
    }

	public String getOnlineSalesInDesc() {
		return onlineSalesInDesc;
	}

	public void setOnlineSalesInDesc(String onlineSalesInDesc) {
		this.onlineSalesInDesc = onlineSalesInDesc;
	}

	/**
	 * Written by allDoubleToString with the "0,00" fallback when onlineSalesOut is null.
	 */
	public String getOnlineSalesOutDesc() {
		return onlineSalesOutDesc;
	}

	public void setOnlineSalesOutDesc(String onlineSalesOutDesc) {
		this.onlineSalesOutDesc = onlineSalesOutDesc;
	}

	
}

/*
 * Collects per-day payment statistics over a date range, together with the simple accounts and
 * drawers involved, and answers per-day amounts for a report. Each per-day getter looks up the
 * DayStatistic stored under the given date in dayStats, takes its PosPaymentStatistic, and returns
 * one value or a simple combination such as in minus out. getDayCashSales and getDayCashPurchase
 * build on those getters by rounding both operands and then subtracting. The maps start empty and
 * are filled from outside, through the setters or through the live maps the getters return.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.SimpleAccount;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import net.ixvavel.tools.DoubleUtils;

public class PaymentStatisticReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date fromDt;

	private Date toDt;

	private HashMap<String, SimpleAccount> simpleAccts = new HashMap<String, SimpleAccount>();

	private HashMap<Integer, PosDrawer> drawers = new HashMap<Integer, PosDrawer>();

	/**
	 * TreeMap keeps the days in ascending order, and lookups match through Date.compareTo. The key
	 * passed to a getter must therefore hold the same millisecond value as the stored key, not
	 * just the same calendar day.
	 */
	private TreeMap<Date, DayStatistic> dayStats = new TreeMap<Date, DayStatistic>();

	private TreeMap<Date, DayNotesStatistik> dayNoteStats = new TreeMap<Date, DayNotesStatistik>();

	/**
	 * Separate from dayStats; nothing here adds the days into it.
	 */
	private DayStatistic cumulatedDayStat = new DayStatistic();

	public TreeMap<Date, DayStatistic> getDayStats() {
		return dayStats;
	}

	public void setDayStats(TreeMap<Date, DayStatistic> dayStats) {
		this.dayStats = dayStats;
	}

	public DayStatistic getCumulatedDayStat() {
		return cumulatedDayStat;
	}

	public void setCumulatedDayStat(DayStatistic cumulatedDayStat) {
		this.cumulatedDayStat = cumulatedDayStat;
	}

	public Date getFromDt() {
		return fromDt;
	}

	public void setFromDt(Date fromDt) {
		this.fromDt = fromDt;
	}

	public Date getToDt() {
		return toDt;
	}

	public void setToDt(Date toDt) {
		this.toDt = toDt;
	}

	public TreeMap<Date, DayNotesStatistik> getDayNoteStats() {
		return dayNoteStats;
	}

	public void setDayNoteStats(TreeMap<Date, DayNotesStatistik> dayNoteStats) {
		this.dayNoteStats = dayNoteStats;
	}

	public HashMap<String, SimpleAccount> getSimpleAccts() {
		return simpleAccts;
	}

	public void setSimpleAccts(HashMap<String, SimpleAccount> simpleAccts) {
		this.simpleAccts = simpleAccts;
	}

	public HashMap<Integer, PosDrawer> getDrawers() {
		return drawers;
	}

	public void setDrawers(HashMap<Integer, PosDrawer> drawers) {
		this.drawers = drawers;
	}

	/**
	 * A date missing from dayStats yields a null DayStatistic, and the next call throws
	 * NullPointerException; the same holds for every per-day getter. The end balance is the start
	 * value plus the day's cash value, so 200.00 and 35.50 give 235.50.
	 */
	public Double getDayCashEnd(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return DoubleUtils.add(pps.getBeforeCashValue(), pps.getDayCashValue(), 100);
	}

	public Double getDayCashIn(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayCashInValue();
	}

	/**
	 * Returns the net online amount, in minus out, so 80.00 in and 15.00 out give 65.00.
	 * getDayOnlineOut still returns the outgoing part alone.
	 */
	public Double getDayOnlineIn(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayOnlineIn() - pps.getDayOnlineOut();
	}

	public Double getDayOnlineOut(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayOnlineOut();

	}

	public Double getDayCashOut(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayCashOutValue();

	}

	public Double getDayCashInDrawers(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayCashInDrawersValue();

	}

	public Double getDayCashOutDrawers(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayCashOutDrawersValue();
	}

	public Double getDayCashPurchaseOut(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayPurchaseCashOutValue();

	}

	public Double getDayCashPurchaseReturnIn(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		dayStat.getPosPaymentStat();
		return 0.00d;

	}

	public Double getDayCashSalesIn(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDaySalesCashInValue();
	}

	public Double getDayCashSalesReturnOut(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		dayStat.getPosPaymentStat();
		return 0.00d;
	}

	public Double getDayCashStart(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getBeforeCashValue();
	}

	/**
	 * Returns getDayCCIn minus getDayCCOut, the same in-minus-out pattern as getDayOnlineIn and
	 * getDayEcSalesIn.
	 */
	public Double getDayCcSalesIn(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayCCIn() - pps.getDayCCOut();
	}

	public Double getDayCreditnoteSalesIn(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayCreditNoteIn();
	}

	public Double getDayCreditnoteSalesOut(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayCreditNoteOut();
	}

	/**
	 * Adds the credit point value and the cash discount with plain addition rather than
	 * DoubleUtils, so 3.00 and 1.50 give 4.50.
	 */
	public Double getDayDiscountSalesOut(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayCreditPointValue() + pps.getDayCashDiscount();
	}

	public Double getDayEcSalesIn(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayEcIn() - pps.getDayEcOut();
	}

	public Double getDayTransferPurchaseOut(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayTransferPurchaseOut();

	}

	public Double getDayTransferSalesIn(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayTransferSalesInvIn();
	}

	public Double getDayVoucherOut(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayVoucherOut();
	}

	public Double getDayVoucherSalesIn(Date dayts) {
		DayStatistic dayStat = this.dayStats.get(dayts);
		PosPaymentStatistic pps = dayStat.getPosPaymentStat();
		return pps.getDayVoucherIn();
	}

	/**
	 * Rounds both operands with DoubleUtils.round, then subtracts the sales return amount from the
	 * cash sales amount. A missing day fails inside the inner getters before any rounding happens.
	 */
	public Double getDayCashSales(Date dayts) {
		return DoubleUtils.substract(DoubleUtils.round(this.getDayCashSalesIn(dayts), 100), DoubleUtils.round(this
				.getDayCashSalesReturnOut(dayts), 100), 100);
	}

	/**
	 * Follows the same pattern as getDayCashSales: the purchase cash paid out minus the purchase
	 * return taken in, each rounded first.
	 */
	public Double getDayCashPurchase(Date dayts) {
		return DoubleUtils.substract(DoubleUtils.round(this.getDayCashPurchaseOut(dayts), 100), DoubleUtils.round(this
				.getDayCashPurchaseReturnIn(dayts), 100), 100);
	}

}

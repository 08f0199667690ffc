/*
 * Builds a per-day cash journal for one tenant and POS over a whole-day date range and returns it
 * as a PaymentStatisticReport. executeSQL first loads lookup maps: simple accounts and drawers
 * always, and, when no drawer is given, revenue accounts, fast-input accounts, operating
 * employees, vouchers and tips. It then has getSalesInvs and getPurchaseInv fill the shared days
 * map with each day's invoices before it reads the payments. That order matters because
 * SDay.addPayment uses the invoices registered for a day to decide whether a payment settles an
 * invoice of that day or one of an earlier day. Finally each SDay becomes a DayStatistic in
 * ascending date order, with one empty entry for fromDate when nothing was found.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.ExternalVoucherUse;
import de.mibetix.pos.beans.FastInput;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SimpleAccount;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;
import de.mibetix.pos.reporting.ReportEmployeeTip;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.DayStatistic;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.OrganisedPaymentSimpleAccounts;
import net.mibetix.pos.beans.PaymentStatisticReport;
import net.mibetix.pos.beans.PosPaymentAcctStatistik;
import net.mibetix.pos.beans.PosPaymentDayStatistic;
import net.mibetix.pos.beans.PurchaseInvDayStatistic;
import net.mibetix.pos.beans.SalesInvDayStatistic;

/**
 * reads payments, sales invs and purchase invs of a pos per day
 */
public class TReadCashJournal extends TRead {

	/**
	 * Required; every query except getVouchersUsedInOtherCompany's exclusion filter binds it, and
	 * executeSQL throws TransactException when it is null.
	 */
	private Integer tenantNo;

	/**
	 * Required POS code; most queries select by it, while getVouchersUsedInOtherCompany uses it to
	 * exclude this POS instead.
	 */
	private String posCd;

	/**
	 * Selects the items, fast inputs and simple accounts to load, and the origin suffix matched in
	 * getVouchersUsedInOtherCompany. setInt unboxes it, so a null value throws inside the lookup's
	 * try block and surfaces as TransactException.
	 */
	private Integer companyNo;

	/**
	 * Used with companyNo by the item, fast-input and simple-account lookups, with the same null
	 * behaviour.
	 */
	private Integer departmentNo;

	/**
	 * Optional. When set, only that drawer's payments are read, and executeSQL skips the sales,
	 * purchase, voucher and tip loading, so those lookup maps stay empty or null.
	 */
	private Integer drawerNo;

	/**
	 * Start of the range; only its day counts, because every query strips the time. When it is
	 * null it defaults to toDate, which gives a one-day report.
	 */
	private Date fromDate;

	/**
	 * Required end day, inclusive: queries use the start of the following day as an exclusive
	 * bound. For example, toDate on the 5th at 09:00 reads up to but not including the 6th at
	 * 00:00.
	 */
	private Date toDate;

	/**
	 * Passed to every SalesInvDayStatistic created here; when false, executeSQL also switches off
	 * enableOperatingEmployeesPerPosition.
	 */
	private Boolean enableSiPositions = false;

	/**
	 * When true, and only if enableSiPositions is also true, getOperatingEmployeesPerPosition runs
	 * before the sales invoices are read.
	 */
	private Boolean enableOperatingEmployeesPerPosition = false;

	/**
	 * When true and no drawerNo is set, tips are loaded per payment and handed to
	 * PosPaymentDayStatistic.add.
	 */
	private Boolean enableTipEmployeeDetails = false;

	/**
	 * Passed unchanged to PosPaymentDayStatistic.add for each payment.
	 */
	private Boolean enableVoucherDetails = false;

	private static final long serialVersionUID = 1L;

	public TReadCashJournal() {
		super.setClient(false);
	}

	/**
	 * status of opened and payed salesInvs/purchInvs
	 */
	private class SSI {
		private Date salesInvDt;
	}

	private LinkedHashMap<Integer, SSI> ssis = new LinkedHashMap<Integer, SSI>();

	private LinkedHashMap<Integer, Integer> spis = new LinkedHashMap<Integer, Integer>();

	/**
	 * Maps item code to revenue account code, or to the account number as text when no code
	 * exists; filled only when drawerNo is null.
	 */
	HashMap<String, String> itemRevAcctMap = new HashMap<String, String>();

	/**
	 * Key is marketNo;fastInputCd and value is the simple account code; filled only when drawerNo
	 * is null.
	 */
	HashMap<String, String> fastinputRevAcctMap = new HashMap<String, String>();

	/**
	 * Simple accounts of the company and department, keyed by account code; loaded on every
	 * executeSQL and shared with the statistics and the report.
	 */
	HashMap<String, SimpleAccount> simpleAccts;

	/**
	 * Drawers of this POS keyed by drawer number, handed to the report.
	 */
	HashMap<Integer, PosDrawer> drawers;

	/**
	 * status of openedNotes and today_payed notes 
	 */
	private class SDay {
		/**
		 * Open receivables of the day: the gross totals of the day's sales invoices, with credit
		 * notes negative, minus same-day payments against those invoices. For example, invoice 42
		 * for 100 and a same-day payment of 60 leave 40.
		 */
		private double openDeptClaim = 0;

		/**
		 * Raised by payments against purchase invoices registered in spis, by addDept and by
		 * addDays.
		 */
		private double openDepts = 0;

		/**
		 * Receives the negated value of payments against purchase invoices that are not registered
		 * for this day in spis.
		 */
		private double todayPayedDepts = 0;

		/**
		 * Sum of payments against sales invoices not created on this day; for example, a payment
		 * of 30 for an invoice from an earlier day adds 30 here.
		 */
		private double todayPayedDeptClaim = 0;

		/**
		 * Filled lazily by getSalesInvs; executeSQL replaces it with an empty instance if it is
		 * still null before conversion.
		 */
		private SalesInvDayStatistic salesDayInvAccts;

		/**
		 * Filled lazily by the payment loop and by getVouchersUsedInOtherCompany.
		 */
		private PosPaymentDayStatistic posPaymentStat;

		/**
		 * Filled lazily by getPurchaseInv.
		 */
		private PurchaseInvDayStatistic purchaseInvAccts;

		/**
		 * Sales invoice IDs created on this day; addPayment books a payment according to
		 * membership in this map alone.
		 */
		private LinkedHashMap<Integer, SSI> ssis = new LinkedHashMap<Integer, SSI>();

		/**
		 * Purchase invoice IDs of the day, each mapped to itself; addPayment looks only at
		 * membership.
		 */
		private LinkedHashMap<Integer, Integer> spis = new LinkedHashMap<Integer, Integer>();

		/**
		 * Registers the invoice once; repeated calls for the same ID change nothing.
		 */
		private void addSalesInv(Integer salesInvId) {
			SSI ssi = ssis.get(salesInvId);
			if (ssi == null) {
				ssi = new SSI();
				ssis.put(salesInvId, ssi);
			}
		}

		/**
		 * Books one payment according to whether its invoice was registered for this day. A
		 * payment that carries both a sales and a purchase invoice ID counts for both. It must be
		 * called after the day's invoices are registered; otherwise every payment is treated as
		 * settling an earlier day's invoice.
		 */
		private void addPayment(Integer salesInvId, Integer purchaseInvId, double payment, boolean reduceOpen) {
			if (salesInvId != null) {
				if (ssis.get(salesInvId) == null) {
					this.todayPayedDeptClaim += payment;
				} else {
					// A same-day invoice reduces the still open claim instead of counting as a
					// payment for earlier days.
					this.openDeptClaim -= payment;
				}
			}
			if (purchaseInvId != null) {
				if (spis.get(purchaseInvId) == null) {
					// The payment is stored here with its sign inverted, while the branch below
					// adds it unchanged to openDepts.
					todayPayedDepts += -payment;
				} else {
					openDepts += payment;
				}
			}
		}

		/**
		 * Registers the ID once, using the ID itself as the value.
		 */
		private void addPurchaseInv(Integer purchaseInvId) {
			Integer ssi = spis.get(purchaseInvId);
			if (ssi == null) {
				ssi = purchaseInvId;
				spis.put(purchaseInvId, ssi);
			}
		}

		/**
		 * getSalesInvs calls this once per invoice with the invoice's gross total, already negated
		 * for credit notes.
		 */
		private void addDeptClaim(double value) {
			openDeptClaim += value;
		}

		private void addDept(double value) {
			openDepts += value;
		}

		/**
		 * Merges another day into this one, creating empty statistics first so the add calls have
		 * a target. Only the open claim and open debt totals are summed; the two today-paid totals
		 * are not carried over.
		 */
		public void addDays(SDay sday) {
			if (posPaymentStat == null) {
				posPaymentStat = new PosPaymentDayStatistic();
			}
			posPaymentStat.add(sday.getPosPaymentStat());
			if (salesDayInvAccts == null) {
				salesDayInvAccts = new SalesInvDayStatistic(enableSiPositions);
			}
			salesDayInvAccts.add(sday.getSalesDayInvAccts());
			if (purchaseInvAccts == null) {
				purchaseInvAccts = new PurchaseInvDayStatistic();
			}
			purchaseInvAccts.add(sday.getPurchaseInvAccts());

			openDeptClaim += sday.getOpenDeptClaim();
			openDepts += sday.getOpenDepts();
		}

		/**
		 * Copies figures from whichever of the three statistics are present, then writes the four
		 * running totals. openDepts, todayPayedDepts, todayPayedDeptClaim and openDeptClaim become
		 * the open purchase debts, payments for earlier purchase invoices, payments for earlier
		 * sales invoices and unpaid open notes of the day.
		 */
		public DayStatistic toDayStatistic() {
			DayStatistic dayStat = new DayStatistic();
			if (this.getPurchaseInvAccts() != null) {
				dayStat.setPurchaseAccts(this.getPurchaseInvAccts().getPurchaseAccts());
				dayStat.setPurchaseInvAccts(this.getPurchaseInvAccts().getPurchaseInvAcct());
				dayStat.setOpenPurchaseDepts(this.getPurchaseInvAccts().getDayOpenValue());
				dayStat.setPrevOpenPurchaseDepts(this.getPurchaseInvAccts().getBeforeDayOpenValue());
			}

			if (this.getSalesDayInvAccts() != null) {
				dayStat.setNotPayedOpenNotesValue(this.getSalesDayInvAccts().getDayOpenSalesInvValue());
				dayStat.setPrevNotPayedOpenNotesValue(this.getSalesDayInvAccts().getBeforeDayOpenSalesInvValue());
				dayStat.setDayAcctRevenueStat(this.getSalesDayInvAccts().getDayAcctRevenueStat());
				dayStat.setDayStockableAcctRevenueStat(this.getSalesDayInvAccts().getDayStockableAcctRevenueStat());
				dayStat.setDayNotStockableAcctRevenueStat(this.getSalesDayInvAccts().getDayNotStockableAcctRevenueStat());
				dayStat.setDayCreditNoteSalesInvs(this.getSalesDayInvAccts().getDayCreditNoteSalesInvs());
				dayStat.setDayCustomers(this.getSalesDayInvAccts().getDayCustomers());
				dayStat.setDayStornoSalesInvs(this.getSalesDayInvAccts().getDayStornoSalesInvs());
				dayStat.setDayAcctRevenueStat(this.getSalesDayInvAccts().getDayAcctRevenueStat());
				dayStat.setDayRevenueStat(this.getSalesDayInvAccts().getDayRevenueStat());
				dayStat.setSalesInvCnt(this.getSalesDayInvAccts().getSalesInvCnt());
				dayStat.setSiPositionsRevenueStat(this.getSalesDayInvAccts().getSiPositionsRevenueStat());

			}
			if (this.getPosPaymentStat() != null) {
				dayStat.setPosPaymentStat(this.getPosPaymentStat().getPosPaymentStat());
				dayStat.setDrawerStats(this.getPosPaymentStat().getDrawerStats());
			}

			dayStat.setDayOpenPurchaseDepts(Utils.coalesce(new Double(getOpenDepts()), new Double(0.0)));
			dayStat.setPaymentForPrevDaysPiValue(Utils.coalesce(new Double(getTodayPayedDepts()), new Double(0.0)));
			dayStat.setPaymentForPrevDaysSi(Utils.coalesce(new Double(getTodayPayedDeptClaim()), new Double(0.0)));
			dayStat.setDayNotPayedOpenNotesValue(Utils.coalesce(new Double(getOpenDeptClaim()), new Double(0.0)));
			return dayStat;
		}

		public double getOpenDeptClaim() {
			return openDeptClaim;
		}

		public double getOpenDepts() {
			return openDepts;
		}

		public double getTodayPayedDepts() {
			return todayPayedDepts;
		}

		public double getTodayPayedDeptClaim() {
			return todayPayedDeptClaim;
		}

		public SalesInvDayStatistic getSalesDayInvAccts() {
			return salesDayInvAccts;
		}

		public void setSalesDayInvAccts(SalesInvDayStatistic salesDayInvAccts) {
			this.salesDayInvAccts = salesDayInvAccts;
		}

		public PosPaymentDayStatistic getPosPaymentStat() {
			return posPaymentStat;
		}

		public void setPosPaymentStat(PosPaymentDayStatistic posPaymentStat) {
			this.posPaymentStat = posPaymentStat;
		}

		public PurchaseInvDayStatistic getPurchaseInvAccts() {
			return purchaseInvAccts;
		}

		public void setPurchaseInvAccts(PurchaseInvDayStatistic purchaseInvAccts) {
			this.purchaseInvAccts = purchaseInvAccts;
		}

	}

	/**
	 * Built from simpleAccts only when drawerNo is null; otherwise it stays null and is passed to
	 * PosPaymentDayStatistic.add as null.
	 */
	OrganisedPaymentSimpleAccounts oPaymentSimpleAccts = null;

	/**
	 * Shared per-day accumulator keyed by the date with its time stripped. getSalesInvs,
	 * getPurchaseInv, getVouchersUsedInOtherCompany and the payment loop fill it. As a TreeMap it
	 * yields days in ascending order, which sets the order of the report's dayStats.
	 */
	TreeMap<java.util.Date, SDay> days = new TreeMap<java.util.Date, SDay>();

	TreeMap<java.util.Date, Double> dayOpen = new TreeMap<java.util.Date, Double>();

	/**
	 * Key is salesInvId.positionId and value is a comma-separated list of employee numbers; it is
	 * non-null only while getSalesInvs runs.
	 */
	HashMap<String, String> operatingEmployeePerPositions = null;

	/*
	 * Zahlungen, Verkaufs- und Einkaufsbelege des Zeitraums werden je Tag zu
	 * einer Tagesstatistik zusammengefasst
	 */
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

		// tenantNo, posCd and toDate are mandatory; fromDate falls back to toDate.
		if (tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		}
		if (posCd == null) {
			throw new TransactException(14, "no posCd given");
		}
		if (toDate == null) {
			throw new TransactException(14, "no toDate given");
		}
		if (fromDate == null) {
			fromDate = toDate;
		}

		// The Boolean flags are unboxed here and at the later flag tests, so they must not be null
		// when executeSQL runs. Operating employees per position are gathered only when positions
		// are enabled.
		if (enableSiPositions == false) {
			this.setEnableOperatingEmployeesPerPosition(this.enableSiPositions);
		}

		// The PosPayment cache table supplies both the column list of the query and the mapping of
		// each row into a PosPayment bean.
		CacheTable ctPosPayment = cache.getCacheTable(PosPayment.class.getName());

		PreparedStatement ps = null;
		ResultSet r = null;
		SalesPaymentCalculation scc = new SalesPaymentCalculation();
		HashMap<Integer, ExternalVoucherUse> externalVouchers = new HashMap<Integer, ExternalVoucherUse>();

		// Stays null unless tip details are requested and no drawer is set.
		HashMap<String, Vector<ReportEmployeeTip>> employeeTips = null;
		// Loaded regardless of drawerNo, because both the payment statistics and the report need
		// them.
		simpleAccts = getSimpleAccts(connection, cache);
		drawers = getDrawers(connection, cache);

		// Umsatz, Einkauf und Gutscheine nur dann, wenn keine drawerNo angegeben ist
		if (drawerNo == null) {
			itemRevAcctMap = getItemRevAcctMap(connection, cache);
			fastinputRevAcctMap = getFastInputRevAcctMap(connection, cache);
			oPaymentSimpleAccts = new OrganisedPaymentSimpleAccounts(simpleAccts);
			if (this.enableOperatingEmployeesPerPosition) {
				operatingEmployeePerPositions = getOperatingEmployeesPerPosition(connection, cache);
			}
			// Invoices must be registered in days before the payment query, so that
			// SDay.addPayment can tell same-day invoices from earlier ones. The employee map is
			// set just before this call and cleared right after, since only this call uses it.
			getSalesInvs(connection, cache);
			operatingEmployeePerPositions = null;
			// Purchase invoices only add to the day's PurchaseInvDayStatistic; this step does not
			// register them in the day's spis.
			getPurchaseInv(connection, cache);
			// Replaces the empty map created above; when a drawerNo is set, that empty map is
			// passed on instead.
			externalVouchers = getExternalVouchers(connection, cache);

			if (this.enableTipEmployeeDetails) {
				employeeTips = getEmployeeTips(connection, cache);
			}
		}

		try {
			// The range covers whole days, from the start of fromDate up to the start of the day
			// after toDate. For example, fromDate the 3rd at 15:00 and toDate the 5th at 09:00
			// select from the 3rd at 00:00 up to the 6th at 00:00.
			Date pbFromDt = DateUtils.stripTime(fromDate);
			Date pBToDt = DateUtils.addDays(DateUtils.stripTime(toDate), 1);

			String sql = " select ";
			sql += ctPosPayment.getColumnList("pp") + " FROM ";
			sql += ctPosPayment.getTableName() + " pp ";
			sql += " WHERE pp.tenant_no=? ";
			sql += "   AND pp.pos_cd=? ";
			sql += " and coalesce(pp.payment_booking_ts,pp.payment_ts)  >=  ?  "; // getPaymentBookingTs
																					// if
																					// exist,
																					// otherwise
																					// getPaymentTs
			sql += " and coalesce(pp.payment_booking_ts,pp.payment_ts)  <  ? ";
			// The drawer filter is appended after the date bounds, and its parameter is bound last
			// to keep the positional order.
			if (drawerNo != null) {
				sql += "   AND pp.drawer_no=? ";
			}
			// Descending order only sets the sequence in which each day's statistic receives its
			// payments; the days map sorts the days itself.
			sql += " ORDER BY payment_ts DESC ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new Timestamp(pbFromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(pBToDt.getTime()));
			if (drawerNo != null) {
				ps.setInt(qp++, drawerNo);
			}
			r = ps.executeQuery();
			Date fromDt = pbFromDt;
			Date toDt = DateUtils.stripTime(toDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(fromDt);

			while (r.next()) {
				PosPayment pp = new PosPayment();
				ctPosPayment.getResult(pp, r, 1);

				// The day key comes from the payment timestamp, while the range filter above uses
				// the booking timestamp when one exists.
				Date dt = DateUtils.stripTime(pp.getPaymentTs());
				// Amount, change and tip each pass through DoubleUtils.round with factor 100.
				// SalesPaymentCalculation then combines them with direction and type into the
				// value used for the day's receivable and debt totals. The raw PosPayment goes to
				// the statistic separately.
				double paymentValue = scc.getTotalPayedPayment(0, pp.getPaymentDirection(), pp.getPaymentType(), DoubleUtils.round(pp.getPayment(), 100L), DoubleUtils.round(pp.getPaymentChange(), 100L), DoubleUtils.round(pp.getPaymentTip(), 100L), null, Utils.isEmptyOrNull(pp.getSalesCreditPoints()));
				// Days without any invoice get their SDay here.
				SDay sday = days.get(dt);
				if (sday == null) {
					sday = new SDay();
					days.put(dt, sday);
				}
				PosPaymentDayStatistic ppsDt = sday.getPosPaymentStat();
				if (ppsDt == null) {
					ppsDt = new PosPaymentDayStatistic();
					sday.setPosPaymentStat(ppsDt);
				}
				// The lookup maps passed here are empty or null when drawerNo is set, and
				// employeeTips is null unless tip details are enabled.
				ppsDt.add(pp, externalVouchers, oPaymentSimpleAccts, simpleAccts, employeeTips, enableVoucherDetails);
				sday.addPayment(pp.getSalesInvId(), pp.getPurchaseInvId(), paymentValue, true);
			}

		} catch (Exception ex) {
			ex.printStackTrace();

			// Any failure, including a SQLException, is wrapped with code 14 after the stack trace
			// is printed; the finally block still closes the result set and the statement.
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		TreeMap<java.util.Date, DayStatistic> dayStats = new TreeMap<Date, DayStatistic>();
		Date fromDt = DateUtils.stripTime(fromDate);
		Date toDt = DateUtils.stripTime(toDate);
		boolean oneEntryfound = false;
		// Walks days in ascending date order. Each missing statistic is replaced by an empty one
		// before conversion, so the DayStatistic takes values from empty statistics instead of
		// leaving those fields unset.
		for (Iterator iterator = days.keySet().iterator(); iterator.hasNext();) {
			java.util.Date dt = (java.util.Date) iterator.next();
			oneEntryfound = true;
			DayStatistic dayStat;
			SDay sday = days.get(dt);
			PosPaymentDayStatistic ppsDt = sday.getPosPaymentStat();
			if (ppsDt == null) {
				ppsDt = new PosPaymentDayStatistic();
				sday.setPosPaymentStat(ppsDt);
			}

			SalesInvDayStatistic osiDt = sday.getSalesDayInvAccts();
			if (osiDt == null) {
				osiDt = new SalesInvDayStatistic(enableSiPositions);
				sday.setSalesDayInvAccts(osiDt);
			}

			PurchaseInvDayStatistic piDt = sday.getPurchaseInvAccts();
			if (piDt == null) {
				piDt = new PurchaseInvDayStatistic();
				sday.setPurchaseInvAccts(piDt);
			}

			dayStat = sday.toDayStatistic();
			dayStat.setPaymentDt(dt);
			dayStats.put(dt, dayStat);

		}
		// When the range holds no payments, invoices or other data, the report still contains one
		// empty day dated fromDate with an empty payment statistic.
		if (oneEntryfound == false) {
			DayStatistic dayStat = new DayStatistic();
			dayStat.setPaymentDt(fromDt);
			dayStats.put(fromDt, dayStat);
			PosPaymentDayStatistic ppsDt = new PosPaymentDayStatistic();
			dayStat.setPosPaymentStat(ppsDt.getPosPaymentStat());
		}
		// The report's range is the stripped fromDate and toDate, not the exclusive query bound.
		PaymentStatisticReport psr = new PaymentStatisticReport();
		psr.setDrawers(drawers);
		psr.setSimpleAccts(simpleAccts);
		psr.setDayStats(dayStats);
		psr.setFromDt(fromDt);
		psr.setToDt(toDt);
		return psr;
	}

	/*
	 * externe Gutscheinverwendungen, die mit Zahlungen des Zeitraums verknüpft
	 * sind
	 */
	private HashMap<Integer, ExternalVoucherUse> getExternalVouchers(Connection connection, Cache cache) throws TransactException {
		// Keyed by external voucher use ID; executeSQL hands this map to each
		// PosPaymentDayStatistic.add.
		HashMap<Integer, ExternalVoucherUse> externalVouchers = new HashMap<Integer, ExternalVoucherUse>();

		PreparedStatement ps = null;
		ResultSet r = null;

		try {
			// Uses the same whole-day range and booking-or-payment timestamp rule as the payment
			// query, but has no drawer filter.
			Date pbFromDt = DateUtils.stripTime(fromDate);
			Date pBToDt = DateUtils.addDays(DateUtils.stripTime(toDate), 1);
			String sql = " select ";
			sql += " evu.external_voucher_use_id, pp.payment_ts, evu.voucher_origin, evu.internal_voucher_origin";
			sql += " FROM ";
			sql += " external_voucher_uses evu ";
			sql += " join pos_payments pp ";
			sql += " on evu.tenant_no = pp.tenant_no";
			sql += " AND evu.pos_cd = pp.pos_cd";
			sql += " AND evu.external_voucher_use_id = pp.external_voucher_uses_id";
			sql += " WHERE pp.tenant_no=? ";
			sql += "   AND pp.pos_cd=? ";
			sql += " and coalesce(pp.payment_booking_ts,pp.payment_ts)  >=  ?  ";// getPaymentBookingTs
																					// if
																					// exist,
																					// otherwise
																					// getPaymentTs
			
			sql += " and coalesce(pp.payment_booking_ts,pp.payment_ts)  <  ? ";
			
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new Timestamp(pbFromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(pBToDt.getTime()));
			r = ps.executeQuery();
			int pos = 1;
			while (r.next()) {
				pos = 1;

				ExternalVoucherUse evu = new ExternalVoucherUse();
				evu.setExternalVoucherUseId(new Integer(r.getInt(pos++)));
				// The use timestamp is taken from the linked payment's payment_ts.
				evu.setExternalVoucherUseTs(new Date(r.getTimestamp(pos++).getTime()));
				evu.setVoucherOrigin(r.getString(pos++));
				evu.setInternalVoucherOrigin(r.getString(pos++));
				// Several payments that share one use ID collapse into a single entry, and the
				// last row read wins.
				externalVouchers.put(evu.getExternalVoucherUseId(), evu);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}

		return externalVouchers;
	}

	/**
	 * Sums, per day, other company and payment type, the vouchers of this company redeemed at
	 * other POS. Payment direction 1 counts as positive and every other direction as negative.
	 * Each sum goes into that day's PosPaymentDayStatistic through addVouchersUsedInOtherPos, and
	 * the returned map is left empty.
	 */
	private HashMap<String, PosPaymentAcctStatistik> getVouchersUsedInOtherCompany(Connection connection, Cache cache) throws TransactException {
		HashMap<String, PosPaymentAcctStatistik> externalVouchers = new HashMap<String, PosPaymentAcctStatistik>();

		PreparedStatement ps = null;
		ResultSet r = null;

		try {
			String sql = " select ";
			sql += " cast(pp.payment_ts as DATE), bu.company_no,pp.payment_type, sum(case when pp.payment_direction = 1 THEN pp.payment ELSE -pp.payment END) ";
			sql += " FROM ";
			sql += " external_voucher_uses evu ";
			sql += " join pos_payments pp ";
			sql += " on evu.tenant_no = pp.tenant_no";
			sql += " AND evu.pos_cd = pp.pos_cd";
			sql += " AND evu.external_voucher_use_id = pp.external_voucher_uses_id";
			sql += " join businessunits bu ";
			sql += " on bu.tenant_no = pp.tenant_no";
			sql += " AND bu.pos_cd_hint = pp.pos_cd";

			sql += " WHERE pp.tenant_no=? ";
			sql += "   AND pp.pos_cd != ?";
			// Matches origins that end with a semicolon, companyNo and a semicolon; for example,
			// companyNo 5 matches an origin ending in ;5;.
			sql += " and  evu.internal_voucher_origin like '%;" + companyNo + ";'";
			// Unlike the other queries, this range compares calendar dates and is inclusive on
			// both ends, from fromDate through toDate.
			sql += " and cast (pp.payment_ts as DATE) >= cast (? as DATE) ";
			sql += " and cast (pp.payment_ts as DATE) <= cast (? as DATE) ";
			sql += " GROUP BY cast(pp.payment_ts as DATE) ,bu.company_no ,pp.payment_type";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new Timestamp(fromDate.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDate.getTime()));
			r = ps.executeQuery();
			int pos = 1;
			while (r.next()) {
				pos = 1;
				Date day = new Date(r.getTimestamp(pos++).getTime());
				day = DateUtils.stripTime(day);
				int otherCompanyNo = r.getInt(pos++);
				int paymentType = r.getInt(pos++);
				Double value = r.getDouble(pos++);
				// Creates the day when it is missing, so a day that has only such voucher sums
				// still appears in the report.
				SDay sDay = days.get(day);
				if (sDay == null) {
					sDay = new SDay();
					days.put(day, sDay);
				}
				PosPaymentDayStatistic ppsDt = sDay.getPosPaymentStat();
				if (ppsDt == null) {
					ppsDt = new PosPaymentDayStatistic();
					sDay.setPosPaymentStat(ppsDt);
				}
				ppsDt.addVouchersUsedInOtherPos(oPaymentSimpleAccts, otherCompanyNo, paymentType, value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}

		return externalVouchers;
	}

	/**
	 * Reads every sales invoice position in the whole-day range, one row per position with the
	 * invoice columns repeated. It registers each invoice once with its day and feeds every
	 * position row into the day's SalesInvDayStatistic. It must run before the payment loop, which
	 * relies on the registered invoices.
	 */
	private void getSalesInvs(Connection connection, Cache cache) throws TransactException {
		Date pbFromDt = DateUtils.stripTime(fromDate);
		Date pBToDt = DateUtils.addDays(DateUtils.stripTime(toDate), 1);
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql = " select ";
			sql += " si.sales_inv_ts, si.sales_inv_id,si.sales_inv_no, si.sales_inv_cd, si.sales_inv_type, si.total_gross_price,si.cancel_for_sales_inv_id, si.customer_no,si.customer_contract_no,si.market_no,si.cc_condition_sales_pricelist_id,si.alternate_tax_hint,";
			sql += "h.sales_inv_position_id, h.position_gross_price, h.position_net_price, h.applied_item_rebate_price ,h.applied_pos_rebate_price  , h.applied_inv_rebate_price ,h.position_tax_price, h.item_cd, h.reporting_cd, h.stockable ";
			sql += " FROM ";
			sql += " sales_inv_positions h ";
			sql += "  join sales_invs si on h.tenant_no = si.tenant_no and h.pos_cd = si.pos_cd and h.sales_inv_id = si.sales_inv_id ";
			sql += " WHERE si.tenant_no=? ";
			sql += "   AND si.pos_cd=? ";
			sql += " and si.sales_inv_ts  >= ?  ";
			sql += " and si.sales_inv_ts < ? ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new Timestamp(pbFromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(pBToDt.getTime()));
			r = ps.executeQuery();
			int pos = 1;
			Integer salesInvId = 0;
			Integer salesInvNo = 0;
			String salesInvCd = "-";
			int salesInvType = 1;
			double totalGrossPrice = 0;
			while (r.next()) {
				pos = 1;
				// The day key comes from the invoice timestamp; all positions of an invoice share
				// it, so an invoice never spans two days.
				Date dt = DateUtils.stripTime(new Date(r.getTimestamp(pos++).getTime()));
				salesInvId = new Integer(r.getInt(pos++)); // salesInvID
				salesInvNo = new Integer(r.getInt(pos++)); // salesInvNo
				salesInvCd = r.getString(pos++); // Code
				salesInvType = r.getInt(pos++); // Type
				totalGrossPrice = DoubleUtils.round(r.getDouble(pos++), 100L);
				@SuppressWarnings("unused")
				SSI ssi = ssis.get(salesInvId);
				SDay sday = days.get(dt);
				if (sday == null) {
					sday = new SDay();
					days.put(dt, sday);
				}
				// Only the first row of an invoice adds its gross total to the open claim; for
				// example, an invoice of 100 with three positions adds 100, not 300. Credit notes
				// add the negated total.
				if (sday.ssis.get(salesInvId) == null) {
					sday.addSalesInv(salesInvId);
					sday.addDeptClaim(salesInvType == JSNote.SALES_INV_TYPE_CREDIT_NOTE ? -totalGrossPrice : totalGrossPrice);
				}
				// The following add call reads its arguments positionally, so they must match the
				// select list. Column 7, cancel_for_sales_inv_id, is read with getObject so a SQL
				// NULL stays null. Columns 8 to 11 and 13 are read with getInt, so NULL becomes 0.
				// The rebate columns 16 to 18 are summed into one value (1.00 + 0.50 + 0.25 =
				// 1.75), and stockable becomes a boolean by comparison with 0.
				SalesInvDayStatistic salesInvDACC = sday.getSalesDayInvAccts();
				if (salesInvDACC == null) {
					salesInvDACC = new SalesInvDayStatistic(enableSiPositions);
					sday.setSalesDayInvAccts(salesInvDACC);
				}

				// the three rebate columns are summed into one rebate value
				salesInvDACC.add(salesInvId, salesInvNo, salesInvCd, salesInvType, totalGrossPrice, (Integer) r.getObject(pos++), new Integer(r.getInt(pos++)), new Integer(r.getInt(pos++)), new Integer(r.getInt(pos++)), new Integer(r.getInt(pos++)), r.getString(pos++), new Integer(r.getInt(pos++)), DoubleUtils.round(r.getDouble(pos++), 100L), DoubleUtils.round(r.getDouble(pos++), 100L), DoubleUtils.round(r.getDouble(pos++), 100L) + DoubleUtils.round(r.getDouble(pos++), 100L) + DoubleUtils.round(r.getDouble(pos++), 100L), DoubleUtils.round(r.getDouble(pos++), 100L), r.getString(pos++), r.getString(pos++), r.getInt(pos++) != 0, itemRevAcctMap, fastinputRevAcctMap, simpleAccts, operatingEmployeePerPositions);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
	}

	/**
	 * Maps each sales invoice position in the range that has work records to its operating
	 * employees. The key is salesInvId.positionId and the value is the employee numbers joined by
	 * commas; the GROUP BY lists each employee once per position. For example, work records by
	 * employees 7 and 12 on position 3 of invoice 42 give 42.3 mapped to 7,12. There is no ORDER
	 * BY, so the database decides the order within the list.
	 */
	private HashMap<String, String> getOperatingEmployeesPerPosition(Connection connection, Cache cache) throws TransactException {
		HashMap<String, String> map = new HashMap<String, String>();
		Date fromDt = DateUtils.stripTime(fromDate);
		Date toDt = DateUtils.addDays(DateUtils.stripTime(toDate), 1);

		PreparedStatement ps = null;
		ResultSet r = null;
		try {

			String sql = " select  h.sales_inv_id,h.sales_inv_position_id, sd.operating_employee_no ";
			sql += " FROM ";
			sql += " sales_inv_positions h ";
			sql += "  join sales_invs si on h.tenant_no = si.tenant_no and h.pos_cd = si.pos_cd and h.sales_inv_id = si.sales_inv_id ";
			// Work records are matched through the invoice's sales_dln_id and a delivery note
			// position ID equal to the invoice position ID.
			sql += "  join sales_dln_pos_work_records sd on si.tenant_no = sd.tenant_no and si.pos_cd = sd.pos_cd and si.sales_dln_id = sd.sales_dln_id and h.sales_inv_position_id = sd.sales_dln_position_id ";
			sql += " WHERE si.tenant_no=? ";
			sql += "   AND si.pos_cd=? ";
			sql += " and si.sales_inv_ts  >= ?  ";
			sql += " and si.sales_inv_ts  < ?  ";
			sql += "  GROUP BY h.sales_inv_id,h.sales_inv_position_id,  sd.operating_employee_no ";

			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
			r = ps.executeQuery();
			int pos = 1;
			Integer salesInvId = 0;
			Integer positionId = 0;
			String key = null;
			String sep = "";
			while (r.next()) {
				pos = 1;
				salesInvId = new Integer(r.getInt(pos++));
				positionId = new Integer(r.getInt(pos++));

				Integer employeeNo = new Integer(r.getInt(pos++));
				key = salesInvId + "." + positionId;
				String names = map.get(key);
				if (names == null) {
					names = String.valueOf(employeeNo);
					sep = "";
				} else {
					sep = ",";
					names += sep + employeeNo;
				}
				map.put(key, names);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		return map;
	}

	/**
	 * Collects tip positions per payment in the whole-day range, keyed by the payment ID as a
	 * string; one payment may carry several tip positions.
	 */
	private HashMap<String, Vector<ReportEmployeeTip>> getEmployeeTips(Connection connection, Cache cache) throws TransactException {

		HashMap<String, Vector<ReportEmployeeTip>> map = new HashMap<String, Vector<ReportEmployeeTip>>();
		Date fromDt = DateUtils.stripTime(fromDate);
		Date toDt = DateUtils.addDays(DateUtils.stripTime(toDate), 1);

		PreparedStatement ps = null;
		ResultSet r = null;
		try {

			String sql = " Select\t\tpstp.pos_sales_tip_id  ";
			sql += " \t\t\t,pstp.pos_sales_tip_position_type  ";
			sql += " \t\t\t,pstp.tip_for_employee_no  ";
			sql += " \t\t\t,e.employee_nm  ";
			sql += " \t\t\t, pstp.tip_value    ";
			sql += " \t\t\t, pp.pos_payment_id   ";
			sql += " from pos_sales_tips pst  ";
			sql += " join\t\tpos_payments pp  ";
			sql += " \ton\t\tpst.tenant_no = pp.tenant_no  ";
			sql += " \t\tAND\tpst.pos_cd = pp.pos_cd   ";
			sql += " \t\tAND\tpst.pos_sales_tip_id = pp.pos_sales_tip_id  ";
			sql += " join\t\tpos_sales_tip_positions pstp  ";
			sql += " \ton\t\tpst.tenant_no = pstp.tenant_no   ";
			sql += " \t\tAND\tpst.pos_cd = pstp.pos_cd   ";
			sql += " \t\tAND\tpst.pos_sales_tip_id = pstp.pos_sales_tip_id  ";
			// The left join keeps tips whose employee is not found, in which case employee_nm is
			// null.
			sql += " left join\temployees e  ";
			sql += " \ton\t\tpstp.tenant_no = e.tenant_no  ";
			sql += " \t\tAND\tpstp.company_no = e.company_no  ";
			sql += " \t\tAND\tpstp.tip_for_employee_no = e.employee_no  ";
			sql += " WHERE pp.tenant_no=? ";
			sql += "   AND pp.pos_cd=? ";
			// This range uses payment_ts only, without the booking timestamp.
			sql += " and pp.payment_ts  >= ?  ";
			sql += " and pp.payment_ts  < ?  ";

			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
			r = ps.executeQuery();
			String key = null;
			int pos = 1;
			while (r.next()) {
				pos = 1;
				ReportEmployeeTip rep = new ReportEmployeeTip();
				rep.setPosTipId(r.getInt(pos++));
				rep.setPosSalesTipPositionType(r.getInt(pos++));
				rep.setEmployeeNo(r.getInt(pos++));
				rep.setEmployeeNm(r.getString(pos++));
				rep.setTipValue(r.getDouble(pos++));
				int posPaymentId = r.getInt(pos++);
				key = "" + posPaymentId;
				Vector<ReportEmployeeTip> employeeTips = map.get(key);
				if (employeeTips == null) {
					employeeTips = new Vector<ReportEmployeeTip>();
					map.put(key, employeeTips);
				}
				employeeTips.add(rep);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		return map;
	}

	/**
	 * Reads every purchase invoice position in the whole-day range and adds it to the day's
	 * PurchaseInvDayStatistic; the day's spis is not filled here.
	 */
	private void getPurchaseInv(Connection connection, Cache cache) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			Date fromDt = DateUtils.stripTime(fromDate);
			Date toDt = DateUtils.addDays(DateUtils.stripTime(toDate), 1);

			// A null purchase_inv_type is read as type 1.
			String sql = " select si.purchase_inv_ts, si.purchase_inv_id,coalesce(si.purchase_inv_type,1), si.total_gross_price,";
			sql += "h.purchase_inv_position_id, h.position_gross_price, h.position_net_price, h.simple_acct_cd";
			sql += " FROM ";
			sql += "purchase_inv_positions h ";
			sql += "  left join purchase_invs si on h.tenant_no = si.tenant_no and h.pos_cd = si.pos_cd and h.purchase_inv_id = si.purchase_inv_id ";
			sql += " WHERE si.tenant_no=? ";
			sql += "   AND si.pos_cd=? ";
			sql += " and si.purchase_inv_ts >= ? ";
			sql += " and si.purchase_inv_ts  < ?  ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
			r = ps.executeQuery();
			int pos = 1;
			Integer purchaseInvId = 0;
			int purchaseInvType = 1;
			double totalGrossPrice = 0;
			while (r.next()) {
				pos = 1;
				Date dt = DateUtils.stripTime(new Date(r.getTimestamp(pos++).getTime()));
				purchaseInvId = new Integer(r.getInt(pos++));
				purchaseInvType = r.getInt(pos++);
				totalGrossPrice = DoubleUtils.round(r.getDouble(pos++), 100L);
				@SuppressWarnings("unused")
				Integer ssi = spis.get(purchaseInvId);
				SDay sday = days.get(dt);
				if (sday == null) {
					sday = new SDay();
					days.put(dt, sday);
				}
				PurchaseInvDayStatistic salesInvDACC = sday.getPurchaseInvAccts();
				if (salesInvDACC == null) {
					salesInvDACC = new PurchaseInvDayStatistic();
					sday.setPurchaseInvAccts(salesInvDACC);
				}

				// After the four invoice columns, the remaining arguments are read positionally:
				// position ID, rounded gross price, rounded net price and the simple account code.
				salesInvDACC.add(purchaseInvId, purchaseInvType, new Integer(r.getInt(pos++)), DoubleUtils.round(r.getDouble(pos++), 100L), DoubleUtils.round(r.getDouble(pos++), 100L), r.getString(pos++), simpleAccts);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
	}

	/**
	 * Erlöskonto je Artikel der Firma und Abteilung
	 * 
	 * @param connection
	 * @param cache
	 * @return HashMap key = Artikelnummer, value = Erlöskonto (Code oder Nummer)
	 * @throws TransactException
	 */
	private HashMap<String, String> getItemRevAcctMap(Connection connection, Cache cache) throws TransactException {
		// Loads the items of the company and department. The revenue account code is preferred,
		// and the account number, as text, is used only when no code exists. Items with neither
		// are left out, so a lookup for them returns null, and a later row with the same item code
		// overwrites an earlier one.
		CacheTable ctSItem = cache.getCacheTable(Item.class.getName());
		HashMap<String, String> itemRevAcctMap = new HashMap<String, String>();

		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql = " select ";
			sql += ctSItem.getColumnList("si") + " FROM ";
			sql += ctSItem.getTableName() + " si ";
			sql += " WHERE si.tenant_no=? ";
			sql += " AND si.company_no=? ";
			sql += " AND si.department_no=? ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, departmentNo);
			r = ps.executeQuery();
			while (r.next()) {
				Item pp = new Item();
				ctSItem.getResult(pp, r, 1);
				if (pp.getItemRevenueAcctCd() == null) {
					if (pp.getItemRevenueAcctNo() != null) {
						itemRevAcctMap.put(pp.getItemCd(), pp.getItemRevenueAcctNo().toString());
					}
				} else {
					itemRevAcctMap.put(pp.getItemCd(), pp.getItemRevenueAcctCd());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		return itemRevAcctMap;
	}

	/**
	 * Konto (simple_acct_cd) je Schnelleingabe der Firma und Abteilung
	 * 
	 * @param connection
	 * @param cache
	 * @return HashMap key = marketNo;fastInputCd, value= simple_acct_cd
	 * @throws TransactException
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, String> getFastInputRevAcctMap(Connection connection, Cache cache) throws TransactException {

		// Only fast inputs with a simple account code are kept. The key is the market number and
		// the fast input code joined by a semicolon; for example, market 3 and code K1 give 3;K1.
		CacheTable ctSFastInput = cache.getCacheTable(FastInput.class.getName());
		HashMap<String, String> itemRevAcctMap = new HashMap<String, String>();

		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			String sql = " select ";
			sql += ctSFastInput.getColumnList("si") + " FROM ";
			sql += ctSFastInput.getTableName() + " si ";
			sql += " WHERE si.tenant_no=? AND company_no = ? AND department_no = ? ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, departmentNo);
			r = ps.executeQuery();
			while (r.next()) {
				FastInput pp = new FastInput();
				ctSFastInput.getResult(pp, r, 1);
				if (pp.getSimpleAcctCd() != null) {
					itemRevAcctMap.put(pp.getMarketNo() + ";" + pp.getFastInputCd(), pp.getSimpleAcctCd());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		return itemRevAcctMap;
	}

	/**
	 * Loads the simple accounts of the company and department keyed by account code; when a code
	 * appears twice, the last row read wins.
	 */
	private HashMap<String, SimpleAccount> getSimpleAccts(Connection connection, Cache cache) throws TransactException {
		HashMap<String, SimpleAccount> simpleAccts = new HashMap<String, SimpleAccount>();
		PreparedStatement ps = null;
		ResultSet r = null;
		CacheTable ctSimpleAcct = cache.getCacheTable(SimpleAccount.class.getName());
		try {
			String sql = " select ";
			sql += ctSimpleAcct.getColumnList("sa") + " ";
			sql += " from " + ctSimpleAcct.getTableName() + " sa ";
			sql += " WHERE tenant_no=? ";
			sql += "   AND company_no=? ";
			sql += "   AND department_no=? ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, departmentNo);
			r = ps.executeQuery();
			while (r.next()) {
				SimpleAccount pip = new SimpleAccount();
				ctSimpleAcct.getResult(pip, r, 1);
				simpleAccts.put(pip.getSimpleAcctCd(), pip);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		return simpleAccts;
	}

	/**
	 * Loads every drawer of this POS keyed by drawer number, regardless of drawerNo.
	 */
	private HashMap<Integer, PosDrawer> getDrawers(Connection connection, Cache cache) throws TransactException {
		HashMap<Integer, PosDrawer> drawers = new HashMap<Integer, PosDrawer>();
		PreparedStatement ps = null;
		ResultSet r = null;
		CacheTable ctPosDrawers = cache.getCacheTable(PosDrawer.class.getName());
		try {
			String sql = " select ";
			sql += ctPosDrawers.getColumnList("sa") + " ";
			sql += " from " + ctPosDrawers.getTableName() + " sa ";
			sql += " WHERE tenant_no=? ";
			sql += "   AND pos_cd=? ";
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setString(qp++, posCd);
			r = ps.executeQuery();
			while (r.next()) {
				PosDrawer pip = new PosDrawer();
				ctPosDrawers.getResult(pip, r, 1);
				drawers.put(pip.getDrawerNo(), pip);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		return drawers;
	}

	/**
	 * Accepts null because a failure can occur before the statement is assigned. A SQLException on
	 * close is swallowed so it cannot replace an exception already thrown from the try block.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Same rule for result sets; callers close the result set before its statement.
	 */
	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException e) {
			}
		}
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

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Integer getDrawerNo() {
		return drawerNo;
	}

	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}

	public Boolean getEnableSiPositions() {
		return enableSiPositions;
	}

	public void setEnableSiPositions(Boolean enableSiPositions) {
		this.enableSiPositions = enableSiPositions;
	}

	public Boolean getEnableOperatingEmployeesPerPosition() {
		return enableOperatingEmployeesPerPosition;
	}

	public void setEnableOperatingEmployeesPerPosition(Boolean enableOperatingEmployeesPerPosition) {
		this.enableOperatingEmployeesPerPosition = enableOperatingEmployeesPerPosition;
	}

	public Boolean getEnableTipEmployeeDetails() {
		return enableTipEmployeeDetails;
	}

	public void setEnableTipEmployeeDetails(Boolean enableTipEmployeeDetails) {
		this.enableTipEmployeeDetails = enableTipEmployeeDetails;
	}

	public Boolean getEnableVoucherDetails() {
		return enableVoucherDetails;
	}

	public void setEnableVoucherDetails(Boolean enableVoucherDetails) {
		this.enableVoucherDetails = enableVoucherDetails;
	}

}

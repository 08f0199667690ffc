/*
 * Computes payment balances for sales invoices from their payment rows. It handles two invoice
 * shapes: a VRDSalesInv with one map of DSalesInvPayment rows, and a VRSalesInv with
 * SalesInvPayment rows plus PosPayment rows. The calculate methods fold each row through the
 * accumulators getNextTotalPayment, getVoucherSold, getVoucherUsed and getAlreadyPaid. Each
 * accumulator takes the running sum and one row's direction, type and amounts and returns the new
 * sum, and the results land in a SalesPaymentCalculationResult. The class has no fields, so calls
 * share no state; only getDayCashValue touches the database, through a statistics transaction.
 */
package de.mibetix.pos.db.beans;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInvPayment;
import de.mibetix.pos.db.transactions.TReadDrawerPosPaymentStatistics;

import java.sql.Connection;
import java.util.Hashtable;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.PaymentStatisticReport;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.pos.beans.VRSalesInv;

/**
 * Klasse um Zahlungen einer Verkaufsrechnung zu Berechnen
 */
public class SalesPaymentCalculation {

	/**
	 * Calculates missing paymant for VR
	 * 
	 * @param dSalesInv
	 * @return
	 */
	public SalesPaymentCalculationResult calculateDSalesInvPayments(VRDSalesInv dSalesInv) {
		// The open value starts at the invoice gross total, with null read as 0 and passed through
		// DoubleUtils.round with 100, and each payment row moves it toward zero; a negative result
		// means more was paid than owed.
		SalesPaymentCalculationResult result = new SalesPaymentCalculationResult();

		Double totalPayment = 0d;
		Double paid = 0d;
		Double change = 0d;
		Double openValue = DoubleUtils.round(Utils.coalesce(dSalesInv.getDSalesInv().getTotalGrossPrice(), 0d), 100);
		Double voucherSold = 0d;
		Double voucherUsed = 0d;
		Double alreadyPaidValue = 0d;

		// A null invoice type is written back as 1 on the invoice itself, so this call changes its
		// argument and every later read here sees type 1.
		if (dSalesInv.getDSalesInv().getSalesInvType() == null) {
			dSalesInv.getDSalesInv().setSalesInvType(1);
		}
		// For a credit note the open value is negated: a gross of 50.00 becomes -50.00, and an
		// outgoing cash refund of 50.00 then brings it back to 0.
		if (dSalesInv.getDSalesInv().getSalesInvType() == JSNote.SALES_INV_TYPE_CREDIT_NOTE) {
			openValue = DoubleUtils.multiply(openValue, -1, 100);
		}
		for (Integer ip : dSalesInv.getDSalesInvPayments().keySet()) {
			DSalesInvPayment dsip = dSalesInv.getDSalesInvPayments().get(ip);

			// A SALESCREDITVOUCHER row whose credit points are not empty or null leaves the open
			// value unchanged, because getNextTotalPayment skips it when hasCreditPoints is true.
			openValue =
					getNextTotalPayment(openValue, dsip.getPaymentDirection(), dsip.getPaymentType(), dsip.getPayment(), dsip.getPaymentChange(),
							dsip.getPaymentTip(), dSalesInv.getDSalesInv().getSalesInvType(), !Utils.isEmptyOrNull(dsip.getSalesCreditPoints()));
			voucherSold =
					getVoucherSold(voucherSold, dsip.getPaymentDirection(), dsip.getPaymentType(), dsip.getPayment(), dsip.getPaymentChange());
			voucherUsed =
					getVoucherUsed(voucherUsed, dsip.getPaymentDirection(), dsip.getPaymentType(), dsip.getPayment(), dsip.getPaymentChange());
			alreadyPaidValue =
					getAlreadyPaid(alreadyPaidValue, dsip.getPaymentDirection(), dsip.getPaymentType(), dsip.getPayment(), dsip.getPaymentChange());
		}
		result.setAlreadyPaidValue(alreadyPaidValue);
		result.setVouchersValue(voucherUsed);
		result.setVouchersSoldValue(voucherSold);
		result.setOpenValue(openValue);
		// Change is filled only when overpaid and is summed from the cash rows, not taken from the
		// open value; gross 18.50 with a cash IN of 20.00 and change 1.50 gives 18.50 - 20.00 +
		// 1.50 = 0, so no change is set.
		if (openValue < 0) {
			result.setChangeValue(this.getPaymentChange(dSalesInv));
		}
		return result;
	}

	/**
	 * Returns true at the first voucher-card row whose reference equals voucherCardCd ignoring
	 * case; voucherCardCd itself must be non-null because equalsIgnoreCase is called on it, while
	 * a null row reference simply does not match.
	 */
	public boolean existsDSalesInvPaymentForVoucherCardsCd(VRDSalesInv dSalesInv, String voucherCardCd) {
		for (Integer ip : dSalesInv.getDSalesInvPayments().keySet()) {
			DSalesInvPayment dsip = dSalesInv.getDSalesInvPayments().get(ip);
			if (dsip.getPaymentType() == DSalesInvPayment.VOUCHERCARD) {
				if (voucherCardCd.equalsIgnoreCase(dsip.getPaymentRef())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same check, but only over the SalesInvPayment rows; the invoice's PosPayment rows are not
	 * searched.
	 */
	public boolean existsSalesInvPaymentForVoucherCardsCd(VRSalesInv salesInv, String voucherCardCd) {
		for (Integer ip : salesInv.getSalesInvPayments().keySet()) {
			SalesInvPayment dsip = salesInv.getSalesInvPayments().get(ip);
			if (dsip.getPaymentType() == SalesInvPayment.VOUCHERCARD) {
				if (voucherCardCd.equalsIgnoreCase(dsip.getPaymentRef())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Zahllast ignoriert Wechselgeld!!!
	 * 
	 * @param dSalesInv
	 * @return
	 */
	public Double totalToPay(VRDSalesInv dSalesInv) {
		// The gross price is not defaulted to 0 here, and only the vouchers-sold figure of the
		// calculation is used; gross 30.00 plus an outgoing voucher of 20.00 gives 50.00. The
		// calculation may also set a null invoice type to 1.
		Double result = 0d;
		Double totalToPay = dSalesInv.getDSalesInv().getTotalGrossPrice();

		SalesPaymentCalculationResult spCalcResult = this.calculateDSalesInvPayments(dSalesInv);
		result = DoubleUtils.add(totalToPay, spCalcResult.getVouchersSoldValue(), 100);

		return result;
	}

	/**
	 * Berechnet Zahllast für die ganze Verkaufsrechnung
	 * 
	 * @param salesInv
	 * @return
	 */
	public Double totalToPay(VRSalesInv salesInv) {
		// Here vouchers sold covers both SalesInvPayment and PosPayment rows, since
		// calculateSalesInvPayments folds both maps.
		Double result = 0d;
		Double totalToPay = salesInv.getSalesInv().getTotalGrossPrice();

		SalesPaymentCalculationResult spCalcResult = this.calculateSalesInvPayments(salesInv);
		result = DoubleUtils.add(totalToPay, spCalcResult.getVouchersSoldValue(), 100);

		return result;
	}

	/**
	 * get's change for a current DSalesInv
	 * 
	 * @param dSalesInv
	 * @return
	 */
	public Double getPaymentChange(VRDSalesInv dSalesInv) {
		// Only CASH rows count: OUT rows subtract their change, rows of any other direction add
		// it, so an IN change of 1.50 and an OUT change of 0.50 give 1.00.
		Double change = new Double(0);

		for (DSalesInvPayment sipay : dSalesInv.getDSalesInvPayments().values()) {
			if (sipay.getPaymentType() == DSalesInvPayment.CASH) { // nur bei bar gibts wechselgeld
				if (sipay.getPaymentDirection() == DSalesInvPayment.OUT) {
					change = DoubleUtils.substract(change, sipay.getPaymentChange(), 100);
				} else {
					change = DoubleUtils.add(change, sipay.getPaymentChange(), 100);
				}
			}
		}
		return change;
	}

	/**
	 * get's tip for a current DSalesInv
	 * 
	 * @param dSalesInv
	 * @return
	 */
	public Double getPaymentTip(VRDSalesInv dSalesInv) {
		// Unlike change, tips are summed over rows of every payment type, with the same sign rule
		// by direction.
		Double change = new Double(0);

		for (DSalesInvPayment sipay : dSalesInv.getDSalesInvPayments().values()) {
			if (sipay.getPaymentDirection() == DSalesInvPayment.OUT) {
				change = DoubleUtils.substract(change, sipay.getPaymentTip(), 100);
			} else {
				change = DoubleUtils.add(change, sipay.getPaymentTip(), 100);
			}
		}
		return change;
	}

	/**
	 * get's change for a current salesInv
	 * 
	 * @param salesInv
	 * @return
	 */
	public Double getPaymentChange(VRSalesInv salesInv) {
		// Passes false, so both the SalesInvPayment and PosPayment maps are summed.
		return getPaymentChange(salesInv, false);
	}

	/**
	 * get's change for a current salesInv
	 * 
	 * @param salesInv
	 * @param onlyPosPayments
	 * @return
	 */
	public Double getPaymentChange(VRSalesInv salesInv, boolean onlyPosPayments) {
		// With onlyPosPayments true the SalesInvPayment loop is skipped entirely and only cash
		// PosPayment rows contribute.
		Double change = new Double(0);

		if (!onlyPosPayments) {
			for (SalesInvPayment sipay : salesInv.getSalesInvPayments().values()) {
				if (sipay.getPaymentType() == SalesInvPayment.CASH) { // nur bei bar gibts
																						// wechselgeld
					if (sipay.getPaymentDirection() == SalesInvPayment.OUT) {
						change = DoubleUtils.substract(change, sipay.getPaymentChange(), 100);
					} else {
						change = DoubleUtils.add(change, sipay.getPaymentChange(), 100);
					}
				}
			}
		}
		for (PosPayment sipay : salesInv.getPosPayments().values()) {
			if (sipay.getPaymentType() == PosPayment.CASH) { // nur bei bar gibts
																					// wechselgeld
				if (sipay.getPaymentDirection() == PosPayment.OUT) {
					change = DoubleUtils.substract(change, sipay.getPaymentChange(), 100);
				} else {
					change = DoubleUtils.add(change, sipay.getPaymentChange(), 100);
				}
			}

		}
		return change;
	}

	/**
	 * gibt Summe der Rabatte zurueck
	 * 
	 * @param salesInv
	 * @return
	 */
	public Double getAppliedRebates(VRSalesInv salesInv) {
		// Only PosPayment rows of type CASHDISCOUNT or SALESCREDITPOINTS count; OUT adds and any
		// other direction subtracts, so an OUT discount of 5.00 and an IN points row of 2.00 give
		// 3.00.
		Double rebates = new Double(0);
		for (PosPayment sipay : salesInv.getPosPayments().values()) {
			if ((sipay.getPaymentType() == PosPayment.CASHDISCOUNT) || (sipay.getPaymentType() == PosPayment.SALESCREDITPOINTS)) {
				if (sipay.getPaymentDirection() == PosPayment.OUT) {
					rebates = DoubleUtils.add(rebates, sipay.getPayment(), 100);
				} else {
					rebates = DoubleUtils.substract(rebates, sipay.getPayment(), 100);
				}
			}
		}
		return rebates;
	}

	/**
	 * gibt Summe der Zahlungen zurueck die in Gutscheine fliesen 
	 * 
	 * @param salesInv
	 * @return
	 */
	public Double totalToPayWithVoucherOut(VRSalesInv salesInv) {
		// Starts at the gross (null read as 0) and adds each outgoing VOUCHER amount less its
		// change; gross 40.00 plus an OUT voucher of 25.00 with change 5.00 gives 60.00.
		Double totalToPay = Utils.coalesce(salesInv.getSalesInv().getTotalGrossPrice(), 0d);
		for (SalesInvPayment sipay : salesInv.getSalesInvPayments().values()) {
			if (sipay.getPaymentDirection() == SalesInvPayment.OUT) {
				if (sipay.getPaymentType() == SalesInvPayment.VOUCHER) { // Gutschein
					totalToPay = DoubleUtils.add(totalToPay, sipay.getPayment(), 100);
					if (sipay.getPaymentChange() != null) {
						totalToPay = DoubleUtils.substract(totalToPay, sipay.getPaymentChange(), 100);
					}
				}
			}
		}
		// PosPayment rows that are themselves cancellations, with getCancelForPosPaymentId set,
		// are skipped; the SalesInvPayment loop above has no such filter.
		for (PosPayment sipay : salesInv.getPosPayments().values()) {
			if (sipay.getPaymentDirection() == PosPayment.OUT) {
				if (sipay.getPaymentType() == PosPayment.VOUCHER) { // Gutschein
					if (sipay.getCancelForPosPaymentId() == null) {
						totalToPay = DoubleUtils.add(totalToPay, sipay.getPayment(), 100);
						if (sipay.getPaymentChange() != null) {
							totalToPay = DoubleUtils.substract(totalToPay, sipay.getPaymentChange(), 100);
						}
					}
				}
			}
		}
		return totalToPay;
	}


	/**
	 * gibt Summe der Zahlungen zurueck die in Gutscheine fliesen
	 * 
	 * @param dSalesInv
	 * @return
	 */
	public Double totalToPayWithVoucherOut(VRDSalesInv dSalesInv) {
		// Only the single DSalesInvPayment map exists here, so there is no PosPayment pass and no
		// cancellation filter.
		Double totalToPay = Utils.coalesce(dSalesInv.getDSalesInv().getTotalGrossPrice(), 0d);
		for (DSalesInvPayment sipay : dSalesInv.getDSalesInvPayments().values()) {
			if (sipay.getPaymentDirection() == DSalesInvPayment.OUT) {
				if (sipay.getPaymentType() == DSalesInvPayment.VOUCHER) { // Gutschein
					totalToPay = DoubleUtils.add(totalToPay, sipay.getPayment(), 100);
					if (sipay.getPaymentChange() != null) {
						totalToPay = DoubleUtils.substract(totalToPay, sipay.getPaymentChange(), 100);
					}
				}
			}
		}

		return totalToPay;
	}

	/**
	 * gibt Summe der Zahlungen zurueck die in ALLE Gutscheinarten fliesen
	 * 
	 * @param salesInv
	 * @return
	 */
	public Double totalToPayWithAllVoucherTypesOut(VRSalesInv salesInv) {
		// Reads only PosPayment rows, counts VOUCHER and VOUCHERCARD, and skips cancellation rows
		// and rows whose hint is exactly "generated"; SalesInvPayment rows are not included.
		Double totalToPay = Utils.coalesce(salesInv.getSalesInv().getTotalGrossPrice(), 0d);
		for (PosPayment sipay : salesInv.getPosPayments().values()) {
			if (sipay.getPaymentDirection() == PosPayment.OUT) {
				if (sipay.getPaymentType() == PosPayment.VOUCHER || sipay.getPaymentType() == PosPayment.VOUCHERCARD) { // Gutschein
					if (sipay.getCancelForPosPaymentId() == null) {
						if (sipay.getPaymentHint() == null || !sipay.getPaymentHint().equals("generated")) {
							totalToPay = DoubleUtils.add(totalToPay, sipay.getPayment(), 100);
							if (sipay.getPaymentChange() != null) {
								totalToPay = DoubleUtils.substract(totalToPay, sipay.getPaymentChange(), 100);
							}
						}
					}
				}
			}
		}
		return totalToPay;
	}

	/**
	 * Adds outgoing CREDITNOTE, GENERATEDVOUCHER, VOUCHER and VOUCHERCARD rows to the gross and
	 * subtracts outgoing CASHDISCOUNT; incoming rows are ignored. Gross 100.00 with an OUT voucher
	 * of 20.00 and an OUT discount of 5.00 gives 115.00.
	 */
	public Double totalSalesInvValueToPay(VRSalesInv salesInv) {
		Double openValue = Utils.coalesce(salesInv.getSalesInv().getTotalGrossPrice(), 0d);

		// First pass collects a "drawer;session;paymentId" key for every payment that some cancel
		// row points at; the value 1 is only a marker.
		Hashtable<String, Integer> canceledPosPayments = new Hashtable<String, Integer>();
		for (String key : salesInv.getPosPayments().keySet()) {
			PosPayment dsip = salesInv.getPosPayments().get(key);
			if (dsip.getCancelForPosPaymentId() != null) {
				String cancelKey = dsip.getCancelForDrawerNo() + ";" + dsip.getCancelForPosSessionId() + ";" + dsip.getCancelForPosPaymentId();
				canceledPosPayments.put(cancelKey, 1);
			}
		}
		for (PosPayment sipay : salesInv.getPosPayments().values()) {
			// The key is built from the row's own drawer, session and payment id, so a payment
			// that some cancel row refers to is skipped, and so is the cancel row itself.
			String cancelKey = sipay.getDrawerNo() + ";" + sipay.getPosSessionId() + ";" + sipay.getPosPaymentId();
			if (!canceledPosPayments.containsKey(cancelKey) && sipay.getCancelForPosPaymentId() == null) {
				if (sipay.getPaymentDirection() == PosPayment.OUT) {
					if (sipay.getPaymentType() == PosPayment.CREDITNOTE || sipay.getPaymentType() == PosPayment.GENERATEDVOUCHER || sipay.getPaymentType() == PosPayment.VOUCHER || sipay.getPaymentType() == PosPayment.VOUCHERCARD) {
						// The constant-first equals makes a null hint count as not generated.
						if (!"generated".equals(sipay.getPaymentHint())) {
							openValue = DoubleUtils.add(openValue, sipay.getPayment(), 100);
						}
					}
					else if (sipay.getPaymentType() == PosPayment.CASHDISCOUNT) {
						openValue = DoubleUtils.substract(openValue, sipay.getPayment(), 100);
					}
				}
			}
		}
		return openValue;
	}

	/**
	 * Calculates missing paymant for VR
	 * 
	 * @param salesInv
	 * @return
	 */
	public SalesPaymentCalculationResult calculateSalesInvPayments(VRSalesInv salesInv) {
		// Works like calculateDSalesInvPayments, but the gross is not rounded first, the invoice
		// type is not defaulted, and rows of both maps are folded.
		SalesPaymentCalculationResult result = new SalesPaymentCalculationResult();

		Double totalPayment = 0d;
		Double paid = 0d;
		Double change = 0d;
		Double openValue = Utils.coalesce(salesInv.getSalesInv().getTotalGrossPrice(), 0d);
		Double voucherSold = 0d;
		Double voucherUsed = 0d;
		Double alreadyPaidValue = 0d;

		if (salesInv.getSalesInv().getSalesInvType() == JSNote.SALES_INV_TYPE_CREDIT_NOTE) {
			openValue = DoubleUtils.multiply(openValue, -1, 100);
		}
		for (SalesInvPayment sipay : salesInv.getSalesInvPayments().values()) {
			openValue =
					getNextTotalPayment(openValue, sipay.getPaymentDirection(), sipay.getPaymentType(), sipay.getPayment(), sipay.getPaymentChange(),
							sipay.getPaymentTip(), salesInv.getSalesInv().getSalesInvType(), !Utils.isEmptyOrNull(sipay.getSalesCreditPoints()));
			voucherSold =
					getVoucherSold(voucherSold, sipay.getPaymentDirection(), sipay.getPaymentType(), sipay.getPayment(), sipay.getPaymentChange());
			voucherUsed =
					getVoucherUsed(voucherUsed, sipay.getPaymentDirection(), sipay.getPaymentType(), sipay.getPayment(), sipay.getPaymentChange());
			alreadyPaidValue =
					getAlreadyPaid(alreadyPaidValue, sipay.getPaymentDirection(), sipay.getPaymentType(), sipay.getPayment(), sipay.getPaymentChange());
		}
		// PosPayment rows go through the same four accumulators, so every total combines both
		// maps; cancellation rows are folded in like any other row.
		for (PosPayment sipay : salesInv.getPosPayments().values()) {
			openValue =
					getNextTotalPayment(openValue, sipay.getPaymentDirection(), sipay.getPaymentType(), sipay.getPayment(), sipay.getPaymentChange(),
							sipay.getPaymentTip(), salesInv.getSalesInv().getSalesInvType(), !Utils.isEmptyOrNull(sipay.getSalesCreditPoints()));
			voucherSold =
					getVoucherSold(voucherSold, sipay.getPaymentDirection(), sipay.getPaymentType(), sipay.getPayment(), sipay.getPaymentChange());
			voucherUsed =
					getVoucherUsed(voucherUsed, sipay.getPaymentDirection(), sipay.getPaymentType(), sipay.getPayment(), sipay.getPaymentChange());
			alreadyPaidValue =
					getAlreadyPaid(alreadyPaidValue, sipay.getPaymentDirection(), sipay.getPaymentType(), sipay.getPayment(), sipay.getPaymentChange());
		}
		result.setAlreadyPaidValue(alreadyPaidValue);
		result.setVouchersValue(voucherUsed);
		result.setVouchersSoldValue(voucherSold);
		result.setOpenValue(openValue);
		if (openValue < 0) {
			// The change here comes from getPaymentChange(salesInv), which sums cash rows of both
			// maps.
			result.setChangeValue(this.getPaymentChange(salesInv));
		}
		return result;
	}

	/**
	 * Reads drawer payment statistics for the given tenant, POS, drawer, company and department
	 * over one day and returns the report's day-end cash for that day.
	 */
	public double getDayCashValue(Connection connection, Cache cache, Integer tenantNo, String posCd, Integer drawerNo, Integer companyNo, Integer departmentNo, java.util.Date paymentValueTs)
			throws TransactException {

		TReadDrawerPosPaymentStatistics trSessionData = new TReadDrawerPosPaymentStatistics();
		trSessionData.setPosCd(posCd);
		trSessionData.setDrawerNo(drawerNo);
		trSessionData.setCompanyNo(companyNo);
		trSessionData.setDepartmentNo(departmentNo);
		trSessionData.setTenantNo(tenantNo);

		java.util.Date fromTs = paymentValueTs;
		// A null timestamp means the current day.
		if (fromTs == null) {
			fromTs = new java.util.Date();
		}

		fromTs = DateUtils.stripTime(fromTs);
		java.util.Date toTs = DateUtils.addDays(fromTs, 1);
		// The range ends 1000 ms before fromTs plus one day; with fromTs at the start of a day the
		// range runs from 00:00:00 to 23:59:59.
		toTs = DateUtils.addMillis(toTs, -1 * 1000);

		trSessionData.setFromDate(fromTs);
		trSessionData.setToDate(toTs);

		PaymentStatisticReport psr = (PaymentStatisticReport) trSessionData.executeSQL(connection, cache);

		// The report is looked up by the same stripped fromTs used as the range start.
		return psr.getDayCashEnd(fromTs);
	}

	/**
	 * Sums money taken by credit card, EC, transfer or cash. IN rows add payment less change, and
	 * any other direction subtracts payment and adds the change back; vouchers and discounts are
	 * ignored. IN cash 20.00 with change 1.50 gives +18.50. Type and direction are compared with
	 * PosPayment's codes for rows of every class.
	 */
	public Double getAlreadyPaid(Double currentAlreadyPaid, Integer paymentDirection, Integer paymentType, Double payment, Double paymentChange) {
		Double alreadyPaid = currentAlreadyPaid;
		if (alreadyPaid == null) {
			alreadyPaid = 0d;
		}
		if (paymentDirection == PosPayment.IN) {
			if ((paymentType == PosPayment.CREDITCARD) || (paymentType == PosPayment.EC) || (paymentType == PosPayment.TRANSFER) || (paymentType == PosPayment.CASH)) {
				alreadyPaid = DoubleUtils.add(alreadyPaid, payment, 100);
				if (paymentChange != null) {
					alreadyPaid = DoubleUtils.substract(alreadyPaid, paymentChange, 100);
				}
			}

		} else {
			if ((paymentType == PosPayment.CREDITCARD) || (paymentType == PosPayment.EC) || (paymentType == PosPayment.TRANSFER) || (paymentType == PosPayment.CASH)) {
				alreadyPaid = DoubleUtils.substract(alreadyPaid, payment, 100);
				if (paymentChange != null) {
					alreadyPaid = DoubleUtils.add(alreadyPaid, paymentChange, 100);
				}
			}
		}
		return alreadyPaid;
	}

	/**
	 * Counts only OUT rows of the four voucher-like types, each as payment less change; an OUT
	 * voucher of 25.00 with change 5.00 adds 20.00. VOUCHERCARD is not among these types.
	 */
	public Double getVoucherSold(Double currentVoucherSold, Integer paymentDirection, Integer paymentType, Double payment, Double paymentChange) {
		Double voucherSold = currentVoucherSold;
		if (voucherSold == null) {
			voucherSold = 0d;
		}
		if (paymentDirection == PosPayment.OUT) {
			if ((paymentType == PosPayment.CREDITNOTE) || (paymentType == PosPayment.SALESCREDITVOUCHER) || (paymentType == PosPayment.GENERATEDVOUCHER) || (paymentType == PosPayment.VOUCHER)) {
				voucherSold = DoubleUtils.add(voucherSold, payment, 100);
				if (paymentChange != null) {
					voucherSold = DoubleUtils.substract(voucherSold, paymentChange, 100);
				}
			}
		}
		return voucherSold;
	}


	/**
	 * Mirror of getVoucherSold for IN rows, the vouchers taken as payment.
	 */
	public Double getVoucherUsed(Double currentVoucherUsed, Integer paymentDirection, Integer paymentType, Double payment, Double paymentChange) {
		Double voucherUsed = currentVoucherUsed;
		if (voucherUsed == null) {
			voucherUsed = 0d;
		}
		if (paymentDirection == PosPayment.IN) {
			if ((paymentType == PosPayment.CREDITNOTE) || (paymentType == PosPayment.SALESCREDITVOUCHER) || (paymentType == PosPayment.GENERATEDVOUCHER) || (paymentType == PosPayment.VOUCHER)) {
				voucherUsed = DoubleUtils.add(voucherUsed, payment, 100);
				if (paymentChange != null) {
					voucherUsed = DoubleUtils.substract(voucherUsed, paymentChange, 100);
				}
			}
		}
		return voucherUsed;
	}

	/**
	 * Moves the open value by one row's net amount, payment less change less tip. IN discount or
	 * points rows add it and other IN rows subtract it; OUT rows reverse both signs. Open 50.00
	 * with an IN cash row of 60.00 and change 10.00 gives 50 - 60 + 10 = 0. A null running value
	 * starts at 0.
	 */
	public Double getNextTotalPayment(Double currentTotalPayment, Integer paymentDirection, Integer paymentType, Double payment, Double paymentChange,
			Double paymentTip, Integer salesInvType, boolean hasCreditPoints) {
		Double totalPayment = currentTotalPayment;
		if (totalPayment == null) {
			totalPayment = 0d;
		}

		boolean doCalc = true;
		// Rows skipped here return the running value unchanged.
		if (paymentType == PosPayment.SALESCREDITVOUCHER && hasCreditPoints) {
			doCalc = false;
		}

		if (doCalc) {
			if (paymentDirection == PosPayment.IN) {
				if ((paymentType == PosPayment.CASHDISCOUNT) || (paymentType == PosPayment.SALESCREDITPOINTS)) {
					totalPayment = DoubleUtils.add(totalPayment, payment, 100);
					if (paymentChange != null) {
						totalPayment = DoubleUtils.substract(totalPayment, paymentChange, 100);
					}
					if (paymentTip != null) {
						totalPayment = DoubleUtils.substract(totalPayment, paymentTip, 100);
					}

				} else {
					totalPayment = DoubleUtils.substract(totalPayment, payment, 100);
					if (paymentChange != null) {
						totalPayment = DoubleUtils.add(totalPayment, paymentChange, 100);
					}
					if (paymentTip != null) {
						totalPayment = DoubleUtils.add(totalPayment, paymentTip, 100);
					}
				}
			} else {
				if ((paymentType == PosPayment.CASHDISCOUNT) || (paymentType == PosPayment.SALESCREDITPOINTS)) {
					totalPayment = DoubleUtils.substract(totalPayment, payment, 100);
					if (paymentChange != null) {
						totalPayment = DoubleUtils.add(totalPayment, paymentChange, 100);
					}
					if (paymentTip != null) {
						totalPayment = DoubleUtils.add(totalPayment, paymentTip, 100);
					}
				} else {
					totalPayment = DoubleUtils.add(totalPayment, payment, 100);
					if (paymentChange != null) {
						totalPayment = DoubleUtils.substract(totalPayment, paymentChange, 100);
					}
					if (paymentTip != null) {
						totalPayment = DoubleUtils.substract(totalPayment, paymentTip, 100);
					}
				}
			}
		}
		return totalPayment;
	}

	/**
	 * Primitive variant with the opposite sign, which counts paid amounts up instead of an open
	 * value down: IN non-discount rows add payment less change and tip, so 0 plus an IN card
	 * payment of 30.00 gives 30.00. It does no rounding through DoubleUtils.
	 */
	public double getTotalPayedPayment(double currentTotalPayment, Integer paymentDirection, Integer paymentType, double payment, double paymentChange, double paymentTip, Integer salesInvType, boolean hasCreditPoints) {
		double totalPayment = currentTotalPayment;

		boolean doCalc = true;
		// Same skip rule as getNextTotalPayment for sales-credit vouchers backed by credit points.
		if (paymentType == PosPayment.SALESCREDITVOUCHER && hasCreditPoints) {
			doCalc = false;
		}

		if (doCalc) {
			if (paymentDirection == PosPayment.IN) {
				if ((paymentType == PosPayment.CASHDISCOUNT) || (paymentType == PosPayment.SALESCREDITPOINTS)) {
					totalPayment -= payment;
					totalPayment += paymentChange;
					totalPayment += paymentTip;

				} else {
					if (paymentType == PosPayment.VOUCHER || paymentType == PosPayment.SALESCREDITVOUCHER || paymentType == PosPayment.GENERATEDVOUCHER || paymentType == PosPayment.CREDITNOTE) {
						totalPayment += payment;
						totalPayment -= paymentChange;
						totalPayment -= paymentTip;
					} else {
						totalPayment += payment;
						totalPayment -= paymentChange;
						totalPayment -= paymentTip;
					}
				}
			} else {
				if ((paymentType == PosPayment.CASHDISCOUNT) || (paymentType == PosPayment.SALESCREDITPOINTS)) {
					totalPayment += payment;
					totalPayment -= paymentChange;
					totalPayment -= paymentTip;
				} else {
					if (paymentType == PosPayment.VOUCHER || paymentType == PosPayment.SALESCREDITVOUCHER || paymentType == PosPayment.GENERATEDVOUCHER || paymentType == PosPayment.CREDITNOTE) {
						totalPayment -= payment;
						totalPayment += paymentChange;
						totalPayment += paymentTip;
					} else {
						totalPayment -= payment;
						totalPayment += paymentChange;
						totalPayment += paymentTip;
					}
				}
			}
		}
		return totalPayment;
	}

}

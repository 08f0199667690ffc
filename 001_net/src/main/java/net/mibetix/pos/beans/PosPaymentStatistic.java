/*
 * Builds a daily summary of point-of-sale payments: `add(PosPayment, …)` sorts each payment by
 * type and direction into running totals, and into per-account maps of `PosPaymentAcctStatistik`
 * entries for cash, drawer transfers, vouchers and tips. Cash payments whose contra account
 * belongs to a drawer in `drawerList` count as drawer transfers, so `setDrawerList` has to be
 * called before payments are added. Voucher payments are booked to account codes resolved through
 * `OrganisedPaymentSimpleAccounts`, including origin lookups for external vouchers. Tips go into
 * `tipStat`, either per employee or per contra account and direction. `add(PosPaymentStatistic)`
 * folds a second summary into this one, and `getTotalTipValue` nets the tip entries.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.ExternalVoucherUse;
import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SimpleAccount;
import de.mibetix.pos.reporting.ReportEmployeeTip;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import net.taldatec.util.Utils;
import net.ixvavel.tools.DoubleUtils;

/**
 * Accumulator holding one summary's state; every `add` call mutates the fields and maps below in
 * place, so one instance collects one set of payments.
 */
public class PosPaymentStatistic implements Serializable
{

    private static final long     serialVersionUID         = 1L;

    /**
     * Kept only through its getter and setter; no accumulation method reads or changes it.
     */
    private Date                  paymentDt;

    /**
     * Set only from outside; neither `add` method changes it, and merging another summary leaves
     * it as it is.
     */
    private Double                beforeCashValue          = new Double(0);
    /**
     * Net cash movement over all cash payments, drawer transfers included: inbound payments add
     * payment minus change, outbound ones subtract it.
     */
    private Double                dayCashValue             = new Double(0);
    private Double                dayCashInValue           = new Double(0);
    private Double                dayCashOutValue          = new Double(0);
    /**
     * Gross amounts moved in and out through drawer accounts; both grow by payment minus change,
     * so outbound transfers are stored as positive numbers here.
     */
    private Double                dayCashInDrawersValue    = new Double(0);
    private Double                dayCashOutDrawersValue   = new Double(0);
    /**
     * Cash booked against sales invoices; outbound cash on a sales invoice lowers it, so refunds
     * net against receipts.
     */
    private Double                daySalesCashInValue      = new Double(0);
    /**
     * Positive for cash paid out on purchase invoices; inbound cash on a purchase invoice lowers
     * it.
     */
    private Double                dayPurchaseCashOutValue  = new Double(0);
    private Double                dayEcIn                  = new Double(0);
    private Double                dayEcOut                 = new Double(0);
    private Double                dayCreditNoteIn          = new Double(0);
    private Double                dayCreditNoteOut         = new Double(0);
    private Double                dayVoucherIn             = new Double(0);
    private Double                dayVoucherOut            = new Double(0);
    private Double                dayOnlineIn              = new Double(0);
    private Double                dayOnlineOut             = new Double(0);
    /**
     * Outbound credit-point or sales-credit-voucher payments raise it, inbound ones lower it.
     */
    private Double                dayCreditPointValue      = new Double(0);
    /**
     * Grows with outbound cash-discount payments and shrinks with inbound ones, the reverse of the
     * other in/out pairs.
     */
    private Double                dayCashDiscount          = new Double(0);
    private Double                dayCCIn                  = new Double(0);
    private Double                dayCCOut                 = new Double(0);
    /**
     * Two signed transfer totals: the sales one adds inbound and subtracts outbound, the purchase
     * one does the opposite.
     */
    private Double                dayTransferSalesInvIn    = new Double(0);
    private Double                dayTransferPurchaseOut   = new Double(0);

    /**
     * Voucher entries keyed "accountCode;direction", or "paymentId;direction" when voucher details
     * are on; direction is 1 for inbound, 2 otherwise.
     */
    private HashMap<String, PosPaymentAcctStatistik> voucherStat             = new HashMap<String, PosPaymentAcctStatistik>();
    /**
     * Cash entries keyed by drawer number, with "%&$" and the contra account code appended when
     * one is present, e.g. drawer 3 with contra "1000" gives "3%&$1000", with no contra just "3".
     */
    private HashMap<String, PosPaymentAcctStatistik> cashInStat              = new HashMap<String, PosPaymentAcctStatistik>();
    private HashMap<String, PosPaymentAcctStatistik> cashOutStat             = new HashMap<String, PosPaymentAcctStatistik>();
    private HashMap<String, PosPaymentAcctStatistik> cashInDrawersStat       = new HashMap<String, PosPaymentAcctStatistik>();
    private HashMap<String, PosPaymentAcctStatistik> cashOutDrawersStat      = new HashMap<String, PosPaymentAcctStatistik>();
    /**
     * Tip entries keyed either "ET;employeeNo;positionType" for tips split per employee, or
     * "contraCode;direction" with "-" standing in for a missing contra code.
     */
    private HashMap<String, PosPaymentAcctStatistik> tipStat                 = new HashMap<String, PosPaymentAcctStatistik>();
    /**
     * Null until `setDrawerList` is called; while it is null or empty, `isDrawerAcct` is false for
     * every account, so no cash payment is treated as a drawer transfer.
     */
    private HashMap<Integer, PosDrawer>              drawerList              = null;

    
    /**
     * Shorthand that books the payment with no per-employee tip data and one voucher entry per
     * account rather than per payment.
     */
    public void add(PosPayment pp, HashMap<Integer, ExternalVoucherUse> externalVouchers, OrganisedPaymentSimpleAccounts oPaymentSimpleAccts, 
        HashMap<String, SimpleAccount> simpleAccounts) {
        this.add(pp, externalVouchers, oPaymentSimpleAccts, simpleAccounts, null, false);
    }
    // ---------------------------------------------------------------------------
    public void add(PosPayment pp, HashMap<Integer, ExternalVoucherUse> externalVouchers, OrganisedPaymentSimpleAccounts oPaymentSimpleAccts, 
        HashMap<String, SimpleAccount> simpleAccounts, HashMap<String, Vector<ReportEmployeeTip>> tips, boolean enableVoucherDetails)
    {
        // Tests the payment type against each category in turn; each block only updates its own
        // totals, and afterwards tips and vouchers are handled for every payment whatever its
        // type.
        if (pp.getPaymentType().intValue() == PosPayment.CASH) {
            if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                // A cash payment whose contra account is a drawer's account is a move between
                // drawers, so it feeds the drawer totals instead of sales, purchase or plain
                // cash-in.
                if (isDrawerAcct(pp.getContraAcctCd())) {
                    // Payment and change are each rounded before being netted, e.g. payment 50.00
                    // with change 7.50 raises `dayCashValue` by 42.50.
                    dayCashValue = DoubleUtils.add(dayCashValue, DoubleUtils.round(pp.getPayment(), 100), 100);
                    dayCashValue = DoubleUtils.substract(dayCashValue, DoubleUtils.round(pp.getPaymentChange(), 100), 100);
                    dayCashInDrawersValue = DoubleUtils.add(dayCashInDrawersValue, DoubleUtils.round(pp.getPayment(), 100), 100);
                    dayCashInDrawersValue = DoubleUtils.substract(dayCashInDrawersValue, DoubleUtils.round(pp.getPaymentChange(), 100), 100);

                    // The map key combines the drawer with the contra account, so the same drawer
                    // gets separate entries per counter account.
                    String contraSimpleAcctCd = pp.getContraAcctCd();
                    String statKey = pp.getDrawerNo() + "";
                    if (contraSimpleAcctCd != null) {
                        statKey += "%&$" + contraSimpleAcctCd;
                    }
                    PosPaymentAcctStatistik ppas = cashInDrawersStat.get(statKey);
                    // First payment for this key creates the entry; drawer number and contra code
                    // are only written here, later payments only add to the value.
                    if (ppas == null) {
                        ppas = new PosPaymentAcctStatistik();
                        cashInDrawersStat.put(statKey, ppas);
                        ppas.setDrawerNo(pp.getDrawerNo());
                        if (pp.getContraAcctCd() != null) {
                            ppas.setContraSimpleAcctCd(pp.getContraAcctCd());
                        }
                    }
                    // The entry's value is netted with plain double arithmetic on the rounded
                    // amounts, and a null stored value counts as 0.
                    ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + DoubleUtils.round(pp.getPayment(),100)
                            - DoubleUtils.round(pp.getPaymentChange(),100));

                } else {
                    // Non-drawer inbound cash always changes the overall cash balance; the checks
                    // below decide which sub-total it also lands in.
                    dayCashValue = DoubleUtils.add(dayCashValue, DoubleUtils.round(pp.getPayment(),100), 100);
                    dayCashValue = DoubleUtils.substract(dayCashValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);
                    // A sales invoice reference takes precedence over a purchase invoice
                    // reference; only payments with neither get a per-key entry in `cashInStat`.
                    if (pp.getSalesInvId() != null) {
                        daySalesCashInValue = DoubleUtils.add(daySalesCashInValue, DoubleUtils.round(pp.getPayment(),100), 100);
                        daySalesCashInValue = DoubleUtils.substract(daySalesCashInValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);

                    }
                    else if (pp.getPurchaseInvId() != null) {
                        // Inbound cash on a purchase invoice (for example a supplier refund of
                        // 20.00 with no change) lowers the purchase cash-out total by 20.00 while
                        // `dayCashValue` rises by 20.00.
                        dayPurchaseCashOutValue = DoubleUtils.substract(dayPurchaseCashOutValue, DoubleUtils.round(pp.getPayment(),100), 100);
                        dayPurchaseCashOutValue = DoubleUtils.add(dayPurchaseCashOutValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);
                    }
                    else {
                        // Plain cash deposits without any invoice reference are counted here and
                        // broken down per drawer and contra account.
                        dayCashInValue = DoubleUtils.add(dayCashInValue, DoubleUtils.round(pp.getPayment(),100), 100);
                        dayCashInValue = DoubleUtils.substract(dayCashInValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);

                        String contraSimpleAcctCd = pp.getContraAcctCd();
                        String statKey = pp.getDrawerNo() + "";
                        if (contraSimpleAcctCd != null) {
                            statKey += "%&$" + contraSimpleAcctCd;
                        }
                        PosPaymentAcctStatistik ppas = cashInStat.get(statKey);
                        if (ppas == null) {
                            ppas = new PosPaymentAcctStatistik();
                            cashInStat.put(statKey, ppas);
                            ppas.setDrawerNo(pp.getDrawerNo());
                            if (pp.getContraAcctCd() != null) {
                                ppas.setContraSimpleAcctCd(pp.getContraAcctCd());
                            }
                        }
                        ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + DoubleUtils.round(pp.getPayment(),100)
                                - DoubleUtils.round(pp.getPaymentChange(),100));

                    }
                }
            }
            else {
                // Every direction other than IN takes this outbound path.
                if (isDrawerAcct(pp.getContraAcctCd())) {
                    // Outbound cash lowers the overall cash balance by payment minus change,
                    // mirroring the inbound case.
                    dayCashValue = DoubleUtils.substract(dayCashValue, DoubleUtils.round(pp.getPayment(),100), 100);
                    dayCashValue = DoubleUtils.add(dayCashValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);

                    // Outbound drawer transfers are added as positive amounts, so the in and out
                    // drawer totals are both gross figures.
                    dayCashOutDrawersValue = DoubleUtils.add(dayCashOutDrawersValue, DoubleUtils.round(pp.getPayment(),100), 100);
                    dayCashOutDrawersValue = DoubleUtils.substract(dayCashOutDrawersValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);

                    String contraSimpleAcctCd = pp.getContraAcctCd();
                    String statKey = pp.getDrawerNo() + "";
                    if (contraSimpleAcctCd != null) {
                        statKey += "%&$" + contraSimpleAcctCd;
                    }
                    PosPaymentAcctStatistik ppas = cashOutDrawersStat.get(statKey);
                    if (ppas == null) {
                        ppas = new PosPaymentAcctStatistik();
                        cashOutDrawersStat.put(statKey, ppas);
                        ppas.setDrawerNo(pp.getDrawerNo());
                        if (pp.getContraAcctCd() != null) {
                            ppas.setContraSimpleAcctCd(pp.getContraAcctCd());
                        }
                    }
                    ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + DoubleUtils.round(pp.getPayment(),100)
                            - DoubleUtils.round(pp.getPaymentChange(),100));

                }
                else {

                    // Outbound cash not aimed at a drawer account: the net amount leaves the cash
                    // balance first, then the invoice references pick the sub-total.
                    dayCashValue = DoubleUtils.substract(dayCashValue, DoubleUtils.round(pp.getPayment(),100), 100);
                    dayCashValue = DoubleUtils.add(dayCashValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);
                    if (pp.getSalesInvId() != null) {
                        // Cash paid back on a sales invoice reduces the sales receipts total, e.g.
                        // a 30.00 refund with no change takes 30.00 off it.
                        daySalesCashInValue = DoubleUtils.substract(daySalesCashInValue, DoubleUtils.round(pp.getPayment(),100), 100);
                        daySalesCashInValue = DoubleUtils.add(daySalesCashInValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);

                    }
                    else if (pp.getPurchaseInvId() != null) {
                        // Outbound cash on a purchase invoice raises the purchase cash-out total
                        // by payment minus change, e.g. 100.00 paid with 5.00 back adds 95.00.
                        dayPurchaseCashOutValue = DoubleUtils.add(dayPurchaseCashOutValue, DoubleUtils.round(pp.getPayment(),100), 100);
                        dayPurchaseCashOutValue = DoubleUtils.substract(dayPurchaseCashOutValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);
                    }
                    else {
                        // Cash withdrawals without invoice references are stored positive and
                        // broken down per drawer and contra account in `cashOutStat`.
                        dayCashOutValue = DoubleUtils.add(dayCashOutValue, DoubleUtils.round(pp.getPayment(),100), 100);
                        dayCashOutValue = DoubleUtils.substract(dayCashOutValue, DoubleUtils.round(pp.getPaymentChange(),100), 100);
                        String contraSimpleAcctCd = pp.getContraAcctCd();
                        String statKey = pp.getDrawerNo() + "";
                        if (contraSimpleAcctCd != null) {
                            statKey += "%&$" + contraSimpleAcctCd;
                        }
                        PosPaymentAcctStatistik ppas = cashOutStat.get(statKey);
                        if (ppas == null) {
                            ppas = new PosPaymentAcctStatistik();
                            cashOutStat.put(statKey, ppas);
                            ppas.setDrawerNo(pp.getDrawerNo());
                            if (pp.getContraAcctCd() != null) {
                                ppas.setContraSimpleAcctCd(pp.getContraAcctCd());
                            }
                        }
                        ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + DoubleUtils.round(pp.getPayment(),100)
                                - DoubleUtils.round(pp.getPaymentChange(),100));

                    }
                }
            }
        }
        //--------------------------------------------------------------------------------------------------------
        if (pp.getPaymentType().intValue() == PosPayment.VOUCHER || pp.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER || pp.getPaymentType().intValue() == PosPayment.VOUCHERCARD) {
            // Voucher totals take the rounded payment only; change is not considered for these
            // types.
            if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                dayVoucherIn = DoubleUtils.add(dayVoucherIn, DoubleUtils.round(pp.getPayment(),100), 100);
            }
            else {
                dayVoucherOut = DoubleUtils.add(dayVoucherOut, DoubleUtils.round(pp.getPayment(),100), 100);
            }
        }
        
        //--------------------------------------------------------------------------------------------------------
        if (pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
            // Sales-credit vouchers count as voucher traffic and, in addition, move the
            // credit-point total.
            if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                dayVoucherIn = DoubleUtils.add(dayVoucherIn, DoubleUtils.round(pp.getPayment(),100), 100);
                // On inbound use, credit points are only reduced when the payment carries a
                // non-zero point count; the outbound branch adds to the credit-point value
                // unconditionally.
                if (pp.getSalesCreditPoints() != null && pp.getSalesCreditPoints().intValue() != 0){
                    dayCreditPointValue = DoubleUtils.substract(dayCreditPointValue, DoubleUtils.round(pp.getPayment(),100), 100);
                }
            }
            else {
                dayVoucherOut = DoubleUtils.add(dayVoucherOut, DoubleUtils.round(pp.getPayment(),100), 100);
                dayCreditPointValue = DoubleUtils.add(dayCreditPointValue, DoubleUtils.round(pp.getPayment(),100), 100);
            }
        }
        //--------------------------------------------------------------------------------------------------------
        if (pp.getPaymentType().intValue() == PosPayment.SALESCREDITPOINTS) {
            // Direct credit-point payments move only `dayCreditPointValue`: inbound lowers it,
            // outbound raises it.
            if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                dayCreditPointValue = DoubleUtils.substract(dayCreditPointValue, DoubleUtils.round(pp.getPayment(),100), 100);
            }
            else {
                dayCreditPointValue = DoubleUtils.add(dayCreditPointValue, DoubleUtils.round(pp.getPayment(),100), 100);
            }
        }
        //--------------------------------------------------------------------------------------------------------
        if (pp.getPaymentType().intValue() == PosPayment.EC) {
            // Card (EC) payments are only counted when tied to a sales invoice; others are ignored
            // by the totals but still reach tip handling below.
            if (pp.getSalesInvId() != null) {
                if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                    dayEcIn = DoubleUtils.add(dayEcIn, DoubleUtils.round(pp.getPayment(),100), 100);
                }
                else {
                    dayEcOut = DoubleUtils.add(dayEcOut, DoubleUtils.round(pp.getPayment(),100), 100);
                }
            }
        }
        //--------------------------------------------------------------------------------------------------------
        if (pp.getPaymentType().intValue() == PosPayment.ONLINEPAYMENT) {
            // Online payments follow the same rule as EC: only sales-invoice payments enter the
            // in/out totals.
            if (pp.getSalesInvId() != null) {
                if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                    dayOnlineIn = DoubleUtils.add(dayOnlineIn, DoubleUtils.round(pp.getPayment(),100), 100);
                }
                else {
                    dayOnlineOut = DoubleUtils.add(dayOnlineOut, DoubleUtils.round(pp.getPayment(),100), 100);
                }
            }
        }
        //--------------------------------------------------------------------------------------------------------
        if (pp.getPaymentType().intValue() == PosPayment.CREDITNOTE) {
            // Credit notes are counted in both directions, with or without an invoice reference.
            if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                dayCreditNoteIn = DoubleUtils.add(dayCreditNoteIn, DoubleUtils.round(pp.getPayment(),100), 100);
            }
            else {
                dayCreditNoteOut = DoubleUtils.add(dayCreditNoteOut, DoubleUtils.round(pp.getPayment(),100), 100);
            }
        }
        //--------------------------------------------------------------------------------------------------------
        if (pp.getPaymentType().intValue() == PosPayment.CASHDISCOUNT) {
            // Inbound cash discount is subtracted and outbound added, so the total reads as
            // discount granted.
            if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                dayCashDiscount = DoubleUtils.substract(dayCashDiscount, DoubleUtils.round(pp.getPayment(),100), 100);
            }
            else {
                dayCashDiscount = DoubleUtils.add(dayCashDiscount, DoubleUtils.round(pp.getPayment(),100), 100);
            }
        }
        //--------------------------------------------------------------------------------------------------------
        if (pp.getPaymentType().intValue() == PosPayment.CREDITCARD) {
            // Credit-card payments only count when linked to a sales invoice.
            if (pp.getSalesInvId() != null) {
                if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                    dayCCIn = DoubleUtils.add(dayCCIn, DoubleUtils.round(pp.getPayment(),100), 100);
                }
                else {
                    dayCCOut = DoubleUtils.add(dayCCOut, DoubleUtils.round(pp.getPayment(),100), 100);
                }
            }
        }

        //--------------------------------------------------------------------------------------------------------
        if (pp.getPaymentType().intValue() == PosPayment.TRANSFER) {
            // Transfers to sales invoices accumulate in one signed total, with outbound transfers
            // subtracted.
            if (pp.getSalesInvId() != null) {
                if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                    dayTransferSalesInvIn = DoubleUtils.add(dayTransferSalesInvIn, DoubleUtils.round(pp.getPayment(),100), 100);
                }
                else {
                    dayTransferSalesInvIn = DoubleUtils.substract(dayTransferSalesInvIn, DoubleUtils.round(pp.getPayment(),100), 100);
                }
            }
            else if (pp.getPurchaseInvId() != null) {
                // For purchase invoices the sign is reversed: outbound transfers add, inbound ones
                // subtract. Transfers with neither reference change no total.
                if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                    dayTransferPurchaseOut = DoubleUtils.substract(dayTransferPurchaseOut, DoubleUtils.round(pp.getPayment(),100), 100);
                }
                else {
                    dayTransferPurchaseOut = DoubleUtils.add(dayTransferPurchaseOut, DoubleUtils.round(pp.getPayment(),100), 100);
                }
            }
        }
        // Voucher tips are skipped here when voucher accounts are configured, because
        // `handleVouchers` books them with the voucher account as contra; otherwise the tip is
        // booked once here.
        if (oPaymentSimpleAccts != null && (pp.getPaymentType().intValue() == PosPayment.VOUCHER || pp.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER || pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER || pp.getPaymentType().intValue() == PosPayment.VOUCHERCARD)) {
            // Vouchers werden separat behandelt ...
        } else {
            // Resolves the contra account only for EC, credit card, cash discount, online and
            // credit-point payments; for other types it is null and the tip key falls back to "-".
            SimpleAccount contraSimpleAccount = getSimpleAccountForPaymentType(pp, simpleAccounts);
            String contraSimpleAccountCd = null;
            if (contraSimpleAccount != null) {
                contraSimpleAccountCd = contraSimpleAccount.getSimpleAcctCd();
            }
            // The payment's own direction is passed here, unlike the voucher path, which passes
            // the inverted direction.
            this.handleTipValue(pp, simpleAccounts, pp.getPaymentDirection(), contraSimpleAccountCd, tips);
        }
        // Called for every payment; it returns without effect unless voucher accounts are supplied
        // and the payment is one of the four voucher types.
        this.handleVouchers(pp, externalVouchers, oPaymentSimpleAccts, simpleAccounts, tips, enableVoucherDetails);
        
    }
    
    /**
     * Books the tip of one payment into `tipStat`: per employee when `tips` holds a non-empty
     * split for this payment id, otherwise as one entry per contra account and direction.
     */
    private void handleTipValue(PosPayment pp,  HashMap<String, SimpleAccount> simpleAccounts, int direction, String contraSimpleAccountCd, HashMap<String, Vector<ReportEmployeeTip>> tips) {
        
        if (simpleAccounts != null) {
            // A null tip, or a null account map, means nothing is booked for this payment.
            if (pp.getPaymentTip() != null && pp.getPaymentTip() != null) {
                // The tip account is the first account of type `SALES_TIP` found in map iteration
                // order; without one the entries carry an empty account code.
                SimpleAccount saTip = this.getSimpleAccountForSimpleAccountType(SimpleAccount.SALES_TIP, simpleAccounts);
                String saTipSimpleAcctCd = "";
                if (saTip != null) {
                    saTipSimpleAcctCd = saTip.getSimpleAcctCd();
                }
                // Default key part when no contra account is known, so such tips collect under
                // "-;direction".
                String key = "-";
                if (contraSimpleAccountCd != null) {
                    key = contraSimpleAccountCd;
                }

                // The split map is keyed by the payment id as a string, so it must be filled with
                // the same string form.
                String tipKey = pp.getPosPaymentId() + "";
                Vector<ReportEmployeeTip> employeeTips = null;
                if (tips != null) {
                    employeeTips = tips.get(tipKey);
                }

                if (employeeTips != null && employeeTips.size() > 0) {
                    // tips split per employee are booked per employee and tip position type
                    for (ReportEmployeeTip et : employeeTips) {
                        // The employee key ignores contra account and direction, so one employee's
                        // tips of one position type merge across payments and accounts, e.g.
                        // employee 12 with type 1 gives "ET;12;1".
                        key = "ET;" + et.getEmployeeNo() + ";" + et.getPosSalesTipPositionType();
                        PosPaymentAcctStatistik tipPas = tipStat.get(key);
                        if (tipPas == null) {
                            tipPas = new PosPaymentAcctStatistik();
                            // The position type is stored as the direction, which
                            // `getTotalTipValue` later uses to decide the sign.
                            tipPas.setDirection(et.getPosSalesTipPositionType());
                            tipPas.setSimpleAcctCd(saTipSimpleAcctCd);
                            if (contraSimpleAccountCd != null) {
                                tipPas.setContraSimpleAcctCd(contraSimpleAccountCd);
                            }
                            // Contra account and employee name come from the first payment that
                            // creates the key; later payments only add their values.
                            tipPas.setAdditionalInfo(et.getEmployeeNm());
                            tipPas.setValue(0.0);
                            tipStat.put(key, tipPas);
                        }
                        // Each employee's share is summed from the split entries; the payment's
                        // own tip amount is not used on this path.
                        tipPas.addValue(et.getTipValue());
                    }
                }
                else {
                    // Key is contra code plus the passed direction, e.g. contra "4711" with
                    // direction 1 gives "4711;1".
                    PosPaymentAcctStatistik tipPas = tipStat.get(key + ";" + direction);
                    if (tipPas == null) {
                        tipPas = new PosPaymentAcctStatistik();
                        // The stored direction comes from the payment even when the key uses a
                        // different passed direction, as on the voucher path.
                        tipPas.setDirection(pp.getPaymentDirection());
                        tipPas.setSimpleAcctCd(saTipSimpleAcctCd);
                        if (contraSimpleAccountCd != null) {
                            tipPas.setContraSimpleAcctCd(contraSimpleAccountCd);
                        }
                        tipPas.setValue(0.0);
                        tipStat.put(key + ";" + direction, tipPas);
                    }
                    // Accumulates the payment's full tip on this single entry.
                    tipPas.addValue(pp.getPaymentTip());
                }
            }
        }
    }

    /**
     * Picks the contra account from the payment type by scanning the map for an account of the
     * matching type; with several matching accounts, which one is returned depends on `HashMap`
     * iteration order.
     */
    private SimpleAccount getSimpleAccountForPaymentType(PosPayment posPayment, HashMap<String, SimpleAccount> simpleAccounts)
    {
        if (simpleAccounts != null) {
            // EC payments map to the `EC_ACCT` account and credit cards to the `CC_ACCT` account.
            if (posPayment.getPaymentType().intValue() == PosPayment.EC) {
                for (String key : simpleAccounts.keySet()) {
                    SimpleAccount sa = simpleAccounts.get(key);
                    if (sa.getSimpleAcctType().intValue() == SimpleAccount.EC_ACCT) { // EC-Konto
                        return sa;
                    }
                }
            }
            if (posPayment.getPaymentType().intValue() == PosPayment.CREDITCARD) {
                for (String key : simpleAccounts.keySet()) {
                    SimpleAccount sa = simpleAccounts.get(key);
                    if (sa.getSimpleAcctType().intValue() == SimpleAccount.CC_ACCT) { // CC-Konto
                        return sa;
                    }
                }
            }
            // Cash-discount payments use the discount account.
            if (posPayment.getPaymentType().intValue() == PosPayment.CASHDISCOUNT) {
                for (String key : simpleAccounts.keySet()) {
                    SimpleAccount sa = simpleAccounts.get(key);
                    if (sa.getSimpleAcctType().intValue() == SimpleAccount.DISCOUNT_ACCT) {
                        return sa;
                    }
                }
            }
            if (posPayment.getPaymentType().intValue() == PosPayment.ONLINEPAYMENT) {
                for (String key : simpleAccounts.keySet()) {
                    SimpleAccount sa = simpleAccounts.get(key);
                    if (sa.getSimpleAcctType().intValue() == SimpleAccount.ONLINE_ACC) { // Online-Konto
                        return sa;
                    }
                }
            }
            // Credit-point payments also resolve to the discount account, the same one as cash
            // discount.
            if (posPayment.getPaymentType().intValue() == PosPayment.SALESCREDITPOINTS) {
                for (String key : simpleAccounts.keySet()) {
                    SimpleAccount sa = simpleAccounts.get(key);
                    if (sa.getSimpleAcctType().intValue() == SimpleAccount.DISCOUNT_ACCT) {
                        return sa;
                    }
                }
            }
        }
        // Reached for a null map, for any other payment type, or when no account of the needed
        // type exists.
        return null;
    }

    /**
     * Returns the first account whose type equals the given one, in map iteration order; the map
     * must not be null, which the only caller checks beforehand.
     */
    private SimpleAccount getSimpleAccountForSimpleAccountType(Integer simpleAccountType, HashMap<String, SimpleAccount> simpleAccounts)
    {
        // A null type returns null without scanning.
        if (simpleAccountType != null) {
            for (String key : simpleAccounts.keySet()) {
                SimpleAccount sa = simpleAccounts.get(key);
                if (sa.getSimpleAcctType().intValue() == simpleAccountType.intValue()) {
                    return sa;
                }
            }
        }
        return null;
    }
    
    /**
     * Books a voucher payment into `voucherStat` under a resolved account code and direction, then
     * books its tip against that voucher account.
     */
    private void handleVouchers(PosPayment pp, HashMap<Integer, ExternalVoucherUse> externalVouchers, OrganisedPaymentSimpleAccounts oPaymentSimpleAccts,
                                HashMap<String, SimpleAccount> simpleAccounts, HashMap<String, Vector<ReportEmployeeTip>> tips, boolean enableVoucherDetails)
    {
        // Without voucher account configuration no voucher entry and no voucher tip is recorded,
        // since `add` already booked the tip in that case.
        if (oPaymentSimpleAccts != null) {
            if (pp.getPaymentType().intValue() == PosPayment.VOUCHER || pp.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER || pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER || pp.getPaymentType().intValue() == PosPayment.VOUCHERCARD) {
                String simpleAcctCd = null;
                // Local direction code: 1 for inbound and 2 for all other directions; it becomes
                // part of the key and the stored direction.
                int direction = 1;
                if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                    direction = 1;
                    simpleAcctCd = oPaymentSimpleAccts.getDefaultVoucherIn();
                } else {
                    direction = 2;
                    simpleAcctCd = oPaymentSimpleAccts.getDefaultVoucherOut();
                }
                // Sales-credit vouchers and voucher cards replace the general voucher defaults
                // with their own in/out defaults.
                if (pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
                    if (direction == 1) {
                        simpleAcctCd = oPaymentSimpleAccts.getDefaultSalesCreditVoucherIn();
                    } else {
                        simpleAcctCd = oPaymentSimpleAccts.getDefaultSalesCreditVoucherOut();
                    }
                }
                // If a voucher-card default is null, `simpleAcctCd` stays null here and the
                // fallbacks further down apply.
                if (pp.getPaymentType().intValue() == PosPayment.VOUCHERCARD) {
                    if (direction == 1) {
                        simpleAcctCd = oPaymentSimpleAccts.getDefaultVoucherCardIn();
                    } else {
                        simpleAcctCd = oPaymentSimpleAccts.getDefaultVoucherCardOut();
                    }
                }

                // Vouchers with an external use record switch to the external defaults and may be
                // refined through an origin map; both the id and the lookup map are required.
                if (pp.getExternalVoucherUsesId() != null && externalVouchers != null) {
                    // Default map for inbound plain vouchers; the branches below replace it for
                    // sales-credit vouchers and for all outbound cases.
                    HashMap<String, String> voucherMap = oPaymentSimpleAccts.getVoucherOriginInMap(); 

                    // Map choice: inbound uses the voucher or sales-credit origin-in map, outbound
                    // the matching origin-out map.
                    if (direction == 1) {
                        if (pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
                            simpleAcctCd = oPaymentSimpleAccts.getDefaultExternalSalesCreditVoucherIn();
                            voucherMap = oPaymentSimpleAccts.getSalesCreditVoucherOriginInMap();
                        }
                        else {
                            simpleAcctCd = oPaymentSimpleAccts.getDefaultExternalVoucherIn();
                        }
                    } else {
                        if (pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
                            simpleAcctCd = oPaymentSimpleAccts.getDefaultExternalSalesCreditVoucherOut();
                            voucherMap = oPaymentSimpleAccts.getSalesCreditVoucherOriginOutMap();
                        }
                        else {
                            simpleAcctCd = oPaymentSimpleAccts.getDefaultExternalVoucherOut();
                            voucherMap = oPaymentSimpleAccts.getVoucherOriginOutMap();
                        }
                    }
                    String voucherOrigin = null;
                    ExternalVoucherUse evu = externalVouchers.get(pp.getExternalVoucherUsesId());
                    // Origin refinement needs both a map and a matching use record; otherwise the
                    // external default chosen above stays.
                    if (voucherMap != null && evu != null) {
                        // An internal origin takes priority over the free-text voucher origin.
                        if (!Utils.isEmptyOrNull(evu.getInternalVoucherOrigin())) {
                            // the third field of the internal origin is looked up as "C=<value>"
                            String[] splitVoucherOrigin = evu.getInternalVoucherOrigin().split(";");
                            // Fewer than three fields leaves the external default untouched. With
                            // three or more, the map result replaces it, and a missing entry sets
                            // the code to null so the fallbacks below take over; e.g. third field
                            // "7" looks up "C=7".
                            if (splitVoucherOrigin.length > 2) {
                                String hint = "C=" + splitVoucherOrigin[2];
                                simpleAcctCd = voucherMap.get(hint);
                            }
                        } else {
                            // Free-text origins are matched against map keys ignoring case; the
                            // first match in iteration order wins, and no match keeps the external
                            // default.
                            voucherOrigin = evu.getVoucherOrigin();
                            if (voucherOrigin != null) {
                                for(String hintKey : voucherMap.keySet()) {
                                    if (hintKey.equalsIgnoreCase(voucherOrigin)) {
                                        simpleAcctCd = voucherMap.get(hintKey);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // First fallback: a sales-credit voucher with no resolved code retries its own
                // in/out default.
                if (simpleAcctCd == null && pp.getPaymentType().intValue() == PosPayment.SALESCREDITVOUCHER) {
                    if (direction == 1) {
                        simpleAcctCd = oPaymentSimpleAccts.getDefaultSalesCreditVoucherIn();
                    } else {
                        simpleAcctCd = oPaymentSimpleAccts.getDefaultSalesCreditVoucherOut();
                    }
                }
                // Second fallback: the general voucher default for the payment's direction;
                // direction is reassigned to the same value it already has.
                if (simpleAcctCd == null) {
                    if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                        direction = 1;
                        simpleAcctCd = oPaymentSimpleAccts.getDefaultVoucherIn();
                    } else {
                        direction = 2;
                        simpleAcctCd = oPaymentSimpleAccts.getDefaultVoucherOut();
                    }
                }

                // Last resort so every voucher entry has a non-null account code and key.
                if (simpleAcctCd == null) {
                    simpleAcctCd = "-xx";
                }
                // Normally one entry per account and direction, e.g. account "V1" inbound gives
                // "V1;1"; with details on, each payment gets its own entry keyed by payment id and
                // labelled with the payment reference.
                String key = simpleAcctCd + ";" + direction;
                if (enableVoucherDetails) {
                    key = pp.getPosPaymentId() + ";" + direction;
                }
                PosPaymentAcctStatistik pas = voucherStat.get(key);
                if (pas == null) {
                    pas = new PosPaymentAcctStatistik();
                    pas.setDirection(direction);
                    pas.setSimpleAcctCd(simpleAcctCd);
                    pas.setValue(0.0);
                    if (enableVoucherDetails) {
                        pas.setAdditionalInfo(pp.getPaymentRef());
                    }
                    voucherStat.put(key, pas);
                }
                // Adds the payment amount as it is, without the rounding applied to the day
                // totals.
                pas.addValue(pp.getPayment());
                
                // The tip is booked with the inverted direction (inbound 1 passes 2, outbound
                // passes 1) and with the voucher account as contra code.
                this.handleTipValue(pp, simpleAccounts, (direction == 1 ? 2:1), simpleAcctCd, tips);
            }
        }
    }

    
    /**
     * Books a voucher amount redeemed at another company as an outbound (2) entry in
     * `voucherStat`, sharing the key, and so the entry, with outbound voucher payments on the same
     * account.
     */
    public void addVouchersUsedInOtherPos(OrganisedPaymentSimpleAccounts oPaymentSimpleAccts, int otherCompanyNo, int paymentType, Double value)
    {
        String simpleAcctCd = null;
        HashMap<String, String> voucherMap = null;
        // Only `VOUCHER` and `SALESCREDITVOUCHER` choose a map and an external default; any other
        // type leaves both null and ends at "-xx".
        if (paymentType == PosPayment.VOUCHER) {
            voucherMap = oPaymentSimpleAccts.getVoucherOriginInMap();
            simpleAcctCd = oPaymentSimpleAccts.getDefaultExternalVoucherIn();
        } else if (paymentType == PosPayment.SALESCREDITVOUCHER) {
            voucherMap = oPaymentSimpleAccts.getSalesCreditVoucherOriginInMap();
            simpleAcctCd = oPaymentSimpleAccts.getDefaultExternalSalesCreditVoucherIn();
        }
        // When a map exists, its "C=companyNo" entry replaces the external default, even when the
        // entry is missing, in which case the code becomes null, e.g. company 7 looks up "C=7".
        if (voucherMap != null) {
            String hint = "C=" + otherCompanyNo;
            simpleAcctCd = voucherMap.get(hint);
        }
        // A missing mapping ends at the same placeholder code that `handleVouchers` uses.
        if (simpleAcctCd == null) {
            simpleAcctCd = "-xx";
        }
        if (simpleAcctCd != null) {
            // Key format matches the non-detail keys of `handleVouchers` with direction 2.
            String key = simpleAcctCd + ";" + 2;
            PosPaymentAcctStatistik pas = voucherStat.get(key);
            if (pas == null) {
                pas = new PosPaymentAcctStatistik();
                pas.setDirection(2);
                pas.setSimpleAcctCd(simpleAcctCd);
                pas.setValue(0.0);
                voucherStat.put(key, pas);
            }
            pas.addValue(value);
            System.err.println("###### " + simpleAcctCd + " - " + value);
        }
    }

    /**
     * True only for a non-null code that equals the account code of some drawer in `drawerList`;
     * the scan stops at the first hit.
     */
    private boolean isDrawerAcct(String acctCd)
    {
        boolean res = false;
        if (acctCd != null) {
            // With no drawer list set, the result stays false, so drawer transfers are counted as
            // ordinary cash in or out.
            if (drawerList != null && drawerList.size() > 0) {
                for (PosDrawer d : drawerList.values()) {
                    if (acctCd.equals(d.getAcctCd())) {
                        res = true;
                        break;
                    }
                }
            }
        }
        return res;
    }

    // ---------------------------------------------------------------------------
    public void add(PosPaymentStatistic posPaymentStat)
    {
        // Sums each day total of the other summary into this one by unboxing, so none of the
        // totals on either side may be null; `beforeCashValue`, `paymentDt` and `drawerList` are
        // not merged.
        dayTransferPurchaseOut = dayTransferPurchaseOut + posPaymentStat.getDayTransferPurchaseOut();
        dayTransferSalesInvIn = dayTransferSalesInvIn + posPaymentStat.getDayTransferSalesInvIn();
        dayCCOut = dayCCOut + posPaymentStat.getDayCCOut();
        dayCCIn = dayCCIn + posPaymentStat.getDayCCIn();
        dayCashDiscount = dayCashDiscount + posPaymentStat.getDayCashDiscount();
        dayCreditPointValue = dayCreditPointValue + posPaymentStat.getDayCreditPointValue();
        dayCreditNoteOut = dayCreditNoteOut + posPaymentStat.getDayCreditNoteOut();
        dayCreditNoteIn = dayCreditNoteIn + posPaymentStat.getDayCreditNoteIn();
        dayEcOut = dayEcOut + posPaymentStat.getDayEcOut();
        dayEcIn = dayEcIn + posPaymentStat.getDayEcIn();
        dayVoucherOut = dayVoucherOut + posPaymentStat.getDayVoucherOut();
        dayVoucherIn = dayVoucherIn + posPaymentStat.getDayVoucherIn();
        dayCashOutValue = dayCashOutValue + posPaymentStat.getDayCashOutValue();
        dayCashInValue = dayCashInValue + posPaymentStat.getDayCashInValue();
        dayCashInDrawersValue = dayCashInDrawersValue + posPaymentStat.getDayCashInDrawersValue();
        dayCashOutDrawersValue = dayCashOutDrawersValue + posPaymentStat.getDayCashOutDrawersValue();
        dayPurchaseCashOutValue = dayPurchaseCashOutValue + posPaymentStat.getDayPurchaseCashOutValue();
        daySalesCashInValue = daySalesCashInValue + posPaymentStat.getDaySalesCashInValue();
        dayCashValue = dayCashValue + posPaymentStat.getDayCashValue();
        dayOnlineOut = dayOnlineOut + posPaymentStat.getDayOnlineOut();
        dayOnlineIn = dayOnlineIn + posPaymentStat.getDayOnlineIn();

        // Entries are matched by key; both summaries use the same key formats, so equal accounts,
        // drawers or employees merge into one entry.
        if (posPaymentStat.voucherStat != null) {
            for (String keyStat : posPaymentStat.voucherStat.keySet()) {
                PosPaymentAcctStatistik ppas = voucherStat.get(keyStat);
                PosPaymentAcctStatistik toAddppas = posPaymentStat.getVoucherStat().get(keyStat);

                // A key missing here gets a fresh entry copying the other entry's identifying
                // fields; the other summary's entry object is not reused.
                if (ppas == null) {
                    ppas = new PosPaymentAcctStatistik();
                    ppas.setDrawerNo(toAddppas.getDrawerNo());
                    ppas.setContraSimpleAcctCd(toAddppas.getContraSimpleAcctCd());
                    ppas.setValue(new Double(0));
                    ppas.setDirection(toAddppas.getDirection());
                    ppas.setSimpleAcctCd(toAddppas.getSimpleAcctCd());
                    voucherStat.put(keyStat, ppas);

                }
                // Null values on either side count as 0 when adding.
                ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + Utils.coalesce(toAddppas.getValue(), new Double(0)));
            }
        }
        if (posPaymentStat.cashInStat != null) {
            for (String keyStat : posPaymentStat.cashInStat.keySet()) {
                PosPaymentAcctStatistik ppas = cashInStat.get(keyStat);
                PosPaymentAcctStatistik toAddppas = posPaymentStat.getCashInStat().get(keyStat);

                // Cash entries copy only drawer number and contra code, which are the only
                // identifying fields the cash paths set.
                if (ppas == null) {
                    ppas = new PosPaymentAcctStatistik();
                    ppas.setDrawerNo(toAddppas.getDrawerNo());
                    ppas.setContraSimpleAcctCd(toAddppas.getContraSimpleAcctCd());
                    ppas.setValue(new Double(0));

                    cashInStat.put(keyStat, ppas);

                }
                ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + Utils.coalesce(toAddppas.getValue(), new Double(0)));
            }
        }

        if (posPaymentStat.cashOutStat != null) {
            for (String keyStat : posPaymentStat.cashOutStat.keySet()) {
                PosPaymentAcctStatistik ppas = cashOutStat.get(keyStat);
                PosPaymentAcctStatistik toAddppas = posPaymentStat.getCashOutStat().get(keyStat);

                if (ppas == null) {
                    ppas = new PosPaymentAcctStatistik();
                    ppas.setDrawerNo(toAddppas.getDrawerNo());
                    ppas.setContraSimpleAcctCd(toAddppas.getContraSimpleAcctCd());
                    ppas.setValue(new Double(0));

                    cashOutStat.put(keyStat, ppas);

                }
                ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + Utils.coalesce(toAddppas.getValue(), new Double(0)));
            }
        }

        if (posPaymentStat.cashInDrawersStat != null) {
            for (String keyStat : posPaymentStat.cashInDrawersStat.keySet()) {
                PosPaymentAcctStatistik ppas = cashInDrawersStat.get(keyStat);
                PosPaymentAcctStatistik toAddppas = posPaymentStat.getCashInDrawersStat().get(keyStat);

                if (ppas == null) {
                    ppas = new PosPaymentAcctStatistik();
                    ppas.setDrawerNo(toAddppas.getDrawerNo());
                    ppas.setContraSimpleAcctCd(toAddppas.getContraSimpleAcctCd());
                    ppas.setValue(new Double(0));

                    cashInDrawersStat.put(keyStat, ppas);

                }
                ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + Utils.coalesce(toAddppas.getValue(), new Double(0)));
            }
        }

        if (posPaymentStat.cashOutDrawersStat != null) {
            for (String keyStat : posPaymentStat.cashOutDrawersStat.keySet()) {
                PosPaymentAcctStatistik ppas = cashOutDrawersStat.get(keyStat);
                PosPaymentAcctStatistik toAddppas = posPaymentStat.getCashOutDrawersStat().get(keyStat);

                if (ppas == null) {
                    ppas = new PosPaymentAcctStatistik();
                    ppas.setDrawerNo(toAddppas.getDrawerNo());
                    ppas.setContraSimpleAcctCd(toAddppas.getContraSimpleAcctCd());
                    ppas.setValue(new Double(0));

                    cashOutDrawersStat.put(keyStat, ppas);

                }
                ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + Utils.coalesce(toAddppas.getValue(), new Double(0)));
            }
        }

        // Tip entries merge like the others, but also copy account code and direction, which
        // `getTotalTipValue` needs to pick the sign.
        if (posPaymentStat.tipStat != null) {
            for (String keyStat : posPaymentStat.tipStat.keySet()) {
                PosPaymentAcctStatistik ppas = tipStat.get(keyStat);
                PosPaymentAcctStatistik toAddppas = posPaymentStat.getTipStat().get(keyStat);

                // The employee name or other `additionalInfo` of a tip entry is not carried over
                // to a newly created merged entry.
                if (ppas == null) {
                    ppas = new PosPaymentAcctStatistik();
                    ppas.setDrawerNo(toAddppas.getDrawerNo());
                    ppas.setContraSimpleAcctCd(toAddppas.getContraSimpleAcctCd());
                    ppas.setValue(new Double(0));
                    ppas.setSimpleAcctCd(toAddppas.getSimpleAcctCd());
                    ppas.setDirection(toAddppas.getDirection());
                    tipStat.put(keyStat, ppas);

                }
                ppas.setValue(Utils.coalesce(ppas.getValue(), new Double(0)) + Utils.coalesce(toAddppas.getValue(), new Double(0)));
                System.err.println("ppas.getValue " + ppas.getValue());
            }
        }
    }

    /**
     * Nets all tip entries: entries with direction 1 are added, every other direction is
     * subtracted, e.g. "4711;1" at 5.00 and "-;2" at 2.00 give 3.00.
     */
    public Double getTotalTipValue()
    {
        Double value = 0.0;
        if (tipStat != null) {
            for (String keyStat : tipStat.keySet()) {
                PosPaymentAcctStatistik ppas = tipStat.get(keyStat);
                // Employee-split entries store their position type as direction, so their sign
                // follows the position type rather than the payment direction.
                if (ppas.getDirection().intValue() == 1) {
                    value = DoubleUtils.add(value, ppas.getValue(), 100);
                }
                else {
                    value = DoubleUtils.substract(value, ppas.getValue(), 100);
                }
            }
        }
        return value;
    }
    

    /**
     * @return the cashInStat
     */
    public HashMap<String, PosPaymentAcctStatistik> getCashInStat()
    {
        // Returns the live map, so changes made by callers also change this summary.
        return cashInStat;
    }

    /**
     * @param cashInStat
     *            the cashInStat to set
     */
    public void setCashInStat(HashMap<String, PosPaymentAcctStatistik> cashInStat)
    {
        // Replaces the map by reference; later `add` calls write into the map passed in.
        this.cashInStat = cashInStat;
    }

    /**
     * @return the cashOutStat
     */
    public HashMap<String, PosPaymentAcctStatistik> getCashOutStat()
    {
        return cashOutStat;
    }

    /**
     * @param cashOutStat
     *            the cashOutStat to set
     */
    public void setCashOutStat(HashMap<String, PosPaymentAcctStatistik> cashOutStat)
    {
        this.cashOutStat = cashOutStat;
    }

    /**
     * @return the paymentDt
     */
    public Date getPaymentDt()
    {
        return paymentDt;
    }

    /**
     * @param paymentDt
     *            the paymentDt to set
     */
    public void setPaymentDt(Date paymentDt)
    {
        this.paymentDt = paymentDt;
    }

    /**
     * @return the beforeCashValue
     */
    public Double getBeforeCashValue()
    {
        return beforeCashValue;
    }

    /**
     * @param beforeCashValue
     *            the beforeCashValue to set
     */
    public void setBeforeCashValue(Double beforeCashValue)
    {
        this.beforeCashValue = beforeCashValue;
    }

    /**
     * @return the dayCashValue
     */
    public Double getDayCashValue()
    {
        return dayCashValue;
    }

    /**
     * @param dayCashValue
     *            the dayCashValue to set
     */
    public void setDayCashValue(Double dayCashValue)
    {
        this.dayCashValue = dayCashValue;
    }

    /**
     * @return the dayCashInValue
     */
    public Double getDayCashInValue()
    {
        return dayCashInValue;
    }

    /**
     * @param dayCashInValue
     *            the dayCashInValue to set
     */
    public void setDayCashInValue(Double dayCashInValue)
    {
        this.dayCashInValue = dayCashInValue;
    }

    /**
     * @return the dayCashOutValue
     */
    public Double getDayCashOutValue()
    {
        return dayCashOutValue;
    }

    /**
     * @param dayCashOutValue
     *            the dayCashOutValue to set
     */
    public void setDayCashOutValue(Double dayCashOutValue)
    {
        this.dayCashOutValue = dayCashOutValue;
    }

    /**
     * @return the daySalesCashInValue
     */
    public Double getDaySalesCashInValue()
    {
        return daySalesCashInValue;
    }

    /**
     * @param daySalesCashInValue
     *            the daySalesCashInValue to set
     */
    public void setDaySalesCashInValue(Double daySalesCashInValue)
    {
        this.daySalesCashInValue = daySalesCashInValue;
    }

    /**
     * @return the dayEcIn
     */
    public Double getDayEcIn()
    {
        return dayEcIn;
    }

    /**
     * @param dayEcIn
     *            the dayEcIn to set
     */
    public void setDayEcIn(Double dayEcIn)
    {
        this.dayEcIn = dayEcIn;
    }

    /**
     * @return the dayEcOut
     */
    public Double getDayEcOut()
    {
        return dayEcOut;
    }

    /**
     * @param dayEcOut
     *            the dayEcOut to set
     */
    public void setDayEcOut(Double dayEcOut)
    {
        this.dayEcOut = dayEcOut;
    }

    /**
     * @return the dayCreditNoteIn
     */
    public Double getDayCreditNoteIn()
    {
        return dayCreditNoteIn;
    }

    /**
     * @param dayCreditNoteIn
     *            the dayCreditNoteIn to set
     */
    public void setDayCreditNoteIn(Double dayCreditNoteIn)
    {
        this.dayCreditNoteIn = dayCreditNoteIn;
    }

    /**
     * @return the dayCreditNoteOut
     */
    public Double getDayCreditNoteOut()
    {
        return dayCreditNoteOut;
    }

    /**
     * @param dayCreditNoteOut
     *            the dayCreditNoteOut to set
     */
    public void setDayCreditNoteOut(Double dayCreditNoteOut)
    {
        this.dayCreditNoteOut = dayCreditNoteOut;
    }

    /**
     * @return the dayVoucherIn
     */
    public Double getDayVoucherIn()
    {
        return dayVoucherIn;
    }

    /**
     * @param dayVoucherIn
     *            the dayVoucherIn to set
     */
    public void setDayVoucherIn(Double dayVoucherIn)
    {
        this.dayVoucherIn = dayVoucherIn;
    }

    /**
     * @return the dayVoucherOut
     */
    public Double getDayVoucherOut()
    {
        return dayVoucherOut;
    }

    /**
     * @param dayVoucherOut
     *            the dayVoucherOut to set
     */
    public void setDayVoucherOut(Double dayVoucherOut)
    {
        this.dayVoucherOut = dayVoucherOut;
    }

    /**
     * @return the dayCreditPointValue
     */
    public Double getDayCreditPointValue()
    {
        return dayCreditPointValue;
    }

    /**
     * @param dayCreditPointValue
     *            the dayCreditPointValue to set
     */
    public void setDayCreditPointValue(Double dayCreditPointValue)
    {
        this.dayCreditPointValue = dayCreditPointValue;
    }

    /**
     * @return the dayCashDiscount
     */
    public Double getDayCashDiscount()
    {
        return dayCashDiscount;
    }

    /**
     * @param dayCashDiscount
     *            the dayCashDiscount to set
     */
    public void setDayCashDiscount(Double dayCashDiscount)
    {
        this.dayCashDiscount = dayCashDiscount;
    }

    /**
     * @return the dayCCIn
     */
    public Double getDayCCIn()
    {
        return dayCCIn;
    }

    /**
     * @param dayCCIn
     *            the dayCCIn to set
     */
    public void setDayCCIn(Double dayCCIn)
    {
        this.dayCCIn = dayCCIn;
    }

    /**
     * @return the dayCCOut
     */
    public Double getDayCCOut()
    {
        return dayCCOut;
    }

    /**
     * @param dayCCOut
     *            the dayCCOut to set
     */
    public void setDayCCOut(Double dayCCOut)
    {
        this.dayCCOut = dayCCOut;
    }

    /**
     * @return the dayPurchaseCashOutValue
     */
    public Double getDayPurchaseCashOutValue()
    {
        return dayPurchaseCashOutValue;
    }

    /**
     * @param dayPurchaseCashOutValue
     *            the dayPurchaseCashOutValue to set
     */
    public void setDayPurchaseCashOutValue(Double dayPurchaseCashOutValue)
    {
        this.dayPurchaseCashOutValue = dayPurchaseCashOutValue;
    }

    /**
     * Purchase-transfer total: outbound transfers on purchase invoices add and inbound ones
     * subtract.
     */
    public Double getDayTransferPurchaseOut()
    {
        return dayTransferPurchaseOut;
    }

    public void setDayTransferPurchaseOut(Double dayTransferPurchaseOut)
    {
        this.dayTransferPurchaseOut = dayTransferPurchaseOut;
    }

    /**
     * Sales-transfer total: inbound transfers on sales invoices add and outbound ones subtract.
     */
    public Double getDayTransferSalesInvIn()
    {
        return dayTransferSalesInvIn;
    }

    public void setDayTransferSalesInvIn(Double dayTransferSalesInvIn)
    {
        this.dayTransferSalesInvIn = dayTransferSalesInvIn;
    }

    /**
     * @return the drawerList
     */
    public HashMap<Integer, PosDrawer> getDrawerList()
    {
        return drawerList;
    }

    /**
     * @param drawerList
     *            the drawerList to set
     */
    public void setDrawerList(HashMap<Integer, PosDrawer> drawerList)
    {
        // Must be set before payments are added for drawer transfers to be recognised; only the
        // drawers' account codes are consulted.
        this.drawerList = drawerList;
    }

    /**
     * @return the dayCashInDrawersValue
     */
    public Double getDayCashInDrawersValue()
    {
        return dayCashInDrawersValue;
    }

    /**
     * @param dayCashInDrawersValue
     *            the dayCashInDrawersValue to set
     */
    public void setDayCashInDrawersValue(Double dayCashInDrawersValue)
    {
        this.dayCashInDrawersValue = dayCashInDrawersValue;
    }

    /**
     * @return the dayCashOutDrawersValue
     */
    public Double getDayCashOutDrawersValue()
    {
        return dayCashOutDrawersValue;
    }

    /**
     * @param dayCashOutDrawersValue
     *            the dayCashOutDrawersValue to set
     */
    public void setDayCashOutDrawersValue(Double dayCashOutDrawersValue)
    {
        this.dayCashOutDrawersValue = dayCashOutDrawersValue;
    }

    /**
     * @return the cashInDrawersStat
     */
    public HashMap<String, PosPaymentAcctStatistik> getCashInDrawersStat()
    {
        return cashInDrawersStat;
    }

    /**
     * @param cashInDrawersStat
     *            the cashInDrawersStat to set
     */
    public void setCashInDrawersStat(HashMap<String, PosPaymentAcctStatistik> cashInDrawersStat)
    {
        this.cashInDrawersStat = cashInDrawersStat;
    }

    /**
     * @return the cashOutDrawersStat
     */
    public HashMap<String, PosPaymentAcctStatistik> getCashOutDrawersStat()
    {
        return cashOutDrawersStat;
    }

    /**
     * @param cashOutDrawersStat
     *            the cashOutDrawersStat to set
     */
    public void setCashOutDrawersStat(HashMap<String, PosPaymentAcctStatistik> cashOutDrawersStat)
    {
        this.cashOutDrawersStat = cashOutDrawersStat;
    }

    /**
     * @return the voucherStat
     */
    public HashMap<String, PosPaymentAcctStatistik> getVoucherStat()
    {
        // Read-only access to the live voucher map; it is filled only through `add`,
        // `addVouchersUsedInOtherPos` and merging.
        return voucherStat;
    }

    /**
     * @return the dayOnlineIn
     */
    public Double getDayOnlineIn()
    {
        return dayOnlineIn;
    }

    /**
     * @param dayOnlineIn
     *            the dayOnlineIn to set
     */
    public void setDayOnlineIn(Double dayOnlineIn)
    {
        this.dayOnlineIn = dayOnlineIn;
    }

    /**
     * @return the dayOnlineOut
     */
    public Double getDayOnlineOut()
    {
        return dayOnlineOut;
    }

    /**
     * @param dayOnlineOut
     *            the dayOnlineOut to set
     */
    public void setDayOnlineOut(Double dayOnlineOut)
    {
        this.dayOnlineOut = dayOnlineOut;
    }
    
    /**
     * Returns the live tip map that `getTotalTipValue` nets.
     */
    public HashMap<String, PosPaymentAcctStatistik> getTipStat()
    {
        return tipStat;
    }
    
    public void setTipStat(HashMap<String, PosPaymentAcctStatistik> tipStat)
    {
        // Replacing the tip map changes what later tip bookings and `getTotalTipValue` work on.
        this.tipStat = tipStat;
    }
}

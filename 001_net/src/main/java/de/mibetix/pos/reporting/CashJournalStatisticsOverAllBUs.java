/*
 * Builds a cash-journal XML document over several business units for a date range. printXml checks
 * the request parameters and reads the matching business units through the responder. For each
 * unit it runs a cash-journal read and writes one point_of_sales element. Inside it, each day's
 * bookings are written in a fixed order: revenue (per account or per sales-invoice position),
 * purchase invoices, vouchers, tips, the aggregated payment types, cash in and cash out. Every row
 * goes through the thirteen-argument createRow, which drops zero amounts, turns negative amounts
 * positive with the opposite direction, and looks up account names in the unit's simple-account
 * map.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.SimpleAccount;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.transactions.TReadBusinessunits;
import de.mibetix.pos.db.transactions.TReadCashJournal;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.DayStatistic;
import net.mibetix.pos.beans.PaymentStatisticReport;
import net.mibetix.pos.beans.PosPaymentAcctStatistik;
import net.mibetix.pos.beans.PosPaymentStatistic;
import net.mibetix.pos.beans.PurchaseInvStatistic;
import net.mibetix.pos.beans.SalesInvRevenueStatistic;

public class CashJournalStatisticsOverAllBUs implements IReportTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * The three formatters are instance fields reused for every row this object writes; they
     * render the row's day in long, short and compact form, the compact pattern giving for example
     * "503" for 5 March and "1503" for 15 March.
     */
    private SimpleDateFormat sdfd = new SimpleDateFormat("dd.MM.yyyy");
    private SimpleDateFormat sdfd_short = new SimpleDateFormat("dd.MM.");
    private SimpleDateFormat sdfd2_short = new SimpleDateFormat("dMM");

    /**
     * All the shorter createRow overloads end in the thirteen-argument version, directly or
     * through another overload, passing null for whichever of net, tax, invoice number, entry
     * code, row info and voucher code they omit; Java picks the overload from the count and types
     * of the arguments at each call.
     */
    private void createRow(XMLPrintWriter xmlPrintWriter, HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, Double netValue, Double taxValue, String simpleAcctCd, String contraSimpleAcctCd, int direction) throws IOException {
        this.createRow(xmlPrintWriter, simpleAccts, day, grossValue, netValue, taxValue, simpleAcctCd, contraSimpleAcctCd, direction, null);
    }

    /**
     * Used for the aggregated payment rows, which carry only a gross amount, so net and tax reach
     * the full version as null.
     */
    private void createRow(XMLPrintWriter xmlPrintWriter, HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, String simpleAcctCd, String contraSimpleAcctCd, int direction) throws IOException {
        this.createRow(xmlPrintWriter, simpleAccts, day, grossValue, null, null, simpleAcctCd, contraSimpleAcctCd, direction, null);
    }

    /**
     * Its last two parameters become invoiceNo and additionalRowInfo, so purchase invoice ids and
     * tip infos take this path.
     */
    private void createRow(XMLPrintWriter xmlPrintWriter, HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, String simpleAcctCd, String contraSimpleAcctCd, int direction, String invoiceNo, String additionalRowInfo) throws IOException {
        this.createRow(xmlPrintWriter, simpleAccts, day, grossValue, null, null, simpleAcctCd, contraSimpleAcctCd, direction, invoiceNo, null, additionalRowInfo, null);
    }

    /**
     * Its last parameter is voucherCd; the voucher rows call this overload with null invoice,
     * entry and row info.
     */
    private void createRow(XMLPrintWriter xmlPrintWriter, HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, String simpleAcctCd, String contraSimpleAcctCd, int direction, String invoiceNo,
            String entryCd, String additionalRowInfo, String voucherCd) throws IOException {
        this.createRow(xmlPrintWriter, simpleAccts, day, grossValue, null, null, simpleAcctCd, contraSimpleAcctCd, direction, invoiceNo, entryCd, additionalRowInfo, voucherCd);
    }

    private void createRow(XMLPrintWriter xmlPrintWriter, HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, Double netValue, Double taxValue, String simpleAcctCd, String contraSimpleAcctCd, int direction,
            String invoiceNo) throws IOException {
        this.createRow(xmlPrintWriter, simpleAccts, day, grossValue, netValue, taxValue, simpleAcctCd, contraSimpleAcctCd, direction, invoiceNo, null);
    }

    private void createRow(XMLPrintWriter xmlPrintWriter, HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, Double netValue, Double taxValue, String simpleAcctCd, String contraSimpleAcctCd, int direction,
            String invoiceNo, String entryCd) throws IOException {
        this.createRow(xmlPrintWriter, simpleAccts, day, grossValue, netValue, taxValue, simpleAcctCd, contraSimpleAcctCd, direction, invoiceNo, entryCd, null, null);
    }

    /**
     * Prints out a row. Apply sign change if necessary.
     */
    private void createRow(XMLPrintWriter xmlPrintWriter, HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, Double netValue, Double taxValue, String simpleAcctCd, String contraSimpleAcctCd, int direction,
            String invoiceNo, String entryCd, String additionalRowInfo, String voucherCd) throws IOException {
        // A null or zero gross suppresses the whole row, even when net or tax are non-zero, so
        // callers may pass unchecked sums and rely on empty amounts producing no output.
        if (grossValue == null || grossValue == 0) {
            // don't do zero rows
            return;
        }
        // if the value is negative, change the direction and the sign
        if (grossValue < 0) {
            if (direction == 1) {
                direction = 2;
            } else if (direction == 2) {
                direction = 1;
            }
            // A negative amount is written as its absolute value with the opposite direction, so
            // every row carries a positive gross. For example, gross -12.50 with direction 1
            // becomes gross 12.50 with direction 2. Directions other than 1 and 2 keep their
            // number but still have the sign flipped. The net and tax values are negated here too.
            grossValue = DoubleUtils.multiply(new Double(-1), grossValue, 100L);
            netValue = DoubleUtils.multiply(new Double(-1), netValue, 100L);
            taxValue = DoubleUtils.multiply(new Double(-1), taxValue, 100L);
        }
        // Each element is written as raw text with CRLF line ends; the row contents depend only on
        // the arguments and the account map, not on earlier rows.
        xmlPrintWriter.print("<row>\r\n");
        xmlPrintWriter.print("    <day_dt>" + this.sdfd.format(day) + "</day_dt>\r\n");
        xmlPrintWriter.print("    <day_dt_short>" + this.sdfd_short.format(day) + "</day_dt_short>\r\n");
        xmlPrintWriter.print("    <day_dt_short2>" + this.sdfd2_short.format(day) + "</day_dt_short2>\r\n");
        // The optional identifiers appear only when non-null, so a consumer must treat invoiceNo,
        // entryCd, voucherCd and additionalRowInfo as possibly absent.
        if (invoiceNo != null) {
            xmlPrintWriter.print("     <invoiceNo>" + invoiceNo + "</invoiceNo>\r\n");
        }
        if (entryCd != null) {
            xmlPrintWriter.print("     <entryCd>" + entryCd + "</entryCd>\r\n");
        }
        if (voucherCd != null) {
            xmlPrintWriter.print("     <voucherCd>" + voucherCd + "</voucherCd>\r\n");
        }
        if (additionalRowInfo != null) {
            // Only the free-text row info is passed through quoteXML before being written.
            xmlPrintWriter.print("     <additionalRowInfo>" + net.ixvavel.tools.Utils.quoteXML(additionalRowInfo) + "</additionalRowInfo>\r\n");
        }
        // A Formatter appends every format call to its own buffer, so a fresh one is needed per
        // formatted value; reusing this one at payment_orig would print "12.5012.50" instead of
        // "12.50". The no-argument Formatter uses the default locale, so the formatted elements
        // may use a decimal comma while the unformatted ones use the plain number string.
        Formatter f = new Formatter();

        // Direction 1 prints the amount as is and direction 2 prints it negated; with gross 12.50
        // and direction 2 the payment is -12.50 while payment_orig stays 12.50. Any other
        // direction writes no payment element at all.
        if (direction == 1) {
            xmlPrintWriter.print("    <payment>" + f.format("%.2f", DoubleUtils.round(grossValue, 100L)) + "</payment>\r\n");
            xmlPrintWriter.print("    <payment_unformated>" + DoubleUtils.round(grossValue, 100L) + "</payment_unformated>\r\n");
        } else if (direction == 2) {
            double paymentTmp = DoubleUtils.multiply(new Double(-1), grossValue, 100L);
            xmlPrintWriter.print("    <payment>" + f.format("%.2f", DoubleUtils.round(paymentTmp, 100L)) + "</payment>\r\n");
            xmlPrintWriter.print("    <payment_unformated>" + DoubleUtils.round(paymentTmp, 100L) + "</payment_unformated>\r\n");
        }
        f = new Formatter();
        xmlPrintWriter.print("    <payment_orig>" + f.format("%.2f", DoubleUtils.round(grossValue, 100L)) + "</payment_orig>\r\n");
        xmlPrintWriter.print("    <payment_orig_unformated>" + DoubleUtils.round(grossValue, 100L) + "</payment_orig_unformated>\r\n");
        // Unlike the surrounding elements, these three are padded with spaces and carry no line
        // break.
        xmlPrintWriter.print("   <gross_value>  " + DoubleUtils.round(grossValue, 100L) + "   </gross_value>  ");
        xmlPrintWriter.print("   <net_value>  " + DoubleUtils.round(netValue, 100L) + "   </net_value>  ");
        xmlPrintWriter.print("   <tax_value>  " + DoubleUtils.round(taxValue, 100L) + "   </tax_value>  ");
        xmlPrintWriter.print("    <direction>" + direction + "</direction>\r\n");
        // A code that is null or missing from the map writes no account elements, and the row is
        // still emitted with its amounts.
        if (simpleAcctCd != null) {
            SimpleAccount sa = simpleAccts.get(simpleAcctCd);
            if (sa != null) {
                xmlPrintWriter.print("    <acct_cd>" + Utils.coalesce(sa.getAcctCd(), "") + "</acct_cd>\r\n");
                xmlPrintWriter.print("    <simple_acct_nm>" + net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(sa.getSimpleAcctNm(),"")) + "</simple_acct_nm>\r\n");
                if (sa.getTaxHint() != null) {
                    xmlPrintWriter.print("    <tax_hint>" + Utils.coalesce(sa.getTaxHint(), "") + "</tax_hint>\r\n");
                }
				// The tax rate percentage is written only for the main account, never for the
				// contra account.
				if (sa.getTaxRatePercent() != null) {
					xmlPrintWriter.print("    <percent>" + DoubleUtils.percentDefaultIfNull(sa.getTaxRatePercent(), "") + "</percent>\r\n");
				}
            }
        }
        if (contraSimpleAcctCd != null) {
            SimpleAccount sa = simpleAccts.get(contraSimpleAcctCd);
            if (sa != null) {
                xmlPrintWriter.print("    <contra_acct_cd>" + Utils.coalesce(sa.getAcctCd(),"") + "</contra_acct_cd>\r\n");
                xmlPrintWriter.print("    <contra_simple_acct_nm>" + net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(sa.getSimpleAcctNm(),"")) + "</contra_simple_acct_nm>\r\n");
                if (sa.getTaxHint() != null) {
                    xmlPrintWriter.print("    <contra_tax_hint>" + Utils.coalesce(sa.getTaxHint(), "") + "</contra_tax_hint>\r\n");
                }
            }
        }
        // The currency code is a constant; no currency is read from the statistics.
        xmlPrintWriter.print("    <currency_cd>EUR</currency_cd>\r\n");
        xmlPrintWriter.print("</row>\r\n");
    }

    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        // Returns no string; this report produces output only by streaming through printXml.
        return null;
    }

    @SuppressWarnings("unused")
    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
        // The login name is only forwarded to the business-unit read below.
        String userLoginNm = (String) parameters.get("@USER_LOGIN_NM");
        Date fromDate;
        Date toDate;
        Integer companyNo;
        Integer departmentNo;

        // All parameter errors use code 14; @DATE is mandatory and must be a Date instance.
        if (parameters.get("@DATE") == null) {
            throw new TransactException(14, "no DATE");
        } else {
            if (!(parameters.get("@DATE") instanceof Date)) {
                throw new TransactException(14, "DATE not of Type Date");
            } else {
                // Both range ends are passed through DateUtils.stripTime before being given to the
                // journal read.
                fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));
                if (parameters.get("@TODATE") == null) {
                    // if no "TODate" is given "Date" will be used as date in interval
                    toDate = fromDate;
                } else {
                    if (!(parameters.get("@TODATE") instanceof Date)) {
                        throw new TransactException(14, "TODATE not of Type Date");
                    }
                    toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
                }
            }
        }

        // @COMPANY_NO is mandatory and must be an Integer.
        companyNo = null;
        if (parameters.get("@COMPANY_NO") == null) {
            throw new TransactException(14, "no COMPANY_NO");
        } else {
            if (!(parameters.get("@COMPANY_NO") instanceof Integer)) {
                throw new TransactException(14, "COMPANY_NO not of Type Integer");
            } else {
                companyNo = (Integer) parameters.get("@COMPANY_NO");
            }
        }

        departmentNo = null;
        // @DEPARTMENT_NO is optional; when absent, null is handed to the business-unit read.
        if (parameters.get("@DEPARTMENT_NO") == null) {
            departmentNo = null;
        } else {
            if (!(parameters.get("@DEPARTMENT_NO") instanceof Integer)) {
                throw new TransactException(14, "DEPARTMENT_NO not of Type Integer");
            } else {
                departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
            }
        }

        // This flag decides whether revenue is written per account or per sales-invoice position
        // further down.
        boolean siPositions = false;
        if (parameters.get("@ENABLE_SI_POSITIONS") == null) {
            siPositions = false;
        } else {
            if (!(parameters.get("@ENABLE_SI_POSITIONS") instanceof Boolean)) {
                throw new TransactException(14, "ENABLE_SI_POSITIONS not of Type Integer");
            } else {
                siPositions = ((Boolean) parameters.get("@ENABLE_SI_POSITIONS")).booleanValue();
            }
        }
        // This flag and the two after it are only forwarded to each cash-journal read; this method
        // does not use them otherwise.
        boolean enableOperatingEmployeesPerPositions = false;
        if (parameters.get("@ENABLE_OE_PER_POSITION") == null) {
            enableOperatingEmployeesPerPositions = false;
        } else {
            if (!(parameters.get("@ENABLE_OE_PER_POSITION") instanceof Boolean)) {
                throw new TransactException(14, "ENABLE_OE_PER_POSITION not of Type Boolean");
            } else {
                enableOperatingEmployeesPerPositions = ((Boolean) parameters.get("@ENABLE_OE_PER_POSITION")).booleanValue();
            }
        }

        boolean enableTipEmployeeDetails = false;
        if (parameters.get("@ENABLE_TIP_PER_EMPLOYEE") == null) {
            enableTipEmployeeDetails = false;
        } else {
            if (!(parameters.get("@ENABLE_TIP_PER_EMPLOYEE") instanceof Boolean)) {
                throw new TransactException(14, "ENABLE_TIP_PER_EMPLOYEE not of Type Boolean");
            } else {
                enableTipEmployeeDetails = ((Boolean) parameters.get("@ENABLE_TIP_PER_EMPLOYEE")).booleanValue();
            }
        }

        boolean enableVoucherDetails = false;
        if (parameters.get("@ENABLE_VOUCHER_DETAIL") == null) {
            enableVoucherDetails = false;
        } else {
            if (!(parameters.get("@ENABLE_VOUCHER_DETAIL") instanceof Boolean)) {
                throw new TransactException(14, "ENABLE_VOUCHER_DETAIL not of Type Boolean");
            } else {
                enableVoucherDetails = ((Boolean) parameters.get("@ENABLE_VOUCHER_DETAIL")).booleanValue();
            }
        }
        // read the businessunits first

        TReadBusinessunits treadBusinessunits = new TReadBusinessunits();
        // The tenant number is cast straight from the parameters with no type check, unlike the
        // other values.
        treadBusinessunits.setTenantNo((Integer) parameters.get("@TENANT_NO"));
        treadBusinessunits.setCompanyNo(companyNo);
        treadBusinessunits.setDepartmentNo(departmentNo);
        treadBusinessunits.setLoginNm(userLoginNm);
        treadBusinessunits.setPosCd((String) parameters.get("@POS_CD"));
        // The read returns a map of business units keyed by string; a null result leaves only an
        // empty pos_cash_journal element.
        @SuppressWarnings("unchecked")
        HashMap<String, Businessunit> businessunits = (HashMap<String, Businessunit>) response.executeAgent(treadBusinessunits);

        // The root element is opened before the unit loop and closed at the very end, so it is
        // written even when no units are found.
        xmlPrintWriter.print("<pos_cash_journal>\r\n");

        if (businessunits != null) {
            // The units come from a HashMap, so the order of the point_of_sales elements follows
            // the map's iteration order, not any sort key.
            for (String buKey : businessunits.keySet()) {
                Businessunit bu = businessunits.get(buKey);
                // Each per-unit read takes company, department, POS code and tenant from the
                // business unit itself; only the dates and the four flags come from the request.
                TReadCashJournal tr = new TReadCashJournal();
                tr.setFromDate(fromDate);
                tr.setToDate(toDate);
                tr.setCompanyNo(bu.getCompanyNo());
                tr.setDepartmentNo(bu.getDepartmentNo());
                tr.setPosCd(bu.getPosCdHint());
                tr.setTenantNo(bu.getTenantNo());
                tr.setEnableSiPositions(siPositions);
                tr.setEnableOperatingEmployeesPerPosition(enableOperatingEmployeesPerPositions);
                tr.setEnableTipEmployeeDetails(enableTipEmployeeDetails);
                tr.setEnableVoucherDetails(enableVoucherDetails);
                // The report is used without a null check; its day statistics, accounts and
                // drawers serve every row of this unit.
                PaymentStatisticReport psr = (PaymentStatisticReport) response.executeAgent(tr);

                // The days sit in a TreeMap keyed by date, so the rows of a unit come out in
                // ascending day order.
                @SuppressWarnings("unchecked")
                TreeMap<Date, DayStatistic> posStatTMap = psr.getDayStats();

                // create SimpleAcct to PosDrawer map
                HashMap<String, Integer> simpleAcctDrawerMap = new HashMap<String, Integer>();
                // Maps each drawer's account code to its drawer number; the cash-in and cash-out
                // loops use it only to test whether a contra account belongs to a drawer.
                if (psr.getDrawers() != null) {
                    for (Integer drawerNo : psr.getDrawers().keySet()) {
                        PosDrawer pd = psr.getDrawers().get(drawerNo);
                        if (pd.getAcctCd() != null) {
                            simpleAcctDrawerMap.put(pd.getAcctCd(), drawerNo);
                        }
                    }
                }

                // create SimpleAcctType << Acct map
                HashMap<Integer, String> simpleAcctTypeSimpleAcctMap = new HashMap<Integer, String>();
                // Keeps the first account code met for each account type above 3, so the
                // aggregated payment rows can find their account by type. A null type counts as 2
                // and is never mapped; when several accounts share a type, the account map's
                // iteration order decides which one is used.
                for (String saCd : psr.getSimpleAccts().keySet()) {
                    SimpleAccount sa = psr.getSimpleAccts().get(saCd);
                    Integer simpleAcctType = Utils.coalesce(sa.getSimpleAcctType(), 2);
                    if (simpleAcctType > 3) { // nicht die geldwerten 1, 2 und 3
                        if (simpleAcctTypeSimpleAcctMap.get(simpleAcctType) == null) {
                            simpleAcctTypeSimpleAcctMap.put(simpleAcctType, saCd);
                        }
                    }
                }

                xmlPrintWriter.println("<point_of_sales>");
                xmlPrintWriter.print("<pos_cd>");
                xmlPrintWriter.print(bu.getPosCdHint());
                xmlPrintWriter.println("</pos_cd>");
                xmlPrintWriter.print("<data>");
                // Everything below runs once per day, and that day's date is stamped on each row.
                for (Date dt : posStatTMap.keySet()) {

                    DayStatistic posStats = posStatTMap.get(dt);

                    // print out sales according to positions
                    if (!siPositions) {
                        // do not print out any positions:

                        for (String acctno : posStats.getDayAcctRevenueStat().keySet()) {
                            SalesInvRevenueStatistic png = posStats.getDayAcctRevenueStat().get(acctno);
                            // A negative gross is negated together with net and tax and booked
                            // with direction 2, the same result createRow would produce for
                            // direction 1. A null gross is coalesced to 0, takes the positive
                            // branch and is then dropped by createRow.
                            if (Utils.coalesce(png.getGrossPrice(), new Double(0)) < 0) {
                                createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, DoubleUtils.multiply(new Double(-1),png.getGrossPrice(),100L), DoubleUtils.multiply(new Double(-1),png.getNetPrice(),100l), DoubleUtils.multiply(new Double(-1),png.getTaxValue(),100L), acctno, null, 2);
                            } else {
                                createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, png.getGrossPrice(), png.getNetPrice(), png.getTaxValue(), acctno, null, 1);
                            }
                        }

                    } else { // print out Positions

                        if (posStats.getSiPositionsRevenueStat() != null) {
                            for (Integer siId : posStats.getSiPositionsRevenueStat().keySet()) {
                                @SuppressWarnings("unchecked")
                                Vector<SalesInvRevenueStatistic> pos = posStats.getSiPositionsRevenueStat().get(siId);
                                for (SalesInvRevenueStatistic png : pos) {
                                    // A position without a direction is treated as direction 1.
                                    // Any other value books the row with direction 2.
                                    if (Utils.coalesce(png.getDirection(), 1) == 1) {
                                        // Maps the sales invoice number (as a string) to
                                        // invoiceNo, the sales invoice code to entryCd and the
                                        // operating employees to additionalRowInfo; a negative
                                        // gross is still flipped inside createRow.
                                        createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, png.getGrossPrice(), png.getNetPrice(), png.getTaxValue(), png.getAcctCd(), null, 1, png.getSalesInvNo() == null ? null
                                                : png.getSalesInvNo().toString(), png.getSalesInvCd(), png.getOperatingEmployees(), null);
                                    } else {
                                        createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, png.getGrossPrice(), png.getNetPrice(), png.getTaxValue(), png.getAcctCd(), null, 2,
                                                png.getSalesInvNo() == null ? null : png.getSalesInvNo().toString(), png.getSalesInvCd(), png.getOperatingEmployees(), null);
                                    }
                                }
                            }
                        } else {
                            // Without position data the day gets no revenue rows; the gap is only
                            // reported on standard error.
                            System.err.println("No SalesInvPositions for activated position level");
                        }
                    }

                    // Purchase invoices use the opposite directions to sales: positive gross is
                    // booked with direction 2, and negative gross is negated and booked with
                    // direction 1, so -30.00 becomes a row of 30.00 with direction 1. The purchase
                    // invoice id is written as invoiceNo.
                    if (posStats.getPurchaseInvAccts() != null) {
                        for (String acctCd : posStats.getPurchaseInvAccts().keySet()) {
                            PurchaseInvStatistic pis = posStats.getPurchaseInvAccts().get(acctCd);
                            if (Utils.coalesce(pis.getGrossPrice(), new Double(0)) < 0) {
                                createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, DoubleUtils.multiply(new Double(-1),pis.getGrossPrice(),100L), pis.getAcctCd(), null, 1, pis.getPurchaseInvId(), null);
                            } else {
                                createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, pis.getGrossPrice(), pis.getAcctCd(), null, 2, pis.getPurchaseInvId(), null);
                            }
                        }
                    }

                    PosPaymentStatistic pps = posStats.getPosPaymentStat();

                    // create Pos Payments

                    // vouchers first
                    if (pps.getVoucherStat() != null) {
                        for (String key : pps.getVoucherStat().keySet()) {
                            PosPaymentAcctStatistik png = pps.getVoucherStat().get(key);
                            // A voucher direction of 1 is booked as row direction 2; null or any
                            // other value falls to direction 1. The voucher's additional info ends
                            // up in the voucherCd element, because this call selects the overload
                            // whose last parameter is voucherCd.
                            if (png.getDirection() != null && png.getDirection().intValue() == 1) {
                                createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, png.getValue(), png.getSimpleAcctCd(), null, 2, null, null, null, png.getAdditionalInfo());
                            } else { // default
                                createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, png.getValue(), png.getSimpleAcctCd(), null, 1, null, null, null, png.getAdditionalInfo());
                            }
                        }
                    }

                    // Tips then
                    if (pps.getTipStat() != null) {
                        for (String key : pps.getTipStat().keySet()) {
                            PosPaymentAcctStatistik png = pps.getTipStat().get(key);
                            // Tips keep their own direction and contra account, and their
                            // additional info ends up in additionalRowInfo through the
                            // nine-argument overload.
                            createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, png.getValue(), png.getSimpleAcctCd(), png.getContraSimpleAcctCd(), png.getDirection(), null, png.getAdditionalInfo());
                        }
                    }

                    // finally the remaining payments
                    String simpleAcctCd;

                    // cash discount plus credit point value
                    simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.DISCOUNT_ACCT);
                    // Each aggregated row uses the account found by type in the map above; if the
                    // unit has no account of that type, the code is null and the row has amounts
                    // but no account elements. For example, a cash discount of 2.00 plus credit
                    // points of 0.50 gives one row of 2.50 with direction 2.
                    createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, DoubleUtils.add(pps.getDayCashDiscount(), pps.getDayCreditPointValue(), 100L), simpleAcctCd, null, 2);
                    // credit card in - credit card out
                    simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.CC_ACCT);
                    // With card payments in of 100.00 and out of 20.00 the row is 80.00 with
                    // direction 2; if more goes out than in, the negative difference is flipped to
                    // direction 1 in createRow.
                    createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, DoubleUtils.substract(pps.getDayCCIn(), pps.getDayCCOut(), 100L), simpleAcctCd, null, 2);
                    // electronic cash in - electronic cash out
                    simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.EC_ACCT);
                    createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, DoubleUtils.substract(pps.getDayEcIn(), pps.getDayEcOut(), 100L), simpleAcctCd, null, 2);
                    // sales invoice transfers in
                    simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.TRANSFER_SI_IN);
                    // Sales-invoice transfers in are booked with direction 2 like the other
                    // incoming payment types.
                    createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, pps.getDayTransferSalesInvIn(), simpleAcctCd, null, 2);

                    // purchase transfers out
                    simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.TRANSFER_PI_OUT);
                    // Purchase transfers out are the only aggregated payment booked with direction
                    // 1.
                    createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, pps.getDayTransferPurchaseOut(), simpleAcctCd, null, 1);

                    // online in - online out
                    simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.ONLINE_ACC);
                    // The online difference follows the same pattern as the card rows: in minus
                    // out, direction 2, flipped if negative.
                    createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, DoubleUtils.substract(pps.getDayOnlineIn(), pps.getDayOnlineOut(), 100L), simpleAcctCd, null, 2);

                    // cash in
                    for (String keyStat : pps.getCashInStat().keySet()) {
                        // A cash-in with a contra account is written against that account only
                        // when it is not a drawer's account, so movements between drawers produce
                        // no row. Without a contra account the value is booked on the account
                        // mapped for the cash-in type. Both cases use direction 1.
                        PosPaymentAcctStatistik ppas = pps.getCashInStat().get(keyStat);
                        // if we have a contra SimpleAcct for the in
                        if (ppas.getContraSimpleAcctCd() != null) {
                            // if the contra Account is not a direct drawer
                            // entry
                            if (simpleAcctDrawerMap.get(ppas.getContraSimpleAcctCd()) == null) {
                                // if we have a contra account and the contra
                                // account is NOT the same as the
                                // drawer account we print it
                                PosDrawer pDrawer = psr.getDrawers().get(ppas.getDrawerNo());
                                createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, ppas.getValue(), ppas.getContraSimpleAcctCd(), null, 1);
                            }
                        } else {
                            PosDrawer pDrawer = psr.getDrawers().get(ppas.getDrawerNo());
                            // if we have no contra SimpleAcct we always
                            // print the entry - most probably to cash
                            createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, ppas.getValue(), simpleAcctTypeSimpleAcctMap.get(SimpleAccount.CASHIN), null, 1);
                        }
                    }

                    // Cash out
                    for (String keyStat : pps.getCashOutStat().keySet()) {
                        // Mirrors the cash-in loop with direction 2: contra accounts that belong
                        // to a drawer are skipped, and entries without a contra account go to the
                        // account mapped for the cash-out type.
                        PosPaymentAcctStatistik ppas = pps.getCashOutStat().get(keyStat);
                        // if we have a contra SimpleAcct for the out
                        if (ppas.getContraSimpleAcctCd() != null) {
                            // if the contra Account is not a direct drawer
                            // entry
                            if (simpleAcctDrawerMap.get(ppas.getContraSimpleAcctCd()) == null) {
                                // if we have a contra account and the contra
                                // account is NOT the same as the
                                // drawer account we print it
                                PosDrawer pDrawer = psr.getDrawers().get(ppas.getDrawerNo());
                                createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, ppas.getValue(), ppas.getContraSimpleAcctCd(), null, 2);
                            }
                        } else {
                            PosDrawer pDrawer = psr.getDrawers().get(ppas.getDrawerNo());
                            // if we have no contra SimpleAcct we always
                            // print the entry - most probably to cash
                            createRow(xmlPrintWriter, psr.getSimpleAccts(), dt, ppas.getValue(), simpleAcctTypeSimpleAcctMap.get(SimpleAccount.CASHOUT), null, 2);
                        }
                    }

                }
                // Closes the data element opened before the day loop and then the unit's
                // point_of_sales element.
                xmlPrintWriter.println("</data>");
                xmlPrintWriter.println("</point_of_sales>");
            }
        }

        // Closes the root element opened before the business-unit loop.
        xmlPrintWriter.println("</pos_cash_journal>");

    }

}

/*
 * Builds an XML cash journal for one company and department over a date range. createXml checks
 * the parameter map and configures a TReadCashJournal transaction. It runs that transaction
 * through the responder and walks the returned days in ascending date order. For each day it turns
 * revenue, purchases, vouchers, tips, discounts, card, transfer, online and cash movements into
 * <row> elements through the createRow overloads, all of which end in the twelve-argument variant.
 * Two lookup maps, built once before the day loop, pick accounts by drawer and by account type,
 * and printXml writes the same string that createXml returns.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.SimpleAccount;
import de.mibetix.pos.db.beans.IReportTransaction;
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

/**
 * Stateless apart from the three date formats, which every row built by this instance reuses.
 */
public class CashJournalStatistics implements IReportTransaction {
  private static final long serialVersionUID = 1L;
  /**
   * Full date as two-digit day, two-digit month and four-digit year, separated by dots.
   */
  private SimpleDateFormat sdfd = new SimpleDateFormat("dd.MM.yyyy");
  private SimpleDateFormat sdfd_short = new SimpleDateFormat("dd.MM.");
  /**
   * Day without leading zero followed by a two-digit month, so day 5 of month 3 prints as 503 and
   * day 15 of month 3 as 1503.
   */
  private SimpleDateFormat sdfd2_short = new SimpleDateFormat("dMM");

  /**
   * The shorter overloads only fill the omitted net, tax, invoice, entry, info and voucher
   * arguments with null before delegating, so every row goes through the same sign and zero rules.
   */
  private String createRow(HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, Double netValue, Double taxValue, String simpleAcctCd, String contraSimpleAcctCd, int direction) {
    return createRow(simpleAccts, day, grossValue, netValue, taxValue, simpleAcctCd, contraSimpleAcctCd, direction, null);
  }

  private String createRow(HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, String simpleAcctCd, String contraSimpleAcctCd, int direction) {
    return createRow(simpleAccts, day, grossValue, null, null, simpleAcctCd, contraSimpleAcctCd, direction, null);
  }

  /**
   * Carries an invoice reference and free row info, with entryCd and voucherCd left null.
   */
  private String createRow(HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, String simpleAcctCd, String contraSimpleAcctCd, int direction, String invoiceNo, String additionalRowInfo) {
    return createRow(simpleAccts, day, grossValue, null, null, simpleAcctCd, contraSimpleAcctCd, direction, invoiceNo, null, additionalRowInfo, null);
  }

  /**
   * The voucher loop below reaches this overload, and because it passes its info text in the last
   * position that text ends up in voucherCd rather than additionalRowInfo.
   */
  private String createRow(HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, String simpleAcctCd, String contraSimpleAcctCd, int direction, String invoiceNo, String entryCd, String additionalRowInfo, String voucherCd) {
    return createRow(simpleAccts, day, grossValue, null, null, simpleAcctCd, contraSimpleAcctCd, direction, invoiceNo, entryCd, additionalRowInfo, voucherCd);
  }

  private String createRow(HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, Double netValue, Double taxValue, String simpleAcctCd, String contraSimpleAcctCd, int direction, String invoiceNo) {
    return createRow(simpleAccts, day, grossValue, netValue, taxValue, simpleAcctCd, contraSimpleAcctCd, direction, invoiceNo, null);
  }

  private String createRow(HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, Double netValue, Double taxValue, String simpleAcctCd, String contraSimpleAcctCd, int direction, String invoiceNo, String entryCd) {
    return createRow(simpleAccts, day, grossValue, netValue, taxValue, simpleAcctCd, contraSimpleAcctCd, direction, invoiceNo, entryCd, null, null);
  }

  /**
   * Returns the XML for one booking, or an empty string when gross is null or zero, so callers can
   * append the result without checking it first.
   */
  private String createRow(HashMap<String, SimpleAccount> simpleAccts, Date day, Double grossValue, Double netValue, Double taxValue, String simpleAcctCd, String contraSimpleAcctCd, int direction, String invoiceNo, String entryCd, String additionalRowInfo, String voucherCd) {
    // A negative gross is made positive by swapping direction 1 and 2 and negating gross, net and
    // tax, so gross -12.50 with direction 1 leaves as 12.50 with direction 2; any other direction
    // value keeps its number while the amounts are still negated.
    if (grossValue != null && grossValue < 0.0) {
      if (direction == 1) {
        direction = 2;
      }
      else if (direction == 2) {
        direction = 1;
      }
      grossValue = DoubleUtils.multiply(new Double(-1), grossValue, 100);
      netValue = DoubleUtils.multiply(new Double(-1), netValue, 100);
      taxValue = DoubleUtils.multiply(new Double(-1), taxValue, 100);
    }
    StringBuffer buf = new StringBuffer();
    if (grossValue != null && grossValue != 0.0) {
      buf.append("<row>\r\n");
      buf.append("    <day_dt>" + sdfd.format(day) + "</day_dt>\r\n");
      buf.append("    <day_dt_short>" + sdfd_short.format(day) + "</day_dt_short>\r\n");
      buf.append("    <day_dt_short2>" + sdfd2_short.format(day) + "</day_dt_short2>\r\n");
      if (invoiceNo != null) {
        buf.append("    <invoiceNo>" + net.ixvavel.tools.Utils.quoteXML(invoiceNo) + "</invoiceNo>\r\n");
      }
      if (entryCd != null) {
        buf.append("   <entryCd>" + net.ixvavel.tools.Utils.quoteXML(entryCd) + "</entryCd>\r\n");
      }
      if (voucherCd != null) {
        buf.append("    <voucherCd>" + net.ixvavel.tools.Utils.quoteXML(voucherCd) + "</voucherCd>\r\n");
      }
      if (additionalRowInfo != null) {
        buf.append("   <additionalRowInfo>" + net.ixvavel.tools.Utils.quoteXML(additionalRowInfo) + "</additionalRowInfo>\r\n");
      }
      // A Formatter appends each format call to its earlier output, which is why a new one is
      // created before payment_orig is written.
      Formatter f = new Formatter();
      // The payment tags encode the direction as a sign: direction 1 prints the gross as it is,
      // direction 2 prints it negated, so 12.50 with direction 2 shows as -12.50, and any other
      // direction writes no payment tags at all. The %.2f pattern uses the default locale, so the
      // decimal separator can be a comma.
      if (direction == 1) {
        buf.append("    <payment>" + f.format("%.2f", DoubleUtils.round(grossValue, 100)) + "</payment>\r\n");
        buf.append("    <payment_unformated>" + DoubleUtils.round(grossValue, 100) + "</payment_unformated>\r\n");
      }
      else if (direction == 2) {
        double paymentTmp = DoubleUtils.multiply(new Double(-1), grossValue, 100);
        buf.append("    <payment>" + f.format("%.2f", DoubleUtils.round(paymentTmp, 100)) + "</payment>\r\n");
        buf.append("    <payment_unformated>" + (DoubleUtils.round(paymentTmp, 100)) + "</payment_unformated>\r\n");
      }
      f = new Formatter();
      // Unlike payment, payment_orig is the gross after the sign normalization above and is not
      // negated again for direction 2.
      buf.append("    <payment_orig>" + f.format("%.2f", DoubleUtils.round(grossValue, 100)) + "</payment_orig>\r\n");
      buf.append("    <payment_orig_unformated>" + DoubleUtils.round(grossValue, 100) + "</payment_orig_unformated>\r\n");
      // These three tags are padded with spaces and have no line breaks after them, unlike the
      // other tags.
      buf.append("   <gross_value>  " + DoubleUtils.round(grossValue, 100) + "   </gross_value>  ");
      buf.append("   <net_value>  " + DoubleUtils.round(netValue, 100) + "   </net_value>  ");
      buf.append("   <tax_value>  " + DoubleUtils.round(taxValue, 100) + "   </tax_value>  ");

      buf.append("    <direction>" + direction + "</direction>\r\n");
      // An account code that is missing from the map adds no account tags, and the row is still
      // written. Only the main account gets a percent tag; the contra account gets code, name and
      // tax hint.
      if (simpleAcctCd != null) {
        SimpleAccount sa = simpleAccts.get(simpleAcctCd);
        if (sa != null) {
          buf.append("    <acct_cd>" + net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(sa.getAcctCd(), "")) + "</acct_cd>\r\n");
          buf.append("    <simple_acct_nm>" + net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(sa.getSimpleAcctNm(), "")) + "</simple_acct_nm>\r\n");
          if (sa.getTaxHint() != null) {
            buf.append("    <tax_hint>" + net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(sa.getTaxHint(), "")) + "</tax_hint>\r\n");
          }
          if (sa.getTaxRatePercent() != null) {
            buf.append("    <percent>" + DoubleUtils.percentDefaultIfNull(sa.getTaxRatePercent(), "") + "</percent>\r\n");
          }
        }
      }
      if (contraSimpleAcctCd != null) {
        SimpleAccount sa = simpleAccts.get(contraSimpleAcctCd);
        if (sa != null) {
          buf.append("    <contra_acct_cd>" + net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(sa.getAcctCd(), "")) + "</contra_acct_cd>\r\n");
          buf.append("    <contra_simple_acct_nm>" + net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(sa.getSimpleAcctNm(), "")) + "</contra_simple_acct_nm>\r\n");
          if (sa.getTaxHint() != null) {
            buf.append("    <contra_tax_hint>" + net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(sa.getTaxHint(), "")) + "</contra_tax_hint>\r\n");
          }
        }

      }
      // The currency is fixed to EUR for every row.
      buf.append("    <currency_cd>EUR</currency_cd>\r\n");
      buf.append("</row>\r\n");
    }
    return buf.toString();
  }

  @Override
  public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
    // @DATE is required and must be a Date; its time part is stripped so the range starts at the
    // beginning of that day.
    if (parameters.get("@DATE") == null) {
      throw new TransactException(14, "no DATE");
    }
    if (!(parameters.get("@DATE") instanceof Date)) {
      throw new TransactException(14, "DATE not of Type Date");
    }
    Date fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));
    Date toDate;
    // Without @TODATE the range covers the single day given by @DATE.
    if (parameters.get("@TODATE") == null) {
      toDate = fromDate;
    }
    else if (!(parameters.get("@TODATE") instanceof Date)) {
      throw new TransactException(14, "TODATE not of Type Date");
    }
    else {
      toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));
    }

    // @COMPANY_NO and @DEPARTMENT_NO are both required Integers; a missing or mistyped value
    // throws with code 14, just like the date checks.
    Integer companyNo = null;
    if (parameters.get("@COMPANY_NO") != null) {
      if (!(parameters.get("@COMPANY_NO") instanceof Integer)) {
        throw new TransactException(14, "COMPANY_NO not of Type Integer");
      }
      else {
        companyNo = (Integer) parameters.get("@COMPANY_NO");
      }
    }
    else {
      throw new TransactException(14, "no COMPANY_NO");
    }

    Integer departmentNo = null;
    if (parameters.get("@DEPARTMENT_NO") != null) {
      if (!(parameters.get("@DEPARTMENT_NO") instanceof Integer)) {
        throw new TransactException(14, "DEPARTMENT_NO not of Type Integer");
      }
      else {
        departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
      }
    }
    else {
      throw new TransactException(14, "no DEPARTMENT_NO");
    }

    // Each optional flag defaults to false when absent and throws code 14 when it is present but
    // not a Boolean.
    boolean siPositions = false;
    if (parameters.get("@ENABLE_SI_POSITIONS") != null) {
      if (!(parameters.get("@ENABLE_SI_POSITIONS") instanceof Boolean)) {
        throw new TransactException(14, "ENABLE_SI_POSITIONS not of Type Integer");
      }
      else {
        siPositions = (Boolean) parameters.get("@ENABLE_SI_POSITIONS");
      }
    }

    boolean enableOperatingEmployeesPerPositions = false;
    if (parameters.get("@ENABLE_OE_PER_POSITION") != null) {
      if (!(parameters.get("@ENABLE_OE_PER_POSITION") instanceof Boolean)) {
        throw new TransactException(14, "ENABLE_OE_PER_POSITION not of Type Boolean");
      }
      else {
        enableOperatingEmployeesPerPositions = (Boolean) parameters.get("@ENABLE_OE_PER_POSITION");
      }
    }

    boolean enableTipEmployeeDetails = false;
    if (parameters.get("@ENABLE_TIP_PER_EMPLOYEE") != null) {
      if (!(parameters.get("@ENABLE_TIP_PER_EMPLOYEE") instanceof Boolean)) {
        throw new TransactException(14, "ENABLE_TIP_PER_EMPLOYEE not of Type Boolean");
      }
      else {
        enableTipEmployeeDetails = (Boolean) parameters.get("@ENABLE_TIP_PER_EMPLOYEE");
      }
    }

    boolean enableVoucherDetails = false;
    if (parameters.get("@ENABLE_VOUCHER_DETAIL") != null) {
      if (!(parameters.get("@ENABLE_VOUCHER_DETAIL") instanceof Boolean)) {
        throw new TransactException(14, "ENABLE_VOUCHER_DETAIL not of Type Boolean");
      }
      else {
        enableVoucherDetails = (Boolean) parameters.get("@ENABLE_VOUCHER_DETAIL");
      }
    }

    TReadCashJournal tr = new TReadCashJournal();
    tr.setFromDate(fromDate);
    tr.setToDate(toDate);

    tr.setCompanyNo(companyNo);
    tr.setDepartmentNo(departmentNo);

    // POS code and tenant number are cast without a type check, so a value of the wrong type fails
    // with a ClassCastException instead of a TransactException; null passes through.
    tr.setPosCd((String) parameters.get("@POS_CD"));
    tr.setTenantNo((Integer) parameters.get("@TENANT_NO"));

    tr.setEnableSiPositions(siPositions);
    tr.setEnableOperatingEmployeesPerPosition(enableOperatingEmployeesPerPositions);
    tr.setEnableTipEmployeeDetails(enableTipEmployeeDetails);
    tr.setEnableVoucherDetails(enableVoucherDetails);
    StringBuffer buf = new StringBuffer();

    // The agent's result is cast to PaymentStatisticReport, and all accounts, drawers and per-day
    // statistics come from it.
    PaymentStatisticReport psr = ((PaymentStatisticReport) response.executeAgent(tr));
    TreeMap<Date, DayStatistic> posStatTMap = psr.getDayStats();
    // Maps each drawer's account code to its drawer number; if two drawers share a code, the one
    // iterated later wins. The cash in and cash out loops use it to skip movements whose contra
    // account belongs to a drawer.
    HashMap<String, Integer> simpleAcctDrawerMap = new HashMap<String, Integer>();
    if (psr.getDrawers() != null) {
      for (Integer drawerNo : psr.getDrawers().keySet()) {
        PosDrawer pd = psr.getDrawers().get(drawerNo);
        if (pd.getAcctCd() != null) {
          simpleAcctDrawerMap.put(pd.getAcctCd(), drawerNo);
        }
      }
    }
    // erstes Konto je Kontotyp (Typen größer 3)
    HashMap<Integer, String> simpleAcctTypeSimpleAcctMap = new HashMap<Integer, String>();
    // An account without a type counts as type 2 and is therefore left out; among accounts of the
    // same type, the first one met in the map's iteration order is kept.
    for (String saCd : psr.getSimpleAccts().keySet()) {
      SimpleAccount sa = psr.getSimpleAccts().get(saCd);
      Integer simpleAcctType = Utils.coalesce(sa.getSimpleAcctType(), new Integer(2));
      if (simpleAcctType > 3) {
        if (simpleAcctTypeSimpleAcctMap.get(simpleAcctType) == null) {
          simpleAcctTypeSimpleAcctMap.put(simpleAcctType, saCd);
        }
      }
    }
    buf.append("<pos_cash_journal>\r\n");
    // Days come out in ascending order because the day statistics are a TreeMap keyed by date.
    for (Date dt : posStatTMap.keySet()) {
      DayStatistic posStats = posStatTMap.get(dt);
      // Without position detail there is one row per revenue account: a negative gross is negated
      // here and given direction 2, so gross -20 becomes a row of 20 with direction 2, and
      // anything else goes out with direction 1.
      if (!siPositions) {
        for (String acctno : posStats.getDayAcctRevenueStat().keySet()) {
          SalesInvRevenueStatistic png = posStats.getDayAcctRevenueStat().get(acctno);
          if (Utils.coalesce(png.getGrossPrice(), 0.0) < 0.0) {
            buf.append(createRow(psr.getSimpleAccts(), dt, DoubleUtils.multiply(new Double(-1), png.getGrossPrice(), 100), DoubleUtils.multiply(new Double(-1), png.getNetPrice(), 100), DoubleUtils.multiply(new Double(-1), png.getTaxValue(), 100), acctno, null, 2));
          }
          else {
            buf.append(createRow(psr.getSimpleAccts(), dt, png.getGrossPrice(), png.getNetPrice(), png.getTaxValue(), acctno, null, 1));
          }
        }
      }
      else {
        // With position detail each sales invoice position becomes its own row, carrying the
        // invoice number, the invoice code as entryCd and the operating employees as row info; a
        // null direction counts as 1 and any value other than 1 becomes 2.
        if (posStats.getSiPositionsRevenueStat() != null) {
          for (Integer siId : posStats.getSiPositionsRevenueStat().keySet()) {
            Vector<SalesInvRevenueStatistic> pos = posStats.getSiPositionsRevenueStat().get(siId);
            for (SalesInvRevenueStatistic png : pos) {
              if (Utils.coalesce(png.getDirection(), 1) == 1) {
                buf.append(createRow(psr.getSimpleAccts(), dt, png.getGrossPrice(), png.getNetPrice(), png.getTaxValue(), png.getAcctCd(), null, 1, png.getSalesInvNo() == null? null : "" + png.getSalesInvNo(), png.getSalesInvCd(), png.getOperatingEmployees(), null /* Wir drucken -hier- die Voucher nicht */));
              }
              else {
                buf.append(createRow(psr.getSimpleAccts(), dt, png.getGrossPrice(), png.getNetPrice(), png.getTaxValue(), png.getAcctCd(), null, 2, png.getSalesInvNo() == null? null : "" + png.getSalesInvNo(), png.getSalesInvCd(), png.getOperatingEmployees(), null /* Wir drucken -hier- die Voucher nicht */));
              }
            }
          }
        }
        else {
          // A missing position map only logs to standard error, and the day's remaining rows are
          // still written.
          System.err.println("No SalesInvPositions for aktivated position level");
        }
      }
      // Purchase invoices use the reverse of the revenue directions: a positive gross gets
      // direction 2, and a negative one is negated and gets direction 1. The purchase invoice id
      // goes into the invoiceNo tag.
      if ((posStats.getPurchaseInvAccts() != null)) {
        for (String acctCd : posStats.getPurchaseInvAccts().keySet()) {
          PurchaseInvStatistic pis = posStats.getPurchaseInvAccts().get(acctCd);
          if (Utils.coalesce(pis.getGrossPrice(), 0.0) < 0.0) {
            buf.append(createRow(psr.getSimpleAccts(), dt, DoubleUtils.multiply(new Double(-1), pis.getGrossPrice(), 100), pis.getAcctCd(), null, 1, pis.getPurchaseInvId(), null));
          }
          else {
            buf.append(createRow(psr.getSimpleAccts(), dt, pis.getGrossPrice(), pis.getAcctCd(), null, 2, pis.getPurchaseInvId(), null));
          }
        }
      }
      PosPaymentStatistic pps = posStats.getPosPaymentStat();
      // A voucher with direction 1 is written with direction 2, and every other or null direction
      // is written with 1.
      if (pps.getVoucherStat() != null) {
        for (String key : pps.getVoucherStat().keySet()) {
          PosPaymentAcctStatistik png = pps.getVoucherStat().get(key);
          if ((png.getDirection() != null && png.getDirection() == 1)) {
            buf.append(createRow(psr.getSimpleAccts(), dt, png.getValue(), png.getSimpleAcctCd(),
            null, 2, null, null, null, png.getAdditionalInfo()));
          }
          else {
            buf.append(createRow(psr.getSimpleAccts(), dt, png.getValue(), png.getSimpleAcctCd(),
            null, 1, null, null, null, png.getAdditionalInfo()));
          }
        }
      }
      // Tip rows keep the statistic's own direction and contra account, with its info text as row
      // info.
      if (pps.getTipStat() != null) {
        for (String key : pps.getTipStat().keySet()) {
          PosPaymentAcctStatistik png = pps.getTipStat().get(key);
          buf.append(createRow(psr.getSimpleAccts(), dt, png.getValue(), png.getSimpleAcctCd(), png.getContraSimpleAcctCd(), png.getDirection(), null, png.getAdditionalInfo()));
        }
      }
      // Cash discount plus credit point value is booked on the first discount-type account. For
      // example, a discount of 5 plus credit points of -8 gives -3, which is written as 3 with
      // direction 1; when no account of that type exists the row has no account tags.
      String simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.DISCOUNT_ACCT);
      if (pps.getDayCreditPointValue() != null && DoubleUtils.add(pps.getDayCashDiscount(), pps.getDayCreditPointValue(), 100) < 0) {
        buf.append(createRow(psr.getSimpleAccts(), dt, DoubleUtils.multiply(new Double(-1), DoubleUtils.add(pps.getDayCashDiscount(), pps.getDayCreditPointValue(), 100), 100), simpleAcctCd, null, 1));
      }
      else {
        buf.append(createRow(psr.getSimpleAccts(), dt, DoubleUtils.add(pps.getDayCashDiscount(), pps.getDayCreditPointValue(), 100), simpleAcctCd, null, 2));
      }

      // Card and EC amounts are booked as incoming minus outgoing with direction 2, so in 100 and
      // out 30 gives 70 with direction 2, while in 10 and out 40 gives -30, which createRow turns
      // into 30 with direction 1.
      simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.CC_ACCT);
      buf.append(createRow(psr.getSimpleAccts(), dt, DoubleUtils.substract(pps.getDayCCIn(), pps.getDayCCOut(), 100), simpleAcctCd, null, 2));

      simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.EC_ACCT);
      buf.append(createRow(psr.getSimpleAccts(), dt, DoubleUtils.substract(pps.getDayEcIn(), pps.getDayEcOut(), 100), simpleAcctCd, null, 2));

      // Transfers on sales invoices are written with direction 2 and transfers on purchases with
      // direction 1, each on the first account of its type.
      simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.TRANSFER_SI_IN);
      buf.append(createRow(psr.getSimpleAccts(), dt, pps.getDayTransferSalesInvIn(), simpleAcctCd, null, 2));
      simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.TRANSFER_PI_OUT);
      buf.append(createRow(psr.getSimpleAccts(), dt, pps.getDayTransferPurchaseOut(), simpleAcctCd, null, 1));
      simpleAcctCd = simpleAcctTypeSimpleAcctMap.get(SimpleAccount.ONLINE_ACC);
      buf.append(createRow(psr.getSimpleAccts(), dt, DoubleUtils.substract(pps.getDayOnlineIn(), pps.getDayOnlineOut(), 100), simpleAcctCd, null, 2));
      // A cash-in entry whose contra account belongs to a drawer is skipped. One whose contra
      // account is not a drawer account is booked on that contra account, and one without a contra
      // account is booked on the first cash-in-type account, all with direction 1.
      for (String keyStat : pps.getCashInStat().keySet()) {
        PosPaymentAcctStatistik ppas = pps.getCashInStat().get(keyStat);
        if (ppas.getContraSimpleAcctCd() != null) {
          if (simpleAcctDrawerMap.get(ppas.getContraSimpleAcctCd()) == null) {
            // Das Konto gehört nicht zu einer Schublade
            PosDrawer pDrawer = psr.getDrawers().get(ppas.getDrawerNo());
            buf.append(createRow(psr.getSimpleAccts(), dt, ppas.getValue(), ppas.getContraSimpleAcctCd(), null, 1));
          }
        }
        else {
          PosDrawer pDrawer = psr.getDrawers().get(ppas.getDrawerNo());
          buf.append(createRow(psr.getSimpleAccts(), dt, ppas.getValue(), simpleAcctTypeSimpleAcctMap.get(SimpleAccount.CASHIN), null, 1));
        }
      }

      // Cash out follows the same three cases as cash in, but uses the first cash-out-type account
      // and direction 2.
      for (String keyStat : pps.getCashOutStat().keySet()) {
        PosPaymentAcctStatistik ppas = pps.getCashOutStat().get(keyStat);
        if (ppas.getContraSimpleAcctCd() != null) {
          if (simpleAcctDrawerMap.get(ppas.getContraSimpleAcctCd()) == null) {
            // Das Konto gehört nicht zu einer Schublade
            PosDrawer pDrawer = psr.getDrawers().get(ppas.getDrawerNo());
            buf.append(createRow(psr.getSimpleAccts(), dt, ppas.getValue(), ppas.getContraSimpleAcctCd(), null, 2));
          }
        }
        else {
          PosDrawer pDrawer = psr.getDrawers().get(ppas.getDrawerNo());
          buf.append(createRow(psr.getSimpleAccts(), dt, ppas.getValue(), simpleAcctTypeSimpleAcctMap.get(SimpleAccount.CASHOUT), null, 2));
        }
      }
    }
    // The root element is closed even when the report has no days, which gives an empty journal.
    buf.append("</pos_cash_journal>\r\n");
    return buf.toString();
  }

  /**
   * Writes the full string built by createXml in a single print call, so any exception from
   * createXml occurs before anything is written.
   */
  @Override
  public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
    xmlPrintWriter.print(createXml(response, parameters));
  }
}

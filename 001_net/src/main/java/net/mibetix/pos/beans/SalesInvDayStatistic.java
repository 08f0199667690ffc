/*
 * Accumulates the sales invoice positions of one day into revenue totals, counters and per-account
 * breakdowns. Callers feed one position per call through the add overloads, which all funnel into
 * the longest add. In position mode each call only records a per-position entry under its invoice
 * id. Otherwise the first position of an invoice registers it in the counting maps, and every
 * position adds or subtracts its amounts into the day total, the per-account map and the stockable
 * or non-stockable split. mapSalesInvPositionToAcct picks each position's revenue account from
 * layered lookup tables and account hints, and add(SalesInvDayStatistic) merges a second day into
 * this one.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.SimpleAccount;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.util.Utils;

/**
 * Two modes exist, chosen at construction, and they fill disjoint fields. A position-mode object
 * only fills siPositionsRevenueStat. An aggregate-mode object only fills the day maps and totals.
 */
public class SalesInvDayStatistic implements Serializable {

  /**
   * Fixed at construction, since no setter exists; true routes every add call to addPositionLevel,
   * so counters such as getSalesInvCnt stay at zero in that mode.
   */
  private boolean siPositions;

  protected static final long serialVersionUID = 1L;

  /**
   * Umsatz *vor* dem Beobachteten Tag offen.
   */
  protected Double beforeDayOpenSalesInvValue = new Double(0);

  /**
   * Umsatz *am* Beobachteten Tag offen.
   */
  protected Double dayOpenSalesInvValue = new Double(0);


  /**
   * Alle betrachteten Tagesrechnungen Key: SalesInvId, Value: SalesInvId
   */
  protected HashMap<Integer, Integer> dayAllSalesInvs = new HashMap<Integer, Integer>();

  /**
   * Umsatz Brutto und Netto
   */
  protected SalesInvRevenueStatistic dayRevenueStat = new SalesInvRevenueStatistic();

  /**
   * Brutto und Netto Umsatz nach KontoKlassifizierung Key: SalesInvId;SimpleAccountNo, Value: Netto- und Brutto Betraege nach Klassifizierung
   */
  protected HashMap<String, SalesInvRevenueStatistic> daySalesInvsAcctRevenueStat = new HashMap<String, SalesInvRevenueStatistic>();

  /**
   * Brutto und Netto Umsatz nach KontoKlassifizierung Key: SimpleAccountNo, Value: Netto- und Brutto Betraege nach Klassifizierung
   */
  protected HashMap<String, SalesInvRevenueStatistic> dayAcctRevenueStat = new HashMap<String, SalesInvRevenueStatistic>();

  /**
   * Brutto und Netto Umsatz für Stockable nach KontoKlassifizierung Key: SimpleAccountNo, Value: Netto- und Brutto Betraege nach Klassifizierung
   */
  protected HashMap<String, SalesInvRevenueStatistic> dayStockableAcctRevenueStat = new HashMap<String, SalesInvRevenueStatistic>();

  /**
   * Brutto und Netto Umsatz für Not-Stockable nach KontoKlassifizierung Key: SimpleAccountNo, Value: Netto- und Brutto
   * Betraege nach Klassifizierung
   */
  protected HashMap<String, SalesInvRevenueStatistic> dayNotStockableAcctRevenueStat = new HashMap<String, SalesInvRevenueStatistic>();


  /**
   * All Storno SalesInvs with grossValue Key: salesInvId, Value: grossValue
   */
  protected HashMap<Integer, Double> dayStornoSalesInvs = new HashMap<Integer, Double>();

  /**
   * All CreditNote (direction==2,  cancelForSalesInvId == null) SalesInvs with grossValue Key: salesInvId, Value: grossValue
   */
  protected HashMap<Integer, Double> dayCreditNoteSalesInvs = new HashMap<Integer, Double>();

  /**
   * Alle betrachteten Kunden am Tag Key: CustomerNo, Value: CustomerNo
   */
  protected HashMap<Integer, Integer> dayCustomers = new HashMap<Integer, Integer>();

  /**
   * Alle Rechnungen mit Typ ungleich 2 Key: SalesInvId, Value: SalesInvId
   */
  protected HashMap<Integer, Integer> daySalesInvsType1 = new HashMap<Integer, Integer>();

  /**
   * Alle Rechnungen mit Typ 2 Key: SalesInvId, Value: SalesInvId
   */
  protected HashMap<Integer, Integer> daySalesInvsType2 = new HashMap<Integer, Integer>();

  /**
   * Brutto und Netto Umsatz nach SalesInv Key: salesInvId, Value: Positionsstatistiken mit AcctNo
   */
  protected TreeMap<Integer, Vector<SalesInvRevenueStatistic>> siPositionsRevenueStat = new TreeMap<Integer, Vector<SalesInvRevenueStatistic>>();

  /**
   * Keys are invoice ids in ascending order because of the TreeMap, and each vector holds the
   * positions in the order they were added; the live map is returned, so changes by the caller
   * show up here.
   */
  public TreeMap<Integer, Vector<SalesInvRevenueStatistic>> getSiPositionsRevenueStat() {
    return siPositionsRevenueStat;
  }

  public SalesInvDayStatistic(boolean siPositions) {
    this.siPositions = siPositions;
  }

  /**
   * Defaults to aggregate mode, the same as passing false.
   */
  public SalesInvDayStatistic() {
    this.siPositions = false;
  }

  /**
   * Counts distinct invoice ids, because add registers an id only on its first position; the null
   * check covers a null passed to setDayAllSalesInvs.
   */
  public Integer getSalesInvCnt() {
    if (this.dayAllSalesInvs == null) {
      return 0;
    }
    return this.dayAllSalesInvs.size();
  }


  /**
   * Builds one standalone record per call and never merges positions, so the same position added
   * twice appears twice. Invoice number and code are copied, the type is stored as direction, and
   * the account is resolved exactly as in aggregate mode.
   */
  public void addPositionLevel(Integer salesInvId, Integer salesInvNo, String salesInvCd, Integer salesInvType, Double totalGrossPrice, Integer customerContractNo,
      Integer marketNo, Integer salesPricelistId, String alternateTaxHint, Integer salesInvPositionId, Double positionGrossPrice, Double positionNetPrice,
      Double positionRebate, Double positionTax, String itemCd, String reportingCd, boolean stockable, HashMap<String, String> itemRevAcctMap,
      HashMap<String, String> fastinputRevAcctMap, HashMap<String, SimpleAccount> simpleAccts, HashMap<String, String> operatingemployees) {
    Vector<SalesInvRevenueStatistic> positions = this.siPositionsRevenueStat.get(salesInvId);
    if (positions == null) {
      positions = new Vector<SalesInvRevenueStatistic>();
      this.siPositionsRevenueStat.put(salesInvId, positions);
    }
    SalesInvRevenueStatistic siRevStat = new SalesInvRevenueStatistic();
    siRevStat.setGrossPrice(positionGrossPrice);
    siRevStat.setNetPrice(positionNetPrice);
    // Both the invoice number field and the code field receive salesInvCd here, while aggregate
    // mode stores the numeric invoice id as the invoice number.
    siRevStat.setInvoiceNo(salesInvCd);
    siRevStat.setSalesInvCd(salesInvCd);
    siRevStat.setSalesInvId(salesInvId);
    siRevStat.setSalesInvNo(salesInvNo);
    siRevStat.setRebate(positionRebate);
    siRevStat.setTaxValue(positionTax);
    siRevStat.setDirection(salesInvType);

    if (operatingemployees != null) {
      // Employees are looked up under the key invoice id, dot, position id, for example "42.3" for
      // invoice 42 position 3; a missing key stores null.
      siRevStat.setOperatingEmployees(operatingemployees.get(salesInvId + "." + salesInvPositionId));
    }

    siRevStat.setAcctCd(this.mapSalesInvPositionToAcct(itemCd, itemRevAcctMap, fastinputRevAcctMap, simpleAccts, stockable, customerContractNo, marketNo,
        reportingCd, salesPricelistId, alternateTaxHint));
    positions.add(siRevStat);
  }

  public void add(Integer salesInvId, Integer salesInvType, Double totalGrossPrice, Integer cancelForSalesInvId, Integer customerNo, Integer customerContractNo,
      Integer marketNo, Integer salesPricelistId, String alternateTaxHint, Double positionGrossPrice, Double positionNetPrice, Double positionRebate,
      Double positionTax, String itemCd, String reportingCd, boolean stockable, HashMap<String, String> itemRevAcctMap, HashMap<String, String> fastinputRevAcctMap,
      HashMap<String, SimpleAccount> simpleAccts) {
    // Passes a null position id, so positions added this way never reach
    // daySalesInvsAcctRevenueStat and, in position mode, the employee lookup uses "null" as the
    // position part.
    add(salesInvId, salesInvType, totalGrossPrice, cancelForSalesInvId, customerNo, customerContractNo, marketNo, salesPricelistId, alternateTaxHint, null,
        positionGrossPrice, positionNetPrice, positionRebate, positionTax, itemCd, reportingCd, stockable, itemRevAcctMap, fastinputRevAcctMap, simpleAccts);

  }

  public void add(Integer salesInvId, Integer salesInvType, Double totalGrossPrice, Integer cancelForSalesInvId, Integer customerNo, Integer customerContractNo,
      Integer marketNo, Integer salesPricelistId, String alternateTaxHint, Integer salesInvPositionId, Double positionGrossPrice, Double positionNetPrice,
      Double positionRebate, Double positionTax, String itemCd, String reportingCd, boolean stockable, HashMap<String, String> itemRevAcctMap,
      HashMap<String, String> fastinputRevAcctMap, HashMap<String, SimpleAccount> simpleAccts) {
    // Supplies null invoice number and code, which only matter in position mode.
    add(salesInvId, null, null, salesInvType, totalGrossPrice, cancelForSalesInvId, customerNo, customerContractNo, marketNo, salesPricelistId, alternateTaxHint,
        salesInvPositionId, positionGrossPrice, positionNetPrice, positionRebate, positionTax, itemCd, reportingCd, stockable, itemRevAcctMap, fastinputRevAcctMap,
        simpleAccts);

  }

  public void add(Integer salesInvId, Integer salesInvNo, String salesInvCd, Integer salesInvType, Double totalGrossPrice, Integer cancelForSalesInvId,
      Integer customerNo, Integer customerContractNo, Integer marketNo, Integer salesPricelistId, String alternateTaxHint, Integer salesInvPositionId,
      Double positionGrossPrice, Double positionNetPrice, Double positionRebate, Double positionTax, String itemCd, String reportingCd, boolean stockable,
      HashMap<String, String> itemRevAcctMap, HashMap<String, String> fastinputRevAcctMap, HashMap<String, SimpleAccount> simpleAccts) {
    // Supplies no employee map, so position records get no operating employees.
    add(salesInvId, salesInvNo, salesInvCd, salesInvType, totalGrossPrice, cancelForSalesInvId, customerNo, customerContractNo, marketNo, salesPricelistId,
        alternateTaxHint, salesInvPositionId, positionGrossPrice, positionNetPrice, positionRebate, positionTax, itemCd, reportingCd, stockable, itemRevAcctMap,
        fastinputRevAcctMap, simpleAccts, null);
  }

  public void add(Integer salesInvId, Integer salesInvNo, String salesInvCd, Integer salesInvType, Double totalGrossPrice, Integer cancelForSalesInvId,
      Integer customerNo, Integer customerContractNo, Integer marketNo, Integer salesPricelistId, String alternateTaxHint, Integer salesInvPositionId,
      Double positionGrossPrice, Double positionNetPrice, Double positionRebate, Double positionTax, String itemCd, String reportingCd, boolean stockable,
      HashMap<String, String> itemRevAcctMap, HashMap<String, String> fastinputRevAcctMap, HashMap<String, SimpleAccount> simpleAccts,
      HashMap<String, String> operatingemployees) {


    // In position mode the branch returns after the position record, and no counter, customer or
    // revenue map is touched.
    if (this.siPositions) {
      addPositionLevel(salesInvId, salesInvNo, salesInvCd, salesInvType, totalGrossPrice, customerContractNo, marketNo, salesPricelistId, alternateTaxHint,
          salesInvPositionId, positionGrossPrice, positionNetPrice, positionRebate, positionTax, itemCd, reportingCd, stockable, itemRevAcctMap,
          fastinputRevAcctMap, simpleAccts, operatingemployees);
    } else {

      // Counter nur einmal pro Rechnung addieren
      if (this.dayAllSalesInvs.get(salesInvId) == null) {
        this.dayAllSalesInvs.put(salesInvId, salesInvId);
        // Customer numbers are kept as a set; a null customer number is stored as a single null
        // key.
        if (!this.dayCustomers.containsKey(customerNo)) {
          this.dayCustomers.put(customerNo, customerNo);
        }
        // A null type counts as 1 here too, as in the totals below.
        if (Utils.coalesce(salesInvType, new Integer(1)).intValue() == JSNote.SALES_INV_TYPE_CREDIT_NOTE) {
          if (!this.daySalesInvsType2.containsKey(salesInvId)) {
            this.daySalesInvsType2.put(salesInvId, salesInvId);
          }
        } else {
          if (!this.daySalesInvsType1.containsKey(salesInvId)) {
            this.daySalesInvsType1.put(salesInvId, salesInvId);
          }
        }
        // Invoice-level values such as type, cancel reference and total gross are taken only from
        // the first position seen for an invoice, because later positions skip this block. A
        // cancellation that is a credit note keeps its total gross as is; any other cancellation
        // is stored negated, so a type-1 cancellation with total gross 50.0 is recorded as -50.0.
        if (cancelForSalesInvId != null) {
          if (Utils.coalesce(salesInvType, new Integer(1)).intValue() == JSNote.SALES_INV_TYPE_CREDIT_NOTE) {
            this.dayStornoSalesInvs.put(salesInvId, totalGrossPrice);
          } else {
            this.dayStornoSalesInvs.put(salesInvId, -totalGrossPrice);
          }
        } else if (cancelForSalesInvId == null && Utils.coalesce(salesInvType, new Integer(1)).intValue() == JSNote.SALES_INV_TYPE_CREDIT_NOTE) {
          this.dayCreditNoteSalesInvs.put(salesInvId, totalGrossPrice);
        }
      }

      // Resolved per position rather than per invoice, so positions of one invoice can land on
      // different accounts.
      String itemRevAcctNo = this.mapSalesInvPositionToAcct(itemCd, itemRevAcctMap, fastinputRevAcctMap, simpleAccts, stockable, customerContractNo, marketNo,
          reportingCd, salesPricelistId, alternateTaxHint);

      // Every resolved account, including the fallback "0", gets an entry in the overall
      // per-account map.
      SalesInvRevenueStatistic acctRevStat = this.dayAcctRevenueStat.get(itemRevAcctNo);
      if (acctRevStat == null) {
        acctRevStat = new SalesInvRevenueStatistic();
        this.dayAcctRevenueStat.put(itemRevAcctNo, acctRevStat);
      }

      SalesInvRevenueStatistic tmpAcctRevStat = null;
      // Each position goes into exactly one of the two split maps, so for any account the
      // stockable and non-stockable entries sum to the overall per-account entry.
      if (stockable) {
        tmpAcctRevStat = this.dayStockableAcctRevenueStat.get(itemRevAcctNo);
        if (tmpAcctRevStat == null) {
          tmpAcctRevStat = new SalesInvRevenueStatistic();
          this.dayStockableAcctRevenueStat.put(itemRevAcctNo, tmpAcctRevStat);
        }
      } else {
        tmpAcctRevStat = this.dayNotStockableAcctRevenueStat.get(itemRevAcctNo);
        if (tmpAcctRevStat == null) {
          tmpAcctRevStat = new SalesInvRevenueStatistic();
          this.dayNotStockableAcctRevenueStat.put(itemRevAcctNo, tmpAcctRevStat);
        }
      }

      // Only type 1 (or null) adds; any other type value subtracts, so a credit note with net 10.0
      // cancels a type-1 position with net 10.0 to zero. Amounts are unboxed, so all four position
      // values must be non-null.
      if (Utils.coalesce(salesInvType, new Integer(1)).intValue() == 1) {
        this.dayRevenueStat.setNetPrice(this.dayRevenueStat.getNetPrice() + positionNetPrice);
        this.dayRevenueStat.setGrossPrice(this.dayRevenueStat.getGrossPrice() + positionGrossPrice);
        this.dayRevenueStat.setRebate(this.dayRevenueStat.getRebate() + positionRebate);
        this.dayRevenueStat.setTaxValue(this.dayRevenueStat.getTaxValue() + positionTax);

        acctRevStat.setNetPrice(acctRevStat.getNetPrice() + positionNetPrice);
        acctRevStat.setGrossPrice(acctRevStat.getGrossPrice() + positionGrossPrice);
        acctRevStat.setRebate(acctRevStat.getRebate() + positionRebate);
        acctRevStat.setTaxValue(acctRevStat.getTaxValue() + positionTax);

        tmpAcctRevStat.setNetPrice(tmpAcctRevStat.getNetPrice() + positionNetPrice);
        tmpAcctRevStat.setGrossPrice(tmpAcctRevStat.getGrossPrice() + positionGrossPrice);
        tmpAcctRevStat.setRebate(tmpAcctRevStat.getRebate() + positionRebate);
        tmpAcctRevStat.setTaxValue(tmpAcctRevStat.getTaxValue() + positionTax);
      } else {
        this.dayRevenueStat.setNetPrice(this.dayRevenueStat.getNetPrice() - positionNetPrice);
        this.dayRevenueStat.setGrossPrice(this.dayRevenueStat.getGrossPrice() - positionGrossPrice);
        this.dayRevenueStat.setRebate(this.dayRevenueStat.getRebate() - positionRebate);
        this.dayRevenueStat.setTaxValue(this.dayRevenueStat.getTaxValue() - positionTax);

        acctRevStat.setNetPrice(acctRevStat.getNetPrice() - positionNetPrice);
        acctRevStat.setGrossPrice(acctRevStat.getGrossPrice() - positionGrossPrice);
        acctRevStat.setRebate(acctRevStat.getRebate() - positionRebate);
        acctRevStat.setTaxValue(acctRevStat.getTaxValue() - positionTax);

        tmpAcctRevStat.setNetPrice(tmpAcctRevStat.getNetPrice() - positionNetPrice);
        tmpAcctRevStat.setGrossPrice(tmpAcctRevStat.getGrossPrice() - positionGrossPrice);
        tmpAcctRevStat.setRebate(tmpAcctRevStat.getRebate() - positionRebate);
        tmpAcctRevStat.setTaxValue(tmpAcctRevStat.getTaxValue() - positionTax);
      }
      // The per-invoice-and-account breakdown is kept only when a position id is known.
      if (salesInvPositionId != null) {
        // Key format is invoice id, semicolon, account, for example "42;8400", so all positions of
        // invoice 42 on account 8400 sum into one entry.
        String id = salesInvId + ";" + itemRevAcctNo;
        SalesInvRevenueStatistic salesInvRevStat = this.daySalesInvsAcctRevenueStat.get(id);
        if (salesInvRevStat == null) {
          salesInvRevStat = new SalesInvRevenueStatistic();
          // Here the invoice number holds the numeric invoice id as text, not the invoice code.
          salesInvRevStat.setInvoiceNo(salesInvId + "");
          salesInvRevStat.setAcctCd(itemRevAcctNo);
          this.daySalesInvsAcctRevenueStat.put(id, salesInvRevStat);
        }
        if (Utils.coalesce(salesInvType, new Integer(1)).intValue() == 1) {
          salesInvRevStat.setNetPrice(salesInvRevStat.getNetPrice() + positionNetPrice);
          salesInvRevStat.setGrossPrice(salesInvRevStat.getGrossPrice() + positionGrossPrice);
          salesInvRevStat.setRebate(salesInvRevStat.getRebate() + positionRebate);
          salesInvRevStat.setTaxValue(salesInvRevStat.getTaxValue() + positionTax);
        } else {
          salesInvRevStat.setNetPrice(salesInvRevStat.getNetPrice() - positionNetPrice);
          salesInvRevStat.setGrossPrice(salesInvRevStat.getGrossPrice() - positionGrossPrice);
          salesInvRevStat.setRebate(salesInvRevStat.getRebate() - positionRebate);
          salesInvRevStat.setTaxValue(salesInvRevStat.getTaxValue() - positionTax);
        }
      }
    }
  }

  /**
   * Later rules override earlier ones: item account, then market-specific reporting account, then
   * price list hint, then alternate tax hint, then "0" if nothing matched. Example: the item maps
   * to "8400" and key "3;X" maps to "8300", so the result so far is "8300". With contract 2, price
   * list 7, a stockable item and an account hinted "PPL: 7" with code "8500", the result becomes
   * "8500". An alternateTaxHint matching another account would replace that too.
   */
  public String mapSalesInvPositionToAcct(String itemCd, HashMap<String, String> itemRevAcctMap, HashMap<String, String> fastinputRevAcctMap,
      HashMap<String, SimpleAccount> simpleAccts, boolean stockable, Integer customerContractNo, Integer marketNo, String reportingCd, Integer salesPricelistId,
      String alternateTaxHint) {
    // itemRevAcctMap must be non-null; an unknown item code yields null and leaves the later rules
    // or the "0" fallback to decide.
    String itemRevAcctNo = itemRevAcctMap.get(itemCd);

    if (reportingCd != null) {
      // The key joins market and reporting code, so a null market becomes the text "null" in the
      // key.
      String fastInputRevAcctCd = fastinputRevAcctMap.get(marketNo + ";" + reportingCd);
      if (fastInputRevAcctCd != null) {
        itemRevAcctNo = fastInputRevAcctCd;
      }
    }


    // Both values are unboxed, so customerContractNo must never be null and salesPricelistId must
    // be non-null whenever the contract number is 2. Price lists of zero or below skip the hint
    // lookup.
    if (customerContractNo.intValue() == 2 && salesPricelistId.intValue() > 0) {
      String revAccountNo = null;
      if (stockable) {
        // Stockable items look for a "PPL: " hint and others for "SPL: ", each followed by the
        // price list id; the shared "PL: " hint is tried only when the specific one is absent.
        revAccountNo = this.getAccountNoForAccountHint("PPL: " + salesPricelistId, simpleAccts);
      } else {
        revAccountNo = this.getAccountNoForAccountHint("SPL: " + salesPricelistId, simpleAccts);
      }
      if (revAccountNo != null) {
        itemRevAcctNo = revAccountNo;
      } else {
        revAccountNo = this.getAccountNoForAccountHint("PL: " + salesPricelistId, simpleAccts);
        if (revAccountNo != null) {
          itemRevAcctNo = revAccountNo;
        }
      }
    }

    // The alternate tax hint is applied last, so when it matches an account it wins over every
    // earlier rule.
    if (alternateTaxHint != null) {
      String revAccountNo = this.getAccountNoForAccountHint(alternateTaxHint, simpleAccts);
      if (revAccountNo != null) {
        itemRevAcctNo = revAccountNo;
      }
    }

    // A fixed "0" bucket collects positions with no resolvable account, so callers never see a
    // null account key.
    if (itemRevAcctNo == null) {
      itemRevAcctNo = "0";
    }
    return itemRevAcctNo;
  }


  /**
   * Distinct non-credit-note invoices minus distinct credit notes; for example 10 regular invoices
   * and 2 credit notes give 8, and the result can go negative.
   */
  public int getVisistsCnt() {
    return this.daySalesInvsType1.size() - this.daySalesInvsType2.size();
  }

  /**
   * Scans every account linearly and compares hints after trimming both sides, so "PL: 7 " matches
   * "PL: 7". It returns the account code, not the map key, and if several accounts share a hint
   * the winner depends on HashMap iteration order. Map values must be non-null.
   */
  private String getAccountNoForAccountHint(String accountHint, HashMap<String, SimpleAccount> simpleAccts) {
    if (accountHint == null) {
      return null;
    }
    if (simpleAccts == null) {
      return null;
    }
    Iterator iterator = simpleAccts.keySet().iterator();
    while (iterator.hasNext()) {
      String simpleAcctNo = (String) iterator.next();
      SimpleAccount simpleAccount = simpleAccts.get(simpleAcctNo);
      if (simpleAccount.getSimpleAccountHint() != null && accountHint.trim().equals(simpleAccount.getSimpleAccountHint().trim())) {
        return simpleAccount.getSimpleAcctCd();
      }
    }

    return null;
  }

  /**
   * Adds to the running open amount for the day; the value must not be null here, since it is
   * unboxed.
   */
  public void addOpenValue(double open) {
    this.dayOpenSalesInvValue = this.dayOpenSalesInvValue + open;
  }

  /**
   * Only the day total and the overall per-account map are merged. Counters, customers, the stock
   * split maps, storno and credit note maps and position records of toAdd are left out. Accounts
   * missing here are created empty before toAdd's values are added.
   */
  public void add(SalesInvDayStatistic toAdd) {
    if (this.dayRevenueStat == null) {
      this.dayRevenueStat = new SalesInvRevenueStatistic();
    }
    // toAdd must be non-null; its own total is read through the getter, so it can differ from its
    // other maps if a setter replaced one.
    this.dayRevenueStat.add(toAdd.getDayRevenueStat());

    Iterator<String> acctsIt = toAdd.getDayAcctRevenueStat().keySet().iterator();
    while (acctsIt.hasNext()) {
      String acctCd = acctsIt.next();
      SalesInvRevenueStatistic acctRevStatToAdd = toAdd.getDayAcctRevenueStat().get(acctCd);
      SalesInvRevenueStatistic acctRevStat = this.getDayAcctRevenueStat().get(acctCd);
      if (acctRevStat == null) {
        acctRevStat = new SalesInvRevenueStatistic();
        this.dayAcctRevenueStat.put(acctCd, acctRevStat);
      }
      acctRevStat.add(acctRevStatToAdd);
    }
  }



  /**
   * Set only through the setter below; no add method changes it.
   */
  public Double getBeforeDayOpenSalesInvValue() {
    return beforeDayOpenSalesInvValue;
  }

  public void setBeforeDayOpenSalesInvValue(Double beforeDayOpenSalesInvValue) {
    this.beforeDayOpenSalesInvValue = beforeDayOpenSalesInvValue;
  }

  public Double getDayOpenSalesInvValue() {
    return dayOpenSalesInvValue;
  }

  public void setDayOpenSalesInvValue(Double dayOpenSalesInvValue) {
    this.dayOpenSalesInvValue = dayOpenSalesInvValue;
  }

  public HashMap<Integer, Integer> getDayAllSalesInvs() {
    return dayAllSalesInvs;
  }

  /**
   * Stores the given map itself without a copy; passing null makes getSalesInvCnt return 0, but a
   * later aggregate-mode add would then fail on the lookup.
   */
  public void setDayAllSalesInvs(HashMap<Integer, Integer> dayAllSalesInvs) {
    this.dayAllSalesInvs = dayAllSalesInvs;
  }

  public SalesInvRevenueStatistic getDayRevenueStat() {
    return dayRevenueStat;
  }

  /**
   * Replacing the total affects later add calls, which accumulate into whatever object is set
   * here.
   */
  public void setDayRevenueStat(SalesInvRevenueStatistic dayRevenueStat) {
    this.dayRevenueStat = dayRevenueStat;
  }

  public HashMap<String, SalesInvRevenueStatistic> getDayAcctRevenueStat() {
    return dayAcctRevenueStat;
  }

  /**
   * The merge in add(SalesInvDayStatistic) reads through the getter but writes new accounts to the
   * field, so both must refer to the same map.
   */
  public void setDayAcctRevenueStat(HashMap<String, SalesInvRevenueStatistic> dayAcctRevenueStat) {
    this.dayAcctRevenueStat = dayAcctRevenueStat;
  }

  public HashMap<String, SalesInvRevenueStatistic> getDayStockableAcctRevenueStat() {
    return dayStockableAcctRevenueStat;
  }

  public void setDayStockableAcctRevenueStat(HashMap<String, SalesInvRevenueStatistic> dayStockableAcctRevenueStat) {
    this.dayStockableAcctRevenueStat = dayStockableAcctRevenueStat;
  }

  public HashMap<String, SalesInvRevenueStatistic> getDayNotStockableAcctRevenueStat() {
    return dayNotStockableAcctRevenueStat;
  }

  public void setDayNotStockableAcctRevenueStat(HashMap<String, SalesInvRevenueStatistic> dayNotStockableAcctRevenueStat) {
    this.dayNotStockableAcctRevenueStat = dayNotStockableAcctRevenueStat;
  }

  /**
   * Values are signed invoice totals as set in add, negative for non-credit-note cancellations.
   */
  public HashMap<Integer, Double> getDayStornoSalesInvs() {
    return dayStornoSalesInvs;
  }

  public void setDayStornoSalesInvs(HashMap<Integer, Double> dayStornoSalesInvs) {
    this.dayStornoSalesInvs = dayStornoSalesInvs;
  }

  /**
   * Values are the unchanged invoice totals of credit notes that cancel no invoice.
   */
  public HashMap<Integer, Double> getDayCreditNoteSalesInvs() {
    return dayCreditNoteSalesInvs;
  }

  public void setDayCreditNoteSalesInvs(HashMap<Integer, Double> dayCreditNoteSalesInvs) {
    this.dayCreditNoteSalesInvs = dayCreditNoteSalesInvs;
  }

  /**
   * Keys and values are the same customer number and serve only as a set of distinct customers.
   */
  public HashMap<Integer, Integer> getDayCustomers() {
    return dayCustomers;
  }

  public void setDayCustomers(HashMap<Integer, Integer> dayCustomers) {
    this.dayCustomers = dayCustomers;
  }

  /**
   * Filled only for positions added with a non-null position id, keyed as invoice id, semicolon,
   * account.
   */
  public HashMap<String, SalesInvRevenueStatistic> getDaySalesInvsAcctRevenueStat() {
    return daySalesInvsAcctRevenueStat;
  }

  /**
   * The parameter name differs from the field, but the map is stored as given in
   * daySalesInvsAcctRevenueStat.
   */
  public void setDaySalesInvsAcctRevenueStat(HashMap<String, SalesInvRevenueStatistic> daySalesInvsRevenueStat) {
    this.daySalesInvsAcctRevenueStat = daySalesInvsRevenueStat;
  }


}

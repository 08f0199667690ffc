/*
 * Holds one sales invoice with its positions, payments, tax totals, card-terminal transactions and
 * their notes, an optional delivery note with per-position work records, and dated tax rates, and
 * derives prices, totals, employee lists, loyalty points and a display note from them. Loaders
 * fill the maps through the add methods, and the order matters: a transaction must be added before
 * its notes, and a delivery-note position before its work records, or the later items are dropped.
 * The static calculate fills one position's rebate and price fields, and buildTaxTotals sums those
 * stored prices per tax code and onto an invoice header. getJSNote reads positions, tax totals and
 * payments to build a JSNote, then hands this whole object to SalesPaymentCalculation for the
 * paid, open and change amounts. Employee lookups run only when a delivery note is set, and they
 * find work records by using invoice position ids as delivery-note position ids.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DSalesDln;
import de.mibetix.pos.beans.DSalesDlnPosWorkRecord;
import de.mibetix.pos.beans.DSalesDlnPosition;
import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.beans.DSalesInvTaxTotal;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.beans.SalesCredit;
import de.mibetix.pos.beans.Tax;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;
import de.mibetix.pos.db.beans.SalesPaymentCalculationResult;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.util.Utils;
import net.ixvavel.tools.DoubleUtils;

public class VRDSalesInv implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private DSalesInv dSalesInv;

  /**
   * Tax rates per tax code, each set kept in a TreeMap ordered by validFrom so getTax can walk
   * them chronologically; a second rate with the same code and start replaces the first.
   */
  private LinkedHashMap<String, TreeMap<java.util.Date, Tax>> taxes = new LinkedHashMap<String, TreeMap<java.util.Date, Tax>>();

  /**
   * Wraps a single invoice position so it can sit in xDSalesInvPositions; the outer class also
   * reads its field directly, bypassing the accessors.
   */
  public class XDSalesInvPosition implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private DSalesInvPosition dSalesInvPosition;

    /**
     * Return the value associated with the column: d_sales_Inv_position
     */
    public DSalesInvPosition getdSalesInvPosition() {
      return dSalesInvPosition;
    }

    /**
     * Set the associated value in the datamodel for the column: d_sales_Inv_position
     */
    public void setdSalesInvPosition(DSalesInvPosition dSalesInvPosition) {
      this.dSalesInvPosition = dSalesInvPosition;
    }
  }

  /**
   * Pairs one delivery-note position with its work records, keyed by record id in insertion order;
   * the outer class reads both fields directly, and records arrive only through
   * addDSalesDlnPosWorkRecord.
   */
  private class XDSalesDlnPosition implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private DSalesDlnPosition dSalesDlnPosition = new DSalesDlnPosition();

    private LinkedHashMap<Integer, DSalesDlnPosWorkRecord> dSalesDlnPosWorkRecords = new LinkedHashMap<Integer, DSalesDlnPosWorkRecord>();

  }

  /**
   * Keyed by tax code; buildTaxTotals clears and refills it, so entries put here through
   * addDSalesInvTaxTotal are replaced on the next rebuild.
   */
  private LinkedHashMap<String, DSalesInvTaxTotal> dSalesInvTaxTotals = new LinkedHashMap<String, DSalesInvTaxTotal>();

  /**
   * Keyed by payment id; insertion order decides which payment the scanning methods below meet
   * first.
   */
  private LinkedHashMap<Integer, DSalesInvPayment> dSalesInvPayments = new LinkedHashMap<Integer, DSalesInvPayment>();

  /**
   * Keyed by terminal code and transaction id joined with a semicolon, the same key
   * addEcashTransactionNote builds to find a note's transaction.
   */
  private LinkedHashMap<String, VREcashTransaction> vrEcashTransactions = new LinkedHashMap<String, VREcashTransaction>();

  /**
   * Keyed by invoice position id; re-adding an id replaces the wrapper but keeps its original
   * slot, since a LinkedHashMap keeps insertion order when a key is overwritten.
   */
  private LinkedHashMap<Integer, XDSalesInvPosition> xDSalesInvPositions = new LinkedHashMap<Integer, XDSalesInvPosition>();

  private DSalesDln dSalesDln;

  /**
   * Keyed by delivery-note position id; the employee lookups index it with invoice position ids,
   * so the two ids must match for a position's work records to be found.
   */
  private LinkedHashMap<Integer, XDSalesDlnPosition> xDSalesDlnPositions = new LinkedHashMap<Integer, XDSalesDlnPosition>();

  /**
   * Set the associated value in the datamodel for the column: d_sales_inv
   */
  public void setDSalesInv(DSalesInv dSalesInv) {
    this.dSalesInv = dSalesInv;
  }

  /**
   * Return the value associated with the column: d_sales_inv
   */
  public DSalesInv getDSalesInv() {
    return this.dSalesInv;
  }

  /**
   * Set the associated value in the datamodel for the column: d_sales_dln
   */
  public void setDSalesDln(DSalesDln dSalesDln) {
    this.dSalesDln = dSalesDln;
  }

  /**
   * Return the value associated with the column: d_sales_dln
   */
  public DSalesDln getDSalesDln() {
    return this.dSalesDln;
  }

  /**
   * Add a d_sales_inv_payment collection list
   */
  public void addDSalesInvPayment(DSalesInvPayment dSalesInvPayment) {
    // A payment whose id is already present replaces the earlier one.
    this.dSalesInvPayments.put(dSalesInvPayment.getSalesInvPaymentId(), dSalesInvPayment);
  }

  /**
   * The first transaction for a key wins; later ones with the same terminal code and id are
   * ignored, so the existing wrapper and any notes already attached to it survive.
   */
  public void addEcashTransaction(EcashTransaction ecashTransaction) {
    String key = ecashTransaction.getEcashTerminalCd() + ";" + ecashTransaction.getEcashTransactionId();
    if (!this.vrEcashTransactions.containsKey(key)) {
      VREcashTransaction vrEcashT = new VREcashTransaction();
      vrEcashT.setEcashTransaction(ecashTransaction);
      this.vrEcashTransactions.put(key, vrEcashT);
    }
  }
  
  /**
   * Notes attach only to a transaction already added under the same key; a note that arrives
   * before its transaction, or has none, is dropped without notice.
   */
  public void addEcashTransactionNote(EcashTransactionNote ecashTransactionNote) {
    String key = ecashTransactionNote.getEcashTerminalCd() + ";" + ecashTransactionNote.getEcashTransactionId();
    VREcashTransaction vrTrans = this.vrEcashTransactions.get(key);
    if (vrTrans != null) {
      vrTrans.addNote(ecashTransactionNote);
    }
  }  

  /**
   * Scans every transaction and overwrites the match each time, so when several link to the same
   * payment the one added last is returned, and null when none does; salesInvPaymentId must be
   * non-null because equals is called on it.
   */
  public EcashTransaction getEcashTransaction(Integer salesInvPaymentId) {
    EcashTransaction lastEcashTransaction = null;
    for (String ecashTransactionKey : this.vrEcashTransactions.keySet()) {
      VREcashTransaction vrEcashTransaction = this.vrEcashTransactions.get(ecashTransactionKey);
      EcashTransaction ecashTransaction = vrEcashTransaction.getEcashTransaction();
      if (ecashTransaction.getDSalesInvPaymentId() != null && salesInvPaymentId.equals(ecashTransaction.getDSalesInvPaymentId())) {
        lastEcashTransaction = ecashTransaction;
      }
    }
    return lastEcashTransaction;
  }

  /**
   * Add a d_sales_inv_tax_total collection list
   */
  public void addDSalesInvTaxTotal(DSalesInvTaxTotal dSalesInvTaxTotal) {
    this.dSalesInvTaxTotals.put(dSalesInvTaxTotal.getTaxCd(), dSalesInvTaxTotal);
  }

  /**
   * Return the collection list: d_sales_inv_tax_total
   */
  public LinkedHashMap<String, DSalesInvTaxTotal> getDSalesInvTaxTotals() {
    // Returns the live map, so changes made by the caller show up here and in later note building.
    return this.dSalesInvTaxTotals;
  }

  /**
   * Add a d_sales_inv_position collection list
   */
  public void addDSalesInvPosition(DSalesInvPosition dSalesInvPosition) {
    XDSalesInvPosition xDSalesInvPosition = new XDSalesInvPosition();
    xDSalesInvPosition.setdSalesInvPosition(dSalesInvPosition);
    this.xDSalesInvPositions.put(dSalesInvPosition.getSalesInvPositionId(), xDSalesInvPosition);
  }

  public DSalesInvPosition getDSalesInvPosition(Integer salesInvPositionId) {
    XDSalesInvPosition xDSalesInvPosition = this.xDSalesInvPositions.get(salesInvPositionId);
    if (xDSalesInvPosition != null) {
      return xDSalesInvPosition.getdSalesInvPosition();
    } else {
      return null;
    }
  }

  /**
   * Collects operating employee numbers from the work records of the delivery-note position stored
   * under this invoice position id, in record order and with duplicates kept; without a delivery
   * note the result is empty.
   */
  public Vector<Integer> getOperatingEmployeeNos(Integer salesInvPositionId) {

    Vector<Integer> v = new Vector<Integer>();

    if (this.dSalesDln != null) {

      for (Integer r : this.xDSalesDlnPositions.get(salesInvPositionId).dSalesDlnPosWorkRecords.keySet()) {
        DSalesDlnPosWorkRecord dSalesDlnPosWorkRecord = this.xDSalesDlnPositions.get(salesInvPositionId).dSalesDlnPosWorkRecords.get(r);

        v.add(dSalesDlnPosWorkRecord.getOperatingEmployeeNo());
      }

      return v;
    } else {
      return v;
    }

  }

  /**
   * Re-adding an id replaces the wrapper, so that position's work records start empty again.
   */
  public void addDSalesDlnPosition(DSalesDlnPosition dSalesDlnPosition) {
    XDSalesDlnPosition xDSalesDlnPosition = new XDSalesDlnPosition();
    xDSalesDlnPosition.dSalesDlnPosition = dSalesDlnPosition;
    this.xDSalesDlnPositions.put(dSalesDlnPosition.getSalesDlnPositionId(), xDSalesDlnPosition);
  }

  /**
   * Must follow addDSalesDlnPosition for the same position id; records for an unknown position are
   * dropped, and a repeated record id replaces the earlier record.
   */
  public void addDSalesDlnPosWorkRecord(DSalesDlnPosWorkRecord dSalesDlnPosWorkRecord) {
    XDSalesDlnPosition xDSalesDlnPosPosition = this.xDSalesDlnPositions.get(dSalesDlnPosWorkRecord.getSalesDlnPositionId());
    if (xDSalesDlnPosPosition != null) {
      xDSalesDlnPosPosition.dSalesDlnPosWorkRecords.put(dSalesDlnPosWorkRecord.getSalesDlnPosRecId(), dSalesDlnPosWorkRecord);
    }
  }
  
  public LinkedHashMap<Integer, XDSalesDlnPosition> getxDSalesDlnPositions() {
    return xDSalesDlnPositions;
  }

  /**
   * True when any position other than the given one has its invalid flag set, a null flag counting
   * as false; an id that is not in the map means every position is checked.
   */
  public boolean hasOtherInvalidPositions(Integer salesInvPositionId) {
    boolean hasOtherInvalidPositions = false;
    for (Integer positionId : xDSalesInvPositions.keySet()) {
      if (positionId.equals(salesInvPositionId)) {
        continue;
      }
      XDSalesInvPosition position = xDSalesInvPositions.get(positionId);
      if (net.taldatec.util.Utils.coalesce(position.dSalesInvPosition.getPositionInvalid(), new Boolean(false))) {
        hasOtherInvalidPositions = true;
      }
    }
    return hasOtherInvalidPositions;
  }

  private static String coalesce(String x, String y) {
    return x == null ? y : x;
  }

  /**
   * Walks payments in insertion order and stops at the first hit: any sales-credit voucher payment
   * counts, while a points payment counts only when its hint equals one of the two literals
   * ignoring case; a null hint never matches.
   */
  public boolean hasGeneratedPointEvent() {
    for (Integer ip : this.dSalesInvPayments.keySet()) {
      DSalesInvPayment dsip = this.dSalesInvPayments.get(ip);
      if (dsip.getPaymentType().intValue() == DSalesInvPayment.SALESCREDITVOUCHER) {
        return true;
      } else if (dsip.getPaymentType().intValue() == DSalesInvPayment.SALESCREDITPOINTS) {
        if ("generated".equalsIgnoreCase(dsip.getPaymentHint()) || "point_gene".equalsIgnoreCase(dsip.getPaymentHint())) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Joins salutation, title, first name and contact name with single spaces, reading null as empty
   * and trimming after each join, so missing parts leave no leading, trailing or doubled space;
   * with only title and contact name set the result is those two words separated by one space.
   */
  public static String getCustomerNm(DSalesInv dSalesInv) {
    String s = "";
    String sep = "";
    s += coalesce(dSalesInv.getCustomerSalutation(), "");
    sep = " ";
    s += sep + coalesce(dSalesInv.getCustomerTitle(), "");
    s = s.trim();
    s += sep + coalesce(dSalesInv.getCustomerFirstNm(), "");
    s = s.trim();
    s += sep + coalesce(dSalesInv.getCustomerContactNm(), "");
    s = s.trim();
    return s;
  }

  public LinkedHashMap<Integer, DSalesInvPayment> getDSalesInvPayments() {
    return dSalesInvPayments;
  }

  public JSNote getJSNote() {
    JSNote jsNote = new JSNote();
    // The JSNote created on the line above is replaced by the one built from the invoice header.
    jsNote = JSNote.dSalesInvToJSNote(this.dSalesInv);
    jsNote.setCustomerContactNmDesc(getCustomerNm(this.dSalesInv));
    for (String ip : this.dSalesInvTaxTotals.keySet()) {
      DSalesInvTaxTotal dtt = this.dSalesInvTaxTotals.get(ip);
      JSNoteTaxTotal jsNotePosition = JSNoteTaxTotal.dSalesInvTaxTotalToJsNoteTaxTotal(dtt);
      jsNote.addJsNoteTaxTotal(jsNotePosition);
    }

    // Maps a package code to the synthetic package line that collects its member positions.
    Hashtable<String, JSNotePosition> packages = new Hashtable<String, JSNotePosition>();
    for (Integer ip : this.xDSalesInvPositions.keySet()) {

      XDSalesInvPosition dsip = this.xDSalesInvPositions.get(ip);

      JSNotePosition jsNotePosition = JSNotePosition.salesInvPositionToJSNotePosition(dsip.getdSalesInvPosition());
      String emplNms = jsNotePosition.getItemEmployeeDesc();
      if (emplNms == null) {
        emplNms = "";
      } else {
        emplNms = emplNms.trim();
      }
      // Operating employee names from the delivery note go after the position's own employee text,
      // separated by " / ", or stand alone when that text is blank; a null result leaves the text
      // as it was.
      String operatingEmployeeNms = getOperatingEmployeeNms(ip);
      if (operatingEmployeeNms != null) {
        if (emplNms.isEmpty()) {
          emplNms = operatingEmployeeNms;
        } else {
          emplNms = emplNms + " / " + operatingEmployeeNms;
        }
      }
      jsNotePosition.setItemEmployeeDesc(emplNms);

      // A position joins a package only when both package codes are set; otherwise it becomes an
      // ordinary line of the note.
      if (jsNotePosition.getPackageItemCd() != null && jsNotePosition.getPackageCd() != null) {
        JSNotePosition packagePosition = packages.get(jsNotePosition.getPackageCd());
        // The package line is created for its first member and added to the note at that moment,
        // so it takes the place where that member would have appeared; it gets amount 1 and uses
        // the member's package item code and name as its own.
        if (packagePosition == null) {
          packagePosition = new JSNotePosition();
          packagePosition.setAmount(new Double(1.0));

          packagePosition.setPackageCd(jsNotePosition.getPackageCd());

          packagePosition.setItemCd(jsNotePosition.getPackageItemCd());
          packagePosition.setItemNm(jsNotePosition.getPackageItemNm());

          packagePosition.setPackagePositions(new Vector<JSNotePosition>());
          packagePosition.setIsPackage(new Boolean(true));

          jsNote.addPositions(packagePosition);

          packages.put(jsNotePosition.getPackageCd(), packagePosition);
        }

        // One invalid member marks the whole package invalid, and nothing here clears that flag
        // again.
        if (net.taldatec.util.Utils.coalesce(jsNotePosition.getPositionInvalid(), new Boolean(false))) {
          packagePosition.setPositionInvalid(new Boolean(true));
        }

        // The package's gross price is the running sum of its members' gross prices.
        packagePosition.setPositionGrossPrice(DoubleUtils.add(packagePosition.getPositionGrossPrice(),
            jsNotePosition.getPositionGrossPrice(),
            100L));

        // Members live only inside the package line and are not added to the note themselves.
        packagePosition.getPackagePositions().add(jsNotePosition);
      } else {

        jsNote.addPositions(jsNotePosition);
      }
    }

    for (Integer ip : this.dSalesInvPayments.keySet()) {
      DSalesInvPayment dsip = this.dSalesInvPayments.get(ip);
      JSNotePayment jsNotePay = JSNotePayment.dSalesInvPaymentToJSNotePayment(dsip);
      jsNote.addJsNotePayment(jsNotePay);
    }

    SalesPaymentCalculation spc = new SalesPaymentCalculation();

    // The calculation receives this whole object, so the paid, voucher, open and change values
    // reflect the payments and positions held here at call time.
    SalesPaymentCalculationResult spcResult = spc.calculateDSalesInvPayments(this);
    jsNote.setAlreadyPaidValue(spcResult.getAlreadyPaidValue());
    jsNote.setVouchersValue(spcResult.getVouchersValue());
    jsNote.setVouchersSoldValue(spcResult.getVouchersSoldValue());
    jsNote.setOpen(spcResult.getOpenValue());
    jsNote.setChange(spcResult.getChangeValue());

    return jsNote;
  }

  /**
   * Returns the first payment, in insertion order, with a positive tip, converted for the note;
   * nothing is marked as processed, so repeated calls return the same payment until the map
   * changes, and null when no payment has a tip.
   */
  public JSNotePayment getNextTipPaymentToBeProcessed() {

    for (Integer ip : this.dSalesInvPayments.keySet()) {
      DSalesInvPayment dsip = this.dSalesInvPayments.get(ip);
      if (dsip.getPaymentTip() != null && dsip.getPaymentTip() > 0.0) {
        return JSNotePayment.dSalesInvPaymentToJSNotePayment(dsip);
      }
    }

    return null;
  }

  /**
   * Linear scan comparing int values of the ids; a null id returns null without scanning.
   */
  public DSalesInvPayment getSalesInvPayment(Integer paymentId) {
    if (paymentId != null) {
      for (Integer ip : this.dSalesInvPayments.keySet()) {
        DSalesInvPayment dsip = this.dSalesInvPayments.get(ip);
        if (dsip.getSalesInvPaymentId().intValue() == paymentId.intValue()) {
          return dsip;
        }
      }
    }
    return null;
  }

  /**
   * Union, without duplicates, of every position's operating employees and its own employee
   * number; without a delivery note the set is empty even when positions carry employee numbers,
   * and each invoice position id is looked up among the delivery-note positions.
   */
  public HashSet<Integer> getAllEmployeeNos() {
    HashSet<Integer> v = new HashSet<Integer>();
    if (this.dSalesDln != null) {
      for (Integer salesInvPositionId : this.xDSalesInvPositions.keySet()) {
        for (Integer r : this.xDSalesDlnPositions.get(salesInvPositionId).dSalesDlnPosWorkRecords.keySet()) {
          DSalesDlnPosWorkRecord dSalesDlnPosWorkRecord = this.xDSalesDlnPositions.get(salesInvPositionId).dSalesDlnPosWorkRecords.get(r);
          v.add(dSalesDlnPosWorkRecord.getOperatingEmployeeNo());
        }
        if (this.xDSalesInvPositions.get(salesInvPositionId).dSalesInvPosition.getEmployeeNo() != null) {
          v.add(this.xDSalesInvPositions.get(salesInvPositionId).dSalesInvPosition.getEmployeeNo());
        }
      }

      return v;
    } else {
      return v;
    }
  }

  public LinkedHashMap<Integer, XDSalesInvPosition> getxDSalesInvPositions() {
    return this.xDSalesInvPositions;
  }

  /**
   * Positions whose package code equals packageCd, in insertion order; a null code gives an empty
   * vector rather than the positions that have no package.
   */
  public Vector<DSalesInvPosition> getPackagePositions(String packageCd) {
    Vector<DSalesInvPosition> packagePositions = new Vector<DSalesInvPosition>();
    if (packageCd != null) {
      for (Integer ip : this.xDSalesInvPositions.keySet()) {
        XDSalesInvPosition dsip = this.xDSalesInvPositions.get(ip);
        if (packageCd.equals(dsip.getdSalesInvPosition().getPackageCd())) {
          packagePositions.add(dsip.getdSalesInvPosition());
        }
      }
    }

    return packagePositions;
  }

  /**
   * Derives a position's prices in place: base is unit price times amount rounded to cents, then
   * an item rebate, one position rebate and an invoice rebate each reduce the previous result and
   * are floored at zero, and net and tax are split out of the final gross. Null inputs count as
   * zero, and the special price replaces the item price when the special-price flag is true.
   */
  public static void calculate(DSalesInvPosition sip, String currency) {

    double d_taxRate = sip.getTaxRatePercent() == null ? 0.0 : sip.getTaxRatePercent();
    double d_amount = sip.getAmount() == null ? 0.0 : sip.getAmount();

    double d_gross = 0.0;
    if (Utils.isTrue(sip.getItemSpecialPrice())) {
      d_gross = sip.getSpecialPrice() == null ? 0.0 : sip.getSpecialPrice();
    } else {
    d_gross = sip.getItemPrice() == null ? 0.0 : sip.getItemPrice();
    }

    // Worked example: price 10.00 and amount 3 give 30.00; a 10% item rebate gives r = round(30 ×
    // 10) / 100 = 3.00, leaving 27.00 with 3.00 applied.
    double posRebateBasePrice = Math.round(d_gross * d_amount * 100) / 100d;
    
    // Item Rebatte
    double appliedItemRebatePrice = 0.0;
    // The item rebate applies only when a condition group name is set and the rate is positive.
    if (sip.getItemConditionGroupNm() != null && sip.getItemRebateRatePercent() != null) {
      Double itemRebateRatePercent = net.taldatec.util.Utils.coalesce(sip.getItemRebateRatePercent(), new Double(0.0));
      if (itemRebateRatePercent > 0) {
        double r = Math.round((posRebateBasePrice * itemRebateRatePercent)) / 100d;
        double n = posRebateBasePrice - r;
        if (n < 0) {
          n = 0;
        }
        appliedItemRebatePrice = posRebateBasePrice - n;
        posRebateBasePrice = n;
      } 
    }

    double appliedPosRebatePrice = 0.0;
    // invRebateBasePrice and positionGrossPrice stay equal until the invoice rebate, so the
    // applied invoice rebate below is the drop from that shared value.
    double invRebateBasePrice = posRebateBasePrice;
    double appliedInvRebatePrice = 0.0;
    double positionGrossPrice = posRebateBasePrice;

    // A zero base, including one brought to zero by a full item rebate, skips the rest and zeroes
    // every output field, the applied item rebate included.
    if (posRebateBasePrice != 0) {
      // A positive percentage takes precedence; the fixed position rebate price is used only when
      // the percentage is null or not positive, and it is not rounded to 0.05 in CHF.
      Double posRebateRatePercent = net.taldatec.util.Utils.coalesce(sip.getPosRebateRatePercent(), new Double(0.0));
      if (posRebateRatePercent > 0) {
        double r = Math.round((posRebateBasePrice * posRebateRatePercent)) / 100d;
        // In CHF the rebate amount is rounded to the nearest 0.05, otherwise it stays at cents;
        // continuing the example, 5% of 27.00 gives 1.35, already a multiple of 0.05, leaving
        // 25.65.
        if (currency != null && currency.equals("CHF")) {
          r = Math.round(r * 20) / 20d;
        }
        double n = posRebateBasePrice - r;
        if (n < 0) {
          n = 0;
        }
        System.err.println("appliedRabbat: " + n);
        appliedPosRebatePrice = posRebateBasePrice - n;
        invRebateBasePrice = n;
        positionGrossPrice = n;
      } else {
        Double posRebatePrice = net.taldatec.util.Utils.coalesce(sip.getPosRebatePrice(), new Double(0.0));
        if (posRebatePrice > 0) {
          double n = posRebateBasePrice - posRebatePrice;
          if (n < 0) {
            n = 0;
          }
          appliedPosRebatePrice = posRebateBasePrice - n;
          invRebateBasePrice = n;
          positionGrossPrice = n;
        }
      }
      

      
      Double invRebateRatePercent = net.taldatec.util.Utils.coalesce(sip.getInvRebateRatePercent(), new Double(0.0));
      if (invRebateRatePercent > 0) {
        // Continuing, 3% of 25.65 gives round(76.95) / 100 = 0.77, which CHF rounding turns into
        // 0.75 (0.77 × 20 = 15.4, rounded to 15), leaving a gross of 24.90.
        double r = Math.round(invRebateBasePrice * invRebateRatePercent) / 100d;
        if (currency != null && currency.equals("CHF")) {
          r = Math.round(r * 20) / 20d;
        }
        double n = invRebateBasePrice - r;
        if (n < 0) {
          n = 0;
        }
        appliedInvRebatePrice = positionGrossPrice - n;
        positionGrossPrice = n;
      } 
      sip.setPosRebateBasePrice(posRebateBasePrice);
      sip.setAppliedPosRebatePrice(appliedPosRebatePrice);
      sip.setInvRebateBasePrice(invRebateBasePrice);
      sip.setAppliedInvRebatePrice(appliedInvRebatePrice);
      
      sip.setAppliedItemRebatePrice(appliedItemRebatePrice);
      
      // Net is gross divided by 1 + rate/100 and rounded to cents, and tax is the cent-rounded
      // remainder, so the two add up to gross; at 19% on 24.90, 2490 / 1.19 ≈ 2092.44 gives 20.92
      // net and 3.98 tax.
      double d_pos_net_price = Math.round(positionGrossPrice * 100 / ((100d + d_taxRate)/ 100d)) / 100d;
      double d_pos_tax_price = Math.round((positionGrossPrice - d_pos_net_price) * 100) / 100d;
  
      sip.setPositionNetPrice(d_pos_net_price);
      sip.setPositionTaxPrice(d_pos_tax_price);
      sip.setPositionGrossPrice(positionGrossPrice);
    } else {
      sip.setAppliedItemRebatePrice(0.0);
      sip.setPosRebateBasePrice(0.0);
      sip.setAppliedPosRebatePrice(0.0);
      sip.setInvRebateBasePrice(0.0);
      sip.setAppliedInvRebatePrice(0.0);
      sip.setPositionNetPrice(0.0);
      sip.setPositionTaxPrice(0.0);
      sip.setPositionGrossPrice(0.0);
    }
  }
  
  /**
   * Rebuilds tax totals from scratch by grouping positions on tax code in insertion order and
   * summing the net, tax and gross prices stored on each position (such as those written by
   * calculate), nulls counting as zero. The first position of a code supplies the group's tax
   * description, name and rate, while tenant, point of sale and invoice id come from the held
   * invoice. The passed invoice then receives net and gross totals summed over the groups; only
   * those two fields are written.
   */
  public void buildTaxTotals(DSalesInv edSalesInv) {

    // Tax Totals
    this.dSalesInvTaxTotals.clear();
    for (Integer i : this.xDSalesInvPositions.keySet()) {
      XDSalesInvPosition xdsip = this.xDSalesInvPositions.get(i);

      DSalesInvTaxTotal dsitt = this.dSalesInvTaxTotals.get(xdsip.getdSalesInvPosition().getTaxCd());
      if (dsitt == null) {
        dsitt = new DSalesInvTaxTotal();
        dsitt.setTenantNo(this.dSalesInv.getTenantNo());
        dsitt.setPosCd(this.dSalesInv.getPosCd());
        dsitt.setSalesInvId(this.dSalesInv.getSalesInvId());

        dsitt.setTaxCd(xdsip.getdSalesInvPosition().getTaxCd());
        dsitt.setTaxDesc(xdsip.getdSalesInvPosition().getTaxDesc());
        dsitt.setTaxNm(xdsip.getdSalesInvPosition().getTaxNm());
        dsitt.setTaxRatePercent(xdsip.getdSalesInvPosition().getTaxRatePercent());

        this.dSalesInvTaxTotals.put(xdsip.getdSalesInvPosition().getTaxCd(), dsitt);
      }

      dsitt.setTotalNetPrice(add(dsitt.getTotalNetPrice(), xdsip.getdSalesInvPosition().getPositionNetPrice()));
      dsitt.setTotalTaxPrice(add(dsitt.getTotalTaxPrice(), xdsip.getdSalesInvPosition().getPositionTaxPrice()));
      dsitt.setTotalGrossPrice(add(dsitt.getTotalGrossPrice(), xdsip.getdSalesInvPosition().getPositionGrossPrice()));

    }

    // Cleared to null so the sums start from zero through add rather than building on totals left
    // by an earlier call.
    edSalesInv.setTotalNetPrice(null);
    edSalesInv.setTotalGrossPrice(null);

    for (String taxCd : this.dSalesInvTaxTotals.keySet()) {

      DSalesInvTaxTotal dsitt = this.dSalesInvTaxTotals.get(taxCd);
      edSalesInv.setTotalNetPrice(add(edSalesInv.getTotalNetPrice(), dsitt.getTotalNetPrice()));
      edSalesInv.setTotalGrossPrice(add(edSalesInv.getTotalGrossPrice(), dsitt.getTotalGrossPrice()));
    }

  }

  /**
   * Null counts as zero for the arithmetic helpers below.
   */
  private double nonull(Double d) {
    return d == null ? 0d : d.doubleValue();
  }

  private Double add(Double t, Double d) {
    return new Double(nonull(t) + nonull(d));
  }

  private Double substract(Double t, Double d) {
    return new Double(nonull(t) - nonull(d));
  }

  private double round(Double d) {
    return divide(multiply(d, 100.0), 100.0);
  }

  private Double divide(Double t, Double d) {
    return new Double(nonull(t) / nonull(d));
  }

  private Double multiply(Double t, Double d) {
    return new Double(nonull(t) * nonull(d));
  }

  /**
   * A rate with the same code and validFrom as an earlier one replaces it.
   */
  public void addTax(Tax tax) {
    TreeMap<java.util.Date, Tax> t = null;
    t = this.taxes.get(tax.getTaxCd());
    if (t == null) {
      t = new TreeMap<java.util.Date, Tax>();
      this.taxes.put(tax.getTaxCd(), t);

    }
    t.put(tax.getValidFrom(), tax);
  }

  /**
   * Walks the rates for the code from earliest to latest start, skipping any whose end lies before
   * priceTs (an end equal to it still counts, a null end is open), and stops at the first
   * remaining one that starts after priceTs; the last rate kept is returned. With open-ended rates
   * starting at t1 and t2, a timestamp between them yields the t1 rate and one at or after t2
   * yields the t2 rate; null for an unknown code or when none qualifies.
   */
  public Tax getTax(String taxCd, java.util.Date priceTs) {
    TreeMap<java.util.Date, Tax> t = null;
    t = this.taxes.get(taxCd);
    if (t != null) {
      Tax last = null;
      for (java.util.Date key : t.keySet()) {
        Tax tax = t.get(key);
        if (tax.getValidTo() == null || !tax.getValidTo().before(priceTs)) {
          if (tax.getValidFrom().after(priceTs)) {
            break;
          } else {
            last = tax;
          }
        }
      }
      if (last != null) {
        return last;
      } else {
        return null;
      }
    } else {
      return null;
    }

  }

  /**
   * Employee number of the last position, in insertion order, that has one; null when none does.
   */
  public Integer getLastEmployee() {

    Integer employeeNo = null;
    for (Integer i : this.xDSalesInvPositions.keySet()) {
      XDSalesInvPosition xdsip = this.xDSalesInvPositions.get(i);
      if (xdsip.getdSalesInvPosition().getEmployeeNo() != null) {
        employeeNo = xdsip.getdSalesInvPosition().getEmployeeNo();
      }
    }

    return employeeNo;
  }

  /**
   * Operating employees of the last position, in insertion order, that has at least one work
   * record; empty when no position has any or no delivery note is set.
   */
  public Vector<Integer> getLastOperationEmployees() {

    Vector<Integer> v = new Vector<Integer>();

    for (Integer i : this.xDSalesInvPositions.keySet()) {

      Vector<Integer> w = getOperatingEmployeeNos(i);
      if (w.size() > 0) {
        v = w;
      }

    }

    return v;
  }

  /**
   * Names of the position's operating employees joined with ", " in record order, so two records
   * give "first, second"; the result is null rather than empty when there is no delivery note or
   * the position has no records.
   */
  public String getOperatingEmployeeNms(Integer salesInvPositionId) {

    String nm = null;
    Vector<Integer> v = new Vector<Integer>();

    if (this.dSalesDln != null) {

      XDSalesDlnPosition xdsdp = this.xDSalesDlnPositions.get(salesInvPositionId);
      int cnt = 0;
      for (Integer r : xdsdp.dSalesDlnPosWorkRecords.keySet()) {

        DSalesDlnPosWorkRecord dSalesDlnPosWorkRecord = xdsdp.dSalesDlnPosWorkRecords.get(r);

        v.add(dSalesDlnPosWorkRecord.getOperatingEmployeeNo());
        if (cnt == 0) {
          nm = "";
        } else {
          nm += ", ";
        }
        nm += dSalesDlnPosWorkRecord.getOperatingEmployeeNm();

        cnt++;
      }

      return nm;
    } else {
      return nm;
    }

  }

  /**
   * Loyalty points, computed only when a sales credit is given and the invoice's contract number,
   * null read as 1, equals 4. Position gross prices are summed by rule: all positions for no rule
   * or an unrecognised one, non-stockable ones for the services rule and stockable ones for the
   * products rule, with a null stockable flag counting as not stockable.
   */
  public Integer calculatePoints(SalesCredit salesCredit) {

    Double revenueForPoints = 0.0;
    Integer creditPoints = 0;

    Integer customerContractNo = net.taldatec.util.Utils.coalesce(this.dSalesInv.getCustomerContractNo(), 1);
    if (salesCredit != null && customerContractNo.intValue() == 4) {

      Double pointsPerRevenue = net.taldatec.util.Utils.coalesce(salesCredit.getPointsPerRevenue(), new Double(0.0));

      for (Integer ip : this.xDSalesInvPositions.keySet()) {
        XDSalesInvPosition dsip = this.xDSalesInvPositions.get(ip);
        DSalesInvPosition sip = dsip.dSalesInvPosition;

        if (salesCredit.getCalculationRule() == null) {
          revenueForPoints = DoubleUtils.add(revenueForPoints, sip.getPositionGrossPrice(), 100L);
        } else if (salesCredit.getCalculationRule().intValue() == SalesCredit.POINT_RULE_JUST_SERVICES) {
          if (!net.taldatec.util.Utils.coalesce(sip.getStockable(), false)) {
            revenueForPoints = DoubleUtils.add(revenueForPoints, sip.getPositionGrossPrice(), 100L);
          }
        } else if (salesCredit.getCalculationRule().intValue() == SalesCredit.POINT_RULE_JUST_PRODUCTS) {
          if (net.taldatec.util.Utils.coalesce(sip.getStockable(), false)) {
            revenueForPoints = DoubleUtils.add(revenueForPoints, sip.getPositionGrossPrice(), 100L);
          }
        } else {
          // Default: all
          revenueForPoints = DoubleUtils.add(revenueForPoints, sip.getPositionGrossPrice(), 100L);
        }
      }

      // Points are pointsPerRevenue times revenue rounded to a whole number, for example 0.1 ×
      // 123.45 gives 12; zero when either factor is not positive.
      if (pointsPerRevenue > 0 && revenueForPoints > 0) {
        creditPoints = new Integer(new Long(Math.round(DoubleUtils.multiply(pointsPerRevenue, revenueForPoints, 100L))).intValue());
      }
    }

    return creditPoints;
  }

  public LinkedHashMap<String, VREcashTransaction> getVrEcashTransactions() {
    return vrEcashTransactions;
  }

  /**
   * A replacement map needs keys in the terminal-code;transaction-id form for
   * addEcashTransactionNote to find its transactions.
   */
  public void setVrEcashTransactions(LinkedHashMap<String, VREcashTransaction> vrEcashTransactions) {
    this.vrEcashTransactions = vrEcashTransactions;
  }

}

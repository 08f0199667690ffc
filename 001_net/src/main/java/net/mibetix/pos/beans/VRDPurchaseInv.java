/*
 * Holds one purchase invoice with its positions, an optional delivery note with its positions, and
 * tax rates per code with validity periods, and turns the invoice into a JSPurchaseNote. Positions
 * sit in LinkedHashMaps keyed by id, so getJSPurchaseNote and buildTotals visit them in
 * first-insertion order. The static calculate method derives a position's missing prices from one
 * price and its tax rate, and buildTotals sums the positions into a header. A rate must be
 * registered with addTax before getTax can find it by code and timestamp.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DPurchaseDln;
import de.mibetix.pos.beans.DPurchaseDlnPosition;
import de.mibetix.pos.beans.DPurchaseInv;
import de.mibetix.pos.beans.DPurchaseInvPosition;
import de.mibetix.pos.beans.DPurchaseInvTaxTotal;
import de.mibetix.pos.beans.Tax;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import net.taldatec.util.Utils;

public class VRDPurchaseInv implements Serializable {

  private static final long                                  serialVersionUID        = 1L;

  /**
   * Tax code to the rates for that code, ordered by validFrom date; filled by addTax and searched
   * by getTax.
   */
  private LinkedHashMap<String, TreeMap<java.util.Date, Tax>> taxes                   = new LinkedHashMap<String, TreeMap<java.util.Date, Tax>>();

  private DPurchaseInv                                       dPurchaseInv;

  private LinkedHashMap<String, DPurchaseInvTaxTotal>        dPurchaseInvTaxTotals    = new LinkedHashMap<String, DPurchaseInvTaxTotal>();

  private LinkedHashMap<Integer, XDPurchaseInvPosition>     xDPurchaseInvPositions    = new LinkedHashMap<Integer, XDPurchaseInvPosition>();

  private DPurchaseDln                                       dPurchaseDln;

  private LinkedHashMap<Integer, XDPurchaseDlnPosition>     xDPurchaseDlnPositions       = new LinkedHashMap<Integer, XDPurchaseDlnPosition>();

  private class XDPurchaseDlnPosition implements Serializable {
    private static final long        serialVersionUID     = 1L;

    private DPurchaseDlnPosition     dPurchaseDlnPosition = new DPurchaseDlnPosition();

  }

  public class XDPurchaseInvPosition implements Serializable {
    private static final long  serialVersionUID     = 1L;

    private DPurchaseInvPosition dPurchaseInvPosition;

    public DPurchaseInvPosition getdPurchaseInvPosition() {
      return this.dPurchaseInvPosition;
    }

    public void setdPurchaseInvPosition(DPurchaseInvPosition dPurchaseInvPosition) {
      this.dPurchaseInvPosition = dPurchaseInvPosition;
    }

  }

  public void setDPurchaseInv(DPurchaseInv dPurchaseInv) {
    this.dPurchaseInv = dPurchaseInv;
  }

  public DPurchaseInv getDPurchaseInv() {
    return this.dPurchaseInv;
  }

  public void setDPurchaseDln(DPurchaseDln dPurchaseDln) {
    this.dPurchaseDln = dPurchaseDln;
  }

  public DPurchaseDln getDPurchaseDln() {
    return this.dPurchaseDln;
  }

  public void addDPurchaseInvPosition(DPurchaseInvPosition dPurchaseInvPosition) {
    XDPurchaseInvPosition xDPurchaseInvPosition = new XDPurchaseInvPosition();
    xDPurchaseInvPosition.setdPurchaseInvPosition(dPurchaseInvPosition);
    // A second position with the same id replaces the first but keeps its original place in the
    // iteration order.
    this.xDPurchaseInvPositions.put(dPurchaseInvPosition.getPurchaseInvPositionId(), xDPurchaseInvPosition);
  }

  public DPurchaseInvPosition getDPurchaseInvPosition(Integer purchaseInvPositionId) {
    XDPurchaseInvPosition xDPurchaseInvPosition = this.xDPurchaseInvPositions.get(purchaseInvPositionId);
    if (xDPurchaseInvPosition != null) {
      return xDPurchaseInvPosition.getdPurchaseInvPosition();
    }
    return null;
  }

  public void addDPurchaseDlnPosition(DPurchaseDlnPosition dPurchaseDlnPosition) {
    XDPurchaseDlnPosition xDPurchaseDlnPosition = new XDPurchaseDlnPosition();
    xDPurchaseDlnPosition.dPurchaseDlnPosition = dPurchaseDlnPosition;
    this.xDPurchaseDlnPositions.put(dPurchaseDlnPosition.getPurchaseDlnPositionId(), xDPurchaseDlnPosition);
  }

  public LinkedHashMap<Integer, XDPurchaseDlnPosition> getxDPurchaseDlnPositions() {
    return this.xDPurchaseDlnPositions;
  }

  /**
   * Requires setDPurchaseInv to have been called, because the supplier contact name is read from
   * the invoice directly. The header comes from the static converter, the currency is fixed to
   * EUR, and positions are converted in insertion order.
   */
  public JSPurchaseNote getJSPurchaseNote() {
    JSPurchaseNote jsNote = new JSPurchaseNote();
    
    jsNote = JSPurchaseNote.dPurchaseInvToJSPurchaseNote(this.dPurchaseInv);
    jsNote.setCurrencyCd("EUR");
    jsNote.setSupplierContactNmDesc(this.dPurchaseInv.getSupplierContactNm());
    
    XDPurchaseInvPosition dsip;
    for (Integer ip : this.xDPurchaseInvPositions.keySet()) {
      dsip = this.xDPurchaseInvPositions.get(ip);
      JSPurchaseNotePosition jsNotePosition = JSPurchaseNotePosition.purchaseInvPositionToJSPurchaseNotePosition(dsip.getdPurchaseInvPosition());
      
      jsNote.addPositions(jsNotePosition);
    }
    
    // The open amount is set after all positions are added, from the total gross price the note
    // then reports.
    Double toPay = jsNote.getTotalGrossPrice();
    jsNote.setOpen(toPay);
    
    return jsNote;
  }

  public LinkedHashMap<Integer, XDPurchaseInvPosition> getxDPurchaseInvPositions() {
    return this.xDPurchaseInvPositions;
  }

  public static void calculate(DPurchaseInvPosition sip) {
  }

  /**
   * Fills the price fields that follow from the chosen one, rounding each to two decimals; a null
   * tax rate or price counts as zero. With grossPrice, net = round(gross*100 / ((100+rate)/100)) /
   * 100, so gross 11.90 at rate 19 gives 1190 / 1.19 = 1000, net 10.00 and tax 1.90. Otherwise
   * gross = round((net + rate*net/100)*100) / 100, so net 10.00 at rate 19 gives 11.90 and tax
   * 1.90.
   */
  public static void calculate(DPurchaseInvPosition sip, boolean grossPrice) {
    double d_taxRate = sip.getTaxRatePercent() == null ? 0 : sip.getTaxRatePercent().doubleValue();
    double positionGrossPrice = Utils.coalesce(sip.getPositionGrossPrice(), new Double(0)).doubleValue();
    double positionNetPrice = Utils.coalesce(sip.getPositionNetPrice(), new Double(0)).doubleValue();
    if (grossPrice) {
      // derive net price backwards from the gross price
      double d_pos_net_price = (Math.round((positionGrossPrice * 100d)
            / ((100d + d_taxRate) / 100d)) / 100d);
      sip.setPositionNetPrice(d_pos_net_price);
      // Tax is the rounded difference of gross and net, not computed from the rate, so net plus
      // tax matches the gross.
      double d_pos_tax_price = Math.round((positionGrossPrice - d_pos_net_price) * 100d) / 100d;
      sip.setPositionTaxPrice(d_pos_tax_price);
    } else {
      double d_pos_gross_price = (Math.round((positionNetPrice + d_taxRate
            * positionNetPrice / 100d) * 100d) / 100d);
      sip.setPositionGrossPrice(d_pos_gross_price);
      double d_pos_tax_price = Math.round((d_pos_gross_price - positionNetPrice) * 100d) / 100d;
      sip.setPositionTaxPrice(d_pos_tax_price);
    }
  }

  /**
   * Resets the header totals, then adds each position's net and gross price, treating nulls as
   * zero. With no positions the totals stay null; with one or more they are non-null sums.
   */
  public void buildTotals(DPurchaseInv edPurchaseInv) {
    edPurchaseInv.setTotalNetPrice(null);
    edPurchaseInv.setTotalGrossPrice(null);
    for (Integer i : this.xDPurchaseInvPositions.keySet()) {
      XDPurchaseInvPosition xdsip = this.xDPurchaseInvPositions.get(i);
      edPurchaseInv.setTotalNetPrice(this.add(edPurchaseInv.getTotalNetPrice(), xdsip.getdPurchaseInvPosition().getPositionNetPrice()));
      edPurchaseInv.setTotalGrossPrice(this.add(edPurchaseInv.getTotalGrossPrice(), xdsip.getdPurchaseInvPosition().getPositionGrossPrice()));
    }

    for (String taxCd : this.dPurchaseInvTaxTotals.keySet()) {
      DPurchaseInvTaxTotal total = this.dPurchaseInvTaxTotals.get(taxCd);
    }
  }

  private double nonull(Double d) {
    return d == null ? 0d : d.doubleValue();
  }

  private Double add(Double t, Double d) {
    return new Double(nonull(t) + nonull(d));
  }

  /**
   * Groups rates by tax code; a second rate with the same code and validFrom date replaces the
   * earlier one.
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
   * Walks the code's rates in ascending validFrom order, skipping those whose validTo lies before
   * priceTs and stopping at the first that starts after it, so the latest-starting rate in force
   * wins. With open-ended rates A and a later B, a time after B's start gives B, one between the
   * two starts gives A, and one before A gives null; an unknown code also gives null.
   */
  public Tax getTax(String taxCd, java.util.Date priceTs) {
    TreeMap<java.util.Date, Tax> t = null;
    t = this.taxes.get(taxCd);
    if (t != null) {
      Tax tax;
      Tax last = null;
      for (java.util.Date key : t.keySet()) {
        tax = t.get(key);
        if (tax.getValidTo() != null) {
          if (tax.getValidTo().before(priceTs)) {
            continue;
          }
        }
        if (tax.getValidFrom().after(priceTs)) {
          break;
        }
        last = tax;
      }
      if (last != null) {
        return last;
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

}

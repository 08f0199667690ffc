/*
 * Prints a sales invoice on a drawer's receipt printer and reports failure as a string instead of
 * throwing. printNote first looks up the print service through getSelectedPrintService and
 * resolves the note form URL. It then puts fiscal settings and the department currency symbol from
 * the responder onto vr. Finally it passes vr's XML and the full form location to
 * DrawerPrintVoucher.printFO. Any exception on this path, including those from the lookups, is
 * caught in printNote.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.PosDrawerPrinter;
import de.mibetix.pos.db.transactions.TGetSelectedDrawerPrinter;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.io.Serializable;
import java.sql.Connection;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import net.taldatec.transaction.TRead;
import net.rl.obj.json.transaction.IResponder;
import net.mibetix.pos.beans.VRSalesInv;

/**
 * Prints a sales invoice on the receipt printer (type 1) selected for the drawer: the invoice XML
 * through its XSL-FO note form (the invoice's, else the business unit's, below "forms-url") with
 * FOP, as PrintNote does for the POS printer.
 */
public class DrawerPrintNote implements Serializable {

  private static final long serialVersionUID = 1L;

  private Boolean online;

  public void setOnline(Boolean online) {
    this.online = online;
  }

  /**
   * Returns null when printed, else "-err " and the failure's message.
   */
  public String printNote(IResponder response, Connection c, VRSalesInv vr, Integer drawerNo) {
    try {
      // The print service may be null when no installed printer matches; it is passed on to
      // printFO as is.
      PrintService ps = getSelectedPrintService(response, c, drawerNo);
      String url = vr.getSalesInv().getBuNoteFormUrl();
      // The invoice's own form URL wins; only without it is the business unit read, keyed by the
      // invoice's tenant, company, department and business unit.
      if (url == null) {
        TRead tr = new TRead();
        Businessunit bu = new Businessunit();
        bu.setTenantNo(vr.getSalesInv().getTenantNo());
        bu.setCompanyNo(vr.getSalesInv().getCompanyNo());
        bu.setDepartmentNo(vr.getSalesInv().getDepartmentNo());
        bu.setBusinessunitNo(vr.getSalesInv().getBusinessunitNo());
        tr.setKey(bu);
        tr.setRow(new Businessunit());
        bu = (Businessunit) tr.executeSQL(c, response.getCache());
        if (bu != null) {
          url = bu.getBuNoteFormUrl();
        }
      }
      // These values are set on vr before vr.toXML() is called below, with defaults 0 for
      // "at-bmf-rules" and null for "aes-key" and "qr-url".
      vr.setAtBmfRules(response.getIntProperty("at-bmf-rules", 0));
      vr.setAesKey(response.getProperty("aes-key", (String) null));
      vr.setQrUrl(response.getProperty("qr-url", (String) null));
      TReadDepartmentCurrency trc = new TReadDepartmentCurrency();
      // The currency is the responder's department (defaults tenant 1, company 0, department 0),
      // not the invoice's. Without a currency row the symbol on vr stays unchanged.
      trc.setTenantNo(response.getIntProperty("tenant-no", 1));
      trc.setCompanyNo(response.getIntProperty("company-no", 0));
      trc.setDepartmentNo(response.getIntProperty("department-no", 0));
      Currency currency = (Currency) trc.executeSQL(c, response.getCache());
      if (currency != null) {
        vr.setDepartmentCurrencySymbol(currency.getCurrencySymbol());
      }
      // The form location is "forms-url" joined directly to url with no separator added, so one of
      // the two must carry the slash.
      new DrawerPrintVoucher().printFO(ps, vr.toXML().toString(), response.getProperty("forms-url") + url);
      return null;
    } catch (Exception e) {
      // The stack trace goes to standard error; an exception without a message yields "-err null".
      e.printStackTrace();
      return "-err " + e.getMessage();
    }
  }

  // The installed print service named like the drawer's receipt printer, or null.
  private PrintService getSelectedPrintService(IResponder response, Connection c, Integer drawerNo) throws Exception {
    // Printer type 1 selects the drawer's receipt printer row for this tenant and POS.
    TGetSelectedDrawerPrinter tr = new TGetSelectedDrawerPrinter();
    tr.setDrawerNo(drawerNo);
    tr.setPosCd(response.getProperty("pos-cd"));
    tr.setTenantNo(response.getIntProperty("tenant-no", 1));
    tr.setPrinterType(Integer.valueOf(1));
    PosDrawerPrinter pdp = (PosDrawerPrinter) tr.executeSQL(c, response.getCache());
    if (pdp != null && pdp.getPrinterNm() != null) {
      // Every installed print service is checked, names compared ignoring case, and the first
      // match wins.
      for (PrintService s : PrintServiceLookup.lookupPrintServices(null, null)) {
        if (s.getName().equalsIgnoreCase(pdp.getPrinterNm())) {
          return s;
        }
      }
    }
    return null;
  }
}

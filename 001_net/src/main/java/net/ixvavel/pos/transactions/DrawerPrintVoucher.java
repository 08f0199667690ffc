/*
 * Prints one stored sales voucher on a printer assigned to the session's cash drawer. executeSql
 * checks for a drawer and calls printVoucher. printVoucher reads the voucher, the customer name
 * from its first use, the department currency and the business unit through responder agent
 * transactions, then picks a printer type and a form. printFO runs the XSL form over the voucher
 * XML through Apache FOP and sends the rendered pages to a Java print service. Most failed reads
 * are printed and turned into null, so printing goes on with whatever data was found; printVoucher
 * returns null on success or an error text, which executeSql sends back.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.PosDrawerPrinter;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherUse;
import de.mibetix.pos.db.transactions.TGetSelectedDrawerPrinter;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRSalesVoucher;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.render.print.PageableRenderer;
import org.xml.sax.SAXException;

public class DrawerPrintVoucher extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Only stored and returned through getSessionHash and setSessionHash; nothing else in this class
   * reads it.
   */
  private String            sessionHash;

  /**
   * Voucher to print, set by the caller before execution; the voucher read and the contact read
   * build their keys from this field.
   */
  private Integer           salesVoucherId;

  /**
   * Fixed at false here; when true, the printer lookup writes the count and names of the installed
   * print services to standard error.
   */
  private boolean           logging          = false;

  /**
   * @return the salesVoucherId
   */
  public Integer getSalesVoucherId() {
    return this.salesVoucherId;
  }

  /**
   * @param salesVoucherId
   *          the salesVoucherId to set
   */
  public void setSalesVoucherId(Integer salesVoucherId) {
    this.salesVoucherId = salesVoucherId;
  }

  @Override
  public boolean requiresSession() {
    return true;
  }

  /**
   * Reads the printer configured for this drawer, POS code and printer type, then returns the
   * first installed print service whose name matches it, ignoring case. Returns null when the
   * agent call fails, no row comes back, the row has no printer name, or no installed service has
   * that name; the tenant defaults to 1 when the property is missing.
   */
  private PrintService getSelectedPrintService(IResponder responder, Connection c, Integer drawerNo, int printerType) {

    TGetSelectedDrawerPrinter tr = new TGetSelectedDrawerPrinter();
    tr.setDrawerNo(drawerNo);
    tr.setPosCd(responder.getProperty("pos-cd"));
    tr.setTenantNo(responder.getIntProperty("tenant-no", 1));
    tr.setPrinterType(new Integer(printerType));

    String p = null;

    PosDrawerPrinter pdp = null;
    try {
      pdp = (PosDrawerPrinter) responder.executeAgent(tr);
    } catch (TransactException ex) {
      ex.printStackTrace();
    }

    if (pdp != null) {
      p = pdp.getPrinterNm();
    }

    PrintService[] aps;
    if (p != null) {

      // A null flavor and null attributes ask for every installed print service, with no
      // filtering.
      aps = PrintServiceLookup.lookupPrintServices(null, null);
      if (this.logging) {
        System.err.println("SELECTABLE PRINTERS " + aps.length);
      }
      if (aps.length > 0) {
        for (int i = 0; i < aps.length; i++) {
          if (this.logging) {
            System.err.println("APS " + i + " " + aps[i].getName());
          }
          if (aps[i].getName().equalsIgnoreCase(p)) {
            return aps[i];
          }
        }
        return null;
      } else {
        return null;
      }
    }
    return null;

  }

  /**
   * Reads the voucher row keyed by tenant (default 0), POS code and this instance's
   * salesVoucherId, and wraps it in a VRSalesVoucher; returns null when the row is missing or the
   * read throws.
   */
  private VRSalesVoucher readSalesVoucher(IResponder response, Integer salesInvId) {

    TRead tr = new TRead();
    SalesVoucher sv = new SalesVoucher();
    sv.setTenantNo(response.getIntProperty("tenant-no", 0));
    sv.setPosCd(response.getProperty("pos-cd"));
    sv.setSalesVoucherId(this.salesVoucherId);

    tr.setKey(sv);
    tr.setRow(new SalesVoucher());
    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      VRSalesVoucher vr = new VRSalesVoucher();
      vr.setSalesVoucher((SalesVoucher) r);
      return vr;
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }

  }

  /**
   * Reads one business unit by tenant (default 0), company, department and unit number; returns
   * null when the row is missing or the read throws.
   */
  private Businessunit readBusinessunit(IResponder response, Integer companyNo, Integer departmentNo, Integer businessunitNo) {

    TRead tr = new TRead();
    Businessunit bu = new Businessunit();
    bu.setTenantNo(response.getIntProperty("tenant-no", 0));
    bu.setCompanyNo(companyNo);
    bu.setDepartmentNo(departmentNo);
    bu.setBusinessunitNo(businessunitNo);

    tr.setKey(bu);
    tr.setRow(new Businessunit());
    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (Businessunit) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }

  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    // Without a drawer no printer can be chosen, so the request is answered with "-noDrawerNo" and
    // nothing is printed.
    if (session.getDrawerNo() == null) {
      response.respond("-noDrawerNo");
      return;
    }
    // printVoucher reports success as null; only then is "+ok" sent, otherwise its error text is
    // passed on unchanged.
    String message = this.printVoucher(response, c, session.getDrawerNo(), this.salesVoucherId);
    if (message == null) {
      message = "+ok";
    }
    response.respond(message);
  }

  /**
   * Builds the voucher data and prints it. Returns null on success, "-err sales voucher not found"
   * when the voucher read gives nothing, or "-err " plus the exception message when any later step
   * throws.
   */
  public String printVoucher(IResponder response, Connection c, Integer drawerNo, Integer salesVoucherId) {

    VRSalesVoucher vr = this.readSalesVoucher(response, salesVoucherId);
    if (vr == null) {
      return "-err sales voucher not found";
    }
    String name = this.readSalesVoucherContact(response, salesVoucherId);

    vr.setCustomerName(name);
    // Default printer type, kept when the voucher type is null or 1.
    int printerType = 2;

    // vouchers of a type other than 1 go to printer type 1
    if (vr.getSalesVoucher().getVoucherType() != null && vr.getSalesVoucher().getVoucherType().intValue() != 1) {
      printerType = 1;
    }

    // Resolved before the try block; the lookup itself throws nothing and yields either a service
    // or null.
    PrintService ps = this.getSelectedPrintService(response, c, drawerNo, printerType);

    try {

      // The voucher's own form is the first choice; the business unit's form may replace it below.
      String url = vr.getSalesVoucher().getBuVoucherFormUrl();
      Currency departmentCurrency = this.readDepartmentCurrency(response);
      // Without a currency row the symbol stays unset and printing still goes on.
      if (departmentCurrency != null) {
        vr.setDepartmentCurrencySymbol(departmentCurrency.getCurrencySymbol());
      }
      Businessunit bu = this.readBusinessunit(response, vr.getSalesVoucher().getCompanyNo(), vr.getSalesVoucher().getDepartmentNo(),
          vr.getSalesVoucher().getBusinessunitNo());
      if (bu != null) {
        vr.setBusinessunit(bu);
        // The unit's form replaces the voucher's when the voucher has no form, or when its type is
        // set and differs from 2. Example: type 3 with its own form prints the unit's form; type 2
        // or a null type with its own form keeps it; type 2 without a form takes the unit's. With
        // no unit row the voucher's url is used as is.
        if (url == null || vr.getSalesVoucher().getVoucherType() != null && vr.getSalesVoucher().getVoucherType().intValue() != 2) {
          url = bu.getBuVoucherFormUrl();
        }
      }

      // The stylesheet address is the "forms-url" property with the form path appended by plain
      // string concatenation, so any separator must already be part of one of the two.
      this.printFO(ps, vr.toXML().toString(), response.getProperty("forms-url") + url);

      return null;
    } catch (Exception e1) {
      e1.printStackTrace();
      return "-err " + e1.getMessage();
    }

  }

  /**
   * Wraps the XML text in a reader-backed source and the stylesheet address in a URL-based source,
   * then calls the Source overload.
   */
  public void printFO(PrintService ps, String xml, String urlStrXslSource) throws IOException, TransformerException, PrintException, SAXException {
    this.printFO(ps, new StreamSource(new StringReader(xml)), new StreamSource(urlStrXslSource));
  }

  /**
   * Transforms the XML with the stylesheet into XSL-FO, which FOP renders into a pageable
   * renderer, then prints those pages as one job on the given service.
   */
  public void printFO(PrintService ps, Source xmlSource, Source xslSource) throws IOException, TransformerException, PrintException, SAXException {

    // Construct a FopFactory with the current directory as base URI
    FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());

    DocPrintJob printJob = ps.createPrintJob();

    FOUserAgent userAgent = fopFactory.newFOUserAgent();

    // Pages are rendered into this renderer and not into an output stream; the override must be
    // set before newFop, which builds the processor from the user agent.
    PageableRenderer renderer = new PageableRenderer(userAgent);

    userAgent.setRendererOverride(renderer);

    Fop fop = fopFactory.newFop(userAgent);

    // Setup JAXP using the given stylesheet
    TransformerFactory factory = TransformerFactory.newInstance();
    Transformer transformer = factory.newTransformer(xslSource);

    // Resulting SAX events (the generated FO) must be piped through to FOP
    Result res = new SAXResult(fop.getDefaultHandler());

    // Transform the XML to XSL-FO and render it into the pageable renderer
    transformer.transform(xmlSource, res);

    // The renderer holds the pages only after the transform has finished, so printing has to come
    // last; it is passed as a pageable document with no print attributes.
    Doc doc = new SimpleDoc(renderer, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
    printJob.print(doc, null);

  }

  /**
   * Builds the customer name from use number 1 of the voucher, keyed by tenant (default 0), POS
   * code and this instance's salesVoucherId. First name F and contact C give "F C"; a null first
   * name gives just "C"; a null contact is appended as the text "null". Returns null when no row
   * comes back or the read throws.
   */
  private String readSalesVoucherContact(IResponder response, Integer salesInvId) {

    TRead tr = new TRead();
    SalesVoucherUse sv = new SalesVoucherUse();
    sv.setTenantNo(response.getIntProperty("tenant-no", 0));
    sv.setPosCd(response.getProperty("pos-cd"));
    sv.setSalesVoucherId(this.salesVoucherId);
    // only the first use of the voucher is read
    sv.setSalesVoucherUseId(1);

    tr.setKey(sv);
    tr.setRow(new SalesVoucherUse());
    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }

      SalesVoucherUse s = (SalesVoucherUse) r;
      String name = "";
      if (s.getCustomerFirstNm() != null) {
        name += s.getCustomerFirstNm() + " ";
      }
      name += s.getCustomerContactNm();

      return name;

    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }

  }

  /**
   * Reads the currency for the tenant (default 1) and for the company and department (default 0)
   * from responder properties, not from the voucher; returns null when missing or when the read
   * throws.
   */
  private Currency readDepartmentCurrency(IResponder response) {

    TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
    tr.setTenantNo(response.getIntProperty("tenant-no", 1));
    tr.setCompanyNo(response.getIntProperty("company-no", 0));
    tr.setDepartmentNo(response.getIntProperty("department-no", 0));

    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (Currency) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }

  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

}

/*
 * Prints a voucher card, found by its card UID, on the drawer's printer of type 2. executeSql
 * checks for a drawer, copies the tenant, company, department and business unit numbers and the
 * remote service address from responder properties, and calls printVoucher. When online,
 * printVoucher fetches the card from a remote service through PosWebClient. It then adds the
 * department currency symbol and the business unit, and prints the card with the unit's
 * voucher-card form. printFO runs that XSL form over the card XML through Apache FOP and sends the
 * pages to a Java print service. Exceptions become an "-err" text; success, and the case with no
 * form, are both answered with "+ok".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.PosDrawerPrinter;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.transactions.TGetSelectedDrawerPrinter;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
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

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResultGeneric;
import net.mibetix.pos.beans.JSVRVoucherCard;
import net.mibetix.pos.beans.VRVoucherCard;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.render.print.PageableRenderer;
import org.xml.sax.SAXException;

public class DrawerPrintVoucherCard extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Only stored and returned through getSessionHash and setSessionHash; nothing else in this class
   * reads it.
   */
  private String            sessionHash;

  /**
   * Card UID set by the caller; it is the key for the remote card read.
   */
  private String            salesVoucherCardUid;

  /**
   * Fixed at false here; when true, the printer lookup writes the count and names of the installed
   * print services to standard error.
   */
  private boolean           logging          = false;

  /**
   * Base URL of the remote card service; executeSql overwrites it from the "planet_base_url"
   * property on every run, so a value given through the setter does not survive execution.
   */
  private String            planetBaseUrl;

  /**
   * Port of the remote card service; executeSql overwrites it from "planet_port", which defaults
   * to 80.
   */
  private Integer           planetBasePortNo;
  
  /**
   * Set by the caller; null counts as false, and with false the card is not fetched from the
   * remote service.
   */
  private Boolean           online;
  
  /**
   * Overwritten in executeSql from "tenant-no" (default 0) and then passed to the remote card
   * read.
   */
  private Integer           tenantNo;

  /**
   * @return the salesVoucherCardUid
   */
  public String getSalesVoucherCardUid() {
    return this.salesVoucherCardUid;
  }

  /**
   * @param salesVoucherCardUid
   *          the salesVoucherCardUid to set
   */
  public void setSalesVoucherCardUid(String salesVoucherCardUid) {
    this.salesVoucherCardUid = salesVoucherCardUid;
  }

  @Override
  public boolean requiresSession() {
    return true;
  }

  /**
   * Reads the printer configured for this drawer, POS code and printer type, then returns the
   * first installed print service whose name matches it, ignoring case. Returns null when the
   * agent call fails, no row comes back, the row has no printer name, or no service matches; the
   * tenant defaults to 1.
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
   * @param connection
   * @param cache
   * @param tenantNo
   * @param salesVoucherCardUid
   * @param planetBaseUrl
   * @param planetBasePortNo
   * @param isOnline
   * @return the voucher card, or null when not online
   */
  private VRVoucherCard getVrVoucherCard(Connection connection, Cache cache, Integer tenantNo, String salesVoucherCardUid, String planetBaseUrl, Integer planetBasePortNo, boolean isOnline) throws TransactException {

    // lesen der VoucherCard
    VRVoucherCard vrVoucherCard = null;
    // Offline, no remote call is made and the result stays null. Online, both the URL and the port
    // are required, or a TransactException with code 14 is thrown. A malformed URL or an IO
    // failure is wrapped in a TransactException, and a result without data leaves the card null.
    if (isOnline) {
      if (planetBaseUrl != null && planetBasePortNo != null) {
        try {
          // A new client is built on every call and reads the card by tenant and card UID.
          PosWebClient posWebClient = new PosWebClient(planetBaseUrl, planetBasePortNo.intValue());
          JSResultGeneric<JSVRVoucherCard> result = posWebClient.getReadVoucherCardByCardUid(tenantNo, salesVoucherCardUid);
          if (result != null && result.getData() != null) {
            vrVoucherCard = result.getData().getAsVRVoucherCard();
          }
        } catch (MalformedURLException e) {
          e.printStackTrace();
          throw new TransactException(e);
        } catch (IOException e) {
          e.printStackTrace();
          throw new TransactException(e);
        }
      } else {
        System.err.println("getVrVoucherCard: no planetBaseUrl or planetBasePortNo");
        throw new TransactException(14, "getVrVoucherCard: no planetBaseUrl or planetBasePortNo");
      }
    }
    return vrVoucherCard;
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
    
    // These numbers come from the responder's properties and not from the card, so the business
    // unit, currency and form follow this POS's setup; missing properties default to 0.
    this.tenantNo = response.getIntProperty("tenant-no", 0);
    Integer companyNo = response.getIntProperty("company-no", 0);
    Integer departmentNo = response.getIntProperty("department-no", 0);
    Integer businessunitNo = response.getIntProperty("businessunit-no", 0);
    // The coalesced value is written back to the field, so getOnline returns false and not null
    // after execution.
    online = Utils.coalesce(online, new Boolean(false));
    this.planetBaseUrl = response.getProperty("planet_base_url");
    this.planetBasePortNo = response.getIntProperty("planet_port", 80);
    
    String message = this.printVoucher(response, c, session.getDrawerNo(), tenantNo, companyNo, departmentNo, businessunitNo, this.salesVoucherCardUid, this.planetBaseUrl, this.planetBasePortNo, Utils.coalesce(online, new Boolean(false)));
    // printVoucher reports success as null; only then is "+ok" sent, otherwise its error text is
    // passed on unchanged.
    if (message == null) {
      message = "+ok";
    }
    response.respond(message);
  }

  /**
   * Fetches, completes and prints the card. Returns null on success or when no form is configured,
   * and "-err " plus the exception message when the card read or any later step throws.
   */
  public String printVoucher(IResponder response, Connection c, Integer drawerNo, Integer tenantNo, Integer companyNo, Integer departmentNo, Integer businessunitNo, String salesVoucherCardUid, String planetBaseUrl, Integer planetBasePortNo, boolean isOnline) {

    // Voucher cards always use printer type 2, whatever the card holds.
    int printerType = 2;

    PrintService ps = this.getSelectedPrintService(response, c, drawerNo, printerType);

    try {

      // Null when offline or when the service returns no data; exceptions from the remote read end
      // in the catch below as an "-err" reply.
      VRVoucherCard vr = this.getVrVoucherCard(c, response.getCache(), tenantNo, salesVoucherCardUid, planetBaseUrl, planetBasePortNo, isOnline);

      Currency departmentCurrency = this.readDepartmentCurrency(response);
      if (departmentCurrency != null) {
        vr.setDepartmentCurrencySymbol(departmentCurrency.getCurrencySymbol());
      }
      Businessunit bu = this.readBusinessunit(response, companyNo, departmentNo, businessunitNo);
      // The form comes only from the business unit's voucher-card form; with no unit row there is
      // no form.
      String url = null;
      if (bu != null) {
        vr.setBusinessunit(bu);
        url = bu.getBuVoucherCardFormUrl();
      }

      if (url != null) {
        // The stylesheet address is the "forms-url" property with the form path appended by plain
        // string concatenation.
        this.printFO(ps, vr.toXML().toString(), response.getProperty("forms-url") + url);
      } else {
        // Without a form nothing is printed; a note goes only to standard error, and the method
        // still returns null, so the caller answers "+ok".
        System.err.println("Kein Formular in der Businessunit (BuVoucherCardFormUrl) hinterlegt f\u00fcr Guthabenkarten.");
      }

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

    transformer.transform(xmlSource, res);

    // The renderer holds the pages only after the transform has finished, so printing has to come
    // last; it is passed as a pageable document with no print attributes.
    Doc doc = new SimpleDoc(renderer, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
    printJob.print(doc, null);

  }

  /**
   * Reads the currency for the tenant (default 1) and for the company and department (default 0)
   * from responder properties; returns null when missing or when the read throws.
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

  /**
   * @return the planetBaseUrl
   */
  public String getPlanetBaseUrl() {
    return this.planetBaseUrl;
  }
  
  /**
   * @param planetBaseUrl the planetBaseUrl to set
   */
  public void setPlanetBaseUrl(String planetBaseUrl) {
    this.planetBaseUrl = planetBaseUrl;
  }

  /**
   * @return the planetBasePortNo
   */
  public Integer getPlanetBasePortNo() {
    return this.planetBasePortNo;
  }

  /**
   * @param planetBasePortNo the planetBasePortNo to set
   */
  public void setPlanetBasePortNo(Integer planetBasePortNo) {
    this.planetBasePortNo = planetBasePortNo;
  }

  /**
   * @return the online
   */
  public Boolean getOnline() {
    return this.online;
  }

  /**
   * @param online the online to set
   */
  public void setOnline(Boolean online) {
    this.online = online;
  }

  /**
   * @return the tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * @param tenantNo the tenantNo to set
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

}

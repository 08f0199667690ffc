/*
 * Handles a session-bound request that prints one sales receipt, chosen by the noteId field,
 * through an XSLT stylesheet, Apache FOP and the Java Print Service. executeSql reads the sales
 * invoice view with ReadVRSalesInv and picks the printer with a direct SQL query on pos_printers.
 * The stylesheet comes from the invoice or, if the invoice has none, from its business unit.
 * Before rendering, the at-bmf-rules, aes-key and qr-url properties and the department currency
 * symbol are copied into the view so they appear in its XML. printFO renders that XML into pages
 * and prints them, and the reply is +ok or -err with the exception message.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
import net.mibetix.pos.beans.VRSalesInv;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.render.print.PageableRenderer;
import org.xml.sax.SAXException;

/**
 * Liest einen Beleg über seine Id und gibt den Beleg aus
 * 
 */
public class PrintNote extends AbstractJsonSqlTransaction {

  private static final long  serialVersionUID = 1L;

  private String             sessionHash;

  /**
   * Id of the sales invoice to print, held as text and parsed to an Integer in executeSql.
   */
  private String             noteId;

  private String             ecashTerminalCd;

  private Integer            ecashTransactionId;

  private Integer            ecashTransactionNoteId;

  private java.lang.Boolean  online;

  /**
   * @return Returns the online.
   */
  public java.lang.Boolean getOnline() {
    return this.online;
  }

  /**
   * @param online The online to set.
   */
  public void setOnline(java.lang.Boolean online) {
    this.online = online;
  }

  /**
   * Returning true declares that the request must run within a session.
   */
  public boolean requiresSession() {
    return true;
  }

  /**
   * Runs a prepared query for the printer name with this tenant (default 1), pos-cd and
   * printer_type 1, and uses the first row returned; no drawer number narrows the choice. The
   * result set and statement are closed in finally on every path. An SQLException only prints its
   * trace and leaves the name null. The name is matched against the installed print services
   * ignoring case, and null means no row or no match.
   */
  private PrintService getSelectedPrintService(IResponder responder, Connection c) {
    PreparedStatement ps = null;
    ResultSet r = null;

    String p = null;
    try {
      String sql = "select p.printer_nm from pos_printers p where p.tenant_no=? and p.pos_cd=? and p.printer_type=?";
      ps = c.prepareStatement(sql);
      // pos holds the JDBC parameter index, which starts at 1, so the three bind calls fill the
      // placeholders in order.
      int pos = 1;
      ps.setInt(pos++, responder.getIntProperty("tenant-no", 1));
      ps.setString(pos++, responder.getProperty("pos-cd"));
      ps.setInt(pos++, 1);
      r = ps.executeQuery();
      if (r.next()) {
        p = r.getString(1);
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
    } finally {
      close(r);
      close(ps);
    }

    if (p != null) {
      PrintService aps[] = PrintServiceLookup.lookupPrintServices(null, null);
      if (aps.length > 0) {
        for (int i = 0; i < aps.length; i++) {
          if (aps[i].getName().equalsIgnoreCase(p)) {
            return aps[i];
          }
        }
        return null;
      }
    }
    return null;
  }

  /**
   * Reads the sales invoice view keyed by tenant (default 0), pos-cd and invoice id, and returns
   * null when the agent returns nothing or throws TransactException.
   */
  private VRSalesInv readSalesInv(IResponder response, Integer salesInvId) {
    ReadVRSalesInv tr = new ReadVRSalesInv();
    SalesInv si = new SalesInv();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setSalesInvId(salesInvId);
    tr.setKey(si);
    tr.setRow(new SalesInv());
    Object r;
    try {
      r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (VRSalesInv) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
    }
    return null;
  }

  /**
   * The same TRead lookup as the ecash printer uses, called only when the invoice has no form URL
   * of its own.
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
    Object r;
    try {
      r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (Businessunit) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
    }
    return null;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    // These two calls sit outside the try. A noteId that is null or not numeric makes new Integer
    // throw a NumberFormatException out of executeSql instead of giving a -err reply. A null view
    // or print service fails later inside the try and is answered with -err.
    VRSalesInv vr = readSalesInv(response, new Integer(this.noteId));
    PrintService ps = getSelectedPrintService(response, c);

    try {
      // Form URL precedence is the invoice's own value first, then its business unit's; if the
      // business unit is missing, url stays null.
      String url = vr.getSalesInv().getBuNoteFormUrl();
      if (url == null) {
        Businessunit bu = readBusinessunit(response, vr.getSalesInv().getCompanyNo(), vr.getSalesInv().getDepartmentNo(), vr.getSalesInv()
            .getBusinessunitNo());
        if (bu != null) {
          url = bu.getBuNoteFormUrl();
        }
      }
      // These values are set before toXML so the stylesheet can use them; at-bmf-rules defaults to
      // 0, and aes-key and qr-url default to null.
      vr.setAtBmfRules(response.getIntProperty("at-bmf-rules", 0));
      vr.setAesKey(response.getProperty("aes-key", (String) null));
      vr.setQrUrl(response.getProperty("qr-url", (String) null));
      // The symbol is set only when a department currency is found; otherwise it is not set here.
      Currency departmentCurrency = readDepartmentCurrency(response);
      if (departmentCurrency != null) {
        vr.setDepartmentCurrencySymbol(departmentCurrency.getCurrencySymbol());
      }
      printFO(ps, vr.toXML().toString(), response.getProperty("forms-url") + url);
    } catch (Exception e1) {
      e1.printStackTrace();
      response.respond("-err " + e1.getMessage());
      return;
    }

    response.respond("+ok");
  }

  /**
   * Looks up the department currency by the responder properties tenant-no (default 1), company-no
   * and department-no (both default 0), not by the invoice's own company and department. Returns
   * null when nothing is found or on TransactException.
   */
  private Currency readDepartmentCurrency(IResponder response) {
    TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
    tr.setTenantNo(response.getIntProperty("tenant-no", 1));
    tr.setCompanyNo(response.getIntProperty("company-no", 0));
    tr.setDepartmentNo(response.getIntProperty("department-no", 0));
    Object r;
    try {
      r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (Currency) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
    }
    return null;
  }

  /**
   * Turns the XML string into a reader source and the stylesheet URL into a system-id source for
   * the overload below.
   */
  public void printFO(PrintService ps, String xml, String urlStrXslSource) throws IOException, TransformerException, PrintException, SAXException {
    printFO(ps, new StreamSource(new StringReader(xml)), new StreamSource(urlStrXslSource));
  }

  /**
   * A fresh FopFactory based on the working directory is built per receipt, and the print job is
   * created before rendering, so a missing printer fails first.
   */
  public void printFO(PrintService ps, Source xmlSource, Source xslSource) throws IOException, TransformerException, PrintException, SAXException {
    // Step 1: Construct a FopFactory
    // (reuse if you plan to render multiple documents!)
    FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());

    DocPrintJob printJob = ps.createPrintJob();

    // Step 3: Construct fop with desired output format
    FOUserAgent userAgent = fopFactory.newFOUserAgent();
    // FOP draws into this pageable renderer instead of an output stream, which is why no output
    // format is passed to newFop.
    PageableRenderer renderer = new PageableRenderer(userAgent);
    userAgent.setRendererOverride(renderer);
    Fop fop = fopFactory.newFop(userAgent);

    // Step 4: Setup JAXP using the given stylesheet
    TransformerFactory factory = TransformerFactory.newInstance();
    Transformer transformer = factory.newTransformer(xslSource);

    // Step 5: Setup output for XSLT transformation
    // Resulting SAX events (the generated FO) must be piped through to FOP
    Result res = new SAXResult(fop.getDefaultHandler());

    // Step 6: Start XSLT transformation and FOP processing
    transformer.transform(xmlSource, res);

    // The renderer has all its pages only once transform returns, so it is printed after the
    // transform, as a Pageable with no attributes.
    Doc doc = new SimpleDoc(renderer, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
    printJob.print(doc, null);
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public String getNoteId() {
    return this.noteId;
  }

  public void setNoteId(String noteId) {
    this.noteId = noteId;
  }

}

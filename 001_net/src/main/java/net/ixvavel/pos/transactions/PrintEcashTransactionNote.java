/*
 * Handles a session-bound request that prints the notes of one ecash transaction on the printer
 * assigned to the session's drawer. executeSql checks the drawer first. printNote then loads the
 * transaction and its notes through ReadVREcashTransaction, finds the printer through
 * TGetSelectedDrawerPrinter, and takes the stylesheet path from the business unit. Each note of
 * type 2 or 5 goes to printFO, which turns the note XML into XSL-FO with XSLT, lays it out with
 * Apache FOP and sends the pages as a Java Print Service job. ecashTransactionId,
 * ecashTransactionNoteId and ecashTerminalCd must be set before executeSql runs, and the reply is
 * +ok, -noDrawerNo or -err with the exception message.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.PosDrawerPrinter;
import de.mibetix.pos.db.transactions.ReadVREcashTransaction;
import de.mibetix.pos.db.transactions.TGetSelectedDrawerPrinter;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.util.Iterator;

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
import net.mibetix.pos.beans.VREcashTransaction;
import net.mibetix.pos.beans.VREcashTransactionNote;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.render.print.PageableRenderer;
import org.xml.sax.SAXException;

public class PrintEcashTransactionNote extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private String            sessionHash;

  private String            ecashTerminalCd;

  /**
   * Set from the request and read only in printNote; ecashTransactionNoteId is passed to the
   * reader apart from the key object.
   */
  private Integer           ecashTransactionId;

  private Integer           ecashTransactionNoteId;

  /**
   * Returning true declares that a session is needed, and executeSql relies on
   * session.getDrawerNo().
   */
  public boolean requiresSession() {
    return true;
  }

  /**
   * Asks TGetSelectedDrawerPrinter for the type-1 printer set up for this pos-cd, tenant (default
   * 1) and drawer, then compares its name, ignoring case, with the installed print services. The
   * first match is returned: a stored name "receipt" selects a service named "RECEIPT". The result
   * is null when the agent throws (its stack trace is printed), when no row or name comes back, or
   * when no service has that name.
   */
  private PrintService getSelectedPrintService(IResponder responder, Connection c, Integer drawerNo) {

    TGetSelectedDrawerPrinter tr = new TGetSelectedDrawerPrinter();
    tr.setDrawerNo(drawerNo);
    tr.setPosCd(responder.getProperty("pos-cd"));
    tr.setTenantNo(responder.getIntProperty("tenant-no", 1));
    tr.setPrinterType(new Integer(1));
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

    if (p != null) {
      // Passing null for both flavor and attributes returns every installed service with no
      // filtering.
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
   * Builds an EcashTransaction key from tenant-no (default 0), pos-cd, transaction id and terminal
   * code, and hands the note id to the agent separately. Returns the view with its notes map, or
   * null when the agent returns nothing or throws TransactException.
   */
  private VREcashTransaction readEcashTransaction(IResponder response, Integer ecashTransactionId, Integer ecashTransactionNoteId,
      String ecashTerminalCd) {
    ReadVREcashTransaction tr = new ReadVREcashTransaction();
    EcashTransaction si = new EcashTransaction();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setEcashTransactionId(ecashTransactionId);
    si.setEcashTerminalCd(ecashTerminalCd);
    tr.setEcashTransactionNodeId(ecashTransactionNoteId);
    tr.setKey(si);
    tr.setRow(new EcashTransaction());
    Object r;
    try {
      r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (VREcashTransaction) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
    }
    return null;
  }

  /**
   * Reads one Businessunit by tenant (default 0), company, department and unit number with the
   * generic TRead agent, and returns null when nothing is found or on TransactException.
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
    // With no drawer there is no printer to pick, so the request ends here and nothing is read or
    // printed.
    if (session.getDrawerNo() == null) {
      response.respond("-noDrawerNo");
      return;
    }

    String message = null;

    // Company, department and business unit come from responder properties, each defaulting to 1,
    // rather than from the transaction; a null result from printNote becomes +ok.
    message = printNote(response, c, response.getIntProperty("company-no", 1), response.getIntProperty("department-no", 1),
        response.getIntProperty("businessunit-no", 1), session.getDrawerNo(), ecashTerminalCd);
    if (message == null) {
      message = "+ok";
    }

    response.respond(message);
  }

  /**
   * Returns null when every selected note has printed, or "-err " plus the exception message when
   * anything in the try block throws. The transaction read and the printer lookup return null
   * instead of throwing. Those nulls then fail inside the try, at the notes map or at
   * createPrintJob, and come back as -err.
   */
  public String printNote(IResponder response, Connection c, Integer companyNo, Integer departmentNo, Integer businessunitNo, Integer drawerNo,
      String ecashTerminalCd) {
    VREcashTransaction vr = readEcashTransaction(response, ecashTransactionId, ecashTransactionNoteId, ecashTerminalCd);

    PrintService ps = getSelectedPrintService(response, c, drawerNo);

    try {
      String url = "/ecashNote.xsl";
      Businessunit bu = readBusinessunit(response, companyNo, departmentNo, businessunitNo);
      // When the business unit exists and has a URL, that URL replaces the "/ecashNote.xsl" default.
      if (bu != null && bu.getBuEcashNoteFormUrl() != null) {
        url = bu.getBuEcashNoteFormUrl();
      }
      // Walks the notes map by key and prints each type 2 or 5 note as a separate job, skipping
      // all other types. An exception on one note ends the loop, so the notes after it are not
      // printed.
      for (Iterator<Integer> i = vr.getVrEcashTransactionNotes().keySet().iterator(); i.hasNext();) {
        Integer noteId = i.next();
        VREcashTransactionNote vrnote = vr.getVrEcashTransactionNotes().get(noteId);
        if (vrnote.getEcashTransactionNote().getNoteType().intValue() == 2 || vrnote.getEcashTransactionNote().getNoteType().intValue() == 5) {
          // The stylesheet location is the forms-url property with the chosen path appended. For
          // example, forms-url "file:/forms" with the default gives "file:/forms/ecashNote.xsl".
          printFO(ps, vrnote.toXML().toString(), response.getProperty("forms-url") + url);
        }
      }
    } catch (Exception e1) {
      e1.printStackTrace();
      return "-err " + e1.getMessage();
    }
    return null;
  }

  /**
   * Wraps the XML text in a reader-based source; the stylesheet string becomes the source's system
   * id, which the XSLT processor resolves as a URL.
   */
  public void printFO(PrintService ps, String xml, String urlStrXslSource) throws IOException, TransformerException, PrintException, SAXException {
    printFO(ps, new StreamSource(new StringReader(xml)), new StreamSource(urlStrXslSource));
  }

  /**
   * Each call builds a new FopFactory whose base URI is the current working directory, so relative
   * resources named in the FO resolve against it. The print job is created before any rendering,
   * so a null service fails before the transform starts.
   */
  public void printFO(PrintService ps, Source xmlSource, Source xslSource) throws IOException, TransformerException, PrintException, SAXException {
    // Step 1: Construct a FopFactory
    // (reuse if you plan to render multiple documents!)
    FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());

    DocPrintJob printJob = ps.createPrintJob();

    // Step 3: Construct fop with desired output format
    FOUserAgent userAgent = fopFactory.newFOUserAgent();
    // Because the PageableRenderer is set as the renderer override, FOP lays pages out into this
    // object rather than into a stream, so newFop needs no output format or stream.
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

    // The renderer holds the finished pages only after transform returns, so printing has to come
    // last; it is submitted as a Pageable with no document or job attributes.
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

  public Integer getEcashTransactionId() {
    return ecashTransactionId;
  }

  public void setEcashTransactionId(Integer ecashTransactionId) {
    this.ecashTransactionId = ecashTransactionId;
  }

  public Integer getEcashTransactionNoteId() {
    return ecashTransactionNoteId;
  }

  public void setEcashTransactionNoteId(Integer ecashTransactionNoteId) {
    this.ecashTransactionNoteId = ecashTransactionNoteId;
  }

  public String getEcashTerminalCd() {
    return ecashTerminalCd;
  }

  public void setEcashTerminalCd(String ecashTerminalCd) {
    this.ecashTerminalCd = ecashTerminalCd;
  }

}

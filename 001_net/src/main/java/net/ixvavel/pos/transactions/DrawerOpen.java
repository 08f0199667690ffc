/*
 * Opens a cash drawer by sending a configured byte sequence to the printer assigned to the
 * session's drawer. executeSql may load the employee's permissions, requires a drawer number, and
 * demands the P_OPEN_CASH_DRAWER permission when needRight is true. It then finds the drawer's
 * printer as a PrintService by name, reads the drawer's PosDrawer row to get its comma-separated
 * sequence, and prints that sequence as raw bytes. A missing printer or a blank sequence still
 * answers "+ok". The public getSelectedPrintService and getSequence do the same lookups by calling
 * executeSQL on a given Connection and Cache instead of going through the responder.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.PosDrawerPrinter;
import de.mibetix.pos.db.transactions.TGetEmployeePermissions;
import de.mibetix.pos.db.transactions.TGetSelectedDrawerPrinter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.LinkedHashMap;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.xml.transform.TransformerException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

import org.xml.sax.SAXException;

public class DrawerOpen extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private String sessionHash;

  /**
   * Null or false skips the permission check entirely.
   */
  private Boolean needRight;


  public boolean requiresSession() {
    return true;
  }
  
  /**
   * Runs the printer-type-1 lookup for the drawer through the responder, with tenant-no defaulting
   * to 1 here. A failing transaction is printed and then treated like a missing printer, so the
   * result is null. A name matches case-insensitively, and the first matching service is returned.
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
      // Passing null for both arguments asks for every installed service; an empty result or no
      // name match returns null.
      PrintService[] aps = PrintServiceLookup.lookupPrintServices(null, null);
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
   * Performs the same lookup as the private overload, except that it runs the transaction directly
   * on the given connection and cache.
   */
  public PrintService getSelectedPrintService(String posCd, Integer tenantNo, Connection c, Integer drawerNo, Cache cache) {
    TGetSelectedDrawerPrinter tr = new TGetSelectedDrawerPrinter();
    tr.setDrawerNo(drawerNo);
    tr.setPosCd(posCd);
    tr.setTenantNo(tenantNo);
    tr.setPrinterType(new Integer(1));
    String p = null;
    PosDrawerPrinter pdp = null;
    try {
      pdp = (PosDrawerPrinter) tr.executeSQL(c, cache);
    } catch (TransactException ex) {
      ex.printStackTrace();
    }
    if (pdp != null) {
      p = pdp.getPrinterNm();
    }
    if (p != null) {
      PrintService[] aps = PrintServiceLookup.lookupPrintServices(null, null);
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


  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // The map starts empty, so a session without an employee still has a non-null map. With
    // needRight true, such a session finds no P_OPEN_CASH_DRAWER key and gets "-noExecutionRight".
    LinkedHashMap<String, Integer> availablePermissions = new LinkedHashMap<String, Integer>();

    if (session.getEmployeeId() != null) {
      try {
        TGetEmployeePermissions tr = new TGetEmployeePermissions();
        tr.setPosCd(response.getProperty("pos-cd"));
        tr.setTenantNo(response.getIntProperty("tenant-no", 0));
        tr.setCompanyNo(response.getIntProperty("company-no", 0));
        tr.setEmployeeNo(session.getEmployeeId());
        tr.setDrawerNo(session.getDrawerNo());
        // If the agent returns null, the map becomes null and the permission check below rejects
        // the request.
        availablePermissions = (LinkedHashMap<String, Integer>) response.executeAgent(tr);
      } catch (Exception e) {
        e.printStackTrace();
        // A permission lookup failure answers "-error" before the drawer number is even checked.
        response.respond("-error");
        return;
      }
    }

    // The permission lookup above may already have run with this null drawer number; only here is
    // the request refused.
    if (session.getDrawerNo() == null) {
      response.respond("-noDrawerNo");
      return;
    }

    if ((this.needRight != null) && this.needRight.booleanValue()) {
      if ((availablePermissions != null) && availablePermissions.containsKey("P_OPEN_CASH_DRAWER")) {
        // "+ok" follows whether or not a printer was found and a sequence was sent.
        PrintService ps = this.getSelectedPrintService(response, c, session.getDrawerNo());
        if (ps != null) {
          TRead tr = new TRead();
          PosDrawer pd = new PosDrawer();
          pd.setPosCd(response.getProperty("pos-cd"));
          pd.setTenantNo(response.getIntProperty("tenant-no", 0));
          pd.setDrawerNo(session.getDrawerNo());
          tr.setKey(pd);
          tr.setRow(new PosDrawer());
          PosDrawer posDrawer = (PosDrawer) response.executeAgent(tr);

          String seq = null;
          if ((posDrawer != null) && (posDrawer.getDrawerSequence() != null)) {
            seq = posDrawer.getDrawerSequence();
          }
          // A sequence of only spaces counts as unset, so nothing is printed.
          if ((seq != null) && !seq.trim().isEmpty()) {
            this.openDrawer(ps, seq);
          }
        }
        response.respond("+ok");
      } else {
        response.respond("-noExecutionRight");
      }
    } else {
      // Repeats the printer and sequence steps without any permission check.
      PrintService ps = this.getSelectedPrintService(response, c, session.getDrawerNo());
      if (ps != null) {
        TRead tr = new TRead();
        PosDrawer pd = new PosDrawer();
        pd.setPosCd(response.getProperty("pos-cd"));
        pd.setTenantNo(response.getIntProperty("tenant-no", 0));
        pd.setDrawerNo(session.getDrawerNo());
        tr.setKey(pd);
        tr.setRow(new PosDrawer());
        PosDrawer posDrawer = (PosDrawer) response.executeAgent(tr);

        String seq = null;
        if ((posDrawer != null) && (posDrawer.getDrawerSequence() != null)) {
          seq = posDrawer.getDrawerSequence();
        }
        if ((seq != null) && !seq.trim().isEmpty()) {
          this.openDrawer(ps, seq);
        }
      }
      response.respond("+ok");
    }
  }

  /**
   * Returns the stored sequence unchanged, or null when the row or its sequence is missing; blank
   * values are not filtered here.
   */
  public String getSequence(String posCd, Integer tenantNo, Integer drawerNo, Cache cache, Connection c) throws TransactException {
    TRead tr = new TRead();
    PosDrawer pd = new PosDrawer();
    pd.setPosCd(posCd);
    pd.setTenantNo(tenantNo);
    pd.setDrawerNo(drawerNo);
    tr.setKey(pd);
    tr.setRow(new PosDrawer());
    PosDrawer posDrawer = (PosDrawer) tr.executeSQL(c, cache);
    String seq = null;
    if ((posDrawer != null) && (posDrawer.getDrawerSequence() != null)) {
      seq = posDrawer.getDrawerSequence();
    }
    return seq;
  }

  /**
   * Each comma-separated entry is parsed as a decimal integer, and OutputStream.write keeps only
   * its low 8 bits. For example, "1,2,300" becomes the bytes 0x01, 0x02 and 0x2C, since 300 & 0xFF
   * is 44. An entry with spaces or letters, such as "1, 2", throws NumberFormatException.
   */
  public void openDrawer(PrintService ps, String seq) throws IOException, TransformerException, PrintException, SAXException, TransactException {
    DocPrintJob printJob = ps.createPrintJob();

    if (seq == null) {
      throw new TransactException(14, "Druckersequenz ist null");
    }
    String[] seqList = seq.split(",");

    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    for (String seqElem : seqList) {
      bout.write(new Integer(seqElem).intValue());
    }
    bout.flush();
    InputStream is = new ByteArrayInputStream(bout.toByteArray());
    // AUTOSENSE leaves the data format to the print service; the bytes are passed on as written,
    // with no document attributes.
    DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
    Doc doc = new SimpleDoc(is, flavor, null);
    printJob.print(doc, null);
    is.close();

  }


  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public Boolean getNeedRight() {
    return needRight;
  }

  public void setNeedRight(Boolean needRight) {
    this.needRight = needRight;
  }
}

/*
 * Lists the print services visible to the Java print API on this host and sends their names to the
 * client as lookup entries; a session is required.
 */
package net.ixvavel.pos.transactions;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.LookupData;

public class PrinterLookup implements IJsonTransaction {

  private static final long serialVersionUID = 1L;
  private String sessionHash;

  @Override
  public void execute(Session session, IResponder responder) throws Exception {
    AttributeSet attributes = null;
    // Null flavor and null attributes apply no filter, so every service is returned; with none
    // installed the client receives an empty list.
    PrintService[] aps = PrintServiceLookup.lookupPrintServices(null, attributes);
    List<LookupData> list = new ArrayList<LookupData>();
    for (PrintService ps : aps) {
      LookupData ld = new LookupData();
      // The printer name is used as display value, id and data alike.
      ld.setDisplayValue(ps.getName());
      ld.setId(ps.getName());
      ld.setData(ps.getName());
      list.add(ld);
    }
    responder.respond(list);
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String ref) {
    this.sessionHash = ref;
  }

  @Override
  public boolean requiresSession() {
    return true;
  }
}

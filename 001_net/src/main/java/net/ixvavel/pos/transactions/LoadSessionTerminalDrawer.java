/*
 * Answers with display data for the session's terminal and drawer: the terminal name, plus the
 * drawer name and central flag. Each is read by POS code and tenant from responder properties plus
 * the code stored in the session. The two reads are independent, and either is skipped when the
 * session lacks its code. A failed or empty read leaves its fields unset, and the response is
 * still sent.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.beans.PosTerminal;

import java.sql.Connection;

import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSSessionData;

public class LoadSessionTerminalDrawer extends AbstractJsonSqlTransaction {

  private String sessionHash;
  
  private static final long serialVersionUID = 1L;

  public LoadSessionTerminalDrawer() {
    super();
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  } 

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    JSSessionData result = new JSSessionData();
    if (session.getTerminalCd() != null) {
      TRead tr = new TRead();
      PosTerminal t = new PosTerminal();
      t.setPosCd(response.getProperty("pos-cd"));
      t.setTenantNo(response.getIntProperty("tenant-no", 0));
      t.setTerminalCd(session.getTerminalCd());
      tr.setKey(t);
      PosTerminal terminal = new PosTerminal();
      tr.setRow(terminal);
      try {
        // The row object passed to setRow is replaced by the returned one; a TransactException is
        // printed and only the terminal name is lost.
        terminal = (PosTerminal) response.executeAgent(tr);
        if (terminal != null) {
          result.setTerminalNm(terminal.getTerminalNm());
        }
      } catch (TransactException ex) {
        ex.printStackTrace();
      }
    }
    if (session.getDrawerNo() != null) {
      TRead tr = new TRead();
      PosDrawer t = new PosDrawer();
      t.setPosCd(response.getProperty("pos-cd"));
      t.setTenantNo(response.getIntProperty("tenant-no", 0));
      t.setDrawerNo(session.getDrawerNo());
      tr.setKey(t);
      PosDrawer drawer = new PosDrawer();
      tr.setRow(drawer);
      try {
        drawer = (PosDrawer) response.executeAgent(tr);
        if (drawer != null) {
          // Name and central flag come from the same row, so either both are set or neither is.
          result.setDrawerNm(drawer.getDrawerNm());
          result.setIsCentral(drawer.getCentral());
        }
      } catch (TransactException ex) {
        ex.printStackTrace();
      }
    }
    response.respond(result);
  }

}

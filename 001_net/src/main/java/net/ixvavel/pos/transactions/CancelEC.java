/*
 * Accepts a session-bound request with a drawer number, e-cash terminal code and transaction code,
 * and replies "+ok".
 */
package net.ixvavel.pos.transactions;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class CancelEC implements IJsonTransaction {

  private String sessionHash;
  private Integer drawerNo;
  private String ecashTerminalCd;
  private String transactionCd;

  private static final long serialVersionUID = 1L;

  public String getTransactionCd() {
    return this.transactionCd;
  }

  public void setTransactionCd(String transactionCd) {
    this.transactionCd = transactionCd;
  }

  public Integer getDrawerNo() {
    return this.drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public String getEcashTerminalCd() {
    return this.ecashTerminalCd;
  }

  public void setEcashTerminalCd(String ecashTerminalCd) {
    this.ecashTerminalCd = ecashTerminalCd;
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
  public void execute(Session session, IResponder response) throws Exception {
    response.respond("+ok");
  }
  
  
}

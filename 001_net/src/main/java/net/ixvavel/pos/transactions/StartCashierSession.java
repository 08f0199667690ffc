/*
 * Opens a new POS session for the caller's cash drawer by handing a TStartNewPosSession agent the
 * tenant, pos-cd and the session's drawer number. If the agent returns a String, that string is
 * sent back as the answer. Any other result gives "+ok", and a TransactException gives "-err"
 * after its stack trace is printed.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TStartNewPosSession;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class StartCashierSession implements IJsonTransaction {
  private static final long serialVersionUID = 1L;
  private String sessionHash;  

  public boolean requiresSession() {
    return true;
  }
    
  public void execute(Session session, IResponder response) throws Exception {
    try {
      TStartNewPosSession startNew = new TStartNewPosSession();
      // Tenant number defaults to 0 when the responder has no tenant-no property.
      startNew.setTenantNo(response.getIntProperty("tenant-no", 0));
	  startNew.setPosCd(response.getProperty("pos-cd"));
      startNew.setDrawerNo(session.getDrawerNo());
      
      // The agent's result decides the answer, so an agent message reaches the client unchanged in
      // place of "+ok".
      Object result = response.executeAgent(startNew);
      if (result != null && result instanceof String) {
        response.respond(result);
        return;
      }
      
      response.respond("+ok");
      return;
    }
    catch (TransactException e) {
      e.printStackTrace();
      response.respond("-err");
      return;
    }
  }

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }
}

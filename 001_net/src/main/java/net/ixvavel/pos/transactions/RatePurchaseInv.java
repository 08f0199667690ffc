/*
 * Answers a rating request for a whole purchase invoice by handing it to the POS rating engine
 * that the responder provides. executeSql passes the session, responder, SQL connection and
 * request to getPurchaseInvRatingResult and sends its result back. A responder that is not an
 * IRatingEngineProvider, or that has no engine, gets "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPurchaseInvRatingRequest;

/**
 *<b>used for rate a purchaseinv</b>
 *
 */
public class RatePurchaseInv extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  private String sessionHash;
  /**
   * Request bound from the client; passed to the engine as is.
   */
  private JSPurchaseInvRatingRequest jsPiRatingRequest;

  @Override
  public boolean requiresSession() {
    return true;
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
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // The instanceof check guards the cast below; only engine-providing responders can rate.
    if ((response instanceof IRatingEngineProvider)) {
      PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      if (ratingEngine != null) {
        response.respond(ratingEngine.getPurchaseInvRatingResult(session, response, c, this.jsPiRatingRequest));
        return;
      }
    }
    response.respond("-err");
  }

  public JSPurchaseInvRatingRequest getJsPiRatingRequest() {
    return this.jsPiRatingRequest;
  }

  public void setJsPiRatingRequest(JSPurchaseInvRatingRequest jsPiRatingRequest) {
    this.jsPiRatingRequest = jsPiRatingRequest;
  }

}

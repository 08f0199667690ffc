/*
 * Rates one purchase order note position through the rating engine that the responder provides.
 * executeSql converts the request's string values to doubles, then hands session, responder,
 * connection and request to the engine's getRatingResult, the same method name the invoice
 * position rating uses, and sends the answer. A responder that is not an IRatingEngineProvider, or
 * that has no engine, gets "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPurchaseOrderPositionRatingRequest;

/**
 *<b>used for rate a purchase order note position</b>
 *
 */
public class RatePurchaseOrderNotePosition extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;
  private String sessionHash;
  private JSPurchaseOrderPositionRatingRequest jsPipRatingRequest;

  @Override
  public boolean requiresSession() {
    return true;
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
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    if ((response instanceof IRatingEngineProvider)) {
      // The conversion runs only on the engine-provider path and before the engine reads the
      // request; it happens even when the engine then turns out to be null.
      this.jsPipRatingRequest.stringValuesToDouble();
      PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      if (ratingEngine != null) {
        response.respond(ratingEngine.getRatingResult(session, response, c, this.jsPipRatingRequest));
        return;
      }
    }
    response.respond("-err");
  }

  public JSPurchaseOrderPositionRatingRequest getJsPipRatingRequest() {
    return this.jsPipRatingRequest;
  }

  public void setJsPipRatingRequest(JSPurchaseOrderPositionRatingRequest jsPipRatingRequest) {
    this.jsPipRatingRequest = jsPipRatingRequest;
  }
}

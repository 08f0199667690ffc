/*
 * Rates a whole sales invoice within a session. The request bean is filled through its setter,
 * then executeSql asks the responder for its rating engine and replies with the engine's
 * sales-invoice result. If the responder offers no engine, the reply is the string "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRatingRequest;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

/**
 * &lt;rate-sales-inv&gt; Berechnet die Gesamtrabatte, Preise und Steuern für eine Verkaufsrechnung.
 *
 *
 */
public class RateSalesInv extends AbstractJsonSqlTransaction {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * sessionHash
   */
  private String sessionHash;

  /**
   * jsRatingRequest
   */
  private JSSalesInvRatingRequest jsSiRatingRequest;

  /** {@inheritDoc} */
  @Override
  public boolean requiresSession() {
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  /** {@inheritDoc} */
  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /** {@inheritDoc} */
  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    // Only a responder that implements IRatingEngineProvider can supply an engine; any other
    // responder falls through to the error reply.
    if (response instanceof IRatingEngineProvider) {
      PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      if (ratingEngine != null) {
        // The request goes to the engine as stored, without the string-to-double conversion the
        // position-level transactions perform. The return keeps the error reply from following the
        // result.
        response.respond(ratingEngine.getSalesInvRatingResult(session, response, c, this.jsSiRatingRequest));
        return;
      }
    }
    response.respond("-err");
  }
  /**
   * @return {@link #jsSiRatingRequest}
   */
  public JSSalesInvRatingRequest getJsSiRatingRequest() {
    return this.jsSiRatingRequest;
  }

  /**
   * @param jsRatingRequest {@link #jsSiRatingRequest}
   */
  public void setJsRatingRequest(JSSalesInvRatingRequest jsRatingRequest) {
    this.jsSiRatingRequest = jsRatingRequest;
  }
}

/*
 * Rates one delivery-note position. executeSql converts the position request's string values to
 * doubles, looks up the rating engine from the responder, and replies with the engine's result for
 * that position. A responder without an engine, or with a null engine, gets "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSStockDlnPositionRatingRequest;

/**
 * &lt;rate-stock-dln-position&gt; Bewertet eine Position eines Lieferscheins.
 *
 *
 */
public class RateStockDlnPosition extends AbstractJsonSqlTransaction {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * sessionHash
   */
  private String sessionHash;

  /**
   * jsPipRatingRequest
   */
  private JSStockDlnPositionRatingRequest jsPipRatingRequest;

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

    if (response instanceof IRatingEngineProvider) {
      // The conversion runs before the engine is checked, so it is done even when the reply
      // becomes "-err". The request must have been set through setJsPipRatingRequest, or this call
      // throws.
      this.jsPipRatingRequest.stringValuesToDouble();
      PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      if (ratingEngine != null) {
        // Returning here keeps the error reply from being sent after the result.
        response.respond(ratingEngine.getRatingResult(session, response, c, this.jsPipRatingRequest));
        return;
      }
    }
    response.respond("-err");
  }
  /**
   * @return {@link #jsPipRatingRequest}
   */
  public JSStockDlnPositionRatingRequest getJsPipRatingRequest() {
    return this.jsPipRatingRequest;
  }

  /**
   * @param jsPipRatingRequest {@link #jsPipRatingRequest}
   */
  public void setJsPipRatingRequest(JSStockDlnPositionRatingRequest jsPipRatingRequest) {
    this.jsPipRatingRequest = jsPipRatingRequest;
  }
}

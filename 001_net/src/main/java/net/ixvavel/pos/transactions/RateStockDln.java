/*
 * Rates a whole delivery note within a session. The request set through setJsPiRatingRequest is
 * passed unchanged to the responder's rating engine, whose stock-delivery-note result becomes the
 * reply. If the responder cannot supply an engine, or supplies null, the reply is "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSStockDlnRatingRequest;

/**
 * &lt;rate-stock-dln&gt; Bewertet einen Lieferschein.
 *
 *
 */
public class RateStockDln extends AbstractJsonSqlTransaction {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * sessionHash
   */
  private String sessionHash;

  /**
   * jsPiRatingRequest
   */
  private JSStockDlnRatingRequest jsPiRatingRequest;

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

    // The instanceof check guards the cast on the next line; a responder of another type gets the
    // error reply.
    if (response instanceof IRatingEngineProvider) {
      PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      if (ratingEngine != null) {
        // No string-to-double conversion is done here, unlike the position-level rating. The
        // return keeps the error reply from following the result.
        response.respond(ratingEngine.getStockDlnRatingResult(session, response, c, this.jsPiRatingRequest));
        return;
      }
    }
    response.respond("-err");
  }
  /**
   * @return {@link #jsPiRatingRequest}
   */
  public JSStockDlnRatingRequest getJsPiRatingRequest() {
    return this.jsPiRatingRequest;
  }

  /**
   * @param jsRatingRequest {@link #jsPiRatingRequest}
   */
  public void setJsPiRatingRequest(JSStockDlnRatingRequest jsRatingRequest) {
    this.jsPiRatingRequest = jsRatingRequest;
  }
}

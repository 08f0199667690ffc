/*
 * Rates a single sales-invoice position item. The item request is set through
 * setJsSipRatingRequest and its string values are converted to doubles. The responder's rating
 * engine then computes the result that is sent back. Without an engine the responder gets "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionItemRatingRequest;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class RateSalesInvPositionItem extends AbstractJsonSqlTransaction {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * sessionHash
   */
  private String sessionHash;

  /**
   * jsSipRatingRequest
   */
  private JSSalesInvPositionItemRatingRequest jsSipRatingRequest;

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
      // Conversion happens before the engine is looked up, so it runs even when the engine turns
      // out to be null. A null request makes this call throw before any reply is sent.
      this.jsSipRatingRequest.stringValuesToDouble();
      PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      if (ratingEngine != null) {
        // The return prevents the "-err" reply from following a successful result.
        response.respond(ratingEngine.getRatingResult(session, response, c, this.jsSipRatingRequest));
        return;
      }
    }
    response.respond("-err");
  }
  /**
   * @return {@link #jsSipRatingRequest}
   */
  public JSSalesInvPositionItemRatingRequest getJsSipRatingRequest() {
    return this.jsSipRatingRequest;
  }

  /**
   * @param jsSipRatingRequest {@link #jsSipRatingRequest}
   */
  public void setJsSipRatingRequest(JSSalesInvPositionItemRatingRequest jsSipRatingRequest) {
    this.jsSipRatingRequest = jsSipRatingRequest;
  }
}

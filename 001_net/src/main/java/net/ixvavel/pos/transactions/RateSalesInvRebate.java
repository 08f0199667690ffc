/*
 * Rates a rebate on a sales invoice. When the responder provides a non-null rating engine, the
 * rebate request's string values are converted to doubles and the engine's result is sent as the
 * reply. Otherwise the reply is "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRebateRatingRequest;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class RateSalesInvRebate extends AbstractJsonSqlTransaction {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * sessionHash
   */
  private String sessionHash;

  /**
   * jsSipRebateRatingRequest
   */
  private JSSalesInvRebateRatingRequest jsSipRebateRatingRequest;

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

    // Any responder that does not implement IRatingEngineProvider goes straight to the error
    // reply.
    if (response instanceof IRatingEngineProvider) {
      PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      if (ratingEngine != null) {
        // Unlike the position transactions, the conversion only runs once an engine is available,
        // so a missing engine leaves the request untouched. The request must be set beforehand, or
        // this call throws.
        this.jsSipRebateRatingRequest.stringValuesToDouble();
        // The return keeps the "-err" reply from being sent after the rating result.
        response.respond(ratingEngine.getRatingResult(session, response, c, this.jsSipRebateRatingRequest));
        return;
      }
    }
    response.respond("-err");
  }
  /**
   * @return {@link #jsSipRebateRatingRequest}
   */
  public JSSalesInvRebateRatingRequest getJsSipRebateRatingRequest() {
    return this.jsSipRebateRatingRequest;
  }

  /**
   * @param jsSipRebateRatingRequest {@link #jsSipRebateRatingRequest}
   */
  public void setJsSipRebateRatingRequest(JSSalesInvRebateRatingRequest jsSipRebateRatingRequest) {
    this.jsSipRebateRatingRequest = jsSipRebateRatingRequest;
  }
}

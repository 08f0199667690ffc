/*
 * Rates one sales-invoice position together with its optional package items. executeSql first
 * converts the string values of the main item request and of each package item request to doubles.
 * It then hands the whole position request to the responder's rating engine and replies with the
 * result. A responder without an engine, or whose engine is null, gets "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionItemRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionRatingRequest;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class RateSalesInvPosition extends AbstractJsonSqlTransaction {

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
  private JSSalesInvPositionRatingRequest jsSipRatingRequest;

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
      // The conversion runs before the engine lookup, so it happens even when the reply ends up as
      // "-err". The position request and its main item request must both be set, or this call
      // throws.
      this.jsSipRatingRequest.getJsSalesInvPositionItemRequest().stringValuesToDouble();
      // A null package list means the position has no package items and is skipped; each entry
      // that is present is converted in place before rating.
      if (this.jsSipRatingRequest.getJsSalesInvPositionPackageItemRequests() != null) {
        for (JSSalesInvPositionItemRatingRequest itemRequest : this.jsSipRatingRequest.getJsSalesInvPositionPackageItemRequests()) {
          itemRequest.stringValuesToDouble();
        }
      }
      PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      if (ratingEngine != null) {
        // Returning here keeps the error reply from being sent after the result.
        response.respond(ratingEngine.getRatingResult(session, response, c, this.jsSipRatingRequest));
        return;
      }
    }
    response.respond("-err");
  }
  /**
   * @return {@link #jsSipRatingRequest}
   */
  public JSSalesInvPositionRatingRequest getJsSipRatingRequest() {
    return this.jsSipRatingRequest;
  }

  /**
   * @param jsSipRatingRequest {@link #jsSipRatingRequest}
   */
  public void setJsSipRatingRequest(JSSalesInvPositionRatingRequest jsSipRatingRequest) {
    this.jsSipRatingRequest = jsSipRatingRequest;
  }
}

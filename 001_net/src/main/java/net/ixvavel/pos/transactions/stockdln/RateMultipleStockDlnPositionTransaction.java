/*
 * Rates several positions of one stock delivery note at once. The request's note id, new count,
 * position ids, and difference reason number and name go to the rating engine that the responder
 * provides. The response starts as not stored and becomes stored only when that engine call
 * returns. A missing request, a responder without a rating engine, or any exception ends in a
 * message code instead, and respond is called on each of these paths.
 */
package net.ixvavel.pos.transactions.stockdln;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.stockdln.requestbeans.RateMultipleStockDlnPositionRequest;
import net.ixvavel.pos.transactions.stockdln.responsebeans.RateMultipleStockDlnPositionsResponse;

public class RateMultipleStockDlnPositionTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	private String sessionHash;
	private RateMultipleStockDlnPositionRequest requestData;

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sesstionId) {
		this.sessionHash = sesstionId;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		RateMultipleStockDlnPositionsResponse rateMultipleStockDlnPositionsResponse = new RateMultipleStockDlnPositionsResponse();
		// Starts as false so each failure path already reports not stored.
		rateMultipleStockDlnPositionsResponse.setStored(new Boolean(false));
		
		if(this.requestData != null) {
			try {
				if(response instanceof IRatingEngineProvider) {
					PosRatingEngine ratingEngine = ((IRatingEngineProvider)response).getRatingEngine();
					ratingEngine.rateMultipleStockDlnPositions(session, response, c, this.requestData.getdStockDlnId(), this.requestData.getNewCnt(), this.requestData.getStockDlnPositionIds(), this.requestData.getDiffReasonNo(), this.requestData.getDiffReasonNm());
					rateMultipleStockDlnPositionsResponse.setStored(new Boolean(true));
				}
				else {
					// Only a message code is set here; the error flag stays unset.
					rateMultipleStockDlnPositionsResponse.setMessageCd("MissingRater");
				}
			} catch(Exception e) {
				// All exceptions from the engine are swallowed; the client sees only the error
				// flag and a fixed code, and stored stays false.
				rateMultipleStockDlnPositionsResponse.setError(true);
				rateMultipleStockDlnPositionsResponse.setMessageCd("ERROR_IN_RATING");
			};
		} else {
			rateMultipleStockDlnPositionsResponse.setError(true);
			rateMultipleStockDlnPositionsResponse.setMessageCd("MisssingRequestData");
		}
		
		response.respond(rateMultipleStockDlnPositionsResponse);
	}

	public RateMultipleStockDlnPositionRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(RateMultipleStockDlnPositionRequest requestData) {
		this.requestData = requestData;
	}

}

/*
 * Deletes several positions of one stock delivery note in one request by passing the request's
 * note id and position ids to the rating engine that the responder provides. The response starts
 * as not stored and becomes stored only when that engine call returns. A missing request, a
 * responder without a rating engine, or any exception ends in a message code instead, and respond
 * is called on each of these paths.
 */
package net.ixvavel.pos.transactions.stockdln;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.stockdln.requestbeans.DeleteMultipleStockDlnPositionRequest;
import net.ixvavel.pos.transactions.stockdln.responsebeans.DeleteMultipleStockDlnPositionsResponse;

public class DeleteMultipleStockDlnPositionTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	private String sessionHash;
	/**
	 * Set through setRequestData before executeSql; if it is still null, the response carries the
	 * MisssingRequestData code and the engine is not called.
	 */
	private DeleteMultipleStockDlnPositionRequest requestData;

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
		DeleteMultipleStockDlnPositionsResponse deleteMultipleStockDlnPositionsResponse = new DeleteMultipleStockDlnPositionsResponse();
		// Starts as false so every failure path already reports not stored without setting it
		// again.
		deleteMultipleStockDlnPositionsResponse.setStored(new Boolean(false));
		
		if(this.requestData != null) {
			try {
				if(response instanceof IRatingEngineProvider) {
					PosRatingEngine ratingEngine = ((IRatingEngineProvider)response).getRatingEngine();
					ratingEngine.deleteMultipleStockDlnPositions(session, response, c, this.requestData.getdStockDlnId(), this.requestData.getStockDlnPositionIds());
					deleteMultipleStockDlnPositionsResponse.setStored(new Boolean(true));
				}
				else {
					// Only a message code is set here; the error flag stays unset and stored stays
					// false.
					deleteMultipleStockDlnPositionsResponse.setMessageCd("MissingRater");
				}
			} catch(Exception e) {
				// Every exception from the engine call is swallowed here, so the client sees only
				// the error flag and a fixed message code.
				deleteMultipleStockDlnPositionsResponse.setError(true);
				deleteMultipleStockDlnPositionsResponse.setMessageCd("ERROR_IN_DELETING");
			};
		} else {
			deleteMultipleStockDlnPositionsResponse.setError(true);
			deleteMultipleStockDlnPositionsResponse.setMessageCd("MisssingRequestData");
		}
		
		response.respond(deleteMultipleStockDlnPositionsResponse);
	}

	public DeleteMultipleStockDlnPositionRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(DeleteMultipleStockDlnPositionRequest requestData) {
		this.requestData = requestData;
	}

}

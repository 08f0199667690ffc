/*
 * Passes an add-item-to-inventory request to HandleAddItemToInventoryProcess and sends back the
 * response that class builds. The call receives the responder's rating engine, cache and POS
 * context, the connection, and the "has-planet" property, which defaults to false when absent.
 */
package net.ixvavel.pos.transactions.stockdln;

import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.stockdln.impl.HandleAddItemToInventoryProcess;
import net.ixvavel.pos.transactions.stockdln.requestbeans.HandleAddItemToInventoryProcessRequest;
import net.ixvavel.pos.transactions.stockdln.responsebeans.HandleAddItemToInventoryProcessResponse;

public class HandleAddItemToInventoryProcessTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	private String sessionHash;
	private HandleAddItemToInventoryProcessRequest requestData;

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
		// This is the default response. It is sent unchanged, with no error flag, when the
		// responder offers no rating engine.
		HandleAddItemToInventoryProcessResponse handleAddItemToInventoryProcesResponse = new HandleAddItemToInventoryProcessResponse();
		
		if(this.requestData != null) {
			try {
				if(response instanceof IRatingEngineProvider) {
					PosRatingEngine ratingEngine = ((IRatingEngineProvider)response).getRatingEngine();
					
					HandleAddItemToInventoryProcess read = new HandleAddItemToInventoryProcess ();
					
					// This replaces the default response object, so anything set on it earlier
					// would be lost. If the call throws a TransactException, the assignment never
					// happens and the catch block writes to the default instead.
					handleAddItemToInventoryProcesResponse = read.handleInvetoryItemRequest(response.getCache(), c, ratingEngine, PosContext.getInstance(response), this.requestData,
							response.getProperty("has-planet", new Boolean(false)));
				}
				
			} catch(TransactException e) {
				// Only TransactException is caught here; any other exception leaves executeSql
				// before respond is reached.
				e.printStackTrace();
				handleAddItemToInventoryProcesResponse.setError(true);
				handleAddItemToInventoryProcesResponse.setMessageCd("ERROR_IN_HANDLING_ITEM");
			};
		} else {
			handleAddItemToInventoryProcesResponse.setError(true);
			handleAddItemToInventoryProcesResponse.setMessageCd("MisssingRequestData");
		}
		
		response.respond(handleAddItemToInventoryProcesResponse);
	}

	public HandleAddItemToInventoryProcessRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(HandleAddItemToInventoryProcessRequest requestData) {
		this.requestData = requestData;
	}

}

/*
 * Stores a sales tip by handing the request, the cache, the connection, the PosContext and the
 * session employee's id and name to StoreSalesTip.storeData. It always answers with a
 * StoreSalesTipResponse: the stored result, or an error response when the request data is missing
 * or storing throws a TransactException. Any other exception propagates and no response is sent.
 */
package net.ixvavel.pos.transactions.salestips;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.salestips.impl.StoreSalesTip;
import net.ixvavel.pos.transactions.salestips.requestbeans.StoreSalesTipRequest;
import net.ixvavel.pos.transactions.salestips.responsebeans.StoreSalesTipResponse;

public class StoreSalesTipTransaction  extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private String sessionHash;

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}	
	
	@Override
	public boolean requiresSession() {
		return true;
	}

	/**
	 * Filled from the incoming request; when it is null, executeSql responds with the
	 * "MissingRequestData" error.
	 */
	private StoreSalesTipRequest requestData;
	
	@Override
	public void executeSql(Session session, IResponder response, Connection con)
			throws Exception {

		StoreSalesTipResponse storeItemsForPackageResponse = new StoreSalesTipResponse();
		if (this.requestData != null) {
			try {
				StoreSalesTip read = new StoreSalesTip();
				// On success, the response returned by storeData replaces the empty one created
				// above.
				storeItemsForPackageResponse = read.storeData(response.getCache(), con,
						PosContext.getInstance(response) , this.requestData , session.getEmployeeId(), session.getEmployeeNm());
			} catch (TransactException e) {
				// A TransactException is logged and turned into an error response with a fixed
				// message code, so the caller still gets an answer.
				e.printStackTrace();
				storeItemsForPackageResponse.setError(true);
				storeItemsForPackageResponse.setMessageCd("Fehler beim Schreiben der Daten");
			}
		} else {
			storeItemsForPackageResponse.setError(true);
			storeItemsForPackageResponse.setMessageCd("MissingRequestData");
		}
		response.respond(storeItemsForPackageResponse);

	}


	public StoreSalesTipRequest getRequestData() {
		return requestData;
	}

	
	public void setRequestData(StoreSalesTipRequest requestData) {
		this.requestData = requestData;
	}


}

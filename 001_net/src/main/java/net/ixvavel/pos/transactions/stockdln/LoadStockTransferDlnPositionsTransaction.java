/*
 * Loads one stock delivery note remotely through PosWebClient and returns its positions converted
 * to JSStockNotePosition. The note is addressed by the tenant from PosContext and by the company,
 * department, POS code and note id from the request. The response list is first set empty, then
 * gets one entry per key of the position map, and respond is called on each handled path. A
 * missing request or an IOException ends in an error flag and a message code instead.
 */
package net.ixvavel.pos.transactions.stockdln;

import de.mibetix.pos.beans.StockDlnPosition;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;

import java.io.IOException;
import java.sql.Connection;
import java.util.Vector;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.pos.transactions.stockdln.beans.JSVRStockDln;
import net.ixvavel.pos.transactions.stockdln.requestbeans.LoadStockTransferDlnPositionsRequest;
import net.ixvavel.pos.transactions.stockdln.responsebeans.LoadStockTransferDlnPositionsResponse;
import net.mibetix.pos.beans.JSStockNotePosition;

public class LoadStockTransferDlnPositionsTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;

	private String sessionHash;
	/**
	 * Set through setRequestData before executeSql; if it is null, the method responds with the
	 * MisssingRequestData code and makes no remote call.
	 */
	private LoadStockTransferDlnPositionsRequest requestData;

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
		LoadStockTransferDlnPositionsResponse loadStockTransferDlnListResponse = new LoadStockTransferDlnPositionsResponse();
		
		if(this.requestData != null) {
			try {
				PosContext posContext = PosContext.getInstance(response);
				
				// Set first so the response holds an empty list, not null, when the result or its
				// data is null.
				loadStockTransferDlnListResponse.setStockTransferDlnPositions(new Vector<JSStockNotePosition>());
		
				PosWebClient posWebClient = new PosWebClient(response);
				JSResultGeneric<JSVRStockDln> stockDlnResult = posWebClient.loadStockDln(posContext.getTenantNo(), requestData.getCompanyNo(), requestData.getDepartmentNo(), requestData.getPosCd(), requestData.getStockDlnId());
	
				if(stockDlnResult != null && stockDlnResult.getData() != null) {
					// Each key is looked up again in the same map, so the output order follows the
					// map's key iteration order.
					for(Integer posId:stockDlnResult.getData().getStockDlnPositions().keySet()) {
						loadStockTransferDlnListResponse.addStockTransferPosition(JSStockNotePosition.stockDlnPositionToJSStockNotePosition(stockDlnResult.getData().getStockDlnPositions().get(posId)));
					}
				}
				
			} catch(IOException e) {
				// Only IOException is caught here; any other exception leaves executeSql before
				// respond is reached.
				e.printStackTrace();
				loadStockTransferDlnListResponse.setError(true);
				loadStockTransferDlnListResponse.setMessageCd("ERROR_LOADING_STOCK_TRANSFER_DLNS");
			};
		} else {
			loadStockTransferDlnListResponse.setError(true);
			loadStockTransferDlnListResponse.setMessageCd("MisssingRequestData");
		}
		
		response.respond(loadStockTransferDlnListResponse);
	}

	public LoadStockTransferDlnPositionsRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(LoadStockTransferDlnPositionsRequest requestData) {
		this.requestData = requestData;
	}

}

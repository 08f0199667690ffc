/*
 * Session-bound JSON transaction that passes a delete request for an item report category to
 * DeleteItemReportCategory and sends back the response that class returns. executeSql receives the
 * session, the responder and the SQL connection. requestData must be set before the call;
 * otherwise an error response is sent and the database is not touched.
 */
package net.ixvavel.pos.transactions.itemreportgroups;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.itemreportgroups.impl.DeleteItemReportCategory;
import net.ixvavel.pos.transactions.itemreportgroups.requestbeans.DeleteItemReportCategoryRequest;
import net.ixvavel.pos.transactions.itemreportgroups.responsebeans.DeleteItemReportCategoryResponse;

public class DeleteItemReportCategoryTransaction extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;
	private DeleteItemReportCategoryRequest  requestData;
	
	public String getSessionHash() {
		return this.sessionHash;
	}
	public void setSessionHash(String hash) {
		this.sessionHash = hash;
	}
	public boolean requiresSession() {
		return true;
	}

	/**
	 * A TransactException leaves the response created at the start in place and flags it as an
	 * error. Any other exception leaves the method before respond, so nothing is sent from here.
	 */
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		DeleteItemReportCategoryResponse deleteItemReportCategoryResponse = new DeleteItemReportCategoryResponse();
		if(this.requestData!=null){
			try{
				DeleteItemReportCategory read = new DeleteItemReportCategory();
				// The is-planet setting is passed through, with false given as its default.
				deleteItemReportCategoryResponse = read.readData(response.getCache(), c, PosContext.getInstance(response), this.requestData, response.getProperty("is-planet", new Boolean(false)));
			}catch (TransactException te){
				te.printStackTrace();
				deleteItemReportCategoryResponse.setError(true);
				deleteItemReportCategoryResponse.setMessageCd("Fehler beim Schreiben der Daten");
			}
		}else{
			deleteItemReportCategoryResponse.setError(true);
			deleteItemReportCategoryResponse.setMessageCd("MissingRequestData");
		}
		response.respond(deleteItemReportCategoryResponse);
	}
	public DeleteItemReportCategoryRequest getRequestData() {
		return requestData;
	}
	public void setRequestData(DeleteItemReportCategoryRequest requestData) {
		this.requestData = requestData;
	}

}

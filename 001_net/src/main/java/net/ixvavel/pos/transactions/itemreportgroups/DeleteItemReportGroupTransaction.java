/*
 * Session-bound JSON transaction that passes a delete request for an item report group to
 * DeleteItemReportGroup and returns that class's response through the responder. If requestData
 * was not set before executeSql runs, the response is flagged with MissingRequestData and no
 * database work takes place.
 */
package net.ixvavel.pos.transactions.itemreportgroups;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.itemreportgroups.impl.DeleteItemReportGroup;
import net.ixvavel.pos.transactions.itemreportgroups.requestbeans.DeleteItemReportGroupRequest;
import net.ixvavel.pos.transactions.itemreportgroups.responsebeans.DeleteItemReportGroupResponse;

public class DeleteItemReportGroupTransaction extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;
	private DeleteItemReportGroupRequest  requestData;
	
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
	 * A TransactException keeps the response created at the start and marks it as an error. Other
	 * exceptions propagate out of the method before respond is reached, so no response is sent
	 * here in that case.
	 */
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		DeleteItemReportGroupResponse deleteItemReportGroupResponse = new DeleteItemReportGroupResponse();
		if(this.requestData!=null){
			try{
				DeleteItemReportGroup read = new DeleteItemReportGroup();
				// The is-planet setting is forwarded, and false is supplied as its default value.
				deleteItemReportGroupResponse = read.readData(response.getCache(), c, PosContext.getInstance(response), this.requestData, response.getProperty("is-planet", new Boolean(false)));
			}catch (TransactException te){
				te.printStackTrace();
				deleteItemReportGroupResponse.setError(true);
				deleteItemReportGroupResponse.setMessageCd("Fehler beim Schreiben der Daten");
			}
		}else{
			deleteItemReportGroupResponse.setError(true);
			deleteItemReportGroupResponse.setMessageCd("MissingRequestData");
		}
		response.respond(deleteItemReportGroupResponse);
	}
	public DeleteItemReportGroupRequest getRequestData() {
		return requestData;
	}
	public void setRequestData(DeleteItemReportGroupRequest requestData) {
		this.requestData = requestData;
	}

}

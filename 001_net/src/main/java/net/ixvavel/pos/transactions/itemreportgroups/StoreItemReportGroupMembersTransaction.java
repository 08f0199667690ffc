/*
 * Session-bound JSON transaction that passes a request to store the members of an item report
 * group to StoreItemReportGroupMembers, then responds with the result. executeSql receives the
 * session, the responder and the connection. Without requestData it sends an error response
 * flagged MissingRequestData and does no database work.
 */
package net.ixvavel.pos.transactions.itemreportgroups;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.itemreportgroups.impl.StoreItemReportGroupMembers;
import net.ixvavel.pos.transactions.itemreportgroups.requestbeans.StoreItemReportGroupMembersRequest;
import net.ixvavel.pos.transactions.itemreportgroups.responsebeans.StoreItemReportGroupMembersResponse;

public class StoreItemReportGroupMembersTransaction extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;
	private StoreItemReportGroupMembersRequest  requestData;
	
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
	 * When a TransactException occurs, the response created at the start remains and is flagged as
	 * an error. Exceptions of any other type escape before respond, so nothing is sent from this
	 * method.
	 */
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		StoreItemReportGroupMembersResponse storeItemReportGroupMembersResponse = new StoreItemReportGroupMembersResponse();
		if(this.requestData!=null){
			try{
				StoreItemReportGroupMembers read = new StoreItemReportGroupMembers();
				// The is-planet setting is handed on, with false as the default passed to
				// getProperty.
				storeItemReportGroupMembersResponse = read.readData(response.getCache(), c, PosContext.getInstance(response), this.requestData, response.getProperty("is-planet", new Boolean(false)));
			}catch (TransactException te){
				te.printStackTrace();
				storeItemReportGroupMembersResponse.setError(true);
				storeItemReportGroupMembersResponse.setMessageCd("Fehler beim Schreiben der Daten");
			}
		}else{
			storeItemReportGroupMembersResponse.setError(true);
			storeItemReportGroupMembersResponse.setMessageCd("MissingRequestData");
		}
		response.respond(storeItemReportGroupMembersResponse);
	}
	public StoreItemReportGroupMembersRequest getRequestData() {
		return requestData;
	}
	public void setRequestData(
			StoreItemReportGroupMembersRequest requestData) {
		this.requestData = requestData;
	}

}

/*
 * Answers a request for employee report data by handing the cache, connection, PosContext, request
 * and the is-planet flag to LoadReportEmployees, whose returned object becomes the response. A
 * null request or a TransactException gives an error response instead, built on the initial
 * object.
 */
package net.ixvavel.pos.transactions.employees;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.employees.impl.LoadReportEmployees;
import net.ixvavel.pos.transactions.employees.requestbeans.LoadReportEmployeesRequest;
import net.ixvavel.pos.transactions.employees.responsebeans.LoadReportEmployeesResponse;

public class LoadReportEmployeesTransaction extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;
	
	private String sessionHash;

	private LoadReportEmployeesRequest requestData;

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}
	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// Kept only for the error paths, since a successful read replaces it.
		LoadReportEmployeesResponse loadItemsForPackageResponse =   new LoadReportEmployeesResponse();
		// check request data
		if(requestData != null) {
			try {
				LoadReportEmployees read = new LoadReportEmployees();
				// The is-planet property defaults to false when absent.
				loadItemsForPackageResponse = read.readData(response.getCache(), c, PosContext.getInstance(response), requestData, response.getProperty("is-planet", new Boolean(false)));
			} 
			catch(TransactException e) {
				e.printStackTrace();
				loadItemsForPackageResponse.setError(true);
				loadItemsForPackageResponse.setMessageCd("Fehler beim Lesen der Daten");
			} 
		}
		else {
			loadItemsForPackageResponse.setError(true);
			loadItemsForPackageResponse.setMessageCd("MisssingRequestData");
		}

		// Only TransactException is caught; other exceptions bypass this call.
		response.respond(loadItemsForPackageResponse);
	}

	public LoadReportEmployeesRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(LoadReportEmployeesRequest requestData) {
		this.requestData = requestData;
	}

}

/*
 * Passes an export request that needs a session on to CreateCSVExport together with the report
 * request it received, and leaves the export and the response to that transaction.
 */
package net.ixvavel.pos.transactions;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSReportRequest;

public class IssueDatevExport implements IJsonTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;
	private JSReportRequest jsReportRequest;

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public void execute(Session session, IResponder response) throws Exception {
		// A new CreateCSVExport is built on each call; only jsReportRequest is handed over, and
		// the session hash is not copied.
		CreateCSVExport csvExport = new CreateCSVExport();
		csvExport.setJsReportRequest(jsReportRequest);
		csvExport.execute(session, response);
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public JSReportRequest getJsReportRequest() {
		return jsReportRequest;
	}

	public void setJsReportRequest(JSReportRequest jsReportRequest) {
		this.jsReportRequest = jsReportRequest;
	}
}

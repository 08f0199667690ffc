/*
 * Answers with a plain string that tells the client whether to offer the serial card option. The
 * check with CardsWorker runs only when the responder's "has-planet" property is true. In that
 * case it asks whether the tenant, defaulting to 1, has conditions with serial numbers; in every
 * other case the disable string is sent.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.worker.CardsWorker;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class GetConditionWithSerialNumberSetting extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}


	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		CardsWorker cw = new CardsWorker();
		boolean hasConditionWithSerialNumber = false;
		/* Nur mit dem Planet-Modul wird dieses Feature freigeschaltet */
		if(response.getProperty("has-planet", new Boolean(false))){
			// The worker needs the tenant number before the query below runs.
			cw.setTenantNo(response.getIntProperty("tenant-no",1));	
			hasConditionWithSerialNumber = cw.hasConditionsWithSerialNumber(c, response.getCache());
		}
		
		if (hasConditionWithSerialNumber) {
			// The reply starts with "+" for enabling and "-" for disabling, followed by the option
			// name.
			response.respond("+enableSerialCardOption");
		} else {
			response.respond("-disableSerialCardOption");
		}

	}

}

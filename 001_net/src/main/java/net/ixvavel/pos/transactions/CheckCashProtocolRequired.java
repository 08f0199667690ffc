/*
 * Replies with a boolean that says whether a protocol is required for the day closure at the
 * current business unit. The value comes from a business-unit property read through the given
 * connection and cache.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.beans.GetBusinessUnitProperty;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class CheckCashProtocolRequired extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private String sessionHash;

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public boolean requiresSession() {
		return true;
	}

	public void executeSql(Session session, IResponder response, Connection connection) throws Exception {

		GetBusinessUnitProperty getBusinessUnitProperty = new GetBusinessUnitProperty();
		getBusinessUnitProperty.setConnection(connection);
		getBusinessUnitProperty.setCache(response.getCache());
		// The property is scoped by these four numbers from the responder's properties; a missing
		// property becomes 0 rather than failing.
		getBusinessUnitProperty.setTenantNo(response.getIntProperty("tenant-no",0));
		getBusinessUnitProperty.setCompanyNo(response.getIntProperty("company-no",0));
		getBusinessUnitProperty.setDepartmentNo(response.getIntProperty("department-no",0));
		getBusinessUnitProperty.setBusinessUnitNo(response.getIntProperty("businessunit-no",0));
		String required = getBusinessUnitProperty.getPropertyValue(GetBusinessUnitProperty.IS_PROTOCOL_FOR_DAY_CLOSURE_REQUIRED);
		// The flag counts as set only for the exact value "1"; a missing property or any other
		// text is answered with false.
		if (required!=null&&required.equals("1")) {
			response.respond(true);
		} else {
			response.respond(false);
		}
	}
}

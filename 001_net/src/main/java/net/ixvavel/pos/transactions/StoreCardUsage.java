/*
 * Records the last usage of a posted card as a session-bound JSON SQL transaction. executeSql
 * reads the tenant, company, department and POS code from the responder's properties and passes
 * them, with the card's last usage, to a CardsWorker insert. It then responds with a store result
 * that is marked stored only when the worker reports success.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.worker.CardsWorker;

import java.sql.Connection;
import java.sql.SQLException;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.mibetix.pos.beans.VRCard;

public class StoreCardUsage extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private String sessionHash;
	private VRCard vrCard;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private String posCd;

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public boolean requiresSession() {
		return true;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		JSStoreResult jsStoreResult = new JSStoreResult();

		// Each number property falls back to 1 when the responder has no value for it.
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		this.companyNo = response.getIntProperty("company-no", 1);
		this.departmentNo = response.getIntProperty("department-no", 1);
		this.posCd = response.getProperty("pos-cd");

		CardsWorker cw = new CardsWorker();

		cw.setBusinessunitNo(this.businessunitNo);
		cw.setCompanyNo(this.companyNo);
		cw.setDepartmentNo(this.departmentNo);
		cw.setTenantNo(this.tenantNo);
		cw.setPosCd(this.posCd);
		// The result starts as not stored, so it only turns true after a confirmed insert.
		jsStoreResult.setStored(new Boolean(false));

		try {
			// vrCard must be set before execution, because its last usage is read without a null
			// check.
			JSStoreResultGeneric<CardsUsage> planetResult = cw.insertCardUsage(response, c, response.getCache(),
					this.vrCard.getLastCardUsage());

			// A null result or a null stored flag both count as not stored.
			if (planetResult != null && Utils.coalesce (planetResult.getStored(), new Boolean (false))) {
				jsStoreResult.setStored(new Boolean(true));
				jsStoreResult.setData(planetResult.getStoredObject());
			}

		} catch (SQLException e) {
			// An SQLException is wrapped with code 8, and no response is sent on this path.
			throw new TransactException (8, e);
		}

		response.respond(jsStoreResult);

	}

	public VRCard getVrCard() {
		return vrCard;
	}

	public void setVrCard(VRCard vrCard) {
		this.vrCard = vrCard;
	}

}

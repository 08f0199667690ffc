/*
 * Stores the latest usage of a card and sends the card back carrying the stored usage. executeSql
 * fills a CardsWorker with tenant, company and department, each defaulting to 1, plus pos-cd from
 * the responder. The worker then inserts vrCard's last usage over the request's connection. The
 * reply is a JSStoreResult whose stored flag is true, with the updated card as data, only when the
 * worker reports the usage as stored.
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

public class StoreCard extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;
	private String sessionHash;
    /**
     * Card posted by the client. Its lastCardUsage is the usage that gets inserted, and the card
     * itself is returned as the result data.
     */
    private VRCard vrCard;
    private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private String posCd;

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
	    JSStoreResult jsStoreResult = new JSStoreResult();
		// These values are written into the transaction's own fields before the worker is
		// configured, so the worker sees the responder's values.
		this.tenantNo=response.getIntProperty("tenant-no", 1);
		this.companyNo=response.getIntProperty("company-no", 1);
		this.departmentNo = response.getIntProperty("department-no", 1);
		this.posCd=response.getProperty("pos-cd");
	
		CardsWorker cw= new CardsWorker();
		cw.setBusinessunitNo(businessunitNo);
		cw.setCompanyNo(companyNo);
		cw.setDepartmentNo(departmentNo);
		cw.setTenantNo(tenantNo);
		cw.setPosCd(posCd);
		// stored starts false. A missing card, a null worker result, or a false or null stored
		// flag therefore all answer "not stored" without data.
		jsStoreResult.setStored(false);
		if(vrCard!=null) {
			try {
			JSStoreResultGeneric<CardsUsage> planetResult=cw.insertCardUsage(response, c, response.getCache(),vrCard.getLastCardUsage());
			if(planetResult!=null && Utils.coalesce(planetResult.getStored(),false)) {
		          jsStoreResult.setStored(true);
		          // The object returned by the worker replaces the posted usage, so the client
		          // receives the usage in the form the worker stored it.
		          vrCard.setLastCardUsage(planetResult.getStoredObject());
		          jsStoreResult.setData(vrCard);
			}
		} catch (SQLException e) {
			// SQL errors leave as TransactException code 8, and no answer is sent from here.
			throw new TransactException(8,e);
		}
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

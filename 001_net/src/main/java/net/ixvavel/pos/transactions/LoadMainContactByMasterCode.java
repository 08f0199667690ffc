/*
 * Looks up the main contact for a customer master code through PosWebClient and answers the
 * session-bound request with it. executeSql takes the tenant from the responder, calls
 * getMainContact with that tenant and customerMasterCode, and puts the contact into a JSResult.
 * When no contact comes back, the result carries a message code instead, and a response is sent
 * either way. customerMasterCode must be set through its setter first.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.client.PosWebClient;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.Paging;
import net.mibetix.pos.beans.JSPlanetMainContact;

/**
 * The Class LoadMainContactByMasterCode.
 */
public class LoadMainContactByMasterCode extends AbstractJsonSqlTransaction {

	private Integer	tenantNo;
	private String	posCd;
	private String	customerMasterCode;
	private Paging	paging;
	private String	sessionHash;

	private static final long serialVersionUID = 1L;

	public LoadMainContactByMasterCode() {
	}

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
		// The fallback passed here is 0, and the value read replaces anything set through
		// setTenantNo.
		this.tenantNo = response.getIntProperty("tenant-no", 0);

		PosWebClient posWebClient = new PosWebClient(response);
		JSResult jsResult = new JSResult();
		// The tenant and master code are passed to the web client as they stand, without a null
		// check.
		JSPlanetMainContact planetMainContact = posWebClient.getMainContact(this.tenantNo, this.getCustomerMasterCode());
		if(planetMainContact!=null){
			 jsResult.setData(planetMainContact);
		     response.respond(jsResult);
		}
		else {
			jsResult.setMessageCd("No Main Contact Available");
			response.respond(jsResult);
		}		
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Paging getPaging() {
		return this.paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}
	
	public String getCustomerMasterCode() {
		return customerMasterCode;
	}

	public void setCustomerMasterCode(String customerMasterCode) {
		this.customerMasterCode = customerMasterCode;
	}
}

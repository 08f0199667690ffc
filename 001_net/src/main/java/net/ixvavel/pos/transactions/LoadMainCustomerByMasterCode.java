/*
 * Looks up the main customer for a customer master code through PosWebClient and answers the
 * session-bound request with it. executeSql takes the tenant from the responder, calls
 * getMainCustomerByMasterCode with that tenant and customerMasterCode, and wraps the returned
 * contact in a JSResult. When nothing comes back, the result carries a message code instead, and a
 * response is sent in both cases. customerMasterCode has to be set through its setter before
 * executeSql.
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
 * The Class LoadMainCustomerByMasterCode.
 */
public class LoadMainCustomerByMasterCode extends AbstractJsonSqlTransaction {

	private Integer	tenantNo;
	private String	posCd;
	private String	customerMasterCode;
	private Paging	paging;
	private String	sessionHash;

	private static final long serialVersionUID = 1L;

	public LoadMainCustomerByMasterCode() {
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
		// This uses 0 as the fallback passed and overwrites any tenant from setTenantNo.
		this.tenantNo = response.getIntProperty("tenant-no", 0);

		PosWebClient posWebClient = new PosWebClient(response);
		JSResult jsResult = new JSResult();
		// The third argument is always passed as null, and only tenant and master code vary.
		JSPlanetMainContact planetMainContact = posWebClient.getMainCustomerByMasterCode(this.tenantNo, this.getCustomerMasterCode(), null);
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

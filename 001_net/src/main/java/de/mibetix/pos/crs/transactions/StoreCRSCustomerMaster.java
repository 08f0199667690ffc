/*
 * Stores a customer master code for a CRS customer id through the XML online client. store loads
 * the CRS settings via the responder, uses the responder's CRS session when it provides one, and
 * sends the code and id. A reply lacking its result key, or a client exception, is reported as a
 * TransactException with code -1.
 */
package de.mibetix.pos.crs.transactions;

import de.mibetix.pos.db.transactions.CRSSettings;
import de.mibetix.pos.interfaces.ICRSSessionProvider;
import de.mibetix.xml.client.XMLOnlineClient;
import de.mibetix.xml.client.XMLOnlineException;

import java.util.LinkedHashMap;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IResponder;

public class StoreCRSCustomerMaster {
	IResponder response;
	String customerMasterCode;
	Integer crsCustomerId;
	
	public StoreCRSCustomerMaster(IResponder repsonse, String customerMasterCode, Integer crsCustomerId) {
		this.response = repsonse;
		this.customerMasterCode = customerMasterCode;
		this.crsCustomerId = crsCustomerId;
		
	}

	public void store() throws TransactException {
		String crsSessionId = null;

		CRSSettings crsSettings = new CRSSettings();
		crsSettings.getSettings(response);
		// A responder that is not an ICRSSessionProvider leaves the session id null for the call.
		crsSessionId = this.getCRSSessionId(response, crsSessionId);
	
		LinkedHashMap<String, Object> xmlCustomerResult = null;
		try {
			xmlCustomerResult = XMLOnlineClient.xmlStoreCustomerMasterCode(crsSettings.getURL(), crsSessionId, customerMasterCode,  crsCustomerId);
			//TODO: if (errorCode == 1) { Error ausgabe }
			if (!xmlCustomerResult.containsKey("result.pos_store_customer_master") && xmlCustomerResult != null) throw new TransactException(-1, xmlCustomerResult.toString());
		} catch (XMLOnlineException e) {
			e.printStackTrace();
			// The client exception's text becomes the TransactException message.
			throw new TransactException(-1, e.toString());
		}
	}

	private String getCRSSessionId(IResponder response, String sessionId) {
		if(response instanceof ICRSSessionProvider)
			sessionId = ((ICRSSessionProvider)response).getCRSSession();
		return sessionId;
	}
}

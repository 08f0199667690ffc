/*
 * Fetches customer data from the CRS XML service for the id set through setCrsCustomerId and
 * answers with a search result. execute loads the CRS settings through the responder and takes the
 * CRS session id from the responder when it is an ICRSSessionProvider. It then calls the service
 * and turns the returned child elements into JSCrsCustomer beans. executeSQL and executeCache do
 * no work and return null.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.CRSSettings;
import de.mibetix.pos.interfaces.ICRSSessionProvider;
import de.mibetix.xml.client.XMLElement;
import de.mibetix.xml.client.XMLOnlineClient;
import de.mibetix.xml.client.XMLOnlineException;

import java.io.Serializable;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.CreateJSCRSCustomerByCRSCustomer;
import net.mibetix.pos.beans.IJSCrsCustomerCreator;
import net.mibetix.pos.beans.JSCrsCustomer;

public class GetCRSCustomer extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
	private String sessionHash;

	private Integer crsCustomerId;
	private Date date = null;

	

	/**
	 * The session id is null unless the responder supplies one, and it is passed to the service as
	 * it is.
	 */
	public void execute(Session session, IResponder response) throws Exception {
		String crsSessionId = null;

		CRSSettings crsSettings = new CRSSettings();
		crsSettings.getSettings(response);

		// A responder that is not an ICRSSessionProvider leaves the id null, because the null
		// argument is returned unchanged.
		crsSessionId = getCRSSessionId(response, crsSessionId);

		XMLElement xmlCustomerResult = null;
		// A failed service call is passed on to the caller of execute.
		try {
			// crsCustomerId comes from setCrsCustomerId before execute runs, so it is null if the
			// setter was never called.
			xmlCustomerResult = XMLOnlineClient.xmlCustomerData(crsSettings.getURL(), crsSessionId, crsCustomerId);
		} catch (XMLOnlineException e) {
			throw e;
		}
		SearchResult sr = new SearchResult();

		// All children write into this one entry, and the result always gets exactly one entry,
		// even when the service returns no children.
		SearchResultEntry searchResultEntry = new SearchResultEntry();
		Iterator<XMLElement> i = xmlCustomerResult.getChildren().iterator();
		while (i.hasNext()) {
			XMLElement xmlCustomer = i.next();
			LinkedHashMap<String, String> customerAttributes = xmlCustomer.getAttributes();
			IJSCrsCustomerCreator customerCreator = new CreateJSCRSCustomerByCRSCustomer(customerAttributes);
			JSCrsCustomer jsCustomer = new JSCrsCustomer(customerCreator);
			// The same entry receives setData on every pass, so with several children the entry
			// holds whatever the last pass set.
			searchResultEntry.setData(jsCustomer);
		}
		sr.addData(searchResultEntry);

		response.respond(sr);
	}



	/**
	 * falls ein ICRSSessionProvider, dann die Session veraendert sich
	 */
	private String getCRSSessionId(IResponder response, String sessionId) {
		// Only a session provider can replace the passed id; otherwise the caller's value comes
		// back as it was.
		if (response instanceof ICRSSessionProvider) {
			sessionId = ((ICRSSessionProvider) response).getCRSSession();
		}
		return sessionId;

	}

	@Override
	public Serializable executeSQL(Connection connection, Cache cache) {
		return null;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public GetCRSCustomer() {
		this.setClient(false);
	}

	public Integer getCrsCustomerId() {
		return crsCustomerId;
	}

	public void setCrsCustomerId(Integer crsCustomerId) {
		this.crsCustomerId = crsCustomerId;
	}

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public boolean requiresSession() {
		return true;
	}

}

/*
 * Stores a linked contact as a main customer through StorePlanetCustomer and returns the stored
 * main contact as the result data. executeSql maps jsLinkedContact to a JSContact and passes it,
 * together with a PosWebClient and PosContext built from the responder, to
 * storeCustomerOnPlanetAndSatellite. It commits the connection afterwards. The response is sent
 * whether the store succeeded or failed. The private helpers call PosWebClient directly and are
 * not called from executeSql.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.CustomerRole;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;

import java.io.IOException;
import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSLinkedContact;
import net.mibetix.pos.beans.JSPlanetContactMaster;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.JSPlanetMainCustomerRole;

public class StoreCustomerDataAsPlanetMain extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;
	/**
	 * Must be set before executeSql; there is no null check, so a null value fails inside the try
	 * and is reported as stored false.
	 */
	private JSLinkedContact jsLinkedContact;

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash()
	{
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash)
	{
		this.sessionHash = sessionHash;
	}

	@Override
	public void executeSql(final Session session, final IResponder response, final Connection c) throws TransactException {
		PosContext posContext = PosContext.getInstance(response);
		JSStoreResult result = new JSStoreResult();
		try {
			// If no error occured, transaction will be committed
			c.setAutoCommit(false);

			// STEP 1: Store contact on planet
			PosWebClient posWebClient = new PosWebClient(response);
			StorePlanetCustomer storePlanetCustomer = new StorePlanetCustomer();
			JSContact jsContact = this.jsLinkedContact.mapToJsContact();
			storePlanetCustomer.setJsContact(jsContact);
			// The same JDBC connection is passed in, so local writes made by this call fall under
			// the commit below.
			JSPlanetMainContact storedJsPlanetMainContact = storePlanetCustomer.storeCustomerOnPlanetAndSatellite(
					session, response, c, posWebClient, posContext, jsContact);
			// The stored main contact returned by the call becomes the result payload.
			result.setData(storedJsPlanetMainContact);
			result.setStored(true);
			c.commit();
		} catch (Exception e) {
			// Any exception from mapping, storing or committing leaves the result with stored
			// false and a German error text; commit is not reached.
			result.setStored(false);
			result.setErrorMessage("Fehler beim Speichern des Kundens");
			e.printStackTrace();
		}
		try {
			// The result is sent on both outcomes; an IOException while responding is only
			// printed.
			response.respond(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private JSStoreResultGeneric<JSPlanetMainContact> storeMainCustomerOnPlanet(final IResponder response, final Integer tenantNo, final JSLinkedContact jsLinkedContact) throws IOException {
		PosWebClient posWebClient = new PosWebClient(response);
		JSPlanetMainContact jsMainPlanet = new JSPlanetMainContact();
		jsMainPlanet.setJSContact(jsLinkedContact);
		JSPlanetMainCustomerRole jsMainPlanetCustomerRole = new JSPlanetMainCustomerRole();
		jsMainPlanetCustomerRole.setJSLinkedContact(jsLinkedContact);
		// Builds the main contact and its customer role from the same linked contact and passes
		// true as the last argument to storeMainCustomer.
		JSStoreResultGeneric<JSPlanetMainContact> sr = posWebClient.storeMainCustomer(tenantNo, jsMainPlanet, jsMainPlanetCustomerRole, true);
		return sr;
	}

	@SuppressWarnings("unused")
	private JSStoreResult storeMainContactOnPlanet(final IResponder response, final Integer tenantNo, final JSLinkedContact jsLinkedContact) throws IOException {
		PosWebClient posWebClient = new PosWebClient(response);
		JSPlanetMainContact jsMainPlanet = new JSPlanetMainContact();
		jsMainPlanet.setJSContact(jsLinkedContact);
		// Sends only the main contact, with no customer role.
		JSStoreResult sr = posWebClient.storeMainContact(tenantNo, jsMainPlanet);
		return sr;
	}

	@SuppressWarnings("unused")
	private JSStoreResultGeneric<JSPlanetContactMaster> storePlanetContactMaster( final IResponder response, final Integer tenantNo, final String posCd, final Integer contactNo, final String masterCd) throws IOException {
		PosWebClient posWebClient = new PosWebClient(response);
		JSPlanetContactMaster jsPlanetContactMaster = new JSPlanetContactMaster();
		jsPlanetContactMaster.setContactNo(contactNo);
		jsPlanetContactMaster.setMasterCd(masterCd);
		jsPlanetContactMaster.setPosCd(posCd);
		// Links a contact number to a master code for the given pos code.
		JSStoreResultGeneric<JSPlanetContactMaster> sr = posWebClient.storeContactMaster(tenantNo, jsPlanetContactMaster);
		return sr;
	}

	@SuppressWarnings("unused")
	private CustomerRole getCustomerRoleWithKey(final Integer tenantNo, final Integer companyNo, final JSLinkedContact jsLinkedContact) {
		// Builds the key fields of a customer role only; it does not touch the database.
		CustomerRole customerRole = new CustomerRole();
		customerRole.setCustomerNo(jsLinkedContact.getCustomerNo());
		customerRole.setContactNo(jsLinkedContact.getContactNo());
		customerRole.setCompanyNo(companyNo);
		customerRole.setTenantNo(tenantNo);
		return customerRole;
	}

	public JSLinkedContact getJsLinkedContact() {
		return this.jsLinkedContact;
	}

	public void setJsLinkedContact(JSLinkedContact jsLinkedContact) {
		this.jsLinkedContact = jsLinkedContact;
	}
}

/*
 * Stores a linked contact as a main customer and then registers a CRS customer master under the
 * master code that comes back. executeSql first rejects a blank last name, then runs step 1
 * through StorePlanetCustomer with a web client and PosContext from the responder. Step 2 copies
 * the returned master code into jsLinkedContact and stores the CRS record for it. A failure or a
 * missing master code in step 2 is logged but leaves the result at stored true; only a failure in
 * step 1 or in the commit sets stored false.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.CustomerRole;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.crs.transactions.StoreCRSCustomerMaster;
import de.mibetix.pos.db.beans.PosContext;

import java.io.IOException;
import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSLinkedContact;
import net.mibetix.pos.beans.JSPlanetMainContact;

public class StoreCustomerDataCRSPlanet extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;
	/**
	 * Must be set before executeSql; the last-name check reads it outside any try block.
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
		// Plausibilitaet: Nachname ist Pflicht
		if (this.jsLinkedContact.getLastNm() == null
				|| this.jsLinkedContact.getLastNm().trim().isEmpty())
		{
			// A null or blank last name is answered with "noLastNm" before auto-commit is changed,
			// and the method returns without touching the connection.
			result.setStored(false);
			result.setMessageCd("noLastNm");
			try {
				response.respond(result);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			// If no error occured, transaction will be committed
			c.setAutoCommit(false);

			// STEP 1: Store contact on planet
			PosWebClient posWebClient = new PosWebClient(response);
			StorePlanetCustomer storePlanetCustomer = new StorePlanetCustomer();
			JSContact jsContact = this.jsLinkedContact.mapToJsContact();
			storePlanetCustomer.setJsContact(jsContact);
			JSPlanetMainContact storedJsPlanetMainContact = storePlanetCustomer.storeCustomerOnPlanetAndSatellite(
					session, response, c, posWebClient, posContext, jsContact);
			// The stored main contact becomes the payload, and its master code then replaces
			// whatever master code the client sent, even when it is null.
			result.setData(storedJsPlanetMainContact);

			// STEP 2: Store CRS curstomer
			try
			{
				// Map masterCd from Planet Main customer
				this.jsLinkedContact.setMasterCd(storedJsPlanetMainContact.getMasterCd());
				// Do not store crs customer without masterCd
				if (this.jsLinkedContact.getMasterCd() != null)
				{
					// Runs only when a master code came back; the CRS record ties that code to the
					// client's CRS customer id.
					StoreCRSCustomerMaster storeCRSCustomerMaster = new StoreCRSCustomerMaster(response,
							this.jsLinkedContact.getMasterCd(), this.jsLinkedContact.getCrsCustomerId());
					storeCRSCustomerMaster.store();
				}
				else {
					// With no master code the error text is set, yet stored still becomes true
					// below.
					result.setErrorMessage("Speicherung nur mit Master Code");
					System.err.println(
						"Speicherung nur mit Master Code: " +
						this.jsLinkedContact.getCrsCustomerId() + " " + this.jsLinkedContact.getMasterCd());
				}
			}
			catch (Exception e)
			{
				// Exceptions from the CRS store are only printed with the CRS id and master code,
				// so step 1 is still committed and reported as stored.
				System.err.println("StoreCRSCustomer failed: " +
					this.jsLinkedContact.getCrsCustomerId() + " " + this.jsLinkedContact.getMasterCd());
			}

			// Reached when step 1 succeeded, regardless of the outcome of step 2.
			result.setStored(true);
			c.commit();
		} catch (Exception e) {
			// An exception in step 1 or in the commit marks the result failed with a German error
			// text.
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
	private JSStoreResult storeMainContactOnPlanet(final IResponder response, final Integer tenantNo, final JSLinkedContact jsLinkedContact) throws IOException {
		PosWebClient posWebClient = new PosWebClient(response);
		JSPlanetMainContact jsMainPlanet = new JSPlanetMainContact();
		jsMainPlanet.setJSContact(jsLinkedContact);
		// Sends only the main contact through PosWebClient and returns the result as received.
		JSStoreResult sr = posWebClient.storeMainContact(tenantNo, jsMainPlanet);
		return sr;
	}

	@SuppressWarnings("unused")
	private CustomerRole getCustomerRoleWithKey(final Integer tenantNo, final Integer companyNo, final JSLinkedContact jsLinkedContact) {
		// Fills only the key fields of a customer role from the linked contact and the given
		// tenant and company.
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

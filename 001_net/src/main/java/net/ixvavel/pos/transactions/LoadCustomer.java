/*
 * Loads one contact and, if it exists, its customer role for the session tenant and company, and
 * responds with them wrapped in a JSResult. execute fills tenant and company from the responder's
 * properties and then hands itself to executeAgent, whose non-null result becomes the response
 * data. executeSQL performs two keyed reads, each with a fresh TRead instance.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.CustomerRole;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JSContact;

public class LoadCustomer extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;

	private String sessionHash;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer contactNo;
	private Integer customerNo;

	/**
	 * Read from is-planet on each run; when true, companyNo is not filled from the session.
	 */
	private Boolean isPlanet;

	public LoadCustomer() {
		this.setClient(false);
	}

	public boolean requiresSession() {
		return true;
	}

	@Override
	public void execute(Session session, IResponder response) throws Exception {
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		if (!this.isPlanet) {
			this.companyNo = response.getIntProperty("company-no", 1);
		}

		JSResult jsResult = new JSResult();

		// Both checks only set a message code and do not stop the read; when both numbers are
		// missing, -noCustomerNo overwrites -noContactNo.
		if (this.contactNo == null) {
			jsResult.setMessageCd("-noContactNo");
		}
		if (this.customerNo == null) {
			jsResult.setMessageCd("-noCustomerNo");
		}

		Serializable result = response.executeAgent(this);
		if (result != null) {
			jsResult.setData(result);
		}
		response.respond(jsResult);

	}

	@Override
	public Serializable executeSQL(Connection connection, Cache cache) {
		
		JSContact jsContact = null;

		try {

			Contact contact = new Contact();
			contact.setTenantNo(this.tenantNo);
			contact.setContactNo(this.contactNo);
			TRead tr = new TRead();
			tr.setRow(new Contact());
			tr.setKey(contact);
			contact = (Contact) tr.executeSQL(connection, cache);
			if (contact != null) {
				jsContact = new JSContact();
				jsContact.setJSContact(contact);
				
				CustomerRole customerRole = new CustomerRole();
				customerRole.setTenantNo(this.tenantNo);
				// In planet mode companyNo keeps whatever value it already had, since execute does
				// not set it.
				customerRole.setCompanyNo(this.companyNo);
				customerRole.setContactNo(this.contactNo);
				customerRole.setCustomerNo(this.customerNo);
				
				TRead trCustomerRole = new TRead();
				trCustomerRole.setRow(new CustomerRole());
				trCustomerRole.setKey(customerRole);
				customerRole = (CustomerRole) trCustomerRole.executeSQL(connection, cache);
				if (customerRole != null) {
					jsContact.setJSCustomerRoleData(customerRole);
						
				}
				
				
			}

		} catch (TransactException ex) {
			// Read failures are printed, not thrown; the caller then gets null or a contact
			// without role data, depending on which read failed.
			ex.printStackTrace();
		}
		return jsContact;
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String hash) {
		this.sessionHash = hash;

	}
}

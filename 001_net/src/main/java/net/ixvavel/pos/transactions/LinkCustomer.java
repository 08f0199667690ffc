/*
 * Links a contact to a customer master record. CustomerWorker stores the master id locally, the
 * resulting master code is copied into jsLinkedContact, and the code is then pushed to CRS. If no
 * master code comes back, the result is flagged as an error and CRS is not called. When
 * respondDirectly is false nothing is sent, and the caller reads getResult and getJsLinkedContact
 * itself.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.CustomerMaster;
import de.mibetix.pos.crs.transactions.StoreCRSCustomerMaster;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.CustomerWorker;

import java.io.IOException;
import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.mibetix.pos.beans.JSLinkedContact;

public class LinkCustomer extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private String sessionHash;
	private JSLinkedContact jsLinkedContact;
	private Integer tenantNo;
	private Integer companyNo;
	private String posCd;
	private JSStoreResult result;
	/**
	 * The default true sends the result from executeSql.
	 */
	private Boolean respondDirectly = true;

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
	public void executeSql(Session session, IResponder response, Connection c) throws TransactException {
		PosContext posContext = PosContext.getInstance(response);
		CustomerWorker cw = new CustomerWorker(posContext);
		// Tenant, POS and company are always read from properties here, replacing any values set
		// through the setters; missing numbers become 0.
		this.tenantNo = response.getIntProperty("tenant-no", 0);
		this.posCd = response.getProperty("pos-cd");
		this.companyNo = response.getIntProperty("company-no", 0);
		this.result = new JSStoreResult();
		// The contact number, customer number, connection, cache and the whole contact are passed
		// in, so jsLinkedContact must already be set.
		CustomerMaster customerMaster = cw.storeCustomerMasterIDLocal(jsLinkedContact.getContactNo(), jsLinkedContact.getCustomerNo(), c, response.getCache(), this.jsLinkedContact);
		if (customerMaster != null && customerMaster.getMasterCd() != null) {
			// The master code is written back into jsLinkedContact so that a caller reading it
			// afterwards sees the code.
			this.jsLinkedContact.setMasterCd(customerMaster.getMasterCd());
			try {
				// Update or store master_cd in CRS
				StoreCRSCustomerMaster storeCRSCustomerMaster = new StoreCRSCustomerMaster(response,
						customerMaster.getMasterCd(), this.jsLinkedContact.getCrsCustomerId());
				storeCRSCustomerMaster.store();
			} catch (TransactException e) {
				System.err.println("Error while storing customerMaster record in CRS " + e.message);
				// Only the message is set and the error flag stays as it is, so the check below
				// still marks the result as stored with "Data stored" and carries this message as
				// well.
				this.result.setErrorMessage("Fehler beim Speichern im CRS");
			}
		} else {
			// With no master record or master code, the result is flagged as an error, CRS is not
			// contacted, and stored stays unset.
			System.err.println("No customerMaster record retrieved ");
			this.result.setErrorMessage("Verlinkung wurde nicht angelegt");
			this.result.setError(true);
		}
		try {
			if (this.result.getError() == null || !this.result.getError()) {
				this.result.setStored(true);
				this.result.setMessageCd("Data stored");
			}
			// When this is false, the result is available only through getResult.
			if (this.respondDirectly) {
				response.respond(this.result);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public JSLinkedContact getJsLinkedContact() {
		return jsLinkedContact;
	}

	public void setJsLinkedContact(JSLinkedContact jsLinkedContact) {
		this.jsLinkedContact = jsLinkedContact;
	}

	public JSStoreResult getResult() {
		return result;
	}

	public void setResult(JSStoreResult result) {
		this.result = result;
	}

	public Boolean getRespondDirectly() {
		return respondDirectly;
	}

	public void setRespondDirectly(Boolean respondDirectly) {
		this.respondDirectly = respondDirectly;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}
}

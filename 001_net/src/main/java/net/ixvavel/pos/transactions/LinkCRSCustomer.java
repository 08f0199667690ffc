/*
 * Records a customer's master code in CRS. executeSql needs jsLinkedContact to be set first. When
 * the contact has a master code, the code is stored with the CRS customer id through
 * StoreCRSCustomerMaster; when it has none, an error is reported and CRS is not contacted. The
 * result counts as stored unless the error flag is set, and an IOException while responding is
 * only printed.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.crs.transactions.StoreCRSCustomerMaster;

import java.io.IOException;
import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.mibetix.pos.beans.JSLinkedContact;

public class LinkCRSCustomer extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;
	private JSLinkedContact jsLinkedContact;
	private JSStoreResult result;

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

		this.result = new JSStoreResult();

		// A null jsLinkedContact would throw here, so it must be set before executeSql runs.
		if (this.jsLinkedContact.getMasterCd() != null) {

			try {

				// Update or store master_cd in CRS
				StoreCRSCustomerMaster storeCRSCustomerMaster = new StoreCRSCustomerMaster(response,
					this.jsLinkedContact.getMasterCd(), this.jsLinkedContact.getCrsCustomerId());

				storeCRSCustomerMaster.store();
			}
			catch (TransactException e) {

				System.err.println("Error while storing customerMaster record in CRS " + e.message);
				this.result.setErrorMessage("Fehler beim Speichern im CRS");
				this.result.setError(true);
			}
		}		
		else {

			// no master_cd available, do not link
			this.result.setErrorMessage("Fehler beim Speichern. Kein MasterCd vorhanden");
			this.result.setError(true);
		}
		try {			

			// getError is a Boolean, and null means no error was recorded, which counts as
			// success.
			if (this.result.getError() == null || !this.result.getError()) {

				this.result.setStored(true);
				this.result.setMessageCd("Data stored");
			}
			response.respond(this.result);
		}
		catch (IOException e) {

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
}

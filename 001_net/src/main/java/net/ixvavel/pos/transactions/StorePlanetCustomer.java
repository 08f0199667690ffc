/*
 * Stores a customer both on a remote "Planet" service through PosWebClient and in the local
 * database, then links the two records through a master code. executeSql checks the incoming
 * JSContact for a last name and a customer group and turns off auto-commit. It then calls
 * storeCustomerOnPlanetAndSatellite and commits only if that returns normally. That method writes
 * the main customer remotely, inserts or updates the local contact, and stores the master-code
 * link locally, remotely, and locally again with the remote answer. For a contact created locally
 * in this call, it also builds contract conditions from the cards the service holds. Failures
 * arrive as TransactException and reach the client as messageCd "error".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.ContactMaster;
import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.worker.CardsWorker;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.ErrorMessage;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSPlanetContactMaster;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.VRCard;

public class StorePlanetCustomer extends AbstractJsonSqlTransaction {
	private static final long serialVersionUID = 1L;
	private JSContact jsContact;
	private Integer action;
	private String sessionHash;

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		PosContext posContext = PosContext.getInstance(response);
		// The local contact, link and condition writes made through c below stay uncommitted until
		// the commit after a successful store.
		c.setAutoCommit(false);

		ErrorMessage errMsg = null;

		JSStoreResult storeResult = new JSStoreResult();
		storeResult.setStored(new Boolean(false));

		// A missing contact throws, unlike the field checks below, which answer stored=false with
		// a message code.
		if (jsContact == null) {
			throw new Exception("no jsContact");
		}

		// Whitespace-only names count as missing: "  " trims to empty and yields noLastNm.
		if (jsContact.getLastNm() == null || jsContact.getLastNm().trim().isEmpty()) {
			storeResult.setStored(false);
			storeResult.setMessageCd("noLastNm");
			response.respond(storeResult);
			return;
		}

		if (jsContact.getCustomerGroupNo() == null) {
			storeResult.setStored(false);
			storeResult.setMessageCd("noCustomerGroup");
			response.respond(storeResult);
			return;
		}

		try {
			PosWebClient posWebClient = new PosWebClient(response);
			JSPlanetMainContact result = storeCustomerOnPlanetAndSatellite(session, response, c, posWebClient, posContext, jsContact);
			storeResult.setData(result);
			storeResult.setStored(new Boolean(true));
			c.commit();
		} catch (Exception tex) {
			tex.printStackTrace();
			errMsg = new ErrorMessage();
			errMsg.setMessage("Kunde konnte nicht gespeichert werden!");
			storeResult.setStored(false);
			storeResult.setMessageCd("error");
		}
		response.respond(storeResult);
	}

	/**
	 * Returns the Planet main contact, with its POS contact number taken from the stored link
	 * record. It mutates the jsContact argument, setting its contact number, customer number and
	 * master code. Every exception inside, including its own TransactExceptions, is rewrapped as a
	 * TransactException with code 14.
	 */
	public JSPlanetMainContact storeCustomerOnPlanetAndSatellite(Session session, IResponder response, Connection c, PosWebClient posWebClient, PosContext posContext, JSContact jsContact)
			throws TransactException {

		try {

			// Es darf keine Kunde auf Planet vom Typ CasualCustomer gespeichert
			// oder geaendert werden!!!
			if (jsContact.getCustomerGroupRole() != null && jsContact.getCustomerGroupRole()) {
				throw new TransactException(14, "Casual Customer can't be changed");
			}

			// Contact Main Planet anlegen oder updaten
			JSStoreResultGeneric<JSPlanetMainContact> sr = posWebClient.storeMainCustomer(posContext.getTenantNo(), jsContact.getAsJSPlanetMainContact(), jsContact.getAsJSPlanetMainCustomerRole(), false);

			// The remote store has already run at this point, and a later failure in this method
			// does not undo it. Its master code is needed for the link record.
			StoreContact storeContact = new StoreContact();
			storeContact.setJsContact(jsContact);

			boolean storedLokal = false;

			boolean newLokalCustomer = false; // wir wollen die Bedingungen nur
			// bei einem lokal neuen Kunden
			// speichern

			if (sr.getStoredObject() == null) {
				throw new TransactException(14, "Planet Kunde konnte nicht gespeichert werden");
			} else {
				// No contact number means the customer is new locally. The number that
				// addNewContact assigns serves as both the contact and the customer number.
				if (jsContact.getContactNo() == null) {
					storeContact.setAction(StoreContact.ACTION_NEW);
					Contact contact = storeContact.addNewContact(session, c, response, response.getCache(), posContext);
					jsContact.setContactNo(contact.getContactNo());
					jsContact.setCustomerNo(contact.getContactNo());
					storedLokal = true;
					newLokalCustomer = true;
				} else {
					storeContact.setAction(StoreContact.ACTION_UPDATE);
					JSStoreResult storeResult = new JSStoreResult();
					// An update succeeds only through the returned result. A result that is not
					// stored, or whose data is not a JSContact, leaves storedLokal false and leads
					// to the exception below.
					storeResult = storeContact.updateContact(session, c, response, response.getCache(), posContext, jsContact, storeResult, false);
					if (Utils.coalesce(storeResult.getStored(), new Boolean(false)) && storeResult.getData() != null && storeResult.getData() instanceof JSContact) {
						JSContact contact = (JSContact) storeResult.getData();
						jsContact.setContactNo(contact.getContactNo());
						jsContact.setCustomerNo(contact.getContactNo());
						storedLokal = true;
					}
				}

				// The master code is copied into jsContact here. updateCustomerContractConditions
				// later uses it to fetch the cards.
				jsContact.setMasterCd(sr.getStoredObject().getMasterCd());

				if (!storedLokal) {
					throw new TransactException(-1, "customer could not be stored lokal");
				}

				// Der Kunde ist lokal und im Planet gespeichert
				// --> Verlinkung im Planet und lokal speichern
				JSPlanetContactMaster jsPlanetContactMaster = new JSPlanetContactMaster();
				jsPlanetContactMaster.setTenantNo(posContext.getTenantNo());
				jsPlanetContactMaster.setMasterCd(sr.getStoredObject().getMasterCd());
				jsPlanetContactMaster.setPosCd(posContext.getPosCd());
				jsPlanetContactMaster.setContactNo(jsContact.getContactNo());
				// The link row is first written from the values built here. It is then written
				// again with the record the Planet service returns, so the local row ends up
				// matching the remote answer.
				updateContactMasterLokal(c, response.getCache(), jsPlanetContactMaster);
				JSStoreResultGeneric<JSPlanetContactMaster> srContactMaster = posWebClient.storeContactMaster(posContext.getTenantNo(), jsPlanetContactMaster);
				// A null answer, null data or stored=false each fail the whole store, even though
				// the remote main customer was already saved.
				if (srContactMaster == null || srContactMaster.getData() == null || !srContactMaster.getStored()) {
					throw new TransactException(-1, "Verlinkung konnte nicht gespeichert werden");
				}
				updateContactMasterLokal(c, response.getCache(), srContactMaster.getData());

				// The returned main contact carries the local contact number as the Planet link
				// record holds it.
				sr.getStoredObject().setPosContactNoFromContactMaster(srContactMaster.getData().getContactNo());

				// bei neuen Kunden eigene Bedingungen speichern
				if (newLokalCustomer) {
					PosRatingEngine ratingEngine = null;
					// Without a rating engine the method only logs to stderr. The store still
					// succeeds, but no conditions are created.
					if (response instanceof IRatingEngineProvider) {
						ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
						if (ratingEngine != null) {
							updateCustomerContractConditions(c, response.getCache(), jsContact, posWebClient, posContext, ratingEngine);
						} else {
							System.err.println("storeCustomerOnPlanetAndSatellite ratingEngine is null");
						}
					} else {
						System.err.println("storeCustomerOnPlanetAndSatellite response is not instanceof IRatingEngineProvider");
					}
				}
			}

			return sr.getStoredObject();

		} catch (Exception tex) {
			throw new TransactException(14, tex);
		}
	}

	/**
	 * Upserts the local contact master row: a read that succeeds leads to an update, and a failed
	 * read leads to an insert; an update failure is passed on. A null key or a key without a
	 * contact number writes nothing.
	 */
	private void updateContactMasterLokal(Connection connection, Cache cache, JSPlanetContactMaster planetContactMaster) throws TransactException {
		// getContactMasterFromPlanetContactMaster returns null for a null argument, and the null
		// check below then skips the whole write.
		ContactMaster key = getContactMasterFromPlanetContactMaster(planetContactMaster);
		ContactMaster row = new ContactMaster();

		CacheTable ct = cache.getCacheTable(ContactMaster.class.getName());

		if (key != null && key.getContactNo() != null) {
			boolean update = false;
			try {
				key.setUpdateCnt(0L);
				// Any TransactException from the read, not only a missing row, sends the code to
				// the insert branch.
				ct.read(connection, key, row);
				update = true;
			} catch (TransactException e) {
				// not present yet, inserted below
			}
			if (update) {
				ct.update(connection, key, row);
			} else {
				// An inserted row starts with update counter 0, whatever counter the incoming link
				// record carried.
				key.setUpdateCnt(0L);
				ct.insert(connection, key, false);
			}
		}
	}

	/**
	 * Copies the link fields one to one, except that mainContactUpdateCnt maps to mainUpdateCnt.
	 */
	private ContactMaster getContactMasterFromPlanetContactMaster(JSPlanetContactMaster planetContactMaster) {
		ContactMaster contactMaster = null;
		if (planetContactMaster != null) {

			contactMaster = new ContactMaster();
			contactMaster.setTenantNo(planetContactMaster.getTenantNo());
			contactMaster.setMasterCd(planetContactMaster.getMasterCd());
			contactMaster.setContactNo(planetContactMaster.getContactNo());
			contactMaster.setMainUpdateCnt(planetContactMaster.getMainContactUpdateCnt());
			contactMaster.setDeleted(planetContactMaster.getDeleted());
			contactMaster.setUpdateCnt(planetContactMaster.getUpdateCnt());
		}
		return contactMaster;
	}

	/**
	 * Runs once for each card the Planet service lists under the contact's master code. For each
	 * card it builds a contract condition for the local contact from the card and its last usage,
	 * and upserts it when the rating engine has settings for its condition code. Errors for one
	 * card are printed and the loop goes on, so some cards can get conditions while others do not.
	 * An IOException propagates, and the caller wraps it as a TransactException.
	 */
	private void updateCustomerContractConditions(Connection connection, Cache cache, JSContact jsContact, PosWebClient posWebClient, PosContext posContext, PosRatingEngine ratingEngine) throws IOException {

		JSCardList jsCardList = posWebClient.getCardsByMasterCd(posContext.getTenantNo(), jsContact.getMasterCd());
		if (jsCardList != null && jsCardList.getCardList() != null) {
			for (VRCard vrCard : jsCardList.getCardList()) {
				Card card = vrCard.getCard();
				CardsUsage cardsUsage = vrCard.getLastCardUsage();
				CardsWorker cw = new CardsWorker(posContext);
				CustomerContractCondition ccc = new CustomerContractCondition();
				ccc.setTenantNo(posContext.getTenantNo());
				ccc.setCompanyNo(posContext.getCompanyNo());
				ccc.setDepartmentNo(posContext.getDepartmentNo());
				ccc.setContactNo(jsContact.getContactNo());
				ccc.setCustomerNo(jsContact.getContactNo());
				// The returned object replaces ccc, and its condition code selects the settings
				// looked up next.
				ccc = cw.setCardDataToCCC(ccc, card, cardsUsage);
				ConditionSettings conditionSettings = null;
				if (ratingEngine != null) {
					conditionSettings = ratingEngine.getConditionSettings(ccc.getConditionCd());
				}
				if (conditionSettings != null) {
					try {
						cw.upsertCCC(connection, cache, ccc, conditionSettings);
					} catch (SQLException e) {
						e.printStackTrace();
					} catch (TransactException e) {
						e.printStackTrace();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				} else {
					System.err.println("StorePlanetCustomer updateCustomerContractConditions: conditionSettings is null");
				}
			}
		}
	}

	public void Xexecute(Session session, IResponder response) throws Exception {
	}

	public JSContact getJsContact() {
		return jsContact;
	}
	public void setJsContact(JSContact jsContact) {
		this.jsContact = jsContact;
	}
	public Integer getAction() {
		return action;
	}
	public void setAction(Integer action) {
		this.action = action;
	}
}

/*
 * Creates or updates a customer contact, together with its customer role and contract conditions,
 * inside one JDBC transaction. executeSql checks the posted contact, turns off auto-commit, and
 * dispatches on action to addNewContact or updateContact. It then commits, or on any exception
 * rolls back and reports messageCd "error". Both paths derive new numbers from column maxima,
 * write through the cache tables, write audit entries, and finish with
 * addOrUpdateCustomerContractConditions, so every write shares the same commit or rollback.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.beans.CustomerRole;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.worker.CardsWorker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.ErrorMessage;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSCustomerContractCondition;
import net.mibetix.tools.AuditLog;

public class StoreContact extends AbstractJsonSqlTransaction {

	/**
	 * Action code that selects updateContact in executeSql.
	 */
	public static final int ACTION_UPDATE = 2;

	/**
	 * Action code that selects addNewContact in executeSql.
	 */
	public static final int ACTION_NEW = 1;

	private static final long serialVersionUID = 1L;

	private JSContact jsContact;

	/**
	 * Only the map's values are used, and the keys are ignored; a null or empty map stores no
	 * conditions.
	 */
	private HashMap<String, JSCustomerContractCondition> jsCustomerContactConditions;

	private int action;

	private String sessionHash;

	/**
	 * When true, a missing customer group is accepted and updateContact skips writing the role,
	 * but addNewContact still inserts one.
	 */
	private boolean ignoreRoleUpdate = false;

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		PreparedStatement ps = null;
		ErrorMessage errMsg = null;
		JSStoreResult storeResult = new JSStoreResult();
		ResultSet r = null;
		PosContext posContext = PosContext.getInstance(response);
		
		if (this.jsContact == null) {
			throw new Exception("no jsContact");
		}

		// Stored starts as true; the validation checks and the catch blocks switch it to false.
		storeResult.setAction(this.action);
		storeResult.setStored(true);

		if ((this.jsContact.getLastNm() == null) || this.jsContact.getLastNm().trim().isEmpty()) {
			storeResult.setStored(false);
			storeResult.setMessageCd("noLastNm");
			response.respond(storeResult);
			return;
		}

		// The customer group is required unless role updates are ignored.
		if (this.jsContact.getCustomerGroupNo() == null && !this.ignoreRoleUpdate) {
			storeResult.setStored(false);
			storeResult.setMessageCd("noCustomerGroup");
			response.respond(storeResult);
			return;
		}

		// Any action other than 1 or 2 skips both branches and responds with stored true and no
		// data.
		if (this.action == ACTION_NEW) {
			try {
				// With auto-commit off, the contact, role, audit entry and conditions are
				// committed or rolled back together.
				c.setAutoCommit(false);
				Contact contact = addNewContact(session, c, response, response.getCache(), posContext);
				c.commit();
				storeResult.setData(contact);
			} catch (Exception tex) {
				errMsg = new ErrorMessage();
				errMsg.setMessage("Kunde konnte nicht gespeichert werden");
				storeResult.setStored(false);
				storeResult.setMessageCd("error");
				tex.printStackTrace();
				c.rollback();
			} finally {
				close(r);
				close(ps);
			}
		} else if (this.action == ACTION_UPDATE) {
			try {
				c.setAutoCommit(false);
				// If the existing role is a group role, updateContact returns stored false before
				// any write, so this commit has nothing pending.
				storeResult = updateContact(session, c, response, response.getCache(), posContext, this.jsContact, storeResult, false);
				c.commit();
			} catch (Exception tex) {
				tex.printStackTrace();
				errMsg = new ErrorMessage ();
				errMsg.setMessage ("Kunde konnte nicht gespeichert werden!");
				storeResult.setStored(false);
				storeResult.setMessageCd("error");
				c.rollback();
			} finally {
				close(r);
				close(ps);
			}
		}
		response.respond(storeResult);

	}
	
	/**
	 * For each posted condition, this deletes the matching conditions and the customer mapping,
	 * looks up the condition settings by condition code, and upserts the condition with both
	 * contact and customer number set to customerNo. The deletions run before the settings and
	 * customerNo checks, so a failed check relies on the caller's rollback to undo them. The
	 * responder must implement IRatingEngineProvider, or the cast fails.
	 */
	private void addOrUpdateCustomerContractConditions(Connection connection, IResponder response, Cache cache, PosContext posContext, 
			Integer customerNo) throws SQLException, TransactException, CloneNotSupportedException {
		if (this.jsCustomerContactConditions != null && this.jsCustomerContactConditions.size() > 0) {
			for (String key : this.jsCustomerContactConditions.keySet()) {
				JSCustomerContractCondition jsCcc = this.jsCustomerContactConditions.get(key);
				CardsWorker cw = new CardsWorker();
				cw.setTenantNo(posContext.getTenantNo());
				cw.setCompanyNo (posContext.getCompanyNo ());
				cw.setDepartmentNo (posContext.getDepartmentNo ());
				cw.setBusinessunitNo(posContext.getBusinessunitNo ());
				cw.deleteAllCCCWithCardNoOrCardUid(connection, cache, jsCcc.toCustomerContractCondition());
				cw.deleteMappingCCCFromCustomer(connection, cache, customerNo, jsCcc.toCustomerContractCondition());


				PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();

				ConditionSettings conditionSettings = null;

				if (ratingEngine != null) {
					conditionSettings = ratingEngine.getConditionSettings(jsCcc.getConditionCd());
				}

				// A missing rating engine and an unknown condition code both end here with code
				// 14.
				if (conditionSettings == null) {
					throw new TransactException (14, "Es liegen keine Konditionen vor");
				}

				if (customerNo == null) {
					throw new TransactException (14, "Es liegt keine Kundennummer vor");
				}

				CustomerContractCondition ccc = jsCcc.toCustomerContractCondition();
				ccc.setContactNo(customerNo);
				ccc.setCustomerNo(customerNo);
				cw.upsertCCC(connection, cache, ccc, conditionSettings);
			}
		}
	}

	/**
	 * The new contact number is the tenant's highest contact_no plus one, and the customer role
	 * reuses it as both contact and customer number. Any failure is rethrown as code 14. The
	 * returned object is the locally built contact, not the one the cache insert returns.
	 */
	public Contact addNewContact(Session session, Connection c, IResponder response, Cache cache, PosContext posContext) throws TransactException {

		try {
			PreparedStatement ps = null;
			ResultSet r = null;
			CacheTable cacheTableContact = cache.getCacheTable(Contact.class.getName());
			CacheTable cacheTableCustomerRole = cache.getCacheTable(CustomerRole.class.getName());
			String sql = new StringBuilder("select max( contact_no) from contacts where tenant_no=").append(posContext.getTenantNo()).toString();
			ps = c.prepareStatement(sql);
			r = ps.executeQuery();
			Integer newContactNo = new Integer(1);
			// A max() query always yields one row; on an empty table it is SQL NULL, getInt gives
			// 0, and the number becomes 1, while a max of 41 gives 42.
			if (r.next()) {
				newContactNo = new Integer(r.getInt(1) + 1);
			}
			close(r);
			close(ps);

			Contact contact = new Contact();

			// The update count is taken across the whole table, not per tenant.
			contact.setUpdateCnt(getNextUpdateCnt(c, new StringBuilder("SELECT MAX(update_cnt) FROM ").append(cacheTableContact.getTableName()).toString()));
			contact.setTenantNo(posContext.getTenantNo());
			contact.setContactNo(newContactNo);
			contact.setFirstNm(this.jsContact.getFirstNm());
			contact.setContactNm(this.jsContact.getLastNm());
			contact.setCity(this.jsContact.getCity());
			contact.setEmail(this.jsContact.getEmail());
			contact.setMobile(this.jsContact.getMobile());
			contact.setPhone(this.jsContact.getPhone());
			contact.setPostalCd(this.jsContact.getPostalCd());
			contact.setStreet(this.jsContact.getStreet());
			contact.setTitle(this.jsContact.getTitle());
			contact.setCountryCd(this.jsContact.getCountryCd());
			contact.setSalutation(this.jsContact.getSalutation());

			Contact newContact = (Contact) cacheTableContact.insert(c, contact, false);
			CustomerRole cusRole = new CustomerRole();
			cusRole.setTenantNo(posContext.getTenantNo());
			cusRole.setCompanyNo (posContext.getCompanyNo ());
			cusRole.setUpdateCnt(getNextUpdateCnt(c, new StringBuilder("SELECT MAX(update_cnt) FROM ").append(cacheTableCustomerRole.getTableName()).toString()));
			cusRole.setContactNo(newContactNo);
			cusRole.setCustomerNo(newContactNo);
			cusRole.setCustomerGroupNo(this.jsContact.getCustomerGroupNo());
			cusRole.setComment (this.jsContact.getComment());
			cusRole.setNotes(this.jsContact.getCustomerNotes());
			// This overwrites the tenant set above with the tenant of the inserted contact.
			cusRole.setTenantNo(newContact.getTenantNo());
			cusRole.setUnselectable(this.jsContact.getUnselectable());
			cusRole.setBirthday(this.jsContact.getBirthday());
			// A null import flag is stored as false.
			cusRole.setImported(Utils.coalesce(this.jsContact.getWasImportedFromCRS(), new Boolean(false)));
			cache.getCacheTable(CustomerRole.class.getName()).insert(c, cusRole, false);
			// The audit key is company and customer number joined by a dot, for example "3.42".
			AuditLog.writeAuditLog(session, cache, c, cusRole.getTenantNo().intValue (), posContext.getPosCd(), 0, 0, "contact", 
					cusRole.getCompanyNo () + "." + cusRole.getCustomerNo (), "add", "");
			
			addOrUpdateCustomerContractConditions(c, response, cache, posContext, newContactNo);

			return contact;
		} catch (Exception e) {
			throw new TransactException(14, e);
		}

	}

	/**
	 * Reads the stored contact and overwrites its name, address and phone fields from the posted
	 * data. It then reads the role and either inserts a new one or updates a copy of the existing
	 * one, and returns the store result with the merged contact and role. The tenant and company
	 * come from the responder properties and default to 0. A null storeResult is replaced by a new
	 * update result, and any failure becomes code 14.
	 */
	public JSStoreResult updateContact(Session session, Connection c, IResponder response, Cache cache, PosContext posContext, 
			JSContact jsContact, JSStoreResult storeResult, boolean storeLinkedData) throws TransactException {

		try {
			if (storeResult == null) {
				storeResult = new JSStoreResult();
				storeResult.setAction(ACTION_UPDATE);
				storeResult.setStored(Boolean.valueOf(false));
			}
			
			CacheTable cacheTableContact = cache.getCacheTable(Contact.class.getName());
			CacheTable cacheTableCustomerRole = cache.getCacheTable(CustomerRole.class.getName());

			Contact contactKey = new Contact();
			contactKey.setTenantNo(response.getIntProperty("tenant-no", 0));
			contactKey.setContactNo(jsContact.getContactNo());

			Contact contact = new Contact();							
			contact = (Contact) response.getCache().getCacheTable(Contact.class.getName()).read(c, contactKey, contact);
			contact.setUpdateCnt(getNextUpdateCnt(c, new StringBuilder("SELECT MAX(update_cnt) FROM ").append(cacheTableContact.getTableName()).toString()));
			contact.setContactNm(jsContact.getLastNm());
			contact.setCity(jsContact.getCity());
			contact.setEmail(jsContact.getEmail());
			contact.setFirstNm(jsContact.getFirstNm());
			contact.setMobile(jsContact.getMobile());
			contact.setPhone(jsContact.getPhone());
			contact.setPostalCd(jsContact.getPostalCd());
			contact.setStreet(jsContact.getStreet());
			contact.setTitle(jsContact.getTitle());
			contact.setCountryCd(jsContact.getCountryCd());
			contact.setSalutation(jsContact.getSalutation());

			CustomerRole cusRoleKey = new CustomerRole();

			cusRoleKey.setTenantNo(response.getIntProperty("tenant-no", 0));
			cusRoleKey.setCompanyNo (response.getIntProperty("company-no", 0));
			cusRoleKey.setContactNo(jsContact.getContactNo());
			cusRoleKey.setCustomerNo(jsContact.getContactNo());

			CustomerRole oldCusRole = null;
			CustomerRole newCusRole = new CustomerRole();
			boolean doInsert = false;

			try {
				oldCusRole = (CustomerRole) response.getCache().getCacheTable(CustomerRole.class.getName()).read(c, cusRoleKey,
						new CustomerRole());
			} catch (TransactException e) {
				// Code 11 from the read counts as "no role yet" and leads to an insert; any other
				// code is rethrown.
				if (e.getCode() != 11) {
					throw new TransactException (e.getCode(), e);
				}
			}

			if (oldCusRole == null) {
				doInsert = true;
				newCusRole.setTenantNo(response.getIntProperty("tenant-no", 0));
				newCusRole.setCompanyNo (response.getIntProperty("company-no", 0));
				newCusRole.setCustomerNo(jsContact.getContactNo());
				newCusRole.setContactNo(jsContact.getContactNo());
			} else {
				// A role flagged as a group role cannot be edited, so the result is rejected with
				// customerCouldNotBeChanged.
				if (Utils.coalesce(oldCusRole.getGroupRole(), new Boolean(false)) == true) {
					storeResult.setStored(false);
					storeResult.setMessageCd("customerCouldNotBeChanged");
					return storeResult;
				}
				// The new role is filled from a clone, so oldCusRole stays unchanged and can serve
				// as the prior state in the update below.
				oldCusRole.copy(newCusRole, (CustomerRole) oldCusRole.clone());
			}

			newCusRole.setUpdateCnt(getNextUpdateCnt(c, new StringBuilder("SELECT MAX(update_cnt) FROM ").append(cacheTableCustomerRole.getTableName()).toString()));
			newCusRole.setCustomerGroupNo(jsContact.getCustomerGroupNo());
			newCusRole.setUnselectable(jsContact.getUnselectable());
			newCusRole.setBirthday(jsContact.getBirthday());
			
			// When storeLinkedData is true, notes and comment keep their existing values;
			// executeSql always passes false.
			if(!storeLinkedData){
				newCusRole.setNotes(jsContact.getCustomerNotes());
				newCusRole.setComment (jsContact.getComment());	
			}
			
			// The contact is written even when role updates are ignored.
			Contact newContact = (Contact) response.getCache().getCacheTable(Contact.class.getName()).update(c, contact, null);

			if (!this.ignoreRoleUpdate) {
				if (doInsert) {
					response.getCache().getCacheTable(CustomerRole.class.getName()).insert(c, newCusRole, false);
					AuditLog.writeAuditLog(session, response.getCache(), c, newCusRole.getTenantNo().intValue(),
							response.getProperty("pos-cd"), 0, 0, "CustomerRole", newCusRole.getCompanyNo() + "."
									+ newCusRole.getCustomerNo(), "add", "");
				} else {

					response.getCache().getCacheTable(CustomerRole.class.getName()).update(c, newCusRole, oldCusRole);
					AuditLog.writeAuditLog(session, response.getCache(), c, newCusRole.getTenantNo().intValue(),
							response.getProperty("pos-cd"), 0, 0, "CustomerRole", newCusRole.getCompanyNo() + "."
									+ newCusRole.getCustomerNo(), "update", "");
				}
			}
			
			addOrUpdateCustomerContractConditions(c, response, response.getCache (), posContext, newContact.getContactNo ());

			JSContact jsContactResult = new JSContact();
			jsContactResult.setJSContact(newContact);
			jsContactResult.setJSCustomerRoleData(newCusRole);

			storeResult.setData(jsContactResult);
			storeResult.setStored(new Boolean(true));

			return storeResult;

		} catch (Exception e) {
			throw new TransactException(14, e);
		}

	}

	public void Xexecute(Session session, IResponder response) throws Exception {
	}

	public JSContact getJsContact() {
		return this.jsContact;
	}

	public void setJsContact(JSContact jsContact) {
		this.jsContact = jsContact;
	}

	public int getAction() {
		return this.action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Runs the given max() query and returns its first column plus one; a NULL maximum reads as 0
	 * and gives 1, and a maximum of 7 gives 8. The statement and result set are closed in every
	 * case.
	 */
	private Long getNextUpdateCnt(Connection connection, String sql) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = connection.prepareStatement(sql);
			r = ps.executeQuery();
			Long nextId = new Long(1L);
			if (r.next()) {
				nextId = new Long(r.getLong(1) + 1L);
			}
			return nextId;
		} finally {
			close(r);
			close(ps);
		}
	}

	public boolean isIgnoreRoleUpdate() {
		return this.ignoreRoleUpdate;
	}

	public void setIgnoreRoleUpdate(boolean ignoreRoleUpdate) {
		this.ignoreRoleUpdate = ignoreRoleUpdate;
	}

	public HashMap<String, JSCustomerContractCondition> getJsCustomerContactConditions() {
		return jsCustomerContactConditions;
	}

	public void setJsCustomerContactConditions(
			HashMap<String, JSCustomerContractCondition> jsCustomerContactConditions) {
		this.jsCustomerContactConditions = jsCustomerContactConditions;
	}
	
}

/*
 * Stores a contact together with its supplier role in one JDBC transaction and sends a
 * JSStoreResult back through the responder. The caller sets the contact bean and an action code
 * before executeSql runs. Action 1 creates a contact with the next free number in the tenant and
 * inserts a supplier role under that number. Action 2 reads and overwrites the existing contact,
 * then inserts or updates its supplier role. Both paths write through the response cache tables,
 * add an audit log entry, commit at the end and roll back on any exception.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.SupplierRole;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.ErrorMessage;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSupplierRole;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.tools.AuditLog;

public class StoreContactSupplier extends AbstractJsonSqlTransaction {
	/**
	 * Action codes compared in executeSql: 2 selects the update branch and 1 selects the create
	 * branch.
	 */
	public static final int	ACTION_UPDATE	= 2;
	public static final int	ACTION_NEW		= 1;
	private static final long serialVersionUID = 1L;
	/**
	 * Incoming client data; if it is null, executeSql throws before any response is sent.
	 */
	private JSContact jsContact;
	/**
	 * Selects the branch in executeSql; a value other than 1 or 2 runs neither branch, so the
	 * response reports stored true while nothing is written.
	 */
	private int action;
	private String sessionHash;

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
		PreparedStatement ps = null;
		ErrorMessage errMsg = null;
		// The result starts as stored true with the action echoed back; only the last-name check
		// and the two catch blocks set it to false.
		JSStoreResult storeResult = new JSStoreResult();
		ResultSet r = null;
		
		if (this.jsContact == null) {
			throw new Exception("no jsContact");
		}
		storeResult.setAction(this.action);
		storeResult.setStored(true);
		// Read once here and passed into every audit log entry written below.
		String posCd = response.getProperty("pos-cd");
		
		// Plausibilitaet: Nachname ist Pflicht
		if (this.jsContact.getLastNm() == null || this.jsContact.getLastNm().trim().isEmpty()) {
			// A null or whitespace-only last name is answered with "noLastNm" and returns before
			// auto-commit is switched off, so the connection is left untouched.
			storeResult.setStored(false);
			storeResult.setMessageCd("noLastNm");
			response.respond(storeResult);
			return;
		}
		
		if (this.action == StoreContactSupplier.ACTION_NEW) {
			try {
				// If no error occured, transaction will be committed
				c.setAutoCommit(false);

				// determine new contact no
				String sql = new StringBuilder("select max( contact_no) from contacts where tenant_no=").append(response.getIntProperty("tenant-no", 0)).toString();
				// The new number is max(contact_no)+1 within the tenant; for example, a max of 41
				// gives 42. With no contacts the aggregate returns one NULL row, getInt reads it
				// as 0, and the first contact gets 1.
				ps = c.prepareStatement(sql);
				r = ps.executeQuery();
				
				Integer newContactNo = new Integer(1);
				if (r.next()) {
					newContactNo = new Integer(r.getInt(1) + 1);
				}
				// Closed as soon as the number is read so they are not held open during the
				// inserts; the finally block calls close on them as well.
				close(r);		
				close(ps);
				
				// new contact
				Contact contact = new Contact();
				contact.setTenantNo(response.getIntProperty("tenant-no", 0));
				contact.setContactNo(newContactNo);
				contact.setFirstNm(this.jsContact.getFirstNm());
				// The client's last name is stored in the contact's contactNm field.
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
				
				// save contact
				Contact newContact = (Contact) response.getCache().getCacheTable(Contact.class.getName()).insert(c, contact, false);
	
				// supplier rolle anlegen
				GJSSupplierRole jsSupplierRole = this.jsContact.getJsSupplierRole();
				// A missing supplier role from the client is replaced by an empty one, so a role
				// row is still inserted for every new contact.
				if (jsSupplierRole == null) {
					jsSupplierRole = new GJSSupplierRole();
				}
				SupplierRole supRole = jsSupplierRole.toSupplierRole();
				supRole.setTenantNo(response.getIntProperty("tenant-no", 0));
				supRole.setCompanyNo(response.getIntProperty("company-no", 0));
				supRole.setContactNo(newContact.getContactNo());
				// The supplier number is set equal to the contact number, taken from the inserted
				// contact returned by the cache table.
				supRole.setSupplierNo(newContact.getContactNo());
				supRole = (SupplierRole) response.getCache().getCacheTable(SupplierRole.class.getName()).insert(c, supRole, false);

				// The audit key is "companyNo.supplierNo"; for example, company 3 and supplier 42
				// give "3.42".
				AuditLog.writeAuditLog(session, response.getCache(), c, supRole.getTenantNo(), posCd, 0, 0, "SupplierRole", supRole.getCompanyNo() + "." + supRole.getSupplierNo(), "add", "");

				// Commit is reached only after the contact, the role and the audit entry all
				// succeeded.
				c.commit();
				
			} catch (Exception tex) {
				
				errMsg = new ErrorMessage();
				errMsg.setMessage("Kunde konnte nicht gespeichert werden");
				// Any exception in the create path marks the result failed with code "error", and
				// the rollback discards the contact and role inserts together.
				storeResult.setStored(false);
				storeResult.setMessageCd("error");
				tex.printStackTrace();
				c.rollback();

			} finally {
				close(r);
				close(ps);
			}
		} else if( this.action == StoreContactSupplier.ACTION_UPDATE) {
			try {

				AuditLog.dumpBean(this.jsContact);
				
				// If no error occured, transaction will be committed
				c.setAutoCommit(false);
	
				// contact einlesen
				Contact contactKey = new Contact();
				// The existing contact is looked up by tenant and the client's contact number, so
				// fields not copied below keep their stored values.
				contactKey.setTenantNo(response.getIntProperty("tenant-no", 0));
				contactKey.setContactNo(this.jsContact.getContactNo());
				Contact contact = new Contact();
				contact = (Contact) response.getCache().getCacheTable(Contact.class.getName()).read(c, contactKey, contact);
				
				// convert
				contact.setContactNm(this.jsContact.getLastNm());
				contact.setCity(this.jsContact.getCity());
				contact.setEmail(this.jsContact.getEmail());
				contact.setFirstNm(this.jsContact.getFirstNm());
				contact.setMobile(this.jsContact.getMobile());
				contact.setPhone(this.jsContact.getPhone());
				contact.setPostalCd(this.jsContact.getPostalCd());
				contact.setStreet(this.jsContact.getStreet());
				contact.setTitle(this.jsContact.getTitle());
				contact.setCountryCd(this.jsContact.getCountryCd());
				contact.setSalutation(this.jsContact.getSalutation());
				
				// save contact
				Contact newContact = (Contact) response.getCache().getCacheTable(Contact.class.getName()).update(c, contact, null);
	
				// Supplier Rolle zum JSSupplierdaten ermitteln
				GJSSupplierRole jsSupplierRole = this.jsContact.getJsSupplierRole();				
				if( jsSupplierRole == null) {
					jsSupplierRole = new GJSSupplierRole();
				}
				SupplierRole supRoleFromJs = jsSupplierRole.toSupplierRole();
				// Supplier Rolle zur Supplier Nr ermitteln (die als contact no ist)
				SupplierRole supRoleKey = new SupplierRole();
				supRoleKey.setTenantNo(response.getIntProperty("tenant-no", 0));
				supRoleKey.setCompanyNo(response.getIntProperty("company-no", 0));
				supRoleKey.setSupplierNo(this.jsContact.getContactNo());
				// This is the same key layout as the create path: the supplier number equals the
				// contact number.
				supRoleKey.setContactNo(this.jsContact.getContactNo());
				SupplierRole supRole = null;
				try {
					supRole = (SupplierRole) response.getCache().getCacheTable(SupplierRole.class.getName()).read(c, supRoleKey, new SupplierRole());
                } catch(TransactException e) {
                    // code 11: Supplier Rolle existiert noch nicht
                    if( e.getCode() != 11) {
                        // Per the code's own comment, code 11 means that no role exists yet, and
                        // supRole stays null. Any other code is rethrown, which reaches the outer
                        // catch and the rollback.
                        throw new TransactException( e.getCode(), e);
                    }
                }
				// Nun wird das Objekt vorbereitet. Wenn es in der DB noch nicht
				// existiert wird eine neue Zeile eingetragen, sons wird nur
				// aktualisiert
				SupplierRole newSupRole = null;
				if( supRole == null) {
					newSupRole = new SupplierRole();
					newSupRole.setTenantNo(response.getIntProperty("tenant-no", 0));
					newSupRole.setCompanyNo(response.getIntProperty("company-no", 0));
					newSupRole.setContactNo(this.jsContact.getContactNo());
					newSupRole.setSupplierNo(this.jsContact.getContactNo());
				} else {
					// The existing row is cloned so supRole keeps the old values, which are passed
					// to update as the previous state.
					newSupRole = (SupplierRole) supRole.clone();				
				}
				
				// Die neuen Daten in die SupplierRole eintragen.
				newSupRole.setOrderUrl(supRoleFromJs.getOrderUrl());
				newSupRole.setWebpage(supRoleFromJs.getWebpage());
				newSupRole.setContactPersonNm(supRoleFromJs.getContactPersonNm());
				newSupRole.setUnselectable(supRoleFromJs.getUnselectable());
	
				if( supRole == null) {
					// das Objekt existiert noch nicht in der DB -- > insert!
					newSupRole = (SupplierRole) response.getCache().getCacheTable(SupplierRole.class.getName()).insert(c, newSupRole, false);
					AuditLog.writeAuditLog(session, response.getCache(), c, newSupRole.getTenantNo(), posCd, 0, 0, "SupplierRole", newSupRole.getCompanyNo() + "." + newSupRole.getSupplierNo(), "add", "");
				} else {
					// das Objekt existiert bereits in der DB, die alten Daten werden
					// mitgegeben --> update!
					newSupRole = (SupplierRole) response.getCache().getCacheTable(SupplierRole.class.getName()).update(c, newSupRole, supRole);
					AuditLog.writeAuditLog(session, response.getCache(), c, newSupRole.getTenantNo(), posCd, 0, 0, "SupplierRole", newSupRole.getCompanyNo() + "." + newSupRole.getSupplierNo(), "update", "");
				}

				// Commits the contact update and the role insert or update as one unit.
				c.commit();
				
			} catch (Exception tex) {
				
				tex.printStackTrace();
				errMsg = new ErrorMessage();
				errMsg.setMessage("Lieferant konnte nicht gespeichert werden!");
				storeResult.setStored(false);
				storeResult.setMessageCd("error");
				// On failure the result carries "error" and the rollback undoes the contact and
				// role changes made so far.
				c.rollback();

			} finally {
				close(r);
				close(ps);
			}
		}
		// Sent for both actions and for unknown action values; the only path that skips it is an
		// exception escaping executeSql, such as a null jsContact.
		response.respond(storeResult);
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

}

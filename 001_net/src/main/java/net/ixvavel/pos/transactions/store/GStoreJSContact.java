/*
 * Stores one contact row from a JSON request, keyed by tenant number and contact number. The
 * framework sets the contact, action and session hash before calling executeSql. executeSql binds
 * the contact to the session's tenant, reads the current row for that key, then deletes, updates
 * or inserts it by action code and sends a JSStoreResult describing the outcome.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Contact;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSContact;

public class GStoreJSContact extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private GJSContact jsContact;

    /**
     * -1 removes, 1 updates, 2 inserts; a null action means no SQL at all.
     */
    private Integer action;

    private String sessionHash;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * @return the jsContact
     */
    public GJSContact getJsContact() {
        return jsContact;
    }

    /**
     * @param jsContact
     *            the jsContact to set
     */
    public void setJsContact(GJSContact jsContact) {
        this.jsContact = jsContact;
    }

    /**
     * @return the action
     */
    public Integer getAction() {
        return action;
    }

    /**
     * @param action
     *            the action to set
     */
    public void setAction(Integer action) {
        this.action = action;
    }

    public void executeSql(Session session, IResponder response, final Connection c)
            throws Exception {
        response.getProperty("is-planet", Boolean.valueOf(false)).booleanValue();

        // The tenant is forced from the session properties, with 1 as the default, when a
        // contact is given.
        if (jsContact != null) {
            // The client's tenant number is discarded here, so the lookup and any write stay
            // within the session's tenant, which is 1 when the property is missing.
            jsContact.setTenantNo(response.getIntProperty("tenant-no", 1));
        }
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        result.setAction(action);
        // A null contact or action skips straight to the response, which then carries just the
        // action.
        if ((jsContact != null) && (action != null)) {
            jsContact.stringToDouble();

            if (action.intValue() == -1) {
                // delete
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            Contact.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where += "  where  tenant_no = ? ";

                    where += "  AND  contact_no = ? ";

                    // The placeholders for tenant_no and contact_no are filled by setPrimaryKey
                    // from index qp onward in the key order it uses, so the clause must match that
                    // order.
                    ps = c.prepareStatement(sql + where);
                    Contact requestObj = jsContact.toContact();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    Contact oldObj = null;
                    // The first row found becomes oldObj, mapped from column 1 onward; no row
                    // leaves it null, which each branch below tests.
                    if (r.next()) {
                        oldObj = new Contact();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Closing before the write keeps the select's resources from staying open
                    // during the delete, and the finally block catches the exception path.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // The delete branch always reports stored true, whether or not a contact
                    // existed.
                    result.setStored(new Boolean(true));

                } catch (SQLException ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {

                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            Contact.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where += "  where  tenant_no = ? ";

                    where += "  AND  contact_no = ? ";

                    ps = c.prepareStatement(sql + where);
                    Contact requestObj = jsContact.toContact();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    Contact oldObj = null;
                    if (r.next()) {
                        oldObj = new Contact();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);
                    // Example: contact 42 exists and action is 1, so the row is updated and the
                    // returned object sent back. If 42 is absent, -doesNotExists is set instead.
                    if (action.intValue() == 1) {
                        if (oldObj != null) {
                            Contact newObj = (Contact) ct.update(c, requestObj,
                                    oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (action.intValue() == 2) {
                        // A contact already stored under this key blocks the insert and yields
                        // -exists.
                        if (oldObj == null) {
                            Contact newObj = (Contact) ct.insert(c, requestObj,
                                    true);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-exists");
                        }
                    }
                } catch (SQLException ex) {
                    // Printed and rethrown, so a database error reaches the caller and no result
                    // is sent.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            }
        }

        // Runs after every branch that completes, with stored, storedObject or messageCd set as
        // the action allowed.
        response.respond(result);

    }
}

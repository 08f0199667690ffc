/*
 * Removes the CRS side of a customer link. If the posted linked contact has a master code, it
 * calls DeleteCRSCustomerMaster with that code and the CRS customer id. It then sends a
 * JSStoreResult that is marked stored when no error was flagged, or carries an error message
 * otherwise.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.crs.transactions.DeleteCRSCustomerMaster;

import java.io.IOException;
import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.mibetix.pos.beans.JSLinkedContact;

public class DeleteLinkCRSCustomer extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;
    private String sessionHash;
    private JSLinkedContact jsLinkedContact;
    /**
     * Created anew on each execution and kept in the field afterwards, so getResult returns the
     * last response sent.
     */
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
    public void executeSql(Session session, IResponder out, Connection c) throws TransactException {

        result = new JSStoreResult();

        // Without a master code no CRS call is made, and the result is flagged as an error with a
        // fixed message.
        if (jsLinkedContact.getMasterCd() != null) {
            try {
                DeleteCRSCustomerMaster deleteCRSCustomerMaster = new DeleteCRSCustomerMaster(out, jsLinkedContact.getMasterCd(), jsLinkedContact.getCrsCustomerId());
                // A TransactException from store is logged and turned into an error flag and
                // message instead of escaping executeSql.
                deleteCRSCustomerMaster.store();
            } catch (TransactException e) {
                e.printStackTrace();
                result.setErrorMessage("Fehler beim Löschen der Verknüpfung im CRS");
                result.setError(true);
            }
        } else {
            result.setErrorMessage("Fehler beim Speichern. Kein MasterCd vorhanden");
            result.setError(true);
        }

        try {
            // Stored and "Data stored" are set only when the error flag is null or false; an error
            // result is sent as it is, and an IOException while responding is only logged.
            if (result.getError() == null || result.getError() == false) {
                result.setStored(true);
                result.setMessageCd("Data stored");
            }
            out.respond(result);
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
        return this.result;
    }

    public void setResult(JSStoreResult result) {
        this.result = result;
    }

}

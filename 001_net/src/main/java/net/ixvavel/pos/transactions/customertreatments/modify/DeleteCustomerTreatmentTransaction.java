/*
 * Session-bound JSON transaction that marks a customer treatment as deleted. The framework fills
 * requestData and sessionHash, then calls executeSql with a connection. The request goes to
 * DeleteCustomerTreatment inside one database transaction, and the resulting success or error
 * response is handed to the responder.
 */
package net.ixvavel.pos.transactions.customertreatments.modify;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.customertreatments.modify.impl.DeleteCustomerTreatment;
import net.ixvavel.pos.transactions.customertreatments.modify.requestbeans.DeleteCustomerTreatmentRequest;
import net.ixvavel.pos.transactions.customertreatments.modify.responsebeans.DeleteCustomerTreatmentResponse;

public class DeleteCustomerTreatmentTransaction extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1l;

    private String sessionHash;
    private DeleteCustomerTreatmentRequest requestData;


    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }


    /**
     * Returns true, so this transaction is only run with a session.
     */
    public boolean requiresSession() {
        return true;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        DeleteCustomerTreatmentResponse deleteCustomerTreatmentResponse = new DeleteCustomerTreatmentResponse();
        // Without request data no database work happens, and an error response with message code
        // MissingRequestData is sent instead.
        if(requestData != null) {
            try {
                // Auto-commit is turned off so that all statements issued by deleteData commit
                // together or not at all.
                c.setAutoCommit(false);
                DeleteCustomerTreatment read = new DeleteCustomerTreatment();
                deleteCustomerTreatmentResponse = read.deleteData(response.getCache(), c, PosContext.getInstance(response), requestData);
                // The response returned by deleteData replaces the one created above, and stored
                // is set on it before the commit.
                deleteCustomerTreatmentResponse.setStored(true);
                c.commit();
            } catch (TransactException e) {
                // A TransactException, such as more than one row matching the treatment id, undoes
                // the statements and turns the response into an error with stored false.
                c.rollback();
                e.printStackTrace();
                deleteCustomerTreatmentResponse.setError(true);
                deleteCustomerTreatmentResponse.setStored(false);
                deleteCustomerTreatmentResponse.setMessageCd("Fehler beim Lesen der Daten");
            }
        } else {
            deleteCustomerTreatmentResponse.setError(true);
            deleteCustomerTreatmentResponse.setStored(false);
            deleteCustomerTreatmentResponse.setMessageCd("MissingRequestData");
            System.err.println(new Date() + "StoreCustomerTreatmentTransaction - MissingRequestData");
        }
        response.respond(deleteCustomerTreatmentResponse);
    }

    public DeleteCustomerTreatmentRequest getRequestData() {
        return requestData;
    }

    public void setRequestData(DeleteCustomerTreatmentRequest requestData) {
        this.requestData = requestData;
    }
}

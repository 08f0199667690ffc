/*
 * Serves a JSON transaction that needs a session and reads customer treatments over the given SQL
 * connection. executeSql passes the responder's cache, a PosContext obtained from the responder,
 * the request bean and the "has-planet" property to ReadCustomerTreatments, then sends the result.
 * A missing request bean, or a TransactException during the read, produces a response with its
 * error flag and a message code set. Any other exception leaves executeSql before respond is
 * reached.
 */
package net.ixvavel.pos.transactions.customertreatments.read;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.customertreatments.read.impl.ReadCustomerTreatments;
import net.ixvavel.pos.transactions.customertreatments.read.requestbeans.ReadCustomerTreatmentsRequest;
import net.ixvavel.pos.transactions.customertreatments.read.responsebeans.ReadCustomerTreatmentsResponse;

public class ReadCustomerTreatmentsTransaction extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;
    private ReadCustomerTreatmentsRequest requestData;

    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        // This object is created first so that the error branches have something to flag; a
        // successful read replaces it with the object returned by readData.
        ReadCustomerTreatmentsResponse readCustomerTreatmentsResponse = new ReadCustomerTreatmentsResponse();
        if (requestData != null) {
            try {
                ReadCustomerTreatments read = new ReadCustomerTreatments();
                // The last argument is the boolean read from the responder's "has-planet"
                // property, with false given as its default argument.
                readCustomerTreatmentsResponse =
                        read.readData(response.getCache(), c, PosContext.getInstance(response), requestData,
                                response.getProperty("has-planet", false));
            } catch (TransactException e) {
                // The assignment above did not complete, so the error flag is set on the empty
                // response created at the start. Only TransactException is caught here.
                e.printStackTrace();
                readCustomerTreatmentsResponse.setError(true);
                readCustomerTreatmentsResponse.setMessageCd("Fehler beim Lesen der Daten");
            }
        } else {
            readCustomerTreatmentsResponse.setError(true);
            readCustomerTreatmentsResponse.setMessageCd("MissingRequestData");
        }
        response.respond(readCustomerTreatmentsResponse);
    }

    public ReadCustomerTreatmentsRequest getRequestData() {
        return requestData;
    }

    public void setRequestData(ReadCustomerTreatmentsRequest requestData) {
        this.requestData = requestData;
    }
}

/*
 * Session-bound JSON transaction that hands a StoreCustomerTreatmentRequest to
 * StoreCustomerTreatment.readData inside one database transaction and sends back the response it
 * returns. The framework fills requestData and sessionHash before calling executeSql. A missing
 * request or a TransactException yields an error response with stored false; otherwise the
 * response is marked stored and the connection committed.
 */
package net.ixvavel.pos.transactions.customertreatments.modify;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.customertreatments.modify.impl.StoreCustomerTreatment;
import net.ixvavel.pos.transactions.customertreatments.modify.requestbeans.StoreCustomerTreatmentRequest;
import net.ixvavel.pos.transactions.customertreatments.modify.responsebeans.StoreCustomerTreatmentResponse;

public class StoreCustomerTreatmentTransaction extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1l;

    private String sessionHash;
    private StoreCustomerTreatmentRequest requestData;


    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }


    /**
     * Returns true, so this transaction is never run without a session.
     */
    public boolean requiresSession() {
        return true;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        StoreCustomerTreatmentResponse readCustomerTreatmentsResponse = new StoreCustomerTreatmentResponse();
        // A null request skips all database work and answers with message code MissingRequestData.
        if(requestData != null) {
            try {
                // Auto-commit is turned off so that every statement readData issues is committed
                // or rolled back as one unit.
                c.setAutoCommit(false);
                StoreCustomerTreatment read = new StoreCustomerTreatment();
                // The response built by readData replaces the empty one created above, and stored
                // is then set on it before the commit.
                readCustomerTreatmentsResponse = read.readData(response.getCache(), c, PosContext.getInstance(response), requestData);
                readCustomerTreatmentsResponse.setStored(true);
                c.commit();
            } catch (TransactException e) {
                // On TransactException the statements are rolled back, and the response reports an
                // error with stored false.
                c.rollback();
                e.printStackTrace();
                readCustomerTreatmentsResponse.setError(true);
                readCustomerTreatmentsResponse.setStored(false);
                readCustomerTreatmentsResponse.setMessageCd("Fehler beim Lesen der Daten");
            }
        } else {
            readCustomerTreatmentsResponse.setError(true);
            readCustomerTreatmentsResponse.setStored(false);
            readCustomerTreatmentsResponse.setMessageCd("MissingRequestData");
            System.err.println(new Date() + "StoreCustomerTreatmentTransaction - MissingRequestData");
        }
        response.respond(readCustomerTreatmentsResponse);
    }

    public StoreCustomerTreatmentRequest getRequestData() {
        return requestData;
    }

    public void setRequestData(StoreCustomerTreatmentRequest requestData) {
        this.requestData = requestData;
    }
}

/*
 * Serves a JSON transaction that needs a session and returns the fields of one treatment group.
 * executeSql gives ReadTreatmentGroupFields the responder's cache, the connection, a PosContext
 * obtained from the responder and the request bean, then sends the response it returns. When the
 * request bean is absent, the message code is "MissingRequestData". When the read throws a
 * TransactException, the message code is "Error". In both of these cases the error flag is set on
 * an empty response. Exceptions of any other type leave the method without a call to respond.
 */
package net.ixvavel.pos.transactions.customertreatments.read;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.customertreatments.read.impl.ReadTreatmentGroupFields;
import net.ixvavel.pos.transactions.customertreatments.read.requestbeans.ReadFieldsForTreatmentGroupRequest;
import net.ixvavel.pos.transactions.customertreatments.read.responsebeans.ReadFieldsForTreatmentGroupResponse;

public class ReadFieldsForTreatmentGroupTransaction extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;
    private ReadFieldsForTreatmentGroupRequest requestData;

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
        // This default response is the one flagged on both error paths; a successful read replaces
        // it.
        ReadFieldsForTreatmentGroupResponse readFieldsForTreatmentGroupResponse = new ReadFieldsForTreatmentGroupResponse();
        if (requestData != null) {
            try {
                ReadTreatmentGroupFields read = new ReadTreatmentGroupFields();
                readFieldsForTreatmentGroupResponse =
                        read.readData(response.getCache(), c, PosContext.getInstance(response), requestData);
            } catch (TransactException e) {
                // The stack trace goes only to standard error; the client sees just the generic
                // "Error" code.
                e.printStackTrace();
                readFieldsForTreatmentGroupResponse.setError(true);
                readFieldsForTreatmentGroupResponse.setMessageCd("Error");
            }
        } else {
            readFieldsForTreatmentGroupResponse.setError(true);
            readFieldsForTreatmentGroupResponse.setMessageCd("MissingRequestData");
        }
        response.respond(readFieldsForTreatmentGroupResponse);
    }

    public ReadFieldsForTreatmentGroupRequest getRequestData() {
        return requestData;
    }

    public void setRequestData(ReadFieldsForTreatmentGroupRequest requestData) {
        this.requestData = requestData;
    }
}

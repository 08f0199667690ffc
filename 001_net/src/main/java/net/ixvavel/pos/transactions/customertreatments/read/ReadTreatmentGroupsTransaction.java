/*
 * Serves a JSON transaction that needs a session and lists treatment groups. executeSql hands the
 * cache, the connection, a PosContext obtained from the responder and the request bean to
 * ReadTreatmentGroups, then calls respond with the result. A null request bean gives an error
 * response with message code "MissingRequestData". A TransactException gives an error response
 * with code "Error". Other exceptions propagate and no response is sent.
 */
package net.ixvavel.pos.transactions.customertreatments.read;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.customertreatments.read.impl.ReadTreatmentGroups;
import net.ixvavel.pos.transactions.customertreatments.read.requestbeans.ReadTreatmentGroupsRequest;
import net.ixvavel.pos.transactions.customertreatments.read.responsebeans.ReadTreatmentGroupsResponse;

public class ReadTreatmentGroupsTransaction extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;
    private ReadTreatmentGroupsRequest requestData;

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
        // This empty response is what goes out, with its error flag set, when the request is
        // missing or the read fails.
        ReadTreatmentGroupsResponse readTreatmentGroupsResponse = new ReadTreatmentGroupsResponse();
        if(requestData != null) {
            try {
                ReadTreatmentGroups read = new ReadTreatmentGroups();
                readTreatmentGroupsResponse =
                        read.readData(response.getCache(), c, PosContext.getInstance(response), requestData);
            } catch (TransactException e) {
                // The exception is printed and not rethrown, so execution still reaches the
                // respond call below.
                e.printStackTrace();
                readTreatmentGroupsResponse.setError(true);
                readTreatmentGroupsResponse.setMessageCd("Error");
            }
        } else {
            readTreatmentGroupsResponse.setError(true);
            readTreatmentGroupsResponse.setMessageCd("MissingRequestData");
        }
        response.respond(readTreatmentGroupsResponse);
    }

    public ReadTreatmentGroupsRequest getRequestData() {
        return requestData;
    }

    public void setRequestData(ReadTreatmentGroupsRequest requestData) {
        this.requestData = requestData;
    }
}

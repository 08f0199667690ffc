/*
 * Session-bound JSON transaction that looks up sales vouchers by code and sends the result back.
 * The session hash and request data sit in fields filled through the setters. executeSql hands the
 * request to LoadSalesVouchers.readData and passes one response to the responder on every path
 * that does not throw. The responder's "has-planet" property, false when absent, decides whether
 * the voucher data comes from the remote client or the local database.
 */
package net.ixvavel.pos.transactions.salesvouchers;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.salesvouchers.impl.LoadSalesVouchers;
import net.ixvavel.pos.transactions.salesvouchers.requestbeans.LoadSalesVouchersRequest;
import net.ixvavel.pos.transactions.salesvouchers.responsebeans.LoadSalesVouchersResponse;

/**
 * LoadSalesVouchersTransaction
 */

public class LoadSalesVouchersTransaction extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    /**
     * Request Data
     */
    private LoadSalesVouchersRequest requestData;

    /**
     * @see net.rl.obj.json.transaction.JsonSqlRequest#getSessionHash()
     */
    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    /**
     * @see net.rl.obj.json.transaction.JsonSqlRequest#setSessionHash(java.lang.String)
     */
    @Override
    public void setSessionHash(final String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#requiresSession()
     */
    @Override
    public boolean requiresSession() {
        return true;
    }

    /**
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#executeSql(net.rl.obj.json.transaction.Session,
     *      net.rl.obj.json.transaction.IResponder, java.sql.Connection)
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        // Created up front so the error branches have an object to flag; on success it is replaced
        // by the one readData builds.
        LoadSalesVouchersResponse loadItemsForPackageResponse = new LoadSalesVouchersResponse();

        if (this.requestData != null) {
            try {
                LoadSalesVouchers read = new LoadSalesVouchers();

                // The has-planet property is unboxed to the boolean that picks the remote or local
                // lookup.
                loadItemsForPackageResponse = read.readData(response.getCache(), c,
                    PosContext.getInstance(response), this.requestData,
                    response.getProperty("has-planet", new Boolean(false)));

            } catch (TransactException e) {
                // Only TransactException is caught here; other exceptions propagate out of
                // executeSql, and no response is sent by this method.
                e.printStackTrace();
                loadItemsForPackageResponse.setError(true);
                loadItemsForPackageResponse.setMessageCd("Fehler beim Lesen der Daten");
            }
        } else {
            // Without request data nothing is read, and the empty response goes back flagged as an
            // error.
            loadItemsForPackageResponse.setError(true);
            loadItemsForPackageResponse.setMessageCd("MisssingRequestData");
        }

        response.respond(loadItemsForPackageResponse);
    }

    /**
     * @return the requestData
     */
    public LoadSalesVouchersRequest getRequestData() {
        return this.requestData;
    }

    /**
     * @param requestData the requestData to set
     */
    public void setRequestData(LoadSalesVouchersRequest requestData) {
        this.requestData = requestData;
    }
}

/*
 * Session-bound JSON transaction that asks to disable one sales voucher and answers with the
 * outcome. The session hash and request data sit in fields filled through the setters. executeSql
 * hands the request to SetSalesVoucherToDisabled.readData, whose response carries a stored flag
 * telling whether the voucher was disabled. The responder's "has-planet" property, false by
 * default, decides whether the voucher is checked through the remote client or the local database.
 */
package net.ixvavel.pos.transactions.salesvouchers;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.salesvouchers.impl.SetSalesVoucherToDisabled;
import net.ixvavel.pos.transactions.salesvouchers.requestbeans.SetSalesVoucherToDisabledRequest;
import net.ixvavel.pos.transactions.salesvouchers.responsebeans.SetSalesVoucherToDisabledResponse;

/**
 * SetSalesVoucherToDisabledTransaction
 */

public class SetSalesVoucherToDisabledTransaction extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    /**
     * Request Data
     */
    private SetSalesVoucherToDisabledRequest requestData;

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
        // Starts empty so the error paths below have an object to mark; a successful call replaces
        // it entirely.
        SetSalesVoucherToDisabledResponse loadItemsForPackageResponse = new SetSalesVoucherToDisabledResponse();

        if (this.requestData != null) {
            try {
                SetSalesVoucherToDisabled read = new SetSalesVoucherToDisabled();

                // Despite the read name, this call performs the disable; a false stored flag means
                // the voucher did not qualify or the disable step failed without raising a
                // TransactException.
                loadItemsForPackageResponse = read.readData(response.getCache(), c,
                    PosContext.getInstance(response), this.requestData,
                    response.getProperty("has-planet", new Boolean(false)));

            } catch (TransactException e) {
                // A TransactException, raised when the voucher lookup fails, yields an error
                // response with a read-failure message; other exceptions leave this method without
                // a response.
                e.printStackTrace();
                loadItemsForPackageResponse.setError(true);
                loadItemsForPackageResponse.setMessageCd("Fehler beim Lesen der Daten");
            }
        } else {
            loadItemsForPackageResponse.setError(true);
            loadItemsForPackageResponse.setMessageCd("MisssingRequestData");
        }

        // Reached on every path that does not throw, so the caller receives exactly one response.
        response.respond(loadItemsForPackageResponse);
    }

    /**
     * @return the requestData
     */
    public SetSalesVoucherToDisabledRequest getRequestData() {
        return this.requestData;
    }

    /**
     * @param requestData the requestData to set
     */
    public void setRequestData(SetSalesVoucherToDisabledRequest requestData) {
        this.requestData = requestData;
    }
}

package de.mibetix.pay.service;

import de.mibetix.pay.beans.PayTransaction;

import java.io.IOException;

/**
 * What the pay service asks of a payment back end: take a transaction, hand out and archive results.
 */
public interface IPayTransaction {

    /**
     * True when the back end took the transaction for processing.
     */
    boolean queueTransaction(PayTransaction payTransaction) throws IOException;

    /**
     * The result as JSON text.
     */
    String getNextPayResult(PayTransaction payTransaction) throws IOException;

    boolean archivePayResult(PayTransaction payTransaction) throws IOException;

}

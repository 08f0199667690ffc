/*
 * Holds the inputs of one signing request: a sales invoice id, a purchase invoice id, the payments
 * involved and a transaction type string. Every field starts as null, and the class only stores
 * and returns what it is given.
 */
package de.mibetix.pos.db.beans;

import de.mibetix.pos.beans.PosPayment;

import java.util.Vector;

public class TseSigningRequest {

    private Integer salesInvId;
    private Integer purchaseInvId;
    /**
     * The setter stores the caller's Vector reference itself, so later changes to that Vector show
     * through this getter.
     */
    private Vector<PosPayment> posPayments;
    private String transactionType;

    public Integer getPurchaseInvId() {
        return this.purchaseInvId;
    }

    public void setPurchaseInvId(final Integer purchaseInvId) {
        this.purchaseInvId = purchaseInvId;
    }

    public Vector<PosPayment> getPosPayments() {
        return posPayments;
    }

    public void setPosPayments(Vector<PosPayment> posPayments) {
        this.posPayments = posPayments;
    }

    public Integer getSalesInvId() {
        return this.salesInvId;
    }

    public void setSalesInvId(final Integer salesInvId) {
        this.salesInvId = salesInvId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }


}

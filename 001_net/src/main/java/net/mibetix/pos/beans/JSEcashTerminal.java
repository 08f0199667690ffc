/*
 * Extends the base terminal bean with a list of transactions that is created on first use and a
 * flag for whether the terminal is selected for a drawer. Transactions are appended one at a time
 * through addTransaction.
 */
package net.mibetix.pos.beans;

import java.util.Vector;

import net.ixvavel.pos.beans.GJSEcashTerminal;

public class JSEcashTerminal extends GJSEcashTerminal {

    private final static long serialVersionUID = 1L;

    private Vector<JSEcashTransaction> transactions;
    private Boolean isSelectedForDrawer;

    /**
     * @return the transactions
     */
    public Vector<JSEcashTransaction> getTransactions() {
        // Returns null until the first addTransaction call, so callers must check for null before
        // iterating.
        return this.transactions;
    }

    /**
     * @param transaction
     *            add a single transaction
     */
    public void addTransaction(JSEcashTransaction transaction) {
        // The vector is only created on the first add, so a terminal without transactions carries
        // no list. Null and duplicate entries are appended as given.
        if (this.transactions == null) {
            this.transactions = new Vector<JSEcashTransaction>();
        }
        this.transactions.add(transaction);
    }

    /**
     * @return the isSelectedForDrawer
     */
    public Boolean getIsSelectedForDrawer() {
        return isSelectedForDrawer;
    }

    /**
     * @param isSelectedForDrawer
     *            the isSelectedForDrawer to set
     */
    public void setIsSelectedForDrawer(Boolean isSelectedForDrawer) {
        this.isSelectedForDrawer = isSelectedForDrawer;
    }

}

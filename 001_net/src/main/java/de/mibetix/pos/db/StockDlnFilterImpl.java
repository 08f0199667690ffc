/*
 * Reads StockDlnFilter rows through StockDlnChildren, which is given stockDlnId; only the row type
 * is set here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.StockDlnFilter;

import net.taldatec.transaction.TRow;

public class StockDlnFilterImpl extends StockDlnChildren {

    public StockDlnFilterImpl(IPosContextProvider posContextProvider, Integer stockDlnId) {
        super(posContextProvider, stockDlnId);
    }

    @Override
    public TRow makeRow() {
        return new StockDlnFilter();
    }


}

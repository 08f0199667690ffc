/*
 * Selects StockDln rows for one stock_dln_id; StockDlnChildren supplies filter and parameter, only
 * the row type is set here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.StockDln;

import net.taldatec.transaction.TRow;

public class StockDlnImpl extends StockDlnChildren {

    public StockDlnImpl(IPosContextProvider posContextProvider, Integer stockDlnId) {
        super(posContextProvider, stockDlnId);
    }

    @Override
    public TRow makeRow() {
        return new StockDln();
    }

}

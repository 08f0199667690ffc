/*
 * Selects StockDlnPosition rows for one stock_dln_id; StockDlnChildren supplies the filter and its
 * parameter, this class only the row type.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.StockDlnPosition;

import net.taldatec.transaction.TRow;

public class StockDlnPositionImpl extends StockDlnChildren {

    public StockDlnPositionImpl(IPosContextProvider posContextProvider, Integer stockDlnId) {
        super(posContextProvider, stockDlnId);
    }

    @Override
    public TRow makeRow() {
        return new StockDlnPosition();
    }

}

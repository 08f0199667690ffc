/*
 * Selects DStockDlnPosition rows for one stock_dln_id; DStockDlnChildren supplies the filter and
 * its parameter, this class only the row type.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DStockDlnPosition;

import net.taldatec.transaction.TRow;

public class DStockDlnPositionImpl extends DStockDlnChildren {

    public DStockDlnPositionImpl(IPosContextProvider posContextProvider, Integer stockDlnId) {
        super(posContextProvider, stockDlnId);
    }

    @Override
    public TRow makeRow() {
        return new DStockDlnPosition();
    }

}

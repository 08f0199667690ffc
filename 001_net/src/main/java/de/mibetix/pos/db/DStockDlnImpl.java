/*
 * Selects DStockDln rows for one stock_dln_id; DStockDlnChildren supplies filter and parameter,
 * only the row type is set here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DStockDln;

import net.taldatec.transaction.TRow;

public class DStockDlnImpl extends DStockDlnChildren {

    public DStockDlnImpl(IPosContextProvider posContextProvider, Integer stockDlnId) {
        super(posContextProvider, stockDlnId);
    }

    @Override
    public TRow makeRow() {
        return new DStockDln();
    }

}

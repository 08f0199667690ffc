/*
 * Supplies DStockDlnFilter row objects; the context and stockDlnId go unchanged to the
 * DStockDlnChildren constructor.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DStockDlnFilter;

import net.taldatec.transaction.TRow;

public class DStockDlnFilterImpl extends DStockDlnChildren {

    public DStockDlnFilterImpl(IPosContextProvider posContextProvider, Integer stockDlnId) {
        super(posContextProvider, stockDlnId);
    }

    @Override
    public TRow makeRow() {
        // A new empty row per call, since AbstractTableReader fills one per result row.
        return new DStockDlnFilter();
    }

}

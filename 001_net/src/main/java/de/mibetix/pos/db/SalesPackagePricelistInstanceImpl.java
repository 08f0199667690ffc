/*
 * Reads SalesPackagePricelistInstance rows through MarketChildren, which is given the market
 * number; only the row type is defined here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.SalesPackagePricelistInstance;

import net.taldatec.transaction.TRow;

public class SalesPackagePricelistInstanceImpl extends MarketChildren {

    public SalesPackagePricelistInstanceImpl(IPosContextProvider posContextProvider, Integer marketNo) {
        super(posContextProvider,marketNo);
    }

    @Override
    public TRow makeRow() {
        return new SalesPackagePricelistInstance();
    }

}

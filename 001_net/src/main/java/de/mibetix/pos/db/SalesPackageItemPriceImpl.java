/*
 * Reads SalesPackageItemPrice rows through MarketChildren, which is given the market number; only
 * the row type is defined here.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.SalesPackageItemPrice;

import net.taldatec.transaction.TRow;

public class SalesPackageItemPriceImpl extends MarketChildren {

    public SalesPackageItemPriceImpl(IPosContextProvider posContextProvider, Integer marketNo) {
        super(posContextProvider,marketNo);
    }

    @Override
    public TRow makeRow() {
        return new SalesPackageItemPrice();
    }

}

/*
 * Supplies BusinessunitProperty row objects for a table implementation whose where-clause and
 * parameters come from BusinessunitChildren.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.BusinessunitProperty;

import net.taldatec.transaction.TRow;

public class BusinessunitPropertiesImpl extends BusinessunitChildren {

    public BusinessunitPropertiesImpl(IPosContextProvider posContextProvider) {
        super(posContextProvider);
    }

    @Override
    public TRow makeRow() {
        return new BusinessunitProperty();
    }

}

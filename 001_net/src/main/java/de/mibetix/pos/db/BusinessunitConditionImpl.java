/*
 * Supplies BusinessunitCondition row objects for a table implementation whose filtering is
 * inherited from BusinessunitChildren.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.BusinessunitCondition;

import net.taldatec.transaction.TRow;

public class BusinessunitConditionImpl extends BusinessunitChildren {

    public BusinessunitConditionImpl(IPosContextProvider posContextProvider) {
        super(posContextProvider);
    }

    @Override
    public TRow makeRow() {
        return new BusinessunitCondition();
    }

}

/*
 * Table implementation producing Condition row objects, with filtering inherited from
 * TenantChildren.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.Condition;

import net.taldatec.transaction.TRow;

public class ConditionImpl extends TenantChildren {

    public ConditionImpl(IPosContextProvider posContextProvider) {
        super(posContextProvider);
    }

    @Override
    public TRow makeRow() {
        return new Condition();
    }

    /**
     * Null makes AbstractTableReader leave out the order-by clause, so no ordering is requested.
     */
    @Override
    public String getOrderByClause() {
        return null;
    }

}

package de.mibetix.pos.db;

import de.mibetix.pos.beans.Businessunit;

import net.taldatec.transaction.TRow;

/**
 * The business unit row of the context (tenant, company, department, business unit).
 */
public class BusinessunitImpl extends BusinessunitChildren {

    public BusinessunitImpl(IPosContextProvider posContextProvider) {
        super(posContextProvider);
    }

    /**
     * Each row read is a Businessunit. Without a business unit in the context, the filter stops at
     * the department.
     */
    @Override
    public TRow makeRow() {
        return new Businessunit();
    }

}

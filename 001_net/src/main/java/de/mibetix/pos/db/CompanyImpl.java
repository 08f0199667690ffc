/*
 * Supplies Company row objects, filtered by the tenant and company condition from CompanyChildren.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.Company;

import net.taldatec.transaction.TRow;

public class CompanyImpl extends CompanyChildren {

    public CompanyImpl(IPosContextProvider posContextProvider) {
        super(posContextProvider);
    }

    @Override
    public TRow makeRow() {
        return new Company();
    }

}

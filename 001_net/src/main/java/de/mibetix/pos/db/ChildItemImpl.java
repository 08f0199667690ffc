/*
 * Supplies ChildItem rows for statements filtered by DepartmentChildren, so tenant, company and
 * department conditions apply.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.ChildItem;

import net.taldatec.transaction.TRow;

public class ChildItemImpl extends DepartmentChildren {

    public ChildItemImpl(IPosContextProvider posContextProvider) {
        super(posContextProvider);
    }

    @Override
    public TRow makeRow() {
        return new ChildItem();
    }

}

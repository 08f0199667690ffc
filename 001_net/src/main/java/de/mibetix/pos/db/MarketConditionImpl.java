/*
 * Table helper for market condition rows, scoped by market number through MarketChildren; it only
 * supplies the row type.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.MarketCondition;

import net.taldatec.transaction.TRow;

public class MarketConditionImpl extends MarketChildren {

	public MarketConditionImpl(IPosContextProvider posContextProvider, Integer marketNo) {
		super(posContextProvider, marketNo);
	}

	@Override
	public TRow makeRow() {
		return new MarketCondition();
	}

}

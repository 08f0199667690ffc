/*
 * Carries the outcome of one finance read for a point of sale: its PosFinance settings and the
 * account mapping details grouped per day.
 */
package de.mibetix.pos.reporting.finance;

import de.mibetix.pos.beans.PosFinance;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class FinanceResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private PosFinance posFinance;
	/**
	 * The TreeMap keeps days in ascending date order and each LinkedHashMap keeps insertion order;
	 * FinancialReport prints rows in exactly that order.
	 */
	private TreeMap<Date, LinkedHashMap<String, AccountMappingDetail>> dayAccountMap;
	public PosFinance getPosFinance() {
		return posFinance;
	}
	public void setPosFinance(PosFinance posFinance) {
		this.posFinance = posFinance;
	}
	public TreeMap<Date, LinkedHashMap<String, AccountMappingDetail>> getDayAccountMap() {
		return dayAccountMap;
	}
	public void setDayAccountMap(TreeMap<Date, LinkedHashMap<String, AccountMappingDetail>> dayAccountMap) {
		this.dayAccountMap = dayAccountMap;
	}
	
	
	
}

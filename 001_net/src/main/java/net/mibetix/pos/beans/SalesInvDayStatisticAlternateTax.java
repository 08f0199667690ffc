/*
 * Accumulates one day's sales statistics position by position, sending each position's amounts to
 * a revenue account that an alternate tax code can override. Each add call works in three steps.
 * It first records invoice-level facts once per invoice id. It then picks the account from the
 * item map, the fast-input map and the alternate tax rule. Finally it adds or subtracts the
 * position amounts in the day total, in the account total and in the stockable or non-stockable
 * account total. The maps and the day total it writes are inherited from SalesInvDayStatistic.
 */
package net.mibetix.pos.beans;

import java.util.HashMap;

import net.taldatec.util.Utils;

/**
 * AlternateTax
 *
 */
public class SalesInvDayStatisticAlternateTax extends SalesInvDayStatistic {

	private static final long serialVersionUID = 1L;

	
	public SalesInvDayStatisticAlternateTax() { }

	
	
	
	/**
	 * Add Sales Line to Statistics, with Invoice and Alternate Tax
	 * @param salesInvId
	 * @param salesInvType
	 * @param totalGrossPrice
	 * @param cancelForSalesInvId
	 * @param customerNo
	 * @param positionGrossPrice
	 * @param positionNetPrice
	 * @param positionRebate
	 * @param itemCd
	 * @param reportingCd 
	 * @param stockable
	 * @param itemRevAcctMap
	 * @param fastinputRevAcctMap
	 * @param positionTaxCd
	 * @param alternateTaxCd
	 * @param alternateSimpleTaxAccCd
	 */
	public void add(Integer salesInvId, Integer salesInvType, Double totalGrossPrice, Integer cancelForSalesInvId, Integer customerNo, Double positionGrossPrice, Double positionNetPrice, Double positionRebate, String itemCd, String reportingCd, boolean stockable, HashMap<String, String> itemRevAcctMap, HashMap<String, String> fastinputRevAcctMap, String positionTaxCd, String alternateTaxCd, String alternateSimpleTaxAccCd) {

		// Invoice-level facts are recorded only for the first position of an invoice id, so a
		// five-position invoice has its total and its customer counted once.
		if(this.dayAllSalesInvs.get(salesInvId) == null) {
			this.dayAllSalesInvs.put(salesInvId, salesInvId);
			if(!this.dayCustomers.containsKey(customerNo)) this.dayCustomers.put(customerNo, customerNo);
			
			// Storno Rechnung
			if(cancelForSalesInvId != null) {
				// For a cancelling invoice, the total is kept as it is when the type is a credit
				// note and negated otherwise; 1 is passed as the fallback for a null type.
				if(Utils.coalesce(salesInvType, new Integer(1)).intValue() == JSNote.SALES_INV_TYPE_CREDIT_NOTE) {
					this.dayStornoSalesInvs.put(salesInvId, totalGrossPrice);
				}
				else {
					this.dayStornoSalesInvs.put(salesInvId, -totalGrossPrice);
				}
			}
			else if(cancelForSalesInvId == null && Utils.coalesce(salesInvType, new Integer(1)).intValue() == JSNote.SALES_INV_TYPE_CREDIT_NOTE) {
				// reine Gutschrift
				this.dayCreditNoteSalesInvs.put(salesInvId, totalGrossPrice);
			}
		}

		// Account precedence starts with the item's account. The fast-input account replaces it
		// when reportingCd maps to one, and alternateSimpleTaxAccCd replaces that when the tax
		// codes match. positionTaxCd must not be null, because equals is called on it.
		String itemRevAcctNo = itemRevAcctMap.get(itemCd);
		if(reportingCd != null) {
			String fastInputRevAcctCd = fastinputRevAcctMap.get(reportingCd);
			if(fastInputRevAcctCd != null) itemRevAcctNo = fastInputRevAcctCd;
		}
		if(positionTaxCd.equals(alternateTaxCd)) {
			itemRevAcctNo = alternateSimpleTaxAccCd;
		}
		
		// Positions without an account are pooled under the key "0". This includes a tax-code
		// match whose alternateSimpleTaxAccCd is null.
		if(itemRevAcctNo == null) itemRevAcctNo = "0";
		// Account entries are created on first use, so every key seen gets one statistic in the
		// account map and one in either the stockable or the non-stockable map.
		SalesInvRevenueStatistic acctRevStat = this.dayAcctRevenueStat.get(itemRevAcctNo);
		if(acctRevStat == null) {
			acctRevStat = new SalesInvRevenueStatistic();
			this.dayAcctRevenueStat.put(itemRevAcctNo, acctRevStat);
		}
		SalesInvRevenueStatistic tmpAcctRevStat = null;
		if(stockable) {
			tmpAcctRevStat = this.dayStockableAcctRevenueStat.get(itemRevAcctNo);
			if(tmpAcctRevStat == null) {
				tmpAcctRevStat = new SalesInvRevenueStatistic();
				this.dayStockableAcctRevenueStat.put(itemRevAcctNo, tmpAcctRevStat);
			}
		}
		else {
			tmpAcctRevStat = this.dayNotStockableAcctRevenueStat.get(itemRevAcctNo);
			if(tmpAcctRevStat == null) {
				tmpAcctRevStat = new SalesInvRevenueStatistic();
				this.dayNotStockableAcctRevenueStat.put(itemRevAcctNo, tmpAcctRevStat);
			}
		}
		
		// Only type 1, or a null type, adds; every other type subtracts. A position with gross
		// 10.0 therefore moves all three totals by +10.0 on type 1 and by -10.0 on any other type.
		// The amounts must not be null, since they are unboxed.
		if(Utils.coalesce(salesInvType, new Integer(1)).intValue() == 1) {
			this.dayRevenueStat.setNetPrice(this.dayRevenueStat.getNetPrice() + positionNetPrice);
			this.dayRevenueStat.setGrossPrice(this.dayRevenueStat.getGrossPrice() + positionGrossPrice);
			this.dayRevenueStat.setRebate(this.dayRevenueStat.getRebate() + positionRebate);
			
			acctRevStat.setNetPrice(acctRevStat.getNetPrice() + positionNetPrice);
			acctRevStat.setGrossPrice(acctRevStat.getGrossPrice() + positionGrossPrice);
			acctRevStat.setRebate(acctRevStat.getRebate() + positionRebate);
			
			tmpAcctRevStat.setNetPrice(tmpAcctRevStat.getNetPrice() + positionNetPrice);
			tmpAcctRevStat.setGrossPrice(tmpAcctRevStat.getGrossPrice() + positionGrossPrice);
			tmpAcctRevStat.setRebate(tmpAcctRevStat.getRebate() + positionRebate);
		}
		else {
			this.dayRevenueStat.setNetPrice(this.dayRevenueStat.getNetPrice() - positionNetPrice);
			this.dayRevenueStat.setGrossPrice(this.dayRevenueStat.getGrossPrice() - positionGrossPrice);
			this.dayRevenueStat.setRebate(this.dayRevenueStat.getRebate() - positionRebate);
			
			acctRevStat.setNetPrice(acctRevStat.getNetPrice() - positionNetPrice);
			acctRevStat.setGrossPrice(acctRevStat.getGrossPrice() - positionGrossPrice);
			acctRevStat.setRebate(acctRevStat.getRebate() - positionRebate);
			
			tmpAcctRevStat.setNetPrice(tmpAcctRevStat.getNetPrice() - positionNetPrice);
			tmpAcctRevStat.setGrossPrice(tmpAcctRevStat.getGrossPrice() - positionGrossPrice);
			tmpAcctRevStat.setRebate(tmpAcctRevStat.getRebate() - positionRebate);
		}
	}



}

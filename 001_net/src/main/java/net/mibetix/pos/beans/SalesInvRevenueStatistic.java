/*
 * Holds revenue totals for net, gross, tax and rebate, together with descriptive invoice and
 * account fields, and lets one statistic be folded into another. Callers either accumulate through
 * the getters and setters or merge whole statistics with add.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

public class SalesInvRevenueStatistic implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The four amounts start at 0.0 so that sums can be built without null checks. Setting one of
	 * them to null makes a later add, or a sum built through the getters, throw on unboxing.
	 */
	private Double netPrice  = 0.0D;
	private Double grossPrice = 0.0D;
	private Double taxValue = 0.0D; 
	private Double rebate = 0.0D;
	private String acctCd;
	private String invoiceNo;
	private Integer salesInvNo;
	private Integer salesInvId;
	private String salesInvCd;
	private Integer direction;
	private String operatingEmployees;


	public SalesInvRevenueStatistic() {

	}
	
	public Double getNetPrice() {
		return netPrice;
	}

	public void setNetPrice(Double netPrice) {
		this.netPrice = netPrice;
	}

	public Double getGrossPrice() {
		return grossPrice;
	}

	public void setGrossPrice(Double grossPrice) {
		this.grossPrice = grossPrice;
	}

	public Double getRebate() {
		return rebate;
	}

	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	/**
	 * Merges another statistic by summing all four amounts, tax included. A null argument is
	 * ignored, and descriptive fields such as acctCd or invoiceNo are left unchanged.
	 */
	public void add(SalesInvRevenueStatistic salesInvRevenueStatistic) {
		if(salesInvRevenueStatistic != null) {
			this.netPrice = this.netPrice + salesInvRevenueStatistic.getNetPrice();
			this.grossPrice = this.grossPrice + salesInvRevenueStatistic.getGrossPrice();
			this.rebate = this.rebate + salesInvRevenueStatistic.getRebate();
			this.taxValue = this.taxValue + salesInvRevenueStatistic.getTaxValue();
		}
	}


	public String getAcctCd() {
		return acctCd;
	}

	public void setAcctCd(String acctCd) {
		this.acctCd = acctCd;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public Double getTaxValue() {
		return taxValue;
	}

	public void setTaxValue(Double taxValue) {
		this.taxValue = taxValue;
	}

	public Integer getSalesInvNo() {
		return salesInvNo;
	}

	public void setSalesInvNo(Integer salesInvNo) {
		this.salesInvNo = salesInvNo;
	}

	public Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public String getSalesInvCd() {
		return salesInvCd;
	}

	public void setSalesInvCd(String salesInvCd) {
		this.salesInvCd = salesInvCd;
	}

	public Integer getDirection() {
		return direction;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public String getOperatingEmployees() {
		return operatingEmployees;
	}

	public void setOperatingEmployees(String operatingEmployees) {
		this.operatingEmployees = operatingEmployees;
	}

}

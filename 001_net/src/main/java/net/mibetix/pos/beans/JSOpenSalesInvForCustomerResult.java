/*
 * Holds a customer's open amount and open card payments, each as a Double and as a Desc string,
 * together with currency details and a next open sales invoice id. doubleToString fills both Desc
 * strings from their Doubles, and no method parses them back.
 */
package net.mibetix.pos.beans;

import net.ixvavel.tools.DoubleUtils;

public class JSOpenSalesInvForCustomerResult {
	
	private Integer customerNo;
	
	private Double open;
	
	private String openDesc;
	
	private String currencyCd;
	
	private String currencySymbol;
	
	private String currencyNm;
	
	private Double openCardPayments;
	
	private String openCardPaymentsDesc;
	
	/**
	 * No method here reads checkForNextId or nextOpenSalesInvId. Both are only carried through
	 * their getters and setters.
	 */
	private Boolean checkForNextId; 
	
	private Integer nextOpenSalesInvId; 

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getCurrencyNm() {
		return currencyNm;
	}

	public void setCurrencyNm(String currencyNm) {
		this.currencyNm = currencyNm;
	}

	public Integer getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(Integer customerNo) {
		this.customerNo = customerNo;
	}

	public Double getOpen() {
		return open;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	public String getOpenDesc() {
		return openDesc;
	}

	public void setOpenDesc(String openDesc) {
		this.openDesc = openDesc;
	}
	
	/**
	 * Both Desc strings are overwritten, with "0,00" passed as the fallback. Setting openDesc
	 * directly never changes open, and a later call to this method replaces that text.
	 */
	public void doubleToString () {
		this.setOpenDesc(DoubleUtils.defaultIfNull(this.getOpen(), "0,00"));
		this.setOpenCardPaymentsDesc(DoubleUtils.defaultIfNull(this.getOpenCardPayments(), "0,00"));
	}

	public String getCurrencyCd() {
		return currencyCd;
	}

	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}

	public Boolean getCheckForNextId() {
		return checkForNextId;
	}

	public void setCheckForNextId(Boolean checkForNextId) {
		this.checkForNextId = checkForNextId;
	}

	public Integer getNextOpenSalesInvId() {
		return nextOpenSalesInvId;
	}

	public void setNextOpenSalesInvId(Integer nextOpenSalesInvId) {
		this.nextOpenSalesInvId = nextOpenSalesInvId;
	}

	public Double getOpenCardPayments() {
		return openCardPayments;
	}

	public void setOpenCardPayments(Double openCardPayments) {
		this.openCardPayments = openCardPayments;
	}

	public String getOpenCardPaymentsDesc() {
		return openCardPaymentsDesc;
	}

	public void setOpenCardPaymentsDesc(String openCardPaymentsDesc) {
		this.openCardPaymentsDesc = openCardPaymentsDesc;
	}
	

}

/*
 * Holds one linked customer record as a plain mutable bean: a client number, a customer id, first
 * and last name and a master code, each read and written through its own getter and setter with no
 * checks.
 */
package de.mibetix.pos.crs.transactions;

public class CrsLinkedCustomer {
	/**
	 * Boxed Integer fields, so null means unset rather than zero.
	 */
	private Integer clientNo;
	private Integer customerId;
	private String customerLastNm;
	private String customerFirstNm;
	private String customerMasterCd;
		
	public Integer getClientNo() {
		return clientNo;
	}
	public void setClientNo(Integer clientNo) {
		this.clientNo = clientNo;
	}
	public Integer getCustomerId() {
		return customerId;
	}
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}
	public String getCustomerLastNm() {
		return customerLastNm;
	}
	public void setCustomerLastNm(String customerLastNm) {
		this.customerLastNm = customerLastNm;
	}
	public String getCustomerFirstNm() {
		return customerFirstNm;
	}
	public void setCustomerFirstNm(String customerFirstNm) {
		this.customerFirstNm = customerFirstNm;
	}
	public String getCustomerMasterCd() {
		return customerMasterCd;
	}
	public void setCustomerMasterCd(String customerMasterCd) {
		this.customerMasterCd = customerMasterCd;
	}
}

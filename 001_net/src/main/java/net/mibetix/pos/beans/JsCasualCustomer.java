/*
 * Mutable bean that carries a contact's company, contact, customer and customer group numbers plus
 * contactNm and contactFirstNm. It does no checks and derives nothing, and every getter returns
 * exactly what its setter stored, null until set. Unlike the neighbouring beans, it does not
 * implement Serializable.
 */
package net.mibetix.pos.beans;

public class JsCasualCustomer {

	private Integer companyNo;

	private Integer contactNo;

	private Integer customerNo;

	private Integer customerGroupNo;

	private String contactNm;

	private String contactFirstNm;

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getContactNo() {
		return contactNo;
	}

	public void setContactNo(Integer contactNo) {
		this.contactNo = contactNo;
	}

	public Integer getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(Integer customerNo) {
		this.customerNo = customerNo;
	}

	public Integer getCustomerGroupNo() {
		return customerGroupNo;
	}

	public void setCustomerGroupNo(Integer customerGroupNo) {
		this.customerGroupNo = customerGroupNo;
	}

	public String getContactNm() {
		return contactNm;
	}

	public void setContactNm(String contactNm) {
		this.contactNm = contactNm;
	}

	public String getContactFirstNm() {
		return contactFirstNm;
	}

	public void setContactFirstNm(String contactFirstNm) {
		this.contactFirstNm = contactFirstNm;
	}
}

/*
 * Carries the invoice-level input for rating a sales invoice: invoice id, customer, invoice type,
 * pricing timestamp, alternate tax hint, contract number and condition, price list id and level.
 * Every field is an object type with no initial value, so any field not set reads as null.
 */
package de.mibetix.pos.rating.salesinvrating;

import java.util.Date;

import net.ixvavel.pos.beans.GJSCustomerContractCondition;

public class JSSalesInvRatingRequest {

	// basic infos
	private Integer salesInvId;
	/**
	 * The setter and getter pass the same Date instance, so changing that Date after setting it
	 * changes this request too.
	 */
	private Date pricingTs;
	private Integer customerNo;
	private Integer salesInvType;
	private String alternateTaxHint;
	private Integer customerContractNo;
	private Integer aSalesPricelistId;
	/**
	 * Declared with a different type from the entries of JSSalesInvRatingResult's availableCccs
	 * list.
	 */
	private GJSCustomerContractCondition ccCondition;
	private Integer level;

	
	public Integer getSalesInvId() {
		return salesInvId;
	}

	
	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	
	public Integer getCustomerNo() {
		return customerNo;
	}

	
	public void setCustomerNo(Integer customerNo) {
		this.customerNo = customerNo;
	}

	
	public Date getPricingTs() {
		return pricingTs;
	}

	
	public void setPricingTs(Date pricingTs) {
		this.pricingTs = pricingTs;
	}

	
	public Integer getLevel() {
		return level;
	}

	
	public void setLevel(Integer level) {
		this.level = level;
	}

	
	public GJSCustomerContractCondition getCcCondition() {
		return ccCondition;
	}

	
	public void setCcCondition(GJSCustomerContractCondition ccCondition) {
		this.ccCondition = ccCondition;
	}

	
	public Integer getSalesInvType() {
		return salesInvType;
	}

	
	public void setSalesInvType(Integer salesInvType) {
		this.salesInvType = salesInvType;
	}

	
	public String getAlternateTaxHint() {
		return alternateTaxHint;
	}

	
	public void setAlternateTaxHint(String alternateTaxHint) {
		this.alternateTaxHint = alternateTaxHint;
	}

	
	public Integer getCustomerContractNo() {
		return customerContractNo;
	}

	
	public void setCustomerContractNo(Integer customerContractNo) {
		this.customerContractNo = customerContractNo;
	}

	
	public Integer getASalesPricelistId() {
		return aSalesPricelistId;
	}

	
	/**
	 * The parameter name differs from the field name, so the assignment needs no this prefix.
	 */
	public void setASalesPricelistId(Integer salesPricelistId) {
		aSalesPricelistId = salesPricelistId;
	}
	
}

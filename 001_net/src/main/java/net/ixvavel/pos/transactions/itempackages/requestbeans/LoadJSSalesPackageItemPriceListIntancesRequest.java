/*
 * Serializable set of filter values for loading sales package item price list instances: price
 * list and instance ids, tenant, company, department, business unit and market numbers, a package
 * item code and two Boolean flags. Each accessor only stores or returns its field, with no checks
 * or defaults.
 */
package net.ixvavel.pos.transactions.itempackages.requestbeans;

import java.io.Serializable;

public class LoadJSSalesPackageItemPriceListIntancesRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field is a wrapper type and starts as null, so a caller can tell an unset value from
	 * zero or false.
	 */
	private Integer pricelistInstanceId;
	private Integer salesPricelistId;
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private Integer marketNo;
	private String packageItemCd;
	/**
	 * The Boolean getters return the field as stored, so an unset flag reaches the caller as null,
	 * and auto-unboxing that null throws NullPointerException.
	 */
	private Boolean unselectable;
	private Boolean showHistory;


	public Integer getPricelistInstanceId() {
		return pricelistInstanceId;
	}
	public void setPricelistInstanceId(Integer pricelistInstanceId) {
		this.pricelistInstanceId = pricelistInstanceId;
	}
	public Integer getSalesPricelistId() {
		return salesPricelistId;
	}
	public void setSalesPricelistId(Integer salesPricelistId) {
		this.salesPricelistId = salesPricelistId;
	}
	public Integer getTenantNo() {
		return tenantNo;
	}
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	public Integer getCompanyNo() {
		return companyNo;
	}
	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}
	public Integer getDepartmentNo() {
		return departmentNo;
	}
	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}
	public Integer getBusinessunitNo() {
		return businessunitNo;
	}
	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}
	public Integer getMarketNo() {
		return marketNo;
	}
	public void setMarketNo(Integer marketNo) {
		this.marketNo = marketNo;
	}
	public Boolean getUnselectable() {
		return unselectable;
	}
	public void setUnselectable(Boolean unselectable) {
		this.unselectable = unselectable;
	}
	public String getPackageItemCd() {
		return packageItemCd;
	}
	public void setPackageItemCd(String packageItemCd) {
		this.packageItemCd = packageItemCd;
	}
	public Boolean getShowHistory() {
		return showHistory;
	}
	public void setShowHistory(Boolean showHistory) {
		this.showHistory = showHistory;
	}
	

}

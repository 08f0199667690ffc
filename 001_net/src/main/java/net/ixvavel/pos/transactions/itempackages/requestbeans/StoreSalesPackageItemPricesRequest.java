/*
 * Serializable request read by StoreSalesPackageItemPrices.readData. That method overwrites the
 * tenant and then company, department and market before any price is stored, so values the caller
 * sets in these fields are replaced.
 */
package net.ixvavel.pos.transactions.itempackages.requestbeans;

import java.io.Serializable;
import java.util.Vector;

import net.ixvavel.pos.beans.GJSSalesPackageItemPrice;

public class StoreSalesPackageItemPricesRequest implements Serializable {

	
	private static final long serialVersionUID = 1L;

	/**
	 * The storing code reports "+noData" for a null or empty list; when isPlanet is true the first
	 * entry also supplies company, department and market for every row.
	 */
	private Vector<GJSSalesPackageItemPrice> changedItemPrices;
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer marketNo;
	private Integer businessunitNo;
	

	public Vector<GJSSalesPackageItemPrice> getChangedItemPrices() {
		return changedItemPrices;
	}
	public void setChangedItemPrices(Vector<GJSSalesPackageItemPrice> changedItemPrices) {
		this.changedItemPrices = changedItemPrices;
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
	public Integer getMarketNo() {
		return marketNo;
	}
	public void setMarketNo(Integer marketNo) {
		this.marketNo = marketNo;
	}
	public Integer getBusinessunitNo() {
		return businessunitNo;
	}
	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}
	
}

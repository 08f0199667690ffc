/*
 * Serializable request naming the package item whose children are to be loaded, plus company and
 * department numbers, with plain accessors only.
 */
package net.ixvavel.pos.transactions.itempackages.requestbeans;

import java.io.Serializable;

public class LoadItemsForPackageRequest implements Serializable{

	private static final long serialVersionUID = 1L;

	private String packageItemCd;
	
	/**
	 * Wrapper types leave unset numbers as null rather than zero.
	 */
	private Integer companyNo;
	private Integer departmentNo;

	public String getPackageItemCd() {
		return packageItemCd;
	}

	public void setPackageItemCd(String packageItemCd) {
		this.packageItemCd = packageItemCd;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	
}

/*
 * Serializable request read by StoreItemsForPackage.readData: the package item code, the ordered
 * item list that replaces its children, and the company and department used only when isPlanet is
 * true.
 */
package net.ixvavel.pos.transactions.itempackages.requestbeans;

import java.io.Serializable;
import java.util.Vector;

import net.mibetix.pos.beans.JSItem;

public class StoreItemsForPackageRequest implements Serializable{

	private static final long serialVersionUID = 1L;

	private String packageItemCd;
	
	/**
	 * List order matters, since StoreItemsForPackage numbers the children 1 to n in this order.
	 * The setter keeps the passed Vector itself, so later changes to it show up here.
	 */
	private Vector<JSItem> jsItemList;
	private Integer companyNo;
	private Integer departmentNo;


	public String getPackageItemCd() {
		return packageItemCd;
	}

	public void setPackageItemCd(String packageItemCd) {
		this.packageItemCd = packageItemCd;
	}

	public Vector<JSItem> getJsItemList() {
		return jsItemList;
	}

	public void setJsItemList(Vector<JSItem> jsItemList) {
		this.jsItemList = jsItemList;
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
	
	
	

	
	
}

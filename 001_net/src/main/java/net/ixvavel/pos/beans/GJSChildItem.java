/*
 * Holds a tenant, company and department number, a parent item code, an item code and an order id,
 * and copies them to and from a ChildItem. toJsChildItem builds a new bean from a ChildItem,
 * setChildItemValues overwrites this one in place, and toChildItem creates a fresh ChildItem from
 * the current fields. All six fields are copied unchanged in each direction.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ChildItem;

import java.io.Serializable;
import java.text.ParseException;

public class GJSChildItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private String parentItemCd;
	private String itemCd;
	private Integer orderId;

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

	public String getParentItemCd() {
		return parentItemCd;
	}

	public void setParentItemCd(String parentItemCd) {
		this.parentItemCd = parentItemCd;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	/**
	 * Joins five fields with ";" and leaves out orderId, so two children that differ only in order
	 * id share a key. For example, 1, 2, 3, "P" and "I" give "1;2;3;P;I", and a null part prints
	 * as "null".
	 */
	public String getKey() {
		String key = "";
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getDepartmentNo();
		key += ";" + getParentItemCd();
		key += ";" + getItemCd();
		return key;
	}
	
	/**
	 * A null argument throws NullPointerException at the first getter call.
	 */
	public static GJSChildItem toJsChildItem(ChildItem childItem) {
		GJSChildItem jsChildItem = new GJSChildItem();
		jsChildItem.setTenantNo(childItem.getTenantNo());
		jsChildItem.setCompanyNo(childItem.getCompanyNo());
		jsChildItem.setDepartmentNo(childItem.getDepartmentNo());
		jsChildItem.setParentItemCd(childItem.getParentItemCd());
		jsChildItem.setItemCd(childItem.getItemCd());
		jsChildItem.setOrderId(childItem.getOrderId());
		return jsChildItem;
	}

	/**
	 * Reuses this instance, so any code holding a reference to it sees the new values.
	 */
	public void setChildItemValues(ChildItem childItem) {
		setTenantNo(childItem.getTenantNo());
		setCompanyNo(childItem.getCompanyNo());
		setDepartmentNo(childItem.getDepartmentNo());
		setParentItemCd(childItem.getParentItemCd());
		setItemCd(childItem.getItemCd());
		setOrderId(childItem.getOrderId());
	}
	
	public ChildItem toChildItem() {
		ChildItem childItem = new ChildItem();
		childItem.setTenantNo(getTenantNo());
		childItem.setCompanyNo(getCompanyNo());
		childItem.setDepartmentNo(getDepartmentNo());
		childItem.setParentItemCd(getParentItemCd());
		childItem.setItemCd(getItemCd());
		childItem.setOrderId(getOrderId());
		return childItem;
	}
	
	/**
	 * No field of this bean is a Double, so there is nothing to format and the body is empty.
	 */
	public void doubleToString(){
	}
	
	/**
	 * Declares ParseException though nothing here throws it, so callers must still catch or
	 * declare it.
	 */
	public void stringToDouble() throws ParseException{
	}

}

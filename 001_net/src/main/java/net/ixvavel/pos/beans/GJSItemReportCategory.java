package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ItemReportCategory;

import java.io.Serializable;
import java.text.ParseException;

/**
 * ItemReportCategory
 */

public class GJSItemReportCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private java.lang.String itemReportCategoryCd;
	private java.lang.String itemReportCategoryNm;
	/**
	 * useCustomerGroup and customerGroupNo are stored independently. This class does not clear the
	 * number when the flag is false or null, or require it when the flag is true.
	 */
	private java.lang.Boolean useCustomerGroup;
	private Integer customerGroupNo;

	public GJSItemReportCategory() {

	}

	/**
	 * @return Returns the tenantNo.
	 */
	public Integer getTenantNo() {
		return tenantNo;
	}

	/**
	 * @param tenantNo
	 *            The tenantNo to set.
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	/**
	 * @return Returns the companyNo.
	 */
	public Integer getCompanyNo() {
		return companyNo;
	}

	/**
	 * @param companyNo
	 *            The companyNo to set.
	 */
	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	/**
	 * @return Returns the departmentNo.
	 */
	public Integer getDepartmentNo() {
		return departmentNo;
	}

	/**
	 * @param departmentNo
	 *            The departmentNo to set.
	 */
	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	/**
	 * @return Returns the itemReportCategoryCd.
	 */
	public java.lang.String getItemReportCategoryCd() {
		return itemReportCategoryCd;
	}

	/**
	 * @param itemReportCategoryCd
	 *            The itemReportCategoryCd to set.
	 */
	public void setItemReportCategoryCd(java.lang.String itemReportCategoryCd) {
		this.itemReportCategoryCd = itemReportCategoryCd;
	}

	/**
	 * @return Returns the itemReportCategoryNm.
	 */
	public java.lang.String getItemReportCategoryNm() {
		return itemReportCategoryNm;
	}

	/**
	 * @param itemReportCategoryNm
	 *            The itemReportCategoryNm to set.
	 */
	public void setItemReportCategoryNm(java.lang.String itemReportCategoryNm) {
		this.itemReportCategoryNm = itemReportCategoryNm;
	}

	/**
	 * @return Returns the useCustomerGroup.
	 */
	public java.lang.Boolean getUseCustomerGroup() {
		return useCustomerGroup;
	}

	/**
	 * @param useCustomerGroup
	 *            The useCustomerGroup to set.
	 */
	public void setUseCustomerGroup(java.lang.Boolean useCustomerGroup) {
		this.useCustomerGroup = useCustomerGroup;
	}

	/**
	 * @return Returns the customerGroupNo.
	 */
	public Integer getCustomerGroupNo() {
		return customerGroupNo;
	}

	/**
	 * @param customerGroupNo
	 *            The customerGroupNo to set.
	 */
	public void setCustomerGroupNo(Integer customerGroupNo) {
		this.customerGroupNo = customerGroupNo;
	}

	public void doubleToString() {

	}

	public void stringToDouble() throws ParseException {

	}

	/**
	 * The key is tenantNo;companyNo;departmentNo;itemReportCategoryCd. Example: tenant 1, company
	 * 2, department 5, category "HAIR" gives "1;2;5;HAIR". itemReportCategoryNm and the customer
	 * group fields are not part of it, so renaming a category keeps its key. A null part appears
	 * as "null".
	 */
	public String getKey() {
		String key = "";
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getDepartmentNo();
		key += ";" + getItemReportCategoryCd();
		return key;
	}

	/**
	 * set Bean
	 * 
	 * @param data
	 *            model
	 * @return gui bean
	 */
	public static GJSItemReportCategory toJsItemReportCategory(
			ItemReportCategory data) {
		// Copies all seven fields as references. A null data argument throws NullPointerException.
		GJSItemReportCategory ret = new GJSItemReportCategory();
		ret.setTenantNo(data.getTenantNo());
		ret.setCompanyNo(data.getCompanyNo());
		ret.setDepartmentNo(data.getDepartmentNo());
		ret.setItemReportCategoryCd(data.getItemReportCategoryCd());
		ret.setItemReportCategoryNm(data.getItemReportCategoryNm());
		ret.setUseCustomerGroup(data.getUseCustomerGroup());
		ret.setCustomerGroupNo(data.getCustomerGroupNo());
		return ret;
	}

	/**
	 * Transforms a database ItemReportCategory into a gui bean
	 * 
	 * @param data
	 *            database dataobjects
	 * 
	 */
	public void setItemReportCategoryValues(ItemReportCategory data) {
		// Replaces every field with the value from data, including nulls. After this call the bean
		// has the same key as data.
		setTenantNo(data.getTenantNo());
		setCompanyNo(data.getCompanyNo());
		setDepartmentNo(data.getDepartmentNo());
		setItemReportCategoryCd(data.getItemReportCategoryCd());
		setItemReportCategoryNm(data.getItemReportCategoryNm());
		setUseCustomerGroup(data.getUseCustomerGroup());
		setCustomerGroupNo(data.getCustomerGroupNo());
	}

	/**
	 * Converts this gui bean into a database ItemReportCategory
	 */
	public ItemReportCategory toItemReportCategory() {
		// Returns a new ItemReportCategory filled from the current fields. Later changes to this
		// bean do not affect it.
		ItemReportCategory data = new ItemReportCategory();
		data.setTenantNo(getTenantNo());
		data.setCompanyNo(getCompanyNo());
		data.setDepartmentNo(getDepartmentNo());
		data.setItemReportCategoryCd(getItemReportCategoryCd());
		data.setItemReportCategoryNm(getItemReportCategoryNm());
		data.setUseCustomerGroup(getUseCustomerGroup());
		data.setCustomerGroupNo(getCustomerGroupNo());
		return data;
	}

}

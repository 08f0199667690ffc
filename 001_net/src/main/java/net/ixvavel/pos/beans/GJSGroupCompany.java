package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.GroupCompany;

import java.io.Serializable;
import java.text.ParseException;

/**
 * GroupCompany
 */

public class GJSGroupCompany implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private java.lang.String groupCd;

	public GJSGroupCompany() {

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
	 * @return Returns the groupCd.
	 */
	public java.lang.String getGroupCd() {
		return groupCd;
	}

	/**
	 * @param groupCd
	 *            The groupCd to set.
	 */
	public void setGroupCd(java.lang.String groupCd) {
		this.groupCd = groupCd;
	}

	public void doubleToString() {

	}

	public void stringToDouble() throws ParseException {

	}

	public String getKey() {
		String key = "";
		// The key joins the identifying fields with ";" in a fixed order, tenant first. Example:
		// tenant 1, company 20, group "ADM" gives "1;20;ADM". A null field is written as the text
		// "null", so "1;null;ADM" is still a valid, distinct key.
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getGroupCd();
		return key;
	}

	/**
	 * set Bean
	 * 
	 * @param data
	 *            model
	 * @return gui bean
	 */
	public static GJSGroupCompany toJsGroupCompany(GroupCompany data) {
		// Each field is copied as a reference, so the new bean and the model share the same
		// Integer and String objects. A null data argument throws NullPointerException on the
		// first getter.
		GJSGroupCompany ret = new GJSGroupCompany();
		ret.setTenantNo(data.getTenantNo());
		ret.setCompanyNo(data.getCompanyNo());
		ret.setGroupCd(data.getGroupCd());
		return ret;
	}

	/**
	 * Transforms a database GroupCompany into a gui bean
	 * 
	 * @param data
	 *            database dataobjects
	 * 
	 */
	public void setGroupCompanyValues(GroupCompany data) {
		// Overwrites every field, including the key fields, so afterwards this bean identifies the
		// same row as data. Null values in data replace existing values here as well.
		setTenantNo(data.getTenantNo());
		setCompanyNo(data.getCompanyNo());
		setGroupCd(data.getGroupCd());
	}

	/**
	 * Converts this gui bean into a database GroupCompany
	 */
	public GroupCompany toGroupCompany() {
		// Builds a new model object on each call. Changing this bean later does not alter the
		// GroupCompany that was already returned.
		GroupCompany data = new GroupCompany();
		data.setTenantNo(getTenantNo());
		data.setCompanyNo(getCompanyNo());
		data.setGroupCd(getGroupCd());
		return data;
	}

}

/*
 * Plain bean holding one item report category: company, department, code, name and a
 * customer-group switch, each with a getter and a setter.
 */
package net.ixvavel.pos.transactions.itemreportgroups.beans;

public class JSItemReportCategory {
	
	/**
	 * All fields are boxed types, so each stays null until it is set, and getUseCustomerGroup can
	 * return null rather than false.
	 */
	private Integer companyNo;

	private Integer departmentNo;

	private String itemReportCategoryCd;

	private String itemReportCategoryNm;

	private Boolean useCustomerGroup;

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

	public String getItemReportCategoryCd() {
		return itemReportCategoryCd;
	}

	public void setItemReportCategoryCd(String itemReportCategoryCd) {
		this.itemReportCategoryCd = itemReportCategoryCd;
	}

	public String getItemReportCategoryNm() {
		return itemReportCategoryNm;
	}

	public void setItemReportCategoryNm(String itemReportCategoryNm) {
		this.itemReportCategoryNm = itemReportCategoryNm;
	}

	public Boolean getUseCustomerGroup() {
		return useCustomerGroup;
	}

	public void setUseCustomerGroup(Boolean useCustomerGroup) {
		this.useCustomerGroup = useCustomerGroup;
	}

	

}

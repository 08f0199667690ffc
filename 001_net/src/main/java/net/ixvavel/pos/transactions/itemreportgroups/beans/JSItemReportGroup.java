/*
 * Plain bean for one item report group, the form that ItemReportGroupsMapper converts to and from
 * the domain ItemReportGroup. The store and delete code reads its category and group codes from
 * it.
 */
package net.ixvavel.pos.transactions.itemreportgroups.beans;

public class JSItemReportGroup {
	
	private Integer companyNo;
	
	private Integer departmentNo;
	
	/**
	 * The category code together with itemReportGroupCd names a group, and deleting a group
	 * matches member rows on both codes.
	 */
	private String itemReportCategoryCd;
	
	private String itemReportGroupCd;
	
	private String itemReportGroupNm;
	
	/**
	 * Boxed, so the flag can be null, which is distinct from false.
	 */
	private Boolean colorFactorFlag;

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

	public String getItemReportGroupCd() {
		return itemReportGroupCd;
	}

	public void setItemReportGroupCd(String itemReportGroupCd) {
		this.itemReportGroupCd = itemReportGroupCd;
	}

	public String getItemReportGroupNm() {
		return itemReportGroupNm;
	}

	public void setItemReportGroupNm(String itemReportGroupNm) {
		this.itemReportGroupNm = itemReportGroupNm;
	}

	public Boolean getColorFactorFlag() {
		return colorFactorFlag;
	}

	public void setColorFactorFlag(Boolean colorFactorFlag) {
		this.colorFactorFlag = colorFactorFlag;
	}
	

}

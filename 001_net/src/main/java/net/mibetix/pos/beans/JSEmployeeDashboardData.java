package net.mibetix.pos.beans;

import net.ixvavel.tools.DoubleUtils;

/**
 * Dashboard row comparing an employee's target and actual revenue and choosing a rating icon.
 */
public class JSEmployeeDashboardData {

	/**
	 * Icons ordered from best (ICON_1) to worst (ICON_4); they are instance fields, not static.
	 */
	final public String ICON_1 = "<span style='color: gold' class='fa-trophy'>";
	final public String ICON_2 = "<span style='color: #679868' class='fa-smile-o'>";
	final public String ICON_3 = "<span style='color: #2665aa' class='fa-meh-o'>";
	final public String ICON_4 = "<span style='color: #c82632' class='fa-frown-o'>";
	
	private Integer employeeNo;
	private String employeeNm;
	private String iconHtml;
	
	private Double targetRevenueService;
	private Double targetRevenueProduct;
	private Double actualRevenueService;
	private Double actualRevenueProduct;
	
	private String targetRevenueServiceDesc;
	private String targetRevenueProductDesc;
	private String actualRevenueServiceDesc;
	private String actualRevenueProductDesc;

	private Boolean loggedIn;

	/**
	 * @return the employeeNo
	 */
	public Integer getEmployeeNo() {
		return this.employeeNo;
	}

	/**
	 * @param employeeNo the employeeNo to set
	 */
	public void setEmployeeNo(Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

	/**
	 * @return the employeeNm
	 */
	public String getEmployeeNm() {
		return this.employeeNm;
	}

	/**
	 * @param employeeNm the employeeNm to set
	 */
	public void setEmployeeNm(String employeeNm) {
		this.employeeNm = employeeNm;
	}

	/**
	 * @return the iconHtml
	 */
	public String getIconHtml() {
		return iconHtml;
	}

	/**
	 * @param iconHtml the iconHtml to set
	 */
	public void setIconHtml(String iconHtml) {
		this.iconHtml = iconHtml;
	}

	/**
	 * @return the targetRevenueService
	 */
	public Double getTargetRevenueService() {
		return this.targetRevenueService;
	}

	/**
	 * @param targetRevenueService the targetRevenueService to set
	 */
	public void setTargetRevenueService(Double targetRevenueService) {
		this.targetRevenueService = targetRevenueService;
	}

	/**
	 * @return the targetRevenueProduct
	 */
	public Double getTargetRevenueProduct() {
		return this.targetRevenueProduct;
	}

	/**
	 * @param targetRevenueProduct the targetRevenueProduct to set
	 */
	public void setTargetRevenueProduct(Double targetRevenueProduct) {
		this.targetRevenueProduct = targetRevenueProduct;
	}

	/**
	 * @return the actualRevenueService
	 */
	public Double getActualRevenueService() {
		return this.actualRevenueService;
	}

	/**
	 * @param actualRevenueService the actualRevenueService to set
	 */
	public void setActualRevenueService(Double actualRevenueService) {
		this.actualRevenueService = actualRevenueService;
	}

	/**
	 * @return the actualRevenueProduct
	 */
	public Double getActualRevenueProduct() {
		return this.actualRevenueProduct;
	}

	/**
	 * @param actualRevenueProduct the actualRevenueProduct to set
	 */
	public void setActualRevenueProduct(Double actualRevenueProduct) {
		this.actualRevenueProduct = actualRevenueProduct;
	}

	/**
	 * Sums product and service amounts for target and actual, rounded with factor 100, and grades
	 * actual/target.
	 */
	public void setIcon() {
		Double target = DoubleUtils.add(this.getTargetRevenueProduct(), this.getTargetRevenueService(), 100L);
		Double actual = DoubleUtils.add(this.getActualRevenueProduct(), this.getActualRevenueService(), 100L);
		// If either sum is zero or negative the icon is left unchanged, which also avoids dividing
		// by zero.
		if (actual > 0D && target > 0D) {
			// Ratio example: actual 500, target 1000 gives 0.5, which lands in the ICON_3 band.
			Double diff = DoubleUtils.divide(actual, target, 100L);
			// Bands: below 0.34 ICON_4, below 0.67 ICON_3, below 1 ICON_2, and 1 or more (target
			// met) ICON_1.
			if (diff < 0.34D) {
				this.setIconHtml(this.ICON_4);
			}
			else if (diff < 0.67D) {
				this.setIconHtml(this.ICON_3);
			}
			else if (diff < 1D) {
				this.setIconHtml(this.ICON_2);
			}
			else {
				this.setIconHtml(this.ICON_1);
			}
			
		}
	}

	/**
	 * Null amounts show as "0,00"; there is no reverse conversion in this class.
	 */
	public void doubleToString() {
		this.setActualRevenueProductDesc(DoubleUtils.defaultIfNull(this.getActualRevenueProduct(), "0,00"));
		this.setActualRevenueServiceDesc(DoubleUtils.defaultIfNull(this.getActualRevenueService(), "0,00"));
		this.setTargetRevenueProductDesc(DoubleUtils.defaultIfNull(this.getTargetRevenueProduct(), "0,00"));
		this.setTargetRevenueServiceDesc(DoubleUtils.defaultIfNull(this.getTargetRevenueService(), "0,00"));
		
	}

	/**
	 * @return the targetRevenueServiceDesc
	 */
	public String getTargetRevenueServiceDesc() {
		return this.targetRevenueServiceDesc;
	}

	/**
	 * @param targetRevenueServiceDesc the targetRevenueServiceDesc to set
	 */
	public void setTargetRevenueServiceDesc(String targetRevenueServiceDesc) {
		this.targetRevenueServiceDesc = targetRevenueServiceDesc;
	}

	/**
	 * @return the targetRevenueProductDesc
	 */
	public String getTargetRevenueProductDesc() {
		return this.targetRevenueProductDesc;
	}

	/**
	 * @param targetRevenueProductDesc the targetRevenueProductDesc to set
	 */
	public void setTargetRevenueProductDesc(String targetRevenueProductDesc) {
		this.targetRevenueProductDesc = targetRevenueProductDesc;
	}

	/**
	 * @return the actualRevenueServiceDesc
	 */
	public String getActualRevenueServiceDesc() {
		return this.actualRevenueServiceDesc;
	}

	/**
	 * @param actualRevenueServiceDesc the actualRevenueServiceDesc to set
	 */
	public void setActualRevenueServiceDesc(String actualRevenueServiceDesc) {
		this.actualRevenueServiceDesc = actualRevenueServiceDesc;
	}

	/**
	 * @return the actualRevenueProductDesc
	 */
	public String getActualRevenueProductDesc() {
		return this.actualRevenueProductDesc;
	}

	/**
	 * @param actualRevenueProductDesc the actualRevenueProductDesc to set
	 */
	public void setActualRevenueProductDesc(String actualRevenueProductDesc) {
		this.actualRevenueProductDesc = actualRevenueProductDesc;
	}

	/**
	 * @return the loggedIn
	 */
	public Boolean getLoggedIn() {
		return this.loggedIn;
	}

	/**
	 * @param loggedIn the loggedIn to set
	 */
	public void setLoggedIn(Boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

}

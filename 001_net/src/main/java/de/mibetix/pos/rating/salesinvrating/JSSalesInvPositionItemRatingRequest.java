/*
 * Carries one sales-invoice position's input for rating: invoice and position ids, item code,
 * amount, employees, rebates, special price, reporting, package and card codes, and a level.
 * Rebates and the special price are held twice, as Double and as text. doubleValuesToString copies
 * the numbers into the text fields, and stringValuesToDouble parses the text back into the
 * numbers. A caller fills one side and runs the matching method before reading the other. Each
 * method overwrites every field it writes, so calling the wrong direction discards values already
 * set on that side.
 */
package de.mibetix.pos.rating.salesinvrating;

import java.text.ParseException;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

public class JSSalesInvPositionItemRatingRequest {

	/**
	 * Level codes for the level field; JSSalesInvPositionRatingRequest declares the same four
	 * names with the same values, so changing one set without the other makes them disagree.
	 */
	public static final int LEVEL_DELETE = -1;
	public static final int LEVEL_ITEM = 0;
	public static final int LEVEL_DETAIL = 1;
	public static final int LEVEL_READ = 2;
	
	
	// basic util infos
	private Integer level;

	private Integer salesInvId;
	private Integer salesInvPositionId;

	// object infos
	private String itemCd;
	private Double amount;
	private Double specialGrossPrice;
	private String specialGrossPriceDesc;
	private Integer employeeNo;
	/**
	 * The setter and getter pass the caller's vector itself, so later changes to that vector
	 * through either side show up here.
	 */
	private Vector<Integer> operatingEmployees;
	private Double posRebatePercent;
	private Double posRebatePrice;
	private String posRebatePercentDesc;
	private String posRebatePriceDesc;
	private String reportingCd;
	private String packageCd;
	private String packageItemCd;
	private String cardNo;
	
	
	public Integer getLevel() {
		return level;
	}

	
	public void setLevel(Integer level) {
		this.level = level;
	}

	
	public Integer getSalesInvId() {
		return salesInvId;
	}

	
	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	
	public Integer getSalesInvPositionId() {
		return salesInvPositionId;
	}

	
	public void setSalesInvPositionId(Integer salesInvPositionId) {
		this.salesInvPositionId = salesInvPositionId;
	}

	
	public String getItemCd() {
		return itemCd;
	}

	
	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	
	public Double getAmount() {
		return amount;
	}

	
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	
	public Double getSpecialGrossPrice() {
		return specialGrossPrice;
	}

	
	public void setSpecialGrossPrice(Double specialGrossPrice) {
		this.specialGrossPrice = specialGrossPrice;
	}

	
	public Integer getEmployeeNo() {
		return employeeNo;
	}

	
	public void setEmployeeNo(Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

	
	public Vector<Integer> getOperatingEmployees() {
		return operatingEmployees;
	}

	
	public void setOperatingEmployees(Vector<Integer> operatingEmployees) {
		this.operatingEmployees = operatingEmployees;
	}

	
	public Double getPosRebatePercent() {
		return posRebatePercent;
	}

	
	public void setPosRebatePercent(Double posRebatePercent) {
		this.posRebatePercent = posRebatePercent;
	}

	
	public Double getPosRebatePrice() {
		return posRebatePrice;
	}

	
	public void setPosRebatePrice(Double posRebatePrice) {
		this.posRebatePrice = posRebatePrice;
	}

	
	public String getPosRebatePercentDesc() {
		return posRebatePercentDesc;
	}

	
	public void setPosRebatePercentDesc(String posRebatePercentDesc) {
		this.posRebatePercentDesc = posRebatePercentDesc;
	}

	
	public String getPosRebatePriceDesc() {
		return posRebatePriceDesc;
	}

	
	public void setPosRebatePriceDesc(String posRebatePriceDesc) {
		this.posRebatePriceDesc = posRebatePriceDesc;
	}

	
	/**
	 * Fills the text fields from the numbers. A null rebate becomes "0,00", with a comma as the
	 * decimal separator, so a missing rebate reads as zero in the text form; a missing special
	 * price stays null.
	 */
	public void doubleValuesToString() {
		// Only the three numeric fields are read here; the three text fields are replaced even if
		// they already held text, and amount is left alone.
		this.setPosRebatePriceDesc(DoubleUtils.defaultIfNull(this.getPosRebatePrice(), "0,00"));
		this.setPosRebatePercentDesc(DoubleUtils.defaultIfNull(this.getPosRebatePercent(), "0,00"));
		this.setSpecialGrossPriceDesc(DoubleUtils.defaultIfNull(this.getSpecialGrossPrice(), null));
		
	}


	
	/**
	 * Reverse of doubleValuesToString; the second argument is the fallback handed to
	 * DoubleUtils.defaultIfNull, 0.0 for both rebates and null for the special price. The steps
	 * run in order, so if parsing the percent text throws ParseException, the rebate price has
	 * already been overwritten and the special price has not.
	 */
	public void stringValuesToDouble() throws ParseException {
		this.setPosRebatePrice(DoubleUtils.defaultIfNull(this.getPosRebatePriceDesc(), Double.valueOf(0.0)));
		this.setPosRebatePercent(DoubleUtils.defaultIfNull(this.getPosRebatePercentDesc(), Double.valueOf(0.0)));
		this.setSpecialGrossPrice(DoubleUtils.defaultIfNull(this.getSpecialGrossPriceDesc(), null));
	}

	
	public String getSpecialGrossPriceDesc() {
		return specialGrossPriceDesc;
	}

	
	public void setSpecialGrossPriceDesc(String specialGrossPriceDesc) {
		this.specialGrossPriceDesc = specialGrossPriceDesc;
	}


	public String getReportingCd() {
		return reportingCd;
	}


	public void setReportingCd(String reportingCd) {
		this.reportingCd = reportingCd;
	}


	public String getCardNo() {
		return cardNo;
	}


	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}


	public String getPackageCd() {
		return packageCd;
	}


	public void setPackageCd(String packageCd) {
		this.packageCd = packageCd;
	}


	public String getPackageItemCd() {
		return packageItemCd;
	}


	public void setPackageItemCd(String packageItemCd) {
		this.packageItemCd = packageItemCd;
	}




	
}

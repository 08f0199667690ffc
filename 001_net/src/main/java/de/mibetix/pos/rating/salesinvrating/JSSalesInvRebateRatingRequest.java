/*
 * Carries a user-entered invoice rebate, as a rate in percent and as a price, along with invoice
 * id, reporting code and a level. As in the position item request, each rebate value is held both
 * as a Double and as text. doubleValuesToString and stringValuesToDouble copy one side onto the
 * other, overwriting what was there.
 */
package de.mibetix.pos.rating.salesinvrating;

import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

public class JSSalesInvRebateRatingRequest {

	/**
	 * These numbers differ from the position level constants, where 0 is LEVEL_ITEM, so a level
	 * must be read against the constants of the class it belongs to.
	 */
	public static final int LEVEL_READ = 0;
	public static final int LEVEL_STORE = 1;
	
	private Integer level;
	private Integer salesInvId;
	private String reportingCd;

	// object infos
	private Double userSuppliedRebateRatePercent;
	private Double userSuppliedRebatePrice;
	private String userSuppliedRebateRatePercentDesc;
	private String userSuppliedRebatePriceDesc;
	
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


	
	public Double getUserSuppliedRebateRatePercent() {
		return userSuppliedRebateRatePercent;
	}


	
	public void setUserSuppliedRebateRatePercent(Double userSuppliedRebateRatePercent) {
		this.userSuppliedRebateRatePercent = userSuppliedRebateRatePercent;
	}


	
	public Double getUserSuppliedRebatePrice() {
		return userSuppliedRebatePrice;
	}


	
	public void setUserSuppliedRebatePrice(Double userSuppliedRebatePrice) {
		this.userSuppliedRebatePrice = userSuppliedRebatePrice;
	}


	
	public String getUserSuppliedRebateRatePercentDesc() {
		return userSuppliedRebateRatePercentDesc;
	}


	
	public void setUserSuppliedRebateRatePercentDesc(String userSuppliedRebateRatePercentDesc) {
		this.userSuppliedRebateRatePercentDesc = userSuppliedRebateRatePercentDesc;
	}


	
	public String getUserSuppliedRebatePriceDesc() {
		return userSuppliedRebatePriceDesc;
	}


	
	public void setUserSuppliedRebatePriceDesc(String userSuppliedRebatePriceDesc) {
		this.userSuppliedRebatePriceDesc = userSuppliedRebatePriceDesc;
	}

	
	/**
	 * The fallback text "0,00" uses a comma as decimal separator; both text fields are replaced
	 * even if they held values, so text entered before this call is lost.
	 */
	public void doubleValuesToString() {
		this.setUserSuppliedRebatePriceDesc(DoubleUtils.defaultIfNull(this.getUserSuppliedRebatePrice(), "0,00"));
		this.setUserSuppliedRebateRatePercentDesc(DoubleUtils.defaultIfNull(this.getUserSuppliedRebateRatePercent(), "0,00"));
	}


	
	/**
	 * Parses the two text fields with 0.0 as the fallback passed to DoubleUtils; the price is
	 * converted before the percent, so a ParseException on the percent text leaves the price
	 * already overwritten.
	 */
	public void stringValuesToDouble() throws ParseException {
		this.setUserSuppliedRebatePrice(DoubleUtils.defaultIfNull(this.getUserSuppliedRebatePriceDesc(), Double.valueOf(0.0)));
		this.setUserSuppliedRebateRatePercent(DoubleUtils.defaultIfNull(this.getUserSuppliedRebateRatePercentDesc(), Double.valueOf(0.0)));
	}


	
	public String getReportingCd() {
		return reportingCd;
	}


	
	public void setReportingCd(String reportingCd) {
		this.reportingCd = reportingCd;
	}
	
	
}

/*
 * Adds business unit and profession names to the base contract bean and keeps five numeric
 * contract values in step with their text forms. doubleToString fills each text field from its
 * number, and stringToDouble parses the text back. stringToDouble must therefore run after the
 * text has been edited and before the numbers are read.
 */
package net.mibetix.pos.beans;

import java.text.ParseException;

import net.ixvavel.pos.beans.GJSEmployeeContract;
import net.ixvavel.tools.DoubleUtils;

public class JSEmployeeContract extends GJSEmployeeContract {
	
	private static final long serialVersionUID = 1L;
	
	private String businessunitNm;
	private String professionNm;
	
	public String getBusinessunitNm() {
		return businessunitNm;
	}
	public void setBusinessunitNm(String businessunitNm) {
		this.businessunitNm = businessunitNm;
	}
	public String getProfessionNm() {
		return professionNm;
	}
	public void setProfessionNm(String professionNm) {
		this.professionNm = professionNm;
	}
	@Override
	public void doubleToString() {
		
		// A missing number is shown as "0,00", except the work factor, which is shown as "1,00".
		this.setTargetRevenueProductDesc(DoubleUtils.defaultIfNull(this.getTargetRevenueProduct(), "0,00"));
		this.setTargetRevenueServiceDesc(DoubleUtils.defaultIfNull(this.getTargetRevenueService(), "0,00"));
		this.setPlanedWeekWorkingHoursDesc(DoubleUtils.defaultIfNull(this.getPlanedWeekWorkingHours(), "0,00"));
		this.setPlanedWeekWorkingDaysDesc(DoubleUtils.defaultIfNull(this.getPlanedWeekWorkingDays(), "0,00"));
		this.setWorkFactorDesc(DoubleUtils.defaultIfNull(this.getWorkFactor(), "1,00"));
	}
	@Override
	public void stringToDouble() throws ParseException {
		// Missing text falls back to 0, except the work factor, which falls back to 1. Text that
		// cannot be read surfaces as the declared ParseException.
		this.setTargetRevenueProduct(DoubleUtils.defaultIfNull(this.getTargetRevenueProductDesc(), 0D));
		this.setTargetRevenueService(DoubleUtils.defaultIfNull(this.getTargetRevenueServiceDesc(), 0D));
		this.setPlanedWeekWorkingHours(DoubleUtils.defaultIfNull(this.getPlanedWeekWorkingHoursDesc(), 0D));
		this.setPlanedWeekWorkingDays(DoubleUtils.defaultIfNull(this.getPlanedWeekWorkingDaysDesc(), 0D));
		this.setWorkFactor(DoubleUtils.defaultIfNull(this.getWorkFactorDesc(), 1D));
	}

}

/*
 * Carries a fast-input entry between the FastInput bean and this package's form of it: eleven
 * plain fields plus string forms of its percent and price. Data comes in through toJsFastInput or
 * setFastInputValues, and doubleToString fills the two strings. stringToDouble parses edited
 * strings back, and toFastInput builds a new FastInput from the plain fields only. getKey joins
 * tenant, company, department, market and fastInputCd.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.FastInput;

import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

public class GJSFastInput implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Type codes 1 to 4 for fastInputType; setFastInputType stores any Integer, including null,
	 * without comparing it to these.
	 */
	static public final int SALES_INV = 1;
	static public final int SALES_POSITION = 2;
	static public final int CASHDISCOUNT = 3;
	static public final int VOUCHER = 4;
	
	private java.lang.Integer tenantNo;

	private java.lang.Integer companyNo;

	private java.lang.Integer departmentNo;

	private java.lang.Integer marketNo;

	private java.lang.String fastInputCd;

	private java.lang.String fastInputNm;

	private java.lang.Integer fastInputType;

	private java.lang.Double fastInputPercent;

	private java.lang.Double fastInputPrice;

	private java.lang.String simpleAcctCd;

	private java.lang.String fastInputExternalCode;
	
	/* String forms of the double values */

	private java.lang.String fastInputPercentDesc;
	private java.lang.String fastInputPriceDesc;

	public java.lang.Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(java.lang.Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public java.lang.Integer getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(java.lang.Integer companyNo) {
		this.companyNo = companyNo;
	}

	public java.lang.Integer getDepartmentNo() {
		return this.departmentNo;
	}

	public void setDepartmentNo(java.lang.Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public java.lang.Integer getMarketNo() {
		return this.marketNo;
	}

	public void setMarketNo(java.lang.Integer marketNo) {
		this.marketNo = marketNo;
	}

	public java.lang.String getFastInputCd() {
		return this.fastInputCd;
	}

	public void setFastInputCd(java.lang.String fastInputCd) {
		this.fastInputCd = fastInputCd;
	}

	public java.lang.String getFastInputNm() {
		return this.fastInputNm;
	}

	public void setFastInputNm(java.lang.String fastInputNm) {
		this.fastInputNm = fastInputNm;
	}

	public java.lang.Integer getFastInputType() {
		return this.fastInputType;
	}

	public void setFastInputType(java.lang.Integer fastInputType) {
		this.fastInputType = fastInputType;
	}

	public java.lang.Double getFastInputPercent() {
		return this.fastInputPercent;
	}

	public void setFastInputPercent(java.lang.Double fastInputPercent) {
		this.fastInputPercent = fastInputPercent;
	}

	public java.lang.String getFastInputPercentDesc() {
		return this.fastInputPercentDesc;
	}
	
	/**
	 * Stores into the String field fastInputPercentDesc even though the parameter is named after
	 * the Double.
	 */
	public void setFastInputPercentDesc(java.lang.String fastInputPercent) {
		this.fastInputPercentDesc = fastInputPercent;
	}

	public java.lang.Double getFastInputPrice() {
		return this.fastInputPrice;
	}

	public void setFastInputPrice(java.lang.Double fastInputPrice) {
		this.fastInputPrice = fastInputPrice;
	}

	public java.lang.String getFastInputPriceDesc() {
		return this.fastInputPriceDesc;
	}
	
	public void setFastInputPriceDesc(java.lang.String fastInputPrice) {
		this.fastInputPriceDesc = fastInputPrice;
	}
	
	public java.lang.String getSimpleAcctCd() {
		return this.simpleAcctCd;
	}

	public void setSimpleAcctCd(java.lang.String simpleAcctCd) {
		this.simpleAcctCd = simpleAcctCd;
	}

	public java.lang.String getFastInputExternalCode() {
		return this.fastInputExternalCode;
	}

	public void setFastInputExternalCode(java.lang.String fastInputExternalCode) {
		this.fastInputExternalCode = fastInputExternalCode;
	}

	/**
	 * Five fields make the key, and a null part appears as the text null, so tenant 1, company 2,
	 * no department, market 4 and code K give 1;2;null;4;K. Name, type, amounts and the other
	 * codes are left out.
	 */
	public java.lang.String getKey() {
		java.lang.String key = "";
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getDepartmentNo();
		key += ";" + getMarketNo();
		key += ";" + getFastInputCd();
		return key;
	}
	
	/**
	 * The parameter is the source despite its name; the eleven plain fields are copied, and both
	 * Desc strings stay null until doubleToString is called.
	 */
	public static GJSFastInput toJsFastInput(FastInput target) {
		GJSFastInput js = new GJSFastInput();
		js.setTenantNo(target.getTenantNo());
		js.setCompanyNo(target.getCompanyNo());
		js.setDepartmentNo(target.getDepartmentNo());
		js.setMarketNo(target.getMarketNo());
		js.setFastInputCd(target.getFastInputCd());
		js.setFastInputNm(target.getFastInputNm());
		js.setFastInputType(target.getFastInputType());
		js.setFastInputPercent(target.getFastInputPercent());
		js.setFastInputPrice(target.getFastInputPrice());
		js.setSimpleAcctCd(target.getSimpleAcctCd());
		js.setFastInputExternalCode(target.getFastInputExternalCode());
		return js;
	}

	public void setFastInputValues(FastInput source) {
		this.setTenantNo(source.getTenantNo());
		this.setCompanyNo(source.getCompanyNo());
		this.setDepartmentNo(source.getDepartmentNo());
		this.setMarketNo(source.getMarketNo());
		this.setFastInputCd(source.getFastInputCd());
		this.setFastInputNm(source.getFastInputNm());
		this.setFastInputType(source.getFastInputType());
		this.setFastInputPercent(source.getFastInputPercent());
		this.setFastInputPrice(source.getFastInputPrice());
		this.setSimpleAcctCd(source.getSimpleAcctCd());
		this.setFastInputExternalCode(source.getFastInputExternalCode());
	}
	
	/**
	 * Reads only the plain fields, so a percent or price edited as text is carried over only after
	 * stringToDouble.
	 */
	public FastInput toFastInput() {
		FastInput target = new FastInput();
		target.setTenantNo(getTenantNo());
		target.setCompanyNo(getCompanyNo());
		target.setDepartmentNo(getDepartmentNo());
		target.setMarketNo(getMarketNo());
		target.setFastInputCd(getFastInputCd());
		target.setFastInputNm(getFastInputNm());
		target.setFastInputType(getFastInputType());
		target.setFastInputPercent(getFastInputPercent());
		target.setFastInputPrice(getFastInputPrice());
		target.setSimpleAcctCd(getSimpleAcctCd());
		target.setFastInputExternalCode(getFastInputExternalCode());
		return target;
	}
	
	/**
	 * Fills both text forms through DoubleUtils, giving "0,00" for a null value.
	 */
	public void doubleToString() {
        setFastInputPercentDesc(DoubleUtils.defaultIfNull(getFastInputPercent(), "0,00"));
        setFastInputPriceDesc(DoubleUtils.defaultIfNull(getFastInputPrice(), "0,00"));
	}
	
	/**
	 * Parses percent first, then price, with 0.00 as fallback; if the price parse throws, the
	 * percent has already been replaced.
	 */
	public void stringToDouble() throws ParseException {
        setFastInputPercent(DoubleUtils.defaultIfNull(getFastInputPercentDesc(), 0.00));
        setFastInputPrice(DoubleUtils.defaultIfNull(getFastInputPriceDesc(), 0.00));
	}

}

/*
 * Holds one quick-entry preset for sales at a POS, on the TRow base type. A preset has a name, a
 * type code, a percent and a fixed price, an accounting code and an external code. Its key is
 * tenant, company, department, market and preset code. isEqual and copy go over all 11 fields, so
 * presets with equal keys may still differ in payload. The accessors assign and return values
 * unchanged.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class FastInput extends TRow {
	private static final long serialVersionUID = 1L;
    /**
     * These four codes match the values listed for fastInputType. They are plain ints, and
     * setFastInputType does not check that a value is one of them.
     */
    public static final int SALES_INV = 1;
    public static final int SALES_POSITION = 2;
    public static final int CASHDISCOUNT = 3;
    public static final int VOUCHER = 4;
	private java.lang.Integer tenantNo;
	private java.lang.Integer companyNo;
	private java.lang.Integer departmentNo;
	/**
	 * marketNo is the fourth of the five key parts, between department and the preset code.
	 */
	private java.lang.Integer marketNo;
	private java.lang.String fastInputCd;
	private java.lang.String fastInputNm;
	private java.lang.Integer fastInputType;
	/**
	 * Percent and fixed price are held side by side. Nothing in this class picks one of them,
	 * relates them to fastInputType, or bounds their range.
	 */
	private java.lang.Double fastInputPercent;
	private java.lang.Double fastInputPrice;
	private java.lang.String simpleAcctCd;
	private java.lang.String fastInputExternalCode;
	/**
	 * TenantNo
	 */
	public java.lang.Integer getTenantNo() {
		return this.tenantNo;
	}
	/**
	 * TenantNo
	 */
	public void setTenantNo(java.lang.Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	
	/**
	 * CompanyNo
	 */
	public java.lang.Integer getCompanyNo() {
		return this.companyNo;
	}
	/**
	 * CompanyNo
	 */
	public void setCompanyNo(java.lang.Integer companyNo) {
		this.companyNo = companyNo;
	}
	
	/**
	 * DepartmentNo
	 */
	public java.lang.Integer getDepartmentNo() {
		return this.departmentNo;
	}
	/**
	 * DepartmentNo
	 */
	public void setDepartmentNo(java.lang.Integer departmentNo) {
		this.departmentNo = departmentNo;
	}
	
	/**
	 * This is the only field without its own description. It still takes part in isEqual, copy and
	 * getKey like the other key fields.
	 */
	public java.lang.Integer getMarketNo() {
		return this.marketNo;
	}
	public void setMarketNo(java.lang.Integer marketNo) {
		this.marketNo = marketNo;
	}
	
	/**
	 * CD Schnelleingabe
	 */
	public java.lang.String getFastInputCd() {
		return this.fastInputCd;
	}
	/**
	 * CD Schnelleingabe
	 */
	public void setFastInputCd(java.lang.String fastInputCd) {
		this.fastInputCd = fastInputCd;
	}
	
	/**
	 * Text Schnelleingabe
	 */
	public java.lang.String getFastInputNm() {
		return this.fastInputNm;
	}
	/**
	 * Text Schnelleingabe
	 */
	public void setFastInputNm(java.lang.String fastInputNm) {
		this.fastInputNm = fastInputNm;
	}
	
	/**
	 * TYPE Schnelleingabe
1 = Rechnung
2 = Rechnungszeile
 3 = Kassenskonto
 4 = Gutschein
	 */
	public java.lang.Integer getFastInputType() {
		return this.fastInputType;
	}
	/**
	 * TYPE Schnelleingabe
1 = Rechnung
2 = Rechnungszeile
 3 = Kassenskonto
 4 = Gutschein
	 */
	public void setFastInputType(java.lang.Integer fastInputType) {
		// Accepts any Integer, including null or a value other than 1 to 4.
		this.fastInputType = fastInputType;
	}
	
	/**
	 * Rabatt Prozent
	 */
	public java.lang.Double getFastInputPercent() {
		return this.fastInputPercent;
	}
	/**
	 * Rabatt Prozent
	 */
	public void setFastInputPercent(java.lang.Double fastInputPercent) {
		this.fastInputPercent = fastInputPercent;
	}
	
	/**
	 * Rabatt Festpreis
	 */
	public java.lang.Double getFastInputPrice() {
		return this.fastInputPrice;
	}
	/**
	 * Rabatt Festpreis
	 */
	public void setFastInputPrice(java.lang.Double fastInputPrice) {
		this.fastInputPrice = fastInputPrice;
	}
	
	/**
	 * Kassenskonto SimpleAcctCd der Vorgangsart Finanzbuhaltung
	 */
	public java.lang.String getSimpleAcctCd() {
		return this.simpleAcctCd;
	}
	/**
	 * Kassenskonto SimpleAcctCd der Vorgangsart Finanzbuhaltung
	 */
	public void setSimpleAcctCd(java.lang.String simpleAcctCd) {
		this.simpleAcctCd = simpleAcctCd;
	}
	
	/**
	 * Externer Code
	 */
	public java.lang.String getFastInputExternalCode() {
		return this.fastInputExternalCode;
	}
	/**
	 * Externer Code
	 */
	public void setFastInputExternalCode(java.lang.String fastInputExternalCode) {
		this.fastInputExternalCode = fastInputExternalCode;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
   		return super.clone();
	}

 	/**
 	 * Compares the 11 fields in declared order and stops at the first mismatch. Unlike getKey, it
 	 * also checks name, type, percent, price, account code and external code. The argument must
 	 * not be null.
 	 */
 	public boolean isEqual(FastInput other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo()))
			return false;
		if (!Utils.equals(this.getMarketNo(), other.getMarketNo()))
			return false;
		if (!Utils.equals(this.getFastInputCd(), other.getFastInputCd()))
			return false;
		if (!Utils.equals(this.getFastInputNm(), other.getFastInputNm()))
			return false;
		if (!Utils.equals(this.getFastInputType(), other.getFastInputType()))
			return false;
		if (!Utils.equals(this.getFastInputPercent(), other.getFastInputPercent()))
			return false;
		if (!Utils.equals(this.getFastInputPrice(), other.getFastInputPrice()))
			return false;
		if (!Utils.equals(this.getSimpleAcctCd(), other.getSimpleAcctCd()))
			return false;
		if (!Utils.equals(this.getFastInputExternalCode(), other.getFastInputExternalCode()))
			return false;
		return true;
 	}
	
 	/**
 	 * Ignores this and assigns all 11 fields of to from the matching getters of from. Values are
 	 * moved as they are, with no conversion.
 	 */
 	public void copy(FastInput to, FastInput from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setMarketNo(from.getMarketNo());
		to.setFastInputCd(from.getFastInputCd());
		to.setFastInputNm(from.getFastInputNm());
		to.setFastInputType(from.getFastInputType());
		to.setFastInputPercent(from.getFastInputPercent());
		to.setFastInputPrice(from.getFastInputPrice());
		to.setSimpleAcctCd(from.getSimpleAcctCd());
		to.setFastInputExternalCode(from.getFastInputExternalCode());
	}
	
	@Override
	public String getKey() {
        // Five parts joined by four ';' characters, in the form t;c;d;m;f. Renaming a preset or
        // changing its percent leaves this text unchanged but makes isEqual return false.
        String s = "";
        s += getKeyMember(getTenantNo());
        s += ";" + getKeyMember(getCompanyNo());
        s += ";" + getKeyMember(getDepartmentNo());
        s += ";" + getKeyMember(getMarketNo());
        s += ";" + getKeyMember(getFastInputCd());
    	return s;
	}

}

/*
 * Holds one record of an external voucher event at a POS, on the TRow base type. It carries the
 * value, voucher code, cancel reason, where it was redeemed, and copies of business unit, customer
 * and cashier details. Only tenant, POS code and generated id form the key that getKey builds.
 * isEqual and copy, by contrast, cover all 32 fields, so equal keys do not imply equal rows. The
 * accessors assign and return values unchanged and check nothing.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ExternalVoucherUse extends TRow {
	private static final long serialVersionUID = 1L;
	/**
	 * Five plain int codes, 1 to 5. No code in this class reads or stores them, and the Integer
	 * field voucherState is not tied to them.
	 */
	public static final int DISTRIBUTED = 1;	
	public static final int DISTRIBUTION_CANCELED = 2;
	public static final int USED = 3;
	public static final int USED_ELSEWHERE = 4;
	public static final int USAGE_CANCELED = 5;
	
	/**
	 * tenantNo, posCd and externalVoucherUseId are the only fields getKey reads. Every other field
	 * is payload that only isEqual and copy look at.
	 */
	private java.lang.Integer tenantNo;
	private java.lang.String posCd;
	private java.lang.Integer externalVoucherUseId;
	/**
	 * The Date is mutable and is stored and returned as the same object. If a caller changes a
	 * Date it passed in or got back, that change shows up in this row.
	 */
	private java.util.Date externalVoucherUseTs;
	private java.lang.Double externalVoucherValue;
	private java.lang.String cancelReason;
	private java.lang.String externalVoucherCd;
	/**
	 * The fields from usedPosCd through usedSalesInvCd describe the redemption. Each is a separate
	 * nullable value, and the class does not make them consistent with each other.
	 */
	private java.lang.String usedPosCd;
	private java.lang.Integer usedDrawerNo;
	private java.lang.Integer usedPosSessionId;
	private java.lang.Integer usedPosPaymentId;
	private java.lang.Integer usedSalesInvId;
	private java.lang.String usedSalesInvCd;
	private java.lang.Integer cancelForExternalVoucherUseId;
	/**
	 * Company, department and business unit are not key parts. Two rows that differ only here
	 * produce the same getKey text but fail isEqual.
	 */
	private java.lang.Integer companyNo;
	private java.lang.Integer departmentNo;
	private java.lang.Integer businessunitNo;
	private java.lang.String businessunitNm;
	/**
	 * The customer fields from customerNo to customerCity are values held on the row itself.
	 * Nothing here fills them from customerNo, so they are kept only as consistent as callers set
	 * them.
	 */
	private java.lang.Integer customerNo;
	private java.lang.String customerSalutation;
	private java.lang.String customerTitle;
	private java.lang.String customerFirstNm;
	private java.lang.String customerContactNm;
	private java.lang.String customerStreet;
	private java.lang.String customerCountryCd;
	private java.lang.String customerPostalCd;
	private java.lang.String customerCity;
	private java.lang.String voucherOrigin;
	private java.lang.String internalVoucherOrigin;
	private java.lang.Integer employeeNo;
	private java.lang.String employeeNm;
	private java.lang.Integer voucherState;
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
	 * CD Kasse
	 */
	public java.lang.String getPosCd() {
		return this.posCd;
	}
	/**
	 * CD Kasse
	 */
	public void setPosCd(java.lang.String posCd) {
		this.posCd = posCd;
	}
	
	/**
	 * Generierte ID
	 */
	public java.lang.Integer getExternalVoucherUseId() {
		return this.externalVoucherUseId;
	}
	/**
	 * Generierte ID
	 */
	public void setExternalVoucherUseId(java.lang.Integer externalVoucherUseId) {
		// Setting a new id changes getKey. For example, tenant 1, POS P and id 7 give a key that
		// differs from the one after setting id 8, while the other 31 fields stay as they were.
		this.externalVoucherUseId = externalVoucherUseId;
	}
	
	/**
	 * Zeitpunkt
	 */
	public java.util.Date getExternalVoucherUseTs() {
		return this.externalVoucherUseTs;
	}
	/**
	 * Zeitpunkt
	 */
	public void setExternalVoucherUseTs(java.util.Date externalVoucherUseTs) {
		// Keeps the caller's Date reference. No defensive copy is taken.
		this.externalVoucherUseTs = externalVoucherUseTs;
	}
	
	/**
	 * Zahlungsbetrag
	 */
	public java.lang.Double getExternalVoucherValue() {
		return this.externalVoucherValue;
	}
	/**
	 * Zahlungsbetrag
	 */
	public void setExternalVoucherValue(java.lang.Double externalVoucherValue) {
		// Stored as the given Double, including null. No rounding or sign check happens here.
		this.externalVoucherValue = externalVoucherValue;
	}
	
	/**
	 * Stornogrund
	 */
	public java.lang.String getCancelReason() {
		return this.cancelReason;
	}
	/**
	 * Stornogrund
	 */
	public void setCancelReason(java.lang.String cancelReason) {
		this.cancelReason = cancelReason;
	}
	
	/**
	 * Gutscheincode
	 */
	public java.lang.String getExternalVoucherCd() {
		return this.externalVoucherCd;
	}
	/**
	 * Gutscheincode
	 */
	public void setExternalVoucherCd(java.lang.String externalVoucherCd) {
		this.externalVoucherCd = externalVoucherCd;
	}
	
	/**
	 * CD Kasse eingelöst
	 */
	public java.lang.String getUsedPosCd() {
		return this.usedPosCd;
	}
	/**
	 * CD Kasse eingelöst
	 */
	public void setUsedPosCd(java.lang.String usedPosCd) {
		this.usedPosCd = usedPosCd;
	}
	
	/**
	 * Nr Schublade eingelöst
	 */
	public java.lang.Integer getUsedDrawerNo() {
		return this.usedDrawerNo;
	}
	/**
	 * Nr Schublade eingelöst
	 */
	public void setUsedDrawerNo(java.lang.Integer usedDrawerNo) {
		this.usedDrawerNo = usedDrawerNo;
	}
	
	/**
	 * ID Session eingelöst
	 */
	public java.lang.Integer getUsedPosSessionId() {
		return this.usedPosSessionId;
	}
	/**
	 * ID Session eingelöst
	 */
	public void setUsedPosSessionId(java.lang.Integer usedPosSessionId) {
		this.usedPosSessionId = usedPosSessionId;
	}
	
	/**
	 * ID Zahlung eingelöst
	 */
	public java.lang.Integer getUsedPosPaymentId() {
		return this.usedPosPaymentId;
	}
	/**
	 * ID Zahlung eingelöst
	 */
	public void setUsedPosPaymentId(java.lang.Integer usedPosPaymentId) {
		this.usedPosPaymentId = usedPosPaymentId;
	}
	
	/**
	 * ID Rechnung eingelöst
	 */
	public java.lang.Integer getUsedSalesInvId() {
		return this.usedSalesInvId;
	}
	/**
	 * ID Rechnung eingelöst
	 */
	public void setUsedSalesInvId(java.lang.Integer usedSalesInvId) {
		this.usedSalesInvId = usedSalesInvId;
	}
	
	/**
	 * CD Rechnung eingelöst
	 */
	public java.lang.String getUsedSalesInvCd() {
		return this.usedSalesInvCd;
	}
	/**
	 * CD Rechnung eingelöst
	 */
	public void setUsedSalesInvCd(java.lang.String usedSalesInvCd) {
		this.usedSalesInvCd = usedSalesInvCd;
	}

	/**
	 * ID der stornierten Gutscheinverwendung
	 */
	public java.lang.Integer getCancelForExternalVoucherUseId() {
		return this.cancelForExternalVoucherUseId;
	}
	/**
	 * ID der stornierten Gutscheinverwendung
	 */
	public void setCancelForExternalVoucherUseId(java.lang.Integer cancelForExternalVoucherUseId) {
		// Only assigns the Integer. Nothing here checks that it names another use or that it
		// differs from this row's own externalVoucherUseId.
		this.cancelForExternalVoucherUseId = cancelForExternalVoucherUseId;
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
	 * Nr Betrieb
	 */
	public java.lang.Integer getBusinessunitNo() {
		return this.businessunitNo;
	}
	/**
	 * Nr Betrieb
	 */
	public void setBusinessunitNo(java.lang.Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}
	
	/**
	 * Bezeichnung Betrieb
	 */
	public java.lang.String getBusinessunitNm() {
		return this.businessunitNm;
	}
	/**
	 * Bezeichnung Betrieb
	 */
	public void setBusinessunitNm(java.lang.String businessunitNm) {
		this.businessunitNm = businessunitNm;
	}
	
	/**
	 * Nr Kunde
	 */
	public java.lang.Integer getCustomerNo() {
		return this.customerNo;
	}
	/**
	 * Nr Kunde
	 */
	public void setCustomerNo(java.lang.Integer customerNo) {
		this.customerNo = customerNo;
	}
	
	/**
	 * Anrede Kunde
	 */
	public java.lang.String getCustomerSalutation() {
		return this.customerSalutation;
	}
	/**
	 * Anrede Kunde
	 */
	public void setCustomerSalutation(java.lang.String customerSalutation) {
		this.customerSalutation = customerSalutation;
	}
	
	/**
	 * Namenszusatz Kunde
	 */
	public java.lang.String getCustomerTitle() {
		return this.customerTitle;
	}
	/**
	 * Namenszusatz Kunde
	 */
	public void setCustomerTitle(java.lang.String customerTitle) {
		this.customerTitle = customerTitle;
	}
	
	/**
	 * Vorname Kunde
	 */
	public java.lang.String getCustomerFirstNm() {
		return this.customerFirstNm;
	}
	/**
	 * Vorname Kunde
	 */
	public void setCustomerFirstNm(java.lang.String customerFirstNm) {
		this.customerFirstNm = customerFirstNm;
	}
	
	/**
	 * Name Kunde
	 */
	public java.lang.String getCustomerContactNm() {
		return this.customerContactNm;
	}
	/**
	 * Name Kunde
	 */
	public void setCustomerContactNm(java.lang.String customerContactNm) {
		this.customerContactNm = customerContactNm;
	}
	
	/**
	 * Strasse Kunde
	 */
	public java.lang.String getCustomerStreet() {
		return this.customerStreet;
	}
	/**
	 * Strasse Kunde
	 */
	public void setCustomerStreet(java.lang.String customerStreet) {
		this.customerStreet = customerStreet;
	}
	
	/**
	 * Land Kunde
	 */
	public java.lang.String getCustomerCountryCd() {
		return this.customerCountryCd;
	}
	/**
	 * Land Kunde
	 */
	public void setCustomerCountryCd(java.lang.String customerCountryCd) {
		this.customerCountryCd = customerCountryCd;
	}
	
	/**
	 * Postleitzahl Kunde
	 */
	public java.lang.String getCustomerPostalCd() {
		return this.customerPostalCd;
	}
	/**
	 * Postleitzahl Kunde
	 */
	public void setCustomerPostalCd(java.lang.String customerPostalCd) {
		this.customerPostalCd = customerPostalCd;
	}
	
	/**
	 * Ort Kunde
	 */
	public java.lang.String getCustomerCity() {
		return this.customerCity;
	}
	/**
	 * Ort Kunde
	 */
	public void setCustomerCity(java.lang.String customerCity) {
		this.customerCity = customerCity;
	}
	
	/**
	 * Herkunft Gutschein
	 */
	public java.lang.String getVoucherOrigin() {
		return this.voucherOrigin;
	}
	/**
	 * Herkunft Gutschein
	 */
	public void setVoucherOrigin(java.lang.String voucherOrigin) {
		this.voucherOrigin = voucherOrigin;
	}
	
	/**
	 * Code des Internen Gutscheins
	 */
	public java.lang.String getInternalVoucherOrigin() {
		return this.internalVoucherOrigin;
	}
	/**
	 * Code des Internen Gutscheins
	 */
	public void setInternalVoucherOrigin(java.lang.String internalVoucherOrigin) {
		this.internalVoucherOrigin = internalVoucherOrigin;
	}
	
	/**
	 * Nr Kassierer
	 */
	public java.lang.Integer getEmployeeNo() {
		return this.employeeNo;
	}
	/**
	 * Nr Kassierer
	 */
	public void setEmployeeNo(java.lang.Integer employeeNo) {
		this.employeeNo = employeeNo;
	}
	
	/**
	 * Name Kassierer
	 */
	public java.lang.String getEmployeeNm() {
		return this.employeeNm;
	}
	/**
	 * Name Kassierer
	 */
	public void setEmployeeNm(java.lang.String employeeNm) {
		this.employeeNm = employeeNm;
	}
	
	/**
	 * Gutscheinstand
	 */
	public java.lang.Integer getVoucherState() {
		return this.voucherState;
	}
	/**
	 * Gutscheinstand
	 */
	public void setVoucherState(java.lang.Integer voucherState) {
		// Accepts any Integer, including null and values outside the 1 to 5 constants.
		this.voucherState = voucherState;
	}
	
	/**
	 * Adds nothing to the superclass clone and copies none of the 32 fields itself.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
   		return super.clone();
	}

 	/**
 	 * Walks all 32 fields in declared order and returns false at the first mismatch. This catches
 	 * changes to payload that getKey ignores: a row with the same tenant, POS and id but
 	 * voucherState 3 instead of 1 is unequal. The argument must be non-null.
 	 */
 	public boolean isEqual(ExternalVoucherUse other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(this.getPosCd(), other.getPosCd()))
			return false;
		if (!Utils.equals(this.getExternalVoucherUseId(), other.getExternalVoucherUseId()))
			return false;
		if (!Utils.equals(this.getExternalVoucherUseTs(), other.getExternalVoucherUseTs()))
			return false;
		if (!Utils.equals(this.getExternalVoucherValue(), other.getExternalVoucherValue()))
			return false;
		if (!Utils.equals(this.getCancelReason(), other.getCancelReason()))
			return false;
		if (!Utils.equals(this.getExternalVoucherCd(), other.getExternalVoucherCd()))
			return false;
		if (!Utils.equals(this.getUsedPosCd(), other.getUsedPosCd()))
			return false;
		if (!Utils.equals(this.getUsedDrawerNo(), other.getUsedDrawerNo()))
			return false;
		if (!Utils.equals(this.getUsedPosSessionId(), other.getUsedPosSessionId()))
			return false;
		if (!Utils.equals(this.getUsedPosPaymentId(), other.getUsedPosPaymentId()))
			return false;
		if (!Utils.equals(this.getUsedSalesInvId(), other.getUsedSalesInvId()))
			return false;
		if (!Utils.equals(this.getUsedSalesInvCd(), other.getUsedSalesInvCd()))
			return false;
		if (!Utils.equals(this.getCancelForExternalVoucherUseId(), other.getCancelForExternalVoucherUseId()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo()))
			return false;
		if (!Utils.equals(this.getBusinessunitNo(), other.getBusinessunitNo()))
			return false;
		if (!Utils.equals(this.getBusinessunitNm(), other.getBusinessunitNm()))
			return false;
		if (!Utils.equals(this.getCustomerNo(), other.getCustomerNo()))
			return false;
		if (!Utils.equals(this.getCustomerSalutation(), other.getCustomerSalutation()))
			return false;
		if (!Utils.equals(this.getCustomerTitle(), other.getCustomerTitle()))
			return false;
		if (!Utils.equals(this.getCustomerFirstNm(), other.getCustomerFirstNm()))
			return false;
		if (!Utils.equals(this.getCustomerContactNm(), other.getCustomerContactNm()))
			return false;
		if (!Utils.equals(this.getCustomerStreet(), other.getCustomerStreet()))
			return false;
		if (!Utils.equals(this.getCustomerCountryCd(), other.getCustomerCountryCd()))
			return false;
		if (!Utils.equals(this.getCustomerPostalCd(), other.getCustomerPostalCd()))
			return false;
		if (!Utils.equals(this.getCustomerCity(), other.getCustomerCity()))
			return false;
		if (!Utils.equals(this.getVoucherOrigin(), other.getVoucherOrigin()))
			return false;
		if (!Utils.equals(this.getInternalVoucherOrigin(), other.getInternalVoucherOrigin()))
			return false;
		if (!Utils.equals(this.getEmployeeNo(), other.getEmployeeNo()))
			return false;
		if (!Utils.equals(this.getEmployeeNm(), other.getEmployeeNm()))
			return false;
		if (!Utils.equals(this.getVoucherState(), other.getVoucherState()))
			return false;
		return true;
 	}
	
 	/**
 	 * Copies all 32 fields from from into to and ignores this. Because each getter returns the
 	 * field itself, both rows then share the same Date object for externalVoucherUseTs. The order
 	 * of the setter calls has no effect, since each setter assigns only its own field.
 	 */
 	public void copy(ExternalVoucherUse to, ExternalVoucherUse from) {
		to.setTenantNo(from.getTenantNo());
		to.setPosCd(from.getPosCd());
		to.setExternalVoucherUseId(from.getExternalVoucherUseId());
		to.setExternalVoucherUseTs(from.getExternalVoucherUseTs());
		to.setExternalVoucherValue(from.getExternalVoucherValue());
		to.setCancelReason(from.getCancelReason());
		to.setExternalVoucherCd(from.getExternalVoucherCd());
		to.setUsedPosCd(from.getUsedPosCd());
		to.setUsedDrawerNo(from.getUsedDrawerNo());
		to.setUsedPosSessionId(from.getUsedPosSessionId());
		to.setUsedPosPaymentId(from.getUsedPosPaymentId());
		to.setUsedSalesInvId(from.getUsedSalesInvId());
		to.setUsedSalesInvCd(from.getUsedSalesInvCd());
		to.setCancelForExternalVoucherUseId(from.getCancelForExternalVoucherUseId());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setBusinessunitNo(from.getBusinessunitNo());
		to.setBusinessunitNm(from.getBusinessunitNm());
		to.setCustomerNo(from.getCustomerNo());
		to.setCustomerSalutation(from.getCustomerSalutation());
		to.setCustomerTitle(from.getCustomerTitle());
		to.setCustomerFirstNm(from.getCustomerFirstNm());
		to.setCustomerContactNm(from.getCustomerContactNm());
		to.setCustomerStreet(from.getCustomerStreet());
		to.setCustomerCountryCd(from.getCustomerCountryCd());
		to.setCustomerPostalCd(from.getCustomerPostalCd());
		to.setCustomerCity(from.getCustomerCity());
		to.setVoucherOrigin(from.getVoucherOrigin());
		to.setInternalVoucherOrigin(from.getInternalVoucherOrigin());
		to.setEmployeeNo(from.getEmployeeNo());
		to.setEmployeeNm(from.getEmployeeNm());
		to.setVoucherState(from.getVoucherState());
	}
	
	@Override
	public String getKey() {
        // Three parts joined by ';': tenant, POS code, then the generated id, each passed through
        // getKeyMember, giving text of the form t;p;i.
        String s = "";
        s += getKeyMember(getTenantNo());
        s += ";" + getKeyMember(getPosCd());
        s += ";" + getKeyMember(getExternalVoucherUseId());
    	return s;
	}

}

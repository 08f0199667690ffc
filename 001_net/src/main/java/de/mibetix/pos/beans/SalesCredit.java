package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Settings for turning revenue into points and points into credit, kept per tenant, company,
 * department, market and salesCreditCd.
 */
public class SalesCredit extends TRow {

	private static final long serialVersionUID = 1L;

	/**
	 * calculationRule holds one of these codes. setCalculationRule does not check the value, and
	 * it may be null.
	 */
	public static final int POINT_RULE_PRODUCT_AND_SERVICE = 0;

	public static final int POINT_RULE_JUST_SERVICES = 1;

	public static final int POINT_RULE_JUST_PRODUCTS = 2;

	private Integer tenantNo;

	private Integer companyNo;

	private Integer departmentNo;

	private Integer marketNo;

	private String salesCreditCd;

	/**
	 * Points, credit and minimum are nullable Doubles. A caller that unboxes them without a null
	 * check gets a NullPointerException.
	 */
	private Double pointsPerRevenue;

	private Double creditPerPoint;

	private Double minCreditPoints;

	private String voucherDefinitionCd;

	private Integer calculationRule;

	/**
	 * @return Returns the tenantNo.
	 */
	public Integer getTenantNo() {
		return this.tenantNo;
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
		return this.companyNo;
	}

	/**
	 * @param companyNo
	 *            The companyNo to set.
	 */
	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	/**
	 * @return Returns the departmentNo.
	 */
	public Integer getDepartmentNo() {
		return this.departmentNo;
	}

	/**
	 * @param departmentNo
	 *            The departmentNo to set.
	 */
	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	/**
	 * @return Returns the marketNo.
	 */
	public Integer getMarketNo() {
		return this.marketNo;
	}

	/**
	 * @param marketNo
	 *            The marketNo to set.
	 */
	public void setMarketNo(Integer marketNo) {
		this.marketNo = marketNo;
	}

	/**
	 * @return Returns the salesCreditCd.
	 */
	public String getSalesCreditCd() {
		return this.salesCreditCd;
	}

	/**
	 * @param salesCreditCd
	 *            The salesCreditCd to set.
	 */
	public void setSalesCreditCd(String salesCreditCd) {
		this.salesCreditCd = salesCreditCd;
	}

	/**
	 * @return Returns the pointsPerRevenue.
	 */
	public Double getPointsPerRevenue() {
		return this.pointsPerRevenue;
	}

	/**
	 * @param pointsPerRevenue
	 *            The pointsPerRevenue to set.
	 */
	public void setPointsPerRevenue(Double pointsPerRevenue) {
		this.pointsPerRevenue = pointsPerRevenue;
	}

	/**
	 * @return Returns the creditPerPoint.
	 */
	public Double getCreditPerPoint() {
		return this.creditPerPoint;
	}

	/**
	 * @param creditPerPoint
	 *            The creditPerPoint to set.
	 */
	public void setCreditPerPoint(Double creditPerPoint) {
		this.creditPerPoint = creditPerPoint;
	}

	/**
	 * @return Returns the minCreditPoints.
	 */
	public Double getMinCreditPoints() {
		return this.minCreditPoints;
	}

	/**
	 * @param minCreditPoints
	 *            The minCreditPoints to set.
	 */
	public void setMinCreditPoints(Double minCreditPoints) {
		this.minCreditPoints = minCreditPoints;
	}

	/**
	 * @return Returns the voucherDefinitionCd.
	 */
	public String getVoucherDefinitionCd() {
		return this.voucherDefinitionCd;
	}

	/**
	 * @param voucherDefinitionCd
	 *            The voucherDefinitionCd to set.
	 */
	public void setVoucherDefinitionCd(String voucherDefinitionCd) {
		this.voucherDefinitionCd = voucherDefinitionCd;
	}

	/**
	 * @return Returns the calculationRule.
	 */
	public Integer getCalculationRule() {
		return this.calculationRule;
	}

	/**
	 * @param calculationRule
	 *            The calculationRule to set.
	 */
	public void setCalculationRule(Integer calculationRule) {
		this.calculationRule = calculationRule;
	}

	/**
	 * Liefert eine Kopie dieses TRows
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Prüft, ob other und this den gleichen Bean-Inhalt haben
	 */
	public boolean isEqual(SalesCredit other) {
		if (!Utils.equals(getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(getDepartmentNo(), other.getDepartmentNo()))
			return false;
		if (!Utils.equals(getMarketNo(), other.getMarketNo()))
			return false;
		if (!Utils.equals(getSalesCreditCd(), other.getSalesCreditCd()))
			return false;
		if (!Utils.equals(getPointsPerRevenue(), other.getPointsPerRevenue()))
			return false;
		if (!Utils.equals(getCreditPerPoint(), other.getCreditPerPoint()))
			return false;
		if (!Utils.equals(getMinCreditPoints(), other.getMinCreditPoints()))
			return false;
		if (!Utils.equals(getVoucherDefinitionCd(), other.getVoucherDefinitionCd()))
			return false;
		if (!Utils.equals(getCalculationRule(), other.getCalculationRule()))
			return false;
		return true;
	}

	/**
	 * Überträgt Werte von from nach to
	 */
	public void copy(SalesCredit to, SalesCredit from) {
		to.setTenantNo(from.getTenantNo());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setMarketNo(from.getMarketNo());
		to.setSalesCreditCd(from.getSalesCreditCd());
		to.setPointsPerRevenue(from.getPointsPerRevenue());
		to.setCreditPerPoint(from.getCreditPerPoint());
		to.setMinCreditPoints(from.getMinCreditPoints());
		to.setVoucherDefinitionCd(from.getVoucherDefinitionCd());
		to.setCalculationRule(from.getCalculationRule());

	}

	/**
	 * Liefert einen String, in dem alle Key-Felder aus this durch ; getrennt
	 * hinterein- ander stehen
	 */
	public String getKey() {
		// Key is tenantNo;companyNo;departmentNo;marketNo;salesCreditCd. The rate fields are not
		// part of it, so changing a rate keeps the same key.
		String key = "";
		key += this.getKeyMember(getTenantNo());
		key += ";" + this.getKeyMember(getCompanyNo());
		key += ";" + this.getKeyMember(getDepartmentNo());
		key += ";" + this.getKeyMember(getMarketNo());
		key += ";" + this.getKeyMember(getSalesCreditCd());
		return key;
	}

}

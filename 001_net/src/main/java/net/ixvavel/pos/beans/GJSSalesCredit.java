/*
 * Describes one sales credit rule, keyed by tenant, company, department, market and credit code.
 * It holds points per revenue, credit per point, minimum points, a voucher definition code and a
 * calculation rule number. The three Doubles also travel as text, kept in step by doubleToString
 * and stringToDouble. toSalesCredit passes on the numbers but not the texts.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesCredit;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring SalesCredit field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSSalesCredit implements Serializable {

  /**
   * Fixed version for Java serialization; altering it makes earlier serialized instances
   * unreadable with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer marketNo;
  /**
   * Last key part; as a String, an empty code and a null code give different keys, ending in ""
   * versus "null".
   */
  private String salesCreditCd;
  private Double pointsPerRevenue;
  private Double creditPerPoint;
  /**
   * A Double, unlike the Integer salesCreditPoints of the balance bean, so fractional values pass
   * through unrounded.
   */
  private Double minCreditPoints;
  private String voucherDefinitionCd;
  /**
   * Integer rule number passed through as is; nothing in this class reads it for a calculation.
   */
  private Integer calculationRule;
  private String pointsPerRevenueDesc;
  private String creditPerPointDesc;
  private String minCreditPointsDesc;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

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

  public Integer getMarketNo() {
    return marketNo;
  }

  public void setMarketNo(Integer marketNo) {
    this.marketNo = marketNo;
  }

  public String getSalesCreditCd() {
    return salesCreditCd;
  }

  public void setSalesCreditCd(String salesCreditCd) {
    this.salesCreditCd = salesCreditCd;
  }

  public Double getPointsPerRevenue() {
    return pointsPerRevenue;
  }

  public void setPointsPerRevenue(Double pointsPerRevenue) {
    this.pointsPerRevenue = pointsPerRevenue;
  }

  public Double getCreditPerPoint() {
    return creditPerPoint;
  }

  public void setCreditPerPoint(Double creditPerPoint) {
    this.creditPerPoint = creditPerPoint;
  }

  public Double getMinCreditPoints() {
    return minCreditPoints;
  }

  public void setMinCreditPoints(Double minCreditPoints) {
    this.minCreditPoints = minCreditPoints;
  }

  public String getVoucherDefinitionCd() {
    return voucherDefinitionCd;
  }

  public void setVoucherDefinitionCd(String voucherDefinitionCd) {
    this.voucherDefinitionCd = voucherDefinitionCd;
  }

  public Integer getCalculationRule() {
    return calculationRule;
  }

  public void setCalculationRule(Integer calculationRule) {
    this.calculationRule = calculationRule;
  }

  public String getPointsPerRevenueDesc() {
    return pointsPerRevenueDesc;
  }

  public void setPointsPerRevenueDesc(String pointsPerRevenueDesc) {
    this.pointsPerRevenueDesc = pointsPerRevenueDesc;
  }

  public String getCreditPerPointDesc() {
    return creditPerPointDesc;
  }

  public void setCreditPerPointDesc(String creditPerPointDesc) {
    this.creditPerPointDesc = creditPerPointDesc;
  }

  public String getMinCreditPointsDesc() {
    return minCreditPointsDesc;
  }

  public void setMinCreditPointsDesc(String minCreditPointsDesc) {
    this.minCreditPointsDesc = minCreditPointsDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 1, company 2, department null, market 4, code "SC" gives "1;2;null;4;SC".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getMarketNo();
    key += ";" + getSalesCreditCd();
    return key;
  }

  public SalesCredit toSalesCredit() {
    // Copies the ten non-Desc fields; pointsPerRevenueDesc and the other two texts are not carried
    // over.
    SalesCredit out = new SalesCredit();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setMarketNo(getMarketNo());
    out.setSalesCreditCd(getSalesCreditCd());
    out.setPointsPerRevenue(getPointsPerRevenue());
    out.setCreditPerPoint(getCreditPerPoint());
    out.setMinCreditPoints(getMinCreditPoints());
    out.setVoucherDefinitionCd(getVoucherDefinitionCd());
    out.setCalculationRule(getCalculationRule());
    return out;
  }

  public void doubleToString() {
    // All three texts are overwritten from their Doubles, with "0,00" passed as the fallback for
    // null.
    setPointsPerRevenueDesc(DoubleUtils.defaultIfNull(getPointsPerRevenue(), "0,00"));
    setCreditPerPointDesc(DoubleUtils.defaultIfNull(getCreditPerPoint(), "0,00"));
    setMinCreditPointsDesc(DoubleUtils.defaultIfNull(getMinCreditPoints(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // Replaces all three Doubles, with 0d passed as the fallback for null text; a throw partway
    // through leaves the earlier ones updated.
    setPointsPerRevenue(DoubleUtils.defaultIfNull(getPointsPerRevenueDesc(), 0d));
    setCreditPerPoint(DoubleUtils.defaultIfNull(getCreditPerPointDesc(), 0d));
    setMinCreditPoints(DoubleUtils.defaultIfNull(getMinCreditPointsDesc(), 0d));
  }

}

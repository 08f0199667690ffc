/*
 * Carries one sales voucher card between the de.mibetix SalesVoucherCard bean and its JSON form.
 * toJsSalesVoucherCard builds a new instance through setSalesVoucherCardValues, and
 * toSalesVoucherCard builds a fresh SalesVoucherCard from the fields as they stand. Neither copy
 * direction touches initialVoucherCardValueDesc. That text field is written only by doubleToString
 * and read back only by stringToDouble. So a card converted from SalesVoucherCard has no text
 * until doubleToString runs, and a value edited as text reaches toSalesVoucherCard only after
 * stringToDouble has run.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesVoucherCard;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring SalesVoucherCard field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSSalesVoucherCard implements Serializable {

  /**
   * Fixed at 1L rather than computed from the class shape, so adding a field does not by itself
   * make earlier serialized instances unreadable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo and salesVoucherCardUid are the only fields getKey reads; every other field is
   * payload and can change without changing the key.
   */
  private Integer tenantNo;
  private String salesVoucherCardUid;
  private String buCity;
  private String buCountryCd;
  private String buEuTaxId;
  private String buNm1;
  private String buNm2;
  private String buPostalCd;
  private String buStreet;
  private String buTaxId;
  private Integer businessunitNo;
  private Integer companyNo;
  private String customerCity;
  private String customerContactNm;
  private String customerCountryCd;
  private String customerFirstNm;
  private Integer customerNo;
  private String customerPostalCd;
  private String customerSalutation;
  private String customerStreet;
  private String customerTitle;
  private Integer departmentNo;
  private String employeeNm;
  private Integer employeeNo;
  /**
   * Numeric form of the initial value, and the one toSalesVoucherCard hands on; the Desc text
   * below is not consulted there.
   */
  private Double initialVoucherCardValue;
  private String masterCd;
  private String posCd;
  private String salesVoucherCardCd;
  private String salesVoucherCardKey;
  /**
   * The setter stores the Date it is given, not a copy, so changing that Date object later also
   * changes this bean.
   */
  private Date salesVoucherTs;
  /**
   * Text twin of initialVoucherCardValue; it stays null after toJsSalesVoucherCard because
   * setSalesVoucherCardValues never sets it.
   */
  private String initialVoucherCardValueDesc;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getSalesVoucherCardUid() {
    return salesVoucherCardUid;
  }

  public void setSalesVoucherCardUid(String salesVoucherCardUid) {
    this.salesVoucherCardUid = salesVoucherCardUid;
  }

  public String getBuCity() {
    return buCity;
  }

  public void setBuCity(String buCity) {
    this.buCity = buCity;
  }

  public String getBuCountryCd() {
    return buCountryCd;
  }

  public void setBuCountryCd(String buCountryCd) {
    this.buCountryCd = buCountryCd;
  }

  public String getBuEuTaxId() {
    return buEuTaxId;
  }

  public void setBuEuTaxId(String buEuTaxId) {
    this.buEuTaxId = buEuTaxId;
  }

  public String getBuNm1() {
    return buNm1;
  }

  public void setBuNm1(String buNm1) {
    this.buNm1 = buNm1;
  }

  public String getBuNm2() {
    return buNm2;
  }

  public void setBuNm2(String buNm2) {
    this.buNm2 = buNm2;
  }

  public String getBuPostalCd() {
    return buPostalCd;
  }

  public void setBuPostalCd(String buPostalCd) {
    this.buPostalCd = buPostalCd;
  }

  public String getBuStreet() {
    return buStreet;
  }

  public void setBuStreet(String buStreet) {
    this.buStreet = buStreet;
  }

  public String getBuTaxId() {
    return buTaxId;
  }

  public void setBuTaxId(String buTaxId) {
    this.buTaxId = buTaxId;
  }

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public String getCustomerCity() {
    return customerCity;
  }

  public void setCustomerCity(String customerCity) {
    this.customerCity = customerCity;
  }

  public String getCustomerContactNm() {
    return customerContactNm;
  }

  public void setCustomerContactNm(String customerContactNm) {
    this.customerContactNm = customerContactNm;
  }

  public String getCustomerCountryCd() {
    return customerCountryCd;
  }

  public void setCustomerCountryCd(String customerCountryCd) {
    this.customerCountryCd = customerCountryCd;
  }

  public String getCustomerFirstNm() {
    return customerFirstNm;
  }

  public void setCustomerFirstNm(String customerFirstNm) {
    this.customerFirstNm = customerFirstNm;
  }

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getCustomerPostalCd() {
    return customerPostalCd;
  }

  public void setCustomerPostalCd(String customerPostalCd) {
    this.customerPostalCd = customerPostalCd;
  }

  public String getCustomerSalutation() {
    return customerSalutation;
  }

  public void setCustomerSalutation(String customerSalutation) {
    this.customerSalutation = customerSalutation;
  }

  public String getCustomerStreet() {
    return customerStreet;
  }

  public void setCustomerStreet(String customerStreet) {
    this.customerStreet = customerStreet;
  }

  public String getCustomerTitle() {
    return customerTitle;
  }

  public void setCustomerTitle(String customerTitle) {
    this.customerTitle = customerTitle;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public Double getInitialVoucherCardValue() {
    return initialVoucherCardValue;
  }

  public void setInitialVoucherCardValue(Double initialVoucherCardValue) {
    this.initialVoucherCardValue = initialVoucherCardValue;
  }

  public String getMasterCd() {
    return masterCd;
  }

  public void setMasterCd(String masterCd) {
    this.masterCd = masterCd;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public String getSalesVoucherCardCd() {
    return salesVoucherCardCd;
  }

  public void setSalesVoucherCardCd(String salesVoucherCardCd) {
    this.salesVoucherCardCd = salesVoucherCardCd;
  }

  public String getSalesVoucherCardKey() {
    return salesVoucherCardKey;
  }

  public void setSalesVoucherCardKey(String salesVoucherCardKey) {
    this.salesVoucherCardKey = salesVoucherCardKey;
  }

  public Date getSalesVoucherTs() {
    return salesVoucherTs;
  }

  public void setSalesVoucherTs(Date salesVoucherTs) {
    this.salesVoucherTs = salesVoucherTs;
  }

  public String getInitialVoucherCardValueDesc() {
    return initialVoucherCardValueDesc;
  }

  public void setInitialVoucherCardValueDesc(String initialVoucherCardValueDesc) {
    this.initialVoucherCardValueDesc = initialVoucherCardValueDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Starting from an empty string makes += turn the Integer tenant into text; tenant 3 and uid
    // "A7" give "3;A7".
    String key = "";
    key += getTenantNo();
    key += ";" + getSalesVoucherCardUid();
    return key;
  }

  /**
   * A null argument fails with NullPointerException on the first getter call inside
   * setSalesVoucherCardValues.
   */
  public static GJSSalesVoucherCard toJsSalesVoucherCard(SalesVoucherCard in) {
    GJSSalesVoucherCard out = new GJSSalesVoucherCard();
    out.setSalesVoucherCardValues(in);
    return out;
  }

  /**
   * Overwrites every field except initialVoucherCardValueDesc, so on a reused instance an old text
   * value survives; call doubleToString afterwards to bring it in line with the new Double.
   */
  public void setSalesVoucherCardValues(SalesVoucherCard in) {
    setTenantNo(in.getTenantNo());
    setSalesVoucherCardUid(in.getSalesVoucherCardUid());
    setBuCity(in.getBuCity());
    setBuCountryCd(in.getBuCountryCd());
    setBuEuTaxId(in.getBuEuTaxId());
    setBuNm1(in.getBuNm1());
    setBuNm2(in.getBuNm2());
    setBuPostalCd(in.getBuPostalCd());
    setBuStreet(in.getBuStreet());
    setBuTaxId(in.getBuTaxId());
    setBusinessunitNo(in.getBusinessunitNo());
    setCompanyNo(in.getCompanyNo());
    setCustomerCity(in.getCustomerCity());
    setCustomerContactNm(in.getCustomerContactNm());
    setCustomerCountryCd(in.getCustomerCountryCd());
    setCustomerFirstNm(in.getCustomerFirstNm());
    setCustomerNo(in.getCustomerNo());
    setCustomerPostalCd(in.getCustomerPostalCd());
    setCustomerSalutation(in.getCustomerSalutation());
    setCustomerStreet(in.getCustomerStreet());
    setCustomerTitle(in.getCustomerTitle());
    setDepartmentNo(in.getDepartmentNo());
    setEmployeeNm(in.getEmployeeNm());
    setEmployeeNo(in.getEmployeeNo());
    setInitialVoucherCardValue(in.getInitialVoucherCardValue());
    setMasterCd(in.getMasterCd());
    setPosCd(in.getPosCd());
    setSalesVoucherCardCd(in.getSalesVoucherCardCd());
    setSalesVoucherCardKey(in.getSalesVoucherCardKey());
    setSalesVoucherTs(in.getSalesVoucherTs());
  }

  /**
   * Builds a new SalesVoucherCard on each call; an edit made only in initialVoucherCardValueDesc
   * is lost here unless stringToDouble ran first.
   */
  public SalesVoucherCard toSalesVoucherCard() {
    SalesVoucherCard out = new SalesVoucherCard();
    out.setTenantNo(getTenantNo());
    out.setSalesVoucherCardUid(getSalesVoucherCardUid());
    out.setBuCity(getBuCity());
    out.setBuCountryCd(getBuCountryCd());
    out.setBuEuTaxId(getBuEuTaxId());
    out.setBuNm1(getBuNm1());
    out.setBuNm2(getBuNm2());
    out.setBuPostalCd(getBuPostalCd());
    out.setBuStreet(getBuStreet());
    out.setBuTaxId(getBuTaxId());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setCompanyNo(getCompanyNo());
    out.setCustomerCity(getCustomerCity());
    out.setCustomerContactNm(getCustomerContactNm());
    out.setCustomerCountryCd(getCustomerCountryCd());
    out.setCustomerFirstNm(getCustomerFirstNm());
    out.setCustomerNo(getCustomerNo());
    out.setCustomerPostalCd(getCustomerPostalCd());
    out.setCustomerSalutation(getCustomerSalutation());
    out.setCustomerStreet(getCustomerStreet());
    out.setCustomerTitle(getCustomerTitle());
    out.setDepartmentNo(getDepartmentNo());
    out.setEmployeeNm(getEmployeeNm());
    out.setEmployeeNo(getEmployeeNo());
    out.setInitialVoucherCardValue(getInitialVoucherCardValue());
    out.setMasterCd(getMasterCd());
    out.setPosCd(getPosCd());
    out.setSalesVoucherCardCd(getSalesVoucherCardCd());
    out.setSalesVoucherCardKey(getSalesVoucherCardKey());
    out.setSalesVoucherTs(getSalesVoucherTs());
    return out;
  }

  /**
   * Overwrites the text twin with DoubleUtils' result for the Double, passing "0,00" as the
   * default argument.
   */
  public void doubleToString() {
    setInitialVoucherCardValueDesc(DoubleUtils.defaultIfNull(getInitialVoucherCardValue(), "0,00"));
  }

  /**
   * Overwrites the Double from the text, with 0d as the default argument; if the call throws
   * ParseException, the setter never runs and the Double keeps its old value.
   */
  public void stringToDouble() throws ParseException {
    setInitialVoucherCardValue(DoubleUtils.defaultIfNull(getInitialVoucherCardValueDesc(), 0d));
  }

}

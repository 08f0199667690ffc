/*
 * Carries one work record of a delivery-note position between JSON and SalesDlnPosWorkRecord. Two
 * amounts live twice, as a Double and as a Desc text: doubleToString fills the texts from the
 * Doubles for output, and stringToDouble parses the texts back after input, both through
 * DoubleUtils. toSalesDlnPosWorkRecord copies only the Doubles, so a bean whose texts came from
 * JSON needs stringToDouble before conversion, or the target gets whatever the Doubles held.
 * getKey chains five key parts.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesDlnPosWorkRecord;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring SalesDlnPosWorkRecord field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSSalesDlnPosWorkRecord implements Serializable {

  /**
   * Fixed stream version for Java serialization; changing it breaks reading streams written with
   * the old value.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer salesDlnId;
  private Integer salesDlnPositionId;
  private Integer salesDlnPosRecId;
  private String operatingEmployeeNm;
  private Integer operatingEmployeeNo;
  private Integer employeeNo;
  private Integer salesInvId;
  private Integer companyNo;
  private Integer operatingProfessionNo;
  private String operatingProfessionNm;
  /**
   * workAmount and operatingEmployeeFactor are the only numbers with text twins; setting either
   * directly leaves its Desc field stale until doubleToString runs.
   */
  private Double workAmount;
  private Double operatingEmployeeFactor;
  /**
   * Text twins of the two Doubles above; Gson writes them like any other field, so a JSON reader
   * sees both forms, and the two can disagree if one side was set without the matching conversion
   * call.
   */
  private String workAmountDesc;
  private String operatingEmployeeFactorDesc;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public Integer getSalesDlnPositionId() {
    return salesDlnPositionId;
  }

  public void setSalesDlnPositionId(Integer salesDlnPositionId) {
    this.salesDlnPositionId = salesDlnPositionId;
  }

  public Integer getSalesDlnPosRecId() {
    return salesDlnPosRecId;
  }

  public void setSalesDlnPosRecId(Integer salesDlnPosRecId) {
    this.salesDlnPosRecId = salesDlnPosRecId;
  }

  public String getOperatingEmployeeNm() {
    return operatingEmployeeNm;
  }

  public void setOperatingEmployeeNm(String operatingEmployeeNm) {
    this.operatingEmployeeNm = operatingEmployeeNm;
  }

  public Integer getOperatingEmployeeNo() {
    return operatingEmployeeNo;
  }

  public void setOperatingEmployeeNo(Integer operatingEmployeeNo) {
    this.operatingEmployeeNo = operatingEmployeeNo;
  }

  public Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public Integer getSalesInvId() {
    return salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getOperatingProfessionNo() {
    return operatingProfessionNo;
  }

  public void setOperatingProfessionNo(Integer operatingProfessionNo) {
    this.operatingProfessionNo = operatingProfessionNo;
  }

  public String getOperatingProfessionNm() {
    return operatingProfessionNm;
  }

  public void setOperatingProfessionNm(String operatingProfessionNm) {
    this.operatingProfessionNm = operatingProfessionNm;
  }

  public Double getWorkAmount() {
    return workAmount;
  }

  public void setWorkAmount(Double workAmount) {
    this.workAmount = workAmount;
  }

  public Double getOperatingEmployeeFactor() {
    return operatingEmployeeFactor;
  }

  public void setOperatingEmployeeFactor(Double operatingEmployeeFactor) {
    this.operatingEmployeeFactor = operatingEmployeeFactor;
  }

  public String getWorkAmountDesc() {
    return workAmountDesc;
  }

  public void setWorkAmountDesc(String workAmountDesc) {
    this.workAmountDesc = workAmountDesc;
  }

  public String getOperatingEmployeeFactorDesc() {
    return operatingEmployeeFactorDesc;
  }

  public void setOperatingEmployeeFactorDesc(String operatingEmployeeFactorDesc) {
    this.operatingEmployeeFactorDesc = operatingEmployeeFactorDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // For parts 3, K1, 42, 7 and 1 the result is 3;K1;42;7;1; starting from the empty String keeps
    // a null first part from throwing.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getSalesDlnId();
    key += ";" + getSalesDlnPositionId();
    key += ";" + getSalesDlnPosRecId();
    return key;
  }

  /**
   * Copies every field except the two Desc texts into a new SalesDlnPosWorkRecord, so the numbers
   * sent on are the Double fields as they stand.
   */
  public SalesDlnPosWorkRecord toSalesDlnPosWorkRecord() {
    SalesDlnPosWorkRecord out = new SalesDlnPosWorkRecord();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setSalesDlnId(getSalesDlnId());
    out.setSalesDlnPositionId(getSalesDlnPositionId());
    out.setSalesDlnPosRecId(getSalesDlnPosRecId());
    out.setOperatingEmployeeNm(getOperatingEmployeeNm());
    out.setOperatingEmployeeNo(getOperatingEmployeeNo());
    out.setEmployeeNo(getEmployeeNo());
    out.setSalesInvId(getSalesInvId());
    out.setCompanyNo(getCompanyNo());
    out.setOperatingProfessionNo(getOperatingProfessionNo());
    out.setOperatingProfessionNm(getOperatingProfessionNm());
    out.setWorkAmount(getWorkAmount());
    out.setOperatingEmployeeFactor(getOperatingEmployeeFactor());
    return out;
  }

  public void doubleToString() {
    // Hands DoubleUtils each Double with the fallback text 0,00, which uses a comma as decimal
    // separator; what a present value turns into is left to DoubleUtils.
    setWorkAmountDesc(DoubleUtils.defaultIfNull(getWorkAmount(), "0,00"));
    setOperatingEmployeeFactorDesc(DoubleUtils.defaultIfNull(getOperatingEmployeeFactor(), "0,00"));
  }

  /**
   * Parses the Desc texts back in declaration order; a ParseException from DoubleUtils on
   * workAmountDesc stops the method before operatingEmployeeFactor is touched, so a failed call
   * can leave the bean half converted.
   */
  public void stringToDouble() throws ParseException {
    // The fallback passed with each text is 0d, the numeric counterpart of the 0,00 text used by
    // doubleToString.
    setWorkAmount(DoubleUtils.defaultIfNull(getWorkAmountDesc(), 0d));
    setOperatingEmployeeFactor(DoubleUtils.defaultIfNull(getOperatingEmployeeFactorDesc(), 0d));
  }

}

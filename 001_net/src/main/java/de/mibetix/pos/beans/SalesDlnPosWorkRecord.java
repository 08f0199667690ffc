/*
 * Holds one work record attached to a sales Dln position as fourteen nullable wrapper fields
 * behind plain getters and setters. It is keyed five ways, by tenantNo, posCd, salesDlnId,
 * salesDlnPositionId and salesDlnPosRecId, so one position can carry several records told apart by
 * the last id. getKey reads these five fields live on each call. workAmount and
 * operatingEmployeeFactor are stored separately, and nothing in the class multiplies or checks
 * them.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table sales_dln_pos_work_records, keyed by tenant_no, pos_cd, sales_dln_id, sales_dln_position_id, sales_dln_pos_rec_id.
 */
public class SalesDlnPosWorkRecord extends TRow {

  /**
   * Fixed version id used when instances are serialized. It stays 1 unless changed by hand, so
   * adding or removing fields does not alone change it.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The first five fields are the key getKey reads, in this order. salesInvId and the employee
   * numbers further down never enter the key.
   */
  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer salesDlnId;
  private java.lang.Integer salesDlnPositionId;
  private java.lang.Integer salesDlnPosRecId;
  /**
   * operatingEmployeeNm and operatingEmployeeNo are set independently, as are
   * operatingProfessionNm and operatingProfessionNo. Nothing here looks one up from the other, so
   * a name and a number can disagree.
   */
  private java.lang.String operatingEmployeeNm;
  private java.lang.Integer operatingEmployeeNo;
  private java.lang.Integer employeeNo;
  private java.lang.Integer salesInvId;
  private java.lang.Integer companyNo;
  private java.lang.Integer operatingProfessionNo;
  private java.lang.String operatingProfessionNm;
  private java.lang.Double workAmount;
  private java.lang.Double operatingEmployeeFactor;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(java.lang.Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public java.lang.Integer getSalesDlnPositionId() {
    return salesDlnPositionId;
  }

  public void setSalesDlnPositionId(java.lang.Integer salesDlnPositionId) {
    this.salesDlnPositionId = salesDlnPositionId;
  }

  public java.lang.Integer getSalesDlnPosRecId() {
    return salesDlnPosRecId;
  }

  public void setSalesDlnPosRecId(java.lang.Integer salesDlnPosRecId) {
    this.salesDlnPosRecId = salesDlnPosRecId;
  }

  public java.lang.String getOperatingEmployeeNm() {
    return operatingEmployeeNm;
  }

  public void setOperatingEmployeeNm(java.lang.String operatingEmployeeNm) {
    this.operatingEmployeeNm = operatingEmployeeNm;
  }

  public java.lang.Integer getOperatingEmployeeNo() {
    return operatingEmployeeNo;
  }

  public void setOperatingEmployeeNo(java.lang.Integer operatingEmployeeNo) {
    this.operatingEmployeeNo = operatingEmployeeNo;
  }

  public java.lang.Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(java.lang.Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public java.lang.Integer getSalesInvId() {
    return salesInvId;
  }

  public void setSalesInvId(java.lang.Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public java.lang.Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(java.lang.Integer companyNo) {
    this.companyNo = companyNo;
  }

  public java.lang.Integer getOperatingProfessionNo() {
    return operatingProfessionNo;
  }

  public void setOperatingProfessionNo(java.lang.Integer operatingProfessionNo) {
    this.operatingProfessionNo = operatingProfessionNo;
  }

  public java.lang.String getOperatingProfessionNm() {
    return operatingProfessionNm;
  }

  public void setOperatingProfessionNm(java.lang.String operatingProfessionNm) {
    this.operatingProfessionNm = operatingProfessionNm;
  }

  public java.lang.Double getWorkAmount() {
    return workAmount;
  }

  public void setWorkAmount(java.lang.Double workAmount) {
    this.workAmount = workAmount;
  }

  public java.lang.Double getOperatingEmployeeFactor() {
    return operatingEmployeeFactor;
  }

  public void setOperatingEmployeeFactor(java.lang.Double operatingEmployeeFactor) {
    this.operatingEmployeeFactor = operatingEmployeeFactor;
  }

  /**
   * Public entry to the superclass clone with no extra copying. Callers must cast the Object
   * result to SalesDlnPosWorkRecord.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Appends getKeyMember of each of the five key fields, with ';' before every member after the
   * first. Five members always give four separators: members rendering as a, b, c, d and e yield
   * a;b;c;d;e. The first four slots follow the same order as the parent position's key.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getSalesDlnId());
    key += ";" + this.getKeyMember(this.getSalesDlnPositionId());
    key += ";" + this.getKeyMember(this.getSalesDlnPosRecId());
    return key;
  }

}

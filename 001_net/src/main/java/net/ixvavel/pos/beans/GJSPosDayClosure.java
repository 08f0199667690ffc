/*
 * Records the closure of one day at a point of sale, with when the closure last changed, the
 * employee by number and name, a status and an update counter. toPosDayClosure copies all eight
 * fields into a new PosDayClosure. getKey identifies the record by tenant, point of sale and
 * closure day.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosDayClosure;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring PosDayClosure field by field (Gson writes the fields).
 */
public class GJSPosDayClosure implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Date closureDay;
  private Date closureChangeTs;
  private Integer employeeNo;
  private String employeeNm;
  private Integer status;
  /**
   * Passed through unchanged; this bean neither reads nor raises it.
   */
  private Long updateCnt;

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

  /**
   * Returns the stored Date itself, so a caller that mutates it changes both this bean and its
   * key.
   */
  public Date getClosureDay() {
    return closureDay;
  }

  public void setClosureDay(Date closureDay) {
    this.closureDay = closureDay;
  }

  public Date getClosureChangeTs() {
    return closureChangeTs;
  }

  public void setClosureChangeTs(Date closureChangeTs) {
    this.closureChangeTs = closureChangeTs;
  }

  public Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public Long getUpdateCnt() {
    return updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    // The day appears as Date.toString output, which includes the time of day and the JVM's
    // default time zone. Two Dates on the same day but at different times therefore give different
    // keys, and the text for one instant depends on the machine's zone.
    key += ";" + getClosureDay();
    return key;
  }

  public PosDayClosure toPosDayClosure() {
    // Each call builds a new PosDayClosure; the Date references from this bean are handed to its
    // setters.
    PosDayClosure out = new PosDayClosure();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setClosureDay(getClosureDay());
    out.setClosureChangeTs(getClosureChangeTs());
    out.setEmployeeNo(getEmployeeNo());
    out.setEmployeeNm(getEmployeeNm());
    out.setStatus(getStatus());
    out.setUpdateCnt(getUpdateCnt());
    return out;
  }

  /**
   * No Double field exists, so the conversion pair is empty.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}

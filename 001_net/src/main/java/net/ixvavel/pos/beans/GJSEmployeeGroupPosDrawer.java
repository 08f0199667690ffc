/*
 * Moves EmployeeGroupPosDrawer rows, each pairing a group code with a pos code and drawer number,
 * between JSON and the domain type. All five fields form the key in getKey, and
 * toEmployeeGroupPosDrawer copies them into a new domain object.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EmployeeGroupPosDrawer;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EmployeeGroupPosDrawer field by field (Gson writes the fields).
 */
public class GJSEmployeeGroupPosDrawer implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private String employeeGroupCd;
  private String posCd;
  private Integer drawerNo;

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

  public String getEmployeeGroupCd() {
    return employeeGroupCd;
  }

  public void setEmployeeGroupCd(String employeeGroupCd) {
    this.employeeGroupCd = employeeGroupCd;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getDrawerNo() {
    return drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // For example, tenant 1, company 2, group "CASH", pos "K1" and drawer 3 give "1;2;CASH;K1;3".
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getEmployeeGroupCd();
    key += ";" + getPosCd();
    key += ";" + getDrawerNo();
    return key;
  }

  public EmployeeGroupPosDrawer toEmployeeGroupPosDrawer() {
    // Builds a new object on each call with all five fields copied. Nothing is validated, so null
    // key parts pass through as they are.
    EmployeeGroupPosDrawer out = new EmployeeGroupPosDrawer();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setEmployeeGroupCd(getEmployeeGroupCd());
    out.setPosCd(getPosCd());
    out.setDrawerNo(getDrawerNo());
    return out;
  }

  /**
   * Empty, as the bean has no Double field whose text form would need syncing.
   */
  public void doubleToString() {
  }

  /**
   * Callers must still catch or declare the checked ParseException.
   */
  public void stringToDouble() throws ParseException {
  }

}

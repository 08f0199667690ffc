/*
 * Carries one link between an item profession and a profession number, scoped by tenant, company
 * and department. It moves between its JSON form and a SalesItemProfessionMember.
 * toSalesItemProfessionMember copies all five fields into a new target. getKey joins every field,
 * because the whole record is its own key. The conversion pair is empty, since there are no Double
 * fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesItemProfessionMember;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring SalesItemProfessionMember field by field (Gson writes the fields).
 */
public class GJSSalesItemProfessionMember implements Serializable {

  /**
   * Fixed stream version id; changing it breaks deserialization of instances written under the old
   * value.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer itemProfessionNo;
  private Integer professionNo;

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

  public Integer getItemProfessionNo() {
    return itemProfessionNo;
  }

  public void setItemProfessionNo(Integer itemProfessionNo) {
    this.itemProfessionNo = itemProfessionNo;
  }

  public Integer getProfessionNo() {
    return professionNo;
  }

  public void setProfessionNo(Integer professionNo) {
    this.professionNo = professionNo;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Example: tenant 1, company 2, department 3, item profession 5 and profession 9 give
    // "1;2;3;5;9". A null part appears as "null".
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getItemProfessionNo();
    key += ";" + getProfessionNo();
    return key;
  }

  public SalesItemProfessionMember toSalesItemProfessionMember() {
    // A new target is built on each call from the current field values.
    SalesItemProfessionMember out = new SalesItemProfessionMember();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setItemProfessionNo(getItemProfessionNo());
    out.setProfessionNo(getProfessionNo());
    return out;
  }

  /**
   * This bean has no Double/Desc pairs, so the body is empty and calling it changes nothing.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}

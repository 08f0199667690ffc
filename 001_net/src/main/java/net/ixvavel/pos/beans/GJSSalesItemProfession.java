/*
 * Carries a sales item profession record (tenant, company, department, number and name) in both
 * directions between its JSON form and a SalesItemProfession. The static toJsSalesItemProfession
 * creates an empty bean and fills it through setSalesItemProfessionValues. toSalesItemProfession
 * builds the domain bean back from the fields. getKey joins the four number fields and leaves out
 * the name. With no Double fields, the conversion pair is empty.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesItemProfession;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring SalesItemProfession field by field (Gson writes the fields).
 */
public class GJSSalesItemProfession implements Serializable {

  /**
   * Fixed stream version id; changing it breaks deserialization of instances written under the old
   * value.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer itemProfessionNo;
  private String itemProfessionNm;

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

  public String getItemProfessionNm() {
    return itemProfessionNm;
  }

  public void setItemProfessionNm(String itemProfessionNm) {
    this.itemProfessionNm = itemProfessionNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Example: tenant 1, company 2, department 3 and profession 5 give "1;2;3;5". Two records that
    // differ only in the name share one key.
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getItemProfessionNo();
    return key;
  }

  public static GJSSalesItemProfession toJsSalesItemProfession(SalesItemProfession in) {
    // The new bean gets its values only through setSalesItemProfessionValues, so a null argument
    // fails there with a NullPointerException.
    GJSSalesItemProfession out = new GJSSalesItemProfession();
    out.setSalesItemProfessionValues(in);
    return out;
  }

  public void setSalesItemProfessionValues(SalesItemProfession in) {
    // Overwrites all five fields of this bean from in, calling its getters directly, so in must
    // not be null.
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setDepartmentNo(in.getDepartmentNo());
    setItemProfessionNo(in.getItemProfessionNo());
    setItemProfessionNm(in.getItemProfessionNm());
  }

  public SalesItemProfession toSalesItemProfession() {
    SalesItemProfession out = new SalesItemProfession();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setItemProfessionNo(getItemProfessionNo());
    out.setItemProfessionNm(getItemProfessionNm());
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

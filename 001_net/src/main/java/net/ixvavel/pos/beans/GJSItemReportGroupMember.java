/*
 * Moves ItemReportGroupMember rows, each pairing an item code with a report category code and
 * report group code, between the domain type and JSON. All six fields make up the key, so getKey
 * covers the whole record. toJsItemReportGroupMember and setItemReportGroupMemberValues fill a
 * bean from a domain object, and toItemReportGroupMember builds one back.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ItemReportGroupMember;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring ItemReportGroupMember field by field (Gson writes the fields).
 */
public class GJSItemReportGroupMember implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemReportCategoryCd;
  private String itemReportGroupCd;
  private String itemCd;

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

  public String getItemReportCategoryCd() {
    return itemReportCategoryCd;
  }

  public void setItemReportCategoryCd(String itemReportCategoryCd) {
    this.itemReportCategoryCd = itemReportCategoryCd;
  }

  public String getItemReportGroupCd() {
    return itemReportGroupCd;
  }

  public void setItemReportGroupCd(String itemReportGroupCd) {
    this.itemReportGroupCd = itemReportGroupCd;
  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // For example, tenant 1, company 2, department 5, category "C", group "G1" and item "4711"
    // give "1;2;5;C;G1;4711", with the item code as the last part.
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getItemReportCategoryCd();
    key += ";" + getItemReportGroupCd();
    key += ";" + getItemCd();
    return key;
  }

  public static GJSItemReportGroupMember toJsItemReportGroupMember(ItemReportGroupMember in) {
    // Static helper that returns a new bean filled by setItemReportGroupMemberValues. A null in
    // throws NullPointerException at the first getter.
    GJSItemReportGroupMember out = new GJSItemReportGroupMember();
    out.setItemReportGroupMemberValues(in);
    return out;
  }

  public void setItemReportGroupMemberValues(ItemReportGroupMember in) {
    // Overwrites all six fields from in, so a reused bean keeps nothing from its previous row.
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setDepartmentNo(in.getDepartmentNo());
    setItemReportCategoryCd(in.getItemReportCategoryCd());
    setItemReportGroupCd(in.getItemReportGroupCd());
    setItemCd(in.getItemCd());
  }

  public ItemReportGroupMember toItemReportGroupMember() {
    // Builds a fresh domain object on each call, holding the same six values.
    ItemReportGroupMember out = new ItemReportGroupMember();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setItemReportCategoryCd(getItemReportCategoryCd());
    out.setItemReportGroupCd(getItemReportGroupCd());
    out.setItemCd(getItemCd());
    return out;
  }

  /**
   * There is no Double field here, so there is no text twin to keep in step.
   */
  public void doubleToString() {
  }

  /**
   * Callers must still catch or declare the checked ParseException.
   */
  public void stringToDouble() throws ParseException {
  }

}

/*
 * Carries one ItemRevenueAccount row as a Gson-friendly bean with six wrapper or String fields.
 * toJsItemRevenueAccount builds a bean from a domain object through setItemRevenueAccountValues,
 * and toItemRevenueAccount goes the other way. Both copy the same six fields, so a round trip
 * keeps all of them. getKey joins the four numeric identifiers into one text key. doubleToString
 * and stringToDouble are empty here because no field is a Double.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ItemRevenueAccount;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring ItemRevenueAccount field by field (Gson writes the fields).
 */
public class GJSItemRevenueAccount implements Serializable {

  /**
   * Static, so Gson leaves it out of the JSON; it only pins the Java serialization stream version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Every field is a wrapper or String, so a value missing from the JSON stays null instead of
   * becoming 0.
   */
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer itemRevenueAcctNo;
  private String itemRevenueAcctNm;
  private String acctCd;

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

  public Integer getItemRevenueAcctNo() {
    return itemRevenueAcctNo;
  }

  public void setItemRevenueAcctNo(Integer itemRevenueAcctNo) {
    this.itemRevenueAcctNo = itemRevenueAcctNo;
  }

  public String getItemRevenueAcctNm() {
    return itemRevenueAcctNm;
  }

  public void setItemRevenueAcctNm(String itemRevenueAcctNm) {
    this.itemRevenueAcctNm = itemRevenueAcctNm;
  }

  public String getAcctCd() {
    return acctCd;
  }

  public void setAcctCd(String acctCd) {
    this.acctCd = acctCd;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 1, companyNo 2, departmentNo null and itemRevenueAcctNo 7 give
    // "1;2;null;7"; itemRevenueAcctNm and acctCd never enter the key.
    String key = "";
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getItemRevenueAcctNo();
    return key;
  }

  /**
   * Static factory that fills a fresh bean through setItemRevenueAccountValues, so a null argument
   * fails there with NullPointerException at the first getter call, before anything is returned.
   */
  public static GJSItemRevenueAccount toJsItemRevenueAccount(ItemRevenueAccount in) {
    GJSItemRevenueAccount out = new GJSItemRevenueAccount();
    out.setItemRevenueAccountValues(in);
    return out;
  }

  public void setItemRevenueAccountValues(ItemRevenueAccount in) {
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setDepartmentNo(in.getDepartmentNo());
    setItemRevenueAcctNo(in.getItemRevenueAcctNo());
    setItemRevenueAcctNm(in.getItemRevenueAcctNm());
    setAcctCd(in.getAcctCd());
  }

  public ItemRevenueAccount toItemRevenueAccount() {
    ItemRevenueAccount out = new ItemRevenueAccount();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setItemRevenueAcctNo(getItemRevenueAcctNo());
    out.setItemRevenueAcctNm(getItemRevenueAcctNm());
    out.setAcctCd(getAcctCd());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}

/*
 * Moves ItemPurchaseGroup rows between the domain type and JSON in both directions.
 * toJsItemPurchaseGroup builds a bean through setItemPurchaseGroupValues, and toItemPurchaseGroup
 * builds a domain object back. getKey identifies a row by tenant, company, department and purchase
 * group code, leaving the name out.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ItemPurchaseGroup;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring ItemPurchaseGroup field by field (Gson writes the fields).
 */
public class GJSItemPurchaseGroup implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemPurchaseGroupCd;
  private String itemPurchaseGroupNm;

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

  public String getItemPurchaseGroupCd() {
    return itemPurchaseGroupCd;
  }

  public void setItemPurchaseGroupCd(String itemPurchaseGroupCd) {
    this.itemPurchaseGroupCd = itemPurchaseGroupCd;
  }

  public String getItemPurchaseGroupNm() {
    return itemPurchaseGroupNm;
  }

  public void setItemPurchaseGroupNm(String itemPurchaseGroupNm) {
    this.itemPurchaseGroupNm = itemPurchaseGroupNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // For example, tenant 1, company 2, department 5 and code "PG10" give "1;2;5;PG10". The same
    // code under another department yields a different key.
    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getItemPurchaseGroupCd();
    return key;
  }

  public static GJSItemPurchaseGroup toJsItemPurchaseGroup(ItemPurchaseGroup in) {
    // Static helper around setItemPurchaseGroupValues. A null in throws NullPointerException
    // there.
    GJSItemPurchaseGroup out = new GJSItemPurchaseGroup();
    out.setItemPurchaseGroupValues(in);
    return out;
  }

  public void setItemPurchaseGroupValues(ItemPurchaseGroup in) {
    // Overwrites all five fields, name included, so an existing bean can be refilled in place.
    setTenantNo(in.getTenantNo());
    setCompanyNo(in.getCompanyNo());
    setDepartmentNo(in.getDepartmentNo());
    setItemPurchaseGroupCd(in.getItemPurchaseGroupCd());
    setItemPurchaseGroupNm(in.getItemPurchaseGroupNm());
  }

  public ItemPurchaseGroup toItemPurchaseGroup() {
    // Builds a fresh object on each call, with all five fields copied through the getters.
    ItemPurchaseGroup out = new ItemPurchaseGroup();
    out.setTenantNo(getTenantNo());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setItemPurchaseGroupCd(getItemPurchaseGroupCd());
    out.setItemPurchaseGroupNm(getItemPurchaseGroupNm());
    return out;
  }

  /**
   * Nothing to do, because the bean holds no Double field.
   */
  public void doubleToString() {
  }

  /**
   * Callers still have to handle the checked ParseException in the signature.
   */
  public void stringToDouble() throws ParseException {
  }

}

/*
 * Holds one group entry scoped to a company of a tenant, as a TRow, like the business-unit entry
 * but without department and business unit. Its three fields feed isEqual, copy and getKey alike.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * This stands for a permission on company base
 */
public class GroupCompany extends TRow {
  
  private static final long serialVersionUID = 1L;
  
  
  private Integer tenantNo;  
  private Integer companyNo;  
  private String  groupCd;
  

  public Integer getTenantNo() {
    return this.tenantNo;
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


  public String getGroupCd() {
    return groupCd;
  }


  public void setGroupCd(String groupCd) {
    this.groupCd = groupCd;
  }


  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  
  /**
   * Stops at the first of tenant, company and group code that differs; c must be non-null.
   */
  public boolean isEqual(GroupCompany c) {
    if(!Utils.equals(this.getTenantNo(), c.getTenantNo())) {
      return false;
    }
    if(!Utils.equals(this.getCompanyNo(), c.getCompanyNo())) {
      return false;
    }
    if(!Utils.equals(this.getGroupCd(), c.getGroupCd())) {
      return false;
    }
    return true;
  }

  /**
   * Works only on the two arguments, not on this, copying each field from source to target.
   */
  public void copy(GroupCompany target, GroupCompany source) {
    target.setTenantNo(source.getTenantNo());
    target.setCompanyNo(source.getCompanyNo());
    target.setGroupCd(source.getGroupCd());
  }
  
  
  /**
   * Yields three members joined by semicolons, tenant first, so entries whose members are equal
   * produce equal keys.
   */
  @Override
  public String getKey() {
    String key = "";
    key += "" + this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getGroupCd());
    return key;
  }
  
}

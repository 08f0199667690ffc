/*
 * Holds one group entry scoped to a business unit within a company and department of a tenant, as
 * a TRow. All five fields take part in isEqual, copy and getKey, so a change to the field set has
 * to be repeated in each of them.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * This stands for a permission on businessunit base
 */
public class GroupBusinessunit extends TRow {
  
  private static final long serialVersionUID = 1L;
  
  
  private Integer tenantNo;  
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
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


  public Integer getDepartmentNo() {
    return departmentNo;
  }


  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }


  public Integer getBusinessunitNo() {
    return businessunitNo;
  }


  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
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
   * Checks tenant, company, department, business unit and group code in that order and stops at
   * the first mismatch; a null c raises a NullPointerException.
   */
  public boolean isEqual(GroupBusinessunit c) {
    if(!Utils.equals(this.getTenantNo(), c.getTenantNo())) {
      return false;
    }
    if(!Utils.equals(this.getCompanyNo(), c.getCompanyNo())) {
      return false;
    }
    if(!Utils.equals(this.getDepartmentNo(), c.getDepartmentNo())) {
      return false;
    }
    if(!Utils.equals(this.getBusinessunitNo(), c.getBusinessunitNo())) {
      return false;
    }
    if(!Utils.equals(this.getGroupCd(), c.getGroupCd())) {
      return false;
    }
    return true;
  }

  /**
   * Ignores the instance it is called on: every field of source is written into target, so target
   * and source end up with the same five values.
   */
  public void copy(GroupBusinessunit target, GroupBusinessunit source) {
    target.setTenantNo(source.getTenantNo());
    target.setCompanyNo(source.getCompanyNo());
    target.setDepartmentNo(source.getDepartmentNo());
    target.setBusinessunitNo(source.getBusinessunitNo());
    target.setGroupCd(source.getGroupCd());
  
  }
  
  
  /**
   * Produces five key members separated by four semicolons, ordered from tenant down to group
   * code; for example, getKeyMember results A, B, C, D and E give "A;B;C;D;E".
   */
  @Override
  public String getKey() {
    String key = "";
    key += "" + this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getCompanyNo());
    key += ";" + this.getKeyMember(this.getDepartmentNo());
    key += ";" + this.getKeyMember(this.getBusinessunitNo());
    key += ";" + this.getKeyMember(this.getGroupCd());
    return key;
  }
  
}

/*
 * Records one login's membership in a named group of a tenant, as a TRow. Tenant, group name and
 * login name together make up the identity used by isEqual and getKey, and copy moves all three.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * This stands for the membership of a login in a group
 */
public class GroupMember extends TRow {
  
  private static final long serialVersionUID = 1L;
  
  
  private Integer tenantNo;  
  private String  groupNm;
  private String  loginNm;
  

  public Integer getTenantNo() {
    return this.tenantNo;
  }
  
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }
  

  /**
   * the group's name
   */
  public String getGroupNm() {
    return this.groupNm;
  }
  
  public void setGroupNm(String groupNm) {
    this.groupNm = groupNm;
  }
  

  public String getLoginNm() {
    return this.loginNm;
  }


  public void setLoginNm(String loginNm) {
    this.loginNm = loginNm;
  }


  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  
  /**
   * Compares tenant, group name and login name in order and returns false at the first difference;
   * calling it with null throws a NullPointerException.
   */
  public boolean isEqual(GroupMember c) {
    if(!Utils.equals(this.getTenantNo(), c.getTenantNo())) {
      return false;
    }
    if(!Utils.equals(this.getGroupNm(), c.getGroupNm())) {
      return false;
    }
    if(!Utils.equals(this.getLoginNm(), c.getLoginNm())) {
      return false;
    }
    return true;
  }

  /**
   * Copies the three fields of source into target; the instance it is called on is left untouched
   * unless it is target.
   */
  public void copy(GroupMember target, GroupMember source) {
    target.setTenantNo(source.getTenantNo());
    target.setGroupNm(source.getGroupNm());
    target.setLoginNm(source.getLoginNm());
  
  }
  
  
  /**
   * Joins tenant, group name and login name with semicolons in that order.
   */
  @Override
  public String getKey() {
    String key = "";
    key += "" + this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getGroupNm());
    key += ";" + this.getKeyMember(this.getLoginNm());
    return key;
  }
  
}

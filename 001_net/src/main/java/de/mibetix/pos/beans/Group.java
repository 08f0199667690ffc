/*
 * Holds one security group row, identified by tenant number and group name, on top of TRow.
 * isEqual compares both fields, copy transfers both from one instance to another, and getKey joins
 * them into the row key. Any field added later has to be handled in all three methods to keep them
 * consistent.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * This class represents a group for security matters
 * 
 */
public class Group extends TRow {
  
  private static final long serialVersionUID = 1L;
  

  private Integer tenantNo;
  private String groupNm;
  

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
  
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  
  /**
   * Returns false at the first field that differs; c must not be null, since its getters are
   * called directly.
   */
  public boolean isEqual(Group c) {
    if(!Utils.equals(this.getTenantNo(), c.getTenantNo())) {
      return false;
    }
    if(!Utils.equals(this.getGroupNm(), c.getGroupNm())) {
      return false;
    }
    return true;
  }

  public void copy(Group target, Group source) {
    target.setTenantNo(source.getTenantNo());
    target.setGroupNm(source.getGroupNm());
  }
  
  
  @Override
  public String getKey() {
    String key = "";
    key += "" + this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getGroupNm());
    return key;
  }
  
}

/*
 * Holds one permission granted to a group code of a tenant, as a TRow, with a permission code and
 * a permission name. isEqual and copy cover all four fields, but getKey uses only tenant, group
 * code and permission code. permissionNm is therefore data carried by the row rather than part of
 * its identity.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * This class represents a permission granted to a group
 *
 */
public class GroupPermission extends TRow {
  
  private static final long serialVersionUID = 1L;
  

  /**
   * Public permission code strings; nothing in this class compares against them.
   */
  public static final String PERMISSION_MASTERDATA = "P_MASTERDATA";
  public static final String PERMISSION_REPORT = "P_POS_REPORT";
  

  private Integer tenantNo;
  private String groupCd;
  private String permissionCd;
  private String permissionNm;
  

  public Integer getTenantNo() {
    return this.tenantNo;
  }
  
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getGroupCd() {
    return groupCd;
  }

  public void setGroupCd(String groupCd) {
    this.groupCd = groupCd;
  }

  public String getPermissionCd() {
    return permissionCd;
  }

  public void setPermissionCd(String permissionCd) {
    this.permissionCd = permissionCd;
  }

  public String getPermissionNm() {
    return permissionNm;
  }

  public void setPermissionNm(String permissionNm) {
    this.permissionNm = permissionNm;
  }

  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  
  /**
   * Unlike getKey, this also compares permissionNm, so two rows with the same key can still be
   * unequal here when only their names differ; c must be non-null.
   */
  public boolean isEqual(GroupPermission c) {
    if(!Utils.equals(this.getTenantNo(), c.getTenantNo())) {
      return false;
    }
    if(!Utils.equals(this.getGroupCd(), c.getGroupCd())) {
      return false;
    }
    if(!Utils.equals(this.getPermissionCd(), c.getPermissionCd())) {
      return false;
    }
    if(!Utils.equals(this.getPermissionNm(), c.getPermissionNm())) {
      return false;
    }
    return true;
  }

  public void copy(GroupPermission target, GroupPermission source) {
    target.setTenantNo(source.getTenantNo());
    target.setGroupCd(source.getGroupCd());
    target.setPermissionCd(source.getPermissionCd());
    target.setPermissionNm(source.getPermissionNm());
  }
  
  
  /**
   * Three members joined by semicolons; permissionNm is left out, so renaming a permission does
   * not change the key.
   */
  @Override
  public String getKey() {
    String key = "";
    key += "" + this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getGroupCd());
    key += ";" + this.getKeyMember(this.getPermissionCd());
    return key;
  }
  
}

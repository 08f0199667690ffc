/*
 * Serializable bean for a permission group as sent to clients, holding its code, name,
 * all-permissions code, order number, an isChecked flag and the group's permissions.
 */
package net.ixvavel.pos.transactions.employees.beans;

import java.io.Serializable;
import java.util.Vector;

public class JSPermissionGroup implements Serializable {

  private static final long serialVersionUID = 1L;
  private String permissionGroupCd;
  private String permissionGroupNm;
  private String allPermissionsCd;
  private Integer orderNo;
  private Boolean isChecked;
  /**
   * Stays null until setPermissions or addPermission is called, so callers of getPermissions must
   * handle null for a group without permissions.
   */
  private Vector<JSPermission> permissions;

  public JSPermissionGroup() {
    super();
  }

  public String getPermissionGroupCd() {
    return this.permissionGroupCd;
  }

  public void setPermissionGroupCd(String permissionGroupCd) {
    this.permissionGroupCd = permissionGroupCd;
  }

  public String getPermissionGroupNm() {
    return this.permissionGroupNm;
  }

  public void setPermissionGroupNm(String permissionGroupNm) {
    this.permissionGroupNm = permissionGroupNm;
  }

  public String getAllPermissionsCd() {
    return this.allPermissionsCd;
  }

  public void setAllPermissionsCd(String allPermissionsCd) {
    this.allPermissionsCd = allPermissionsCd;
  }

  public Boolean getIsChecked() {
    return isChecked;
  }

  public void setIsChecked(Boolean isChecked) {
    this.isChecked = isChecked;
  }

  public Vector<JSPermission> getPermissions() {
    return this.permissions;
  }

  /**
   * Stores the given Vector itself, so later addPermission calls also change the Vector the caller
   * passed in.
   */
  public void setPermissions(Vector<JSPermission> permissions) {
    this.permissions = permissions;
  }

  /**
   * Creates the Vector lazily on the first add, so a group only gets a list once it has at least
   * one permission.
   */
  public void addPermission(JSPermission permission) {
    if (this.permissions == null) {
      this.permissions = new Vector<JSPermission>();
    }
    this.permissions.add(permission);
  }

  public Integer getOrderNo() {
    return orderNo;
  }

  public void setOrderNo(Integer orderNo) {
    this.orderNo = orderNo;
  }
}

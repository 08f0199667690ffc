/*
 * Serializable bean for one permission as sent to clients: code, name, description, visibility,
 * display order and an isChecked flag.
 */
package net.ixvavel.pos.transactions.employees.beans;

import java.io.Serializable;

public class JSPermission implements Serializable {

  private static final long serialVersionUID = 1L;
  private String permissionCd;
  private String permissionNm;
  /**
   * Boxed Boolean, so null is possible when the source did not set it.
   */
  private Boolean invisible;
  private Integer orderNo;
  /**
   * Not filled by BeanMapper.mapJsPermission; it stays null until a caller marks the permission as
   * assigned or not.
   */
  private Boolean isChecked;
  private String permissionDesc;

  public JSPermission() {
    super();
  }

  public String getPermissionCd() {
    return this.permissionCd;
  }

  public void setPermissionCd(String permissionCd) {
    this.permissionCd = permissionCd;
  }

  public String getPermissionNm() {
    return this.permissionNm;
  }

  public void setPermissionNm(String permissionNm) {
    this.permissionNm = permissionNm;
  }

  public Boolean getInvisible() {
    return this.invisible;
  }

  public void setInvisible(Boolean invisible) {
    this.invisible = invisible;
  }

  public Boolean getIsChecked() {
    return this.isChecked;
  }

  public void setIsChecked(Boolean isChecked) {
    this.isChecked = isChecked;
  }

  public Integer getOrderNo() {
    return this.orderNo;
  }

  public void setOrderNo(Integer orderNo) {
    this.orderNo = orderNo;
  }

  public String getPermissionDesc() {
    return this.permissionDesc;
  }

  public void setPermissionDesc(String permissionDesc) {
    this.permissionDesc = permissionDesc;
  }

}

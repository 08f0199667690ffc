/*
 * Copies permission data field by field between the PosPermissionGroup and PosPermission beans and
 * the JS beans that transactions return; a null input gives a null result.
 */
package net.ixvavel.pos.transactions.employees.beans;

import de.mibetix.pos.beans.PosPermission;
import de.mibetix.pos.beans.PosPermissionGroup;

public class BeanMapper {

  /**
   * Copies code, name, all-permissions code and order number; isChecked and the permissions list
   * of the new JSPermissionGroup stay null.
   */
  public static JSPermissionGroup mapJsPermissionGroup(PosPermissionGroup permissionGroup) {

    JSPermissionGroup tg = null;

    if (permissionGroup != null) {
      tg = new JSPermissionGroup();
      tg.setPermissionGroupCd(permissionGroup.getPermissionGroupCd());
      tg.setPermissionGroupNm(permissionGroup.getPermissionGroupNm());
      tg.setAllPermissionsCd(permissionGroup.getAllPermissionsCd());
      tg.setOrderNo(permissionGroup.getOrderNo());
    }

    return tg;
  }

  /**
   * Reverse of mapJsPermissionGroup for the same four fields; the JS-only isChecked flag and
   * permissions list are not carried over.
   */
  public static PosPermissionGroup mapPermissionGroup(JSPermissionGroup jsPermissionGroup) {

    PosPermissionGroup tg = null;

    if (jsPermissionGroup != null) {
      tg = new PosPermissionGroup();
      tg.setPermissionGroupCd(jsPermissionGroup.getPermissionGroupCd());
      tg.setPermissionGroupNm(jsPermissionGroup.getPermissionGroupNm());
      tg.setAllPermissionsCd(jsPermissionGroup.getAllPermissionsCd());
      tg.setOrderNo(jsPermissionGroup.getOrderNo());
    }

    return tg;
  }

  /**
   * isChecked is not copied, so a freshly mapped JSPermission has it null until a caller sets it.
   */
  public static JSPermission mapJsPermission(PosPermission permission) {

    JSPermission tg = null;

    if (permission != null) {
      tg = new JSPermission();
      tg.setPermissionCd(permission.getPermissionCd());
      tg.setPermissionNm(permission.getPermissionNm());
      tg.setInvisible(permission.getInvisible());
      tg.setOrderNo(permission.getOrderNo());
      tg.setPermissionDesc(permission.getPermissionDesc());
    }

    return tg;
  }

}

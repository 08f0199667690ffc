/*
 * Holds one permission entry for a user group as a serializable bean and converts it to and from
 * UserGroupPermission. toJsUserGroupPermission creates a bean from the source,
 * setUserGroupPermissionValues refills an existing bean, and toUserGroupPermission builds a new
 * UserGroupPermission, each copying the same four fields. The class also publishes a set of
 * permission string constants. getKey is built from three of the four fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.UserGroupPermission;

import java.io.Serializable;
import java.text.ParseException;

public class GJSUserGroupPermission implements Serializable {
		private static final long serialVersionUID = 1L;

	/**
	 * Public string constants, each beginning with "P_"; none of the methods in this class read
	 * them, so changing a value affects only code that refers to the constant.
	 */
	public static final String PERMISSION_BUSINESSUNIT = "P_BUSINESSUNIT";
	public static final String PERMISSION_EMPLOYEELIST = "P_EMPLOYEELIST";
	public static final String PERMISSION_EMPLOYEEGROUP = "P_EMPLOYEEGROUP";
	public static final String PERMISSION_ITEM = "P_ITEM";
	public static final String PERMISSION_SALES_PREISLIST = "P_SALESPRICELIST";
	public static final String PERMISSION_REPORT = "P_REPORT";
	public static final String PERMISSION_USERGROUP = "P_USERGROUP";
	public static final String PERMISSION_USER = "P_USER";
    public static final String PERMISSION_EXPORT = "P_EXPORT";
	public static final String PERMISSION_DEACTIVATE_VOUCHER = "P_DEACTIVATE_VOUCHER";
	private Integer tenantNo;
	private String userGroupCd;
	private String permissionCd;
	private String permissionNm;
    
	public  Integer getTenantNo () {
		return tenantNo;
	}

	public  void  setTenantNo (Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public  String getUserGroupCd () {
		return userGroupCd;
	}

	public  void  setUserGroupCd (String userGroupCd) {
		this.userGroupCd = userGroupCd;
	}

	public  String getPermissionCd () {
		return permissionCd;
	}

	public  void  setPermissionCd (String permissionCd) {
		this.permissionCd = permissionCd;
	}

	public  String getPermissionNm () {
		return permissionNm;
	}

	public  void  setPermissionNm (String permissionNm) {
		this.permissionNm = permissionNm;
	}

	/**
	 * Joins tenantNo, userGroupCd and permissionCd with semicolons and leaves out permissionNm, so
	 * renaming a permission keeps its key. Tenant 1, group "ADMIN" and permissionCd "P_ITEM" give
	 * "1;ADMIN;P_ITEM".
	 */
	public  String getKey () {
	    String key = "";
		key += this.getTenantNo ();
		key += ";" + this.getUserGroupCd ();
		key += ";" + this.getPermissionCd ();
		return key;
	}

    public static GJSUserGroupPermission toJsUserGroupPermission (UserGroupPermission o) {
        GJSUserGroupPermission js = new GJSUserGroupPermission ();
	    js.setTenantNo (o.getTenantNo ());
	    js.setUserGroupCd (o.getUserGroupCd ());
	    js.setPermissionCd (o.getPermissionCd ());
	    js.setPermissionNm (o.getPermissionNm ());
        return js;
    }

    /**
     * Overwrites all four fields from the source, null values included; a null source throws
     * NullPointerException.
     */
    public void setUserGroupPermissionValues (UserGroupPermission o) {
	    this.setTenantNo (o.getTenantNo ());
	    this.setUserGroupCd (o.getUserGroupCd ());
	    this.setPermissionCd (o.getPermissionCd ());
	    this.setPermissionNm (o.getPermissionNm ());
    }
    
    public UserGroupPermission toUserGroupPermission () {
        UserGroupPermission  o = new UserGroupPermission ();
	    o.setTenantNo (this.getTenantNo ());
	    o.setUserGroupCd (this.getUserGroupCd ());
	    o.setPermissionCd (this.getPermissionCd ());
	    o.setPermissionNm (this.getPermissionNm ());
        return o;
     }

    public void doubleToString () {
     	
    }

    public void stringToDouble () throws ParseException {

    }


}

package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.GroupPermission;

import java.io.Serializable;
import java.text.ParseException;

/**
 * GroupPermission
 */

public class GJSGroupPermission implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Permission codes shared by callers. Their text must match the stored permissionCd values, so
     * renaming either one breaks those comparisons.
     */
    public final static String PERMISSION_MASTERDATA = "P_MASTERDATA";
    public final static String PERMISSION_REPORT = "P_POS_REPORT";
    
	private Integer tenantNo;
	private java.lang.String groupCd;
	private java.lang.String permissionCd;
	private java.lang.String permissionNm;

	public GJSGroupPermission() {

	}

	/**
	 * @return Returns the tenantNo.
	 */
	public Integer getTenantNo() {
		return tenantNo;
	}

	/**
	 * @param tenantNo
	 *            The tenantNo to set.
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	/**
	 * @return Returns the groupCd.
	 */
	public java.lang.String getGroupCd() {
		return groupCd;
	}

	/**
	 * @param groupCd
	 *            The groupCd to set.
	 */
	public void setGroupCd(java.lang.String groupCd) {
		this.groupCd = groupCd;
	}

	/**
	 * @return Returns the permissionCd.
	 */
	public java.lang.String getPermissionCd() {
		return permissionCd;
	}

	/**
	 * @param permissionCd
	 *            The permissionCd to set.
	 */
	public void setPermissionCd(java.lang.String permissionCd) {
		this.permissionCd = permissionCd;
	}

    /**
     * @return Returns the permissionNm.
     */
    public java.lang.String getPermissionNm() {
        return permissionNm;
    }

    /**
     * @param permissionNm The permissionNm to set.
     */
    public void setPermissionNm(java.lang.String permissionNm) {
        this.permissionNm = permissionNm;
    }

    public void doubleToString() {

	}

	public void stringToDouble() throws ParseException {

	}

	/**
	 * The key is tenantNo;groupCd;permissionCd. Example: tenant 1, group "ADM", permission
	 * P_POS_REPORT gives "1;ADM;P_POS_REPORT". permissionNm is left out, so two beans with
	 * different names but the same codes share one key. A null part is written as "null".
	 */
	public String getKey() {
		String key = "";
		key += getTenantNo();
		key += ";" + getGroupCd();
		key += ";" + getPermissionCd();
		return key;
	}

	/**
	 * set Bean
	 * 
	 * @param data
	 *            model
	 * @return gui bean
	 */
	public static GJSGroupPermission toJsGroupPermission(GroupPermission data) {
		// Copies all four fields, including permissionNm, which the key does not use. A null data
		// argument throws NullPointerException.
		GJSGroupPermission ret = new GJSGroupPermission();
		ret.setTenantNo(data.getTenantNo());
		ret.setGroupCd(data.getGroupCd());
		ret.setPermissionCd(data.getPermissionCd());
		ret.setPermissionNm(data.getPermissionNm());
		
		return ret;
	}

	/**
	 * Transforms a database GroupPermission into a gui bean
	 * 
	 * @param data
	 *            database dataobjects
	 * 
	 */
	public void setGroupPermissionValues(GroupPermission data) {
		// Replaces every field with the value from data, including nulls.
		setTenantNo(data.getTenantNo());
		setGroupCd(data.getGroupCd());
		setPermissionCd(data.getPermissionCd());
		setPermissionNm(data.getPermissionNm());
	}

	/**
	 * Converts this gui bean into a database GroupPermission
	 */
	public GroupPermission toGroupPermission() {
		// Returns a new GroupPermission built from the current field values. Later edits to this
		// bean do not reach it.
		GroupPermission data = new GroupPermission();
		data.setTenantNo(getTenantNo());
		data.setGroupCd(getGroupCd());
		data.setPermissionCd(getPermissionCd());
		data.setPermissionNm(getPermissionNm());
		return data;
	}

}

/*
 * Grants a permission, named by permissionCd, to a user group within one tenant, with permissionNm
 * as a stored label. The ten PERMISSION_ constants are public code strings that other code can
 * compare with permissionCd. isEqual compares all four values, copy moves all four, and getKey
 * uses tenantNo, userGroupCd and permissionCd but leaves the label out.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class UserGroupPermission extends TRow
{
    private static final long serialVersionUID = 1L;

    /**
     * These are plain String constants, so matching one against permissionCd needs equals rather
     * than ==; a code read into a row need not be the same String instance.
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

    public Integer getTenantNo()
    {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo)
    {
        this.tenantNo = tenantNo;
    }

    public String getUserGroupCd()
    {
        return this.userGroupCd;
    }

    public void setUserGroupCd(String userGroupCd)
    {
        this.userGroupCd = userGroupCd;
    }

    public String getPermissionCd()
    {
        return this.permissionCd;
    }

    public void setPermissionCd(String permissionCd)
    {
        this.permissionCd = permissionCd;
    }

    public String getPermissionNm()
    {
        return this.permissionNm;
    }

    public void setPermissionNm(String permissionNm)
    {
        this.permissionNm = permissionNm;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * The label permissionNm is compared as well, so two rows with the same key but different
     * labels are not equal.
     */
    public boolean isEqual(UserGroupPermission aUserGroupPermission)
    {
        if (!Utils.equals(this.getTenantNo(), aUserGroupPermission.getTenantNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getUserGroupCd(), aUserGroupPermission.getUserGroupCd()))
        {
            return false;
        }
        if (!Utils.equals(this.getPermissionCd(), aUserGroupPermission.getPermissionCd()))
        {
            return false;
        }
        if (!Utils.equals(this.getPermissionNm(), aUserGroupPermission.getPermissionNm()))
        {
            return false;
        }
        return true;
    }

    /**
     * Copies the four values into to; the instance it is called on is not used.
     */
    public void copy(UserGroupPermission to, UserGroupPermission from)
    {
        to.setTenantNo(from.getTenantNo());
        to.setUserGroupCd(from.getUserGroupCd());
        to.setPermissionCd(from.getPermissionCd());
        to.setPermissionNm(from.getPermissionNm());
    }

    /**
     * Example: tenantNo 1, userGroupCd "ADMIN" and permissionCd PERMISSION_REPORT give the
     * rendered 1, ADMIN and P_REPORT joined by two semicolons.
     */
    public String getKey()
    {
        String result = "";
        result += getKeyMember(this.getTenantNo());
        result += ";" + getKeyMember(this.getUserGroupCd());
        result += ";" + getKeyMember(this.getPermissionCd());
        return result;
    }

}

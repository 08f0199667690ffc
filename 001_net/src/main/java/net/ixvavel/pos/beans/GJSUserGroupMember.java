/*
 * Holds a record that links a tenantNo, userGroupCd and loginNm, and converts it to and from
 * UserGroupMember through a static factory, an in-place copy method and toUserGroupMember. All
 * three properties make up the key.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.UserGroupMember;

import java.io.Serializable;
import java.text.ParseException;

public class GJSUserGroupMember implements Serializable {
		private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private String userGroupCd;
	private String loginNm;
    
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

	public  String getLoginNm () {
		return loginNm;
	}

	public  void  setLoginNm (String loginNm) {
		this.loginNm = loginNm;
	}

	/**
	 * Joins tenant, group and login name with semicolons, so tenant 1, group "SALES" and login
	 * "user1" give "1;SALES;user1"; a null field shows up as "null".
	 */
	public  String getKey () {
	    String key = "";
		key += this.getTenantNo ();
		key += ";" + this.getUserGroupCd ();
		key += ";" + this.getLoginNm ();
		return key;
	}

    public static GJSUserGroupMember toJsUserGroupMember (UserGroupMember o) {
        GJSUserGroupMember js = new GJSUserGroupMember ();
	    js.setTenantNo (o.getTenantNo ());
	    js.setUserGroupCd (o.getUserGroupCd ());
	    js.setLoginNm (o.getLoginNm ());
        return js;
    }

    public void setUserGroupMemberValues (UserGroupMember o) {
	    this.setTenantNo (o.getTenantNo ());
	    this.setUserGroupCd (o.getUserGroupCd ());
	    this.setLoginNm (o.getLoginNm ());
    }
    
    /**
     * Creates a new UserGroupMember on each call and copies all three fields into it from this
     * bean.
     */
    public UserGroupMember toUserGroupMember () {
        UserGroupMember  o = new UserGroupMember ();
	    o.setTenantNo (this.getTenantNo ());
	    o.setUserGroupCd (this.getUserGroupCd ());
	    o.setLoginNm (this.getLoginNm ());
        return o;
     }

    public void doubleToString () {
     	
    }

    public void stringToDouble () throws ParseException {

    }


}

/*
 * Holds one user group record in a serializable bean and moves its five properties between this
 * type and UserGroup. toJsUserGroup creates a new bean from a UserGroup, setUserGroupValues
 * refills an existing bean in place, and toUserGroup builds a fresh UserGroup from the bean's
 * current values.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.UserGroup;

import java.io.Serializable;
import java.text.ParseException;

public class GJSUserGroup implements Serializable {
		private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private String userGroupCd;
	private String userGroupNm;
	/**
	 * Boxed Boolean, so it can be null as well as true or false; the conversions hand it over
	 * without defaulting it, and the same holds for allBusinessunits.
	 */
	private Boolean allCompanies;
	private Boolean allBusinessunits;
    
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

	public  String getUserGroupNm () {
		return userGroupNm;
	}

	public  void  setUserGroupNm (String userGroupNm) {
		this.userGroupNm = userGroupNm;
	}

	public  Boolean getAllCompanies () {
		return allCompanies;
	}

	public  void  setAllCompanies (Boolean allCompanies) {
		this.allCompanies = allCompanies;
	}

	public  Boolean getAllBusinessunits () {
		return allBusinessunits;
	}

	public  void  setAllBusinessunits (Boolean allBusinessunits) {
		this.allBusinessunits = allBusinessunits;
	}

	/**
	 * Builds the key from tenantNo and userGroupCd only, separated by a semicolon, so tenant 2
	 * with group "ADMIN" gives "2;ADMIN". The name and both Boolean flags do not affect it.
	 */
	public  String getKey () {
	    String key = "";
		key += this.getTenantNo ();
		key += ";" + this.getUserGroupCd ();
		return key;
	}

    public static GJSUserGroup toJsUserGroup (UserGroup o) {
        GJSUserGroup js = new GJSUserGroup ();
	    js.setTenantNo (o.getTenantNo ());
	    js.setUserGroupCd (o.getUserGroupCd ());
	    js.setUserGroupNm (o.getUserGroupNm ());
	    js.setAllCompanies (o.getAllCompanies ());
	    js.setAllBusinessunits (o.getAllBusinessunits ());
        return js;
    }

    /**
     * Overwrites all five properties, so a null value in the source replaces any value already
     * held here.
     */
    public void setUserGroupValues (UserGroup o) {
	    this.setTenantNo (o.getTenantNo ());
	    this.setUserGroupCd (o.getUserGroupCd ());
	    this.setUserGroupNm (o.getUserGroupNm ());
	    this.setAllCompanies (o.getAllCompanies ());
	    this.setAllBusinessunits (o.getAllBusinessunits ());
    }
    
    public UserGroup toUserGroup () {
        UserGroup  o = new UserGroup ();
	    o.setTenantNo (this.getTenantNo ());
	    o.setUserGroupCd (this.getUserGroupCd ());
	    o.setUserGroupNm (this.getUserGroupNm ());
	    o.setAllCompanies (this.getAllCompanies ());
	    o.setAllBusinessunits (this.getAllBusinessunits ());
        return o;
     }

    public void doubleToString () {
     	
    }

    public void stringToDouble () throws ParseException {

    }


}

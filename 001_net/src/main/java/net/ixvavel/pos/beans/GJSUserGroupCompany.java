/*
 * Holds a record that links a tenantNo, companyNo and userGroupCd, and converts it to and from
 * UserGroupCompany through a static factory, an in-place copy method and toUserGroupCompany. All
 * three properties make up the key.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.UserGroupCompany;

import java.io.Serializable;
import java.text.ParseException;

public class GJSUserGroupCompany implements Serializable {
		private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private String userGroupCd;
    
	public  Integer getTenantNo () {
		return tenantNo;
	}

	public  void  setTenantNo (Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public  Integer getCompanyNo () {
		return companyNo;
	}

	public  void  setCompanyNo (Integer companyNo) {
		this.companyNo = companyNo;
	}

	public  String getUserGroupCd () {
		return userGroupCd;
	}

	public  void  setUserGroupCd (String userGroupCd) {
		this.userGroupCd = userGroupCd;
	}

	/**
	 * Joins the three fields with semicolons, so tenant 1, company 10 and group "SALES" give
	 * "1;10;SALES"; a null field shows up as "null".
	 */
	public  String getKey () {
	    String key = "";
		key += this.getTenantNo ();
		key += ";" + this.getCompanyNo ();
		key += ";" + this.getUserGroupCd ();
		return key;
	}

    public static GJSUserGroupCompany toJsUserGroupCompany (UserGroupCompany o) {
        GJSUserGroupCompany js = new GJSUserGroupCompany ();
	    js.setTenantNo (o.getTenantNo ());
	    js.setCompanyNo (o.getCompanyNo ());
	    js.setUserGroupCd (o.getUserGroupCd ());
        return js;
    }

    /**
     * Replaces every field from the source, null values included, and throws NullPointerException
     * if the source itself is null.
     */
    public void setUserGroupCompanyValues (UserGroupCompany o) {
	    this.setTenantNo (o.getTenantNo ());
	    this.setCompanyNo (o.getCompanyNo ());
	    this.setUserGroupCd (o.getUserGroupCd ());
    }
    
    public UserGroupCompany toUserGroupCompany () {
        UserGroupCompany  o = new UserGroupCompany ();
	    o.setTenantNo (this.getTenantNo ());
	    o.setCompanyNo (this.getCompanyNo ());
	    o.setUserGroupCd (this.getUserGroupCd ());
        return o;
     }

    public void doubleToString () {
     	
    }

    public void stringToDouble () throws ParseException {

    }


}

/*
 * Holds one record that links tenantNo, companyNo, departmentNo, businessunitNo and userGroupCd,
 * as a serializable bean that converts to and from UserGroupBusinessunit. All five properties
 * belong to the key, so getKey identifies a record by its full content. The static factory, the
 * in-place copy method and toUserGroupBusinessunit each copy the same five fields through the
 * accessors.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.UserGroupBusinessunit;

import java.io.Serializable;
import java.text.ParseException;

public class GJSUserGroupBusinessunit implements Serializable {
		private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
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

	public  Integer getDepartmentNo () {
		return departmentNo;
	}

	public  void  setDepartmentNo (Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public  Integer getBusinessunitNo () {
		return businessunitNo;
	}

	public  void  setBusinessunitNo (Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	public  String getUserGroupCd () {
		return userGroupCd;
	}

	public  void  setUserGroupCd (String userGroupCd) {
		this.userGroupCd = userGroupCd;
	}

	/**
	 * Concatenates the fields in the order tenant, company, department, business unit and user
	 * group, with a semicolon before each one after the first. Tenant 1, company 10, department 2,
	 * unit 5 and group "SALES" give "1;10;2;5;SALES". A null number becomes the text "null", so
	 * "1;null;2;5;SALES" is a separate key.
	 */
	public  String getKey () {
	    String key = "";
		key += this.getTenantNo ();
		key += ";" + this.getCompanyNo ();
		key += ";" + this.getDepartmentNo ();
		key += ";" + this.getBusinessunitNo ();
		key += ";" + this.getUserGroupCd ();
		return key;
	}

    /**
     * Creates a new bean and fills it from the source; passing null throws NullPointerException on
     * the first getter.
     */
    public static GJSUserGroupBusinessunit toJsUserGroupBusinessunit (UserGroupBusinessunit o) {
        GJSUserGroupBusinessunit js = new GJSUserGroupBusinessunit ();
	    js.setTenantNo (o.getTenantNo ());
	    js.setCompanyNo (o.getCompanyNo ());
	    js.setDepartmentNo (o.getDepartmentNo ());
	    js.setBusinessunitNo (o.getBusinessunitNo ());
	    js.setUserGroupCd (o.getUserGroupCd ());
        return js;
    }

    public void setUserGroupBusinessunitValues (UserGroupBusinessunit o) {
	    this.setTenantNo (o.getTenantNo ());
	    this.setCompanyNo (o.getCompanyNo ());
	    this.setDepartmentNo (o.getDepartmentNo ());
	    this.setBusinessunitNo (o.getBusinessunitNo ());
	    this.setUserGroupCd (o.getUserGroupCd ());
    }
    
    /**
     * Builds a new UserGroupBusinessunit on each call, so setting fields on the returned object
     * leaves this bean's fields as they were.
     */
    public UserGroupBusinessunit toUserGroupBusinessunit () {
        UserGroupBusinessunit  o = new UserGroupBusinessunit ();
	    o.setTenantNo (this.getTenantNo ());
	    o.setCompanyNo (this.getCompanyNo ());
	    o.setDepartmentNo (this.getDepartmentNo ());
	    o.setBusinessunitNo (this.getBusinessunitNo ());
	    o.setUserGroupCd (this.getUserGroupCd ());
        return o;
     }

    public void doubleToString () {
     	
    }

    public void stringToDouble () throws ParseException {

    }


}

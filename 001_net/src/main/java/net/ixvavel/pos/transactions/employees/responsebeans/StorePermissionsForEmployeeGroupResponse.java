/*
 * Response bean extending JsResponse that holds an employee group code, a company number and a
 * Vector of permission group objects, each null until its setter is called.
 */
package net.ixvavel.pos.transactions.employees.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.employees.beans.JSPermissionGroup;

public class StorePermissionsForEmployeeGroupResponse extends JsResponse {
    private static final long serialVersionUID = 1L;
	/**
	 * Stored and returned by reference, so any change the caller makes to the Vector after setting
	 * it is seen through this response.
	 */
	private Vector<JSPermissionGroup> permissionGroups;
    private String employeeGroupCd;
    private Integer companyNo;


    public Vector<JSPermissionGroup> getPermissionGroups() {
        return permissionGroups;
    }

    public void setPermissionGroups(Vector<JSPermissionGroup> permissionGroups) {
        this.permissionGroups = permissionGroups;
    }

    public String getEmployeeGroupCd() {
        return employeeGroupCd;
    }

    public void setEmployeeGroupCd(String employeeGroupCd) {
        this.employeeGroupCd = employeeGroupCd;
    }

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

}

/*
 * Serializable request holding one employee group code, a company number and a Vector of
 * permission codes, with plain getters and setters and no validation.
 */
package net.ixvavel.pos.transactions.employees.requestbeans;

import java.io.Serializable;
import java.util.Vector;

public class StorePermissionsForEmployeeGroupRequest implements Serializable {
    private static final long serialVersionUID = 1L;
	private String employeeGroupCd;
	private Integer companyNo;
    /**
     * Stored and handed back by reference rather than copied, and null until setPermissionCds is
     * called.
     */
    private Vector<String> permissionCds;

    public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public String getEmployeeGroupCd() {
		return employeeGroupCd;
	}

	public void setEmployeeGroupCd(String employeeGroupCd) {
		this.employeeGroupCd = employeeGroupCd;
	}

	public Vector<String> getPermissionCds() {
		return permissionCds;
	}

	public void setPermissionCds(Vector<String> permissionCds) {
		this.permissionCds = permissionCds;
	}
	
}

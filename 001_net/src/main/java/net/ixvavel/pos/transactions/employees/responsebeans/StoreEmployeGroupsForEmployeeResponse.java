/*
 * Response bean extending JsResponse that holds an employee number, a company number and a Vector
 * of employee group codes, with plain getters and setters.
 */
package net.ixvavel.pos.transactions.employees.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;

public class StoreEmployeGroupsForEmployeeResponse extends JsResponse {
	private static final long serialVersionUID = 1L;
    private Integer employeeNo;
    private Integer companyNo;
    /**
     * Kept by reference and null until set; the getter returns the Vector it was given, not a
     * copy.
     */
    private Vector<String> employeeGroupCds;

    public Integer getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

	public Vector<String> getEmployeeGroupCds() {
		return employeeGroupCds;
	}

	public void setEmployeeGroupCds(Vector<String> employeeGroupCds) {
		this.employeeGroupCds = employeeGroupCds;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}
}

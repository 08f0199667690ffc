/*
 * Serializable request holding an employee number, a company number and a Vector of employee group
 * codes, with plain getters and setters and no checks on any value.
 */
package net.ixvavel.pos.transactions.employees.requestbeans;

import java.io.Serializable;
import java.util.Vector;

public class StoreEmployeGroupsForEmployeeRequest implements Serializable {
    private static final long serialVersionUID = 1L;
	private Integer employeeNo;
	private Integer companyNo;
    /**
     * The setter keeps the caller's Vector and the getter returns it unchanged, so no copy is made
     * and outside edits show here.
     */
    private Vector<String> employeeGroupCds;

    public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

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
}

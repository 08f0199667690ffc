/*
 * Serializable holder of two Integer values, an employee number and a company number, each null
 * until its setter is called.
 */
package net.ixvavel.pos.transactions.employees.requestbeans;

import java.io.Serializable;

public class LoadEmployeePermissionsRequest implements Serializable{
    private static final long serialVersionUID = 1L;
    private Integer employeeNo;
    private Integer companyNo;

    public Integer getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}
}

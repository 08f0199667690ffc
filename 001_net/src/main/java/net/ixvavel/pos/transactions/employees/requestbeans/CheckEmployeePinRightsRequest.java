/*
 * Serializable request holder for an employee PIN and rights check. It carries an employee number,
 * a hashed password string, a Boolean flag and two Vectors of permission codes. It has no logic
 * beyond plain getters and setters, and every field stays null until it is set.
 */
package net.ixvavel.pos.transactions.employees.requestbeans;

import java.io.Serializable;
import java.util.Vector;

public class CheckEmployeePinRightsRequest implements Serializable{
    
	private static final long serialVersionUID = 1L;
    /**
     * The setters keep the caller's Vector and the getters return that same object, so a change
     * made through either reference shows in the request.
     */
    private Vector<String> neededPermissions;
    private Vector<String> alternativePermissions;
    private Integer employeeNo;
    private String hashPwd;
    private Boolean justRightsCheck;

	public Vector<String> getNeededPermissions() {
		return neededPermissions;
	}

	public void setNeededPermissions(Vector<String> neededPermissions) {
		this.neededPermissions = neededPermissions;
	}

	public Integer getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

	public String getHashPwd() {
		return hashPwd;
	}

	public void setHashPwd(String hashPwd) {
		this.hashPwd = hashPwd;
	}

	public Boolean getJustRightsCheck() {
		return justRightsCheck;
	}

	public void setJustRightsCheck(Boolean justRightsCheck) {
		this.justRightsCheck = justRightsCheck;
	}

    public Vector<String> getAlternativePermissions() {
        return alternativePermissions;
    }

    public void setAlternativePermissions(Vector<String> alternativePermissions) {
        this.alternativePermissions = alternativePermissions;
    }
}

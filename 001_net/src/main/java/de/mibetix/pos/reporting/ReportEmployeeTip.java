/*
 * Serializable bean that carries one tip row for a report: an employee's number and employeeNm,
 * the tip amount, a tip id and a position type, each held as a nullable wrapper and read and
 * written through plain getters and setters.
 */
package de.mibetix.pos.reporting;

import java.io.Serializable;

public class ReportEmployeeTip implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Wrapper types let every field stay null until its setter runs, so an instance from the
	 * no-argument constructor holds only nulls.
	 */
	private String employeeNm;
	private Integer employeeNo;
	private Double tipValue;
	private Integer posTipId;
	private Integer posSalesTipPositionType;

	public ReportEmployeeTip() {
	}

	public String getEmployeeNm() {
		return employeeNm;
	}

	public void setEmployeeNm(String employeeNm) {
		this.employeeNm = employeeNm;
	}

	public Double getTipValue() {
		return tipValue;
	}

	public void setTipValue(Double tipValue) {
		this.tipValue = tipValue;
	}

	public Integer getPosTipId() {
		return posTipId;
	}

	public void setPosTipId(Integer posTipId) {
		this.posTipId = posTipId;
	}

	public Integer getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

	public Integer getPosSalesTipPositionType() {
		return posSalesTipPositionType;
	}

	public void setPosSalesTipPositionType(Integer posSalesTipPositionType) {
		this.posSalesTipPositionType = posSalesTipPositionType;
	}

}

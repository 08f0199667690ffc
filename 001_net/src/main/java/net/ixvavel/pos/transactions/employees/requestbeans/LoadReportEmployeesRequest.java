/*
 * Serializable request holding a date range, four optional Integer organisation numbers and a
 * table of report filter parameters. Its only logic turns that table into an ordered map that can
 * be passed on as report parameters.
 */
package net.ixvavel.pos.transactions.employees.requestbeans;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.ixvavel.common.beans.JSReportParameter;

public class LoadReportEmployeesRequest implements Serializable{
	
	private static final long serialVersionUID = 1L;
    
	private Date fromDate;
    private Date toDate;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private Integer professionNo;
	/**
	 * Keyed by name, each value a Vector of Vectors of report parameters; Hashtable rejects null
	 * keys and null values.
	 */
	private Hashtable<String, Vector<Vector<JSReportParameter>>> reportFilterParameters;

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getBusinessunitNo() {
		return businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	public Integer getProfessionNo() {
		return professionNo;
	}

	public void setProfessionNo(Integer professionNo) {
		this.professionNo = professionNo;
	}

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Hashtable<String, Vector<Vector<JSReportParameter>>> getReportFilterParameters() {
        return reportFilterParameters;
    }

    public void setReportFilterParameters(Hashtable<String, Vector<Vector<JSReportParameter>>> reportFilterParameters) {
        this.reportFilterParameters = reportFilterParameters;
    }

    /**
     * Returns null when no filter table is set and an empty map when the table is empty. Otherwise
     * it copies each key together with the same Vector reference, so the copy is shallow: a table
     * with keys a and b gives a two-entry map whose values are those very Vectors.
     */
    public LinkedHashMap<String, Object> getReportFilterAsReportParams() { 
		LinkedHashMap<String, Object> reportFilterParams = null;
		if(reportFilterParameters != null) {
			reportFilterParams = new LinkedHashMap<String, Object>();
			// Entries arrive in the order the Hashtable yields its keys, which is not the order
			// they were put in, and the LinkedHashMap keeps that order.
			for(String keyNm: reportFilterParameters.keySet()) {
				reportFilterParams.put(keyNm, reportFilterParameters.get(keyNm));
			}
		}
	
		return reportFilterParams;
	
	}
}

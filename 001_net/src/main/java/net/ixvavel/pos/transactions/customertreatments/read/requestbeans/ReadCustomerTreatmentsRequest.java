/*
 * Serializable bean that carries five lookup values for reading customer treatments: a treatment
 * group id, a contact number, a timestamp, a customer treatment id and a position code. Every
 * field is an object type, so each is null until set, and the accessors store and return values
 * with no checks.
 */
package net.ixvavel.pos.transactions.customertreatments.read.requestbeans;

import java.io.Serializable;
import java.util.Date;

public class ReadCustomerTreatmentsRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer treatmentGroupId;
	private Integer contactNo;
	/**
	 * The Date is kept by reference, so later changes to the caller's object show through the
	 * getter.
	 */
	private Date treatmentTs;
	private Integer customerTreatmentId;
	private String treatmentPosCd;

	public Integer getTreatmentGroupId() {
		return treatmentGroupId;
	}

	public void setTreatmentGroupId(Integer treatmentGroupId) {
		this.treatmentGroupId = treatmentGroupId;
	}

	public Integer getContactNo() {
		return contactNo;
	}

	public void setContactNo(Integer contactNo) {
		this.contactNo = contactNo;
	}

	public Date getTreatmentTs() {
		return treatmentTs;
	}

	public void setTreatmentTs(Date treatmentTs) {
		this.treatmentTs = treatmentTs;
	}

	public Integer getCustomerTreatmentId() {
		return customerTreatmentId;
	}

	public void setCustomerTreatmentId(Integer customerTreatmentId) {
		this.customerTreatmentId = customerTreatmentId;
	}

	public String getTreatmentPosCd() {
		return treatmentPosCd;
	}

	public void setTreatmentPosCd(String treatmentPosCd) {
		this.treatmentPosCd = treatmentPosCd;
	}

}

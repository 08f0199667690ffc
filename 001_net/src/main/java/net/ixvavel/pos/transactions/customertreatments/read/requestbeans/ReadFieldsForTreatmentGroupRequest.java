/*
 * Serializable bean holding one nullable treatment group id for a request that reads that group's
 * fields.
 */
package net.ixvavel.pos.transactions.customertreatments.read.requestbeans;

import java.io.Serializable;

public class ReadFieldsForTreatmentGroupRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer treatmentGroupId;

	public Integer getTreatmentGroupId() {
		return treatmentGroupId;
	}

	public void setTreatmentGroupId(Integer treatmentGroupId) {
		this.treatmentGroupId = treatmentGroupId;
	}
}

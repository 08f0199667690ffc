/*
 * Response bean that extends JsResponse with an ordered list of treatment group fields, appended
 * through the add method.
 */
package net.ixvavel.pos.transactions.customertreatments.read.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.customertreatments.beans.JsTreatmentGroupField;

public class ReadFieldsForTreatmentGroupResponse extends JsResponse {
	private static final long serialVersionUID = 1L;

	private Vector<JsTreatmentGroupField> jsTreatmentGroupFields = new Vector<JsTreatmentGroupField> ();

	/**
	 * Returns the field list, though its name differs from the setter's and says groups rather
	 * than fields.
	 */
	public Vector<JsTreatmentGroupField> getJsTreatmentGroups() {
		return jsTreatmentGroupFields;
	}

	public void setJsTreatmentGroupFields(Vector<JsTreatmentGroupField> treatmentGroupFields) {
		this.jsTreatmentGroupFields = treatmentGroupFields;
	}

	public void addJsTreatmentGroupField(JsTreatmentGroupField jsTreatmentGroupField) {
		// A null passed to the setter is replaced by a new empty list here, so adding never fails
		// on a cleared list.
		if (jsTreatmentGroupFields == null) {
			jsTreatmentGroupFields = new Vector<JsTreatmentGroupField>();
		}
		jsTreatmentGroupFields.add(jsTreatmentGroupField);
	}
}

/*
 * Response bean that extends JsResponse with an ordered list of treatment groups, appended one by
 * one through the add method.
 */
package net.ixvavel.pos.transactions.customertreatments.read.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.customertreatments.beans.JsTreatmentGroup;

public class ReadTreatmentGroupsResponse extends JsResponse {
	private static final long serialVersionUID = 1L;

	private Vector<JsTreatmentGroup> jsTreatmentGroups = new Vector<JsTreatmentGroup> ();

	public Vector<JsTreatmentGroup> getJsTreatmentGroups() {
		return jsTreatmentGroups;
	}

	public void setJsTreatmentGroups(Vector<JsTreatmentGroup> treatmentGroups) {
		this.jsTreatmentGroups = treatmentGroups;
	}

	public void addJsTreatmentGroup(JsTreatmentGroup jsTreatmentGroup) {
		// Guards against a list cleared to null by the setter before appending.
		if (jsTreatmentGroups == null) {
			jsTreatmentGroups = new Vector<JsTreatmentGroup>();
		}
		jsTreatmentGroups.add(jsTreatmentGroup);
	}
}

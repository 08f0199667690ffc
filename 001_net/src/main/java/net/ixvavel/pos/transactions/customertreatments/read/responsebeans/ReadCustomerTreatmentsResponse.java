/*
 * Response bean that extends JsResponse with an ordered list of customer treatments, filled one
 * entry at a time through the add method.
 */
package net.ixvavel.pos.transactions.customertreatments.read.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatment;

public class ReadCustomerTreatmentsResponse extends JsResponse {
	private static final long serialVersionUID = 1L;

	private Vector<JsCustomerTreatment> jsCustomerTreatments = new Vector<JsCustomerTreatment> ();

	public Vector<JsCustomerTreatment> getJsCustomerTreatments() {
		return jsCustomerTreatments;
	}

	public void setJsCustomerTreatments(Vector<JsCustomerTreatment> jsCustomerTreatments) {
		this.jsCustomerTreatments = jsCustomerTreatments;
	}

	public void addJsCustomerTreatment(JsCustomerTreatment jsTreatmentGroupField) {
		// The setter accepts null, so add recreates an empty list first rather than failing; a
		// list passed to the setter is the one appended to.
		if (jsCustomerTreatments == null) {
			jsCustomerTreatments = new Vector<JsCustomerTreatment>();
		}
		jsCustomerTreatments.add(jsTreatmentGroupField);
	}
}

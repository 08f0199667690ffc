/*
 * Serializable bean holding one flag for a treatment group read request.
 */
package net.ixvavel.pos.transactions.customertreatments.read.requestbeans;

import java.io.Serializable;

public class ReadTreatmentGroupsRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive and package-private, so it defaults to false when never set.
	 */
	boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}

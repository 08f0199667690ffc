/*
 * Serializable holder for one nullable counter, contactMasterUpdateCnt, with accessors and a
 * toString that prints "null" while the counter is unset.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

public class PosContactIds implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long contactMasterUpdateCnt;

	@Override
	public String toString() {
		return "PosContactIds [contactMasterUpdateCnt=" + contactMasterUpdateCnt + "]";
	}

	public Long getContactMasterUpdateCnt() {
		return contactMasterUpdateCnt;
	}

	public void setContactMasterUpdateCnt(Long contactMasterUpdateCnt) {
		this.contactMasterUpdateCnt = contactMasterUpdateCnt;
	}
}

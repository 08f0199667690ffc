/*
 * Returns the invoice-level rating outcome: the invoice as a JSNote, flags for success, lock state
 * and alternate tax, a message code, the customer contract conditions on offer and the level.
 * Every field starts null, the Boolean flags included, so readers must handle null as well as true
 * and false.
 */
package de.mibetix.pos.rating.salesinvrating;

import java.util.Vector;

import net.mibetix.pos.beans.JSCustomerContractCondition;
import net.mibetix.pos.beans.JSNote;

public class JSSalesInvRatingResult {

	private JSNote salesInv;
	private Boolean okay;
	private Boolean salesInvIsLocked;
	private String messageCd;
	private Boolean enableAlternateTax;
	/**
	 * Null, not empty, until setAvailableCccs is called; the vector given is kept without copying.
	 */
	private Vector<JSCustomerContractCondition> availableCccs;
	private Integer level;
	
	
	public JSNote getSalesInv() {
		return salesInv;
	}


	
	/**
	 * The parameter is named note but sets the salesInv field that getSalesInv returns.
	 */
	public void setSalesInv(JSNote note) {
		this.salesInv = note;
	}

	
	public Integer getLevel() {
		return level;
	}


	
	public void setLevel(Integer level) {
		this.level = level;
	}



	
	public Boolean getOkay() {
		return okay;
	}



	
	public void setOkay(Boolean okay) {
		this.okay = okay;
	}



	
	public String getMessageCd() {
		return messageCd;
	}



	
	public void setMessageCd(String messageCd) {
		this.messageCd = messageCd;
	}



	
	public Vector<JSCustomerContractCondition> getAvailableCccs() {
		return availableCccs;
	}


	
	public void setAvailableCccs(Vector<JSCustomerContractCondition> availableCccs) {
		this.availableCccs = availableCccs;
	}


	
	public Boolean getEnableAlternateTax() {
		return enableAlternateTax;
	}


	
	public void setEnableAlternateTax(Boolean enableAlternateTax) {
		this.enableAlternateTax = enableAlternateTax;
	}


	
	public Boolean getSalesInvIsLocked() {
		return salesInvIsLocked;
	}


	
	public void setSalesInvIsLocked(Boolean salesInvIsLocked) {
		this.salesInvIsLocked = salesInvIsLocked;
	}
	
}

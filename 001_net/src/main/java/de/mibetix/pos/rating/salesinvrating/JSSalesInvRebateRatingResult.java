/*
 * Returns the result of an invoice rebate rating: the level, the invoice as a JSNote and a vector
 * of fast-input entries.
 */
package de.mibetix.pos.rating.salesinvrating;

import java.util.Vector;

import net.ixvavel.common.beans.LookupData;
import net.mibetix.pos.beans.JSNote;

public class JSSalesInvRebateRatingResult {

	private Integer level;
	private JSNote note;
	/**
	 * Starts empty; setFastInputData may replace it with null, and addFastInputData then creates a
	 * new vector before appending.
	 */
	private Vector<LookupData> fastInputData = new Vector<LookupData>();
	
	
	public Integer getLevel() {
		return level;
	}

	
	public void setLevel(Integer level) {
		this.level = level;
	}


	
	public JSNote getNote() {
		return note;
	}


	
	public void setNote(JSNote note) {
		this.note = note;
	}


	
	public Vector<LookupData> getFastInputData() {
		return fastInputData;
	}



	
	public void setFastInputData(Vector<LookupData> fastInputData) {
		this.fastInputData = fastInputData;
	}


	
	public void addFastInputData(LookupData fastInput) {
		if (this.fastInputData == null) {
			this.fastInputData = new Vector<LookupData>();
		}
		this.fastInputData.add(fastInput);
	}
	

	
	
}

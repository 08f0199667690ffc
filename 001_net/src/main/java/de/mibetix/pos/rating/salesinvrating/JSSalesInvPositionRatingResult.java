/*
 * Holds the answer to a position rating: a level, okay and stored flags, a message code and the
 * index of the first failing position. It also holds a single item result, a list of item results
 * and an isPackage flag.
 */
package de.mibetix.pos.rating.salesinvrating;

import java.util.Vector;

public class JSSalesInvPositionRatingResult {
	
	private Integer level;
	/**
	 * The three flags start as Boolean false rather than null, so readers see false until set; the
	 * setters still accept null.
	 */
	private Boolean isPackage = new Boolean(false);
	private Boolean okay = new Boolean(false);
	private Boolean stored = new Boolean(false);
	private Integer firstErrorPosition;
	private String messageCd;
	private JSSalesInvPositionItemRatingResult itemResult;
	/**
	 * Starts empty, but setItemList can replace it with null or with a caller's vector that is
	 * then shared.
	 */
	private Vector<JSSalesInvPositionItemRatingResult> itemList = new Vector<JSSalesInvPositionItemRatingResult>();

	
	
	
	public Integer getLevel() {
		return level;
	}


	
	public void setLevel(Integer level) {
		this.level = level;
	}


	
	/**
	 * Returns the boxed value; if setPackage stored null, unboxing it in a condition throws
	 * NullPointerException.
	 */
	public Boolean isPackage() {
		return isPackage;
	}


	
	public void setPackage(Boolean isPackage) {
		this.isPackage = isPackage;
	}


	
	public JSSalesInvPositionItemRatingResult getItemResult() {
		return itemResult;
	}


	
	public void setItemResult(JSSalesInvPositionItemRatingResult itemResult) {
		this.itemResult = itemResult;
	}



	
	public Vector<JSSalesInvPositionItemRatingResult> getItemList() {
		return itemList;
	}



	
	public void setItemList(Vector<JSSalesInvPositionItemRatingResult> itemList) {
		this.itemList = itemList;
	}


	
	public Boolean getOkay() {
		return okay;
	}


	
	public void setOkay(Boolean okay) {
		this.okay = okay;
	}
	

	
	public Boolean getStored() {
		return stored;
	}


	
	public void setStored(Boolean stored) {
		this.stored = stored;
	}



	
	public Integer getFirstErrorPosition() {
		return firstErrorPosition;
	}



	
	public void setFirstErrorPosition(Integer firstErrorPosition) {
		this.firstErrorPosition = firstErrorPosition;
	}



	
	public String getMessageCd() {
		return messageCd;
	}



	
	public void setMessageCd(String messageCd) {
		this.messageCd = messageCd;
	}
	
	
	
}

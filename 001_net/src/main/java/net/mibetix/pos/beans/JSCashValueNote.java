/*
 * Serializable value for one cash denomination: its integer value, a key, an image path and
 * whether it is a note or a coin. The only constructor sets all four fields, and the setters can
 * replace each of them later.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

public class JSCashValueNote implements Serializable {

	private static final long	serialVersionUID	= 1L;

	public enum CASH_TYPE {
		NOTE,
		COIN
	}

	private Integer		cashValue;
	private String		key;
	private String		imagePath;
	private CASH_TYPE	type;

	public CASH_TYPE getType() {
		return type;
	}

	public void setType(CASH_TYPE type) {
		this.type = type;
	}

	public Integer getCashValue() {
		return cashValue;
	}

	public void setCashValue(Integer cashValue) {
		this.cashValue = cashValue;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Static accessor returning the serialization version constant, not a value that differs
	 * between objects.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public JSCashValueNote(Integer cashValue, String key, String imagePath, CASH_TYPE type) {
		this.cashValue = cashValue;
		this.key = key;
		this.imagePath = imagePath;
		this.type = type;
	}

}

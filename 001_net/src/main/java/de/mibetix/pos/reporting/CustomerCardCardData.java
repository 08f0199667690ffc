/*
 * Holds one customer card's data as a plain bean, with a getter and setter for each field and no
 * checks or logic of its own.
 */
package de.mibetix.pos.reporting;

import java.util.Date;

public class CustomerCardCardData {

	private String cardUid;
	private String cardCd;
	private String conditionCd;
	private String conditionNm;
	/**
	 * The setters store Date objects by reference, so if a caller changes one of them afterwards,
	 * the change also shows up here.
	 */
	private Date validFrom;
	private Date validTo;
	/**
	 * The boxed Integer and Double fields may be null, which lets "not set" be told apart from
	 * zero.
	 */
	private Integer state;
	private Double currentPoints;

	public CustomerCardCardData() {
		super();
	}

	public String getCardUid() {
		return cardUid;
	}

	public void setCardUid(String cardUid) {
		this.cardUid = cardUid;
	}

	public String getCardCd() {
		return cardCd;
	}

	public void setCardCd(String cardCd) {
		this.cardCd = cardCd;
	}

	public String getConditionCd() {
		return conditionCd;
	}

	public void setConditionCd(String conditionCd) {
		this.conditionCd = conditionCd;
	}

	public String getConditionNm() {
		return conditionNm;
	}

	public void setConditionNm(String conditionNm) {
		this.conditionNm = conditionNm;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Double getCurrentPoints() {
		return currentPoints;
	}

	public void setCurrentPoints(Double currentPoints) {
		this.currentPoints = currentPoints;
	}

}

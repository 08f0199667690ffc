/*
 * Holds a tenant number, card code, open value and insert timestamp that are copied to and from a
 * CardOpenExternalPayment, plus a text form of the open value that no conversion carries.
 * toJsCardOpenExternalPayment builds a new bean, setCardOpenExternalPaymentValues refills an
 * existing one, and toCardOpenExternalPayment goes back the other way. doubleToString and
 * stringToDouble move the amount between openValue and openValueDesc, so an edited text must pass
 * through stringToDouble before converting back, or its change is lost.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CardOpenExternalPayment;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class GJSCardOpenExternalPayment implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	private String cardCd;
	private Double openValue;
	/**
	 * setInsertTs stores the given Date reference itself, so a later change to that Date object
	 * also shows up in this bean.
	 */
	private Date insertTs;
	
	//ext
	private String openValueDesc;
	
	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getCardCd() {
		return cardCd;
	}

	public void setCardCd(String cardCd) {
		this.cardCd = cardCd;
	}

	public Double getOpenValue() {
		return openValue;
	}

	public void setOpenValue(Double openValue) {
		this.openValue = openValue;
	}

	public String getOpenValueDesc() {
		return openValueDesc;
	}

	public void setOpenValueDesc(String openValue) {
		this.openValueDesc = openValue;
	}

	public Date getInsertTs() {
		return insertTs;
	}

	public void setInsertTs(Date insertTs) {
		this.insertTs = insertTs;
	}

	/**
	 * Joins tenant number and card code with ";". For example, 5 and "C7" give "5;C7". A null part
	 * prints as "null" through string concatenation.
	 */
	public String getKey() {
		String key = "";
		key += getTenantNo();
		key += ";" + getCardCd();
		return key;
	}
	
	/**
	 * Throws NullPointerException on a null argument; openValueDesc stays null on the new bean
	 * until doubleToString runs.
	 */
	public static GJSCardOpenExternalPayment toJsCardOpenExternalPayment(CardOpenExternalPayment cardOpenExternalPayment) {
		GJSCardOpenExternalPayment jsCardOpenExternalPayment = new GJSCardOpenExternalPayment();
		jsCardOpenExternalPayment.setTenantNo(cardOpenExternalPayment.getTenantNo());
		jsCardOpenExternalPayment.setCardCd(cardOpenExternalPayment.getCardCd());
		jsCardOpenExternalPayment.setOpenValue(cardOpenExternalPayment.getOpenValue());
		jsCardOpenExternalPayment.setInsertTs(cardOpenExternalPayment.getInsertTs());
		return jsCardOpenExternalPayment;
	}

	/**
	 * Overwrites four fields in place but leaves openValueDesc as it was, so it can go stale until
	 * doubleToString is called again.
	 */
	public void setCardOpenExternalPaymentValues(CardOpenExternalPayment cardOpenExternalPayment) {
		setTenantNo(cardOpenExternalPayment.getTenantNo());
		setCardCd(cardOpenExternalPayment.getCardCd());
		setOpenValue(cardOpenExternalPayment.getOpenValue());
		setInsertTs(cardOpenExternalPayment.getInsertTs());
	}
	
	public CardOpenExternalPayment toCardOpenExternalPayment() {
		CardOpenExternalPayment cardOpenExternalPayment = new CardOpenExternalPayment();
		cardOpenExternalPayment.setTenantNo(getTenantNo());
		cardOpenExternalPayment.setCardCd(getCardCd());
		cardOpenExternalPayment.setOpenValue(getOpenValue());
		cardOpenExternalPayment.setInsertTs(getInsertTs());
		return cardOpenExternalPayment;
	}
	
	/**
	 * Passes openValue to DoubleUtils.defaultIfNull with "0,00" as the second argument and stores
	 * the String result.
	 */
	public void doubleToString(){
		setOpenValueDesc(DoubleUtils.defaultIfNull(getOpenValue(),"0,00"));
	}
	
	/**
	 * Reverse of doubleToString: openValueDesc goes to DoubleUtils.defaultIfNull with 0.00 as the
	 * second argument, and the result replaces openValue.
	 */
	public void stringToDouble() throws ParseException{
		setOpenValue(DoubleUtils.defaultIfNull(getOpenValueDesc(), 0.00));
	}
	
}

/*
 * Carries a condition's tenant number, code, name, three Boolean flags and an expiry string
 * between a Condition and this bean. toJsCondition creates a new bean, setConditionValues
 * overwrites this one field by field, and toCondition builds a new Condition. Each of the seven
 * fields is copied in both directions without change.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Condition;

import java.io.Serializable;
import java.text.ParseException;

public class GJSCondition implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	private String conditionCd;
	private String conditionNm;
	/**
	 * The Boolean wrapper type lets each of these three flags be null as well as true or false;
	 * unboxing a null one into a boolean throws NullPointerException.
	 */
	private Boolean cardWithSerialNumber;
	private Boolean externalValidation;
	private Boolean checkCardPayments;
	/**
	 * Kept as a String, not a Date, and passed through untouched by every conversion, so no method
	 * here parses or checks it.
	 */
	private String expiry;
	
	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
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

	public Boolean getCardWithSerialNumber() {
		return cardWithSerialNumber;
	}

	public void setCardWithSerialNumber(Boolean cardWithSerialNumber) {
		this.cardWithSerialNumber = cardWithSerialNumber;
	}

	public Boolean getExternalValidation() {
		return externalValidation;
	}

	public void setExternalValidation(Boolean externalValidation) {
		this.externalValidation = externalValidation;
	}

	public Boolean getCheckCardPayments() {
		return checkCardPayments;
	}

	public void setCheckCardPayments(Boolean checkCardPayments) {
		this.checkCardPayments = checkCardPayments;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	/**
	 * Only tenant number and condition code form the key. For example, 4 and "GOLD" give "4;GOLD".
	 * Name, flags and expiry do not affect it, and a null part prints as "null".
	 */
	public String getKey() {
		String key = "";
		key += getTenantNo();
		key += ";" + getConditionCd();
		return key;
	}
	
	/**
	 * Fails with NullPointerException on a null condition.
	 */
	public static GJSCondition toJsCondition(Condition condition) {
		GJSCondition jsCondition = new GJSCondition();
		jsCondition.setTenantNo(condition.getTenantNo());
		jsCondition.setConditionCd(condition.getConditionCd());
		jsCondition.setConditionNm(condition.getConditionNm());
		jsCondition.setCardWithSerialNumber(condition.getCardWithSerialNumber());
		jsCondition.setExternalValidation(condition.getExternalValidation());
		jsCondition.setCheckCardPayments(condition.getCheckCardPayments());
		jsCondition.setExpiry(condition.getExpiry());
		return jsCondition;
	}

	/**
	 * Reuses this instance, so code holding a reference to it sees every replaced value, nulls
	 * included.
	 */
	public void setConditionValues(Condition condition) {
		setTenantNo(condition.getTenantNo());
		setConditionCd(condition.getConditionCd());
		setConditionNm(condition.getConditionNm());
		setCardWithSerialNumber(condition.getCardWithSerialNumber());
		setExternalValidation(condition.getExternalValidation());
		setCheckCardPayments(condition.getCheckCardPayments());
		setExpiry(condition.getExpiry());
	}
	
	/**
	 * Returns a new Condition on each call, so changes made to it do not flow back into this bean.
	 */
	public Condition toCondition() {
		Condition condition = new Condition();
		condition.setTenantNo(getTenantNo());
		condition.setConditionCd(getConditionCd());
		condition.setConditionNm(getConditionNm());
		condition.setCardWithSerialNumber(getCardWithSerialNumber());
		condition.setExternalValidation(getExternalValidation());
		condition.setCheckCardPayments(getCheckCardPayments());
		condition.setExpiry(getExpiry());
		return condition;
	}

	/**
	 * No field here is a Double, so there is nothing to convert.
	 */
	public void doubleToString(){
	}
	
	/**
	 * Empty; the declared ParseException still has to be handled by callers.
	 */
	public void stringToDouble() throws ParseException{
	}
}

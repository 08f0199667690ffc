/*
 * Gathers what is known about one card: the card and its code, its usage entries and last usage, a
 * condition name and code, an external-invalid flag and several contact views. It holds no logic.
 * Each getter returns the stored reference as it is, and every field is null until it is set.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.ixvavel.pos.beans.GJSPlanetContact;

public class VRCard implements Serializable {

	private static final long serialVersionUID = 1L;
	private Card card;
	private String cardCd;
	/**
	 * A LinkedHashMap, so iteration follows the order in which usages were put. Nothing in this
	 * class keeps lastCardUsage in line with this map.
	 */
	private LinkedHashMap<Integer, CardsUsage> cardUsageList;
	private CardsUsage lastCardUsage;
	private String conditionNm;
	private String conditionCd;
	
	/**
	 * Boxed, so null means not set rather than false.
	 */
	private Boolean externalInvalidCard;
	
	private GJSPlanetContact planetContact;
	private JSPlanetMainContact jsPlanetMainContact;
	/**
	 * POS contacts keyed by Integer. jsPosContact is a separate field, and this class does not tie
	 * it to this map.
	 */
	private HashMap<Integer,JSContact> jsPosContacts;
	
	private JSContact jsPosContact;
	
	public Card getCard() {
		return card;
	}
	public void setCard(Card card) {
		this.card = card;
	}
	public LinkedHashMap<Integer, CardsUsage> getCardUsageList() {
		return cardUsageList;
	}
	public void setCardUsageList(LinkedHashMap<Integer, CardsUsage> cardUsageList) {
		this.cardUsageList = cardUsageList;
	}
	public CardsUsage getLastCardUsage() {
		return lastCardUsage;
	}
	public void setLastCardUsage(CardsUsage lastCardUsage) {
		this.lastCardUsage = lastCardUsage;
	}
	public HashMap<Integer, JSContact> getJsPosContacts() {
		return jsPosContacts;
	}
	public void setJsPosContacts(HashMap<Integer, JSContact> jsPosContacts) {
		this.jsPosContacts = jsPosContacts;
	}


	public GJSPlanetContact getPlanetContact() {
		return planetContact;
	}
	public void setPlanetContact(GJSPlanetContact planetContact) {
		this.planetContact = planetContact;
	}
	public String getConditionNm() {
		return conditionNm;
	}
	public void setConditionNm(String conditionNm) {
		this.conditionNm = conditionNm;
	}
	public String getConditionCd() {
		return conditionCd;
	}
	public void setConditionCd(String conditionCd) {
		this.conditionCd = conditionCd;
	}
	public JSPlanetMainContact getJsPlanetMainContact() {
		return jsPlanetMainContact;
	}
	public void setJsPlanetMainContact(JSPlanetMainContact jsPlanetMainContact) {
		this.jsPlanetMainContact = jsPlanetMainContact;
	}
	public JSContact getJsPosContact() {
		return jsPosContact;
	}
	public void setJsPosContact(JSContact jsPosContact) {
		this.jsPosContact = jsPosContact;
	}
	public Boolean getExternalInvalidCard() {
		return externalInvalidCard;
	}
	public void setExternalInvalidCard(Boolean externalInvalidCard) {
		this.externalInvalidCard = externalInvalidCard;
	}
	public String getCardCd() {
		return cardCd;
	}
	public void setCardCd(String cardCd) {
		this.cardCd = cardCd;
	}
	
}

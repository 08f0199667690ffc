/*
 * Tracks an open amount for a card on a given day, together with the payments made against it,
 * keyed by sales invoice. addPayedOpenValue records each payment, and getCurrentOpenValues
 * subtracts all recorded payments from the open amount to give what remains.
 */
package net.mibetix.pos.beans;

import java.util.Date;
import java.util.Hashtable;

import net.ixvavel.tools.DoubleUtils;

public class JSExternalCardsOpenValues {

	private String cardCd;
	private Double openValue;
	private Date day;
	private Hashtable<String, Double> payedOpenValues;
	
	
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
	
	public Date getDay() {
		return day;
	}
	public void setDay(Date day) {
		this.day = day;
	}
	
	public Hashtable<String, Double> getPayedOpenValues() {
		return payedOpenValues;
	}
	
	/**
	 * Bezahlte offene Betraege speichern.
	 * @param salesInvKey SalesInv-Key bei dem der offene Betrag in Zahlung genommen wurde.
	 * @param value der offene Betrag
	 */
	public void addPayedOpenValue(String salesInvKey, Double value) {
	    // The table is created on first use, and getPayedOpenValues returns null until then.
	    if(this.payedOpenValues == null) {
	        this.payedOpenValues = new Hashtable<String, Double>();
	        
	    }
	    // Only the first value for a key is kept, so a later call with the same invoice key is
	    // ignored. Hashtable rejects null keys and values with a NullPointerException.
	    if(!this.payedOpenValues.containsKey(salesInvKey)) {
	        this.payedOpenValues.put(salesInvKey, value);
	    }
	}
	public void setPayedOpenValues(Hashtable<String, Double> usedOpenValues) {
		this.payedOpenValues = usedOpenValues;
	}
	/**
	 * Den Saldo aller Verkaeufe mit offenem Ausbetrag ausrechnen
	 */
	public Double getCurrentOpenValues() {
	    // Example: an open value of 100.00 with payments of 30.00 and 20.50 gives 49.50, with
	    // every step done through DoubleUtils using 100L.
	    Double value = 0D;
	    value = DoubleUtils.add(value, this.openValue, 100L);
	    if (this.getPayedOpenValues() != null) {
	        for (String salesInvId : this.getPayedOpenValues().keySet()) {
	            value = DoubleUtils.substract(value, this.getPayedOpenValues().get(salesInvId), 100L);
	        }
	        return value;
	    }
	    else {
	        return value;
	    }
	}
	
	
}

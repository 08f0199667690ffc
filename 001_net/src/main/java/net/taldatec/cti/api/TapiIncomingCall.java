package net.taldatec.cti.api;

import net.taldatec.gui.phone.PhoneNumber;

/**
 * A call listed in a TapiPanel: an offering (incoming) call or a ringback (the called party rings).
 */
public class TapiIncomingCall extends PhoneNumber {

	private String bestName;
	private String number;
	private boolean offering;

	public TapiIncomingCall(String number, String bestName, boolean offering) {
		super(number);
		this.number = number;
		// A null name becomes "", so toString can test it with equals.
		this.bestName = (bestName != null) ? bestName : "";
		this.offering = offering;
	}

	public String getNumber() {
		return number;
	}

	public String getBestName() {
		return bestName;
	}

	public String toString() {
		// Offering "123" without a name shows "123"; a ringback to "123" named "Office" shows ">
		// Office 123".
		return (offering ? "" : "> ") + (bestName.equals("") ? number : bestName + " " + number);
	}
}

/*
 * Lookup contract that returns the phone book entry for a given phone number.
 */
package net.taldatec.cti.api;

public interface TapiPhoneBookProvider {

	public TapiPhoneBookEntry getPhoneBookEntry(String number);
	
}

/*
 * Empty phone book entry type with only a no-argument constructor and no data.
 */
package net.taldatec.cti.api;

public class TapiPhoneBookEntry {
	
	public TapiPhoneBookEntry() {
	}

}

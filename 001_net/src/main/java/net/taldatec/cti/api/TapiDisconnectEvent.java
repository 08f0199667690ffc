package net.taldatec.cti.api;

/**
 * The connection to the telephony server was lost.
 */
public class TapiDisconnectEvent extends TapiEvent {

	public static final long serialVersionUID = 0;

	/**
	 * Carries no values: type stays 0 and getValues is an empty map.
	 */
	public TapiDisconnectEvent(Object source) {
		super(source);
	}
}

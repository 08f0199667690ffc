package net.taldatec.cti.api;

/**
 * Telephony API ring event.
 */

public class TapiRingEvent extends TapiEvent {

	public static final long serialVersionUID = 0;

	/**
	 * Constructor for the ring event.
	 * @param source source
	 */
	public TapiRingEvent(Object source) {
		// 6 is the event type code passed to TapiEvent for a ring.
		super(source, 6);
	}
}

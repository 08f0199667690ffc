package net.taldatec.cti.api;

import java.util.EventListener;

/**
 * Receives the events of a TapiClient.
 */
public interface TapiEventListener extends EventListener {

	/**
	 * Subclasses such as TapiConnectEvent and TapiRingEvent arrive here too; tell them apart with
	 * instanceof.
	 */
	public void processTapiEvent(TapiEvent e);
}

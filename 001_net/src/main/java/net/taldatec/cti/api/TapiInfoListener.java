package net.taldatec.cti.api;

import java.util.EventListener;

/**
 * Gets every event a TapiPanel receives, keep-alives excepted.
 */
public interface TapiInfoListener extends EventListener {

	/**
	 * Same signature as TapiEventListener.processTapiEvent, so a class implementing both has a
	 * single method for both.
	 */
	public void processTapiEvent(TapiEvent e);
}

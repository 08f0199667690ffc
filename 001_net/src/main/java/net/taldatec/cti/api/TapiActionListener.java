package net.taldatec.cti.api;

import java.util.EventListener;

/**
 * The host of a TapiPanel: it names callers and hears which listed call was selected or asked for
 * details.
 */
public interface TapiActionListener extends EventListener {

	/**
	 * Both selections (type 0) and detail requests (type 1) arrive here; check getType.
	 */
	public void processTapiEvent(TapiActionEvent e);

	/**
	 * @return the name to show for a number, "" if none is known
	 */
	public String getBestName(String number);
}

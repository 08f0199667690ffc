/*
 * Single callback through which the client hands over its events.
 */
package net.taldatec.cti.estos;

import java.util.EventListener;

public interface ENetCTIEventListener extends EventListener {
	public void processENetCTIEvent(ENetCTIEvent e);
}

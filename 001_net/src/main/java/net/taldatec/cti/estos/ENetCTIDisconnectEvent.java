package net.taldatec.cti.estos;

/**
 * This event indicates that the ENetCTI client has lost the connection to the ENetCTI server
 */
public class ENetCTIDisconnectEvent extends ENetCTIEvent {
	/**
	 * Fired when the SendThread ends, before pending commands fail with -3.
	 */
	public static final long serialVersionUID = 0;
	public ENetCTIDisconnectEvent(Object source) {
		super(source);
	}
}

package net.taldatec.cti.estos;

/**
 * This event indicates that the ENetCTI client has connected to the ENetCTI server
 */
public class ENetCTIConnectEvent extends ENetCTIEvent {
	/**
	 * Fired by the SendThread once it starts after a new connection.
	 */
	public static final long serialVersionUID = 0;
	public ENetCTIConnectEvent(Object source) {
		super(source);
	}
}

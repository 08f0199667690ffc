package net.taldatec.cti.api;

/**
 * Sent by a TapiPanel to its host: type 0 when a listed call was selected, 1 when its details were
 * asked for. The call may be null.
 */
public class TapiActionEvent extends TapiEvent {

	public static final long serialVersionUID = 0;

	private TapiIncomingCall call;

	/**
	 * id becomes the TapiEvent type that getType returns.
	 */
	public TapiActionEvent(Object source, int id, TapiIncomingCall call) {
		super(source, id);
		this.call = call;
	}

	public TapiIncomingCall getCall() {
		return call;
	}
}

package net.taldatec.cti.api;

import java.util.EventObject;
import java.util.LinkedHashMap;

/**
 * Telephony API event; values holds the server's message as upper-case names and text values.
 */
public class TapiEvent extends EventObject {

	public static final long serialVersionUID = 0;

	private int type = 0;
	/**
	 * Raw map of upper-case names to String values, in the server's order.
	 */
	private LinkedHashMap values = new LinkedHashMap();

	public TapiEvent(Object source) {
		super(source);
	}

	public TapiEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	/**
	 * An offering call gives a TapiRingEvent, any other message a plain TapiEvent.
	 */
	public static TapiEvent createEvent(Object source, LinkedHashMap values) {
		// The match ignores case; a missing EVENT key compares false and gives a plain TapiEvent.
		TapiEvent e = "CNCALLOFFERING".equalsIgnoreCase((String) values.get("EVENT")) ? new TapiRingEvent(source) : new TapiEvent(source);
		if (values != null) e.values = values;
		return e;
	}

	/**
	 * Values are always read as hex: "1f" gives 31 and "0x10" gives 16. A non-hex value throws
	 * NumberFormatException.
	 */
	public long getLong(String key, int defaultValue) {
		String value = (String) values.get(key);
		if (value != null) {
			// "0x1f" is read as hex "001f"
			return Long.parseLong(value.replace('x', '0').replace('X', '0'), 16);
		}
		return defaultValue;
	}

	public String getString(String key, String defaultValue) {
		// A value that is not a String also gives the default.
		Object value = values.get(key);
		if (value instanceof String) return (String) value;
		return defaultValue;
	}

	public int getType() {
		return type;
	}

	public LinkedHashMap getValues() {
		return values;
	}

	public String toString() {
		return getClass().getName() + ": " + values;
	}
}

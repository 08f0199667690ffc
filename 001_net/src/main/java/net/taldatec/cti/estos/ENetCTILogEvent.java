/*
 * Wraps a text message as an event whose values hold one entry, "message", prefixed with the
 * creation time as hours, minutes, seconds and milliseconds.
 */
package net.taldatec.cti.estos;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class ENetCTILogEvent extends ENetCTIEvent {
	public static final long serialVersionUID = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");
	public ENetCTILogEvent(Object source, String msg) {
		super(source);
		LinkedHashMap v = new LinkedHashMap();
		v.put("message", sdf.format(new Date()) + " " + msg);
		setValues(v);
	}
}

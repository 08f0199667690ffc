/*
 * Carries the key/value pairs of one server message to listeners. The values stay null until
 * setValues is called, and until then both getters return their defaults.
 */
package net.taldatec.cti.estos;

import java.util.EventObject;
import java.util.LinkedHashMap;

public class ENetCTIEvent extends EventObject {
	public static final long serialVersionUID = 0;
	private LinkedHashMap values = null;
	
	public ENetCTIEvent(Object source) {
		super(source);
	}
	
	public long getLong(String key, int defaultValue){
		if(values != null){
			String value = (String)values.get(key);
			if(value != null){
				// Each x or X becomes 0, so "0x1A" parses as hex 1A = 26. A value that is not hex
				// throws NumberFormatException.
				long i = Long.parseLong(value.replace('x', '0').replace('X', '0'), 16);
				return i;
			}
		}
		return defaultValue;
	}
	
	public String getString(String key, String defaultValue){
		if(values != null){
			String value = (String)values.get(key);
			if(value != null) return value;
		}
		return defaultValue;
	}

	public LinkedHashMap getValues() {
		return values;
	}

	public void setValues(LinkedHashMap values) {
		this.values = values;
	}
	
	public String toString(){
		return getClass().getName() + ": " + values;
	}
}

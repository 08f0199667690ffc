package net.taldatec.cti.api;

import java.util.Properties;

/**
 * A telephony client: start connects with the properties hostname, port, username, password and
 * encoding and reports to the listener.
 */
public interface TapiClient {

	/**
	 * @return the call id, or -1 if the call could not be made
	 */
	public long dial(long lineId, String number, int numberFormat);

	/**
	 * callId is the value dial returned; -1 there means no call was made.
	 */
	public void hangup(long lineId, long callId);

	public void shutDown();

	public void start(TapiEventListener l, Properties properties);
}

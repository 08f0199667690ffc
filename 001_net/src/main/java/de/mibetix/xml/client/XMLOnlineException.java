/*
 * Checked exception with only a message, wrapping the client's request failures.
 */
package de.mibetix.xml.client;

public class XMLOnlineException extends Exception {
	private static final long serialVersionUID = 1L;
	public XMLOnlineException(String msg) {
		super(msg);
	}
}

/*
 * Disconnect message, command 0x06 and function 0x1E, with an empty body, so buildAPDU frames it
 * as the three bytes 06 1E 00.
 */
package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DisconnectAPDU extends APDU {

	public static final int COMMAND = 0x06;
	public static final int FUNCTION = 0x1e;

	public DisconnectAPDU() {
		super(DisconnectAPDU.COMMAND, DisconnectAPDU.FUNCTION);
	}

	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		return baos.toByteArray();
	}

}

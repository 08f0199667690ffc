/*
 * Abort message with command and function both 0x00 and an empty body, so buildAPDU frames it as
 * the three bytes 00 00 00.
 */
package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AbortAPDU extends APDU {

	public static final int COMMAND = 0x00;
	public static final int FUNCTION = 0x00;

	public AbortAPDU() {
		super(AbortAPDU.COMMAND, AbortAPDU.FUNCTION);
	}

	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		return baos.toByteArray();
	}

}

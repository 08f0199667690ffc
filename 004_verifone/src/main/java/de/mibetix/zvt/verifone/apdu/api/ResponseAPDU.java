package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Header 0x80 0x00 with an empty payload: the positive acknowledgement, sent and received.
 */
public class ResponseAPDU extends APDU {

	public static final int COMMAND = 0x80;
	public static final int FUNCTION = 0x00;

	public ResponseAPDU() {
		super(ResponseAPDU.COMMAND, ResponseAPDU.FUNCTION);
	}

	/**
	 * Built with no payload, giving 80 00 00.
	 */
	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		return baos.toByteArray();
	}

}

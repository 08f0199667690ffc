package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Header 0x05 0x01. Payload is the password field, sent as 00 00 00 since no password is given.
 */
public class StatusEnquiryAPDU extends APDU {

	public static final int COMMAND = 0x05;
	public static final int FUNCTION = 0x01;

	public StatusEnquiryAPDU() {
		super(StatusEnquiryAPDU.COMMAND, StatusEnquiryAPDU.FUNCTION);
	}

	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Three zero BCD bytes, so the frame is 05 01 03 00 00 00.
		this.write(baos, "000000");

		return baos.toByteArray();
	}

}

/*
 * Represents the intermediate status message by its header pair alone: buildRawAPDU always returns
 * an empty payload.
 */
package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Header 0x04 0xff: intermediate status, received; only acknowledged.
 */
public class IntermediateStatusInformationAPDU extends APDU {

	/**
	 * ApduTest checks that APDU.parseAPDU(0x04, 0xff) yields this class.
	 */
	public static final int COMMAND = 0x04;
	public static final int FUNCTION = 0xff;

	public IntermediateStatusInformationAPDU() {
		super(IntermediateStatusInformationAPDU.COMMAND, IntermediateStatusInformationAPDU.FUNCTION);
	}

	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		return baos.toByteArray();
	}

}

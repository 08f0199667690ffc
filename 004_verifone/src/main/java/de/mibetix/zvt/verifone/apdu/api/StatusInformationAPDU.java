package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Header 0x04 0x0f: status information, received; the data is a list of bitmaps (result code, amount, receipt number ...).
 */
public class StatusInformationAPDU extends APDU {

	public static final int COMMAND = 0x04;
	public static final int FUNCTION = 0x0f;

	public StatusInformationAPDU() {
		super(StatusInformationAPDU.COMMAND, StatusInformationAPDU.FUNCTION);
	}

	/**
	 * Only received; StatusInformationParser walks its data.
	 */
	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		return baos.toByteArray();
	}

}

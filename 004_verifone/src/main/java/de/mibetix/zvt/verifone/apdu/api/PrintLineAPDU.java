package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Header 0x06 0xd1: one receipt line, received; the data is an attribute byte followed by the text.
 */
public class PrintLineAPDU extends APDU {

	public static final int COMMAND = 0x06;
	public static final int FUNCTION = 0xd1;

	public PrintLineAPDU() {
		super(PrintLineAPDU.COMMAND, PrintLineAPDU.FUNCTION);
	}

	/**
	 * Only received; PrintLineParser reads its data through getData.
	 */
	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		return baos.toByteArray();
	}

}

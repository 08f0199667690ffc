package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Header 0x06 0x0f: completion of a registration or transaction, received from the terminal.
 */
public class CompletionAPDU extends APDU {

	public static final int COMMAND = 0x06;
	public static final int FUNCTION = 0x0f;

	public CompletionAPDU() {
		super(CompletionAPDU.COMMAND, CompletionAPDU.FUNCTION);
	}

	/**
	 * Only received from the terminal; built, the payload is empty.
	 */
	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		return baos.toByteArray();
	}

}

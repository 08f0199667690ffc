/*
 * Block-text message, command 0x06 and function 0xD3; its own body is empty, and when received,
 * its bytes set through setData are what PrintBlockTextParser reads.
 */
package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PrintBlockTextAPDU extends APDU {

	public static final int COMMAND = 0x06;
	public static final int FUNCTION = 0xd3;

	public PrintBlockTextAPDU() {
		super(PrintBlockTextAPDU.COMMAND, PrintBlockTextAPDU.FUNCTION);
	}

	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		return baos.toByteArray();
	}

}

/*
 * Builds the initialisation request: the APDU base takes the header from COMMAND and FUNCTION, and
 * the payload holds only the password as encoded by write.
 */
package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Header 0x06 0x93. Payload is the password as three BCD bytes.
 */
public class InitialisationAPDU extends APDU {

	public static final int COMMAND = 0x06;
	public static final int FUNCTION = 0x93;

	private final String password;

	public InitialisationAPDU(final String password) {
		super(InitialisationAPDU.COMMAND, InitialisationAPDU.FUNCTION);
		this.password = password;
	}

	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The password is the whole payload; ApduTest expects 06 93 03 12 34 56 for password
		// 123456.
		this.write(baos, this.password);

		return baos.toByteArray();
	}

}

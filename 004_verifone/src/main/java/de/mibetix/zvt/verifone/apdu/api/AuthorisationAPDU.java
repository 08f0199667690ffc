package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Header 0x06 0x01. Payload is bitmap 0x04 with the amount in cents as 12 BCD digits.
 */
public class AuthorisationAPDU extends APDU {

	public static final int COMMAND = 0x06;
	public static final int FUNCTION = 0x01;

	private final long amount;

	public AuthorisationAPDU(final long amount) {
		super(AuthorisationAPDU.COMMAND, AuthorisationAPDU.FUNCTION);
		this.amount = amount;
	}

	/**
	 * 2345 cents gives 04 00 00 00 00 23 45: the bitmap byte and 12 digits in 6 BCD bytes.
	 */
	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x04);
		this.write(baos, this.amount, 12);

		return baos.toByteArray();
	}

}

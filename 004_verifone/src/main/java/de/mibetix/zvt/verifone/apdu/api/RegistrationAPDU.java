/*
 * Builds the registration request body: the password through the inherited hex-pair writer, 0xAE
 * when editable or 0xBE otherwise, then ten fixed bytes. With a six-character password such as
 * "000000" the body is 3 + 1 + 10 = 14 bytes, which buildAPDU frames as 06 00 0E followed by the
 * body.
 */
package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RegistrationAPDU extends APDU {

	public static final int COMMAND = 0x06;
	public static final int FUNCTION = 0x00;
	
	private final String password;
	private final boolean editable;
	
	public RegistrationAPDU(final String password, final boolean editable) {
		super(RegistrationAPDU.COMMAND, RegistrationAPDU.FUNCTION);
		this.password = password;
		this.editable = editable;
	}

	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The password is written through the BCD-pair writer, so each two characters become
		// one byte.
		this.write(baos, this.password);
		if (this.editable) {
			baos.write(0xae);
		}else {
			baos.write(0xbe);
		}
		
		// fixed registration parameters
		baos.write(0x09);
		baos.write(0x78);
		baos.write(0x03);

		baos.write(0x00);
		baos.write(0x06);
		baos.write(0x04);

		baos.write(0x0a);
		baos.write(0x02);
		baos.write(0x06);
		baos.write(0xd1 );
		
		return baos.toByteArray();
	}
	
}

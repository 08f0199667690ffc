package de.mibetix.zvt.verifone.apdu.api;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Header 0x06 0x30. Payload is the password, bitmap 0x87 with the receipt number as 4 BCD digits
 * and bitmap 0x04 with the amount in cents as 12 BCD digits.
 */
public class ReversalAPDU extends APDU {

	public static final int COMMAND = 0x06;
	public static final int FUNCTION = 0x30;

	private final String password;
	private final long receiptNo;
	private final long amount;

	public ReversalAPDU(final String password, final long receiptNo, final long amount) {
		super(ReversalAPDU.COMMAND, ReversalAPDU.FUNCTION);
		this.password = password;
		this.receiptNo = receiptNo;
		this.amount = amount;
	}

	/**
	 * For 123456, receipt 22 and 100 cents: 12 34 56 87 00 22 04 00 00 00 00 01 00, 13 bytes.
	 */
	public byte[] buildRawAPDU() throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.write(baos, this.password);
		baos.write(0x87);
		this.write(baos, this.receiptNo, 4);
		baos.write(0x04);
		this.write(baos, this.amount, 12);

		return baos.toByteArray();
	}

}

package de.mibetix.zvt.verifone.apdu.parser;

import de.mibetix.zvt.verifone.apdu.api.StatusInformationAPDU;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Walks the bitmaps of a status-information payload and keeps the amount (0x04, cents) and the
 * receipt number (0x87). Both stay 0 when the terminal did not send them (end of day, declined).
 */
public class StatusInformationParser {

	/**
	 * Markers are negative so they cannot be taken for a real data length.
	 */
	private static final int LLVAR = -2;
	private static final int LLLVAR = -3;
	private static final int TLV = -1;

	// data length of each bitmap; 0 marks a bitmap this parser does not know
	private static final int[] LENGTHS = new int[256];
	static {
		for (int b : new int[] {0x01, 0x02, 0x03, 0x05, 0x19, 0x27, 0x8a, 0x8c, 0xa0}) LENGTHS[b] = 1;
		for (int b : new int[] {0x0d, 0x0e, 0x17, 0x3a, 0x49}) LENGTHS[b] = 2;
		for (int b : new int[] {0x0b, 0x0c, 0x37, 0x88, 0xaa}) LENGTHS[b] = 3;
		for (int b : new int[] {0x22, 0x23, 0x2d, 0x2e, 0x8b, 0xa7}) LENGTHS[b] = LLVAR;
		for (int b : new int[] {0x24, 0x3c, 0x60, 0x9a, 0xaf}) LENGTHS[b] = LLLVAR;
		LENGTHS[0x29] = 4;
		LENGTHS[0x2a] = 15;
		LENGTHS[0x3b] = 8;
		LENGTHS[0xba] = 5;
		LENGTHS[0x06] = TLV;
	}

	private long amount = 0L;
	private long receiptNo = 0L;

	public void parse(final Charset charset, StatusInformationAPDU apdu) throws IOException {
		if (apdu.getData() == null) {
			return;
		}
		final ByteArrayInputStream bais = new ByteArrayInputStream(apdu.getData());

		int tag;
		while ((tag = bais.read()) != -1) {
			if (tag == 0x04) {
				// 12 BCD digits are 6 bytes: 00 00 00 00 23 45 gives 2345.
				amount = apdu.read(bais, 12);
			} else if (tag == 0x87) {
				receiptNo = apdu.read(bais, 4);
			} else {
				int len = LENGTHS[tag];
				if (len == LLVAR || len == LLLVAR) {
					// length digits are sent as 0xFx bytes
					int n = 0;
					for (int i = 0; i < -len; i++) {
						// f0 f4 gives 4; f0 f0 f3 gives 3.
						n = n * 10 + (bais.read() & 0x0f);
					}
					len = n;
				} else if (len == TLV) {
					len = bais.read();
					// 0x81 puts the length in one following byte, 0x82 in two bytes, high byte
					// first.
					if (len == 0x81) {
						len = bais.read();
					} else if (len == 0x82) {
						len = (bais.read() << 8) | bais.read();
					}
				} else if (len == 0) {
					// unknown bitmap: its length is unknown too, so the rest cannot be read
					break;
				}
				bais.skip(len);
			}
		}
	}

	public long getAmount() {
		return amount;
	}

	public long getReceiptNo() {
		return receiptNo;
	}
}

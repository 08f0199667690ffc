/*
 * Feeds hand-built payloads into PrintLineParser and StatusInformationParser. The status case
 * mixes bitmaps of fixed, LLVAR, LLLVAR and TLV lengths, so the amount and the receipt number are
 * found only if every bitmap in between is skipped by exactly its length.
 */
package de.mibetix.zvt.verifone.apdu.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.mibetix.zvt.verifone.apdu.api.PrintLineAPDU;
import de.mibetix.zvt.verifone.apdu.api.StatusInformationAPDU;

import java.io.IOException;
import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

class ParserTest {

	private static final Charset CP437 = Charset.forName("CP437");

	@Test
	void printLineSplitsAttributeAndText() throws IOException {
		// Byte 00 is the attribute; the remaining bytes decode in CP437 to the asserted text, with
		// 84 giving the umlaut.
		PrintLineParser line = parse("00 48 84 6e 64 6c 65 72 62 65 6c 65 67");
		assertEquals(0, line.getAttribute());
		assertEquals("H\u00e4ndlerbeleg", line.getText());
		// A payload of only the attribute byte leaves the text null.
		PrintLineParser cut = parse("81");
		assertEquals(0x81, cut.getAttribute());
		assertNull(cut.getText());
	}

	@Test
	void statusInformationReadsAmountAndReceiptNoPastOtherBitmaps() throws IOException {
		// 27 result, 04 amount, 0B trace, 0C time, 0D date, 22 PAN (LLVAR), 06 TLV,
		// 3C text (LLLVAR), 29 TID, 87 receipt no, 8A card type
		StatusInformationAPDU apdu = new StatusInformationAPDU();
		// Walk: 27 one byte; 04 six bytes give 2345; 0b, 0c three each; 0d two; 22 LLVAR f0 f4
		// gives 4 bytes; 06 TLV length 04 gives 4 bytes; 3c LLLVAR f0 f0 f3 gives 3 bytes; 29 four
		// bytes; 87 00 22 gives 22; 8a one byte.
		apdu.setData(bytes("27 00 04 00 00 00 00 23 45 0b 00 00 07 0c 14 38 15 0d 12 12 22 f0 f4 67 00 00 12"
				+ " 06 04 1f 10 01 05 3c f0 f0 f3 41 42 43 29 52 50 00 38 87 00 22 8a 05"));
		StatusInformationParser parser = new StatusInformationParser();
		parser.parse(CP437, apdu);
		assertEquals(2345L, parser.getAmount());
		assertEquals(22L, parser.getReceiptNo());
	}

	private static PrintLineParser parse(String hex) throws IOException {
		PrintLineAPDU apdu = new PrintLineAPDU();
		apdu.setData(bytes(hex));
		PrintLineParser parser = new PrintLineParser();
		parser.parse(CP437, apdu);
		return parser;
	}

	/**
	 * Parses space-separated hex pairs into bytes.
	 */
	private static byte[] bytes(String hex) {
		String[] s = hex.split(" ");
		byte[] b = new byte[s.length];
		for (int i = 0; i < s.length; i++) {
			b[i] = (byte) Integer.parseInt(s[i], 16);
		}
		return b;
	}
}

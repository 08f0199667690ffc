/*
 * Checks the exact frame bytes that APDU.buildAPDU produces for each outgoing message, and that
 * APDU.parseAPDU maps incoming command and function pairs to the right classes. Each expected
 * frame reads command, function, payload length, payload.
 */
package de.mibetix.zvt.verifone.apdu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.mibetix.zvt.verifone.apdu.api.AuthorisationAPDU;
import de.mibetix.zvt.verifone.apdu.api.CompletionAPDU;
import de.mibetix.zvt.verifone.apdu.api.EndOfDayAPDU;
import de.mibetix.zvt.verifone.apdu.api.InitialisationAPDU;
import de.mibetix.zvt.verifone.apdu.api.IntermediateStatusInformationAPDU;
import de.mibetix.zvt.verifone.apdu.api.PrintLineAPDU;
import de.mibetix.zvt.verifone.apdu.api.RegistrationAPDU;
import de.mibetix.zvt.verifone.apdu.api.ResponseAPDU;
import de.mibetix.zvt.verifone.apdu.api.ReversalAPDU;
import de.mibetix.zvt.verifone.apdu.api.StatusEnquiryAPDU;
import de.mibetix.zvt.verifone.apdu.api.StatusInformationAPDU;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ApduTest {

	@Test
	void messagesHaveTheZvtBytes() throws IOException {
		// password 123456 goes out as BCD 12 34 56
		assertEquals("06 00 0e 12 34 56 be 09 78 03 00 06 04 0a 02 06 d1", hex(new RegistrationAPDU("123456", false)));
		// The length 07 covers bitmap 04 plus six bytes, which are 2345 written as 12 BCD digits,
		// 000000002345.
		assertEquals("06 01 07 04 00 00 00 00 23 45", hex(new AuthorisationAPDU(2345L)));
		// Length 0d = 13: three password bytes, 87 and two bytes for receipt 22, then 04 and six
		// bytes for 100 cents (00 00 00 00 01 00).
		assertEquals("06 30 0d 12 34 56 87 00 22 04 00 00 00 00 01 00", hex(new ReversalAPDU("123456", 22L, 100L)));
		assertEquals("06 50 03 12 34 56", hex(new EndOfDayAPDU("123456")));
		assertEquals("06 93 03 12 34 56", hex(new InitialisationAPDU("123456")));
		// The fixed password field 000000 goes out as 00 00 00.
		assertEquals("05 01 03 00 00 00", hex(new StatusEnquiryAPDU()));
		// An empty payload gives length 00.
		assertEquals("80 00 00", hex(new ResponseAPDU()));
		// what the terminal sends is told apart by command and function
		assertInstanceOf(ResponseAPDU.class, APDU.parseAPDU(0x80, 0x00));
		assertInstanceOf(CompletionAPDU.class, APDU.parseAPDU(0x06, 0x0f));
		assertInstanceOf(PrintLineAPDU.class, APDU.parseAPDU(0x06, 0xd1));
		assertInstanceOf(StatusInformationAPDU.class, APDU.parseAPDU(0x04, 0x0f));
		assertInstanceOf(IntermediateStatusInformationAPDU.class, APDU.parseAPDU(0x04, 0xff));
	}

	/**
	 * Two lowercase hex digits per byte, separated by spaces, with the trailing space trimmed.
	 */
	private static String hex(APDU apdu) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : APDU.buildAPDU(apdu)) {
			sb.append(String.format("%02x ", b));
		}
		return sb.toString().trim();
	}
}

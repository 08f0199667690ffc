/*
 * Console driver for a terminal link: main starts an ApplicationLayer, then reads single bytes
 * from standard input and runs end-of-day on 'e', an authorisation on 'a', a reversal on 's', a
 * reset on 'r', and a shutdown that leaves the loop on 'd'; other bytes, such as newlines, are
 * ignored. After each send, copy gathers the messages attached to the request, and their print
 * lines are decoded with the selected charset and printed. Receipt number and amount taken from an
 * authorisation's status information feed the next reversal.
 */
package de.mibetix.zvt.verifone.test;

import de.mibetix.zvt.verifone.ApplicationLayer;
import de.mibetix.zvt.verifone.apdu.APDU;
import de.mibetix.zvt.verifone.apdu.api.AuthorisationAPDU;
import de.mibetix.zvt.verifone.apdu.api.EndOfDayAPDU;
import de.mibetix.zvt.verifone.apdu.api.PrintLineAPDU;
import de.mibetix.zvt.verifone.apdu.api.ReversalAPDU;
import de.mibetix.zvt.verifone.apdu.api.StatusInformationAPDU;
import de.mibetix.zvt.verifone.apdu.parser.PrintLineParser;
import de.mibetix.zvt.verifone.apdu.parser.StatusInformationParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class Test {

	/**
	 * Charset names handed to Charset.forName for decoding terminal text; main selects the first.
	 */
	private static final String VERIFONE = "CP437";
	private static final String CONCARDIS = "ISO-8859-1";

	/**
	 * Parses each single-space separated token as hex into a byte and prints the bytes with the
	 * platform default charset rather than the names above.
	 */
	public static void mainX(String[] args) throws Throwable {
		String txt = "06 d3 f3 06 82 00 ef 1f 07 01 03 25 82 00 e7 07 00 07 00 09 01 40 07 11 6b 61 70 33 30 20 68 61 69 72 20 26 20 6d 6f 72 65 07 18 4b 6f 6e 72 61 64 2d 41 64 65 6e 61 75 65 72 2d 50 6c 61 74 7a 20 33 30 07 0e 34 30 38 38 35 20 52 61 74 69 6e 67 65 6e 09 01 00 07 00 07 00 07 18 44 61 74 75 6d 3a 20 20 20 20 20 20 20 20 32 33 2e 30 32 2e 32 30 32 31 07 18 55 68 72 7a 65 69 74 3a 20 20 20 20 31 37 3a 33 32 3a 32 35 20 55 68 72 07 00 09 01 40 07 0f 49 6e 69 74 69 61 6c 69 73 69 65 72 75 6e 67 09 01 00 07 00 07 18 54 65 72 6d 69 6e 61 6c 2d 49 44 20 20 20 20 20 36 35 34 39 37 37 30 39 07 00 09 01 40 07 0f 49 6e 69 74 69 61 6c 69 73 69 65 72 75 6e 67 07 0b 65 72 66 6f 6c 67 72 65 69 63 68 09 01 00 07 00 07 00 07 00 07 00 07 00 09 01 f0";
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (String x : txt.split(" ")) {
			int b = Integer.parseInt(x, 16);
			baos.write(b);
		}
		
		System.out.println(new String(baos.toByteArray()));
		
	}
	
	public static void main(String[] args) throws Throwable {

		// Starts the link before reading console keys; -Dzvt.host / -Dzvt.port point it at another terminal.
		final ApplicationLayer applicationLayer = new ApplicationLayer(System.getProperty("zvt.host", "192.168.178.93"), Integer.getInteger("zvt.port", 8000), true, "000000", true, true, true);
		applicationLayer.start();

		String charset = VERIFONE;
		// receipt number and amount of the last payment, reversed by 's'
		long receiptNo = 22L;
		long amount = 100L;
		
		int b;
		loop:
		while ((b = System.in.read()) != -1) {
			if (b == 'e') {
				EndOfDayAPDU endOfDayAPDU = new EndOfDayAPDU("000000");
				// Every send in this loop passes the same second argument, 90000.
				applicationLayer.send(endOfDayAPDU, 90000L);
				System.out.println(endOfDayAPDU);
				
				ArrayList<APDU> collection = new ArrayList<>();
				// Only PrintLineAPDU entries are printed, as attribute, colon and text.
				endOfDayAPDU.copy(collection);
				for (APDU apdu : collection) {
					if (apdu instanceof PrintLineAPDU) {
						PrintLineParser parser = new PrintLineParser();
						parser.parse(Charset.forName(charset), (PrintLineAPDU)apdu);
						System.out.println(parser.getAttribute()+ ":" + parser.getText());
					}
				}
			} else if (b == 'a') {
				AuthorisationAPDU authorisationAPDU = new AuthorisationAPDU(1L);
				applicationLayer.send(authorisationAPDU, 90000L);
				System.out.println(authorisationAPDU);
				
				ArrayList<APDU> collection = new ArrayList<>();
				authorisationAPDU.copy(collection);
				for (APDU apdu : collection) {
					if (apdu instanceof PrintLineAPDU) {
						PrintLineParser parser = new PrintLineParser();
						parser.parse(Charset.forName(charset), (PrintLineAPDU)apdu);
						System.out.println(parser.getAttribute()+ ":" + parser.getText());
					} else if (apdu instanceof StatusInformationAPDU) {
						StatusInformationParser parser = new StatusInformationParser();
						parser.parse(Charset.forName(charset), (StatusInformationAPDU)apdu);
						// Each StatusInformationAPDU overwrites these, so the last one wins;
						// without any, the earlier values stay for the next reversal.
						receiptNo = parser.getReceiptNo();
						amount = parser.getAmount();
					}
				}
			} else if (b == 's') {
				// Sends a reversal with password "000000" of the last payment (receipt 22 of 1.00 before one).
				ReversalAPDU reversalAPDU = new ReversalAPDU("000000", receiptNo, amount);
				applicationLayer.send(reversalAPDU, 90000L);
				System.out.println(reversalAPDU);
				
				ArrayList<APDU> collection = new ArrayList<>();
				reversalAPDU.copy(collection);
				for (APDU apdu : collection) {
					if (apdu instanceof PrintLineAPDU) {
						PrintLineParser parser = new PrintLineParser();
						parser.parse(Charset.forName(charset), (PrintLineAPDU)apdu);
						// Unlike the other branches, only the text is printed here.
						System.out.println(parser.getText());
					}
				}
			} else if (b == 'r') {
				applicationLayer.reset();
			} else if (b == 'd') {
				applicationLayer.shutdown();
				// Leaving the labelled loop ends main after the shutdown.
				break loop;
			}
		}
	}

}

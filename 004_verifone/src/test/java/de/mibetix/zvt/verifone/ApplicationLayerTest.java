/*
 * Runs ApplicationLayer against the ZvtTerminal stub for two tests and against a hand-written
 * socket peer for the third. The terminal lives for the whole class, while each test gets a new
 * layer that connect starts and shutdown stops. transact sends one APDU through the layer and
 * copies the replies collected on it into a list. status picks the first StatusInformationAPDU
 * from that list and parses it, so each test reads amount, receipt number and print lines from the
 * replies alone.
 */
package de.mibetix.zvt.verifone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mibetix.zvt.verifone.apdu.APDU;
import de.mibetix.zvt.verifone.apdu.api.AuthorisationAPDU;
import de.mibetix.zvt.verifone.apdu.api.CompletionAPDU;
import de.mibetix.zvt.verifone.apdu.api.PrintLineAPDU;
import de.mibetix.zvt.verifone.apdu.api.StatusInformationAPDU;
import de.mibetix.zvt.verifone.apdu.parser.PrintLineParser;
import de.mibetix.zvt.verifone.apdu.parser.StatusInformationParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.zvt.ZvtTerminal;

/**
 * The class-level timeout applies to each test method and is given in seconds.
 */
@Timeout(30)
class ApplicationLayerTest {

	private static final Charset CP437 = Charset.forName("CP437");
	private static ZvtTerminal terminal;
	private ApplicationLayer layer;

	@BeforeAll
	static void startTerminal() throws IOException {
		// The second argument is the amount that declinedPaymentEndsWithoutCompletion sends and
		// expects to be declined.
		terminal = new ZvtTerminal(0, 666L);
		terminal.start();
	}

	@AfterAll
	static void stopTerminal() throws IOException {
		terminal.stop();
	}

	@BeforeEach
	void connect() {
		// The same password 123456 whose BCD form ApduTest checks in the registration bytes.
		layer = new ApplicationLayer("127.0.0.1", terminal.getPort(), false, "123456", false, false, false);
		layer.start();
	}

	@AfterEach
	void shutdown() {
		layer.shutdown();
	}

	@Test
	void paymentBringsAmountReceiptNoAndBothReceipts() throws Exception {
		// 2345 cents; the status information must bring this amount back.
		List<APDU> replies = transact(new AuthorisationAPDU(2345L));
		assertInstanceOf(CompletionAPDU.class, replies.get(replies.size() - 1));
		StatusInformationParser status = status(replies);
		assertEquals(2345L, status.getAmount());
		assertTrue(status.getReceiptNo() > 0);
		List<String> texts = new ArrayList<>();
		int cuts = 0;
		for (APDU apdu : replies) {
			if (apdu instanceof PrintLineAPDU) {
				PrintLineParser line = new PrintLineParser();
				line.parse(CP437, (PrintLineAPDU) apdu);
				texts.add(line.getText());
				// PrintLineParser treats an attribute of 0x80 or above as the last line of a
				// receipt; two 0x81 lines mean two receipts came back.
				cuts += line.getAttribute() == 0x81 ? 1 : 0;
			}
		}
		assertEquals(2, cuts);
		assertTrue(texts.contains("H\u00e4ndlerbeleg"));
	}

	@Test
	void declinedPaymentEndsWithoutCompletion() throws Exception {
		List<APDU> replies = transact(new AuthorisationAPDU(666L));
		// A declined payment still needs a StatusInformationAPDU among the replies, since status
		// throws when none is present.
		assertTrue(replies.stream().noneMatch(a -> a instanceof CompletionAPDU || a instanceof PrintLineAPDU));
		// The parser leaves the receipt number at 0 when no 0x87 bitmap is sent.
		assertEquals(0L, status(replies).getReceiptNo());
	}

	// a terminal that splits a frame across two reads and sends status information with an
	// extended length (FF lo hi) of more than 254 bytes
	@Test
	void splitAndExtendedLengthFramesAreParsed() throws Exception {
		// Port 0 and loopback with a backlog of 1: one free local port for the single connection
		// from the layer.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread pt = new Thread(() -> {
				try (Socket s = server.accept()) {
					s.setTcpNoDelay(true);
					DataInputStream in = new DataInputStream(s.getInputStream());
					OutputStream out = s.getOutputStream();
					// Consumes the registration that the layer sends after start.
					read(in); // registration
					// Acknowledges with 80 00 00, then sends the completion header 06 0f without
					// its length byte; the pause before the 0x00 length splits the frame across
					// two reads.
					out.write(bytes(0x80, 0x00, 0x00, 0x06, 0x0f));
					out.flush();
					Thread.sleep(500);
					out.write(0x00);
					out.flush();
					// The layer is expected to acknowledge the completion before it sends the
					// authorisation.
					read(in); // acknowledgement
					read(in); // authorisation
					ByteArrayOutputStream status = new ByteArrayOutputStream();
					// 04 and six BCD bytes give amount 2345; 87 00 22 gives receipt 22; 3c is an
					// LLLVAR bitmap whose digits f3 f0 f0 give length 300, matching the 300 zero
					// bytes written next, which the parser must skip.
					status.write(bytes(0x04, 0x00, 0x00, 0x00, 0x00, 0x23, 0x45, 0x87, 0x00, 0x22, 0x3c, 0xf3, 0xf0, 0xf0));
					status.write(new byte[300]);
					// FF marks an extended length, low byte first: 14 + 300 = 314 bytes gives 3a
					// 01.
					out.write(bytes(0x80, 0x00, 0x00, 0x04, 0x0f, 0xff, status.size() & 0xff, status.size() >> 8));
					status.writeTo(out);
					// A completion with an empty payload ends the transaction.
					out.write(bytes(0x06, 0x0f, 0x00));
					out.flush();
					// Keeps the connection open until the layer closes it.
					while (in.read() != -1) {
					}
				} catch (Exception e) {
				}
			});
			// A daemon thread cannot keep the JVM alive if the peer blocks on a read.
			pt.setDaemon(true);
			pt.start();
			ApplicationLayer own = new ApplicationLayer("127.0.0.1", server.getLocalPort(), false, "123456", false, false, false);
			own.start();
			try {
				APDU apdu = new AuthorisationAPDU(2345L);
				own.send(apdu, 30000L);
				List<APDU> replies = new ArrayList<>();
				// The replies come from the sent APDU itself, not from the return of send.
				apdu.copy(replies);
				assertInstanceOf(CompletionAPDU.class, replies.get(replies.size() - 1));
				assertEquals(2345L, status(replies).getAmount());
				// BCD 00 22 reads as 22.
				assertEquals(22L, status(replies).getReceiptNo());
			} finally {
				own.shutdown();
			}
		}
	}

	/**
	 * Consumes one frame: command and function bytes, then a one-byte length and that many payload
	 * bytes.
	 */
	private static void read(DataInputStream in) throws IOException {
		in.readUnsignedByte();
		in.readUnsignedByte();
		in.skipBytes(in.readUnsignedByte());
	}

	/**
	 * Each int is cut to its low 8 bits, so values such as 0xff or status.size() >> 8 fit in a
	 * byte.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	// sent right after start: the layer waits for its registration
	private List<APDU> transact(APDU apdu) throws Exception {
		// Waits up to 30000 ms for the exchange.
		layer.send(apdu, 30000L);
		List<APDU> replies = new ArrayList<>();
		apdu.copy(replies);
		return replies;
	}

	private static StatusInformationParser status(List<APDU> replies) throws IOException {
		StatusInformationParser parser = new StatusInformationParser();
		// orElseThrow fails the test with NoSuchElementException when no status information
		// arrived.
		parser.parse(CP437, (StatusInformationAPDU) replies.stream().filter(a -> a instanceof StatusInformationAPDU).findFirst().orElseThrow());
		return parser;
	}
}

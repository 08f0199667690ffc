/*
 * A local CTI server on a free port, started once with the values 21 and 22, serves a real client
 * whose events Events gathers in a blocking queue. Tests wait on that queue for the first event
 * that matches a predicate. One test dials, sees a second dial refused, hangs up and checks that
 * the client's send threads end after shutDown. The other parses raw response XML into values and
 * a ring event without using the server.
 */
package net.taldatec.cti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.taldatec.cti.api.TapiConnectEvent;
import net.taldatec.cti.api.TapiEvent;
import net.taldatec.cti.api.TapiEventListener;
import net.taldatec.cti.api.TapiInfoListener;
import net.taldatec.cti.api.TapiRingEvent;
import net.taldatec.cti.estos.ENetCTIResponse;
import net.taldatec.cti.estos.ENetCTITapiClient;
import stubs.cti.ENetCtiServer;

class TapiClientTest {

  private static ENetCtiServer server;

  /** Collects the events a client or panel hands on. */
  static class Events implements TapiEventListener, TapiInfoListener {
    /**
     * Unbounded; filled by the client's threads and drained by the test thread.
     */
    final BlockingQueue<TapiEvent> queue = new LinkedBlockingQueue<>();

    public void processTapiEvent(TapiEvent e) {
      queue.add(e);
    }

    /**
     * Skips events that don't match; each poll waits up to 10 s, so it fails only after 10 s pass
     * with no event at all, not after 10 s in total.
     */
    TapiEvent await(Predicate<TapiEvent> p) throws InterruptedException {
      for (TapiEvent e; (e = queue.poll(10, TimeUnit.SECONDS)) != null; ) {
        if (p.test(e)) return e;
      }
      throw new AssertionError("event not received");
    }

    TapiEvent await(String event) throws InterruptedException {
      // Events without an EVENT value give "" and never match.
      return await(e -> event.equals(e.getString("EVENT", "")));
    }
  }

  @BeforeAll
  static void startServer() throws Exception {
    // Port 0 picks a free port, read back with getPort().
    server = new ENetCtiServer(0, "21", "22");
    server.start();
  }

  @AfterAll
  static void stopServer() throws Exception {
    server.close();
  }

  @Test
  void dialsAndHangsUp() throws Exception {
    Properties p = new Properties();
    p.setProperty("hostname", "127.0.0.1");
    p.setProperty("port", "" + server.getPort());
    p.setProperty("username", "anna");
    p.setProperty("encoding", "ISO-8859-1");
    ENetCTITapiClient client = new ENetCTITapiClient();
    Events events = new Events();
    // Empty until the connect arrives, so the thread check after finally works even if the test
    // fails earlier.
    Set<Thread> senders = Set.of();
    client.start(events, p);
    try {
      TapiConnectEvent connect = (TapiConnectEvent) events.await(e -> e instanceof TapiConnectEvent);
      assertTrue(connect.isAllOpen());
      assertEquals("22", connect.getLines().get(1).getPickupNumber());
      // The client's send threads are found by their class name once the connection is up.
      senders = Thread.getAllStackTraces().keySet().stream()
          .filter(t -> t.getClass().getName().endsWith("ENetCTIClient$SendThread")).collect(Collectors.toSet());
      assertTrue(!senders.isEmpty());
      // The line at index 1 is the one whose pickup number is 22.
      long line = connect.getLines().get(1).getLineId();
      long call = client.dial(line, "0711 123", 0);
      assertTrue(call > 0);
      assertEquals(call, events.await("CNCALLDIALING").getLong("CALLID", -1));
      // A second dial while the first call holds the line returns -1.
      assertEquals(-1, client.dial(line, "0711 999", 0), "busy line gives no call id");
      client.hangup(line, call);
      TapiEvent disconnect = events.await("CNCALLDISCONNECT");
      assertEquals(call, disconnect.getLong("CALLID", -1));
      assertEquals("22", disconnect.getString("LINENR", ""));
    } finally {
      client.shutDown();
    }
    // Waits up to 50 × 100 ms = 5 s for the send threads to stop.
    for (int i = 0; i < 50 && senders.stream().anyMatch(Thread::isAlive); i++) Thread.sleep(100);
    assertTrue(senders.stream().noneMatch(Thread::isAlive), "send thread ends with the client");
  }

  @Test
  void parsesHexIdsAndUrlEncodedContact() throws Exception {
    // REMOTECONTACT holds URL-encoded XML whose values are encoded once more; the assertions
    // expect both layers decoded, so %252B becomes %2B and then +.
    ENetCTIResponse r = new ENetCTIResponse("<CTICMD><ID>0x1a</ID><EVENT>CNCALLOFFERING</EVENT><CALLID>0xff</CALLID><REMOTECONTACT>"
        + "%3CCONTACT%3E%3CCURRENTNUMBERSC%3E%252B49%2B711%3C%2FCURRENTNUMBERSC%3E%3CDISPLAYNAME%3EJ%25F6rg%2B%2526%2BS%25F6hne"
        + "%3C%2FDISPLAYNAME%3E%3C%2FCONTACT%3E</REMOTECONTACT></CTICMD>", "ISO-8859-1");
    // Hex 0x1a is 26.
    assertEquals(26, r.getLong("ID", -1));
    assertEquals(0, new ENetCTIResponse("<CTICMD><ID>0x2</ID><REQUEST>OPENARY</REQUEST><RETURNCODE>0X0</RETURNCODE></CTICMD>", "ISO-8859-1")
        .getLong("RETURNCODE", -1), "upper-case prefix as in the documented sample");
    // CNCALLOFFERING makes createEvent return a TapiRingEvent; the decoded contact is found under
    // REMOTECONTACT_HT.
    TapiEvent e = TapiEvent.createEvent(this, r.getValues());
    assertTrue(e instanceof TapiRingEvent);
    assertEquals(255, e.getLong("CALLID", -1));
    // With no LINEID value the default -1 comes back.
    assertEquals(-1, e.getLong("LINEID", -1));
    Map<?, ?> contact = (Map<?, ?>) e.getValues().get("REMOTECONTACT_HT");
    assertEquals("+49 711", contact.get("CURRENTNUMBERSC"));
    assertEquals("J\u00f6rg & S\u00f6hne", contact.get("DISPLAYNAME"));
  }
}

/*
 * Runs a TapiPanel against a local CTI server. The host listener answers the panel's name lookups
 * and collects its action events, while Events from TapiClientTest gathers the info events. After
 * the connection is up the server rings in a call, and the test checks the contact name sent by
 * the server, the name the host supplied and the panel's list of incoming calls.
 */
package net.taldatec.cti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.taldatec.cti.TapiClientTest.Events;
import net.taldatec.cti.api.TapiActionEvent;
import net.taldatec.cti.api.TapiActionListener;
import net.taldatec.cti.api.TapiConnectEvent;
import net.taldatec.cti.api.TapiEvent;
import net.taldatec.cti.api.TapiPanel;
import net.taldatec.cti.api.TapiRingEvent;
import net.taldatec.gui.phone.PhoneNumber;
import stubs.cti.ENetCtiServer;

class TapiPanelTest {

  private static ENetCtiServer server;

  @BeforeAll
  static void startServer() throws Exception {
    server = new ENetCtiServer(0, "21", "22");
    server.start();
  }

  @AfterAll
  static void stopServer() throws Exception {
    server.close();
  }

  @Test
  void incomingCallShowsInPanelWithPhoneBookName() throws Exception {
    BlockingQueue<TapiActionEvent> actions = new LinkedBlockingQueue<>();
    TapiActionListener host = new TapiActionListener() {
      public void processTapiEvent(TapiActionEvent e) {
        actions.add(e);
      }

      public String getBestName(String number) {
        // Knows only the number rung below and returns "" for any other.
        return number.equals("+49 711 4711") ? "Anna M\u00fcller" : "";
      }
    };
    // The two direction flags are combined bitwise; the parent is null.
    TapiPanel panel = new TapiPanel(null, host, TapiPanel.INBOUND | TapiPanel.OUTBOUND, 25);
    Events info = new Events();
    panel.addTapiInfoListener(info);
    panel.start("127.0.0.1", "" + server.getPort(), "anna", "secret");
    try {
      // The ring is sent only after the panel has reported its connection.
      info.await(e -> e instanceof TapiConnectEvent);
      server.ring("+49 711 4711", "M\u00fcller & Co");
      TapiEvent ring = info.await(e -> e instanceof TapiRingEvent);
      assertEquals("M\u00fcller & Co", ((Map<?, ?>) ring.getValues().get("REMOTECONTACT_HT")).get("DISPLAYNAME"));
      // The panel raises an action event for the ringing call on its own, carrying the number and
      // the host's name; poll waits up to 10 s and gives null if none came.
      TapiActionEvent selected = actions.poll(10, TimeUnit.SECONDS);
      assertNotNull(selected);
      assertEquals("+49 711 4711", selected.getCall().getNumber());
      assertEquals("Anna M\u00fcller", selected.getCall().getBestName());
      List<PhoneNumber> calls = new ArrayList<>();
      // Copies the panel's incoming calls into the list; exactly one must be there.
      panel.copyIncomingCalls(calls);
      assertEquals(1, calls.size());
    } finally {
      panel.shutDown();
    }
  }
}

/*
 * Runs both web applications in embedded Jetty servers on free ports. The pay service reads its
 * terminal list from a config.json written into a temporary catalina.base. The POS reaches the pay
 * service through its pay-service-port entry. Each test writes a sales note with a card payment at
 * state -5 straight into the shared H2 database, pays it again through payAgain, and then checks
 * the rows the booking left. Both tests share one database and one terminal, so sales notes 7 and
 * 8 and transactions 70 and 80 keep them apart.
 */
package de.mibetix.pay.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.plus.jndi.EnvEntry;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.zvt.ZvtTerminal;

/**
 * A card payment from the POS service to its booking: both web-apps as deployed (their web.xml and
 * JNDI settings; the POS on in-memory H2, its pay-service-port pointed at the pay service), the pay
 * service against the ZVT terminal stand-in. TriggerEcashPaymentTransaction sends the payment,
 * UpdateEcashTransaction books the result the pay service queued.
 * The declined payment runs last: the terminal's abort makes the pay service re-open its link.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PosCardPaymentTest {

  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the POS
   * application and the test's own JDBC connections see the same data by name.
   */
  private static final String DB = "jdbc:h2:mem:poscardpayment;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
  private static ZvtTerminal terminal;
  private static Server pay;
  private static Server pos;
  private static String payBase;
  private static String posUrl;
  private static final HttpClient http = HttpClient.newHttpClient();

  /**
   * Every application gets the same four configurations, so its web.xml and JNDI env entries are
   * read before it starts on a free port.
   */
  private static Server start(WebAppContext app) throws Exception {
    app.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(), new EnvConfiguration(), new PlusConfiguration() });
    Server server = new Server(0);
    server.setHandler(app);
    server.start();
    return server;
  }

  private static int port(Server s) {
    return ((ServerConnector) s.getConnectors()[0]).getLocalPort();
  }

  @BeforeAll
  static void start() throws Exception {
    terminal = new ZvtTerminal(0, 666L);
    terminal.start();
    Path catalinaBase = Files.createTempDirectory("pay");
    Files.createDirectories(catalinaBase.resolve("pay"));
    // The only terminal, T1, points at the ZvtTerminal's port with a timeout of 90000; the trigger
    // answer is expected to report 90.
    Files.writeString(catalinaBase.resolve("pay/config.json"), "[{\"code\":\"T1\",\"type\":\"zvt\",\"pin\":\"000000\",\"host\":\"127.0.0.1\",\"port\":"
        + terminal.getPort() + ",\"timeout\":90000,\"charset\":\"CP437\",\"cutCode\":129,\"blankCode\":32,\"editable\":false,"
        + "\"registration\":false,\"initialisation\":false,\"statusEnquiry\":true}]");
    // Set before the pay application starts so that it finds the file just written.
    System.setProperty("catalina.base", catalinaBase.toString());
    WebAppContext payApp = new WebAppContext("src/main/webapp", "/pay-service");
    WebSocketServerContainerInitializer.configure(payApp, (ctx, container) -> container.addEndpoint(PayServlet.class));
    pay = start(payApp);
    payBase = "localhost:" + port(pay) + "/pay-service";

    // Set before the POS starts so that it opens the same named H2 database the tests query.
    System.setProperty("pos.db.url", DB);
    WebAppContext posApp = new WebAppContext("../001_net/src/main/webapp", "/pos-satellite-service");
    // The pay server's port is known only after it starts, which is why pay is started first.
    new EnvEntry(posApp, "pay-service-port", String.valueOf(port(pay)), true);
    pos = start(posApp);
    posUrl = "http://localhost:" + port(pos) + "/pos-satellite-service/servlet";
    Thread.sleep(2000); // registration with the terminal
  }

  @AfterAll
  static void stop() throws Exception {
    pos.stop();
    pay.stop();
    terminal.stop();
  }

  /**
   * Arguments come as name, value pairs; only values are URL-encoded, so names must need no
   * encoding.
   */
  private static String post(String... params) throws Exception {
    StringBuilder form = new StringBuilder();
    for (int i = 0; i < params.length; i += 2) {
      form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
    }
    HttpRequest r = HttpRequest.newBuilder(URI.create(posUrl)).header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
    return http.send(r, HttpResponse.BodyHandlers.ofString()).body();
  }

  /**
   * The fields are appended after the session hash; an empty field string yields an object holding
   * only sessionHash.
   */
  private static String json(String session, String name, String fields) throws Exception {
    return post("cmd", "json", "name", name, "json", "{\"sessionHash\":\"" + session + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}");
  }

  /**
   * Answers the first column of the first row, or null when the query returns no row.
   */
  private static String one(Statement s, String sql) throws Exception {
    try (ResultSet r = s.executeQuery(sql)) {
      return r.next() ? r.getString(1) : null;
    }
  }

  /** A sales note with a card payment whose first terminal run failed, paid again through the POS; answers the booked results. */
  private static JsonArray payAgain(int salesInvId, String amount) throws Exception {
    try (Connection c = DriverManager.getConnection(DB, "sa", ""); Statement s = c.createStatement()) {
      // MERGE lets the second test seed the same terminal row again without a key clash.
      s.execute("MERGE INTO ecash_terminals (tenant_no, pos_cd, ecash_terminal_cd, ecash_terminal_nm) VALUES (1, 'P1', 'T1', 'Terminal')");
      // The sales note, its payment of type 4 and the eCash transaction share the sales note id;
      // the transaction id is salesInvId * 10, so note 7 uses transaction 70.
      s.execute("INSERT INTO d_sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, total_gross_price) VALUES (1, 'P1', " + salesInvId
          + ", 1, 1, " + amount + ")");
      s.execute("INSERT INTO d_sales_inv_payments (tenant_no, pos_cd, sales_inv_id, sales_inv_payment_id, payment, payment_type, payment_direction)"
          + " VALUES (1, 'P1', " + salesInvId + ", 1, " + amount + ", 4, 1)");
      // State -5 is also what ElPayThread stores when a run gets no answer, so the seeded
      // transaction counts as not yet paid.
      s.execute("INSERT INTO ecash_transactions (tenant_no, pos_cd, ecash_terminal_cd, ecash_transaction_id, transaction_state, transaction_type,"
          + " transaction_amt, d_sales_inv_id, d_sales_inv_payment_id, drawer_no) VALUES (1, 'P1', 'T1', " + salesInvId * 10 + ", -5, 1, " + amount + ", "
          + salesInvId + ", 1, 1)");
    }
    CompletableFuture<String> message = new CompletableFuture<>();
    // Connecting before the trigger means the results-available notice cannot be missed.
    WebSocket ws = http.newWebSocketBuilder().buildAsync(URI.create("ws://" + payBase + "/payws"), new WebSocket.Listener() {
      @Override
      public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
        message.complete(data.toString());
        return null;
      }
    }).get(10, TimeUnit.SECONDS);
    // Logs in on drawer 1 for the session hash that each json command carries.
    String session = JsonParser.parseString(post("cmd", "login", "uid", "posadmin", "pwd", "a7721ad00f9561ccff17018c520af85e", "drawerNo", "1"))
        .getAsJsonObject().get("sessionHash").getAsString();
    JsonObject started = JsonParser.parseString(json(session, "pos.transactions.TriggerEcashPaymentTransaction",
        "\"ecashTerminalCd\":\"T1\",\"ecashTransactionId\":" + salesInvId * 10 + ",\"ecashTransactionType\":1,\"cardType\":1")).getAsJsonObject();
    // The whole answer is printed if the result type differs.
    assertEquals(2, started.get("ecashResultType").getAsInt(), started.toString());
    assertEquals(90, started.get("timeout").getAsInt());
    assertEquals("results-available", message.get(30, TimeUnit.SECONDS));
    // Only one notice is awaited, so the socket is dropped at once.
    ws.abort();
    // The first update books the queued result and answers it; the call after it shows the result
    // is gone.
    JsonArray booked = JsonParser.parseString(json(session, "pos.transactions.UpdateEcashTransaction", "")).getAsJsonArray();
    // archived: nothing left to book
    assertEquals("[]", json(session, "pos.transactions.UpdateEcashTransaction", "").trim());
    return booked;
  }

  @Test
  @Order(1)
  void triggeredCardPaymentEndsBookedOnTheSalesNote() throws Exception {
    // 23.45 on the sales note arrives as 2345 in the booked transaction.
    JsonArray booked = payAgain(7, "23.45");
    assertEquals(1, booked.size(), booked.toString());
    assertEquals(2345, booked.get(0).getAsJsonObject().get("transactionAmt").getAsInt());
    try (Connection c = DriverManager.getConnection(DB, "sa", ""); Statement s = c.createStatement()) {
      String id = booked.get(0).getAsJsonObject().get("transactionId").getAsString();
      // Booking moves the seeded transaction of note 7 from -5 to 0 and stores the terminal's
      // transaction code.
      assertEquals("0", one(s, "SELECT transaction_state FROM ecash_transactions WHERE ecash_transaction_id = " + id + " AND d_sales_inv_id = 7"));
      assertEquals(booked.get(0).getAsJsonObject().get("terminalTransactionCd").getAsString(),
          one(s, "SELECT transaction_cd FROM ecash_transactions WHERE ecash_transaction_id = " + id));
      // Two notes are booked, with more than two lines between them.
      assertEquals("2", one(s, "SELECT count(*) FROM ecash_transaction_notes WHERE ecash_transaction_id = " + id));
      assertTrue(Integer.parseInt(one(s, "SELECT count(*) FROM ecash_transaction_note_lines WHERE ecash_transaction_id = " + id)) > 2);
      assertEquals("23.45", one(s, "SELECT payment FROM d_sales_inv_payments WHERE sales_inv_id = 7 AND payment_type = 4"));
    }
  }

  @Test
  @Order(2)
  void declinedCardPaymentLeavesTheSalesNote() throws Exception {
    JsonArray booked = payAgain(8, "6.66");
    // The declined run is booked with state -5 again.
    assertEquals(-5, booked.get(0).getAsJsonObject().get("transactionState").getAsInt(), booked.toString());
    try (Connection c = DriverManager.getConnection(DB, "sa", ""); Statement s = c.createStatement()) {
      assertEquals("-5", one(s, "SELECT transaction_state FROM ecash_transactions WHERE ecash_transaction_id = "
          + booked.get(0).getAsJsonObject().get("transactionId").getAsString()));
      // Sales note 8 was seeded with one card payment; after the declined booking it has none.
      assertEquals("0", one(s, "SELECT count(*) FROM d_sales_inv_payments WHERE sales_inv_id = 8"));
    }
  }
}

/*
 * Starts three Jetty servers on free ports: the planet web-app, a sending POS P2 whose database is
 * the planet's PLANET_1 schema, and the receiving POS on its own database. The one test books
 * stock on P2 through its JSON transactions. It then follows the transfer on the receiving POS,
 * whose state goes 0, then 1 after takeover, then 2 after booking, and checks the stored note and
 * the resulting stock. pos.db.url is read by a POS web-app when it starts, so start sets it once
 * before each POS. The two POS services end up on different databases only because the value
 * changes between the two starts.
 */
package de.mibetix.pos.planet.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jetty.plus.jndi.EnvEntry;
import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A stock transfer from another POS reaches this one through the planet: POS P2 (a POS service on the
 * planet's database) books a transfer from its stock 9 to stock 1; the POS service as deployed
 * (001_net web.xml, in-memory H2, planet_port pointed here) loads the transfer notes for its stock
 * from the planet web service, takes one over as a type 7 stock note and books it.
 */
class PosStockTransferTest {

  /**
   * The receiving POS's database, also opened directly as user sa to seed the item and to check
   * the stored note.
   */
  private static final String POS_DB = "jdbc:h2:mem:postransfer;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
  private static Server planet;
  private static Server pos;
  private static Server sender;
  private static String posUrl;
  private static String senderUrl;

  /**
   * Uses a fixed configuration list of WEB-INF, web.xml, env and plus instead of the server
   * default, so JNDI resources and env entries work in each server. Port 0 lets the system pick a
   * free port.
   */
  private static Server start(WebAppContext app) throws Exception {
    app.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(), new EnvConfiguration(), new PlusConfiguration() });
    Server server = new Server(0);
    server.setHandler(app);
    server.start();
    return server;
  }

  /**
   * Valid only after the server has started, since port 0 is resolved on start.
   */
  private static int port(Server s) {
    return ((ServerConnector) s.getConnectors()[0]).getLocalPort();
  }

  @BeforeAll
  static void start() throws Exception {
    // The web-app reaches this database only through the JNDI binding below; the seeding here uses
    // the same DataSource.
    JdbcDataSource ds = new JdbcDataSource();
    ds.setURL("jdbc:h2:mem:planettransfer;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
    ds.setUser("sa");
    WebAppContext planetApp = new WebAppContext();
    planetApp.setContextPath("/ppweb");
    planetApp.setDescriptor("src/main/webapp/WEB-INF/web.xml");
    planetApp.setResourceBase(Files.createTempDirectory("ppweb").toString());
    new Resource(planetApp, "jdbc/ds_pos_planet", ds);
    planet = start(planetApp);
    // The same item row is inserted into both databases, so the item exists on P2 and on the
    // receiving POS.
    String item = "INSERT INTO items (tenant_no, company_no, department_no, item_cd, item_nm, tax_cd, stockable) VALUES (1, 1, 1, 'SH1', 'Shampoo', 'N', 1)";
    try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
      // Switches this seeding connection to PLANET_1, the schema P2 later uses through
      // SCHEMA=PLANET_1.
      s.execute("USE PLANET_1");
      s.execute(item);
      // Lets the posadmin login succeed on P2, which reads its users from this schema.
      s.execute("INSERT INTO users (tenant_no, login_nm, password) VALUES (1, 'posadmin', 'a7721ad00f9561ccff17018c520af85e')");
      // Stock 9 is the source stock that P2 books into and transfers from.
      s.execute("INSERT INTO stocks (tenant_no, company_no, department_no, stock_no, stock_nm) VALUES (1, 1, 1, 9, 'Lager Nord')");
    }
    // Set before P2 starts: its POS database is the planet's database with PLANET_1 as default
    // schema.
    System.setProperty("pos.db.url", "jdbc:h2:mem:planettransfer;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;SCHEMA=PLANET_1");
    WebAppContext senderApp = new WebAppContext("../001_net/src/main/webapp", "/pos-satellite-service");
    // P2 is told its POS code and business unit through env entries.
    new EnvEntry(senderApp, "pos-cd", "P2", true);
    new EnvEntry(senderApp, "businessunit-no", "2", true);
    sender = start(senderApp);
    senderUrl = "http://localhost:" + port(sender) + "/pos-satellite-service/servlet";
    // Switched before the receiving POS starts, so it gets its own database instead of the
    // planet's.
    System.setProperty("pos.db.url", POS_DB);
    WebAppContext posApp = new WebAppContext("../001_net/src/main/webapp", "/pos-satellite-service");
    // The receiving POS calls the planet on the planet server's actual port.
    new EnvEntry(posApp, "planet_port", String.valueOf(port(planet)), true);
    pos = start(posApp);
    posUrl = "http://localhost:" + port(pos) + "/pos-satellite-service/servlet";
    try (Connection c = DriverManager.getConnection(POS_DB, "sa", ""); Statement s = c.createStatement()) {
      s.execute(item);
    }
  }

  @AfterAll
  static void stop() throws Exception {
    // Stops in reverse order of start.
    pos.stop();
    sender.stop();
    planet.stop();
  }

  /**
   * params alternate name and value; only values are URL-encoded, and the body is returned
   * whatever the HTTP status.
   */
  private static String post(String url, String... params) throws Exception {
    StringBuilder form = new StringBuilder();
    for (int i = 0; i < params.length; i += 2) {
      form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
    }
    HttpRequest r = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
    return HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body();
  }

  /**
   * Shortcut that sends the transaction to the receiving POS.
   */
  private static JsonObject json(String session, String name, String fields) throws Exception {
    return json(posUrl, session, name, fields);
  }

  /**
   * fields is a JSON member list without braces, appended after sessionHash; the reply must be a
   * JSON object or getAsJsonObject throws.
   */
  private static JsonObject json(String url, String session, String name, String fields) throws Exception {
    return JsonParser.parseString(post(url, "cmd", "json", "name", "pos.transactions." + name, "json", "{\"sessionHash\":\"" + session + "\"," + fields + "}"))
        .getAsJsonObject();
  }

  /**
   * Logs in as posadmin and returns the session hash from the reply.
   */
  private static String login(String url) throws Exception {
    return JsonParser.parseString(post(url, "cmd", "login", "uid", "posadmin", "pwd", "a7721ad00f9561ccff17018c520af85e")).getAsJsonObject().get("sessionHash")
        .getAsString();
  }

  /** A booked stock note of the POS at url with one shampoo position. */
  private static void book(String url, String session, int type, String header, int amount) throws Exception {
    // Each booking stores working note 1 with action 2, the given type and header fields, stamped
    // now. The test later finds the second booked note on the planet as stockDlnId 2.
    json(url, session, "store.GStoreJSDStockDln", "\"action\":2,\"jsDStockDln\":{\"stockDlnId\":1,\"stockDlnType\":" + type + "," + header + ",\"stockDlnTs\":"
        + System.currentTimeMillis() + "}");
    // Adds one SH1 position with the given amount at level 1.
    json(url, session, "RateStockDlnPosition", "\"jsPipRatingRequest\":{\"level\":1,\"stockDlnId\":1,\"itemCd\":\"SH1\",\"amount\":" + amount + "}");
    // Books the note; any reply other than +ok fails the test here.
    assertEquals("+ok", json(url, session, "StockPaymentProcess", "\"stockNoteType\":0,\"stockNoteId\":1,\"level\":1").get("messageCd").getAsString());
  }

  private static double stock(String url, String session, int stockNo) throws Exception {
    // The SH1 amount in the given stock as of now, taken from the first entry of the reply.
    return json(url, session, "LoadStockItem", "\"stockNo\":" + stockNo + ",\"itemCd\":\"SH1\",\"stockTs\":" + System.currentTimeMillis()).getAsJsonArray("data")
        .get(0).getAsJsonObject().getAsJsonObject("data").get("amount").getAsDouble();
  }

  private static int transferState(String session) throws Exception {
    // The state of the first transfer note listed for sink stock 1 on the receiving POS.
    return json(session, "stockdln.LoadStockTransferDlnListTransaction", "\"requestData\":{\"sinkStockNo\":1}").getAsJsonArray("stockTransferDlnList").get(0)
        .getAsJsonObject().get("transferState").getAsInt();
  }

  @Test
  void transferNoteFromThePlanetIsTakenOverAndBooked() throws Exception {
    // P2 receives 10 shampoo into its stock 9 and sends 3 of them to stock 1
    String p2 = login(senderUrl);
    // Type 2 brings 10 into stock 9.
    book(senderUrl, p2, 2, "\"stockNo\":9", 10);
    // Type 5 sends 3 from stock 9 to sink stock 1.
    book(senderUrl, p2, 5, "\"stockNo\":9,\"sinkStockNo\":1", 3);
    // Worked number: 10 received − 3 sent = 7 left in stock 9.
    assertEquals(7.0, stock(senderUrl, p2, 9));
    String session = login(posUrl);
    // Before takeover the transfer is seen with state 0.
    assertEquals(0, transferState(session));
    // The planet note is keyed by POS P2, note id 2, company 1 and department 1.
    String key = "\"requestData\":{\"posCd\":\"P2\",\"stockDlnId\":2,\"companyNo\":1,\"departmentNo\":1}";
    JsonObject positions = json(session, "stockdln.LoadStockTransferDlnPositionsTransaction", key);
    // The transfer's single position carries the 3 sent.
    assertEquals(3.0, positions.getAsJsonArray("stockTransferDlnPositions").get(0).getAsJsonObject().get("amount").getAsDouble());
    JsonObject stored = json(session, "stockdln.StoreTransferDlnAsStockDlnType7Transaction", key);
    assertTrue(stored.get("stored").getAsBoolean(), stored.toString());
    // Taking it over as a type 7 note moves the state to 1.
    assertEquals(1, transferState(session));
    int id = stored.get("noteId").getAsInt();
    // Booking the new note by the id from the takeover reply moves the state to 2.
    assertEquals("+ok", json(session, "StockPaymentProcess", "\"stockNoteType\":0,\"stockNoteId\":" + id + ",\"level\":1").get("messageCd").getAsString());
    assertEquals(2, transferState(session));
    // The one stored note must be type 7, created from P2, with a position of 3 in direction type
    // 1.
    try (Connection c = DriverManager.getConnection(POS_DB, "sa", ""); Statement s = c.createStatement();
        ResultSet r = s.executeQuery("SELECT d.stock_dln_type, d.created_from_pos_cd, p.amount, p.direction_type FROM stock_dlns d JOIN stock_dln_positions p"
            + " ON p.tenant_no = d.tenant_no AND p.pos_cd = d.pos_cd AND p.stock_dln_id = d.stock_dln_id")) {
      assertTrue(r.next());
      assertEquals(7, r.getInt(1));
      assertEquals("P2", r.getString(2));
      assertEquals(3.0, r.getDouble(3));
      assertEquals(1, r.getInt(4));
    }
    // Stock 1 of the receiving POS now holds the 3 transferred.
    assertEquals(3.0, stock(posUrl, session, 1));
  }
}

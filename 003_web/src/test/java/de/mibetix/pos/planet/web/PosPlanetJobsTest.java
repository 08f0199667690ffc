/*
 * Runs the planet web-app and the POS web-app from 001_net in one Jetty server, each on its own
 * in-memory H2 database named through system properties. It then drives POS JSON transactions
 * whose answers depend on the POS calling the planet over HTTP. start picks a free port first,
 * because the POS needs that port as a JNDI entry before the server starts. It then logs in once
 * and seeds a customer group and a contact master link into the POS database. Both tests share the
 * server, the session hash and both databases, so rows one test stores stay visible to the other.
 */
package de.mibetix.pos.planet.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.eclipse.jetty.plus.jndi.EnvEntry;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Planet customers, cards, voucher cards and treatments of the POS service (001_net web-app, cmd=json) against this
 * planet service; both web-apps (their web.xml, jetty-env.xml and seed) in one embedded Jetty on a free port, each on its own
 * in-memory H2.
 */
class PosPlanetJobsTest {

  /**
   * Shared by both tests and stopped in stop.
   */
  static Server server;
  static String posUrl;
  /**
   * The session hash from the one login in start, sent by json with every transaction.
   */
  static String session;
  /**
   * Also opened directly through DriverManager as user sa to seed POS rows; DB_CLOSE_DELAY=-1
   * keeps the in-memory database alive between connections.
   */
  static final String POS_DB = "jdbc:h2:mem:posplanet-pos;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

  @BeforeAll
  static void start() throws Exception {
    // both web-apps bind their DataSource in jetty-env.xml from these properties
    System.setProperty("planet.db.url", "jdbc:h2:mem:posplanet-planet;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
    System.setProperty("pos.db.url", POS_DB);
    // System properties are JVM-wide, so they must be set before server.start() and are cleared in
    // stop.
    System.setProperty("pos.has-planet", "true");
    int port;
    // The socket is opened only to learn a free port and is closed again before Jetty binds it,
    // because the port must be known before start to build the planet_port entry.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    server = new Server(port);
    // Adds Jetty-plus EnvConfiguration and PlusConfiguration so each web-app's jetty-env.xml and
    // JNDI entries are processed.
    Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
        "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
    // Both paths are relative to the working directory, so the test expects to run from the
    // 003_web module with 001_net beside it.
    WebAppContext planet = new WebAppContext("src/main/webapp", "/ppweb");
    planet.setParentLoaderPriority(true);
    WebAppContext pos = new WebAppContext("../001_net/src/main/webapp", "/pos");
    pos.setParentLoaderPriority(true);
    // the POS reaches the planet at the host of planet_base_url (localhost) and planet_port
    new EnvEntry(pos, "planet_port", "" + port, true);
    // The collection routes each request by context path, /ppweb to the planet and /pos to the
    // POS.
    server.setHandler(new ContextHandlerCollection(planet, pos));
    server.start();
    posUrl = "http://localhost:" + port + "/pos/servlet";
    // The login reply is JSON; only its sessionHash field is kept.
    session = new Gson().fromJson(post("cmd", "login", "uid", "posadmin", "pwd", "a7721ad00f9561ccff17018c520af85e", "drawerNo", "1"), JsonObject.class)
        .get("sessionHash").getAsString();
    // Customer group 5 is the one StorePlanetCustomer later uses, and contact 1 is linked to
    // master code M-1001.
    try (Connection c = DriverManager.getConnection(POS_DB, "sa", ""); Statement s = c.createStatement()) {
      s.execute("INSERT INTO customer_groups (tenant_no, company_no, customer_group_no, customer_group_nm) VALUES (1, 1, 5, 'Stammkunden')");
      s.execute("INSERT INTO contact_master (tenant_no, contact_no, master_cd) VALUES (1, 1, 'M-1001')");
    }
  }

  @AfterAll
  static void stop() throws Exception {
    // The server stops before the properties are cleared, so nothing still running reads them
    // half-cleared.
    server.stop();
    System.clearProperty("planet.db.url");
    System.clearProperty("pos.db.url");
    System.clearProperty("pos.has-planet");
  }

  /**
   * params alternate name and value; only values are URL-encoded, and an odd count fails on
   * params[i + 1]. The body is returned whatever the HTTP status.
   */
  static String post(String... params) throws Exception {
    StringBuilder form = new StringBuilder();
    for (int i = 0; i < params.length; i += 2) {
      form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
    }
    HttpRequest r = HttpRequest.newBuilder(URI.create(posUrl)).header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
    return HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body();
  }

  /**
   * fields must be a comma-separated list of JSON members without braces; they are appended after
   * sessionHash into one object, and name gets the pos.transactions. prefix.
   */
  static String json(String name, String fields) throws Exception {
    return post("cmd", "json", "name", "pos.transactions." + name, "json", "{\"sessionHash\":\"" + session + "\"," + fields + "}");
  }

  @Test
  void planetCustomersAreFoundAndStored() throws Exception {
    // A scored search with lower-case names is expected to find M-1001.
    assertTrue(json("LoadContactsPlanetScored", "\"jsLinkedContact\":{\"lastNm\":\"meier\",\"firstNm\":\"anna\"}").contains("\"masterCd\":\"M-1001\""));
    assertTrue(json("LoadPlanetContactsSingle", "\"searchString\":\"meier\",\"filter\":{},\"paging\":{\"page\":1,\"dataPerPage\":10}").contains("\"comment\":\"mag Kaffee\",\"customerGroupNo\":1,\"customerGroupNm\":\"Stammkunden\""));
    assertTrue(json("LoadJSPlanetMainContactsAsJSContacts", "\"filter\":{\"filterValue\":\"Anna\"},\"paging\":{\"page\":1,\"dataPerPage\":10}").contains("\"id\":\"M-1001\""));
    assertTrue(json("LoadMainContactByMasterCode", "\"customerMasterCode\":\"M-1001\"").contains("\"contactNm\":\"Meier\""));
    assertTrue(json("LoadMainCustomerByMasterCode", "\"customerMasterCode\":\"M-1001\"").contains("\"comment\":\"mag Kaffee\""));
    assertTrue(json("LoadMainCustomerWithLocalDataByMasterCode", "\"customerMasterCode\":\"M-1001\"").contains("\"posContactNoFromContactMaster\":101"));
    // Action 1 stores a new customer in group 5. The POS contact 1 already exists, so the new
    // customer's POS contact is expected to be 2.
    String stored = json("StorePlanetCustomer", "\"action\":1,\"jsContact\":{\"lastNm\":\"Neu\",\"firstNm\":\"Nina\",\"customerGroupNo\":5}");
    assertTrue(stored.contains("\"stored\":true") && stored.contains("\"posContactNoFromContactMaster\":2"), stored);
    // The new master code is assigned during storing and read from the data object of the reply.
    String masterCd = new Gson().fromJson(stored, JsonObject.class).getAsJsonObject("data").get("masterCd").getAsString();
    assertTrue(json("LoadMainContactByMasterCode", "\"customerMasterCode\":\"" + masterCd + "\"").contains("\"contactNm\":\"Neu\""));
    // The new customer can be loaded locally as contact 2 and customer 2.
    assertTrue(json("LoadCustomer", "\"contactNo\":2,\"customerNo\":2").contains("\"lastNm\":\"Neu\""));
    assertTrue(json("LoadContactMasterByCode", "\"masterCd\":\"" + masterCd + "\"").contains("\"contactNo\":2"));
    assertTrue(json("StoreCustomerDataAsPlanetMain", "\"jsLinkedContact\":{\"contactNo\":1,\"customerNo\":1,\"lastNm\":\"Example\",\"firstNm\":\"Erika\"}")
        .contains("\"stored\":true"));
    // The whole reply must equal +ok, so any extra fields fail the test.
    assertEquals("{\"messageCd\":\"+ok\"}", json("MatchCustomerConditions", "\"customerNo\":1"));
    String treatments = json("customertreatments.read.ReadCustomerTreatmentsTransaction", "\"requestData\":{\"contactNo\":1}");
    // The treatment list must include a field value marked as coming from another POS.
    assertTrue(treatments.contains("\"treatmentGroupFieldValue\":\"aschblond 8.1\"") && treatments.contains("\"otherPos\":true"), treatments);
  }

  @Test
  void planetCardsAndVoucherCards() throws Exception {
    assertTrue(json("LoadPlanetCardsByMasterCode", "\"customerMasterCode\":\"M-1001\"").contains("\"cardUid\":\"CARD-4711\""));
    // %d is filled with the card state; the same card and usage are sent as a usage with state 1
    // and then as a card with state 2.
    String usage = "\"vrCard\":{\"card\":{\"cardUid\":\"CARD-4711\",\"cardCd\":\"4711\"},\"lastCardUsage\":{\"cardUid\":\"CARD-4711\",\"cardState\":%d,"
        + "\"ownerMasterCd\":\"M-1001\",\"customerNo\":1,\"contactNo\":1,\"validFrom\":1767571200000}}";
    assertTrue(json("StoreCardUsage", String.format(usage, 1)).contains("\"stored\":true"));
    assertTrue(json("StoreCard", String.format(usage, 2)).contains("\"stored\":true"));
    // Loading by card number shows state 2, the last one stored.
    assertTrue(json("LoadCardsByCardNo", "\"cardNo\":\"4711\"").contains("\"cardState\":2"));
    // The reply must start with a total of 30 points for the card.
    String credits = json("GetCustomerSalesCreditsByCCCCard", "\"customerNo\":101,\"cardUid\":\"CARD-4711\",\"paging\":{\"page\":1,\"dataPerPage\":10}");
    assertTrue(credits.startsWith("{\"totalPoints\":30,"), credits);
    // The online check reports that W-500 already exists.
    assertEquals("{\"data\":true,\"messageCd\":\"VoucherCardCdExists\"}", json("CheckVoucherCardCd", "\"salesVoucherCardCd\":\"W-500\",\"online\":true"));
    // The code search is case-insensitive, and a matching customer filter yields the card with
    // current value 60.0.
    assertTrue(json("LoadSalesVoucherCards", "\"salesVoucherCardCd\":\"w-500\",\"customerFilter\":\"anna meier\"").contains("\"currentValue\":60.0"));
    // A customer filter that matches no owner gives an empty list.
    assertEquals("{\"data\":[]}", json("LoadSalesVoucherCards", "\"salesVoucherCardCd\":\"w-500\",\"customerFilter\":\"bernd\""));
    // a note of 50.00 paid with 20.00 from the voucher card and 30.00 cash
    try (Connection c = DriverManager.getConnection(POS_DB, "sa", ""); Statement s = c.createStatement()) {
      // Note 1 of POS P1 with a gross total of 50.
      s.execute("INSERT INTO d_sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, sales_inv_type, total_gross_price)"
          + " VALUES (1, 'P1', 1, 1, 1, 1, 1, 50)");
    }
    // Run before the payments on note 1, whose reply the test ignores.
    json("CheckForOpenPosSession", "\"noteId\":1");
    String pay = "\"noteType\":0,\"noteId\":1,\"onlineFlag\":true,\"level\":";
    // Worked case: 20 paid from W-500 (payment type 13) leaves 50 − 20 = 30 open on the note and
    // 60 − 20 = 40 on the card.
    String card = json("SalesPaymentProcess", pay + "2,\"jsNotePayment\":{\"paymentDesc\":\"20,00\",\"paymentType\":13,\"paymentDirection\":1,\"paymentRef\":\"W-500\"}");
    assertTrue(card.contains("\"openValue\":30.0,") && card.contains("\"newCurrentSalesVoucherCardValue\":40.0"), card);
    // 30 in cash (payment type 1) covers the rest of the note.
    json("SalesPaymentProcess", pay + "2,\"jsNotePayment\":{\"paymentDesc\":\"30,00\",\"paymentType\":1,\"paymentDirection\":1}");
    // Level 3 finishes the note, and the reply carries sales invoice id 1.
    assertTrue(json("SalesPaymentProcess", pay + "3").contains("\"salesInvId\":1"));
    // Voucher G-100 is expected to show the value 50.0.
    assertTrue(json("salesvouchers.LoadSalesVouchersTransaction", "\"requestData\":{\"salesVoucherCd\":\"G-100\"}").contains("\"voucherValue\":50.0"));
  }
}

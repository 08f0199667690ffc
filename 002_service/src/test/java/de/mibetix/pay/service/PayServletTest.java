/*
 * Starts the pay web application in an embedded Jetty server, with a ZvtTerminal, both on free
 * ports, and drives the application over HTTP and its websocket. The first test pays through the
 * transact command and waits for the websocket notice. It then reads the result with next and
 * archives it by its key. The other test checks the answers to requests without valid credentials
 * or with another content type. Server, terminal and base URL are set once and shared by both
 * tests.
 */
package de.mibetix.pay.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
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
import org.junit.jupiter.api.Test;

import stubs.zvt.ZvtTerminal;

/**
 * The pay service as deployed (src/main/webapp/WEB-INF/web.xml, its JNDI entries) in Jetty 9.4,
 * against the ZVT terminal stand-in.
 */
class PayServletTest {

  private static ZvtTerminal terminal;
  private static Server server;
  private static String base;
  private static final HttpClient http = HttpClient.newHttpClient();

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the terminal pick a free port; the chosen port is handed to the application
    // below as the JNDI entry pay-zvt-port.
    terminal = new ZvtTerminal(0, 666L);
    terminal.start();
    // a fresh start: no config.json, the first payment starts terminal T1's thread from the web.xml settings
    System.setProperty("catalina.base", Files.createTempDirectory("pay").toString());

    // Port 0 again; the bound port is read back from the first connector once the server runs.
    server = new Server(0);
    WebAppContext app = new WebAppContext("src/main/webapp", "/pay-service");
    // The final true lets this entry override a value of the same name in web.xml.
    new EnvEntry(app, "pay-zvt-port", String.valueOf(terminal.getPort()), true);
    // EnvConfiguration and PlusConfiguration bind the env entries into java:comp/env, where
    // Credentials looks up its user and password.
    app.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(), new EnvConfiguration(), new PlusConfiguration() });
    // Registers PayServlet as a websocket endpoint; the tests connect to it at /payws.
    WebSocketServerContainerInitializer.configure(app, (ctx, container) -> container.addEndpoint(PayServlet.class));
    server.setHandler(app);
    server.start();
    base = "localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/pay-service";
  }

  @AfterAll
  static void stop() throws Exception {
    server.stop();
    terminal.stop();
  }

  private static HttpResponse<String> post(String command, String contentType, String password, String json) throws Exception {
    HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://" + base + "/pay/" + command)).header("Content-Type", contentType)
        .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8));
    if (password != null) {
      // The user is always pos and only the password varies; null sends no Authorization header at
      // all.
      b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(("pos:" + password).getBytes(StandardCharsets.UTF_8)));
    }
    return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
  }

  @Test
  void paymentResultComesFromNextAndArchiveClearsIt() throws Exception {
    CompletableFuture<String> message = new CompletableFuture<>();
    // The socket is connected before the payment is sent so the notice cannot be missed; the first
    // text message completes the future.
    http.newWebSocketBuilder().buildAsync(URI.create("ws://" + base + "/payws"), new WebSocket.Listener() {
      @Override
      public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
        message.complete(data.toString());
        return null;
      }
    }).get(10, TimeUnit.SECONDS);

    HttpResponse<String> transact = post("transact", "application/json", "pos-secret",
        "{\"tenantNo\":1,\"posCd\":\"P1\",\"terminalCd\":\"T1\",\"transactionId\":5,\"transactionType\":1,\"cardType\":4,\"transactionAmt\":2345}");
    assertEquals(200, transact.statusCode());
    assertEquals(90, JsonParser.parseString(transact.body()).getAsJsonObject().get("transactionTimeout").getAsInt());
    assertEquals("results-available", message.get(30, TimeUnit.SECONDS));

    // The result key names tenant, POS and transaction id, but not the terminal.
    String key = "{\"tenantNo\":1,\"posCd\":\"P1\",\"transactionId\":5}";
    JsonObject result = JsonParser.parseString(post("next", "application/json", "pos-secret", key).body()).getAsJsonObject();
    assertEquals(0, result.get("transactionState").getAsInt());
    assertEquals(2345, result.get("transactionAmt").getAsInt());
    // The amount 2345 appears unchanged in properties and as 23,45 in a line of note 2.
    assertEquals("2345", result.getAsJsonObject("properties").get("Betrag").getAsString());
    assertTrue(result.getAsJsonObject("notes").getAsJsonObject("2").getAsJsonArray("noteLines").toString().contains("23,45"));
    assertTrue(result.getAsJsonObject("notes").getAsJsonObject("1").getAsJsonArray("noteLines").size() > 1);

    assertEquals(200, post("archive", "application/json", "pos-secret", key).statusCode());
    // After archive, next on the same key answers an empty body.
    assertEquals("", post("next", "application/json", "pos-secret", key).body());
  }

  @Test
  void refusesMissingOrWrongCredentialsAndOtherContentTypes() throws Exception {
    String body = "{\"tenantNo\":1,\"posCd\":\"P1\",\"terminalCd\":\"T1\",\"transactionId\":6,\"transactionType\":1,\"cardType\":4,\"transactionAmt\":100}";
    // No header is answered with 401, a wrong password with 400.
    assertEquals(401, post("transact", "application/json", null, body).statusCode());
    assertEquals(400, post("transact", "application/json", "wrong", body).statusCode());
    // A charset parameter on the content type is refused with 400 even with the right credentials.
    assertEquals(400, post("transact", "application/json; charset=UTF-8", "pos-secret", body).statusCode());
  }

}

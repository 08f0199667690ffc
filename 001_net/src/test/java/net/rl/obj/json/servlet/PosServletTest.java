/*
 * Runs one POS service for the whole class and talks to it over HTTP in three ways. JSON commands
 * go through post() as form parameters and come back as Gson objects, so tests can check single
 * fields. The report test sends its own GET request to the same url and reads raw XML. The
 * object-protocol test logs in and runs transactions with the object client. Each test that needs
 * a session calls login() itself, and the service is stopped only after all tests have run.
 */
package net.rl.obj.json.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.mibetix.pos.beans.User;
import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TView;
import net.taldatec.transaction.TransactException;

/** The POS servlet in embedded Jetty on a free port, in-memory H2, schema and seed of the web-app. */
class PosServletTest {

  /**
   * Shared by all tests, created in start() and stopped in stop(), so rows inserted by one test
   * stay visible to the others.
   */
  private static PosService service;
  private static String url;

  @BeforeAll
  static void start() throws Exception {
    service = new PosService("posservlet").start();
    // Kept separately because the report and object-protocol tests build their own requests
    // instead of going through post().
    url = service.url;
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
  }

  /**
   * params are alternating names and values, as in post("cmd", "login", "uid", ...); the answer is
   * parsed into a JsonObject so single fields can be read.
   */
  private static JsonObject post(String... params) throws Exception {
    return new Gson().fromJson(service.post(params), JsonObject.class);
  }

  private static String login() throws Exception {
    return service.login();
  }

  @Test
  void loginChecksTheMd5Password() throws Exception {
    // A 32-character hash means the login succeeded; the second attempt uses a password hash that
    // differs from the one accepted in the object-protocol test only in its last hex digit, so the
    // refusal shows the whole hash is compared.
    assertEquals(32, login().length());
    JsonObject refused = post("cmd", "login", "uid", "posadmin", "pwd", "a7721ad00f9561ccff17018c520af85f");
    assertNull(refused.get("sessionHash"));
    assertEquals("login refused", refused.get("message").getAsString());
  }

  @Test
  void jsonTransactionRunsThroughServletAndResponder() throws Exception {
    // The JSON transaction carries its session hash inside the payload; the contact filter gives
    // only lastNm.
    String json = "{\"sessionHash\":\"" + login() + "\",\"jsLinkedContact\":{\"lastNm\":\"examp\"}}";
    String answer = post("cmd", "json", "name", "pos.transactions.LoadContactsLocalScored", "json", json).toString();
    // The whole answer is passed as the message, so a failure shows what came back.
    assertTrue(answer.contains("\"firstNm\":\"Erika\""), answer);
  }

  @Test
  void unknownSessionIsRefused() throws Exception {
    // A hash that no login returned must be answered with the message "unknown session".
    JsonObject answer = post("cmd", "json", "name", "pos.transactions.LoadContactsLocalScored", "json", "{\"sessionHash\":\"nope\",\"jsLinkedContact\":{}}");
    assertEquals("unknown session", answer.get("message").getAsString());
  }

  @Test
  void reportPrintsItsXml() throws Exception {
    // The two date parameters come in different formats, ISO and dd.MM.yyyy, and only the first
    // name has an @ prefix; the expected XML shows both read as 1 and 2 March and printed as
    // dd.MM.yyyy.
    String request = "{\"name\":\"de.mibetix.pos.reporting.DateList\",\"parameters\":[{\"name\":\"@DATE\",\"type\":\"Date\",\"value\":\"2024-03-01\"},"
        + "{\"name\":\"TODATE\",\"type\":\"Date\",\"value\":\"02.03.2024\"}]}";
    // The report is fetched by GET with the session hash in the query and the request JSON
    // URL-encoded; the answer is XML, so it is read as a plain string and not through post().
    HttpRequest r = HttpRequest.newBuilder(URI.create(url + "?cmd=report&sessionHash=" + login() + "&json=" + URLEncoder.encode(request, StandardCharsets.UTF_8)))
        .GET().build();
    String xml = HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body();
    // The exact match also fixes CRLF line ends and four-space indentation.
    assertEquals("<date_list>\r\n    <date>01.03.2024</date>\r\n    <date>02.03.2024</date>\r\n</date_list>\r\n", xml);
  }

  @Test
  void objectProtocolExecutesAndReportsErrors() throws Exception {
    HttpObjClient client = new HttpObjClient("pos", 1, false, false);
    // Declines every event, so the client never has events to process for this test.
    IObjEventListener none = new IObjEventListener() {
      public boolean hasInterestIn(ObjEvent e) {
        return false;
      }

      public void processObjEvent(ObjEvent e) {
      }
    };
    // Password "0" must make login throw TransactException; the same client is then logged in with
    // the valid hash.
    assertThrows(TransactException.class, () -> client.login(none, url, 1, "posadmin", "0", "pc"));
    client.login(none, url, 1, "posadmin", "a7721ad00f9561ccff17018c520af85e", "pc");
    User u = new User();
    u.setTenantNo(1);
    u.setLoginNm("obj-user");
    TInsert insert = new TInsert();
    insert.setRow(u);
    client.execute(url, insert);
    // Running the same TInsert a second time, with the same login name, must fail with error code
    // 8.
    TransactException e = assertThrows(TransactException.class, () -> client.execute(url, insert));
    assertEquals(8, e.getCode());
    List<String> names = new ArrayList<String>();
    // ArrayList.add always returns true, so this callback always returns false while it collects
    // each row's login name.
    client.execute(url, new TView(User.class.getName()), (Serializable row) -> !names.add(((User) row).getLoginNm()));
    // containsAll rather than equality, since the table can hold further rows.
    assertTrue(names.containsAll(List.of("posadmin", "demo-user", "obj-user")), names.toString());
    client.logout(url);
  }
}

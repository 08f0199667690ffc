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
import java.util.Map;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.h2.jdbcx.JdbcDataSource;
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

  private static Server server;
  private static String url;

  /** Settings and DataSource as the test gives them instead of JNDI. */
  public static class TestServlet extends PosServlet {
    private static final long serialVersionUID = 1L;
    private static final Map<String, String> SETTINGS = Map.of("tenant-no", "1", "company-no", "1", "department-no", "1", "businessunit-no", "1", "pos-cd", "P1");

    @Override
    protected String lookupSetting(String key) {
      return SETTINGS.get(key);
    }

    @Override
    protected DataSource lookupDataSource(String name) {
      JdbcDataSource ds = new JdbcDataSource();
      ds.setURL("jdbc:h2:mem:posservlet;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
      return ds;
    }
  }

  @BeforeAll
  static void start() throws Exception {
    server = new Server(0);
    ServletContextHandler context = new ServletContextHandler();
    context.setContextPath("/pos");
    context.setResourceBase("src/main/webapp");
    context.addServlet(new ServletHolder(new TestServlet()), "/servlet");
    server.setHandler(context);
    server.start();
    url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/pos/servlet";
  }

  @AfterAll
  static void stop() throws Exception {
    server.stop();
  }

  private static JsonObject post(String... params) throws Exception {
    StringBuilder form = new StringBuilder();
    for (int i = 0; i < params.length; i += 2) {
      form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
    }
    HttpRequest r = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
    return new Gson().fromJson(HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body(), JsonObject.class);
  }

  private static String login() throws Exception {
    return post("cmd", "login", "uid", "posadmin", "pwd", "a7721ad00f9561ccff17018c520af85e").get("sessionHash").getAsString();
  }

  @Test
  void loginChecksTheMd5Password() throws Exception {
    assertEquals(32, login().length());
    JsonObject refused = post("cmd", "login", "uid", "posadmin", "pwd", "a7721ad00f9561ccff17018c520af85f");
    assertNull(refused.get("sessionHash"));
    assertEquals("login refused", refused.get("message").getAsString());
  }

  @Test
  void jsonTransactionRunsThroughServletAndResponder() throws Exception {
    String json = "{\"sessionHash\":\"" + login() + "\",\"jsLinkedContact\":{\"lastNm\":\"examp\"}}";
    String answer = post("cmd", "json", "name", "pos.transactions.LoadContactsLocalScored", "json", json).toString();
    assertTrue(answer.contains("\"firstNm\":\"Erika\""), answer);
  }

  @Test
  void unknownSessionIsRefused() throws Exception {
    JsonObject answer = post("cmd", "json", "name", "pos.transactions.LoadContactsLocalScored", "json", "{\"sessionHash\":\"nope\",\"jsLinkedContact\":{}}");
    assertEquals("unknown session", answer.get("message").getAsString());
  }

  @Test
  void reportPrintsItsXml() throws Exception {
    String request = "{\"name\":\"de.mibetix.pos.reporting.DateList\",\"parameters\":[{\"name\":\"@DATE\",\"type\":\"Date\",\"value\":\"2024-03-01\"},"
        + "{\"name\":\"TODATE\",\"type\":\"Date\",\"value\":\"02.03.2024\"}]}";
    HttpRequest r = HttpRequest.newBuilder(URI.create(url + "?cmd=report&sessionHash=" + login() + "&json=" + URLEncoder.encode(request, StandardCharsets.UTF_8)))
        .GET().build();
    String xml = HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body();
    assertEquals("<date_list>\r\n    <date>01.03.2024</date>\r\n    <date>02.03.2024</date>\r\n</date_list>\r\n", xml);
  }

  @Test
  void objectProtocolExecutesAndReportsErrors() throws Exception {
    HttpObjClient client = new HttpObjClient("pos", 1, false, false);
    IObjEventListener none = new IObjEventListener() {
      public boolean hasInterestIn(ObjEvent e) {
        return false;
      }

      public void processObjEvent(ObjEvent e) {
      }
    };
    assertThrows(TransactException.class, () -> client.login(none, url, 1, "posadmin", "0", "pc"));
    client.login(none, url, 1, "posadmin", "a7721ad00f9561ccff17018c520af85e", "pc");
    User u = new User();
    u.setTenantNo(1);
    u.setLoginNm("obj-user");
    TInsert insert = new TInsert();
    insert.setRow(u);
    client.execute(url, insert);
    TransactException e = assertThrows(TransactException.class, () -> client.execute(url, insert));
    assertEquals(8, e.getCode());
    List<String> names = new ArrayList<String>();
    client.execute(url, new TView(User.class.getName()), (Serializable row) -> !names.add(((User) row).getLoginNm()));
    assertTrue(names.containsAll(List.of("posadmin", "demo-user", "obj-user")), names.toString());
    client.logout(url);
  }
}

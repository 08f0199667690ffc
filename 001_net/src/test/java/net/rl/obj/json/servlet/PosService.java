package net.rl.obj.json.servlet;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.h2.jdbcx.JdbcDataSource;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import de.mibetix.repl.PosReplicator;

/**
 * Test harness: the real POS servlet in embedded Jetty on a free port, on its own in-memory H2 database
 * with the web-app's schema and seed; settings given here instead of JNDI.
 */
public class PosService {

  /**
   * Password hash the login sends for posadmin.
   */
  public static final String ADMIN_MD5 = "a7721ad00f9561ccff17018c520af85e";

  /**
   * Port 0 lets the system pick a free port; the actual port is read after start.
   */
  private final Server server = new Server(0);
  /**
   * A mutable copy, since the constructor adds the caller's pairs on top of these defaults.
   */
  private final Map<String, String> settings = new HashMap<String, String>(Map.of("tenant-no", "1", "company-no", "1", "department-no", "1",
      "businessunit-no", "1", "pos-cd", "P1"));
  private final JdbcDataSource dataSource = new JdbcDataSource();
  public String url;
  /** The web-app folder (forms, seed script), relative to the module that runs the test. */
  public String webapp = "src/main/webapp";
  private PosServlet servlet;

  /** Settings for the servlet (JNDI keys) beside tenant 1, company/department/business unit 1, POS P1. */
  public PosService(String dbName, String... keyValues) {
    // DB_CLOSE_DELAY=-1 keeps the named in-memory database while the JVM runs, even with no open
    // connection. Each test class passes its own name so the databases stay apart.
    dataSource.setURL("jdbc:h2:mem:" + dbName + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
    // Arguments come as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException, and
    // a repeated key overrides a default.
    for (int i = 0; i < keyValues.length; i += 2) {
      settings.put(keyValues[i], keyValues[i + 1]);
    }
  }

  public PosService start() throws Exception {
    servlet = new PosServlet() {
      private static final long serialVersionUID = 1L;

      @Override
      protected String lookupSetting(String key) {
        // An unknown key answers null.
        return settings.get(key);
      }

      @Override
      protected DataSource lookupDataSource(String name) {
        return dataSource;
      }
    };
    ServletContextHandler context = new ServletContextHandler();
    context.setContextPath("/pos");
    context.setResourceBase(webapp);
    context.addServlet(new ServletHolder(servlet), "/servlet");
    server.setHandler(context);
    server.start();
    // Built only after start, because the port is known only then.
    url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/pos/servlet";
    return this;
  }

  public void stop() throws Exception {
    server.stop();
  }

  /** Waits until the rating engine has read the database anew (after data put in through connection()). */
  public void reloadRating() throws InterruptedException {
    // Waits for the rater object to be replaced twice. Each round gives up silently after 500 × 10
    // ms = 5 s.
    for (int n = 0; n < 2; n++) {
      Object old = servlet.getRatingEngine().getRater();
      for (int i = 0; i < 500 && servlet.getRatingEngine().getRater() == old; i++) {
        servlet.getRatingEngine().reload();
        Thread.sleep(10);
      }
    }
  }

  /** The replication runner the service started (setting has-planet), else null. */
  public PosReplicator replicator() {
    return servlet.getReplicator();
  }

  public Connection connection() throws Exception {
    return dataSource.getConnection();
  }

  /** Runs SQL statements (test data) on the service's database. */
  public void sql(String... statements) throws Exception {
    try (Connection c = connection(); java.sql.Statement st = c.createStatement()) {
      for (String s : statements) {
        st.execute(s);
      }
    }
  }

  /** Posts form parameters (name, value, ...) and answers the body. */
  public String post(String... params) throws Exception {
    return new String(postBytes(params), StandardCharsets.UTF_8);
  }

  /** Posts form parameters (name, value, ...) and answers the body as bytes (downloads). */
  public byte[] postBytes(String... params) throws Exception {
    return send(params).body();
  }

  /** Posts form parameters (name, value, ...) and answers the response, its body as bytes. */
  public HttpResponse<byte[]> send(String... params) throws Exception {
    StringBuilder form = new StringBuilder();
    for (int i = 0; i < params.length; i += 2) {
      // Only values are URL-encoded; names are sent as given.
      form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
    }
    HttpRequest r = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
    return HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofByteArray());
  }

  /** Logs in as posadmin and answers the session hash. */
  public String login() throws Exception {
    return new Gson().fromJson(post("cmd", "login", "uid", "posadmin", "pwd", ADMIN_MD5), JsonElement.class).getAsJsonObject().get("sessionHash").getAsString();
  }

  /** Runs a JSON transaction (name as clients send it, e.g. pos.transactions.X) with the session hash put into its fields. */
  public JsonElement json(String session, String name, String jsonFields) throws Exception {
    // The session hash goes in unescaped. jsonFields are JSON members without braces, and blank
    // means sessionHash only.
    String json = "{\"sessionHash\":\"" + session + "\"" + (jsonFields.isBlank() ? "" : "," + jsonFields) + "}";
    return new Gson().fromJson(post("cmd", "json", "name", name, "json", json), JsonElement.class);
  }
}

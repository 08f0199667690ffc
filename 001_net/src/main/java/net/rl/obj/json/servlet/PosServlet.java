/*
 * Serves every POS command over one HTTP endpoint and owns the state the commands share: settings,
 * cache, DataSource, sessions, object-client event queues, engines and providers. init reads
 * settings and prepares database and cache. It then starts either the planet or the rating engine,
 * and the replicator when asked; destroy stops them. doPost dispatches by cmd: login, json and
 * report answer JSON or XML through a per-request PosResponder, obj speaks Java serialization, and
 * upload goes to PosDocSafe. Write transactions run through executeAgent, which commits, replays
 * them on the cache under its lock and queues them for every polling object client; poll and
 * serialize take them back out.
 */
package net.rl.obj.json.servlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import de.mibetix.esafe.cache.EsafeCache;
import de.mibetix.planet.PlanetEngine;
import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.rating.IServletProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.repl.PosReplicator;
import de.mibetix.xml.client.XMLPrintWriter;
import net.ixvavel.common.beans.JSReportParameter;
import net.ixvavel.common.beans.JSReportRequest;
import net.rl.obj.json.transaction.ErrorMessage;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.SalesInvLockHandler;
import net.rl.obj.json.transaction.Session;
import net.rl.obj.json.transaction.SessionHash;
import net.taldatec.client.ObjEvent;
import net.taldatec.task.TaskInfo;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ICrsConsumer;
import net.taldatec.transaction.ITransactionListener;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.transaction.TransactionSession;

/**
 * The POS (satellite) service at &lt;context&gt;/servlet. Settings are JNDI java:comp/env entries, the
 * database is the DataSource java:comp/env/jdbc/pos (init parameter "datasource"); an empty
 * database gets the schema of {@link PosCache} and the script /WEB-INF/pos-seed.sql, and H2 the function
 * TIMESTAMP(text) of the satellite's SQL ({@link net.taldatec.util.SqlUtils#timestamp}). Commands
 * (parameter cmd): login (uid, pwd = MD5 hex) answers a {@link SessionHash}; json (name, json) runs
 * an {@link IJsonTransaction}; report (sessionHash, json = {@link JSReportRequest}) prints an
 * {@link IReportTransaction}'s XML; obj is the object protocol of
 * {@link net.taldatec.client.HttpObjClient} (described there); upload puts a file into the document
 * safe ({@link PosDocSafe}). The esafe tables (esafe.xml) are created beside the POS tables.
 */
public class PosServlet extends HttpServlet implements IServletProvider {

  private static final long serialVersionUID = 1L;

  /**
   * Only these settings are copied into properties at init; any other key, such as
   * planet-replication-url, is looked up in JNDI on every getProperty call.
   */
  static final String[] KEYS = { "tenant-no", "company-no", "department-no", "businessunit-no", "pos-cd", "is-planet", "has-planet", "planet_base_url",
      "planet_port", "forms-url", "tse-url", "tse-backup-dir", "backup-dir", "datev-export-dir", "esafe-dir", "esafe-user", "pay-service-protocol", "pay-service-host", "pay-service-port",
      "pay-service-user", "pay-service-password", "pay-service-transact-path", "aes-key", "qr-url", "at-bmf-rules" };
  /**
   * The empty prefix comes first, so a name is tried exactly as given before any prefixed form.
   */
  private static final String[] PACKAGES = { "", "net.ixvavel.", "de.mibetix.", "net.ixvavel.mibetix." };

  /**
   * Filled once in init and only read afterwards; a key missing here was unset in JNDI at start.
   */
  private final Map<String, String> properties = new ConcurrentHashMap<String, String>();
  private final CopyOnWriteArrayList<ITransactionListener> listeners = new CopyOnWriteArrayList<ITransactionListener>();
  /**
   * Session hash → session, filled by both login paths. json, report, upload and obj look sessions
   * up here, and only obj logout removes them.
   */
  private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
  /**
   * One event queue per object session. Only obj login creates one, so a JSON login has a Session
   * but no queue and is refused by obj execute and async.
   */
  private final Map<String, LinkedBlockingQueue<ObjEvent>> objSessions = new ConcurrentHashMap<String, LinkedBlockingQueue<ObjEvent>>();
  /** Object session → time its last request ended; absent while one runs. */
  private final Map<String, Long> objIdle = new ConcurrentHashMap<String, Long>();
  /**
   * Supplies the 16 random bytes of each session hash.
   */
  private final SecureRandom random = new SecureRandom();
  private final Vector<TaskInfo> tasks = new Vector<TaskInfo>();
  private final PosTasks taskRunner = new PosTasks(tasks);
  private final PosTrustProvider trustProvider = new PosTrustProvider(this);
  private final PosCrsProvider crsProvider = new PosCrsProvider();
  private final SalesInvLocks salesInvLocks = new SalesInvLocks();
  /**
   * Set in init; transient, so a deserialized servlet only has it once init runs again.
   */
  private transient DataSource dataSource;
  private transient Gson gson;
  /**
   * Set once in init. executeCache, the login snapshot and serialize all synchronize on this
   * object.
   */
  private Cache cache;
  private IBackupScheduler backupScheduler;
  private PosDocSafe docSafe;
  private PosRatingEngine ratingEngine;
  private PlanetEngine planetEngine;
  private PosReplicator replicator;
  /**
   * Longest wait of one poll. A session idle for more than twice this, 50 000 ms, loses its event
   * queue on the next notifying transaction.
   */
  private static final long POLL_MILLIS = 25000;

  @Override
  public void init() throws ServletException {
    // Settings come first, since everything below reads them through properties or getProperty.
    for (String key : KEYS) {
      String v = lookupSetting(key);
      if (v != null) {
        properties.put(key, v);
      }
    }
    // Dates travel as epoch milliseconds in both directions, e.g. new Date(1000) ↔ 1000; all other
    // types use Gson's defaults.
    gson = new GsonBuilder().registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> new JsonPrimitive(d.getTime()))
        .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (j, t, c) -> new Date(j.getAsLong())).create();
    try {
      String dsName = getInitParameter("datasource");
      // Without the init parameter the DataSource is java:comp/env/jdbc/pos.
      dataSource = lookupDataSource(dsName == null ? "jdbc/pos" : dsName);
      cache = new PosCache();
      int tenantNo = getIntProperty("tenant-no", 0);
      try (Connection c = dataSource.getConnection()) {
        // The seed script runs only when createSchema returns true; otherwise existing data is
        // kept.
        if (cache.createSchema(c)) {
          runScript(c, getServletContext().getResourceAsStream("/WEB-INF/pos-seed.sql"));
        }
        try (Statement s = c.createStatement()) {
          // IF NOT EXISTS lets this run on every start without failing once the alias exists.
          s.execute("CREATE ALIAS IF NOT EXISTS TIMESTAMP FOR 'net.taldatec.util.SqlUtils.timestamp'");
        }
        // Filling the cache needs the schema and seed above; it is populated for the configured
        // tenant-no, 0 when unset.
        cache.populate(c, tenantNo);
        EsafeCache esafe = new EsafeCache();
        esafe.createSchema(c);
        // The esafe cache tables are merged into the POS cache, so one Cache serves both.
        cache.getCacheTables().putAll(esafe.getCacheTables());
      }
      String esafeDir = getProperty("esafe-dir");
      // A blank or missing esafe-dir gives a document safe without a directory, which then refuses
      // every upload.
      docSafe = new PosDocSafe(this, esafeDir == null || esafeDir.trim().isEmpty() ? null : new File(esafeDir.trim()));
      backupScheduler = new PosBackupScheduler(this);
      // Exactly one engine runs: PlanetEngine when is-planet parses true, PosRatingEngine
      // otherwise (also when unset), so one of the two getters returns null.
      if (Boolean.parseBoolean(properties.get("is-planet"))) {
        planetEngine = new PlanetEngine(this, tenantNo);
        planetEngine.start();
      } else {
        ratingEngine = new PosRatingEngine(this, tenantNo, properties.get("pos-cd"), getIntProperty("company-no", 0), getIntProperty("department-no", 0),
            getIntProperty("businessunit-no", 0));
        ratingEngine.start();
      }
      if (Boolean.parseBoolean(properties.get("has-planet"))) {
        // planet_port defaults to 80 and the interval to 60 s, e.g. 60 → 60 000 ms; the long
        // multiplication keeps large second counts from overflowing int.
        replicator = new PosReplicator(this, tenantNo, properties.get("pos-cd"), getIntProperty("company-no", 0), getIntProperty("department-no", 0),
            getIntProperty("businessunit-no", 0), PosReplicator.planetUrl(getProperty("planet-replication-url"), getProperty("planet_base_url"),
                getIntProperty("planet_port", 80)), getIntProperty("replication-interval-seconds", 60) * 1000L);
        replicator.start();
      }
    } catch (Exception e) {
      // Any failure fails init, and the container then takes the servlet out of service.
      throw new ServletException("POS service start failed", e);
    }
  }

  @Override
  public void destroy() {
    // The null checks are needed because init starts only one engine, and the replicator only with
    // has-planet.
    taskRunner.shutdown();
    if (replicator != null) {
      replicator.shutDown();
    }
    if (ratingEngine != null) {
      ratingEngine.shutDown();
    }
    if (planetEngine != null) {
      planetEngine.shutDown();
    }
  }

  /** A setting: the JNDI entry java:comp/env/&lt;key&gt;, null when it is not set. */
  protected String lookupSetting(String key) {
    try {
      Object v = new InitialContext().lookup("java:comp/env/" + key);
      // Any naming failure, a missing entry included, reads as an unset setting; non-string
      // entries are turned into text.
      return v == null ? null : v.toString();
    } catch (NamingException e) {
      return null;
    }
  }

  protected DataSource lookupDataSource(String name) throws NamingException {
    // Unlike lookupSetting, a missing DataSource throws, which makes init fail.
    return (DataSource) new InitialContext().lookup("java:comp/env/" + name);
  }

  /** Runs a plain SQL script, statements ended by ";" at the end of a line, "--" comment lines. */
  public static void runScript(Connection c, InputStream in) throws IOException, SQLException {
    // A missing resource (null stream) means there is no script, not an error.
    if (in == null) {
      return;
    }
    String text;
    try (InputStream i = in) {
      text = new String(i.readAllBytes(), StandardCharsets.UTF_8);
    }
    try (Statement s = c.createStatement()) {
      // Comment lines are blanked first, then the text is split where a ';' ends a line,
      // optionally followed by spaces. For example "a;\n--x\nb;" becomes "a" and "b"; a ';' in the
      // middle of a line does not split.
      for (String sql : text.replaceAll("(?m)^\\s*--.*$", "").split(";\\s*(\\r?\\n|$)")) {
        // Empty pieces, such as the one after the last ';', are skipped.
        if (!sql.trim().isEmpty()) {
          s.execute(sql.trim());
        }
      }
    }
  }

  String getProperty(String key) {
    String v = properties.get(key);
    // Keys outside KEYS are resolved through JNDI on each call and never stored.
    return v != null ? v : lookupSetting(key);
  }

  int getIntProperty(String key, int defaultValue) {
    String v = getProperty(key);
    try {
      // Blank or non-numeric values give defaultValue, e.g. "abc" → defaultValue, " 7 " → 7.
      return v == null || v.trim().isEmpty() ? defaultValue : Integer.parseInt(v.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  Gson getGson() {
    return gson;
  }

  @Override
  public Cache getCache() {
    return cache;
  }

  @Override
  public Connection getConnection() throws SQLException {
    // Each call takes a new connection from the DataSource; callers give it back through
    // closeConnection.
    return dataSource.getConnection();
  }

  @Override
  public void closeConnection(Connection c) {
    // Accepts null, so finally blocks can call it whether or not a connection was opened; close
    // errors are only printed.
    if (c != null) {
      try {
        c.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void addTransactionListener(ITransactionListener l) {
    // addIfAbsent keeps a listener from being registered, and notified, twice.
    listeners.addIfAbsent(l);
  }

  @Override
  public void removeTransactionListener(ITransactionListener l) {
    listeners.remove(l);
  }

  PosRatingEngine getRatingEngine() {
    return ratingEngine;
  }

  PlanetEngine getPlanetEngine() {
    return planetEngine;
  }

  PosReplicator getReplicator() {
    return replicator;
  }

  IBackupScheduler getBackupScheduler() {
    return backupScheduler;
  }

  PosCrsProvider getCrsProvider() {
    return crsProvider;
  }

  SalesInvLockHandler getSalesInvLocks() {
    return salesInvLocks;
  }

  Vector<TaskInfo> getTasks() {
    return tasks;
  }

  PosTasks getTaskRunner() {
    return taskRunner;
  }

  PosDocSafe getDocSafe() {
    return docSafe;
  }

  /**
   * Runs t in one database transaction: executeSQL, TSE signing of an {@link ITrustConsumer},
   * commit; then replays it on the cache and tells the listeners and the object clients (event 6).
   * On failure the transaction is rolled back and the error thrown.
   */
  Serializable executeAgent(Transaction t) throws TransactException {
    // Providers are injected before any work, so both executeSQL and signing find them.
    provide(t);
    Connection c = null;
    Serializable r;
    try {
      c = getConnection();
      // Auto-commit is off so the statements of executeSQL and the TSE signing commit or roll back
      // together.
      c.setAutoCommit(false);
      r = t.executeSQL(c, cache);
      // Signing runs on the same connection before commit; its requests are cleared in any case,
      // also when signing throws.
      if (t instanceof ITrustConsumer) {
        try {
          ((ITrustConsumer) t).handleTrustTseSigning(c, cache);
        } finally {
          ((ITrustConsumer) t).clearTrustTseSigningRequests();
        }
      }
      c.commit();
    } catch (Exception e) {
      if (c != null) {
        try {
          c.rollback();
        } catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
      // A TransactException is rethrown as is; any other failure is wrapped.
      throw e instanceof TransactException ? (TransactException) e : new TransactException(e);
    } finally {
      if (c != null) {
        try {
          // Auto-commit is restored before the connection is closed.
          c.setAutoCommit(true);
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      closeConnection(c);
    }
    // Only notifying write transactions are replayed and broadcast, and only after a successful
    // commit; reads and async transactions never reach the cache, listeners or object clients.
    if (t.isNotify() && !(t instanceof TRead) && !(t instanceof AsyncTransaction)) {
      try {
        synchronized (cache) {
          // The cache lock keeps serialize from writing the cache while it changes. A replay
          // failure is only printed, because the database has already committed.
          t.executeCache(cache);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Listeners run on this request's thread; an exception from one reaches the caller even
      // though the commit is done.
      for (ITransactionListener l : listeners) {
        l.processTransaction(t);
      }
      long now = System.currentTimeMillis();
      for (Map.Entry<String, LinkedBlockingQueue<ObjEvent>> en : objSessions.entrySet()) {
        Long idle = objIdle.get(en.getKey());
        // A session with no idle time is inside a request right now and always gets the event. One
        // idle for 60 000 ms exceeds 50 000 and loses its queue, while its Session stays in
        // sessions; ConcurrentHashMap allows removal during this loop.
        if (idle != null && now - idle > 2 * POLL_MILLIS) {
          // the client has stopped polling and sends no requests
          objSessions.remove(en.getKey());
          objIdle.remove(en.getKey());
        } else {
          en.getValue().add(new ObjEvent(ObjEvent.TRANSACTION, t, null));
        }
      }
    }
    return r;
  }

  void executeAgentAsync(AsyncTransaction t, net.taldatec.transaction.IAsyncResultListener l) throws TransactException {
    provide(t);
    Connection c = null;
    try {
      c = getConnection();
      // No commit and no auto-commit change here: executeSQL works on the connection as delivered
      // and hands results to l before the connection is closed.
      t.executeSQL(c, cache, l);
    } catch (SQLException e) {
      // Only SQLException is wrapped; a TransactException from executeSQL passes through
      // unchanged.
      throw new TransactException(e);
    } finally {
      closeConnection(c);
    }
  }

  /** Hands the TSE and CRS providers to their consumers. */
  private void provide(Object t) {
    // A transaction implementing both interfaces gets both providers; any other object is left
    // untouched.
    if (t instanceof ITrustConsumer) {
      ((ITrustConsumer) t).setTrustProvider(trustProvider);
    }
    if (t instanceof ICrsConsumer) {
      ((ICrsConsumer) t).setCrsProvider(crsProvider);
    }
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    // GET and POST are handled alike, so commands may come as query parameters.
    doPost(req, resp);
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    // Must precede the first getParameter, or form values would be decoded with the container's
    // default charset.
    req.setCharacterEncoding("UTF-8");
    String cmd = req.getParameter("cmd");
    if ("obj".equals(cmd)) {
      // an object session is not idle while one of its requests (poll, execute, ...) runs
      String sid = req.getParameter("sid");
      if (sid != null) {
        // Removing the idle time first keeps executeAgent from dropping this session while its
        // request, such as a 25 s poll, is running.
        objIdle.remove(sid);
      }
      try {
        objectProtocol(req, resp);
      } finally {
        // The idle time is restored only while the session still has a queue, so a logout in this
        // request leaves no stale entry and a login restarts its clock.
        if (sid != null && objSessions.containsKey(sid)) {
          objIdle.put(sid, System.currentTimeMillis());
        }
      }
      return;
    }
    if ("upload".equals(cmd)) {
      String sid = req.getParameter("sid");
      // Looked up in sessions, so a session from either login path may upload; an unknown sid
      // reaches the document safe as null and is refused there.
      docSafe.upload(req, resp, sid == null ? null : sessions.get(sid));
      return;
    }
    // Every other command answers through a new responder bound to this response.
    PosResponder responder = new PosResponder(this, resp);
    try {
      if ("login".equals(cmd)) {
        Session s = login(req);
        responder.respond(s == null ? error("login refused") : new SessionHash(s.getSessionHash()));
      } else if ("json".equals(cmd)) {
        json(req.getParameter("name"), req.getParameter("json"), responder);
      } else if ("report".equals(cmd)) {
        report(req, resp, responder);
      } else {
        responder.respond(error("unknown command " + cmd));
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (!resp.isCommitted()) {
        // reset clears buffered output and headers, so the error JSON replaces a half-written
        // answer. Once the response is committed, the client keeps what it already got and the
        // error is only printed.
        resp.reset();
        responder.respond(error(e.getMessage() == null ? e.toString() : e.getMessage()));
      }
    }
  }

  private static ErrorMessage error(String message) {
    ErrorMessage m = new ErrorMessage();
    m.setMessage(message);
    return m;
  }

  /** Checks uid and pwd (MD5 hex) against the users of the tenant; a new session, or null. */
  private Session login(HttpServletRequest req) throws SQLException {
    String uid = req.getParameter("uid");
    String pwd = req.getParameter("pwd");
    if (uid == null || pwd == null) {
      return null;
    }
    try (Connection c = getConnection(); PreparedStatement ps = c.prepareStatement("SELECT password FROM users WHERE tenant_no = ? AND login_nm = ?")) {
      ps.setInt(1, getIntProperty("tenant-no", 0));
      ps.setString(2, uid);
      try (ResultSet r = ps.executeQuery()) {
        // A missing user, a null password and a mismatch all refuse. The comparison ignores case,
        // so upper- and lower-case MD5 hex both match.
        if (!r.next() || r.getString(1) == null || !r.getString(1).equalsIgnoreCase(pwd)) {
          return null;
        }
      }
    }
    Session s = new Session();
    // 16 random bytes become a 32-character lower-case hex session hash.
    byte[] b = new byte[16];
    random.nextBytes(b);
    StringBuilder hash = new StringBuilder();
    for (byte x : b) {
      hash.append(String.format("%02x", 0xFF & x));
    }
    s.setSessionHash(hash.toString());
    s.setLoginNm(uid);
    s.setEmployeeNm(req.getParameter("employeeNm"));
    s.setTerminalCd(req.getParameter("terminalCd"));
    String employeeId = req.getParameter("employeeId");
    // Optional numeric parameters; a non-numeric value throws NumberFormatException and the login
    // fails with that error.
    s.setEmployeeId(employeeId == null ? null : Integer.valueOf(employeeId));
    String drawerNo = req.getParameter("drawerNo");
    s.setDrawerNo(drawerNo == null ? null : Integer.valueOf(drawerNo));
    // Only obj logout removes entries from sessions.
    sessions.put(s.getSessionHash(), s);
    return s;
  }

  /** The class of name, tried as it is and under each prefix of PACKAGES; null when none. */
  private static Class<?> findClass(String name) {
    for (String p : PACKAGES) {
      try {
        // initialize=false finds the class without running its static initializers. The first
        // prefix that resolves wins; Name is tried as Name, net.ixvavel.Name, de.mibetix.Name,
        // then net.ixvavel.mibetix.Name.
        return Class.forName(p + name, false, PosServlet.class.getClassLoader());
      } catch (ClassNotFoundException | NoClassDefFoundError e) {
        // next package
      }
    }
    return null;
  }

  private void json(String name, String json, PosResponder responder) throws Exception {
    Class<?> cls = name == null ? null : findClass(name);
    // Only IJsonTransaction classes run; a name resolving to any other class is answered as
    // unknown.
    if (cls == null || !IJsonTransaction.class.isAssignableFrom(cls)) {
      responder.respond(error("unknown transaction " + name));
      return;
    }
    // A missing json parameter deserializes as an empty object, leaving every field at its
    // default.
    IJsonTransaction t = (IJsonTransaction) gson.fromJson(json == null ? "{}" : json, cls);
    Session s = t.getSessionHash() == null ? null : sessions.get(t.getSessionHash());
    // Transactions that do not require a session also run with s null.
    if (s == null && t.requiresSession()) {
      responder.respond(error("unknown session"));
      return;
    }
    provide(t);
    // The transaction writes its own answer through the responder; nothing is written here
    // afterwards.
    t.execute(s, responder);
  }

  private void report(HttpServletRequest req, HttpServletResponse resp, PosResponder responder) throws Exception {
    String hash = req.getParameter("sessionHash");
    // Reports always need a known session, unlike json transactions.
    if (hash == null || !sessions.containsKey(hash)) {
      responder.respond(error("unknown session"));
      return;
    }
    JSReportRequest request = gson.fromJson(req.getParameter("json"), JSReportRequest.class);
    Class<?> cls = request == null || request.getName() == null ? null : findClass(request.getName());
    if (cls == null || !IReportTransaction.class.isAssignableFrom(cls)) {
      responder.respond(error("unknown report " + (request == null ? null : request.getName())));
      return;
    }
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    for (JSReportParameter p : request.getParameters()) {
      // Names get a single leading '@', e.g. from → @from, while @from stays @from; LinkedHashMap
      // keeps the request's order.
      params.put(p.getName().startsWith("@") ? p.getName() : "@" + p.getName(), p.getConvertedValue());
    }
    // Reports are built with their no-argument constructor.
    IReportTransaction report = (IReportTransaction) cls.getDeclaredConstructor().newInstance();
    provide(report);
    // printed into a buffer first, so an error still answers an ErrorMessage
    StringWriter xml = new StringWriter();
    XMLPrintWriter pw = new XMLPrintWriter(new PrintWriter(xml));
    report.printXml(responder, pw, params);
    pw.flush();
    // Content type and body are written only after printXml has completed, so a failure leaves the
    // response untouched for doPost's error path.
    resp.setContentType("text/xml; charset=UTF-8");
    resp.getWriter().write(xml.toString());
  }

  private void objectProtocol(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    String op = req.getParameter("op");
    String sid = req.getParameter("sid");
    // Every answer of this protocol, errors included, is a Java-serialized object.
    resp.setContentType("application/x-java-serialized-object");
    Object body = null;
    Object answer;
    try (ObjectInputStream in = new ObjectInputStream(req.getInputStream())) {
      // Any read failure, such as an empty body on poll or logout, just leaves body null.
      body = in.readObject();
    } catch (Exception e) {
      // no body
    }
    Session s = sid == null ? null : sessions.get(sid);
    try {
      if ("login".equals(op)) {
        s = login(req);
        if (s == null) {
          throw new TransactException(13, "login refused");
        }
        LinkedBlockingQueue<ObjEvent> q = new LinkedBlockingQueue<ObjEvent>();
        // The first queued event is CACHE_LOADED carrying the cache itself; it is queued under the
        // cache lock like every other cache access.
        synchronized (cache) {
          q.add(new ObjEvent(ObjEvent.CACHE_LOADED, null, cache));
        }
        objSessions.put(s.getSessionHash(), q);
        // The new session starts idle, so it ages out if the client never polls.
        objIdle.put(s.getSessionHash(), System.currentTimeMillis());
        answer = s.getSessionHash();
      } else if ("logout".equals(op)) {
        // Removes the session from all three maps and answers +ok, even for an unknown or missing
        // sid.
        if (sid != null) {
          sessions.remove(sid);
          objSessions.remove(sid);
          objIdle.remove(sid);
        }
        answer = "+ok";
      } else if ("poll".equals(op)) {
        // Poll needs no Session, only a queue; an unknown sid gets a session-ended event rather
        // than an error.
        answer = poll(sid);
      } else if (s == null || !objSessions.containsKey(sid)) {
        // Every later operation needs both a Session and a queue, so a session from a JSON login
        // is refused here.
        throw new TransactException(13, "unknown session");
      } else if ("execute".equals(op)) {
        Transaction t = (Transaction) body;
        // The acting user always comes from the server-side session, replacing any session the
        // client serialized.
        t.setSession(new TransactionSession(s.getLoginNm()));
        answer = executeAgent(t);
      } else if ("async".equals(op)) {
        AsyncTransaction t = (AsyncTransaction) body;
        t.setSession(new TransactionSession(s.getLoginNm()));
        ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
        try {
          // Each row is written and the stream reset, so the next row goes out in full rather than
          // as a back-reference and the handle table stays small; the listener returns false for
          // every row.
          executeAgentAsync(t, row -> {
            out.writeObject(row);
            out.reset();
            return false;
          });
          // A null object ends the stream, also after an error object, and the method returns
          // without the common answer below.
          out.writeObject(null);
        } catch (TransactException e) {
          out.writeObject(new TransactException(e.getCode(), e.getMessage()));
          out.writeObject(null);
        }
        out.flush();
        return;
      } else {
        throw new TransactException(14, "unknown operation " + op);
      }
    } catch (TransactException e) {
      // Rebuilt from code and message only, so the client receives no cause chain of server
      // classes.
      answer = new TransactException(e.getCode(), e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      answer = new TransactException(14, e.toString());
    }
    OutputStream os = resp.getOutputStream();
    // serialize builds the whole answer in memory first, so a serialization failure throws before
    // any byte is sent.
    os.write(serialize(answer));
    os.flush();
  }

  /** Waits for events of an object session; a heartbeat when none comes, "session ended" for an unknown one. */
  private Vector<ObjEvent> poll(String sid) throws InterruptedException {
    Vector<ObjEvent> v = new Vector<ObjEvent>();
    LinkedBlockingQueue<ObjEvent> q = sid == null ? null : objSessions.get(sid);
    if (q == null) {
      v.add(new ObjEvent(ObjEvent.SESSION_ENDED, null, null));
      return v;
    }
    // Blocks up to POLL_MILLIS for the first event, then drainTo appends every further queued
    // event without waiting; three queued events come back in one answer.
    ObjEvent e = q.poll(POLL_MILLIS, TimeUnit.MILLISECONDS);
    v.add(e == null ? new ObjEvent(ObjEvent.HEARTBEAT, null, null) : e);
    q.drainTo(v);
    return v;
  }

  /** Events that cannot be serialized (a transaction holding a non-serializable field) are left out. */
  private byte[] serialize(Object o) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(b)) {
      // Held while writing, because events such as CACHE_LOADED reference cache content that
      // executeAgent changes under the same lock.
      synchronized (cache) {
        out.writeObject(o);
      }
    } catch (NotSerializableException e) {
      // Only a vector of two or more elements is filtered; a single object or a one-element vector
      // that fails is thrown.
      if (!(o instanceof Vector) || ((Vector<?>) o).size() < 2) {
        throw e;
      }
      Vector<Object> v = new Vector<Object>();
      for (Object x : (Vector<?>) o) {
        try {
          // Each element is test-serialized alone, e.g. [A, B, C] with B failing becomes [A, C],
          // and the shorter vector is then serialized again.
          serialize(x);
          v.add(x);
        } catch (NotSerializableException e1) {
          System.err.println("event left out: " + e1.getMessage());
        }
      }
      return serialize(v);
    }
    return b.toByteArray();
  }

  /** Edit locks of sales invoices: note → session holding it. */
  private static class SalesInvLocks implements SalesInvLockHandler, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Note id → session hash; ConcurrentHashMap rejects nulls, so both must be non-null.
     */
    private final Map<Integer, String> locks = new ConcurrentHashMap<Integer, String>();

    @Override
    public void switchLock(String sessionHash, Integer noteId) {
      // Overwrites any holder, so the last session to switch owns the lock.
      locks.put(noteId, sessionHash);
    }

    @Override
    public void removeLock(String sessionHash, Integer noteId) {
      // Removes the lock only while this session still holds it; another session's lock stays.
      locks.remove(noteId, sessionHash);
    }
  }
}

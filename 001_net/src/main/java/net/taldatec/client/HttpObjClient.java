package net.taldatec.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.SwingUtilities;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * Client of the object protocol of the POS service. Every call is an HTTP POST to
 * <code>&lt;url&gt;?cmd=obj&amp;op=&lt;op&gt;&amp;sid=&lt;session&gt;</code> whose body is a Java-serialized object
 * (or empty) and whose answer is a Java-serialized object: op=login (uid, pwd = MD5 hex, ver, host)
 * answers the session id, op=logout, op=execute (body: a Transaction) answers its result,
 * op=async (body: an AsyncTransaction) answers its rows one by one followed by null, op=poll
 * answers a Vector of {@link ObjEvent}s (waits for them on the server). An error answers the
 * TransactException. Events go to the listeners on the event dispatch thread; the cache of
 * event 4 is kept, updated by the committed transactions of event 6 and, with snapshots on,
 * written to a local file that {@link #loadVersion} opens read-only when offline.
 */
public class HttpObjClient {

  private static final String SNAPSHOT_FORMAT = "yyyyMMdd-HHmmss";
  /**
   * After each snapshot write, the oldest files beyond five are deleted.
   */
  private static final int KEEP_SNAPSHOTS = 5;

  private final String applicationNm;
  private final Integer clientNo;
  private final boolean snapshots;
  private final boolean events;
  /**
   * Copy-on-write, so fire can iterate while listeners are added from other threads, or a listener
   * removes itself.
   */
  private final CopyOnWriteArrayList<IObjEventListener> listeners = new CopyOnWriteArrayList<IObjEventListener>();
  /**
   * Read by the poll thread and written by callers and the event thread. Changing it ends the poll
   * loop of the old session.
   */
  private volatile String sessionId;
  private volatile String sessionUrl;
  private String loginNm;
  private String pwdMd5Hex;
  private Cache cache;
  private boolean readOnly;
  private FileLock lock;

  /**
   * @param snapshots write a local snapshot of the cache each time it is loaded
   * @param events poll the server for events while logged in
   */
  public HttpObjClient(String applicationNm, Integer clientNo, boolean snapshots, boolean events) {
    this.applicationNm = applicationNm;
    this.clientNo = clientNo;
    this.snapshots = snapshots;
    this.events = events;
  }

  public Integer getClientNo() {
    return clientNo;
  }

  /** Allows one running client per application and client on this computer. */
  public boolean lockInstance(String applicationNm, Integer clientNo) {
    FileChannel channel = null;
    try {
      // The lock is kept in the field for the life of the client. Its channel stays open while the
      // lock is held.
      channel = FileChannel.open(new File(getDir(applicationNm, clientNo), "instance.lock").toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
      lock = channel.tryLock();
    } catch (OverlappingFileLockException e) {
      lock = null; // held in this program
    } catch (IOException e) {
      e.printStackTrace();
      lock = null;
    }
    // Only a channel without a lock is closed. Closing it would release a held lock.
    if (lock == null && channel != null) {
      try {
        channel.close();
      } catch (IOException e) {
        // nothing to do
      }
    }
    return lock != null;
  }

  public void addObjEventListener(IObjEventListener l) {
    listeners.addIfAbsent(l);
  }

  public void removeObjEventListener(IObjEventListener l) {
    listeners.remove(l);
  }

  public void login(IObjEventListener listener, String urlString, Integer version, String loginNm, String pwdMd5Hex, String computerNm) throws TransactException {
    // Ends any previous session first. Clearing sessionId stops its poll thread and drops its
    // pending events.
    logout(urlString);
    String sid = (String) call(urlString, "login&uid=" + enc(loginNm) + "&pwd=" + enc(pwdMd5Hex) + "&ver=" + version + "&host=" + enc(computerNm), null);
    this.loginNm = loginNm;
    this.pwdMd5Hex = pwdMd5Hex;
    addObjEventListener(listener);
    sessionUrl = urlString;
    // Set last, after the listener is added, so the poll thread below sees its own sid and its
    // events reach the listener.
    sessionId = sid;
    if (events) {
      Thread t = new Thread(() -> poll(urlString, sid), "HttpObjClient-events");
      t.setDaemon(true);
      t.start();
    }
  }

  public void logout(String urlString) {
    String sid = sessionId;
    // Cleared before the server call, so polling and pending events stop even if logout fails.
    sessionId = null;
    readOnly = false;
    // Also leaves the read-only mode of loadVersion.
    cache = null;
    if (sid != null) {
      try {
        call(urlString, "logout&sid=" + enc(sid), null);
      } catch (TransactException e) {
        e.printStackTrace();
      }
    }
  }

  public Serializable execute(String urlString, Transaction t) throws TransactException {
    if (readOnly) {
      // Only a read by key has rows in the cache; SQL statements (TSql, TSqlHeaderSelect) extend TRead without one.
      if (!(t instanceof TRead) || ((TRead) t).getKey() == null) {
        throw new TransactException(13, "read only");
      }
      return t.executeCache(cache);
    }
    return (Serializable) call(urlString, "execute&sid=" + enc(sessionId), t);
  }

  /** Hands the rows to l as they arrive; a true answer of l stops reading. */
  public void execute(String urlString, AsyncTransaction t, IAsyncResultListener l) throws TransactException {
    if (readOnly) {
      // Offline, the rows come from the snapshot cache, without the key check of execute.
      t.executeCache(cache, l);
      return;
    }
    HttpURLConnection c = null;
    try {
      c = open(urlString, "async&sid=" + enc(sessionId), t);
      try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(c.getInputStream()))) {
        Object r;
        // The server ends the rows with null. A TransactException in the stream ends the call with
        // that error.
        while ((r = in.readObject()) != null) {
          if (r instanceof TransactException) {
            throw (TransactException) r;
          }
          if (l.processResult((Serializable) r)) {
            break;
          }
        }
      }
    } catch (IOException | ClassNotFoundException e) {
      throw new TransactException("object protocol: " + urlString, e);
    } finally {
      if (c != null) {
        c.disconnect();
      }
    }
  }

  /** The local snapshots of the cache by date. */
  public TreeMap<Date, File> getVersions(String applicationNm, Integer clientNo) throws Exception {
    TreeMap<Date, File> versions = new TreeMap<Date, File>();
    // listFiles gives null when the folder cannot be read. That is treated as no snapshots.
    File[] files = getDir(applicationNm, clientNo).listFiles((d, n) -> n.endsWith(".snapshot"));
    for (File f : files == null ? new File[0] : files) {
      try {
        // Names whose start does not parse as yyyyMMdd-HHmmss are skipped. Snapshots of the same
        // second share one name.
        versions.put(new SimpleDateFormat(SNAPSHOT_FORMAT).parse(f.getName()), f);
      } catch (ParseException e) {
        // not a snapshot of ours
      }
    }
    return versions;
  }

  /**
   * Opens a snapshot (the newest when f is null) read-only for the user who wrote it; returns its
   * date. {@link #initReadOnlyCache()} then hands its cache to the listeners.
   */
  public Date loadVersion(IObjEventListener listener, String applicationNm, Integer clientNo, File f, String user, String pwd) throws TransactException {
    try {
      if (f == null) {
        TreeMap<Date, File> versions = getVersions(applicationNm, clientNo);
        if (versions.isEmpty()) {
          throw new TransactException(11, "no offline version");
        }
        f = versions.lastEntry().getValue();
      }
      try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(f)))) {
        // Read in the order writeSnapshot writes: date, user, password hash, cache.
        Date d = (Date) in.readObject();
        String snapshotUser = (String) in.readObject();
        String snapshotPwd = (String) in.readObject();
        // Compared as MD5 hex, the same form login receives. A null pwd is hashed like an empty
        // one.
        if (user == null || !user.equals(snapshotUser) || !md5(pwd).equals(snapshotPwd)) {
          throw new TransactException(13, "login refused");
        }
        Cache c = (Cache) in.readObject();
        // Logout comes only after the check, so a refused password keeps the current session.
        logout(sessionUrl);
        cache = c;
        readOnly = true;
        addObjEventListener(listener);
        return d;
      }
    } catch (TransactException e) {
      // Rethrown as is, so codes 11 and 13 reach the caller unwrapped.
      throw e;
    } catch (Exception e) {
      throw new TransactException("offline version", e);
    }
  }

  /** Hands the cache of the opened snapshot to the listeners (event 4). */
  public void initReadOnlyCache() {
    if (readOnly && cache != null) {
      // Fires only after a successful loadVersion.
      fire(new ObjEvent(ObjEvent.CACHE_LOADED, null, cache));
    }
  }

  private void poll(String urlString, String sid) {
    // Runs until logout or another login changes sessionId.
    while (sid.equals(sessionId)) {
      try {
        @SuppressWarnings("unchecked")
        Vector<ObjEvent> v = (Vector<ObjEvent>) call(urlString, "poll&sid=" + enc(sid), null);
        for (ObjEvent e : v) {
          // Handled on the event dispatch thread. handle checks sid again, because the session may
          // end before it runs.
          SwingUtilities.invokeLater(() -> handle(sid, e));
          // The server has ended the session, so polling stops without waiting for handle.
          if (e.getType() == ObjEvent.SESSION_ENDED) {
            return;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        // After any error, wait 2 s before polling again instead of looping hot.
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e1) {
          return;
        }
      }
    }
  }

  private void handle(String sid, ObjEvent e) {
    if (!sid.equals(sessionId)) {
      return;
    }
    switch (e.getType()) {
      case ObjEvent.SESSION_ENDED:
        sessionId = null;
        break;
      case ObjEvent.CACHE_LOADED:
        cache = e.getCache();
        if (snapshots) {
          // A snapshot is written only on a full cache load, not after each transaction.
          writeSnapshot();
        }
        break;
      case ObjEvent.TRANSACTION:
        if (cache != null) {
          try {
            // Applied to the local cache first. A failure is printed, and the event still goes
            // out.
            e.getTransaction().executeCache(cache);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        // The new event carries the updated cache, or null when none is loaded yet.
        e = new ObjEvent(ObjEvent.TRANSACTION, e.getTransaction(), cache);
        break;
    }
    fire(e);
  }

  private void fire(ObjEvent e) {
    for (IObjEventListener l : listeners) {
      if (l.hasInterestIn(e)) {
        l.processObjEvent(e);
      }
    }
  }

  private void writeSnapshot() {
    try {
      Date d = new Date();
      File dir = getDir(applicationNm, clientNo);
      File f = new File(dir, new SimpleDateFormat(SNAPSHOT_FORMAT).format(d) + ".snapshot");
      // Written under another name first, so that getVersions never lists a snapshot still being written.
      File part = new File(dir, f.getName() + ".part");
      try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(part)))) {
        out.writeObject(d);
        out.writeObject(loginNm);
        out.writeObject(pwdMd5Hex);
        out.writeObject(cache);
      }
      part.renameTo(f);
      TreeMap<Date, File> versions = getVersions(applicationNm, clientNo);
      // Deletes the oldest until five remain, the one just written included.
      while (versions.size() > KEEP_SNAPSHOTS) {
        versions.pollFirstEntry().getValue().delete();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private Object call(String urlString, String query, Serializable body) throws TransactException {
    HttpURLConnection c = null;
    try {
      c = open(urlString, query, body);
      try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(c.getInputStream()))) {
        Object r = in.readObject();
        if (r instanceof TransactException) {
          throw (TransactException) r;
        }
        return r;
      }
    } catch (IOException | ClassNotFoundException e) {
      throw new TransactException("object protocol: " + urlString, e);
    } finally {
      if (c != null) {
        c.disconnect();
      }
    }
  }

  private HttpURLConnection open(String urlString, String query, Serializable body) throws IOException {
    // Uses & instead of ? when the url already has a query.
    HttpURLConnection c = (HttpURLConnection) new URL(urlString + (urlString.contains("?") ? "&" : "?") + "cmd=obj&op=" + query).openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setConnectTimeout(10000);
    // A poll waits on the server. A wait longer than 120 s makes the call fail, and the loop then
    // pauses 2 s.
    c.setReadTimeout(120000);
    c.setRequestProperty("Content-Type", "application/x-java-serialized-object");
    try (OutputStream os = new BufferedOutputStream(c.getOutputStream()); ObjectOutputStream out = new ObjectOutputStream(os)) {
      // A null body is written too, so the server always reads exactly one object.
      out.writeObject(body);
    }
    return c;
  }

  /** Local folder of the lock and the snapshots (system property taldatec.client.dir, default ~/.taldatec). */
  private static File getDir(String applicationNm, Integer clientNo) {
    // One folder per application and client, e.g. ~/.taldatec/pos-1. It is created when missing.
    File dir = new File(System.getProperty("taldatec.client.dir", System.getProperty("user.home") + File.separator + ".taldatec"), applicationNm + "-" + clientNo);
    dir.mkdirs();
    return dir;
  }

  private static String enc(String s) {
    // null becomes an empty parameter.
    return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  private static String md5(String s) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8))) {
      // Two lower-case hex digits per byte, 32 characters in all.
      hex.append(String.format("%02x", 0xFF & b));
    }
    return hex.toString();
  }

}

// Stand-in for the estos ENetCTI telephony server that net.taldatec.cti.estos.ENetCTIClient talks to over TCP
// (ISO-8859-1). The client sends one "<CTICMD><ID>0x..</ID><REQUEST>..</REQUEST>..</CTICMD>" per line; each reply
// echoes the ID (lower-case 0x hex) and ends with CR LF. Request values arrive XML-escaped (&amp; &lt; &#13; ...):
//   LOGIN (USER non-empty)       -> RETURNCODE 0x0, else 0x1; other requests before a login get RETURNCODE 0x1
//   NUMLINES                     -> NUMLINES 0x<count of lines>
//   LINEDETAILS INDEX            -> REPLY 0x0 LINEID LINENAME DISPLAYNAME PICKUPNUMBER ACCESS, REPLY 0x1 past the end
//   LINEOPENALL / LINEOPEN       -> REPLY 0x0 (0x1 for an unknown line); events only go to the lines a client opened
//   LINEMAKECALL LINEID NUMBER   -> REPLY 0x<call id, counted from 1>, then events CNCALLDIALING and CNCALLRINGBACK;
//                                   RETURNCODE 0x1 (no REPLY) on an unknown/closed line, a busy line or no number
//   LINEDROPCALL LINEID CALLID   -> REPLY 0x0 and events CNCALLDISCONNECT, CNCALLDESTROYED; REPLY 0x1 if no such call
//   LINEGETACTIVECALL LINEID     -> REPLY 0x0 CALLID 0x<active call or 0>
// Events carry no ID: EVENT, LINENR (the pickup number), CALLID, and for offering/ringback REMOTECONTACT, a URL-encoded
// "<CONTACT><CURRENTNUMBERSC>..</CURRENTNUMBERSC><DISPLAYNAME>..</DISPLAYNAME></CONTACT>" whose values are URL-encoded too.
// An incoming call (CNCALLOFFERING on the first line) is pushed by ring(number, name) or the stdin line "ring <number> [name]".
// Run: java stubs.cti.ENetCtiServer [port, default 20008] [pickup numbers of the lines, default 21 22]
package stubs.cti;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ENetCtiServer {

  private static final Charset ISO = StandardCharsets.ISO_8859_1;
  private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z0-9_]+)>([^<]*)</\\1>");
  private static final Pattern ENTITY = Pattern.compile("&(lt|gt|amp|quot|apos|#[0-9]+);");
  private static final long FIRST_LINE_ID = 0x1001;

  private final ServerSocket server;
  private final String[] pickups;
  private final List<Session> sessions = new CopyOnWriteArrayList<>();
  private final Map<Long, Long> activeCalls = new HashMap<>();
  private long callId = 0;

  public ENetCtiServer(int port, String... pickups) throws IOException {
    this.server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    this.pickups = pickups;
  }

  public static void main(String[] args) throws IOException {
    String[] lines = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[] {"21", "22"};
    ENetCtiServer s = new ENetCtiServer(args.length > 0 ? Integer.parseInt(args[0]) : 20008, lines);
    s.start();
    System.out.println("ENetCTI stand-in on 127.0.0.1:" + s.getPort() + ", lines " + String.join(" ", lines)
        + "; type \"ring <number> [name]\" for an incoming call");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String l; (l = in.readLine()) != null; ) {
      String[] w = l.trim().split("\\s+", 3);
      if (w[0].equals("ring") && w.length > 1) {
        System.out.println("offering call 0x" + Long.toHexString(s.ring(w[1], w.length > 2 ? w[2] : null)));
      }
    }
  }

  public int getPort() {
    return server.getLocalPort();
  }

  public void start() {
    Thread t = new Thread(() -> {
      while (!server.isClosed()) {
        try {
          Session s = new Session(server.accept());
          sessions.add(s);
          Thread st = new Thread(s::run, "enetcti-session");
          st.setDaemon(true);
          st.start();
        } catch (IOException e) {
          // closed
        }
      }
    }, "enetcti-accept");
    t.setDaemon(true);
    t.start();
  }

  public void close() throws IOException {
    server.close();
    for (Session s : sessions) {
      s.socket.close();
    }
  }

  /** Pushes an offering call from number (contact name may be null) on the first line; returns its call id. */
  public synchronized long ring(String number, String name) {
    long id = ++callId;
    event(FIRST_LINE_ID, "CNCALLOFFERING", id, remoteContact(number, name));
    return id;
  }

  private static String hex(long v) {
    return "0x" + Long.toHexString(v);
  }

  private static long parseHex(String v) {
    return v == null ? -1 : Long.parseLong(v.trim().substring(2), 16);
  }

  private static String unescape(String s) {
    return ENTITY.matcher(s).replaceAll(r -> {
      String e = r.group(1);
      String c = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("quot") ? "\"" : e.equals("apos") ? "'"
          : String.valueOf((char) Integer.parseInt(e.substring(1)));
      return Matcher.quoteReplacement(c);
    });
  }

  private static String enc(String s) {
    return URLEncoder.encode(s, ISO);
  }

  private static String remoteContact(String number, String name) {
    return enc("<CONTACT><CURRENTNUMBERSC>" + enc(number) + "</CURRENTNUMBERSC>"
        + (name != null ? "<DISPLAYNAME>" + enc(name) + "</DISPLAYNAME>" : "") + "</CONTACT>");
  }

  private static String element(String name, String value) {
    return "<" + name + ">" + value + "</" + name + ">";
  }

  private void event(long lineId, String event, long id, String remoteContact) {
    String msg = element("EVENT", event) + element("LINENR", pickups[(int) (lineId - FIRST_LINE_ID)]) + element("CALLID", hex(id))
        + (remoteContact != null ? element("REMOTECONTACT", remoteContact) : "");
    for (Session s : sessions) {
      if (s.open.contains(lineId)) {
        s.send(msg);
      }
    }
  }

  private boolean knownLine(long lineId) {
    return lineId >= FIRST_LINE_ID && lineId < FIRST_LINE_ID + pickups.length;
  }

  /** Computes the reply body (without ID) to one request and pushes the events it causes. */
  private synchronized String answer(Session s, Map<String, String> req) {
    String request = req.getOrDefault("REQUEST", "");
    String reply = element("REQUEST", request);
    if (request.equals("LOGIN")) {
      s.loggedIn = !req.getOrDefault("USER", "").isEmpty();
      return reply + element("RETURNCODE", s.loggedIn ? "0x0" : "0x1");
    }
    if (!s.loggedIn) {
      return reply + element("RETURNCODE", "0x1");
    }
    long lineId = parseHex(req.get("LINEID"));
    switch (request) {
      case "NUMLINES":
        return reply + element("NUMLINES", hex(pickups.length)) + element("RETURNCODE", "0x0");
      case "LINEDETAILS": {
        int i = (int) parseHex(req.get("INDEX"));
        if (i < 0 || i >= pickups.length) {
          return reply + element("REPLY", "0x1");
        }
        return reply + element("REPLY", "0x0") + element("LINEID", hex(FIRST_LINE_ID + i)) + element("LINENAME", "Line " + pickups[i])
            + element("DISPLAYNAME", pickups[i]) + element("PICKUPNUMBER", pickups[i]) + element("ACCESS", "0x1");
      }
      case "LINEOPENALL":
        for (int i = 0; i < pickups.length; i++) {
          s.open.add(FIRST_LINE_ID + i);
        }
        return reply + element("REPLY", "0x0");
      case "LINEOPEN":
        if (!knownLine(lineId)) {
          return reply + element("REPLY", "0x1");
        }
        s.open.add(lineId);
        return reply + element("REPLY", "0x0");
      case "LINEMAKECALL": {
        String number = req.getOrDefault("NUMBER", "").trim();
        if (!s.open.contains(lineId) || activeCalls.containsKey(lineId) || number.isEmpty()) {
          return reply + element("RETURNCODE", "0x1");
        }
        long id = ++callId;
        activeCalls.put(lineId, id);
        s.sendLater(() -> {
          event(lineId, "CNCALLDIALING", id, null);
          event(lineId, "CNCALLRINGBACK", id, remoteContact(number, null));
        });
        return reply + element("REPLY", hex(id));
      }
      case "LINEDROPCALL": {
        long id = parseHex(req.get("CALLID"));
        if (!activeCalls.remove(lineId, id)) {
          return reply + element("REPLY", "0x1");
        }
        s.sendLater(() -> {
          event(lineId, "CNCALLDISCONNECT", id, null);
          event(lineId, "CNCALLDESTROYED", id, null);
        });
        return reply + element("REPLY", "0x0");
      }
      case "LINEGETACTIVECALL":
        return reply + element("REPLY", "0x0") + element("CALLID", hex(activeCalls.getOrDefault(lineId, 0L)));
      default:
        return reply + element("RETURNCODE", "0x1");
    }
  }

  private class Session {
    final Socket socket;
    final Set<Long> open = new HashSet<>();
    boolean loggedIn;
    private Runnable after;

    Session(Socket socket) {
      this.socket = socket;
    }

    void sendLater(Runnable r) {
      after = r;
    }

    synchronized void send(String body) {
      try {
        OutputStream out = socket.getOutputStream();
        out.write(("<CTICMD>" + body + "</CTICMD>\r\n").getBytes(ISO));
        out.flush();
      } catch (IOException e) {
        sessions.remove(this);
      }
    }

    void run() {
      try (Socket sock = socket) {
        InputStream in = sock.getInputStream();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1; ) {
          if (c != '\r' && c != '\n') {
            line.write(c);
            continue;
          }
          String msg = line.toString(ISO);
          line.reset();
          if (msg.isEmpty()) {
            continue;
          }
          System.out.println("<- " + msg);
          Map<String, String> req = new HashMap<>();
          Matcher m = ELEMENT.matcher(msg);
          while (m.find()) {
            req.put(m.group(1).toUpperCase(), unescape(m.group(2)));
          }
          String body = answer(this, req);
          send(element("ID", hex(parseHex(req.get("ID")))) + body);
          if (after != null) {
            synchronized (ENetCtiServer.this) {
              after.run();
            }
            after = null;
          }
        }
      } catch (IOException e) {
        // connection closed
      } finally {
        sessions.remove(this);
      }
    }
  }
}

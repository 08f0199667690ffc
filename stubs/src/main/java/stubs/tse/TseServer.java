// Stand-in for the TSE (German fiscal signing unit, KassenSichV) that the POS service's trust provider
// (net.rl.obj.json.servlet.PosTrustProvider, setting tse-url = http://localhost:<port>/tse) talks to over HTTP.
// At start it makes an ECDSA P-256 key; the serial is the hex SHA-256 of the public key. One transaction counter.
//   POST /tse/transact?posNm=..&type=..  body = the data to sign (JSON of the payment / invoice)
//        -> {"code":0,"tseTransaction":"<counter>","tseStart":<ms>,"tseStop":<ms>,"tseSerial":..,"tseSignature":<Base64>,
//            "tseTimeFormat":"unixTime","tseHashAlg":"SHA256withECDSA","tsePublicKey":<Base64 X.509>,"posId":<posNm>,
//            "firstOrder":<ms of the client's first transaction>}; the signature is SHA256withECDSA over the UTF-8 of
//            posNm;type;counter;start;stop;data. No posNm: {"code":1}.
//   GET  /tse/export?posNm=..  -> TAR (ustar) export of the client: public key, then one JSON file per signed transaction.
// Run: java -cp stubs/target/classes stubs.tse.TseServer [port, default 18090]
package stubs.tse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TseServer {

  private final HttpServer server;
  private final KeyPair keys;
  private final String publicKey;
  private final String serial;
  /**
   * The counter and the per-client log are held only in memory and start empty on each run, so
   * transaction numbers restart at 1 after a restart, unlike a real TSE, whose transaction counter
   * keeps rising across restarts.
   */
  private long counter;
  private final Map<String, List<String[]>> log = new HashMap<>(); // posNm -> (file name, JSON) per transaction
  private final Map<String, Long> firstOrder = new HashMap<>();

  public TseServer(int port) throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
    g.initialize(new ECGenParameterSpec("secp256r1"));
    // A new key pair is made on every start and never stored, so the serial and public key change
    // from run to run, unlike a real TSE, whose signing key stays in its secure element.
    keys = g.generateKeyPair();
    publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("SHA-256").digest(keys.getPublic().getEncoded())) {
      hex.append(String.format("%02x", b & 0xFF));
    }
    serial = hex.toString();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/tse/transact", this::transact);
    server.createContext("/tse/export", this::export);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private static Map<String, String> query(HttpExchange x) {
    Map<String, String> m = new HashMap<>();
    String q = x.getRequestURI().getRawQuery();
    for (String p : q == null ? new String[0] : q.split("&")) {
      int i = p.indexOf('=');
      if (i > 0) {
        m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
      }
    }
    return m;
  }

  private static String quote(String s) {
    return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
  }

  private void transact(HttpExchange x) throws IOException {
    Map<String, String> q = query(x);
    String data = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String posNm = q.get("posNm");
    String type = q.get("type");
    String answer;
    if (posNm == null || posNm.isEmpty()) {
      answer = "{\"code\":1}";
    } else {
      try {
        synchronized (this) {
          long start = System.currentTimeMillis();
          long no = ++counter;
          firstOrder.putIfAbsent(posNm, start);
          long stop = System.currentTimeMillis();
          Signature s = Signature.getInstance("SHA256withECDSA");
          s.initSign(keys.getPrivate());
          s.update((posNm + ";" + type + ";" + no + ";" + start + ";" + stop + ";" + data).getBytes(StandardCharsets.UTF_8));
          String signature = Base64.getEncoder().encodeToString(s.sign());
          answer = "{\"code\":0,\"tseTransaction\":\"" + no + "\",\"tseStart\":" + start + ",\"tseStop\":" + stop + ",\"tseSerial\":\"" + serial
              + "\",\"tseSignature\":\"" + signature + "\",\"tseTimeFormat\":\"unixTime\",\"tseHashAlg\":\"SHA256withECDSA\",\"tsePublicKey\":\"" + publicKey
              + "\",\"posId\":" + quote(posNm) + ",\"firstOrder\":" + firstOrder.get(posNm) + "}";
          String entry = "{\"type\":" + quote(type) + ",\"data\":" + quote(data) + ",\"answer\":" + answer + "}";
          log.computeIfAbsent(posNm, k -> new ArrayList<>()).add(new String[] { "transaction_" + no + ".json", entry });
        }
      } catch (Exception e) {
        answer = "{\"code\":2,\"message\":" + quote(e.toString()) + "}";
      }
    }
    send(x, "application/json", answer.getBytes(StandardCharsets.UTF_8));
  }

  private void export(HttpExchange x) throws IOException {
    String posNm = query(x).get("posNm");
    ByteArrayOutputStream tar = new ByteArrayOutputStream();
    long now = System.currentTimeMillis() / 1000;
    synchronized (this) {
      tarEntry(tar, "public_key_" + serial + ".b64", publicKey.getBytes(StandardCharsets.US_ASCII), now);
      for (String[] t : log.getOrDefault(posNm, List.of())) {
        tarEntry(tar, t[0], t[1].getBytes(StandardCharsets.UTF_8), now);
      }
    }
    tar.write(new byte[1024]);
    send(x, "application/x-tar", tar.toByteArray());
  }

  /** One ustar entry: 512-byte header, the data padded to 512 bytes. */
  private static void tarEntry(ByteArrayOutputStream out, String name, byte[] data, long mtime) throws IOException {
    byte[] h = new byte[512];
    put(h, 0, name);
    put(h, 100, "0000644");
    put(h, 108, "0000000");
    put(h, 116, "0000000");
    put(h, 124, String.format("%011o", data.length));
    put(h, 136, String.format("%011o", mtime));
    put(h, 148, "        ");
    h[156] = '0';
    put(h, 257, "ustar");
    put(h, 263, "00");
    int sum = 0;
    for (byte b : h) {
      sum += b & 0xFF;
    }
    put(h, 148, String.format("%06o", sum));
    h[154] = 0;
    h[155] = ' ';
    out.write(h);
    out.write(data);
    out.write(new byte[(512 - data.length % 512) % 512]);
  }

  private static void put(byte[] h, int at, String s) {
    byte[] b = s.getBytes(StandardCharsets.US_ASCII);
    System.arraycopy(b, 0, h, at, b.length);
  }

  private static void send(HttpExchange x, String type, byte[] body) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(200, body.length);
    try (OutputStream o = x.getResponseBody()) {
      o.write(body);
    }
  }

  public static void main(String[] args) throws Exception {
    TseServer s = new TseServer(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
    System.out.println("TSE stand-in at http://localhost:" + s.getPort() + "/tse (serial " + s.serial + ")");
  }
}

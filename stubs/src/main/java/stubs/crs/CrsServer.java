// Stand-in for the CRS online-booking service that de.mibetix.xml.client.XMLOnlineClient posts to (URL = business-unit
// property CRS_Direct_Url). Form post func=xml, xml=<Base64 of "<request name=..."><p name=".." value=".."/>...</request>">,
// XML reply (UTF-8, HTTP 200). Failures answer <error code=".." message=".."/>; success answers <result ...>:
//   login-pos (_crs_saloon, login_nm, login_pwd_hash = Base64(SHA-256(pwd)))  -> <result login-pos="true"><session session_id=".."/>
//   pos_check_login                              -> <result pos_check_login="true"><session .../>
//   pos_get_customer (customer_id)               -> <result><customer customer-id last-nm first-nm ... customer-master-cd/>
//   pos_store_linked_Customer (customer_id or "null" = new, customer_*)  -> <result pos_store_linked_Customer="true" customer-id/>
//   pos_store_customer_master / pos_delete_customer_master (customer_id, customer_master_cd) -> <result <request name>="true"/>
//   pos_order_list (_crs_saloon, date dd.MM.yyyy) -> <result><order order-id begin-ts customer-* ...><order-position .../>..
//   pos_set_order_done / pos_set_order_not_done (order_id, audit_info) -> <result pos_order_set_done|pos_order_set_not_done="id"/>
//   pos_employee_work_statistics (_crs_saloon, from_dt, to_dt) -> <result><employee-work-statistics><employee employee-nm
//                                                   orders positions done-orders work-minutes/>.. summed from the kept orders
//   pos_payment_check / pos_get_online_payment_info (preauthId / payment_info) -> <result><payment exists paid valid ...>
//   pos_payment_redeem / pos_payment_redeem_undo (preauthId) -> marks the payment redeemed / not redeemed
// Every request but login-pos needs a session_id from login-pos. Login: -Dcrs.user (default crs-user), -Dcrs.password
// (default <CRS_PASSWORD>, the values CRSSettings sends). State (customers, orders, payments) lives in memory; stdin lines add:
//   customer <last> <first> | order <saloon> <dd.MM.yyyy> <HH:mm> <customerId|-> <item>/<employee>/<minutes>... |
//   payment <preauthId> <amount> [orderId]
// Run: java stubs.crs.CrsServer [port, default 18080] [-empty: no demo data]
package stubs.crs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CrsServer {

  static final String TS = "yyyy.MM.dd HH:mm:ss.SSS";

  static class Order {
    int id, saloon;
    Date begin;
    Integer customerId;
    String text, auditInfo, preauthId;
    boolean done;
    List<String[]> positions = new ArrayList<>(); // position id, item, employee, minutes
  }

  static class Payment {
    String id, currency = "EUR";
    double amount;
    Integer orderId;
    Date paidTs, validUntil;
    boolean canceled, redeemed;
  }

  private final HttpServer server;
  private final String user = System.getProperty("crs.user", "crs-user");
  private final String password = System.getProperty("crs.password", "<CRS_PASSWORD>");
  private final Map<String, Integer> sessions = new HashMap<>();
  private final Map<Integer, Map<String, String>> customers = new TreeMap<>();
  private final Map<Integer, Order> orders = new TreeMap<>();
  private final Map<String, Payment> payments = new LinkedHashMap<>();
  private int nextId = 1000;

  public CrsServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
  }

  public static void main(String[] args) throws Exception {
    CrsServer s = new CrsServer(args.length > 0 && !args[0].startsWith("-") ? Integer.parseInt(args[0]) : 18080);
    if (!String.join(" ", args).contains("-empty")) {
      int c = s.addCustomer("Muster", "Erika");
      String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
      int o = s.addOrder(1, new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(today + " 10:00"), c, "Schnitt und Farbe");
      s.addPosition(o, "Damenschnitt", "Anna", 45);
      s.addPosition(o, "Farbe", "Ben", 60);
      s.addPayment("PA-1001", 25.0, o, true);
    }
    s.start();
    System.out.println("CRS stand-in at " + s.getUrl());
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String l; (l = in.readLine()) != null; ) {
      try {
        System.out.println(s.command(l.trim().split("\\s+")));
      } catch (Exception e) {
        System.out.println("error: " + e);
      }
    }
  }

  private String command(String[] w) throws ParseException {
    if (w[0].equals("customer") && w.length > 2) {
      return "customer-id " + addCustomer(w[1], w[2]);
    } else if (w[0].equals("order") && w.length > 4) {
      Date begin = new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(w[2] + " " + w[3]);
      int o = addOrder(Integer.parseInt(w[1]), begin, w[4].equals("-") ? null : Integer.valueOf(w[4]), null);
      for (int i = 5; i < w.length; i++) {
        String[] p = w[i].split("/");
        addPosition(o, p[0], p[1], Integer.parseInt(p[2]));
      }
      return "order-id " + o;
    } else if (w[0].equals("payment") && w.length > 2) {
      addPayment(w[1], Double.parseDouble(w[2]), w.length > 3 ? Integer.valueOf(w[3]) : null, true);
      return "payment " + w[1];
    }
    return "unknown command";
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public String getUrl() {
    return "http://127.0.0.1:" + getPort() + "/crs-websrv-4/service";
  }

  public synchronized int addCustomer(String lastNm, String firstNm) {
    int id = ++nextId;
    Map<String, String> c = new LinkedHashMap<>();
    c.put("customer-id", id + "");
    c.put("customer-no", id + "");
    c.put("last-nm", lastNm);
    c.put("first-nm", firstNm);
    customers.put(id, c);
    return id;
  }

  public synchronized int addOrder(int saloon, Date begin, Integer customerId, String text) {
    Order o = new Order();
    o.id = ++nextId;
    o.saloon = saloon;
    o.begin = begin;
    o.customerId = customerId;
    o.text = text;
    orders.put(o.id, o);
    return o.id;
  }

  public synchronized int addPosition(int orderId, String itemNm, String employeeNm, int minutes) {
    int id = ++nextId;
    orders.get(orderId).positions.add(new String[] {id + "", itemNm, employeeNm, minutes + ""});
    return id;
  }

  /** A paid payment is valid for 30 days from now; an order it belongs to shows it as its preauth. */
  public synchronized void addPayment(String preauthId, double amount, Integer orderId, boolean paid) {
    Payment p = new Payment();
    p.id = preauthId;
    p.amount = amount;
    p.orderId = orderId;
    p.paidTs = paid ? new Date() : null;
    p.validUntil = new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    payments.put(preauthId, p);
    if (orderId != null && orders.containsKey(orderId)) {
      orders.get(orderId).preauthId = preauthId;
    }
  }

  public synchronized void cancelPayment(String preauthId) {
    payments.get(preauthId).canceled = true;
  }

  private void handle(HttpExchange ex) throws IOException {
    String reply;
    try {
      Map<String, String> form = new HashMap<>();
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String query = ex.getRequestURI().getRawQuery();
      for (String pair : ((query == null ? "" : query + "&") + body).split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
      if (!"xml".equals(form.get("func")) || form.get("xml") == null) {
        reply = error(1, "func=xml and xml expected");
      } else {
        reply = answer(Base64.getMimeDecoder().decode(form.get("xml")));
      }
    } catch (Exception e) {
      reply = error(1, "bad request: " + e);
    }
    byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
    ex.sendResponseHeaders(200, out.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(out);
    }
  }

  synchronized String answer(byte[] xml) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    Element req = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    String name = req.getAttribute("name");
    Map<String, String> p = new HashMap<>();
    NodeList ps = req.getElementsByTagName("p");
    for (int i = 0; i < ps.getLength(); i++) {
      Element e = (Element) ps.item(i);
      String v = e.getAttribute("value");
      p.put(e.getAttribute("name"), v.equals("null") ? "" : v);
    }
    if (name.equals("login-pos")) {
      if (!user.equals(p.get("login_nm")) || !sha256Base64(password).equals(p.get("login_pwd_hash"))) {
        return error(2, "login failed for " + p.get("login_nm"));
      }
      String id = UUID.randomUUID().toString();
      sessions.put(id, Integer.valueOf(p.get("_crs_saloon")));
      return "<result login-pos=\"true\"><session session_id=\"" + id + "\" saloon=\"" + p.get("_crs_saloon") + "\"/></result>";
    }
    Integer saloon = sessions.get(p.get("session_id"));
    if (saloon == null) {
      return error(3, "no valid session");
    }
    SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
    Integer customerId = p.getOrDefault("customer_id", "").isEmpty() ? null : Integer.valueOf(p.get("customer_id"));
    Map<String, String> customer = customerId == null ? null : customers.get(customerId);
    switch (name) {
      case "pos_check_login":
        return "<result pos_check_login=\"true\"><session session_id=\"" + p.get("session_id") + "\" saloon=\"" + saloon + "\"/></result>";
      case "pos_get_customer":
        return customer == null ? error(5, "unknown customer " + customerId) : "<result>" + element("customer", customer, true) + "</result>";
      case "pos_store_linked_Customer": {
        if (customerId != null && customer == null) {
          return error(5, "unknown customer " + customerId);
        }
        if (customer == null) {
          customerId = addCustomer(null, null);
          customer = customers.get(customerId);
        }
        String[][] fields = {{"customer_first_nm", "first-nm"}, {"customer_last_nm", "last-nm"}, {"customer_title", "title"},
            {"customer_salutation", "salutation"}, {"customer_street", "street"}, {"customer_city", "city"},
            {"customer_postal_cd", "postal-code"}, {"customer_country_cd", "country"}, {"customer_phone", "phone1"},
            {"customer_mobile", "phone2"}};
        for (String[] fl : fields) {
          if (p.getOrDefault(fl[0], "").isEmpty()) {
            customer.remove(fl[1]);
          } else {
            customer.put(fl[1], p.get(fl[0]));
          }
        }
        return "<result pos_store_linked_Customer=\"true\" customer-id=\"" + customerId + "\"/>";
      }
      case "pos_store_customer_master":
      case "pos_delete_customer_master": {
        String code = p.getOrDefault("customer_master_cd", "");
        if (customer == null) {
          return error(5, "unknown customer " + customerId);
        }
        if (code.isEmpty()) {
          return error(6, "no customer_master_cd");
        }
        if (name.equals("pos_store_customer_master")) {
          customer.put("customer-master-cd", code);
        } else if (!code.equals(customer.remove("customer-master-cd"))) {
          return error(6, "customer " + customerId + " is not linked to " + code);
        }
        return "<result " + name + "=\"true\"/>";
      }
      case "pos_order_list": {
        String date = p.get("date");
        StringBuilder sb = new StringBuilder("<result>");
        for (Order o : orders.values()) {
          if (o.saloon == Integer.parseInt(p.get("_crs_saloon")) && day.format(o.begin).equals(date)) {
            sb.append(order(o));
          }
        }
        return sb.append("</result>").toString();
      }
      case "pos_set_order_done":
      case "pos_set_order_not_done": {
        Order o = orders.get(Integer.valueOf(p.get("order_id").isEmpty() ? "0" : p.get("order_id")));
        if (o == null) {
          return error(4, "unknown order " + p.get("order_id"));
        }
        o.done = name.equals("pos_set_order_done");
        o.auditInfo = p.get("audit_info");
        return "<result " + (o.done ? "pos_order_set_done" : "pos_order_set_not_done") + "=\"" + o.id + "\"/>";
      }
      case "pos_employee_work_statistics": {
        Date from = day.parse(p.get("from_dt"));
        Date to = new Date(day.parse(p.get("to_dt")).getTime() + 24L * 3600 * 1000);
        Map<String, int[]> stats = new TreeMap<>(); // orders, positions, done orders, minutes
        for (Order o : orders.values()) {
          if (o.saloon != Integer.parseInt(p.get("_crs_saloon")) || o.begin.before(from) || !o.begin.before(to)) {
            continue;
          }
          List<String> counted = new ArrayList<>();
          for (String[] pos : o.positions) {
            int[] s = stats.computeIfAbsent(pos[2], k -> new int[4]);
            if (!counted.contains(pos[2])) {
              counted.add(pos[2]);
              s[0]++;
              s[2] += o.done ? 1 : 0;
            }
            s[1]++;
            s[3] += Integer.parseInt(pos[3]);
          }
        }
        StringBuilder sb = new StringBuilder("<result><employee-work-statistics saloon=\"" + p.get("_crs_saloon")
            + "\" from-dt=\"" + p.get("from_dt") + "\" to-dt=\"" + p.get("to_dt") + "\">");
        for (Map.Entry<String, int[]> e : stats.entrySet()) {
          int[] s = e.getValue();
          sb.append("<employee employee-nm=\"" + quote(e.getKey()) + "\" orders=\"" + s[0] + "\" positions=\"" + s[1]
              + "\" done-orders=\"" + s[2] + "\" work-minutes=\"" + s[3] + "\"/>");
        }
        return sb.append("</employee-work-statistics></result>").toString();
      }
      case "pos_payment_check":
      case "pos_get_online_payment_info":
      case "pos_payment_redeem":
      case "pos_payment_redeem_undo": {
        String id = p.getOrDefault(name.equals("pos_get_online_payment_info") ? "payment_info" : "preauthId", "");
        Payment pay = payments.get(id);
        if (name.equals("pos_payment_redeem") || name.equals("pos_payment_redeem_undo")) {
          boolean redeem = name.equals("pos_payment_redeem");
          if (pay == null) {
            return error(7, "unknown payment " + id);
          } else if (redeem && (!valid(pay) || pay.redeemed)) {
            return error(7, "payment " + id + " cannot be redeemed");
          } else if (!redeem && !pay.redeemed) {
            return error(7, "payment " + id + " is not redeemed");
          }
          pay.redeemed = redeem;
        }
        return "<result>" + payment(id, pay) + "</result>";
      }
      default:
        return error(1, "unknown request " + name);
    }
  }

  private boolean valid(Payment pay) {
    return pay.paidTs != null && !pay.canceled && new Date().before(pay.validUntil);
  }

  private String payment(String id, Payment pay) {
    Map<String, String> a = new LinkedHashMap<>();
    a.put("preauth-id", id);
    a.put("exists", (pay != null) + "");
    if (pay != null) {
      SimpleDateFormat ts = new SimpleDateFormat(TS);
      a.put("paid", (pay.paidTs != null) + "");
      a.put("paid-ts", pay.paidTs == null ? null : ts.format(pay.paidTs));
      a.put("paid-amount", pay.amount + "");
      a.put("currency", pay.currency);
      a.put("valid", valid(pay) + "");
      a.put("valid-until", ts.format(pay.validUntil));
      a.put("canceled", pay.canceled + "");
      a.put("redeemed", pay.redeemed + "");
      a.put("order-id", pay.orderId == null ? null : pay.orderId + "");
    }
    return element("payment", a, true);
  }

  private String order(Order o) {
    SimpleDateFormat ts = new SimpleDateFormat(TS);
    Map<String, String> a = new LinkedHashMap<>();
    a.put("order-id", o.id + "");
    a.put("begin-ts", ts.format(o.begin));
    a.put("order-text", o.text);
    a.put("is-order-done", o.done + "");
    List<String> employees = new ArrayList<>();
    for (String[] pos : o.positions) {
      if (!employees.contains(pos[2])) {
        employees.add(pos[2]);
      }
    }
    a.put("employee-names", String.join(", ", employees));
    Map<String, String> c = o.customerId == null ? null : customers.get(o.customerId);
    if (c != null) {
      for (String k : new String[] {"customer-id", "customer-no", "last-nm", "first-nm", "title", "customer-master-cd"}) {
        a.put(k.startsWith("customer-") ? k : "customer-" + k, c.get(k));
      }
    }
    Payment pay = o.preauthId == null ? null : payments.get(o.preauthId);
    if (pay != null) {
      a.put("order-preauth-id", pay.id);
      a.put("order-preauth-amount", pay.amount + "");
      a.put("order-preauth-currency", pay.currency);
      a.put("order-preauth-order-ts", pay.paidTs == null ? null : ts.format(pay.paidTs));
    }
    StringBuilder sb = new StringBuilder(element("order", a, false));
    long begin = o.begin.getTime();
    for (String[] pos : o.positions) {
      Map<String, String> pa = new LinkedHashMap<>();
      pa.put("order-position-id", pos[0]);
      pa.put("begin-ts", ts.format(new Date(begin)));
      pa.put("duration-millis", Long.parseLong(pos[3]) * 60000 + "");
      pa.put("item-nm", pos[1]);
      pa.put("item-online-nm", pos[1]);
      pa.put("employee-nm", pos[2]);
      pa.put("blocker", "0");
      sb.append(element("order-position", pa, true));
      begin += Long.parseLong(pos[3]) * 60000;
    }
    return sb.append("</order>").toString();
  }

  private static String element(String name, Map<String, String> attributes, boolean close) {
    StringBuilder sb = new StringBuilder("<" + name);
    for (Map.Entry<String, String> e : attributes.entrySet()) {
      if (e.getValue() != null) {
        sb.append(' ').append(e.getKey()).append("=\"").append(quote(e.getValue())).append('"');
      }
    }
    return sb.append(close ? "/>" : ">").toString();
  }

  private static String error(int code, String message) {
    return "<error code=\"" + code + "\" message=\"" + quote(message) + "\"/>";
  }

  static String quote(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        .replace("'", "&apos;").replace("\r", "&#13;").replace("\n", "&#10;");
  }

  static String sha256Base64(String s) throws Exception {
    return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
  }
}

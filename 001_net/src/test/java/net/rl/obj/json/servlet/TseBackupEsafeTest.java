/*
 * Runs a POS service wired to a local TSE server and to temporary directories for TSE exports,
 * backups and the document safe, then drives payments, day closure, uploads and safe
 * administration through JSON transactions. start() builds the safe hierarchy of tenant, owner,
 * site and station with its users through store(), then links POS P1 to that station and adds a
 * session row in plain SQL; later tests build on that setup and on the shared temp directory. Work
 * the service schedules in the background is waited for with awaitTasks(), and files are compared
 * byte for byte between the local folders, the safe and downloads. One test starts a second
 * service in planet mode with its own safe directory.
 */
package net.rl.obj.json.servlet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.mibetix.esafe.beans.EsafeStation;
import de.mibetix.esafe.beans.TPosBackupUpload;
import net.taldatec.transaction.TransactException;
import stubs.tse.TseServer;

/** TSE signing against the stand-in, backups and the document safe through the POS service. */
class TseBackupEsafeTest {

  @TempDir
  static Path dir;
  private static TseServer tse;
  private static PosService service;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the TSE server take a free port, read back with getPort() to build the service's
    // tse-url.
    tse = new TseServer(0);
    // Settings follow the service name as name/value pairs; esafe-user names backup-user, who is
    // granted station access below.
    service = new PosService("tsebackup", "tse-url", "http://localhost:" + tse.getPort() + "/tse", "tse-backup-dir", dir.resolve("tse").toString(),
        "backup-dir", dir.resolve("backup").toString(), "esafe-dir", dir.resolve("esafe").toString(), "esafe-user", "backup-user").start();
    String s = service.login();
    // In store(), action 2 adds a row, 1 updates it and -1 deletes it, as the SQL checks in the
    // esafe test confirm.
    store(s, "Tenant", "{\"tenantNm\":\"T1\"}", 2);
    store(s, "Owner", "{\"ownerCd\":\"O1\"}", 2);
    store(s, "Site", "{\"ownerCd\":\"O1\",\"siteCd\":\"S1\"}", 2);
    store(s, "Station", "{\"ownerCd\":\"O1\",\"siteCd\":\"S1\",\"stationCd\":\"ST1\"}", 2);
    // The station is stored again with action 1 to add its name.
    store(s, "Station", "{\"ownerCd\":\"O1\",\"siteCd\":\"S1\",\"stationCd\":\"ST1\",\"stationNm\":\"till\"}", 1);
    // Both accounts get access to station ST1; demo-user is left out, which the refusal test
    // builds on.
    for (String user : List.of("posadmin", "backup-user")) {
      store(s, "StationUser", "{\"ownerCd\":\"O1\",\"siteCd\":\"S1\",\"stationCd\":\"ST1\",\"loginNm\":\"" + user + "\"}", 2);
    }
    // The link from POS P1 to station ST1 and a session for drawer 1 of P1 are written in plain
    // SQL.
    try (Connection c = service.connection()) {
      c.createStatement().execute("insert into pos_esafes values (1, 'P1', 'O1', 'S1', 'ST1')");
      c.createStatement().execute("insert into pos_sessions (tenant_no, pos_cd, drawer_no, pos_session_id, session_start_ts) values (1, 'P1', 1, 1, now())");
    }
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
    tse.stop();
  }

  /**
   * bean picks both the store transaction's suffix and the jsEsafe<bean> field; the test fails,
   * showing the answer, unless stored is true.
   */
  private static void store(String s, String bean, String json, int action) throws Exception {
    JsonObject r = service.json(s, "esafe.transactions.store.GStoreJSEsafe" + bean, "\"action\":" + action + ",\"jsEsafe" + bean + "\":" + json).getAsJsonObject();
    assertTrue(r.get("stored").getAsBoolean(), r.toString());
  }

  /**
   * Returns the first column of the first row as a string, or null when the query yields no row;
   * further rows are ignored.
   */
  private static String one(String sql) throws Exception {
    try (Connection c = service.connection(); ResultSet r = c.createStatement().executeQuery(sql)) {
      return r.next() ? r.getString(1) : null;
    }
  }

  /**
   * The service is a parameter so the planet test can use its own; the request JSON sits beside
   * the session hash, and the answer bytes are returned unparsed.
   */
  private static byte[] download(PosService service, String s, String name, String request) throws Exception {
    return service.postBytes("cmd", "json", "name", name, "json", "{\"sessionHash\":\"" + s + "\",\"request\":" + request + "}");
  }

  /**
   * Polls the task status up to 400 times with 25 ms pauses, about 400 × 25 = 10 000 ms, until no
   * task is scheduled or running; the status is matched as raw JSON text, any "failed" in it then
   * fails the test, and running out of tries fails with "tasks do not end".
   */
  private static void awaitTasks(String s) throws Exception {
    for (int i = 0; i < 400; i++) {
      String a = service.json(s, "pos.transactions.backups.LoadPosTaskStatusTransaction", "").toString();
      if (!a.contains("\"state\":\"scheduled\"") && !a.contains("\"state\":\"running\"")) {
        assertFalse(a.contains("failed"), a);
        return;
      }
      Thread.sleep(25);
    }
    fail("tasks do not end");
  }

  /**
   * The upload body is a 4-byte big-endian length of the serialized TPosBackupUpload, that object,
   * then the content as UTF-8 bytes; the answer is itself a serialized Java object, null on
   * success and a TransactException on refusal, as the tests read it.
   */
  private static Object upload(String s, TPosBackupUpload t, String content) throws Exception {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(o)) {
      out.writeObject(t);
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(body);
    // o.size() is read after the ObjectOutputStream has been closed, so all serialized bytes are
    // already in o.
    d.writeInt(o.size());
    d.write(o.toByteArray());
    d.write(content.getBytes(StandardCharsets.UTF_8));
    // Here the session goes in the query as sid, and mime is given there too.
    HttpRequest r = HttpRequest.newBuilder(URI.create(service.url + "?cmd=upload&mime=text/plain&sid=" + s)).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
        .build();
    byte[] answer = HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofByteArray()).body();
    return new ObjectInputStream(new ByteArrayInputStream(answer)).readObject();
  }

  /**
   * Metadata for station O1/S1/ST1 in the backup context; file code and name are both notes.txt,
   * so repeated uploads address the same file, each stamped with the current time.
   */
  private static TPosBackupUpload notes() {
    TPosBackupUpload t = new TPosBackupUpload();
    EsafeStation st = new EsafeStation();
    st.setTenantNo(1);
    st.setOwnerCd("O1");
    st.setSiteCd("S1");
    st.setStationCd("ST1");
    t.setEsafeStation(st);
    t.setEsafeContextCd("backup");
    t.setEsafeContextNm("XML backup");
    t.setFileCd("notes.txt");
    t.setFileName("notes.txt");
    t.setFileTs(new Date());
    return t;
  }

  /**
   * Keeps the listed backups whose name starts with the prefix, in the order the list transaction
   * returns them; the version test expects the older version first.
   */
  private static List<JsonObject> backups(String s, String name) throws Exception {
    List<JsonObject> l = new ArrayList<JsonObject>();
    for (JsonElement e : service.json(s, "pos.transactions.backups.LoadBackupListTransaction", "\"request\":{}").getAsJsonObject().getAsJsonObject("data")
        .getAsJsonArray("backups")) {
      if (e.getAsJsonObject().get("name").getAsString().startsWith(name)) {
        l.add(e.getAsJsonObject());
      }
    }
    return l;
  }

  /**
   * b & 0xFF turns each byte into 0..255 so it prints as two lower-case hex digits, e.g. -1 as ff.
   */
  private static String sha512(String s) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", b & 0xFF));
    }
    return hex.toString();
  }

  @Test
  void cashPaymentIsSignedAndTheTarExportIsKeptLocallyAndInTheSafe() throws Exception {
    String s = service.login();
    // paymentDesc uses a decimal comma; a successful payment answers with the plain string "+ok".
    assertEquals("+ok", service.json(s, "pos.transactions.AddNotePayment",
        "\"drawerNo\":1,\"changeValueDesc\":\"\",\"jsNotePayment\":{\"paymentType\":1,\"paymentDirection\":1,\"paymentDesc\":\"12,50\"}").getAsString());
    // The first payment row must carry the TSE POS id TG1P1, log type Payment and a non-empty
    // signature.
    try (Connection c = service.connection();
        ResultSet r = c.createStatement().executeQuery("select tse_pos_id, tse_log_type, tse_signature from pos_payment_transactions")) {
      assertTrue(r.next());
      assertEquals("TG1P1", r.getString(1));
      assertEquals("Payment", r.getString(2));
      assertFalse(r.getString(3).isEmpty());
    }
    // No messageCd means the export was accepted; it then runs as a task, hence awaitTasks.
    assertNull(service.json(s, "pos.transactions.backups.CallTseTarFileCreationTransaction", "").getAsJsonObject().get("messageCd"));
    awaitTasks(s);
    // Other tests can leave exports too, so the entry with the greatest filename is taken.
    JsonObject file = null;
    for (JsonElement e : service.json(s, "pos.transactions.backups.LoadTseTarListTransaction", "\"request\":{}").getAsJsonObject().getAsJsonArray("data")) {
      if (file == null || e.getAsJsonObject().get("filename").getAsString().compareTo(file.get("filename").getAsString()) > 0) {
        file = e.getAsJsonObject();
      }
    }
    // The local copy is found by file name with TG1P1 as path part, the safe copy by its safe id;
    // equal bytes show the same archive is in both.
    byte[] tar = download(service, s, "pos.transactions.backups.LoadLocalTseTarFileTransaction",
        "{\"filename\":\"" + file.get("localFile").getAsString() + "\",\"localPathPart\":\"TG1P1\"}");
    assertArrayEquals(tar, download(service, s, "pos.transactions.backups.LoadEsafeTseTarFileTransaction", "{\"fileId\":\"" + file.get("esafeTseTarId").getAsString() + "\"}"));
  }

  @Test
  void paidPurchaseNoteIsSigned() throws Exception {
    try (Connection c = service.connection()) {
      // Purchase note 7, gross 11.9 and net 10, is inserted in plain SQL and not deleted
      // afterwards.
      c.createStatement().execute("insert into purchase_invs (tenant_no, pos_cd, purchase_inv_id, purchase_inv_type, purchase_inv_create_ts, total_gross_price,"
          + " total_net_price, company_no, department_no) values (1, 'P1', 7, 1, now(), 11.9, 10, 1, 1)");
    }
    // This login also names drawer 1.
    String s = new Gson().fromJson(service.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "drawerNo", "1"), JsonObject.class).get("sessionHash")
        .getAsString();
    // paymentType 2, where the cash test used 1.
    String r = service.json(s, "pos.transactions.PurchasePaymentProcess", "\"purchaseNoteId\":7,\"purchaseNoteType\":1,\"level\":1,\"jsNotePayments\":[{\"paymentType\":2}]")
        .toString();
    assertTrue(r.contains("\"stored\":true"), r);
    try (Connection c = service.connection();
        ResultSet t = c.createStatement().executeQuery("select tse_pos_id, tse_log_type, tse_signature from purchase_inv_transactions where purchase_inv_id = 7")) {
      assertTrue(t.next());
      assertEquals("TG1P1", t.getString(1));
      assertFalse(t.getString(3).isEmpty());
    }
  }

  @Test
  void dayClosureBackupIsWrittenListedAndReadBack() throws Exception {
    String s = service.login();
    // 24 × 3600 × 1000 = 86 400 000 ms back; the closure day is sent as epoch milliseconds.
    long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
    // The answer only reports the backup as scheduled, so awaitTasks lets it finish before the
    // list is read.
    assertEquals("+DrawerDayClosureBackupScheduled",
        service.json(s, "pos.transactions.CloseAllDrawersDayClosure", "\"closureDay\":" + yesterday).getAsJsonObject().get("messageCd").getAsString());
    awaitTasks(s);
    List<JsonObject> list = backups(s, "backup_1_P1_");
    assertEquals(1, list.size());
    String name = list.get(0).get("name").getAsString();
    byte[] xml = download(service, s, "pos.transactions.backups.LoadBackupFileTransaction", "{\"fileId\":\"" + list.get(0).get("id").getAsString() + "\"}");
    // The download must equal the file in the local backup folder byte for byte and hold the
    // pos_sessions table.
    assertArrayEquals(Files.readAllBytes(dir.resolve("backup").resolve(name)), xml);
    assertTrue(new String(xml, StandardCharsets.UTF_8).contains("<table name=\"pos_sessions\">"));
    // opening the day exports the TSE into the folder of the POS's name
    service.sql("insert into points_of_sale (tenant_no, pos_cd, pos_nm) values (1, 'P1', 'Kasse-Mitte')");
    // The POS name is removed in finally, so other tests never see a named P1.
    try {
      String till = new Gson().fromJson(service.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "drawerNo", "1"), JsonObject.class)
          .get("sessionHash").getAsString();
      assertEquals("+ok", service.json(till, "pos.transactions.OpenDayAndDrawer", "").getAsString());
      awaitTasks(s);
      // Exactly one entry must be in the folder named after the POS.
      assertEquals(1, dir.resolve("tse").resolve("Kasse-Mitte").toFile().list().length);
    } finally {
      service.sql("delete from points_of_sale");
    }
  }

  @Test
  void secondUploadOfAFileIsItsNextVersion() throws Exception {
    String s = service.login();
    // A null answer means the upload was accepted.
    assertNull(upload(s, notes(), "one"));
    assertNull(upload(s, notes(), "two"));
    // Both uploads appear as versions 1 and 2, each with the SHA-512 of its own content, and
    // version 1 still downloads as "one".
    List<JsonObject> list = backups(s, "notes.txt");
    assertEquals(2, list.size());
    assertEquals(1, list.get(0).get("docVersion").getAsInt());
    assertEquals(sha512("one"), list.get(0).get("sha512").getAsString());
    assertEquals(2, list.get(1).get("docVersion").getAsInt());
    assertEquals(sha512("two"), list.get(1).get("sha512").getAsString());
    assertEquals("one", new String(download(service, s, "pos.transactions.backups.LoadBackupFileTransaction", "{\"fileId\":\"" + list.get(0).get("id").getAsString() + "\"}"),
        StandardCharsets.UTF_8));
  }

  @Test
  void userWithoutStationAccessIsRefused() throws Exception {
    String station = "{\"ownerCd\":\"O1\",\"siteCd\":\"S1\",\"stationCd\":\"ST1\",\"loginNm\":\"demo-user\"}";
    // Adding and then deleting demo-user's station access leaves the user with none, whatever
    // state came before.
    store(service.login(), "StationUser", station, 2);
    store(service.login(), "StationUser", station, -1);
    String s = new Gson().fromJson(service.post("cmd", "login", "uid", "demo-user", "pwd", "34b339799d540a72bf1c408c0e68afdd"), JsonObject.class).get("sessionHash")
        .getAsString();
    TPosBackupUpload t = notes();
    t.setFileCd("refused.txt");
    // Code 13 is the refusal, and no file starting with "refused" may be listed afterwards.
    assertEquals(13, ((TransactException) upload(s, t, "x")).getCode());
    assertTrue(backups(s, "refused").isEmpty());
  }

  @Test
  void esafeContextsUsersAndOwnerUsersAreInsertedUpdatedAndDeleted() throws Exception {
    String s = service.login();
    // Left unclosed so each store call can append fields and close the object.
    String context = "{\"ownerCd\":\"O1\",\"siteCd\":\"S1\",\"stationCd\":\"ST1\",\"contextCd\":\"bills\"";
    store(s, "Context", context + "}", 2);
    store(s, "Context", context + ",\"contextNm\":\"Bills\"}", 1);
    store(s, "User", "{\"loginNm\":\"clerk\"}", 2);
    store(s, "User", "{\"loginNm\":\"clerk\",\"password\":\"pw\",\"tenantAdmin\":true}", 1);
    store(s, "OwnerUser", "{\"ownerCd\":\"O1\",\"loginNm\":\"clerk\"}", 2);
    assertEquals("Bills", one("select context_nm from esafe_contexts where tenant_no = 1 and context_cd = 'bills'"));
    // SQL concatenation reads password and tenant_admin in one value, expected as "pw/TRUE".
    assertEquals("pw/TRUE", one("select password || '/' || tenant_admin from esafe_users where tenant_no = 1 and login_nm = 'clerk'"));
    assertEquals("O1", one("select owner_cd from esafe_owner_users where tenant_no = 1 and login_nm = 'clerk'"));
    store(s, "Context", context + "}", -1);
    store(s, "User", "{\"loginNm\":\"clerk\"}", -1);
    store(s, "OwnerUser", "{\"ownerCd\":\"O1\",\"loginNm\":\"clerk\"}", -1);
    // The three counts must add up to 0 once all three rows have been deleted.
    assertEquals("0", one("select (select count(*) from esafe_contexts where context_cd = 'bills') + (select count(*) from esafe_users where login_nm = 'clerk')"
        + " + (select count(*) from esafe_owner_users where login_nm = 'clerk')"));
  }

  @Test
  void planetListsAndDownloadsTheBackupsOfAPos() throws Exception {
    // A second service in planet mode, with its own safe directory under the shared temp dir,
    // stopped in finally.
    PosService planet = new PosService("tsebackupplanet", "is-planet", "true", "esafe-dir", dir.resolve("planet").toString()).start();
    try {
      // Two safe files for station ST1: a backup with document id 5, version 1, and a TSE tar with
      // document id 6, version 2.
      String files = "insert into esafe_files (tenant_no, owner_cd, site_cd, station_cd, context_cd, file_cd, doc_version, doc_document_id, file_nm, file_ts)"
          + " values (1, 'O1', 'S1', 'ST1', ";
      planet.sql("insert into pos_esafes values (1, 'P2', 'O1', 'S1', 'ST1')", files + "'backup', 'b.xml', 1, 5, 'b.xml', now())",
          files + "'tse', 't.tar', 2, 6, 't.tar', now())");
      Files.createDirectories(dir.resolve("planet/1/O1"));
      Files.writeString(dir.resolve("planet/1/O1/5-1"), "<backup/>");
      Files.writeString(dir.resolve("planet/1/O1/6-2"), "tar");
      String s = planet.login();
      // posCd P2 in the request selects the POS; only the backup-context file may appear here.
      JsonArray backups = planet.json(s, "pos.transactions.backups.LoadBackupListTransaction", "\"request\":{\"posCd\":\"P2\"}").getAsJsonObject().getAsJsonObject("data")
          .getAsJsonArray("backups");
      assertEquals(1, backups.size());
      assertEquals("P2", backups.get(0).getAsJsonObject().get("posCd").getAsString());
      assertEquals("<backup/>", new String(download(planet, s, "pos.transactions.backups.LoadBackupFileTransaction",
          "{\"fileId\":\"" + backups.get(0).getAsJsonObject().get("id").getAsString() + "\",\"posCd\":\"P2\"}"), StandardCharsets.UTF_8));
      JsonObject tar = planet.json(s, "pos.transactions.backups.LoadTseTarListTransaction", "\"request\":{\"posCd\":\"P2\"}").getAsJsonObject().getAsJsonArray("data")
          .get(0).getAsJsonObject();
      assertEquals("t.tar", tar.get("filename").getAsString());
      assertEquals("tar", new String(download(planet, s, "pos.transactions.backups.LoadEsafeTseTarFileTransaction",
          "{\"fileId\":\"" + tar.get("esafeTseTarId").getAsString() + "\",\"posCd\":\"P2\"}"), StandardCharsets.UTF_8));
    } finally {
      planet.stop();
    }
  }
}

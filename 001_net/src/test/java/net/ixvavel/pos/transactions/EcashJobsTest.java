/*
 * Runs the card terminal jobs of drawer 1 against a POS service started with seeded terminal rows:
 * choosing a terminal, listing its transactions and sessions, checking the terminal total against
 * booked sales, and printing a terminal receipt. start inserts one terminal, two transactions of
 * different types, a property and a note line, then logs in once. The three tests share that
 * service, session and data. json prefixes each transaction name with pos.transactions. and sends
 * it with the drawer session.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonParser;

import net.rl.obj.json.servlet.PosService;

/** Card terminal bookkeeping of a drawer through the POS service (terminal rows as the pay side stores them). */
class EcashJobsTest {

  private static PosService service;
  private static String till;
  /**
   * Midnight of the current day in the system zone, as epoch millis. DAY adds 86399000 ms, one
   * second short of 24 hours, so its window ends at that day's last second.
   */
  private static final long TODAY = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
  private static final String DAY = "\"drawerNo\":1,\"dateFromTs\":" + TODAY + ",\"dateToTs\":" + (TODAY + 86399000L);

  @BeforeAll
  static void start() throws Exception {
    service = new PosService("ecashjobs", "forms-url", Path.of("src/main/webapp/forms").toUri().toString().replaceAll("/$", "")).start();
    // The login names drawer 1, so later calls act on that drawer's terminal, lists and printer.
    till = JsonParser.parseString(service.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "drawerNo", "1"))
        .getAsJsonObject().get("sessionHash").getAsString();
    // Both transactions take this current time, which falls inside the TODAY window that the lists
    // and the sum check ask for.
    String ts = new java.sql.Timestamp(System.currentTimeMillis()).toString();
    // Transaction 1 (type 1) holds the amount 2345 in transaction_amt plus a note with one text
    // line. Transaction 2 (type 3) has no amount column and carries 2345 only as a property. The
    // business unit also gets its own note form.
    service.sql("INSERT INTO ecash_terminals (tenant_no, pos_cd, ecash_terminal_cd, ecash_terminal_nm, terminal_cd) VALUES (1, 'P1', 'EC1', 'Verifone', 'T1')",
        "INSERT INTO ecash_transactions (tenant_no, pos_cd, ecash_terminal_cd, ecash_transaction_id, transaction_ts, transaction_state, transaction_type, "
            + "transaction_amt, drawer_no) VALUES (1, 'P1', 'EC1', 1, '" + ts + "', 0, 1, 2345, 1)",
        "INSERT INTO ecash_transactions (tenant_no, pos_cd, ecash_terminal_cd, ecash_transaction_id, transaction_ts, transaction_state, transaction_type) "
            + "VALUES (1, 'P1', 'EC1', 2, '" + ts + "', 0, 3)",
        "INSERT INTO ecash_transaction_properties (tenant_no, pos_cd, ecash_terminal_cd, ecash_transaction_id, property_name, property_value) "
            + "VALUES (1, 'P1', 'EC1', 2, 'Betrag', '2345')",
        "INSERT INTO ecash_transaction_notes (tenant_no, pos_cd, ecash_terminal_cd, ecash_transaction_id, ecash_transaction_note_id, note_type) "
            + "VALUES (1, 'P1', 'EC1', 1, 1, 2)",
        "INSERT INTO ecash_transaction_note_lines (tenant_no, pos_cd, ecash_terminal_cd, ecash_transaction_id, ecash_transaction_note_id, "
            + "ecash_transaction_note_line_no, line_txt) VALUES (1, 'P1', 'EC1', 1, 1, 1, 'Kartenzahlung 23,45 EUR')",
        "UPDATE businessunits SET bu_ecash_note_form_url = '/ecashNote.xsl'");
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
  }

  private static String json(String name, String fields) throws Exception {
    return service.json(till, "pos.transactions." + name, fields).toString();
  }

  @Test
  void drawerTerminalTransactionsAndEndOfDay() throws Exception {
    assertTrue(json("LoadJSEcashTerminals", "").contains("\"ecashTerminalCd\":\"EC1\""));
    // Before any store the drawer has no terminal, answered as an empty object; after the store
    // the code comes back under data.
    assertEquals("{}", json("GetSelectedEcashTerminalForDrawer", ""));
    assertEquals("\"+done\"", json("StoreSelectedEcashTerminal", "\"ecashTerminalCd\":\"EC1\""));
    assertEquals("{\"data\":\"EC1\"}", json("GetSelectedEcashTerminalForDrawer", ""));
    // With state 0 the transaction list holds only the type 1 row, while the session list below
    // holds only the type 3 row.
    String transactions = json("LoadEcashTransactionList", DAY + ",\"state\":0");
    assertTrue(transactions.contains("\"ecashTransactionId\":1") && !transactions.contains("\"ecashTransactionId\":2"), transactions);
    String sessions = json("LoadEcashSessionList", DAY);
    assertTrue(sessions.contains("\"ecashTransactionId\":2") && !sessions.contains("\"ecashTransactionId\":1"), sessions);
  }

  @Test
  void terminalTotalIsComparedWithBookedCardSales() throws Exception {
    String check = json("CheckECSessionSum", "\"ecashTerminalCd\":\"EC1\",\"drawerNo\":1,\"dFromDate\":" + TODAY + ",\"dToDate\":" + (TODAY + 86399000L));
    // The terminal's 2345 comes back as 23.45, in whole units, and is reported as higher than the
    // drawer's booked card sales.
    assertTrue(check.contains("\"messageCd\":\"+ecSessionHigerThanPosSession\"") && check.contains("\"value\":\"23.45\""), check);
    // EC2 has no rows, so the check answers only the noEcSession message.
    assertEquals("{\"messageCd\":\"+noEcSession\"}", json("CheckECSessionSum", "\"ecashTerminalCd\":\"EC2\",\"drawerNo\":1,\"dFromDate\":" + TODAY + ",\"dToDate\":"
        + (TODAY + 86399000L)));
  }

  @Test
  void terminalReceiptIsPrintedThroughItsForm(@TempDir File printed) throws Exception {
    // Each print leaves one file in this temp folder, so the file count tells how many prints ran.
    // The property is cleared in finally so it does not outlive the test.
    System.setProperty("stubs.printer.dir", printed.getPath());
    try {
      // The note prints on the drawer's type 1 printer, which is chosen here as StubPrinter.
      json("SetSelectedDrawerPrinter", "\"printerType\":1,\"printerNm\":\"StubPrinter\"");
      assertEquals("\"+ok\"", json("PrintEcashTransactionNote", "\"ecashTerminalCd\":\"EC1\",\"ecashTransactionId\":1"));
      assertEquals(1, printed.list().length);
      // a business unit without its own note form prints through the default form
      service.sql("UPDATE businessunits SET bu_ecash_note_form_url = NULL");
      assertEquals("\"+ok\"", json("PrintEcashTransactionNote", "\"ecashTerminalCd\":\"EC1\",\"ecashTransactionId\":1"));
      assertEquals(2, printed.list().length);
    } finally {
      System.clearProperty("stubs.printer.dir");
    }
  }
}

/*
 * Runs sales-note checkout end to end against a started POS service: one till session is logged in
 * at drawer 1 and its POS session opened once, then each test sends JSON commands with that
 * session hash and checks both the answers and the rows they leave in the database. Draft notes
 * are written directly as SQL rows and then paid through SalesPaymentProcess, whose level field
 * picks the step; in these tests 4 and 0 report the open value, 1 checks a payment, 2 adds one, 3
 * closes the note and -1 deletes a payment. All tests share the one service and its database, so
 * rows written by one test remain visible to the others.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.mibetix.pos.db.beans.PosContext;
import net.ixvavel.pos.transactions.salestips.impl.TipWorker;
import net.rl.obj.json.servlet.PosService;

/** Sales notes and checkout through the POS service: a till pays a draft note into a stored invoice. */
class SalesJobsTest {

  /**
   * Shared by every test: started once in start and stopped in stop.
   */
  private static PosService service;
  /**
   * Session hash from the login; every command sent through json and pay carries it, so all of
   * them run at drawer 1 under the employee name given at login.
   */
  private static String till;

  @BeforeAll
  static void start() throws Exception {
    // The forms directory is passed as a file URI with its trailing slash stripped.
    service = new PosService("salesjobs", "forms-url", Path.of("src/main/webapp/forms").toUri().toString().replaceAll("/$", "")).start();
    // The employee name given here is what the receipt test later expects in the stored invoice's
    // employee_nm.
    till = JsonParser.parseString(service.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "drawerNo", "1", "employeeNm", "Anna"))
        .getAsJsonObject().get("sessionHash").getAsString();
    // Runs once before any test pays; the payments it makes later carry a pos_session_id, which
    // the cancel step in the first test reads back.
    service.json(till, "pos.transactions.CheckForOpenPosSession", "");
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
  }

  /** A draft note of 50.00 with one position, as the till's rating leaves it. */
  private static void draft(int id) throws Exception {
    // Header and single position agree: 1 × 50.00 gross at 19 % tax is 42.02 net plus 7.98 tax, so
    // the note opens with 50.00 outstanding.
    service.sql("INSERT INTO d_sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, customer_no, sales_inv_type, "
        + "total_gross_price, total_net_price) VALUES (1, 'P1', " + id + ", 1, 1, 1, 1, 1, 50, 42.02)",
        "INSERT INTO d_sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, company_no, department_no, item_cd, item_nm, amount, "
            + "item_price, tax_cd, tax_rate_percent, position_net_price, position_tax_price, position_gross_price) VALUES (1, 'P1', " + id
            + ", 1, 1, 1, 'I1', 'Haarschnitt', 1, 50, 'A', 19, 42.02, 7.98, 50)");
  }

  /**
   * A null payment leaves out jsNotePayment, which is how the steps that only report or close are
   * called; amounts are sent as comma-decimal strings such as "20,00".
   */
  private static JsonObject pay(int note, int level, String payment) throws Exception {
    String p = payment == null ? "" : ",\"jsNotePayment\":{\"paymentDesc\":\"" + payment + "\",\"paymentType\":1,\"paymentDirection\":1,\"notePaymentType\":0}";
    return service.json(till, "pos.transactions.SalesPaymentProcess", "\"noteType\":0,\"noteId\":" + note + ",\"level\":" + level + p).getAsJsonObject();
  }

  /**
   * Returns the answer as raw JSON text, so the asserts compare exact output, including plain
   * answers like the quoted string "+ok".
   */
  private static String json(String name, String fields) throws Exception {
    return service.json(till, "pos.transactions." + name, fields).toString();
  }

  /**
   * Reads the first column of the first row as an int, which serves COUNT, SUM, MIN and
   * single-value selects alike; per JDBC, a NULL result such as MIN over no rows reads as 0.
   */
  private static int count(String sql) throws Exception {
    try (java.sql.Connection c = service.connection(); Statement st = c.createStatement(); ResultSet r = st.executeQuery(sql)) {
      r.next();
      return r.getInt(1);
    }
  }

  @Test
  void checkoutPaysDraftIntoStoredInvoiceAndCancelsIt() throws Exception {
    draft(1);
    // The new draft is found as customer 1's open draft before any payment.
    assertEquals("{\"customerNo\":1,\"salesInvIds\":[1]}", json("CheckForExistingDraftSalesInv", "\"customerNo\":1"));
    assertTrue(json("LoadJSNote", "\"noteType\":0,\"noteId\":1").contains("\"openDesc\":\"50,00\""));
    // Level 4 reports the full 50.00 still open, since nothing has been paid yet.
    assertEquals(50.0, pay(1, 4, null).get("openValue").getAsDouble());
    // Level 1 only checks the 20.00: the open value is still 50 until AddNotePayment stores it on
    // the next line.
    assertTrue(pay(1, 1, "20,00").get("okayable").getAsBoolean());
    assertEquals("\"+ok\"", json("AddNotePayment", "\"noteId\":1,\"noteType\":0,\"jsNotePayment\":{\"paymentDesc\":\"20,00\",\"paymentType\":1,\"paymentDirection\":1}"));
    // 50.00 − 20.00 stored by AddNotePayment leaves 30.00.
    assertEquals(30.0, pay(1, 0, null).get("openValue").getAsDouble());
    // Paying the remaining 30.00 brings the open value to 0, which lets the note be closed
    // directly.
    JsonObject paid = pay(1, 2, "30,00");
    assertEquals(0.0, paid.get("openValue").getAsDouble());
    assertTrue(paid.get("canBeClosedDirectly").getAsBoolean());
    // Closing moves draft 1 into stored invoice 1, so d_sales_invs is empty afterwards and the two
    // cash rows sum to 20 + 30 = 50.
    assertEquals(1, pay(1, 3, null).get("salesInvId").getAsInt());
    assertEquals(0, count("SELECT COUNT(*) FROM d_sales_invs"));
    assertEquals(50, count("SELECT SUM(payment) FROM pos_payments WHERE sales_inv_id = 1 AND drawer_no = 1"));
    assertTrue(json("LoadJSNote", "\"noteType\":1,\"noteId\":1").contains("\"alreadyPaidValueDesc\":\"50,00\""));
    assertTrue(json("LoadSalesPrintableNotes", "").contains("\"salesInvCd\":\"P1-1\""));
    // The lowest payment id for invoice 1 is the first payment of 20.00; its id and POS session
    // are fed into the cancel request below.
    int payment = count("SELECT MIN(pos_payment_id) FROM pos_payments WHERE sales_inv_id = 1");
    int session = count("SELECT MIN(pos_session_id) FROM pos_payments WHERE sales_inv_id = 1");
    assertEquals("\"+ok\"", json("CancelPosPayment", "\"cancelReason\":\"Irrtum\",\"newNotePaymentType\":1,\"jsNotePayment\":{\"notePaymentId\":" + payment
        + ",\"noteId\":1,\"notePaymentType\":2,\"drawerNo\":1,\"posSessionId\":" + session + ",\"paymentType\":1,\"paymentDirection\":1,\"paymentDesc\":\"20,00\"}"));
    // Cancelling writes a counter-payment that points back at the cancelled payment and keeps the
    // reason.
    assertEquals(1, count("SELECT COUNT(*) FROM pos_payments WHERE cancel_for_pos_payment_id = " + payment + " AND cancel_reason = 'Irrtum'"));
    // cancelling answers the credit invoice
    assertEquals("2", json("CancelNote", "\"noteId\":1,\"cancelReason\":\"Irrtum\",\"cancelType\":1"));
    // The credit invoice is stored with id 2 and refers back to invoice 1.
    assertEquals(1, count("SELECT COUNT(*) FROM sales_invs WHERE sales_inv_id = 2 AND cancel_for_sales_inv_id = 1"));
  }

  @Test
  void changeMustBeInTheDrawerAndDeletedPaymentsReopenTheNote() throws Exception {
    draft(11);
    // 500.00 cash on 50.00 would need 450.00 change from the drawer, so the payment is refused
    // with notEnoughCashAmount.
    JsonObject over = pay(11, 2, "500,00");
    assertFalse(over.get("okayable").getAsBoolean());
    assertEquals("-notEnoughCashAmount", over.get("messageCd").getAsString());
    // A smaller 20.00 payment is accepted and leaves 30.00 open.
    assertEquals(30.0, pay(11, 2, "20,00").get("openValue").getAsDouble());
    // Level -1 with payment id 1 removes that 20.00 payment again, so the open value returns to
    // 50.00.
    JsonObject deleted = service.json(till, "pos.transactions.SalesPaymentProcess", "\"noteType\":0,\"noteId\":11,\"level\":-1,"
        + "\"jsNotePayment\":{\"notePaymentId\":1,\"noteId\":11,\"notePaymentType\":0,\"paymentType\":1,\"paymentDirection\":1,\"paymentDesc\":\"20,00\"}")
        .getAsJsonObject();
    assertEquals(50.0, deleted.get("openValue").getAsDouble());
    // Deleting a draft keeps its row and only sets the deleted flag, as the count below checks.
    assertEquals("\"+ok\"", json("DeleteDNote", "\"noteId\":11,\"deleteReason\":\"Test\""));
    assertEquals(1, count("SELECT COUNT(*) FROM d_sales_invs WHERE sales_inv_id = 11 AND deleted = TRUE"));
  }

  @Test
  void receiptIsPrintedThroughTheNoteForm(@TempDir File printed) throws Exception {
    // a note the till opens for the seed's customer (Erika Example) selling a voucher of 30.00
    service.sql("UPDATE businessunits SET bu_nm_1 = 'Salon Mitte', bu_street = 'Lindenweg 3', bu_note_form_url = '/note.xsl', bu_voucher_form_url = '/voucher.xsl'");
    service.reloadRating();
    // Rating at level 1 opens a new note for customer 1; its id comes from the answer rather than
    // being inserted by the test.
    JsonObject opened = service.json(till, "pos.transactions.RateSalesInv", "\"jsSiRatingRequest\":{\"level\":1,\"customerNo\":1,\"salesInvType\":1}")
        .getAsJsonObject().getAsJsonObject("salesInv");
    assertEquals("Erika Example", opened.get("customerContactNmDesc").getAsString());
    int note = opened.get("salesInvId").getAsInt();
    // Payment type 2 with direction 2 is the 30.00 voucher sale; the 30.00 cash at level 2
    // balances it before level 3 closes the note.
    json("AddNotePayment", "\"noteId\":" + note + ",\"noteType\":0,\"jsNotePayment\":{\"paymentDesc\":\"30,00\",\"paymentType\":2,\"paymentDirection\":2}");
    pay(note, 2, "30,00");
    int invoice = pay(note, 3, null).get("salesInvId").getAsInt();
    // The stored invoice carries copies of the business unit's name and street, the customer's
    // names and the till employee's name.
    assertEquals(1, count("SELECT COUNT(*) FROM sales_invs WHERE sales_inv_id = " + invoice + " AND bu_nm_1 = 'Salon Mitte' AND bu_street = 'Lindenweg 3'"
        + " AND customer_first_nm = 'Erika' AND customer_contact_nm = 'Example' AND employee_nm = 'Anna'"));
    // The voucher sold by the invoice gets a use row that records the customer's names.
    assertEquals(1, count("SELECT COUNT(*) FROM sales_voucher_uses u JOIN sales_vouchers v ON v.sales_voucher_id = u.sales_voucher_id"
        + " WHERE v.sold_by_sales_inv_id = " + invoice + " AND u.customer_first_nm = 'Erika' AND u.customer_contact_nm = 'Example'"));
    // without a print service the print fails and says so
    assertTrue(json("PrintNote", "\"noteId\":\"" + invoice + "\"").startsWith("\"-err"));
    // The stub printer writes its output into the temporary directory; the property is cleared in
    // finally so later tests see no printer again.
    System.setProperty("stubs.printer.dir", printed.getPath());
    try {
      json("SetSelectedPrinter", "\"printerType\":1,\"printerNm\":\"StubPrinter\"");
      json("SetSelectedDrawerPrinter", "\"printerType\":1,\"printerNm\":\"StubPrinter\"");
      assertEquals("\"+ok\"", json("PrintNote", "\"noteId\":\"" + invoice + "\""));
      // the till's print: the receipt and the voucher it sold
      json("SetSelectedDrawerPrinter", "\"printerType\":2,\"printerNm\":\"StubPrinter\"");
      // Printing note 999 answers okay false rather than an error string.
      assertEquals("{\"salesInvId\":" + invoice + ",\"okay\":true}", json("PrintSalesNote", "\"noteId\":" + invoice));
      assertEquals("{\"salesInvId\":999,\"okay\":false}", json("PrintSalesNote", "\"noteId\":999"));
      // Three files: the PrintNote output plus the receipt and the voucher from PrintSalesNote.
      assertEquals(3, printed.list().length);
    } finally {
      System.clearProperty("stubs.printer.dir");
    }
  }

  @Test
  void tipIsSplitOverEmployeesOnlyWhenThePartsAddUp() throws Exception {
    // Turns the tip module on for business unit 1; the finally block removes the property and
    // reloads, so the other tests run without it.
    service.sql("INSERT INTO businessunit_properties (tenant_no, company_no, department_no, businessunit_no, property, property_value) "
        + "VALUES (1, 1, 1, 1, 'ENABLE_TIP_MODULE', '1')");
    service.reloadRating();
    try {
      // 55.00 cash on 50.00: the till splits the 5.00 tip over two employees when it closes the note
      draft(31);
      pay(31, 2, "55,00");
      // With the module on, closing with 5.00 overpaid does not give an invoice at once but
      // answers with a proposed tip split to be filled in.
      JsonObject overlay = pay(31, 3, null);
      assertEquals("openTipOverlay", overlay.get("messageCd").getAsString());
      JsonObject split = overlay.getAsJsonObject("jsSalesPaymentProcessTip");
      // The 4.00 and 1.00 parts add up to the 5.00 tip, so sending the split back at level 3
      // closes the note.
      split.getAsJsonObject("jsSalesTip").add("salesTipPositions", JsonParser.parseString("[{\"tipForEmployeeNo\":7,\"tipValueDesc\":\"4,00\"},"
          + "{\"tipForEmployeeNo\":8,\"tipValueDesc\":\"1,00\"}]"));
      int invoice = service.json(till, "pos.transactions.SalesPaymentProcess", "\"noteType\":0,\"noteId\":31,\"level\":3,\"jsSalesPaymentProcessTip\":" + split)
          .getAsJsonObject().get("salesInvId").getAsInt();
      // Here count returns the tip id that is linked to the invoice's payment with a value of 5;
      // the assert expects it to be 1.
      assertEquals(1, count("SELECT t.pos_sales_tip_id FROM pos_payments p JOIN pos_sales_tips t ON t.tenant_no = p.tenant_no AND t.pos_cd = p.pos_cd "
          + "AND t.pos_sales_tip_id = p.pos_sales_tip_id AND t.pos_payment_id = p.pos_payment_id WHERE p.sales_inv_id = " + invoice + " AND t.tip_value = 5"));
      // count reads tip_value directly: 4 for employee 7 and 1 for employee 8.
      assertEquals(4, count("SELECT tip_value FROM pos_sales_tip_positions WHERE pos_sales_tip_id = 1 AND tip_for_employee_no = 7"));
      assertEquals(1, count("SELECT tip_value FROM pos_sales_tip_positions WHERE pos_sales_tip_id = 1 AND tip_for_employee_no = 8"));
    } finally {
      service.sql("DELETE FROM businessunit_properties WHERE property = 'ENABLE_TIP_MODULE'");
      service.reloadRating();
    }
    String tip = "salestips.StoreSalesTipTransaction";
    // Re-splitting tip 1 as 3.00 + 2.00 = 5.00 is stored, and the answer echoes the new positions
    // as not cancelled.
    String split = json(tip, "\"requestData\":{\"jsSalesTip\":{\"salesTipId\":1,\"tipValue\":5.0,\"salesTipPositions\":["
        + "{\"salesTipPositionType\":1,\"tipForEmployeeNo\":7,\"tipForEmployeeNm\":\"Bea\",\"tipValue\":3.0},"
        + "{\"salesTipPositionType\":1,\"tipForEmployeeNo\":8,\"tipForEmployeeNm\":\"Cem\",\"tipValue\":2.0}]}}");
    assertTrue(split.contains("\"stored\":true") && split.contains("\"tipForEmployeeNm\":\"Cem\",\"canceled\":false,\"tipValue\":2.0"), split);
    // The re-split writes a cancel row for the first earlier position.
    assertEquals(1, count("SELECT COUNT(*) FROM pos_sales_tip_positions WHERE cancel_for_pos_sales_tip_position_id = 1"));
    // A single 3.00 part against a 5.00 tip is rejected because the parts don't add up.
    assertTrue(json(tip, "\"requestData\":{\"jsSalesTip\":{\"salesTipId\":1,\"tipValue\":5.0,\"salesTipPositions\":[{\"tipValue\":3.0}]}}")
        .contains("\"messageCd\":\"tipValueDoesNotMatch\""));
    // A tip value of 6.00 that differs from the stored 5.00 is reported as a mismatch with the
    // database.
    assertTrue(json(tip, "\"requestData\":{\"jsSalesTip\":{\"salesTipId\":1,\"tipValue\":6.0}}").contains("\"messageCd\":\"FRONTEND_DB_DATA_MISMATCH\""));
    // Without a tipValue the request is refused and nothing is stored.
    String noValue = json(tip, "\"requestData\":{\"jsSalesTip\":{\"salesTipId\":1,\"salesTipPositions\":[{\"tipValue\":3.0}]}}");
    assertTrue(noValue.contains("\"messageCd\":\"missingTipValue\"") && noValue.contains("\"stored\":false"), noValue);
    // the till's default split of 10.00 over three employees still adds up to 10.00
    assertEquals(10.0, new TipWorker(new PosContext()).createDefaultSalesTip(new HashSet<Integer>(List.of(7, 8, 9)), 10.0, 1, "Anna").getPositionTipValue());
  }

  @Test
  void aNoteThatDoesNotExist() throws Exception {
    // Note 99 was never inserted, so even the read-only level 4 answers with a message instead of
    // an open value.
    assertEquals("no sales invoice", pay(99, 4, null).get("messageCd").getAsString());
    assertEquals("\"-err\"", json("DeleteDNote", "\"noteId\":99,\"deleteReason\":\"Test\""));
    // Without a delete reason, the reason error is answered even though the note doesn't exist.
    assertEquals("\"-noDeleteReason\"", json("DeleteDNote", "\"noteId\":99"));
  }
}

/*
 * Drives stock, inventory, transfer, purchase and printer transactions through the POS service the
 * way a till would, with each test making its own notes on data inserted in start. start seeds a
 * 19 % tax, stocks 1 and 2 with stock 1 bound to the business unit, and three stockable items,
 * then reloads the rating and logs in on drawer 1. Each note goes the same way: a draft is stored
 * with action 2, positions are rated onto it, and a payment or finish call books it; a second
 * booking of the same draft is refused. sql and one run plain statements on a fresh connection,
 * while call and obj send a pos.transactions request and return its JSON.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.rl.obj.json.servlet.PosService;

/**
 * Stock notes, inventory, stock transfers, purchase invoices and orders, suppliers and printers as
 * a till runs them through the POS service (cmd=json), on data made here.
 */
class StockPurchasePrinterTest {

  private static PosService service;
  private static String session;

  @BeforeAll
  static void start() throws Exception {
    // All tests share this service and its database; they stay apart by using separate note ids,
    // items or stocks.
    service = new PosService("stockpurchase").start();
    sql("INSERT INTO taxes (tenant_no, company_no, tax_cd, valid_from, tax_nm, tax_rate_percent) VALUES (1, 1, 'N', '2000-01-01', 'normal', 19)",
        "INSERT INTO stocks (tenant_no, company_no, department_no, stock_no, stock_nm) VALUES (1, 1, 1, 1, 'Laden'), (1, 1, 1, 2, 'Lager')",
        "INSERT INTO businessunit_stocks (tenant_no, company_no, department_no, businessunit_no, stock_no, stock_nm) VALUES (1, 1, 1, 1, 1, 'Laden')",
        "INSERT INTO items (tenant_no, company_no, department_no, item_cd, item_nm, unit_cd, tax_cd, stockable, sellable, unselectable)"
            + " VALUES (1, 1, 1, 'SH1', 'Shampoo', 'ST', 'N', true, true, false), (1, 1, 1, 'CO1', 'Conditioner', 'ST', 'N', true, true, false),"
            + " (1, 1, 1, 'WA1', 'Wachs', 'ST', 'N', true, true, false)");
    service.reloadRating();
    session = JsonParser.parseString(service.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "drawerNo", "1")).getAsJsonObject()
        .get("sessionHash").getAsString();
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
  }

  /**
   * Runs the statements in order on one Statement; the first failure throws and skips the rest.
   */
  private static void sql(String... statements) throws Exception {
    try (Connection c = service.connection(); Statement s = c.createStatement()) {
      for (String q : statements) {
        s.execute(q);
      }
    }
  }

  /**
   * Returns the first column of the first row as text, or null when the query finds no row.
   */
  private static String one(String query) throws Exception {
    try (Connection c = service.connection(); Statement s = c.createStatement(); ResultSet r = s.executeQuery(query)) {
      return r.next() ? r.getString(1) : null;
    }
  }

  private static JsonElement call(String name, String fields) throws Exception {
    return service.json(session, "pos.transactions." + name, fields);
  }

  private static JsonObject obj(String name, String fields) throws Exception {
    return call(name, fields).getAsJsonObject();
  }

  @Test
  void stockNoteIsBookedOnceAndMovesTheStock() throws Exception {
    // Both stocks inserted in start are listed.
    assertEquals(2, call("LoadStockLocations", "").getAsJsonArray().size());
    assertTrue(obj("store.GStoreJSDStockDln", "\"action\":2,\"jsDStockDln\":{\"stockDlnId\":1,\"stockDlnType\":2,\"supplierNo\":7,\"stockNo\":1,\"stockDlnTs\":1733990400000}")
        .get("stored").getAsBoolean());
    // Five WA1 at the entered net price 2,50, written with a decimal comma, give 12.50 net.
    JsonObject pos = obj("RateStockDlnPosition", "\"jsPipRatingRequest\":{\"level\":1,\"stockDlnId\":1,\"itemCd\":\"WA1\",\"amount\":5,\"netPriceDesc\":\"2,50\"}");
    assertEquals(12.5, pos.getAsJsonObject("stockNotePosition").get("positionNetPrice").getAsDouble());
    assertEquals(1, obj("LoadJSStockNote", "\"stockNoteType\":0,\"stockNoteId\":1").getAsJsonArray("positions").size());
    // Booking the draft (type 0) makes it readable as a booked note of type 2, with the 5 WA1 on
    // stock 1.
    assertEquals("+ok", obj("StockPaymentProcess", "\"stockNoteType\":0,\"stockNoteId\":1,\"level\":1").get("messageCd").getAsString());
    JsonObject stored = obj("LoadJSStockNote", "\"stockNoteType\":2,\"stockNoteId\":1");
    assertEquals(5.0, stored.getAsJsonArray("positions").get(0).getAsJsonObject().get("amount").getAsDouble());
    // The stock history of WA1 up to now holds the one booked position.
    assertEquals(1, call("LoadStockItemPositions", "\"stockNo\":1,\"itemCd\":\"WA1\",\"dateToTs\":" + System.currentTimeMillis()).getAsJsonArray().size());
    // the item's stock, alone and in the stock list (the views' TIMESTAMP(text) runs through the service's H2 alias)
    String now = "" + System.currentTimeMillis();
    // now is taken once, so the single item and the list ask at the same moment.
    JsonObject item = obj("LoadStockItem", "\"stockNo\":1,\"itemCd\":\"WA1\",\"stockTs\":" + now).getAsJsonArray("data").get(0).getAsJsonObject();
    assertEquals(5.0, item.getAsJsonObject("data").get("amount").getAsDouble());
    JsonObject list = obj("LoadStockItemList", "\"filter\":{\"stockNo\":\"1\",\"dateValue\":\"" + now + "\",\"filterValue\":\"WA\"},\"noPaging\":true");
    // The list matches WA1 by the filter WA and shows its amount 5 as text.
    assertEquals("WA1 5", list.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString() + " "
        + list.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("data").get("amountDesc").getAsString());
    // the draft is gone: a second booking finds no note
    assertNotNull(obj("StockPaymentProcess", "\"stockNoteType\":0,\"stockNoteId\":1,\"level\":1").get("message"));
    assertEquals(null, one("SELECT stock_dln_id FROM d_stock_dlns WHERE stock_dln_id = 1"));
    // two issues (type 1) and two own uses (type 4) take the goods out again
    for (int type : new int[] { 1, 4, 1, 4 }) {
      // Draft id 3 is reused each round, which works because booking removes the draft. 5 in minus
      // 4 out leaves 1.
      obj("store.GStoreJSDStockDln", "\"action\":2,\"jsDStockDln\":{\"stockDlnId\":3,\"stockDlnType\":" + type + ",\"stockNo\":1,\"stockDlnTs\":1733990400000}");
      obj("RateStockDlnPosition", "\"jsPipRatingRequest\":{\"level\":1,\"stockDlnId\":3,\"itemCd\":\"WA1\",\"amount\":1}");
      obj("StockPaymentProcess", "\"stockNoteType\":0,\"stockNoteId\":3,\"level\":1");
    }
    item = obj("LoadStockItem", "\"stockNo\":1,\"itemCd\":\"WA1\",\"stockTs\":" + now).getAsJsonArray("data").get(0).getAsJsonObject();
    assertEquals(1.0, item.getAsJsonObject("data").get("amount").getAsDouble());
    // each of them gets its own running number of its type
    assertEquals("2 2", one("SELECT count(DISTINCT sales_dln_no) || ' ' || count(DISTINCT cabinet_dln_no) FROM stock_dlns"));

    // Draft 2 is deleted without booking, so a later booking call for it with type 5 answers -err.
    obj("store.GStoreJSDStockDln", "\"action\":2,\"jsDStockDln\":{\"stockDlnId\":2,\"stockDlnType\":1,\"stockNo\":1}");
    assertEquals("\"+ok\"", call("DeleteDStockNote", "\"stockNoteId\":2").toString());
    assertEquals(null, one("SELECT stock_dln_id FROM d_stock_dlns WHERE stock_dln_id = 2"));
    assertEquals("-err", obj("StockPaymentProcess", "\"stockNoteType\":5,\"stockNoteId\":2,\"level\":1").get("messageCd").getAsString());
  }

  @Test
  void inventoryClosesOnlyWhenCountAndCorrectionMatchTheStock() throws Exception {
    // Note 10 books 5 CO1 into stock 2, so the inventory on that stock expects 5.
    obj("store.GStoreJSDStockDln", "\"action\":2,\"jsDStockDln\":{\"stockDlnId\":10,\"stockDlnType\":2,\"stockNo\":2,\"stockDlnTs\":1733990400000}");
    obj("RateStockDlnPosition", "\"jsPipRatingRequest\":{\"level\":1,\"stockDlnId\":10,\"itemCd\":\"CO1\",\"amount\":5}");
    obj("StockPaymentProcess", "\"stockNoteType\":0,\"stockNoteId\":10,\"level\":1");
    // Inventory note 11 is type 6 and starts in process state 3, with CO1 at amount 0.
    obj("store.GStoreJSDStockDln", "\"action\":2,\"jsDStockDln\":{\"stockDlnId\":11,\"stockDlnType\":6,\"stockNo\":2,\"inventoryProcessState\":3}");
    obj("RateStockDlnPosition", "\"jsPipRatingRequest\":{\"level\":1,\"stockDlnId\":11,\"itemCd\":\"CO1\",\"amount\":0}");
    // Sets the count of position 1 to 4 with a difference reason; the position then reports the
    // calculated 5 and a difference of -1.
    assertTrue(obj("stockdln.RateMultipleStockDlnPositionTransaction",
        "\"requestData\":{\"dStockDlnId\":11,\"newCnt\":4,\"stockDlnPositionIds\":[1],\"diffReasonNo\":1,\"diffReasonNm\":\"Schwund\"}").get("stored").getAsBoolean());
    // an item new to the shop is created and put on the inventory note
    obj("stockdln.HandleAddItemToInventoryProcessTransaction", "\"requestData\":{\"level\":1,\"dStockDlnId\":11,\"item\":{\"itemCd\":\"NEU1\",\"itemNm\":\"Neu\",\"taxCd\":\"N\"}}");
    assertEquals("Neu", one("SELECT item_nm FROM items WHERE item_cd = 'NEU1'"));
    JsonObject counted = obj("LoadJSStockNote", "\"stockNoteType\":0,\"stockNoteId\":11").getAsJsonArray("positions").get(0).getAsJsonObject();
    assertEquals(5.0, counted.get("currentCalcAmount").getAsDouble());
    assertEquals(-1.0, counted.get("diffAmount").getAsDouble());
    // counted 4 of 5 with no correction: not closed
    assertEquals("-newStockMovements", obj("StockPaymentProcess", "\"stockNoteType\":0,\"stockNoteId\":11,\"level\":1").get("messageCd").getAsString());
    // The correction books -1 on position 1 with the counted 4 and revision type 1, so count and
    // correction now match the 5 on stock.
    obj("RateStockDlnPosition", "\"jsPipRatingRequest\":{\"level\":1,\"stockDlnId\":11,\"stockDlnPositionId\":1,\"itemCd\":\"CO1\",\"amount\":-1,"
        + "\"inventoryProcessAmount\":4,\"stockRevisionTypeNo\":1}");
    JsonObject closed = obj("StockPaymentProcess", "\"stockNoteType\":0,\"stockNoteId\":11,\"level\":1").getAsJsonObject("data");
    assertEquals(6, closed.get("stockDlnType").getAsInt());
    // Stock 2's movements are summed with direction type 1 as in and all others as out. The 5 in
    // from note 10 less the correction of 1 gives 4. Filtering on stock 2 leaves out the stock 1
    // notes of the other tests.
    assertEquals(4.0, Double.parseDouble(one("SELECT sum(CASE WHEN p.direction_type = 1 THEN p.amount ELSE -p.amount END) FROM stock_dln_positions p"
        + " JOIN stock_dlns d ON d.tenant_no = p.tenant_no AND d.pos_cd = p.pos_cd AND d.stock_dln_id = p.stock_dln_id WHERE d.stock_no = 2")));
  }

  @Test
  void stockTransfersNeedThePlanet() throws Exception {
    // no planet configured: the transfer list answers its error, not an exception
    JsonObject list = obj("stockdln.LoadStockTransferDlnListTransaction", "\"requestData\":{\"sinkStockNo\":1}");
    assertEquals("ERROR_LOADING_STOCK_TRANSFER_DLNS", list.get("messageCd").getAsString());
    // Without requestData the same transaction answers a missing data code instead.
    assertEquals("MisssingRequestData", obj("stockdln.LoadStockTransferDlnListTransaction", "").get("messageCd").getAsString());
  }

  @Test
  void purchaseInvoiceIsPaidAndCancelledOnce() throws Exception {
    // Storing with action 1 creates the supplier. Its number is then read from supplier_roles,
    // which holds only this one supplier, as the size check below confirms.
    JsonObject supplier = obj("StoreContactSupplier", "\"action\":1,\"jsContact\":{\"lastNm\":\"Haarwerk GmbH\",\"city\":\"Hamburg\"}");
    assertTrue(supplier.get("stored").getAsBoolean(), supplier.toString());
    String no = one("SELECT supplier_no FROM supplier_roles");
    assertTrue(obj("LoadSupplier", "\"filter\":{}").toString().contains("Haarwerk GmbH"));
    assertEquals(1, obj("LoadContactSuppliers", "\"filter\":{}").getAsJsonArray("data").size());
    // A net price of 4.00 for SH1 from this supplier on stock 1 lets the rating price the invoice.
    sql("INSERT INTO purchase_item_prices (tenant_no, contact_no, company_no, department_no, supplier_no, stock_no, item_cd, price_ts, item_net_price)"
        + " VALUES (1, " + no + ", 1, 1, " + no + ", 1, 'SH1', '2020-01-01', 4.0)");

    // Draft invoice 1 gets the supplier, stock, type and time stamps; the rating call after it
    // adds the invoice code R-100.
    obj("store.GStoreJSDPurchaseInv", "\"action\":2,\"jsDPurchaseInv\":{\"purchaseInvId\":1,\"supplierNo\":" + no + ",\"stockNo\":1,\"purchaseInvType\":1,"
        + "\"purchaseInvTs\":1765497600000,\"bookingTs\":1765497600000,\"stockDlnTs\":1765497600000}");
    obj("RatePurchaseInv", "\"jsPiRatingRequest\":{\"level\":1,\"purchaseInvId\":1,\"supplierNo\":" + no + ",\"stockNo\":1,\"purchaseInvCd\":\"R-100\"}");
    obj("RatePurchaseInvPosition", "\"jsPipRatingRequest\":{\"level\":1,\"purchaseInvId\":1,\"itemCd\":\"SH1\",\"amountDesc\":\"3\"}");
    // Three SH1 at 4.00 net make 12.00, and 19 % tax gives 14.28 gross.
    assertEquals(14.28, obj("LoadJSPurchaseNote", "\"purchaseNoteType\":0,\"purchaseNoteId\":1").get("totalGrossPrice").getAsDouble());
    // the drawer holds no cash for a cash payment
    assertEquals("-notEnoughCashAmount", obj("PurchasePaymentProcess", "\"purchaseNoteType\":0,\"purchaseNoteId\":1,\"level\":1,"
        + "\"jsNotePayments\":[{\"paymentType\":1}]").get("messageCd").getAsString());
    // A call with no payments at all answers -err as a bare string, not as an object.
    assertEquals("\"-err\"", call("PurchasePaymentProcess", "\"purchaseNoteType\":0,\"purchaseNoteId\":1,\"level\":1,\"jsNotePayments\":[]").toString());
    // Payment type 3 books the invoice and returns the booked id used from here on.
    JsonObject paid = obj("PurchasePaymentProcess", "\"purchaseNoteType\":0,\"purchaseNoteId\":1,\"level\":1,\"jsNotePayments\":[{\"paymentType\":3}]");
    assertTrue(paid.get("stored").getAsBoolean(), paid.toString());
    int id = paid.get("purchaseInvId").getAsInt();
    JsonObject booked = obj("LoadJSPurchaseNote", "\"purchaseNoteType\":1,\"purchaseNoteId\":" + id);
    // The booked note carries one payment of the full 14.28.
    assertEquals(14.28, booked.getAsJsonArray("jsNotePayments").get(0).getAsJsonObject().get("payment").getAsDouble());
    // The PDF report of the booked invoice contains its code and the supplier name.
    assertTrue(report(id).contains("R-100") && report(id).contains("Haarwerk GmbH"));

    // Cancelling adds a purchase invoice that points back at the booked one through
    // cancel_for_purchase_inv_id; a second cancel answers -err.
    assertEquals("+ok", obj("CancelPurchaseNote", "\"purchaseNoteId\":" + id + ",\"cancelReason\":\"falsch\",\"cancelType\":1").get("messageCd").getAsString());
    assertEquals(String.valueOf(id), one("SELECT cancel_for_purchase_inv_id FROM purchase_invs WHERE cancel_for_purchase_inv_id IS NOT NULL"));
    assertEquals("-err", obj("CancelPurchaseNote", "\"purchaseNoteId\":" + id + ",\"cancelReason\":\"falsch\",\"cancelType\":1").get("messageCd").getAsString());

    // A draft holding only a supplier can be deleted without booking, and its row is gone
    // afterwards.
    obj("store.GStoreJSDPurchaseInv", "\"action\":2,\"jsDPurchaseInv\":{\"purchaseInvId\":2,\"supplierNo\":" + no + "}");
    assertEquals("\"+ok\"", call("DeleteDPurchaseNote", "\"purchaseNoteId\":2").toString());
    assertEquals(null, one("SELECT purchase_inv_id FROM d_purchase_invs WHERE purchase_inv_id = 2"));
  }

  private static String report(int purchaseInvId) throws Exception {
    // The report request names the report class and passes one Integer parameter, the invoice id,
    // as text.
    String request = "{\"name\":\"net.ixvavel.pos.transactions.PurchaseNoteToPdf\",\"parameters\":[{\"name\":\"@PURCHASE_INV_ID\",\"type\":\"Integer\",\"value\":\""
        + purchaseInvId + "\"}]}";
    // Sent as a GET with the session hash and the URL-encoded JSON in the query; the body is
    // returned as text.
    HttpRequest r = HttpRequest.newBuilder(URI.create(service.url + "?cmd=report&sessionHash=" + session + "&json=" + URLEncoder.encode(request, StandardCharsets.UTF_8)))
        .GET().build();
    return HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body();
  }

  @Test
  void purchaseOrderIsFinishedOnce() throws Exception {
    obj("store.GStoreJSDPurchaseOrder", "\"action\":2,\"jsDPurchaseOrder\":{\"purchaseOrderId\":1,\"stockNo\":1,\"purchaseOrderTs\":1765497600000}");
    obj("RatePurchaseOrder", "\"jsPiRatingRequest\":{\"level\":1,\"purchaseOrderId\":1,\"stockNo\":1,\"purchaseOrderCd\":\"B-1\"}");
    // Twelve SH1 go on order 1, and the order note then holds one position, keyed 1.
    obj("RatePurchaseOrderNotePosition", "\"jsPipRatingRequest\":{\"level\":1,\"purchaseOrderId\":1,\"itemCd\":\"SH1\",\"amountDesc\":\"12\"}");
    assertEquals(1, obj("LoadJSPurchaseOrderNote", "\"purchaseOrderNoteType\":0,\"purchaseOrderNoteId\":1").getAsJsonObject("jSPurchaseOrderPositionNotes").size());
    // Finishing books the order and returns its new id. Loaded as type 1, the order is no longer a
    // draft and keeps amount 12 and code B-1.
    JsonObject finished = obj("FinishPurchaseOrder", "\"purchaseOrderId\":1");
    assertTrue(finished.get("stored").getAsBoolean(), finished.toString());
    int id = finished.get("purchaseOrderId").getAsInt();
    JsonObject order = obj("LoadJSPurchaseOrderNote", "\"purchaseOrderNoteType\":1,\"purchaseOrderNoteId\":" + id);
    assertEquals(false, order.get("draft").getAsBoolean());
    assertEquals(12.0, order.getAsJsonObject("jSPurchaseOrderPositionNotes").getAsJsonObject("1").get("amount").getAsDouble());
    assertTrue(obj("LoadJSPurchaseOrderNoteList", "\"filter\":{},\"purchaseNoteType\":1").toString().contains("\"purchaseOrderCd\":\"B-1\""));
    // Finishing the same draft again is refused with a message.
    assertNotNull(obj("FinishPurchaseOrder", "\"purchaseOrderId\":1").get("message"));
  }

  @Test
  void printersAreChosenPerPosAndPerDrawer() throws Exception {
    // the JVM's print services; none installed is a valid answer
    assertTrue(call("PrinterLookup", "").isJsonArray());
    // The per-POS printer of type 1 is null until set, and setting it leaves type 2 unset.
    assertTrue(call("GetSelectedPrinter", "\"printerType\":1").isJsonNull());
    assertEquals("\"+ok\"", call("SetSelectedPrinter", "\"printerType\":1,\"printerNm\":\"Bondrucker\"").toString());
    assertEquals("\"Bondrucker\"", call("GetSelectedPrinter", "\"printerType\":1").toString());
    assertTrue(call("GetSelectedPrinter", "\"printerType\":2").isJsonNull());
    // Setting the drawer printer twice keeps the last name.
    call("SetSelectedDrawerPrinter", "\"printerType\":1,\"printerNm\":\"A\"");
    assertEquals("\"+ok\"", call("SetSelectedDrawerPrinter", "\"printerType\":1,\"printerNm\":\"Lade 1\"").toString());
    assertEquals("\"Lade 1\"", call("GetSelectedDrawerPrinter", "\"printerType\":1").toString());
    // a session without a drawer has no drawer printer
    String noDrawer = service.login();
    assertEquals("\"-error\"", service.json(noDrawer, "pos.transactions.SetSelectedDrawerPrinter", "\"printerType\":1,\"printerNm\":\"X\"").toString());
    assertEquals("\"\"", service.json(noDrawer, "pos.transactions.GetSelectedDrawerPrinter", "\"printerType\":1").toString());
  }
}

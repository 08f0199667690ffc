/*
 * Rates draft sales, purchase, purchase order and stock notes through the POS service, then checks
 * prices, taxes and what is written back to the database. start seeds one 19 % tax, a pricelist
 * with CUT at 20.00 and GEL at 5.55, a package PKG with its own part prices, an employee, a
 * purchase price, and one draft of each note kind. It then reloads the rating and logs in. Every
 * test shares that service and session; call sends a pos.transactions request, and num reads a
 * number along a dotted path of the answer.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

import net.rl.obj.json.servlet.PosService;

/** The rating transactions through the POS service on draft notes: sales note with rebate, purchase note and order, stock note, lookups. */
class RatingServiceTest {

  private static PosService s;
  private static String h;

  @BeforeAll
  static void start() throws Exception {
    s = new PosService("svc-rating").start();
    // item and price are statement heads; each use appends the item code and the remaining values,
    // so CUT is inserted as not stockable and GEL as stockable.
    String item = "insert into items (tenant_no, company_no, department_no, item_cd, item_nm, tax_cd, item_group_cd, sellable, stockable) values (1, 1, 1, ";
    String price = "insert into sales_item_prices (tenant_no, company_no, department_no, market_no, sales_pricelist_id, sales_pricelist_instance_id, item_cd, "
        + "item_profession_no, item_gross_price) values (1, 1, 1, 1, 1, 1, ";
    // note and pkg are shared column lists: note for the purchase invoice and order drafts, pkg
    // for the two package tables.
    String note = "(tenant_no, pos_cd, company_no, department_no, businessunit_no, supplier_no, stock_no, ";
    String pkg = "(tenant_no, company_no, department_no, market_no, package_item_cd, sales_pricelist_id, sales_pricelist_instance_id, ";
    s.sql("update businessunits set market_no = 1, sales_pricelist_id = 1, bu_nm_1 = 'Salon Mitte'",
        "insert into taxes (tenant_no, company_no, tax_cd, valid_from, tax_nm, tax_rate_percent) values (1, 1, 'N', '2000-01-01', 'Normal', 19)",
        "insert into sales_pricelist_instances (tenant_no, company_no, department_no, market_no, sales_pricelist_id, sales_pricelist_instance_id, valid_from) values (1, 1, 1, 1, 1, 1, '2000-01-01')",
        "insert into item_groups (tenant_no, company_no, department_no, item_group_cd, item_group_nm, sellable) values (1, 1, 1, 'G1', 'Hair', 1)",
        item + "'CUT', 'Haircut', 'N', 'G1', 1, 0)", item + "'GEL', 'Gel', 'N', 'G1', 1, 1)", price + "'CUT', 0, 20.0)", price + "'GEL', 0, 5.55)",
        "insert into items (tenant_no, company_no, department_no, item_cd, item_nm, tax_cd, sellable, is_package) values (1, 1, 1, 'PKG', 'Cut and gel', 'N', 1, 1)",
        "insert into sales_package_pricelist_instances " + pkg + "valid_from) values (1, 1, 1, 1, 'PKG', 1, 2, '2000-01-01')",
        "insert into sales_package_item_prices " + pkg + "item_cd, item_profession_no, item_gross_price) values (1, 1, 1, 1, 'PKG', 1, 2, 'CUT', 0, 34.0),"
            + " (1, 1, 1, 1, 'PKG', 1, 2, 'GEL', 0, 15.0)",
        "insert into employees (tenant_no, company_no, employee_no, employee_nm) values (1, 1, 22, 'Anna Schmidt')",
        "insert into employee_contracts (tenant_no, company_no, employee_no, department_no, businessunit_no, valid_from) values (1, 1, 22, 1, 1, '2020-01-01')",
        "insert into purchase_item_prices (tenant_no, contact_no, company_no, department_no, supplier_no, stock_no, item_cd, price_ts, item_net_price) values (1, 9, 1, 1, 9, 1, 'GEL', '2000-01-01', 4.0)",
        "insert into d_sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, market_no, price_ts, sales_inv_type) values (1, 'P1', 1, 1, 1, 1, 1, '2026-03-05 10:00:00', 1)",
        "insert into d_purchase_invs " + note + "purchase_inv_id, purchase_inv_ts) values (1, 'P1', 1, 1, 1, 9, 1, 5, '2026-03-05 10:00:00')",
        "insert into d_purchase_orders " + note + "purchase_order_id, purchase_order_ts) values (1, 'P1', 1, 1, 1, 9, 1, 6, '2026-03-05 10:00:00')",
        "insert into d_stock_dlns (tenant_no, pos_cd, stock_dln_id, company_no, department_no, businessunit_no, stock_no, stock_dln_type, stock_dln_ts) values (1, 'P1', 3, 1, 1, 1, 1, 1, '2026-03-05 10:00:00')");
    s.reloadRating();
    // The session hash from login is passed by every request in the tests below.
    h = s.login();
  }

  @AfterAll
  static void stop() throws Exception {
    s.stop();
  }

  private static JsonObject call(String name, String fields) throws Exception {
    return s.json(h, "pos.transactions." + name, fields).getAsJsonObject();
  }

  /**
   * Walks the dotted path. Each segment but the last must name a nested JSON object, and the last
   * must name a number. A segment such as 1 is read as an object key, not an array index.
   */
  private static double num(JsonObject o, String path) {
    String[] p = path.split("\\.");
    for (int i = 0; i < p.length - 1; i++) {
      o = o.getAsJsonObject(p[i]);
    }
    return o.get(p[p.length - 1]).getAsDouble();
  }

  @Test
  void salesNoteWithTwoItemsAndRebateIsRatedWithTax() throws Exception {
    // Two CUT at 20.00 make 40.00; adding one GEL at 5.55 below brings the note to 45.55.
    JsonObject cut = call("RateSalesInvPositionItem", "\"jsSipRatingRequest\":{\"level\":1,\"salesInvId\":1,\"itemCd\":\"CUT\",\"amount\":2.0}");
    assertEquals(40.0, num(cut, "notePosition.positionGrossPrice"));
    JsonObject gel = call("RateSalesInvPosition", "\"jsSipRatingRequest\":{\"level\":1,\"salesInvId\":1,\"jsSalesInvPositionItemRequest\":{\"level\":1,\"salesInvId\":1,"
        + "\"itemCd\":\"GEL\",\"amount\":1.0}}");
    assertEquals(45.55, num(gel, "itemResult.invoiceTotalGrossPrice"));
    // 10 % off: 36.00 + 4.99 = 40.99, net 34.44, tax 19 % 6.55
    JsonObject rebate = call("RateSalesInvRebate", "\"jsSipRebateRatingRequest\":{\"level\":1,\"salesInvId\":1,\"userSuppliedRebateRatePercentDesc\":\"10\"}");
    assertEquals(40.99, num(rebate, "note.totalGrossPrice"));
    JsonObject tax = rebate.getAsJsonObject("note").getAsJsonArray("jsNoteTaxTotals").get(0).getAsJsonObject();
    assertEquals(34.44, num(tax, "totalNetPrice"));
    assertEquals(6.55, num(tax, "totalTaxPrice"));
    // Rating the whole note at level 0 keeps the rebated total and writes it to d_sales_invs,
    // which is read back below. The net check allows 1e-9 for double rounding.
    assertEquals(40.99, num(call("RateSalesInv", "\"jsSiRatingRequest\":{\"salesInvId\":1,\"level\":0}"), "salesInv.totalGrossPrice"));
    try (Connection c = s.connection(); ResultSet r = c.createStatement().executeQuery("select total_gross_price, total_net_price from d_sales_invs where sales_inv_id = 1")) {
      r.next();
      assertEquals(40.99, r.getDouble(1));
      assertEquals(34.44, r.getDouble(2), 1e-9);
    }
  }

  @Test
  void newNoteCarriesTheCustomerAndSalonAndAPackageTotalsAllItsParts() throws Exception {
    // Without a salesInvId a new note is created for customer 1, and its id is read from the
    // answer for the calls that follow.
    JsonObject note = call("RateSalesInv", "\"jsSiRatingRequest\":{\"level\":1,\"customerNo\":1,\"salesInvType\":1}").getAsJsonObject("salesInv");
    assertEquals("Erika Example", note.get("customerContactNmDesc").getAsString());
    int id = note.get("salesInvId").getAsInt();
    // The package's parts are priced from the package pricelist, CUT 34.00 and GEL 15.00, so the
    // note totals 49.00 instead of 20.00 plus 5.55.
    JsonObject pkg = call("RateSalesInvPosition", "\"jsSipRatingRequest\":{\"level\":1,\"salesInvId\":" + id + ",\"jsSalesInvPositionItemRequest\":{\"itemCd\":\"PKG\","
        + "\"amount\":1.0},\"jsSalesInvPositionPackageItemRequests\":[{\"itemCd\":\"CUT\",\"amount\":1.0},{\"itemCd\":\"GEL\",\"amount\":1.0}]}");
    assertTrue(pkg.get("okay").getAsBoolean(), pkg.toString());
    assertEquals(49.0, num(call("RateSalesInv", "\"jsSiRatingRequest\":{\"salesInvId\":" + id + ",\"level\":0}"), "salesInv.totalGrossPrice"));
    // The note row carries copies of the customer's first name and city, the salon name set in
    // start, and the company name.
    try (Connection c = s.connection(); ResultSet r = c.createStatement().executeQuery("select customer_first_nm, customer_city, bu_nm_1, company_nm from d_sales_invs"
        + " where sales_inv_id = " + id)) {
      r.next();
      assertEquals("Erika Berlin Salon Mitte Demo GmbH", r.getString(1) + " " + r.getString(2) + " " + r.getString(3) + " " + r.getString(4));
    }
  }

  @Test
  void pricelistInstanceAtAPriceTimeIsTheLatestOfTheOverlappingOnes() throws Exception {
    s.sql("insert into sales_pricelist_instances (tenant_no, company_no, department_no, market_no, sales_pricelist_id, sales_pricelist_instance_id, valid_from)"
        + " values (1, 1, 1, 1, 2, 1, '2000-01-01'), (1, 1, 1, 1, 2, 2, '2026-01-01')");
    // This lookup goes straight to a pos.db transaction instead of through call. It expects
    // instance 2, the one of the two new instances with the later valid_from.
    JsonObject instance = s.json(h, "pos.db.transactions.TGetSalesPricelistInstance", "\"tenantNo\":1,\"companyNo\":1,\"departmentNo\":1,\"marketNo\":1,"
        + "\"salesPricelistId\":2,\"priceTs\":1772700000000").getAsJsonObject();
    assertEquals(2, instance.get("salesPricelistInstanceId").getAsInt());
  }

  @Test
  void purchaseAndStockNotesAndLookups() throws Exception {
    // 2 packages of 3 at 4.00 net
    JsonObject pos = call("RatePurchaseInvPosition", "\"jsPipRatingRequest\":{\"level\":1,\"purchaseInvId\":5,\"itemCd\":\"GEL\",\"packageSizeDesc\":\"3\",\"packageAmountDesc\":\"2\"}");
    assertEquals(24.0, num(pos, "purchaseNotePosition.positionNetPrice"));
    assertEquals(28.56, num(call("RatePurchaseInv", "\"jsPiRatingRequest\":{\"purchaseInvId\":5,\"level\":0}"), "purchaseNote.totalGrossPrice"));
    // One package of four GEL goes on order 6; the position is read back under key 1 of the
    // position map.
    call("RatePurchaseOrderNotePosition", "\"jsPipRatingRequest\":{\"level\":1,\"purchaseOrderId\":6,\"itemCd\":\"GEL\",\"packageSizeDesc\":\"1\",\"packageAmountDesc\":\"4\"}");
    JsonObject order = call("RatePurchaseOrder", "\"jsPiRatingRequest\":{\"purchaseOrderId\":6,\"level\":0}");
    assertEquals(4.0, num(order, "purchaseOrderNote.jSPurchaseOrderPositionNotes.1.amount"));
    // Three GEL on the stock note are priced gross at the sales price, 3 × 5.55 = 16.65, and net
    // at the purchase price, 3 × 4.00 = 12.00.
    JsonObject stock = call("RateStockDlnPosition", "\"jsPipRatingRequest\":{\"level\":1,\"stockDlnId\":3,\"itemCd\":\"GEL\",\"amount\":3.0}");
    assertEquals(16.65, num(stock, "stockNotePosition.positionGrossPrice"), 1e-9);
    assertEquals(12.0, call("RateStockDln", "\"jsPiRatingRequest\":{\"stockDlnId\":3,\"level\":0}").getAsJsonObject("stockNote").getAsJsonArray("positions").get(0)
        .getAsJsonObject().get("positionNetPrice").getAsDouble());
    // The employee lookup shows employee 22, who has the contract seeded in start, as number
    // followed by name.
    assertEquals("22 Anna Schmidt", s.json(h, "pos.transactions.EmployeeLookup", "\"fromDate\":1772700000000").getAsJsonArray().get(0).getAsJsonObject()
        .get("displayValue").getAsString());
    // The filter ge finds GEL, and entryInfo shows its gross price 5.55 with a decimal comma.
    JsonObject entry = call("GetItemEntries", "\"entryFilter\":\"ge\"").getAsJsonArray("elements").get(0).getAsJsonObject();
    assertEquals("GEL 5,55", entry.get("entryCd").getAsString() + " " + entry.get("entryInfo").getAsString());
  }
}

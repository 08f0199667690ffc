/*
 * Checks the voucher, voucher-card, customer-card and sales-credit commands of the POS service
 * against fixture rows written once in start: voucher V-100 worth 50.00 (sold by invoice 7, latest
 * use state 1), voucher V-200 worth 20.00 (used by invoice 8, latest use state 3), voucher card
 * VC-1, and card K-1000-1 bound to customer and contact 1 under condition VIP. Each test calls
 * json, which prefixes the command name with "pos.transactions." and sends it with the session
 * logged in at drawer 1. All tests share one database, so a change such as disabling V-100 stays
 * in place for any test that runs after it.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.rl.obj.json.servlet.PosService;

/** Vouchers, voucher cards, customer cards and sales credits through the POS service (cmd=json), session at drawer 1. */
class VoucherCardJobsTest {

  /**
   * Shared by all tests; started in start and stopped in stop.
   */
  static PosService service;
  /**
   * Session hash of the drawer-1 login that json sends with every command.
   */
  static String session;

  @BeforeAll
  static void start() throws Exception {
    service = new PosService("voucherjobs", "forms-url", Path.of("src/main/webapp/forms").toUri().toString().replaceAll("/$", "")).start();
    // Fixtures go in over plain JDBC before the login; the connection and statement are closed at
    // the end of the block.
    try (Connection c = service.connection(); Statement s = c.createStatement()) {
      s.execute("INSERT INTO sales_vouchers (tenant_no, pos_cd, sales_voucher_id, sales_voucher_cd, voucher_value, voucher_type, sold_by_sales_inv_id,"
          + " company_no, department_no, businessunit_no) VALUES (1, 'P1', 1, 'V-100', 50.0, 1, 7, 1, 1, 1)");
      s.execute("INSERT INTO sales_vouchers (tenant_no, pos_cd, sales_voucher_id, sales_voucher_cd, voucher_value, voucher_type, sold_by_sales_inv_id,"
          + " used_by_sales_inv_id, printed) VALUES (1, 'P1', 2, 'V-200', 20.0, 1, 5, 8, 1)");
      // V-200 has two uses; is_latest marks the second one, state 3, as current, which the voucher
      // load later reports as "Used".
      s.execute("INSERT INTO sales_voucher_uses (tenant_no, pos_cd, sales_voucher_id, sales_voucher_use_id, sales_voucher_use_ts, voucher_state, is_latest)"
          + " VALUES (1, 'P1', 1, 1, '2026-12-01 10:00:00', 1, 1), (1, 'P1', 2, 1, '2026-12-01 10:00:00', 1, 0), (1, 'P1', 2, 2, '2026-12-02 10:00:00', 3, 1)");
      s.execute("INSERT INTO sales_voucher_cards (tenant_no, sales_voucher_card_uid, sales_voucher_card_cd, pos_cd) VALUES (1, 'U-1', 'VC-1', 'P1')");
      s.execute("INSERT INTO cards (tenant_no, card_uid, card_cd, condition_cd) VALUES (1, 'CU-1', 'K-1000-1', 'VIP')");
      s.execute("INSERT INTO cards_usage (tenant_no, card_uid, card_usage_id, card_state, customer_no, contact_no) VALUES (1, 'CU-1', 1, 1, 1, 1)");
      s.execute("INSERT INTO customer_contract_conditions (tenant_no, contact_no, company_no, department_no, customer_no, customer_contract_no, valid_from,"
          + " condition_cd, card_uid, card_no) VALUES (1, 1, 1, 1, 1, 3, '2026-01-01 00:00:00', 'VIP', 'CU-1', 'K-1000-1')");
    }
    // The drawer number matters: CheckVoucherCardCd answers -noDrawerNo for a session without one.
    String login = service.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "drawerNo", "1");
    session = new Gson().fromJson(login, JsonObject.class).get("sessionHash").getAsString();
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
  }

  static String json(String name, String fields) throws Exception {
    return service.json(session, "pos.transactions." + name, fields).toString();
  }

  @Test
  void vouchersAreCheckedListedAndDisabled() throws Exception {
    // V-100 is still usable, so the check gives its value both as a number and as a comma-decimal
    // text.
    assertEquals("{\"amount\":50.0,\"amountDesc\":\"50,00\"}", json("CheckVoucher", "\"voucherCdKey\":\"V-100\""));
    // V-100 was sold by invoice 7, so it is listed for printing with that invoice.
    assertTrue(json("GetVouchersToPrint", "\"salesInvId\":7").contains("\"salesVoucherCd\":\"V-100\""));
    assertEquals("\"-noSalesInvId\"", json("GetVouchersToPrint", ""));
    String uses = json("salesvouchers.LoadSalesVouchersTransaction", "\"requestData\":{\"salesVoucherCd\":\"V-200\"}");
    assertTrue(uses.contains("\"latestSalesVoucherUse\":{\"voucherStateNm\":\"Used\"") && uses.contains("\"canBeDisabled\":false"), uses);
    assertTrue(json("OwnLoadJSSalesVoucherList", "\"filter\":{},\"paging\":{\"page\":1,\"dataPerPage\":10}").contains("\"displayValue\":\"V-200\""));
    String list = "\"filter\":{},\"paging\":{\"page\":1,\"dataPerPage\":10}";
    // None of these four lists has matching rows in the fixtures, so each reports zero results;
    // the name is passed as the failure message.
    for (String name : new String[] {"LoadJSSalesVoucherUseWhereUsedInOtherPos", "LoadJSSalesVoucherUseWithUnknownVoucherRefs",
        "LoadJSSalesVoucherUseFromExternalVoucherUse", "load.GLoadJSVoucherDefinitionList"}) {
      assertTrue(json(name, list).contains("\"totalResults\":0"), name);
    }
    // Disabling V-100 succeeds; afterwards its latest state reads Disabled and the check returns
    // an empty amount text with no amount field.
    assertEquals("{\"stored\":true}", json("salesvouchers.SetSalesVoucherToDisabledTransaction", "\"requestData\":{\"jsSalesVoucher\":{\"salesVoucherCd\":\"V-100\"}}"));
    assertTrue(json("salesvouchers.LoadSalesVouchersTransaction", "\"requestData\":{\"salesVoucherCd\":\"V-100\"}").contains("\"voucherStateNm\":\"Disabled\""));
    assertEquals("{\"amountDesc\":\"\"}", json("CheckVoucher", "\"voucherCdKey\":\"V-100\""));
  }

  @Test
  void usedVoucherHasNoAmountAndIsNotDisabled() throws Exception {
    assertEquals("{\"amountDesc\":\"\"}", json("CheckVoucher", "\"voucherCdKey\":\"V-200\""));
    // A voucher whose latest use is Used is not disabled, and the answer says nothing was stored.
    assertEquals("{\"stored\":false}", json("salesvouchers.SetSalesVoucherToDisabledTransaction", "\"requestData\":{\"jsSalesVoucher\":{\"salesVoucherCd\":\"V-200\"}}"));
  }

  @Test
  void voucherCardCodeMustBeNew() throws Exception {
    // VC-1 is already in sales_voucher_cards, so data is true and a message names the clash; the
    // free code VC-2 gives false.
    assertEquals("{\"data\":true,\"messageCd\":\"VoucherCardCdExists\"}", json("CheckVoucherCardCd", "\"salesVoucherCardCd\":\"VC-1\""));
    assertEquals("{\"data\":false}", json("CheckVoucherCardCd", "\"salesVoucherCardCd\":\"VC-2\""));
    // The online check needs external parameters that the test service lacks, so the answer
    // reports them as not set.
    assertTrue(json("CheckVoucherCardCd", "\"salesVoucherCardCd\":\"VC-2\",\"online\":true").contains("PlanetParametersAreNotSet"));
    // service.login() gives a session without a drawer number, and the command refuses it.
    assertEquals("\"-noDrawerNo\"", service.json(service.login(), "pos.transactions.CheckVoucherCardCd", "\"salesVoucherCardCd\":\"VC-2\"").toString());
  }

  @Test
  void customerCardIsFoundWithItsCustomer() throws Exception {
    // The lower-case "k-1000" finds card K-1000-1, together with the contact bound to it in
    // cards_usage.
    String cards = json("LoadCardsByCardNo", "\"cardNo\":\"k-1000\"");
    assertTrue(cards.contains("\"cardCd\":\"K-1000-1\"") && cards.contains("\"jsPosContact\":{\"tenantNo\":1,\"contactNo\":1"), cards);
    // No match answers an empty data object rather than an error.
    assertEquals("{\"data\":{}}", json("LoadCardsByCardNo", "\"cardNo\":\"X\""));
  }

  @Test
  void salesCreditPointsAreSummed() throws Exception {
    // Contract number, valid-from time and condition code that the stored balances and the lookup
    // below must share.
    String ccc = "\"customerContractNo\":4,\"validFrom\":1767225600000,\"conditionCd\":\"PTS\"";
    // Stores two balances of 10 and 20 points under the same contract.
    for (int id = 1; id <= 2; id++) {
      json("StoreJSSalesCreditBalance", "\"action\":2,\"jsSalesCreditBalance\":{\"salesCreditBalanceId\":" + id + ",\"salesCreditPoints\":" + (id * 10)
          + ",\"contactNo\":1,\"customerNo\":1," + ccc + "}");
    }
    String credits = json("GetCustomerSalesCreditsByCCCCard", "\"customerNo\":1," + ccc + ",\"paging\":{\"page\":1,\"dataPerPage\":10}");
    // 10 + 20 = 30 total points over two listed results.
    assertTrue(credits.startsWith("{\"totalPoints\":30,") && credits.contains("\"totalResults\":2"), credits);
  }

  @Test
  void voucherIsPrintedOnTheDrawerPrinter(@TempDir File printed) throws Exception {
    // Sets the voucher form for every business unit, since the update has no WHERE clause.
    service.sql("UPDATE businessunits SET bu_voucher_form_url = '/voucher.xsl'");
    // Before the stub printer directory is set, printing fails with an error answer.
    assertTrue(json("DrawerPrintVoucher", "\"salesVoucherId\":1").startsWith("\"-err"));
    assertEquals("\"-err sales voucher not found\"", json("PrintVoucher", "\"salesVoucherId\":99"));
    // Cleared in finally so the other tests run without a stub printer.
    System.setProperty("stubs.printer.dir", printed.getPath());
    try {
      json("SetSelectedDrawerPrinter", "\"printerType\":2,\"printerNm\":\"StubPrinter\"");
      assertEquals("\"+ok\"", json("DrawerPrintVoucher", "\"salesVoucherId\":1"));
      assertEquals(1, printed.list().length);
      // a voucher sold at the till (30.00 cash for it) is printed through the business unit's voucher form
      json("CheckForOpenPosSession", "");
      // Note 1 starts at 0.00; the two 30.00 payments below, a voucher sale and the cash for it,
      // balance each other so it can close at level 3.
      service.sql("INSERT INTO d_sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, sales_inv_type, total_gross_price)"
          + " VALUES (1, 'P1', 1, 1, 1, 1, 1, 0)");
      for (String payment : new String[] {"\"paymentType\":2,\"paymentDirection\":2", "\"paymentType\":1,\"paymentDirection\":1"}) {
        json("SalesPaymentProcess", "\"noteType\":0,\"noteId\":1,\"level\":2,\"jsNotePayment\":{\"paymentDesc\":\"30,00\"," + payment + "}");
      }
      assertTrue(json("SalesPaymentProcess", "\"noteType\":0,\"noteId\":1,\"level\":3").contains("\"salesInvId\":1"));
      json("SetSelectedPrinter", "\"printerType\":2,\"printerNm\":\"StubPrinter\"");
      // The voucher the sale created is printed as id 3, after fixture vouchers 1 and 2, and it
      // adds a second file.
      assertEquals("\"+ok\"", json("PrintVoucher", "\"salesVoucherId\":3"));
      assertEquals(2, printed.list().length);
    } finally {
      System.clearProperty("stubs.printer.dir");
    }
  }
}

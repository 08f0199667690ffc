/*
 * Tests the drawer cash count protocol jobs end to end through one PosService started for the
 * whole class. Setup logs in on drawer 1 as Anna, checks for an open POS session, inserts a draft
 * note of 45.50 and books a 45,50 cash payment for it. This gives the drawer booked cash that the
 * counted amount can be compared against. Both tests share the service, the session hash in till
 * and this booked payment.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.rl.obj.json.servlet.PosService;

/** Cash count protocol of a drawer through the POS service. */
class CashProtocolJobsTest {

  private static PosService service;
  private static String till;
  /**
   * Local midnight of today in epoch millis; list queries span TODAY to TODAY + 86399000, which is
   * the whole day up to one second before the next midnight.
   */
  private static final long TODAY = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

  @BeforeAll
  static void start() throws Exception {
    service = new PosService("cashjobs").start();
    till = JsonParser.parseString(service.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "drawerNo", "1", "employeeNm", "Anna"))
        .getAsJsonObject().get("sessionHash").getAsString();
    // Runs before any booking, in the order a till makes its calls; the session read later with
    // posSessionId 1 is only found if it was created here.
    service.json(till, "pos.transactions.CheckForOpenPosSession", "");
    service.sql("INSERT INTO d_sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, sales_inv_type, total_gross_price) "
        + "VALUES (1, 'P1', 1, 1, 1, 1, 1, 45.5)");
    // Level 2 adds the cash payment and level 3 finishes the payment process; amounts travel as
    // comma-decimal text.
    json("SalesPaymentProcess", "\"noteType\":0,\"noteId\":1,\"level\":2,\"jsNotePayment\":{\"paymentDesc\":\"45,50\",\"paymentType\":1,\"paymentDirection\":1}");
    json("SalesPaymentProcess", "\"noteType\":0,\"noteId\":1,\"level\":3");
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
  }

  /**
   * Prefixes the job name with the package and returns the JSON answer as text, so assertions
   * compare exact strings.
   */
  private static String json(String name, String fields) throws Exception {
    return service.json(till, "pos.transactions." + name, fields).toString();
  }

  @Test
  void countTheDrawerAndStoreTheProtocol() throws Exception {
    assertEquals("false", json("CheckCashProtocolRequired", ""));
    String fields = json("GetCashCountFields", "");
    assertTrue(fields.contains("{\"cashValue\":50,\"key\":\"50_100\"") && fields.contains("\"key\":\"500_1\""), fields);
    long ts = System.currentTimeMillis();
    // Level 1 only compares: counted 40,00 against booked 45,50 gives 40.00 − 45.50 = −5,50, and
    // nothing is stored. Level 2 with the matching amount and the same snapShotTs then stores the
    // protocol.
    JsonObject check = service.json(till, "pos.transactions.RequestCashProtocol", "\"level\":1,\"drawerNo\":1,\"cashAmountDesc\":\"40,00\",\"snapShotTs\":" + ts)
        .getAsJsonObject();
    assertEquals("-5,50", check.get("cashProtocolDiffDesc").getAsString());
    assertTrue(json("RequestCashProtocol", "\"level\":2,\"drawerNo\":1,\"cashAmountDesc\":\"45,50\",\"snapShotTs\":" + ts).contains("\"stored\":true"));
    String list = json("ReadCashProtocolList", "\"drawerNo\":1,\"fromTimestamp\":" + TODAY + ",\"toTimestamp\":" + (TODAY + 86399000L));
    // The stored entry carries the login's employee name, the counted 45.5 and a difference of
    // 0.0.
    assertTrue(list.contains("\"employeeNm\":\"Anna\",\"sumCashProtocol\":45.5,\"cashProtocolDiff\":0.0"), list);
    assertTrue(json("LoadLastCashCountProtocol", "\"drawerNo\":1,\"dayDt\":" + TODAY).startsWith("{\"data\":{"));
    assertTrue(json("RequestSessionCashProtocol", "\"posSessionId\":1,\"drawerNo\":1").contains("\"sumCashPosDesc\":\"45,50\""));
    // An unknown session id gives a not found message instead of an empty protocol.
    assertEquals("{\"message\":\"not found\"}", json("RequestSessionCashProtocol", "\"posSessionId\":99,\"drawerNo\":1"));
  }

  @Test
  void protocolNeedsDrawerAndTimestamp() throws Exception {
    assertEquals("{\"message\":\"no drawerNo given\"}", json("ReadCashProtocolList", ""));
    // Without snapShotTs the request answers with an empty message.
    assertEquals("{\"message\":\"\"}", json("RequestCashProtocol", "\"level\":1,\"drawerNo\":1,\"cashAmountDesc\":\"1,00\""));
  }
}

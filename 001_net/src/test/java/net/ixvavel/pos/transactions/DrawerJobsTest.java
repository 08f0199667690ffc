/*
 * Tests drawers, cashier sessions, cash moves and day closures in the order a till makes the
 * calls. Each test gets a fresh PosService, made unique by a System.nanoTime suffix, so sessions,
 * payments and closures start empty. Setup logs in on drawer 1 and adds drawer 2, named Tresor, as
 * a target for cash moves. cashSale books 50,00 cash on a new draft note. Assertions check the
 * JSON answers and, in places, the rows through a direct connection.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.rl.obj.json.servlet.PosService;

/** Drawers, cashier sessions and day closure through the POS service, in the order a till makes the calls. */
class DrawerJobsTest {

  private static PosService service;
  private static String till;
  private static final long TODAY = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

  @BeforeEach
  void start() throws Exception {
    // BeforeEach runs per test while the field is static; the nanoTime suffix keeps each test's
    // service name distinct.
    service = new PosService("drawerjobs" + System.nanoTime()).start();
    till = JsonParser.parseString(service.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "drawerNo", "1", "employeeNm", "Anna"))
        .getAsJsonObject().get("sessionHash").getAsString();
    service.sql("INSERT INTO pos_drawers (tenant_no, pos_cd, drawer_no, drawer_nm) VALUES (1, 'P1', 2, 'Tresor')");
  }

  @AfterEach
  void stop() throws Exception {
    service.stop();
  }

  private static String json(String name, String fields) throws Exception {
    return service.json(till, "pos.transactions." + name, fields).toString();
  }

  /** 50.00 cash paid for a draft note, so the drawer holds cash. */
  private static void cashSale(int id) throws Exception {
    service.sql("INSERT INTO d_sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, sales_inv_type, total_gross_price) "
        + "VALUES (1, 'P1', " + id + ", 1, 1, 1, 1, 50)");
    json("SalesPaymentProcess", "\"noteType\":0,\"noteId\":" + id + ",\"level\":2,\"jsNotePayment\":{\"paymentDesc\":\"50,00\",\"paymentType\":1,\"paymentDirection\":1}");
    json("SalesPaymentProcess", "\"noteType\":0,\"noteId\":" + id + ",\"level\":3");
  }

  @Test
  void tillDayFromSessionToDayClosure() throws Exception {
    // A fresh database has no open day closures.
    assertEquals("{\"allDaysClosed\":true}", json("CheckOpenDayClosures", ""));
    // The first session check opens the day; OpenDayAndDrawer then gives drawer 1 a day closure
    // row with status 1.
    assertEquals("\"+dayOpened\"", json("CheckForOpenPosSession", ""));
    assertEquals("\"+ok\"", json("OpenDayAndDrawer", ""));
    try (Connection c = service.connection(); ResultSet r = c.createStatement().executeQuery("SELECT status FROM drawer_day_closures WHERE drawer_no = 1")) {
      assertTrue(r.next());
      assertEquals(1, r.getInt(1));
    }
    // The session check above already created a session, so starting another one is refused.
    assertEquals("\"-PosSessionExists\"", json("StartCashierSession", ""));
    // A second login naming terminal T1 resolves the terminal and drawer names for that session.
    assertEquals("{\"terminalNm\":\"Terminal 1\",\"drawerNm\":\"Kasse 1\"}",
        service.json(JsonParser.parseString(service.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "drawerNo", "1", "terminalCd", "T1"))
            .getAsJsonObject().get("sessionHash").getAsString(), "pos.transactions.LoadSessionTerminalDrawer", "").toString());
    // Only drawer 1 is assigned to T1, so the drawer list for T1 shows drawer 1 but not Tresor.
    service.sql("INSERT INTO pos_terminal_pos_drawers (tenant_no, pos_cd, terminal_cd, drawer_no) VALUES (1, 'P1', 'T1', 1)");
    String drawers = json("LoadJSPosDrawersForTerminal", "\"terminalCd\":\"T1\"");
    assertTrue(drawers.contains("\"displayValue\":\"Kasse 1\"") && !drawers.contains("Tresor"), drawers);
    cashSale(1);
    // The whole of today for drawer 1: TODAY up to TODAY + 86399000 ms.
    String day = "\"drawerNo\":1,\"paymentTsFrom\":" + TODAY + ",\"paymentTsTo\":" + (TODAY + 86399000L);
    String overview = json("LoadJSPosOverview", day);
    assertTrue(overview.contains("\"cashSalesInDesc\":\"50,00\"") && overview.contains("\"onlineSalesOutDesc\":\"0,00\""), overview);
    assertTrue(json("LoadPaymentDataByDrawer", day).contains("\"cashEndDesc\":\"50,00\""));
    // Moving 10,00 to drawer 2 leaves 50,00 − 10,00 = 40,00 at the end of the day.
    assertEquals("\"+ok\"", json("MoveDrawerPayment", "\"drawerNo\":1,\"moveToDrawerNo\":2,\"paymentDesc\":\"10,00\",\"paymentRef\":\"Tresor\""));
    assertTrue(json("LoadPaymentDataByDrawer", day).contains("\"cashEndDesc\":\"40,00\""));
    // an empty payment with an empty change value moves all the day cash
    assertEquals("\"+ok\"", json("MoveDrawerPayment", "\"drawerNo\":1,\"moveToDrawerNo\":2,\"paymentDesc\":\"\",\"changeValueDesc\":\"\",\"paymentRef\":\"Tresor\""));
    assertTrue(json("LoadPaymentDataByDrawer", day).contains("\"cashEndDesc\":\"0,00\""));
    assertTrue(json("LoadJSDayClosureProcessOverview", "\"drawerNo\":1,\"dayDt\":" + TODAY).contains("\"dayClosed\":false"));
    assertEquals("\"+ok\"", json("FinishCashierSession", "\"posSessionId\":1"));
    // Needs the session finished first. Closing today for all drawers stores two entries, one each
    // for drawers 1 and 2, and drawer 1 moves to status 2.
    JsonObject closed = service.json(till, "pos.transactions.CloseAllDrawersDayClosure", "\"closureDay\":" + TODAY).getAsJsonObject();
    assertTrue(closed.get("stored").getAsBoolean());
    assertEquals(2, closed.get("data").getAsJsonArray().size());
    assertTrue(closed.toString().contains("\"drawerNo\":1,\"closureDay\":" + TODAY + ",\"status\":2"), closed.toString());
    // After the closure the day can be opened again, and a status 2 closure for drawer 2 is stored
    // with action 1.
    assertEquals("\"+ok\"", json("OpenDayAndDrawer", ""));
    assertTrue(json("StoreJSDrawerDayClosure", "\"action\":1,\"jsDrawerDayClosure\":{\"drawerNo\":2,\"closureDay\":" + TODAY + ",\"status\":2}")
        .contains("\"stored\":true"));
  }

  @Test
  void startNoteIsDraftedAndBookedForTheCasualCustomer() throws Exception {
    json("CheckForOpenPosSession", "");
    // Without a casual customer the start note is refused; after the update of customer_roles the
    // job gets further.
    assertEquals("{\"messageCd\":\"-noCasualCustomer\"}", json("CreateStartNote", ""));
    service.sql("UPDATE customer_roles SET group_role = 1");
    // the rating drafts the note, the payment process books it; only the receipt fails (no printer here)
    assertTrue(json("CreateStartNote", "").startsWith("{\"messageCd\":\"-err"));
    // The drafted and booked note is printable under the code P1-1.
    assertTrue(json("LoadSalesPrintableNotes", "").contains("\"salesInvCd\":\"P1-1\""));
  }

  @Test
  void rulesOfSessionsDrawersAndClosures() throws Exception {
    // a finished session can't be finished again
    service.json(till, "pos.transactions.CheckForOpenPosSession", "");
    json("FinishCashierSession", "\"posSessionId\":1");
    // The same session id finished a second time answers "-err".
    assertEquals("\"-err\"", json("FinishCashierSession", "\"posSessionId\":1"));
    // no more cash moves out than the drawer holds
    assertEquals("{\"messageCd\":\"cashOutToHigh\"}",
        json("MoveDrawerPayment", "\"drawerNo\":1,\"moveToDrawerNo\":2,\"paymentDesc\":\"1000,00\",\"paymentRef\":\"Tresor\",\"calcPaymentValue\":true"));
    // a drawer day closure is created once
    String store = "\"action\":2,\"jsDrawerDayClosure\":{\"drawerNo\":2,\"closureDay\":" + (TODAY - 86400000L) + ",\"status\":1}";
    assertTrue(json("StoreJSDrawerDayClosure", store).contains("\"stored\":true"));
    assertTrue(!json("StoreJSDrawerDayClosure", store).contains("\"stored\""));
    // a day without drawer: no drawer number, no day overview
    assertEquals("{\"message\":\"no drawerNo\"}", json("LoadJSDayClosureProcessOverview", "\"dayDt\":" + TODAY));
  }

  @Test
  void draftNotesOfThePosAreReportedBeforeTheDayClosure() throws Exception {
    assertTrue(!json("GetPosDraftOpenSalesInvsState", "").contains("\"existingSalesInvDrafts\""));
    // Draft note 7 of POS P1 with no payment makes the draft state report existing drafts.
    service.sql("INSERT INTO d_sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, sales_inv_type) VALUES (1, 'P1', 7, 1, 1, 1, 1)");
    assertTrue(json("GetPosDraftOpenSalesInvsState", "").contains("\"existingSalesInvDrafts\":true"));
    // on a planet the request names the POS
    PosService planet = new PosService("drawerjobs-planet" + System.nanoTime(), "is-planet", "true").start();
    try {
      planet.sql("INSERT INTO d_sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, sales_inv_type) VALUES (1, 'P2', 7, 1, 1, 1, 1)");
      String pos = "\"companyNo\":1,\"departmentNo\":1,\"businessunitNo\":1,\"posCd\":";
      String state = planet.json(planet.login(), "pos.transactions.GetPosDraftOpenSalesInvsState", pos + "\"P2\"").toString();
      assertTrue(state.contains("\"existingSalesInvDrafts\":true") && state.contains("\"requiresNoParkedSalesInvsOnDayClosure\":true"), state);
      assertTrue(!planet.json(planet.login(), "pos.transactions.GetPosDraftOpenSalesInvsState", pos + "\"P1\"").toString().contains("\"existingSalesInvDrafts\""));
    } finally {
      planet.stop();
    }
  }
}

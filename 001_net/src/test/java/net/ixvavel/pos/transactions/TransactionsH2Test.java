/*
 * Runs this package's store, list, export and inventory transactions against an H2 database
 * reached through the responder `r`. Each transaction is executed with a new `Session` and `r`,
 * and leaves its answer in `r.last`, which the tests cast and check. Data is prepared with plain
 * SQL on the responder's connection `r.c`, and stored rows are read back the same way. The export
 * test also passes its target folder through `r.props`.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSReportParameter;
import net.ixvavel.common.beans.JSReportRequest;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.pos.beans.GJSMarket;
import net.ixvavel.pos.transactions.store.GStoreJSMarket;
import de.mibetix.pos.worker.H2Responder;
import net.mibetix.pos.beans.JSStockNote;
import net.mibetix.pos.beans.JSStockNotePosition;

/** Transactions of this package run through a small responder on an in-memory H2 POS database. */
class TransactionsH2Test {

  /**
   * JUnit builds a new instance for every test method, so each test gets its own responder from
   * the constructor.
   */
  private final H2Responder r;

  TransactionsH2Test() throws Exception {
    r = new H2Responder();
  }

  @AfterEach
  void close() throws Exception {
    // SHUTDOWN closes the H2 database after each test; the list test counts exactly five markets
    // and depends on no rows being left over from the other tests.
    r.c.createStatement().execute("SHUTDOWN");
  }

  /**
   * Runs the statements in the given order on one statement object, which is closed afterwards.
   */
  private void sql(String... statements) throws Exception {
    try (Statement st = r.c.createStatement()) {
      for (String s : statements) {
        st.execute(s);
      }
    }
  }

  /**
   * Builds a market bean with only its number and name set, runs the store transaction with the
   * given action, and returns the result that the transaction left in `r.last`.
   */
  private JSStoreResult storeMarket(int action, int marketNo, String nm) throws Exception {
    GStoreJSMarket t = new GStoreJSMarket();
    GJSMarket m = new GJSMarket();
    m.setMarketNo(marketNo);
    m.setMarketNm(nm);
    t.setJsMarket(m);
    t.setAction(action);
    t.execute(new Session(), r);
    return (JSStoreResult) r.last;
  }

  private String marketNm(int marketNo) throws Exception {
    // The key is fixed to tenant, company and department 1, the key the store transaction writes
    // under here; the method returns null when no row matches.
    var rs = r.c.createStatement().executeQuery("select market_nm from markets where tenant_no = 1 and company_no = 1 and department_no = 1 and market_no = " + marketNo);
    return rs.next() ? rs.getString(1) : null;
  }

  @Test
  void rowStoreInsertsUpdatesAndDeletesThroughTheCacheTable() throws Exception {
    // The actions as used here are 2 to insert, 1 to update and -1 to delete. A second insert of
    // market 7 is refused with "-exists", an update of the absent market 8 with "-doesNotExists",
    // and the delete needs only the number.
    assertTrue(storeMarket(2, 7, "North").getStored());
    assertEquals("North", marketNm(7));
    assertEquals("-exists", storeMarket(2, 7, "Other").getMessageCd());
    assertTrue(storeMarket(1, 7, "South").getStored());
    assertEquals("South", marketNm(7));
    assertEquals("-doesNotExists", storeMarket(1, 8, "None").getMessageCd());
    assertTrue(storeMarket(-1, 7, null).getStored());
    assertNull(marketNm(7));
  }

  @Test
  void rowStoreWithoutBeanEchoesTheAction() throws Exception {
    // Each store class is built by reflection and given action 2 but no bean; every one of them
    // must still answer a result that carries that action.
    for (String n : List.of("Market", "Contact", "PointsOfSale", "PosAuditLog", "SalesDln", "SalesInvPayment", "SalesInvPosition", "SalesPricelist")) {
      Object t = Class.forName("net.ixvavel.pos.transactions.store.GStoreJS" + n).getConstructor().newInstance();
      t.getClass().getMethod("setAction", Integer.class).invoke(t, 2);
      // Clearing the last answer keeps a result left by the previous class from passing the check.
      r.last = null;
      ((net.rl.obj.json.transaction.AbstractJsonSqlTransaction) t).execute(new Session(), r);
      assertEquals(2, ((JSStoreResult) r.last).getAction(), n);
    }
  }

  @Test
  void listLoaderKeepsTheCompanyAndCutsTheRequestedPage() throws Exception {
    // Five markets of company 1 and one of company 2; the foreign row must not be counted.
    for (int i = 1; i <= 5; i++) {
      sql("insert into markets (tenant_no, company_no, department_no, market_no, market_nm) values (1, 1, 1, " + i + ", 'M" + i + "')");
    }
    sql("insert into markets (tenant_no, company_no, department_no, market_no, market_nm) values (1, 2, 1, 9, 'Foreign')");
    LoadJSMarketList t = new LoadJSMarketList();
    Paging p = new Paging();
    p.setDataPerPage(2);
    // With 2 rows per page the 5 rows make ceil(5/2) = 3 pages, and page 3 holds only the fifth
    // row, M5.
    p.setPage(3);
    t.setPaging(p);
    t.execute(new Session(), r);
    SearchResult sr = (SearchResult) r.last;
    assertEquals(5, sr.getPaging().getTotalResults());
    assertEquals(3, sr.getPaging().getTotalPages());
    assertEquals(1, sr.getData().size());
    assertEquals("M5", sr.getData().get(0).getDisplayValue());
  }

  @Test
  void datevExportWritesOneLinePerPositionAndIsListed(@TempDir Path dir) throws Exception {
    // The export is written into the temporary folder named by this property.
    r.props.put("datev-export-dir", dir.toString());
    // R-1 (5 March, customer group 3 with account 10000) sells 1234.5, R-2 (5 March, no group) has
    // -20, and R-3 falls on 6 March.
    sql("insert into customer_groups (tenant_no, company_no, customer_group_no, acct_cd) values (1, 1, 3, '10000')",
        "insert into items (tenant_no, company_no, department_no, item_cd, item_revenue_acct_cd) values (1, 1, 1, 'CUT', '8400')",
        "insert into sales_invs (tenant_no, pos_cd, sales_inv_id, sales_inv_cd, sales_inv_ts, company_no, customer_group_no) values (1, 'P1', 1, 'R-1', '2026-03-05 10:00:00', 1, 3)",
        "insert into sales_invs (tenant_no, pos_cd, sales_inv_id, sales_inv_cd, sales_inv_ts, company_no) values (1, 'P1', 2, 'R-2', '2026-03-05 11:00:00', 1)",
        "insert into sales_invs (tenant_no, pos_cd, sales_inv_id, sales_inv_cd, sales_inv_ts, company_no) values (1, 'P1', 3, 'R-3', '2026-03-06 09:00:00', 1)",
        "insert into sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, company_no, department_no, item_cd, item_nm, position_gross_price) values (1, 'P1', 1, 1, 1, 1, 'CUT', 'Cut \"short\"', 1234.5)",
        "insert into sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, company_no, department_no, item_cd, item_nm, position_gross_price) values (1, 'P1', 2, 1, 1, 1, 'CUT', 'Cut', -20)",
        "insert into sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, company_no, department_no, item_cd, item_nm, position_gross_price) values (1, 'P1', 3, 1, 1, 1, 'CUT', 'Cut', 5)");
    JSReportRequest req = new JSReportRequest();
    // Both dates are 5 March, so R-3 on the 6th is left out.
    req.getParameters().add(new JSReportParameter("@DATE", "date", "05.03.2026"));
    req.getParameters().add(new JSReportParameter("@TODATE", "date", "05.03.2026"));
    IssueDatevExport t = new IssueDatevExport();
    t.setJsReportRequest(req);
    t.execute(new Session(), r);
    String name = (String) r.last;
    List<String> lines = Files.readAllLines(dir.resolve(name), Charset.forName("windows-1252"));
    // The file is read as windows-1252. Expected values: 1234.5 becomes "1234,50;H"; -20 is
    // written unsigned as "20,00;S" with an empty account field; the day appears as "0503"; quotes
    // inside the item name are doubled.
    assertEquals(List.of(CreateCSVExport.HEADER,
        "1234,50;H;\"8400\";\"10000\";0503;\"R-1\";\"Cut \"\"short\"\"\"",
        "20,00;S;\"8400\";;0503;\"R-2\";\"Cut\""), lines);

    // The listing must hold exactly the one file just written.
    new LoadDatevExports().execute(new Session(), r);
    assertEquals(new Vector<>(List.of(name)), r.last);
  }

  @Test
  void inventoryCountsAgainstStockAndFlagsLaterMovements() throws Exception {
    // Note 5 is the inventory at noon on 5 March. Delivery 1 on 1 March brings 7 GEL in direction
    // 1, so the stock before the note is 7.
    sql("insert into d_stock_dlns (tenant_no, pos_cd, stock_dln_id, stock_dln_type, company_no, department_no, businessunit_no, stock_no, stock_dln_ts) values (1, 'P1', 5, 6, 1, 1, 1, 1, '2026-03-05 12:00:00')",
        "insert into stock_dlns (tenant_no, pos_cd, stock_dln_id, stock_dln_type, company_no, department_no, businessunit_no, stock_no, stock_dln_ts) values (1, 'P1', 1, 1, 1, 1, 1, 1, '2026-03-01 08:00:00')",
        "insert into stock_dln_positions (tenant_no, pos_cd, stock_dln_id, stock_dln_position_id, item_cd, stockable, amount, direction_type) values (1, 'P1', 1, 1, 'GEL', 1, 7, 1)");
    JSStockNote note = new JSStockNote();
    note.setStockNoteType(JSStockNote.DRAFT);
    JSStockNotePosition p = new JSStockNotePosition();
    p.setItemCd("GEL");
    // The count is 10 and the correction is 3, so stock 7 plus 3 matches the count.
    p.setInventoryProcessAmount(10d);
    p.setAmount(3d);
    p.setDirectionType(1);
    p.setStockRevisionTypeNo(1);
    note.addPositions(p);

    ReadInventory ri = new ReadInventory();
    ri.setJsStockNote(note);
    ri.setTenantNo(1);
    ri.setPosCd("P1");
    ri.setCompanyNo(1);
    ri.setDepartmentNo(1);
    ri.setStockDlnId(5);
    // The transaction writes its figures into the same position object `p`, so they are read from
    // `p` itself; the difference is 10 - 7 = 3.
    JSStockNote read = (JSStockNote) r.executeAgent(ri);
    assertEquals(7d, p.getCurrentCalcAmount());
    assertEquals(3d, p.getDiffAmount());
    assertEquals(0, read.getInventoryCloseStatus());

    // a sale before the note's time: the counted 10 no longer equals stock 6 plus correction 3
    sql("insert into stock_dlns (tenant_no, pos_cd, stock_dln_id, stock_dln_type, company_no, department_no, businessunit_no, stock_no, stock_dln_ts) values (1, 'P1', 2, 2, 1, 1, 1, 1, '2026-03-04 08:00:00')",
        "insert into stock_dln_positions (tenant_no, pos_cd, stock_dln_id, stock_dln_position_id, item_cd, stockable, amount, direction_type) values (1, 'P1', 2, 1, 'GEL', 1, 1, 2)");
    assertEquals(1, ((JSStockNote) r.executeAgent(ri)).getInventoryCloseStatus());
    // The same position is recalculated: 7 less the outgoing 1 gives 6.
    assertEquals(6d, p.getCurrentCalcAmount());
  }
}

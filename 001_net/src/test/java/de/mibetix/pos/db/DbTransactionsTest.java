/*
 * Tests database transactions and table filters against an in-memory H2 database in SQL Server
 * mode, with the schema created by PosCache. JUnit builds a new instance for each test, so the
 * random database name gives every test its own empty database. Each test seeds rows through cache
 * tables or plain SQL, runs one transaction through executeSQL or executeCache, and checks
 * returned beans or counts read with the count helper.
 */
package de.mibetix.pos.db;

import static org.junit.jupiter.api.Assertions.*;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.PosDayClosure;
import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.StoreVREcashTransaction;
import de.mibetix.pos.db.transactions.TAddEmployeeGroupMembers;
import de.mibetix.pos.db.transactions.TCreateTodaysDayClosure;
import de.mibetix.pos.db.transactions.TReadCashJournal;
import de.mibetix.pos.db.transactions.TReadItems;
import de.mibetix.pos.db.transactions.TTableView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import net.mibetix.pos.beans.DayStatistic;
import net.mibetix.pos.beans.PaymentStatisticReport;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRow;
import net.taldatec.util.DateUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** DB transactions and table filters of de.mibetix.pos.db on in-memory H2. */
class DbTransactionsTest {

  private final Connection c;
  private final Cache cache = new PosCache();

  DbTransactionsTest() throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive until SHUTDOWN, even without open
    // connections.
    c = DriverManager.getConnection("jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
    cache.createSchema(c);
  }

  @AfterEach
  void close() throws Exception {
    // Drops the database; with DB_CLOSE_DELAY=-1 it would otherwise live on after the test.
    c.createStatement().execute("SHUTDOWN");
  }

  /**
   * Reads the first column of the first row; on a query without rows, getInt fails because the
   * cursor is not on a row.
   */
  private int count(String sql) throws Exception {
    ResultSet r = c.createStatement().executeQuery(sql);
    r.next();
    return r.getInt(1);
  }

  @Test
  void todaysDayClosureIsCreatedOnceAndThenLeftAsItIs() throws Exception {
    // as AddNotePayment runs it through executeAgent
    PosDayClosure created = (PosDayClosure) new TCreateTodaysDayClosure(1, "P1").executeSQL(c, cache);
    assertEquals(PosDayClosure.OPEN, created.getStatus());
    assertEquals(DateUtils.stripTime(new Date()), created.getClosureDay());
    // Once the day's row has status 3, a second call for P1 returns null and leaves that row as it
    // is. A different POS, P2, still gets its own closure, which gives 2 rows.
    c.createStatement().execute("update pos_day_closures set status = 3");
    // as TStorePosPayment runs it
    assertNull(new TCreateTodaysDayClosure(c, cache, 1, "P1").createPosDayClosureIfRequired());
    assertEquals(1, count("select count(*) from pos_day_closures where status = 3"));
    assertNotNull(new TCreateTodaysDayClosure(1, "P2").executeSQL(c, cache));
    assertEquals(2, count("select count(*) from pos_day_closures"));
  }

  @Test
  void ecashTransactionGetsTheNextIdOnInsertAndKeepsItOnUpdate() throws Exception {
    StoreVREcashTransaction store = new StoreVREcashTransaction();
    EcashTransaction et = new EcashTransaction();
    et.setTenantNo(1);
    et.setPosCd("P1");
    et.setEcashTerminalCd("T1");
    et.setTransactionState(1);
    store.setEcashTransaction(et);
    EcashTransaction first = (EcashTransaction) store.executeSQL(c, cache);
    assertEquals(1, first.getEcashTransactionId());
    EcashTransaction second = new EcashTransaction();
    cache.getCacheTable(EcashTransaction.class.getName()).copyTo(first, second);
    // With the id cleared, storing the copy inserts a new row with id 2.
    second.setEcashTransactionId(null);
    store.setEcashTransaction(second);
    assertEquals(2, ((EcashTransaction) store.executeSQL(c, cache)).getEcashTransactionId());
    // first keeps id 1, so storing it again updates row 1 instead of inserting. The test expects
    // max(update_cnt) of 3 after two inserts and this update.
    first.setTransactionState(2);
    store.setEcashTransaction(first);
    store.executeSQL(c, cache);
    assertEquals(2, count("select transaction_state from ecash_transactions where ecash_transaction_id = 1"));
    assertEquals(2, count("select count(*) from ecash_transactions"));
    assertEquals(3, count("select max(update_cnt) from ecash_transactions"));
  }

  @Test
  void employeeGroupMembersAreAddedOnceEach() throws Exception {
    TAddEmployeeGroupMembers add = new TAddEmployeeGroupMembers();
    add.setTenantNo(1);
    add.setCompanyNo(1);
    add.setEmployeeNo(5);
    add.setEmployeeGroupCds(new Vector<String>(java.util.List.of("A", "B")));
    add.executeSQL(c, cache);
    // B already exists from the first run, so only C is added: A, B and C make 3 rows.
    add.setEmployeeGroupCds(new Vector<String>(java.util.List.of("B", "C")));
    add.executeSQL(c, cache);
    assertEquals(3, count("select count(*) from employee_group_members where employee_no = 5"));
  }

  @Test
  void businessunitImplReadsOnlyTheContextsBusinessunit() throws Exception {
    for (int bu = 1; bu <= 2; bu++) {
      Businessunit b = new Businessunit();
      b.setTenantNo(1); b.setCompanyNo(1); b.setDepartmentNo(1); b.setBusinessunitNo(bu); b.setBusinessunitNm("BU" + bu);
      cache.getCacheTable(Businessunit.class.getName()).insert(c, b, false);
    }
    PosContext ctx = new PosContext();
    // Both units share tenant, company and department; only the unit number 2 in the context
    // selects BU2.
    ctx.setTenantNo(1); ctx.setCompanyNo(1); ctx.setDepartmentNo(1); ctx.setBusinessunitNo(2);
    Vector<String> names = new Vector<String>();
    new AbstractTableReader(cache, Businessunit.class.getName(), new BusinessunitImpl(ctx)) {
      public boolean processRow(TRow row) {
        names.add(((Businessunit) row).getBusinessunitNm());
        return false;
      }
    }.getRows(c);
    assertEquals(java.util.List.of("BU2"), names);
  }

  @Test
  void tableViewGivesOnlyTheRowsOfItsTenantFromTheDatabaseAndFromTheCache() throws Exception {
    for (int tenant = 1; tenant <= 2; tenant++) {
      Businessunit b = new Businessunit();
      b.setTenantNo(tenant); b.setCompanyNo(1); b.setDepartmentNo(1); b.setBusinessunitNo(1); b.setBusinessunitNm("BU of " + tenant);
      cache.getCacheTable(Businessunit.class.getName()).insert(c, b, false);
      // Each unit goes both to the database and into the cache's row set, so the SQL path and the
      // cache path both see one row per tenant.
      cache.getCacheTable(Businessunit.class.getName()).insert(cache.getRows(Businessunit.class.getName()), b);
    }
    Vector<String> fromDb = new Vector<String>();
    Vector<String> fromCache = new Vector<String>();
    // Vector.add returns true, so the callback always returns false after recording a name. Tenant
    // 1 is passed to both views, and only "BU of 1" is expected from each.
    new TTableView<Businessunit>(new Businessunit(), 1).executeSQL(c, cache, r -> !fromDb.add(((Businessunit) r).getBusinessunitNm()));
    new TTableView<Businessunit>(new Businessunit(), 1).executeCache(cache, r -> !fromCache.add(((Businessunit) r).getBusinessunitNm()));
    assertEquals(java.util.List.of("BU of 1"), fromDb);
    assertEquals(java.util.List.of("BU of 1"), fromCache);
  }

  @Test
  void cashJournalSetsSameDayPaymentsAgainstTheDaysInvoices() throws Exception {
    // an invoice of 100 paid in cash and a credit note of 15 refunded, both on the same day
    c.createStatement().execute("insert into sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, sales_inv_type, sales_inv_ts, total_gross_price)"
        + " values (1,'P1',1,1,1,1,1,'2020-03-10 10:00:00',100.0),(1,'P1',2,1,1,1,2,'2020-03-10 11:00:00',15.0)");
    c.createStatement().execute("insert into sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, item_cd, position_gross_price, position_net_price)"
        + " values (1,'P1',1,1,'A',100,84),(1,'P1',2,1,'A',15,12.6)");
    c.createStatement().execute("insert into pos_payments (tenant_no, pos_cd, drawer_no, pos_session_id, pos_payment_id, payment_ts, payment_direction, payment_type, payment, payment_change, payment_tip, sales_inv_id)"
        + " values (1,'P1',1,1,1,'2020-03-10 10:01:00',1,1,100,0,0,1),(1,'P1',1,1,2,'2020-03-10 11:01:00',2,1,15,0,0,2)");
    TReadCashJournal j = new TReadCashJournal();
    j.setTenantNo(1); j.setPosCd("P1"); j.setCompanyNo(1); j.setDepartmentNo(1); j.setEnableSiPositions(false);
    // From and to are the same date, so the report covers only 2020-03-10, the day of both
    // invoices and both payments.
    j.setFromDate(java.sql.Timestamp.valueOf("2020-03-10 00:00:00")); j.setToDate(java.sql.Timestamp.valueOf("2020-03-10 00:00:00"));
    DayStatistic day = ((PaymentStatisticReport) j.executeSQL(c, cache)).getDayStats().firstEntry().getValue();
    // Both payments fall on their invoice's own day, so nothing counts as payment for earlier days
    // or as unpaid notes.
    assertEquals(0.0, day.getPaymentForPrevDaysSi());
    assertEquals(0.0, day.getDayNotPayedOpenNotesValue());
  }

  @Test
  void itemsWithoutDeliveryFiltersAreAllStockableSellableItems() throws Exception {
    c.createStatement().execute("insert into items (tenant_no, company_no, department_no, item_cd, item_nm, stockable, sellable)"
        + " values (1,1,1,'GEL','Gel',1,1),(1,1,1,'CUT','Haircut',0,1)");
    TReadItems read = new TReadItems();
    // Sellable is set and no delivery filter is given. Both items are sellable, but only GEL is
    // stockable, so GEL alone is expected.
    read.setTenantNo(1); read.setPosCd("P1"); read.setCompanyNo(1); read.setDepartmentNo(1); read.setSellable(true);
    Vector<String> codes = new Vector<String>();
    for (Object item : (Vector<?>) read.executeSQL(c, cache)) {
      codes.add(((Item) item).getItemCd());
    }
    assertEquals(List.of("GEL"), codes);
  }

}

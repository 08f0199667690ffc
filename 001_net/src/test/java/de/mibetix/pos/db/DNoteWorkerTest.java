/*
 * Runs draft sales notes through their life on a fresh H2 database per test. Helper methods create
 * a note, add calculated positions and payments, book a draft into an invoice and move its
 * payments to POS payments, check a note out, and read drafts or invoices back. The tests check
 * ids and invoice numbers, the rejection of unknown or deleted drafts, voucher sale and use,
 * invoice rebates and the cancelling of booked payments, often by reading tables with plain SQL.
 * All helpers use tenant 1, POS "P1" and company, department and business unit 1, so all work
 * lands on one POS.
 */
package de.mibetix.pos.db;

import static org.junit.jupiter.api.Assertions.*;

import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.SalesInvTransaction;
import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.db.beans.BSalesPaymentResult;
import de.mibetix.pos.db.beans.OperatingEmployee;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;
import de.mibetix.pos.db.transactions.ReadVRDSalesInv;
import de.mibetix.pos.db.transactions.TCreateDNote;
import de.mibetix.pos.db.transactions.TDeleteDNote;
import de.mibetix.pos.db.transactions.TSalesPaymentProcess;
import de.mibetix.pos.db.transactions.TUpdateDNote;
import de.mibetix.pos.db.transactions.TUpdateDNoteInvRebate;
import de.mibetix.pos.db.transactions.UpdateDNoteResult;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.pos.beans.VRSalesInv;
import net.rl.obj.json.transaction.Session;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;

/** Draft sales notes through the DB transactions and DNoteWorker on in-memory H2 (tenant 1, POS "P1"). */
class DNoteWorkerTest {

  private Connection c;
  private Cache cache;
  /**
   * One session is shared by every transaction of a test, and setUp gives it its login and
   * employee names.
   */
  private final Session session = new Session();

  @BeforeEach
  void setUp() throws Exception {
    cache = new PosCache();
    // A random name gives each test its own database, and DB_CLOSE_DELAY=-1 keeps that database
    // open after its connections close until the JVM ends.
    c = DriverManager.getConnection("jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
    // The catalog tables are built on the empty database before any transaction runs.
    cache.createSchema(c);
    session.setLoginNm("cashier");
    session.setEmployeeNm("Anna");
  }

  @AfterEach
  void tearDown() throws Exception {
    c.close();
  }

  private DNoteWorker worker() {
    DNoteWorker w = new DNoteWorker();
    w.setTenantNo(1);
    w.setPosCd("P1");
    w.setCompanyNo(1);
    w.setDepartmentNo(1);
    w.setBusinessunitNo(1);
    return w;
  }

  private VRDSalesInv createNote() throws TransactException {
    DSalesInv h = new DSalesInv();
    h.setTenantNo(1);
    h.setPosCd("P1");
    h.setCompanyNo(1);
    h.setDepartmentNo(1);
    h.setBusinessunitNo(1);
    h.setSalesInvType(1);
    h.setCustomerFirstNm("Eva");
    h.setCustomerContactNm("Muster");
    VRDSalesInv vr = new VRDSalesInv();
    vr.setDSalesInv(h);
    TCreateDNote t = new TCreateDNote();
    t.setVRDSalesInv(vr);
    t.setJsSession(session);
    // The returned view carries the header with its newly assigned salesInvId, which later helpers
    // use to address the draft.
    return (VRDSalesInv) t.executeSQL(c, cache);
  }

  /** Adds a position as the rating does it: prices calculated, then stored through TUpdateDNote. */
  private UpdateDNoteResult addPosition(VRDSalesInv vr, String itemCd, double amount, double price, String taxCd, double taxRate, String operator)
      throws TransactException {
    DSalesInvPosition p = new DSalesInvPosition();
    p.setItemCd(itemCd);
    p.setItemNm("Item " + itemCd);
    p.setAmount(amount);
    p.setItemPrice(price);
    p.setTaxCd(taxCd);
    p.setTaxRatePercent(taxRate);
    // Prices are calculated on the position before the transaction stores it, as the rating does.
    VRDSalesInv.calculate(p, "EUR");
    TUpdateDNote t = new TUpdateDNote();
    t.setVRDSalesInv(vr);
    t.setdSalesInvPosition(p);
    t.setJsSession(session);
    t.setStockNo(1);
    t.setStockNm("Main");
    LinkedHashMap<Integer, OperatingEmployee> oes = new LinkedHashMap<Integer, OperatingEmployee>();
    // Without an operator the map stays empty; otherwise employee 7 is the only operating
    // employee.
    if (operator != null) {
      OperatingEmployee oe = new OperatingEmployee();
      oe.setEmployeeNo(7);
      oe.setEmployeeNm(operator);
      oes.put(7, oe);
    }
    t.setOperatingEmployees(oes);
    return (UpdateDNoteResult) t.executeSQL(c, cache);
  }

  /**
   * A EUR payment of type 1 and direction 1; the voucher tests change type and direction
   * afterwards.
   */
  private DSalesInvPayment cash(double payment, double change) {
    DSalesInvPayment p = new DSalesInvPayment();
    p.setPaymentType(1);
    p.setPaymentDirection(1);
    p.setPayment(payment);
    p.setPaymentChange(change);
    p.setCurrencyCd("EUR");
    return p;
  }

  private VRDSalesInv readDraft(Integer id) throws TransactException {
    DSalesInv key = new DSalesInv();
    key.setTenantNo(1);
    key.setPosCd("P1");
    key.setSalesInvId(id);
    ReadVRDSalesInv r = new ReadVRDSalesInv();
    r.setKey(key);
    // The draft is found by tenant, POS and id alone, and an unknown id ends in a
    // TransactException, as unknownOrDeletedDraftIsRejected shows.
    return (VRDSalesInv) r.executeSQL(c, cache);
  }

  private Integer book(DNoteWorker w, Integer dSalesInvId) throws TransactException {
    Date now = new Date();
    // The invoice id returned by the copy is the one whose payments the next call moves to POS
    // payments.
    Integer salesInvId = w.copyDSalesInvToSalesInv(c, cache, dSalesInvId, now, now, 7, "Anna", 1, null, 0, 0, false, null, null, false);
    w.moveSalesInvPaymentsToPosPayments(c, cache, salesInvId, 1, 1, "Anna", 7, false, null, null, null, null, null, null);
    return salesInvId;
  }

  /** The checkout step of the POS service (SalesPaymentProcess) on draft note noteId, drawer 1. */
  private BSalesPaymentResult checkout(Integer noteId, int level, DSalesInvPayment payment) throws TransactException {
    TSalesPaymentProcess t = new TSalesPaymentProcess();
    t.setTenantNo(1);
    t.setPosCd("P1");
    t.setCompanyNo(1);
    t.setDepartmentNo(1);
    t.setBusinessunitNo(1);
    t.setDrawerNo(1);
    t.setJsSession(session);
    t.setEmployeeNo(7);
    t.setEmployeeNm("Anna");
    t.setCurrencyCd("EUR");
    t.setNoteType(0);
    t.setNoteId(noteId);
    t.setLevel(level);
    t.setdSalesInvPayment(payment);
    t.setPaymentValueDateTs(new Date());
    return (BSalesPaymentResult) t.executeSQL(c, cache);
  }

  private void openSession() throws TransactException {
    PosSession s = new PosSession();
    s.setTenantNo(1);
    s.setPosCd("P1");
    s.setDrawerNo(1);
    s.setPosSessionId(1);
    s.setSessionStartTs(new Date());
    s.setEmployeeNm("Anna");
    // The row is inserted straight through the cache table, bypassing any transaction, to give
    // drawer 1 an open session with id 1.
    cache.getCacheTable(PosSession.class.getName()).insert(c, s, false);
  }

  @Test
  void idsAndInvoiceNumbersRunPerPos() throws Exception {
    DNoteWorker w = worker();
    VRDSalesInv a = createNote();
    VRDSalesInv b = createNote();
    // Draft ids start at 1 and count up per POS.
    assertEquals(1, a.getDSalesInv().getSalesInvId());
    assertEquals(2, b.getDSalesInv().getSalesInvId());
    addPosition(b, "GEL", 1, 5.0, "V7", 7.0, null);
    // Note 2 gets a cash payment of 5.0 and another of 0.0, and both are kept, so a zero payment
    // is not dropped.
    w.addDSalesInvPayment(c, cache, 2, cash(5.0, 0.0));
    w.addDSalesInvPayment(c, cache, 2, cash(0.0, 0.0));
    assertEquals(2, readDraft(2).getDSalesInvPayments().size());

    // Note 2 is booked before note 1, so invoice numbers follow booking order rather than draft
    // ids: note 1 becomes invoice number 2.
    Integer first = book(w, 2);
    Integer second = book(w, 1);
    VRSalesInv si = new VRSalesInv();
    w.readNote(c, cache, si, second);
    assertEquals(first + 1, second);
    assertEquals(2, si.getSalesInv().getSalesInvNo());
    // The invoice code joins the POS code and the invoice number, so P1 and 2 give P1-2.
    assertEquals("P1-2", si.getSalesInv().getSalesInvCd());
    // the receipt carries the TSE start as ISO 8601 in UTC and the business unit's two names apart
    SalesInvTransaction tse = new SalesInvTransaction();
    // Date(0) is the epoch, so a UTC timestamp must print as 1970-01-01T00:00:00.000Z whatever the
    // default time zone is.
    tse.setTseStart(new Date(0));
    si.setLastSalesInvTransaction(tse);
    si.getSalesInv().setBuNm1("Salon");
    si.getSalesInv().setBuNm2("Nord");
    String receipt = si.toXML().toString();
    assertTrue(receipt.contains("<TseStartTs>1970-01-01T00:00:00.000Z</TseStartTs>") && receipt.contains("<businessunitAdr1>Salon Nord</businessunitAdr1>"), receipt);
    // both payments of the first invoice went to session 1 / drawer 1 with running ids
    try (ResultSet r = c.createStatement().executeQuery("select max(pos_payment_id), count(*) from pos_payments where sales_inv_id=" + first)) {
      r.next();
      // Two rows with a highest id of 2 mean the two payments got ids 1 and 2.
      assertEquals(2, r.getInt(1));
      assertEquals(2, r.getInt(2));
    }
  }

  @Test
  void unknownOrDeletedDraftIsRejected() throws Exception {
    DNoteWorker w = worker();
    // Id 99 was never created, so reading, paying, booking and checking it out each fail.
    assertThrows(TransactException.class, () -> readDraft(99));
    assertThrows(TransactException.class, () -> w.addDSalesInvPayment(c, cache, 99, cash(1.0, 0.0)));
    assertThrows(TransactException.class, () -> book(w, 99));
    // Drawer 1 gets an open session before the checkout is tried on unknown note 99.
    openSession();
    assertThrows(TransactException.class, () -> checkout(99, 2, cash(1.0, 0.0)));

    VRDSalesInv vr = createNote();
    TDeleteDNote d = new TDeleteDNote();
    d.setTenantNo(1);
    d.setPosCd("P1");
    d.setCompanyNo(1);
    d.setDepartmentNo(1);
    d.setBusinessunitNo(1);
    d.setSalesInvId(vr.getDSalesInv().getSalesInvId());
    d.setDeleteReason("customer left");
    d.setJsSession(session);
    d.executeSQL(c, cache);
    // Deleting is soft: the draft can still be read, now flagged as deleted, but booking it fails.
    assertTrue(readDraft(1).getDSalesInv().getDeleted());
    assertThrows(TransactException.class, () -> book(w, 1));
  }

  @Test
  void soldVoucherGetsItsVoucherAndIsMarkedSoldByTheInvoice() throws Exception {
    DNoteWorker w = worker();
    VRDSalesInv vr = createNote();
    DSalesInvPayment v = cash(20.0, 0.0);
    // Type 2 with direction 2 is a voucher sale, which checkDVoucherPayments then links to a new
    // voucher.
    v.setPaymentType(2);
    v.setPaymentDirection(2);
    w.addDSalesInvPayment(c, cache, 1, v);
    w.checkDVoucherPayments(c, cache, 1);
    DSalesInvPayment linked = readDraft(1).getSalesInvPayment(1);
    // The linked voucher is the first one of POS P1, so its reference is P1-1 and its id is 1.
    assertEquals("P1-1", linked.getPaymentRef());
    assertEquals(1, linked.getSalesVoucherId());

    Integer salesInvId = book(w, vr.getDSalesInv().getSalesInvId());
    // Booking marks the voucher as sold by the new invoice, with the payment's 20.0 as its value.
    try (ResultSet r = c.createStatement().executeQuery("select sold_by_sales_inv_id, voucher_value from sales_vouchers where sales_voucher_id=1")) {
      r.next();
      assertEquals(salesInvId.intValue(), r.getInt(1));
      assertEquals(20.0, r.getDouble(2), 0.001);
    }
    try (ResultSet r = c.createStatement().executeQuery("select voucher_state, is_latest from sales_voucher_uses where sales_voucher_id=1")) {
      r.next();
      // The voucher's use row has state 1 and is flagged as the latest use.
      assertEquals(1, r.getInt(1));
      assertTrue(r.getBoolean(2));
    }
  }

  @Test
  void invoiceRebateRecalculatesPositionsAndTotals() throws Exception {
    VRDSalesInv vr = createNote();
    // Two positions, 2 x 10.0 at 19% and 1 x 5.0 at 7%, add up to 25.0 gross.
    addPosition(vr, "CUT", 2, 10.0, "V19", 19.0, null);
    addPosition(vr, "GEL", 1, 5.0, "V7", 7.0, null);
    TUpdateDNoteInvRebate t = new TUpdateDNoteInvRebate();
    t.setTenantNo(1);
    t.setPosCd("P1");
    t.setCompanyNo(1);
    t.setDepartmentNo(1);
    t.setdSalesInvId(1);
    t.setInvRebateRatePercent(10.0);
    t.setJsSession(session);
    t.executeSQL(c, cache);

    VRDSalesInv read = readDraft(1);
    // A 10% invoice rebate turns the first position's 20.0 into 18.0 with 2.0 applied, and 5.0
    // into 4.5, giving a total of 22.5.
    assertEquals(18.0, read.getDSalesInvPosition(1).getPositionGrossPrice(), 0.001);
    assertEquals(2.0, read.getDSalesInvPosition(1).getAppliedInvRebatePrice(), 0.001);
    assertEquals(22.5, read.getDSalesInv().getTotalGrossPrice(), 0.001);
    assertEquals(10.0, read.getDSalesInv().getInvRebateRatePercent(), 0.001);
  }

  @Test
  void cancelledVoucherSaleAndVoucherPaymentLeaveNothingToPay() throws Exception {
    DNoteWorker w = worker();
    VRDSalesInv vr = createNote();
    DSalesInvPayment sold = cash(50.0, 0.0);
    sold.setPaymentType(2);
    sold.setPaymentDirection(2);
    w.addDSalesInvPayment(c, cache, 1, sold);
    w.checkDVoucherPayments(c, cache, 1);
    DSalesInvPayment used = cash(20.0, 0.0);
    used.setPaymentType(2);
    // Type 2 left at direction 1 is a payment with a 20.0 voucher, made beside the 50.0 voucher
    // sale.
    w.addDSalesInvPayment(c, cache, 1, used);
    Integer salesInvId = book(w, vr.getDSalesInv().getSalesInvId());
    VRSalesInv si = new VRSalesInv();
    w.readNote(c, cache, si, salesInvId);
    // both payments are cancelled, as TCancelPosPayment does it
    for (PosPayment p : new ArrayList<PosPayment>(si.getPosPayments().values())) {
      w.cancelPosPayment(c, cache, p, new Date(), "wrong", 1, null, false, null, null, 7, "Anna", null, null, null, null);
    }
    si = new VRSalesInv();
    w.readNote(c, cache, si, salesInvId);
    // The two booked payments plus one cancellation for each give four POS payments.
    assertEquals(4, si.getPosPayments().size());
    // Once both payments are cancelled, the sale and the payment cancel out and nothing is left to
    // pay.
    assertEquals(0.0, new SalesPaymentCalculation().totalSalesInvValueToPay(si));
  }
}

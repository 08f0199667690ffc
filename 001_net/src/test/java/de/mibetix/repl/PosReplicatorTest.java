/*
 * Runs two POS services on in-memory databases, one acting as planet and one as a POS that
 * replicates to it, and drives the POS replicator by hand with runOnce. The tests compare the
 * number that runOnce returns and expect it to fall to 0 once nothing is left to send, so they
 * depend on no other replication run happening in between. invoice books real cash invoices
 * through the same note and payment transactions as the till: it creates a note, adds one
 * position, opens a POS session the first time, then runs the payment process at level 2 with the
 * cash payment and at level 3 to finish. One-row helpers run plain SQL on either side to seed data
 * and read results as single strings. The planet and POS services live in static fields, started
 * once before all tests and stopped after them.
 */
package de.mibetix.repl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.db.beans.BSalesPaymentResult;
import de.mibetix.pos.db.beans.OperatingEmployee;
import de.mibetix.pos.db.transactions.TCreateDNote;
import de.mibetix.pos.db.transactions.TSalesPaymentProcess;
import de.mibetix.pos.db.transactions.TUpdateDNote;
import net.mibetix.pos.beans.GetPosVouchersUsedInOtherPos;
import net.mibetix.pos.beans.UpdateSalesVoucherUsesByExternalPos;
import net.mibetix.pos.beans.VRDSalesInv;
import net.rl.obj.json.servlet.PosService;
import net.rl.obj.json.transaction.Session;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;

/** A POS (has-planet) and its planet (is-planet): two POS services on two in-memory H2 databases; the second test goes on from the first. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PosReplicatorTest {

  private static PosService planet;
  private static PosService pos;

  @BeforeAll
  static void start() throws Exception {
    // The planet is started first because the POS takes its URL as planet-replication-url.
    planet = new PosService("replplanet", "is-planet", "true").start();
    pos = new PosService("replpos", "has-planet", "true", "planet-replication-url", planet.url, "replication-interval-seconds", "3600").start();
    // The user created on the planet and the POS's replication login for P1 share the user name
    // rep-P1.
    sql(planet, "INSERT INTO users (tenant_no, login_nm, password) VALUES (1, 'rep-P1', '5ebe2294ecd0e0f08eab7690d2a6ee69')");
    sql(pos, "INSERT INTO planet_pos_replication_logins (tenant_no, pos_cd, user_nm, password) VALUES (1, 'P1', 'rep-P1', 'secret')");
  }

  @AfterAll
  static void stop() throws Exception {
    // The POS is stopped before the planet it replicates to.
    pos.stop();
    planet.stop();
  }

  private static void sql(PosService s, String sql) throws Exception {
    // Each call takes a fresh connection and closes it with the statement after the single
    // statement has run.
    try (Connection c = s.connection(); Statement st = c.createStatement()) {
      st.execute(sql);
    }
  }

  private static String one(PosService s, String sql) throws Exception {
    // Returns the first column of the first row as a string, or null when there is no row; further
    // rows are ignored.
    try (Connection c = s.connection(); ResultSet r = c.createStatement().executeQuery(sql)) {
      return r.next() ? r.getString(1) : null;
    }
  }

  /** A cash invoice of gross 'price' booked on the POS in drawer 1 through the note transactions. */
  private static Integer invoice(double price) throws Exception {
    // Each invoice uses a fresh PosCache, shared by all of its transactions on one connection.
    Cache cache = new PosCache();
    Session session = new Session();
    session.setLoginNm("cashier");
    try (Connection c = pos.connection()) {
      DSalesInv h = new DSalesInv();
      h.setTenantNo(1);
      h.setPosCd("P1");
      h.setCompanyNo(1);
      h.setDepartmentNo(1);
      h.setBusinessunitNo(1);
      h.setSalesInvType(1);
      VRDSalesInv vr = new VRDSalesInv();
      vr.setDSalesInv(h);
      TCreateDNote create = new TCreateDNote();
      create.setVRDSalesInv(vr);
      create.setJsSession(session);
      // The returned VRDSalesInv carries the note id that the payment steps use.
      vr = (VRDSalesInv) create.executeSQL(c, cache);
      DSalesInvPosition p = new DSalesInvPosition();
      p.setItemCd("CUT");
      p.setItemNm("Cut");
      p.setAmount(1.0);
      p.setItemPrice(price);
      p.setTaxCd("V19");
      p.setTaxRatePercent(19.0);
      // The position's derived prices are computed in EUR before TUpdateDNote adds it to the note.
      VRDSalesInv.calculate(p, "EUR");
      TUpdateDNote update = new TUpdateDNote();
      update.setVRDSalesInv(vr);
      update.setdSalesInvPosition(p);
      update.setJsSession(session);
      update.setStockNo(1);
      update.setStockNm("Main");
      update.setOperatingEmployees(new LinkedHashMap<Integer, OperatingEmployee>());
      update.executeSQL(c, cache);
      // Only the first invoice finds no session and inserts session 1 for drawer 1; later invoices
      // reuse it, so the planet later holds one pos_sessions row.
      if (one(pos, "SELECT count(*) FROM pos_sessions").equals("0")) {
        PosSession s = new PosSession();
        s.setTenantNo(1);
        s.setPosCd("P1");
        s.setDrawerNo(1);
        s.setPosSessionId(1);
        s.setSessionStartTs(new Date());
        cache.getCacheTable(PosSession.class.getName()).insert(c, s, false);
      }
      DSalesInvPayment cash = new DSalesInvPayment();
      cash.setPaymentType(1);
      cash.setPaymentDirection(1);
      cash.setPayment(price);
      cash.setPaymentChange(0.0);
      cash.setCurrencyCd("EUR");
      Integer noteId = vr.getDSalesInv().getSalesInvId();
      // Level 2 takes the cash payment of the full price with no change and must report the sale
      // as okayable.
      assertTrue(checkout(c, cache, session, noteId, 2, cash).getOkayable());
      // Level 3 is called without a payment after level 2 and yields the id of the booked invoice.
      Integer salesInvId = checkout(c, cache, session, noteId, 3, null).getSalesInvId();
      assertNotNull(salesInvId);
      return salesInvId;
    }
  }

  private static BSalesPaymentResult checkout(Connection c, Cache cache, Session session, Integer noteId, int level, DSalesInvPayment payment)
      throws Exception {
    // Tenant, POS, drawer, employee and note type are fixed; only the note, the level and the
    // payment vary between calls.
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

  @Test
  @Order(1)
  void invoicePaymentAndDayClosureOfThePosReachThePlanetOnce() throws Exception {
    Integer first = invoice(25.0);
    // The current time in milliseconds is cut down to a whole day since the epoch, for example
    // 1,000,000,000,000 / 86,400,000 = 11,574 days, times 86,400,000 = 999,993,600,000.
    String day = String.valueOf(new Date().getTime() / 86400000L * 86400000L);
    // The drawer day closure goes through the JSON transaction on the POS, logged in as a user,
    // with action 2 and status 1.
    pos.json(pos.login(), "pos.transactions.StoreJSDrawerDayClosure", "\"action\":2,\"jsDrawerDayClosure\":{\"drawerNo\":1,\"closureDay\":" + day + ",\"status\":1}");
    // Each entry inserts a minimal row into one POS table that the replicator sends;
    // pos_cash_snapshots gets two rows with the same drawer and timestamp that differ only in
    // their id.
    for (String row : new String[] { "sales_inv_transactions (tenant_no, pos_cd, sales_inv_transaction_id) VALUES (1, 'P1', 1)",
        "purchase_inv_transactions (tenant_no, pos_cd, purchase_inv_transaction_id) VALUES (1, 'P1', 1)",
        "pos_payment_transactions (tenant_no, pos_cd, payment_transaction_id) VALUES (1, 'P1', 1)", "stock_dlns (tenant_no, pos_cd, stock_dln_id) VALUES (1, 'P1', 1)",
        "stock_dln_positions (tenant_no, pos_cd, stock_dln_id, stock_dln_position_id) VALUES (1, 'P1', 1, 1)", "purchase_dlns (tenant_no, pos_cd, purchase_dln_id) VALUES (1, 'P1', 1)",
        "purchase_invs (tenant_no, pos_cd, purchase_inv_id) VALUES (1, 'P1', 1)",
        "purchase_inv_positions (tenant_no, pos_cd, purchase_inv_id, purchase_inv_position_id) VALUES (1, 'P1', 1, 1)", "pos_sales_tips (tenant_no, pos_cd, pos_sales_tip_id, tip_value) VALUES (1, 'P1', 1, 2.5)",
        "pos_sales_tip_positions (tenant_no, pos_cd, pos_sales_tip_id, pos_sales_tip_position_id) VALUES (1, 'P1', 1, 1)",
        "sales_vouchers (tenant_no, pos_cd, sales_voucher_id) VALUES (1, 'P1', 1)",
        "sales_voucher_uses (tenant_no, pos_cd, sales_voucher_id, sales_voucher_use_id, update_cnt) VALUES (1, 'P1', 1, 1, 1)",
        "external_voucher_uses (tenant_no, pos_cd, external_voucher_use_id) VALUES (1, 'P1', 1)",
        "ecash_transactions (tenant_no, pos_cd, ecash_terminal_cd, ecash_transaction_id, update_cnt) VALUES (1, 'P1', 'T1', 1, 1)",
        "ecash_transaction_notes (tenant_no, pos_cd, ecash_terminal_cd, ecash_transaction_id, ecash_transaction_note_id, rep_insert_cnt) VALUES (1, 'P1', 'T1', 1, 1, 1)",
        "pos_cash_snapshots (tenant_no, pos_cd, drawer_no, snapshot_ts, pos_cash_snapshot_id, rep_insert_cnt) VALUES (1, 'P1', 1, TIMESTAMP '2024-01-01 10:00:00', 1, 1), (1, 'P1', 1, TIMESTAMP '2024-01-01 10:00:00', 2, 1)",
        "customer_treatments (tenant_no, pos_cd, treatment_id, contact_no, update_cnt) VALUES (1, 'P1', 1, 5, 1)",
        "cards_queue (tenant_no, card_uid, queue_id, pos_cd, card_cd, card_state, owner_master_cd) VALUES (1, 'Q-1', 1, 'P1', 'K-9', 1, 'M-9')",
        "sales_credit_balance (tenant_no, pos_cd, sales_credit_balance_id, sales_credit_points) VALUES (1, 'P1', 1, 10)" }) {
      sql(pos, "INSERT INTO " + row);
    }
    pos.replicator().runOnce();
    // The values read 3 for the three transaction tables summed, 1 sales delivery note and 1
    // position created by the invoice, 5 for the five stock and purchase tables summed, then one
    // row each for tips, tip positions, vouchers, voucher uses, external voucher uses, e-cash
    // transactions and their notes, 2 snapshots, and the treatment's contact 5.
    assertEquals("3 1 1 5 1 1 1 1 1 1 1 2 5", one(planet, "SELECT (SELECT count(*) FROM sales_inv_transactions) + (SELECT count(*) FROM purchase_inv_transactions)"
        + " + (SELECT count(*) FROM pos_payment_transactions) || ' ' || (SELECT count(*) FROM sales_dlns) || ' ' || (SELECT count(*) FROM sales_dln_positions)"
        + " || ' ' || ((SELECT count(*) FROM stock_dlns) + (SELECT count(*) FROM stock_dln_positions) + (SELECT count(*) FROM purchase_dlns)"
        + " + (SELECT count(*) FROM purchase_invs) + (SELECT count(*) FROM purchase_inv_positions)) || ' ' || (SELECT count(*) FROM pos_sales_tips) || ' ' || (SELECT count(*) FROM pos_sales_tip_positions)"
        + " || ' ' || (SELECT count(*) FROM sales_vouchers) || ' ' || (SELECT count(*) FROM sales_voucher_uses) || ' ' || (SELECT count(*) FROM external_voucher_uses)"
        + " || ' ' || (SELECT count(*) FROM ecash_transactions) || ' ' || (SELECT count(*) FROM ecash_transaction_notes)"
        + " || ' ' || (SELECT count(*) FROM pos_cash_snapshots) || ' ' || (SELECT max(contact_no) FROM customer_treatments)"));
    // The invoice code is built from the POS code and the invoice number, and the gross is the 25
    // booked.
    assertEquals("P1-1 25.0", one(planet, "SELECT sales_inv_cd || ' ' || total_gross_price FROM sales_invs WHERE pos_cd = 'P1' AND sales_inv_id = " + first));
    assertEquals("1", one(planet, "SELECT count(*) FROM sales_inv_positions WHERE pos_cd = 'P1'"));
    assertEquals("1 25", one(planet, "SELECT count(*) || ' ' || sum(payment) FROM pos_payments WHERE pos_cd = 'P1'"));
    assertEquals("1", one(planet, "SELECT count(*) FROM pos_sessions WHERE pos_cd = 'P1'"));
    assertEquals("1", one(planet, "SELECT count(*) FROM drawer_day_closures WHERE pos_cd = 'P1' AND drawer_no = 1"));
    assertEquals("1", one(planet, "SELECT count(*) FROM pos_day_closures WHERE pos_cd = 'P1'"));
    // the POS's contact and customer role (seed), its queued card (then marked processed) and its sales credit
    assertEquals("Erika Example 1", one(planet, "SELECT c.first_nm || ' ' || c.contact_nm || ' ' || r.customer_no FROM planet_contacts c"
        + " JOIN planet_customer_roles r ON r.pos_cd = c.pos_cd AND r.contact_no = c.contact_no WHERE c.pos_cd = 'P1'"));
    // The queued card becomes a planet card with one usage row, and the POS's one sales credit row
    // arrives.
    assertEquals("K-9 1 1", one(planet, "SELECT k.card_cd || ' ' || (SELECT count(*) FROM cards_usage u WHERE u.card_uid = k.card_uid) || ' '"
        + " || (SELECT count(*) FROM sales_credit_balance WHERE pos_cd = 'P1') FROM cards k WHERE card_uid = 'Q-1'"));
    // After sending, the POS marks its queue row as processed.
    assertEquals("TRUE", one(pos, "SELECT processed FROM cards_queue WHERE card_uid = 'Q-1'"));
    // the next run sends only what is new: the second invoice, its delivery note and its payment
    invoice(10.0);
    // Three records are new since the last run, and runOnce returns that count.
    assertEquals(3, pos.replicator().runOnce());
    // 25 + 10 = 35 over the two cash payments.
    assertEquals("2 35", one(planet, "SELECT count(*) || ' ' || sum(payment) FROM pos_payments WHERE pos_cd = 'P1'"));
    assertEquals("2", one(planet, "SELECT count(*) FROM sales_invs WHERE pos_cd = 'P1'"));
    // A run right after a complete one finds nothing new.
    assertEquals(0, pos.replicator().runOnce());
  }

  @Test
  @Order(2)
  void contactGroupRoleAndCardChangedOnThePlanetReachThePos() throws Exception {
    // The mapping of M-1 to P1 has no contact_no yet and a main_contact_update_cnt of 0, below the
    // main contact's update_cnt of 1.
    sql(planet, "INSERT INTO planet_main_contacts (tenant_no, master_cd, contact_nm, first_nm, city, update_cnt) VALUES (1, 'M-1', 'Planet', 'Paula', 'Bonn', 1)");
    sql(planet, "INSERT INTO planet_contact_master (tenant_no, master_cd, pos_cd, update_cnt, main_contact_update_cnt) VALUES (1, 'M-1', 'P1', 1, 0)");
    sql(planet, "INSERT INTO planet_main_customer_groups (tenant_no, customer_group_no, customer_group_nm, update_cnt) VALUES (1, 9, 'VIP', 1)");
    // Customer group 9 is mapped to company 1 of P1, which puts it on the POS under that company.
    sql(planet, "INSERT INTO planet_main_customer_group_maps (tenant_no, company_no, pos_cd, customer_group_no, update_cnt) VALUES (1, 1, 'P1', 9, 1)");
    sql(planet, "INSERT INTO planet_main_customer_roles (tenant_no, master_cd, comment, customer_group_no, update_cnt) VALUES (1, 'M-1', 'tea', 9, 1)");
    sql(planet, "INSERT INTO cards (tenant_no, card_uid, card_cd, condition_cd) VALUES (1, 'U-1', 'K-1', 'VIP')");
    // The card's usage is owned by M-1, which ties the card to the contact the POS creates for
    // M-1.
    sql(planet, "INSERT INTO cards_usage (tenant_no, card_uid, card_usage_id, owner_master_cd, card_state, valid_from) VALUES (1, 'U-1', 1, 'M-1', 1, TIMESTAMP '2024-01-01 00:00:00')");
    pos.replicator().runOnce();
    // The POS assigns its own contact number to M-1 and records it in contact_master.
    String contactNo = one(pos, "SELECT contact_no FROM contact_master WHERE master_cd = 'M-1'");
    assertEquals("Paula Planet Bonn", one(pos, "SELECT first_nm || ' ' || contact_nm || ' ' || city FROM contacts WHERE contact_no = " + contactNo));
    assertEquals(contactNo + " 1 K-1", one(pos, "SELECT contact_no || ' ' || card_usage_id || ' ' || card_no FROM customer_contract_conditions WHERE card_uid = 'U-1'"));
    // The planet gets the POS's number back, and both of its counters move to 1, matching the
    // update counts it sent.
    assertEquals(contactNo + " 1 1", one(planet, "SELECT contact_no || ' ' || main_contact_update_cnt || ' ' || main_customer_role_update_cnt FROM planet_contact_master WHERE master_cd = 'M-1'"));
    assertEquals("VIP", one(pos, "SELECT customer_group_nm FROM customer_groups WHERE company_no = 1 AND customer_group_no = 9"));
    assertEquals("1 tea 9", one(pos, "SELECT company_no || ' ' || comment || ' ' || customer_group_no FROM customer_roles WHERE customer_no = " + contactNo));
    assertEquals(0, pos.replicator().runOnce());
    // a later change on the planet updates the same contact, which goes back to the planet's copy of the POS's contacts
    sql(planet, "UPDATE planet_main_contacts SET first_nm = 'Pia', update_cnt = 2 WHERE master_cd = 'M-1'");
    // Raising update_cnt to 2 makes the contact due again; the run counts it to the POS and back
    // to planet_contacts.
    assertEquals(2, pos.replicator().runOnce());
    // The existing contact is updated in place, still one row.
    assertEquals("Pia 1", one(pos, "SELECT max(first_nm) || ' ' || count(*) FROM contacts WHERE contact_nm = 'Planet'"));
    assertEquals("Pia", one(planet, "SELECT first_nm FROM planet_contacts WHERE pos_cd = 'P1' AND contact_no = " + contactNo));
    // the planet maps the POS's contact 1 to its main contact M-2
    sql(planet, "INSERT INTO planet_contact_master (tenant_no, master_cd, pos_cd, contact_no, update_cnt) VALUES (1, 'M-2', 'P1', 1, 5)");
    assertEquals(1, pos.replicator().runOnce());
    assertEquals("1", one(pos, "SELECT contact_no FROM contact_master WHERE master_cd = 'M-2'"));
    // a voucher of this POS paid with at P2: the POS records that use (state 4) and sends it back
    sql(pos, "INSERT INTO sales_vouchers (tenant_no, pos_cd, sales_voucher_id, sales_voucher_cd) VALUES (1, 'P1', 7, 'G-7')");
    // The voucher's latest use has state 1 and update_cnt 2, so the voucher and its use are two
    // records to send.
    sql(pos, "INSERT INTO sales_voucher_uses (tenant_no, pos_cd, sales_voucher_id, sales_voucher_use_id, voucher_state, is_latest, update_cnt) VALUES (1, 'P1', 7, 1, 1, TRUE, 2)");
    assertEquals(2, pos.replicator().runOnce());
    // A payment of type 2 at P2 whose reference is the voucher code G-7 marks the voucher as used
    // at another POS.
    sql(planet, "INSERT INTO pos_payments (tenant_no, pos_cd, drawer_no, pos_session_id, pos_payment_id, payment_type, payment_direction, payment_ref, payment_ts)"
        + " VALUES (1, 'P2', 1, 1, 1, 2, 1, 'G-7', TIMESTAMP '2024-02-01 10:00:00')");
    // Three records in this run; after it the POS's latest use has state 4 and refers to P2.
    assertEquals(3, pos.replicator().runOnce());
    assertEquals("4 P2", one(pos, "SELECT voucher_state || ' ' || used_by_external_pos_ref FROM sales_voucher_uses WHERE sales_voucher_id = 7 AND is_latest"));
    // The planet's copy of the use also shows state 4 after the POS sends it back.
    assertEquals("4", one(planet, "SELECT voucher_state FROM sales_voucher_uses WHERE sales_voucher_id = 7 AND is_latest"));
    assertEquals(0, pos.replicator().runOnce());
    // a voucher query that fails is passed on, not read as no voucher (used elsewhere)
    Connection closed = planet.connection();
    closed.close();
    GetPosVouchersUsedInOtherPos vr = new GetPosVouchersUsedInOtherPos();
    vr.setTenantNo(1);
    vr.setPosCd("P1");
    assertThrows(TransactException.class, () -> vr.executeSQL(closed, new PosCache()));
    UpdateSalesVoucherUsesByExternalPos u = new UpdateSalesVoucherUsesByExternalPos();
    u.setTenantNo(1);
    u.setPosCd("P1");
    SalesVoucher used = new SalesVoucher();
    used.setSalesVoucherCd("G-7");
    // One planet voucher with code G-7 is given, so the transaction has work to do and reaches the
    // database.
    u.getPlanetSalesVouchers().add(used);
    assertThrows(TransactException.class, () -> u.executeSQL(closed, new PosCache()));
    // the POS loses the contact of M-1: the next change on the planet brings it back once, under its number
    sql(pos, "DELETE FROM contacts WHERE contact_no = " + contactNo);
    // Contact 500 stands in the contacts table next to the removed one.
    sql(pos, "INSERT INTO contacts (tenant_no, contact_no, contact_nm) VALUES (1, 500, 'Other')");
    sql(planet, "UPDATE planet_main_contacts SET first_nm = 'Petra', update_cnt = 3 WHERE master_cd = 'M-1'");
    // The checks hold after two runs, and the count of one contact named Planet shows that neither
    // run made a second copy.
    pos.replicator().runOnce();
    pos.replicator().runOnce();
    assertEquals(contactNo + " 1 Petra", one(pos, "SELECT max(contact_no) || ' ' || count(*) || ' ' || max(first_nm) FROM contacts WHERE contact_nm = 'Planet'"));
    // contact_master still maps M-1 to the old number, the same one the restored contact has.
    assertEquals(contactNo, one(pos, "SELECT contact_no FROM contact_master WHERE master_cd = 'M-1'"));
  }
}

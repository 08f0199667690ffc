/*
 * Tests CardsWorker on card tables in a fresh in-memory H2 database from H2Responder, with a
 * PosContext obtained from that responder. Two cards of tenant 1 share condition GOLD, and only U1
 * has usage rows. The tests cover falling back to local data when the planet service cannot be
 * reached, storing and deleting customer contract conditions for a card, and adding local payments
 * of the day to a card's open values.
 */
package de.mibetix.pos.worker;

import static org.junit.jupiter.api.Assertions.*;

import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.PosContext;

import java.net.ServerSocket;
import java.util.Date;
import java.util.GregorianCalendar;

import net.mibetix.pos.beans.JSExternalCardsOpenValues;
import net.mibetix.pos.beans.VRCard;
import net.taldatec.transaction.TransactException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** CardsWorker on the POS's own tables (no planet configured) in in-memory H2. */
class CardsWorkerTest {

  private final H2Responder r;
  private final CardsWorker cw;

  /**
   * JUnit creates a new instance for each test method by default, so every test gets its own
   * database.
   */
  CardsWorkerTest() throws Exception {
    r = new H2Responder();
    r.sql("insert into cards (tenant_no, card_uid, card_cd, condition_cd) values (1, 'U1', '1234-5678', 'GOLD')",
        "insert into cards (tenant_no, card_uid, card_cd, condition_cd) values (1, 'U2', '9999', 'GOLD')",
        "insert into cards_usage (tenant_no, card_uid, card_usage_id, card_state, cards_usage_ts, valid_from) values (1, 'U1', 1, 1, '2024-01-01 10:00:00', '2024-01-01 00:00:00')",
        "insert into cards_usage (tenant_no, card_uid, card_usage_id, card_state, cards_usage_ts, valid_from) values (1, 'U1', 2, 2, '2024-02-01 10:00:00', '2024-02-01 00:00:00')");
    PosContext ctx = PosContext.getInstance(r);
    cw = new CardsWorker(ctx);
  }

  @AfterEach
  void close() throws Exception {
    // SHUTDOWN closes the database, which DB_CLOSE_DELAY=-1 would otherwise keep in memory.
    r.sql("SHUTDOWN");
  }

  @Test
  void unreachablePlanetFailsUnlessLocalFallbackIsAllowed() throws Exception {
    int port;
    // Binding to port 0 takes a free port, and closing the socket at once leaves it with no
    // listener, so planet calls fail to connect.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    r.props.put("planet_base_url", "http://127.0.0.1");
    r.props.put("planet_port", String.valueOf(port));
    // The two calls differ only in the sixth argument: with false the failure surfaces, with true
    // card U2 is found locally by its code 9999.
    assertThrows(TransactException.class, () -> cw.getCardListByCardNo(r.c, r, "P1", "9999", true, false, false));
    assertEquals("U2", cw.getCardListByCardNo(r.c, r, "P1", "9999", true, true, false).getCardList().get(0).getCard().getCardUid());
  }

  @Test
  void cardConditionIsUpsertedWithItsContractNoAndDeletedByCard() throws Exception {
    // Points settings with only a sales credit code, passed to each upsert.
    ConditionSettings points = new ConditionSettings();
    points.setSalesCreditCd("SC");
    CustomerContractCondition ccc = new CustomerContractCondition();
    ccc.setContactNo(7);
    ccc.setCustomerNo(7);
    ccc.setValidFrom(new GregorianCalendar(2024, 0, 1).getTime());
    VRCard card = cw.getCardListByCardNo(r.c, r, "P1", "1234-5678", true, false, false).getCardList().get(0);
    // The first upsert stores ccc filled from card U1; the second, now with validTo, must change
    // that row rather than add one, as one row for U1 remains.
    cw.upsertCCC(r.c, r.cache, cw.setCardDataToCCC(ccc, card.getCard(), null), points);
    ccc.setValidTo(new Date());
    cw.upsertCCC(r.c, r.cache, ccc, points);
    assertEquals(1, cw.getAllCCCForCardUid(r.c, r.cache, "U1").size());
    assertEquals(4, cw.getAllCCCForCardUid(r.c, r.cache, "U1").get(0).getCustomerContractNo());

    // Only the card number is set, so deletion finds the condition through card code 1234-5678;
    // the row stays listed with its deleted flag set.
    CustomerContractCondition byNo = new CustomerContractCondition();
    byNo.setCardNo("1234-5678");
    cw.deleteAllCCCWithCardNoOrCardUid(r.c, r.cache, byNo);
    assertTrue(cw.getAllCCCForCardUid(r.c, r.cache, "U1").get(0).getDeleted());
  }

  @Test
  void localInvoicesOfTheDayPaidOnTheCardAreAddedOnceToItsOpenValues() throws Exception {
    // Only PAY is a payment item; invoice 1 holds 30.0 PAY and 5.0 OTHER, invoice 2 holds 10.0
    // PAY, both paid with card C9 on one day.
    r.sql("insert into payment_items (tenant_no, company_no, department_no, item_cd) values (1, 1, 1, 'PAY')",
        "insert into sales_invs (tenant_no, pos_cd, sales_inv_id, sales_inv_type, cc_condition_card_no, sales_inv_ts) values (1, 'P1', 1, 1, 'C9', '2024-03-01 10:00:00')",
        "insert into sales_invs (tenant_no, pos_cd, sales_inv_id, sales_inv_type, cc_condition_card_no, sales_inv_ts) values (1, 'P1', 2, 2, 'C9', '2024-03-01 11:00:00')",
        "insert into sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, company_no, department_no, item_cd, position_gross_price)"
            + " values (1, 'P1', 1, 1, 1, 1, 'PAY', 30.0), (1, 'P1', 1, 2, 1, 1, 'OTHER', 5.0), (1, 'P1', 2, 1, 1, 1, 'PAY', 10.0)");
    JSExternalCardsOpenValues open = new JSExternalCardsOpenValues();
    open.setOpenValue(100.0);
    open.addPayedOpenValue("P11", 50.0); // planet already knows invoice 1
    // Months count from 0, so month index 2 is the month of the invoice timestamps.
    cw.appendAlreadyPayedPaymentsForCardWithLocalData(r.c, 1, "C9", new GregorianCalendar(2024, 2, 1).getTime(), open);
    // Keys join POS code and invoice id, so P12 is invoice 2; the expected 60.0 matches 100 − 50 −
    // (−10).
    assertEquals(-10.0, open.getPayedOpenValues().get("P12"));
    assertEquals(60.0, open.getCurrentOpenValues());
  }

}

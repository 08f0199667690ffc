/*
 * Tests VoucherWorker on a fresh in-memory H2 database holding voucher V1 of POS P1 with two uses,
 * the later one flagged as latest. The test reads the voucher with its uses, then changes that
 * use's state and flag through SQL to see how the usage and disabled checks follow.
 */
package de.mibetix.pos.worker;

import static org.junit.jupiter.api.Assertions.*;

import de.mibetix.pos.beans.SalesVoucher;

import java.util.Vector;

import net.mibetix.pos.beans.JSSalesVoucherWithUse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** VoucherWorker on in-memory H2. */
class VoucherWorkerTest {

  private final H2Responder r;

  /**
   * New instance and database per test; use 2 is the later one and the only one with is_latest 1.
   */
  VoucherWorkerTest() throws Exception {
    r = new H2Responder();
    r.sql("insert into sales_vouchers (tenant_no, pos_cd, sales_voucher_id, sales_voucher_cd, voucher_value) values (1, 'P1', 4, 'V1', 25.0)",
        "insert into sales_voucher_uses (tenant_no, pos_cd, sales_voucher_id, sales_voucher_use_id, sales_voucher_use_ts, voucher_state, is_latest)"
            + " values (1, 'P1', 4, 1, '2024-01-01 10:00:00', 1, 0)",
        "insert into sales_voucher_uses (tenant_no, pos_cd, sales_voucher_id, sales_voucher_use_id, sales_voucher_use_ts, voucher_state, is_latest)"
            + " values (1, 'P1', 4, 2, '2024-01-05 10:00:00', 3, 1)");
  }

  @AfterEach
  void close() throws Exception {
    r.sql("SHUTDOWN");
  }

  @Test
  void voucherIsReadWithItsUsesAndItsLatestStateDecidesTheChecks() throws Exception {
    VoucherWorker vw = new VoucherWorker(r.c, r.cache);
    vw.setTenantNo(1);
    vw.setPosCd("P1");
    // Looks the voucher up by code V1 for tenant 1; the last argument is passed as is.
    Vector<JSSalesVoucherWithUse> vouchers = vw.getVoucherValueAndStatusWithUses(r.c, 1, "V1", 2);
    assertEquals(1, vouchers.size());
    assertEquals(2, vouchers.get(0).getJsSalesVoucherUses().size());
    assertEquals(2, vouchers.get(0).getLatestSalesVoucherUse().getSalesVoucherUseId());
    assertEquals(2, vouchers.get(0).getLatestSalesVoucherUse().getVoucherStateGroupId());
    // The lowercase reference v1 is used although the stored code is V1.
    SalesVoucher sv = vw.getVoucherByPaymentRef("v1");
    assertTrue(vw.checkHasVoucherBeenUsedElseWhere(sv));
    assertFalse(vw.checkHasVoucherBeenDisabled(sv));
    // Changing only the state of use 2 flips the disabled check, so the checks read the current
    // rows rather than values kept from earlier calls.
    r.sql("update sales_voucher_uses set voucher_state = 6 where sales_voucher_use_id = 2");
    assertTrue(vw.checkHasVoucherBeenDisabled(sv));
    // no use flagged as latest: the last use still decides
    r.sql("update sales_voucher_uses set voucher_state = 3, is_latest = 0 where sales_voucher_use_id = 2");
    assertTrue(vw.checkHasVoucherBeenUsedElseWhere(sv));
  }

}

/*
 * Prepares a sales credit balance before the inherited executeSql runs. It sets the tenant, POS
 * code, selling employee and current time from the responder and the session, and for action 2
 * assigns a new id. It then calls the superclass executeSql with the filled bean.
 */
package net.ixvavel.pos.transactions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.store.GStoreJSSalesCreditBalance;

public class StoreJSSalesCreditBalance extends GStoreJSSalesCreditBalance {


  private static final long     serialVersionUID = 1L;



  public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    Integer tenantNo = response.getIntProperty("tenant-no", 1);
    String posCd = response.getProperty("pos-cd");

    this.getJsSalesCreditBalance().setTenantNo(tenantNo);
    this.getJsSalesCreditBalance().setPosCd(posCd);
    this.getJsSalesCreditBalance().setSoldByEmployeeNm(session.getEmployeeNm());
    this.getJsSalesCreditBalance().setSoldByEmployeeNo(session.getEmployeeId());
    this.getJsSalesCreditBalance().setSalesCreditBalanceTs(new Date());

    // Only action 2 gets a fresh id, one above the highest existing id for this tenant and POS.
    // Other actions keep the id that was sent.
    if (this.getAction() != null && this.getAction().intValue() == 2) {
      Integer newId = this.getNextId(c
          , "SELECT max(sales_credit_balance_id) "
            + "FROM sales_credit_balance "
            + "WHERE tenant_no=? "
            + "AND pos_cd = ? "
          , tenantNo
          , posCd);
      this.getJsSalesCreditBalance().setSalesCreditBalanceId(newId);
    }

    super.executeSql(session, response, c);
  }


  /**
   * Returns the first column plus one, or 1 when no row comes back. A MAX over an empty scope
   * returns one row holding SQL NULL, which getInt reads as 0, so the id is still 1. A maximum of
   * 41 yields 42.
   */
  private Integer getNextId(Connection connection, String sql, Integer tenantNo, String posCd) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, tenantNo);
      ps.setString(2, posCd);
      r = ps.executeQuery();
      Integer nextId = new Integer(1);
      if (r.next()) {
        nextId = new Integer(r.getInt(1) + 1);
      }

      return nextId;
    } finally {
      close(r);
      close(ps);
    }
  }


}

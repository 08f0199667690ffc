/*
 * Fills one JSSalesVoucherWithUse in place from two queries on the caller's connection. The first
 * reads every sales voucher use of the voucher by tenant, POS and voucher id, in use id order,
 * turning each row into a JSSalesVoucherUse. The second reads only the highest-id used external
 * use of the voucher code and adds it as an extra entry. The combined list is then sorted, and its
 * last element becomes the latest use. Any failure in the queries is rethrown as TransactException
 * 14.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ExternalVoucherUse;
import de.mibetix.pos.beans.SalesVoucherUse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.beans.GJSExternalVoucherUse;
import net.mibetix.pos.beans.JSSalesVoucherUse;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;

/**
 * Adds the local use history of one sales voucher: its sales voucher uses and the latest external
 * use (state 3, used) of the voucher code, sorted by time, the newest as latest use.
 */
public class OwnHelperLoadJSSalesVoucherListDetails {

  public void addSalesVoucherUseData(Connection connection, Cache cache, JSSalesVoucherWithUse voucher)
      throws TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      // Column list and table name come from the cache table, so the select returns columns in the
      // order getResult reads them from index 1.
      CacheTable ct = cache.getCacheTable(SalesVoucherUse.class.getName());
      ps = connection.prepareStatement("select " + ct.getColumnList(null) + " from " + ct.getTableName()
          + " where tenant_no = ? and pos_cd = ? and sales_voucher_id = ? order by sales_voucher_use_id");
      ps.setInt(1, voucher.getTenantNo());
      ps.setString(2, voucher.getPosCd());
      ps.setInt(3, voucher.getSalesVoucherId());
      r = ps.executeQuery();
      while (r.next()) {
        SalesVoucherUse use = new SalesVoucherUse();
        ct.getResult(use, r, 1);
        JSSalesVoucherUse jsUse = new JSSalesVoucherUse();
        jsUse.setSalesVoucherUseValues(use);
        // doubleToString runs after the values are copied, so the string forms reflect this row.
        jsUse.doubleToString();
        voucher.addJSSalesVoucherUse(jsUse);
      }
      // The first cursor and statement are closed and nulled before the variables are reused, so
      // the finally block does not close them a second time.
      SqlUtils.close(r);
      SqlUtils.close(ps);
      r = null;
      ps = null;

      CacheTable ctExt = cache.getCacheTable(ExternalVoucherUse.class.getName());
      ps = connection.prepareStatement("select " + ctExt.getColumnList(null) + " from " + ctExt.getTableName()
          + " where tenant_no = ? and external_voucher_cd = ? and voucher_state = 3 order by external_voucher_use_id desc");
      ps.setInt(1, voucher.getTenantNo());
      ps.setString(2, voucher.getSalesVoucherCd());
      r = ps.executeQuery();
      // Only the first row is read; the descending order makes it the external use with the
      // highest id.
      if (r.next()) {
        ExternalVoucherUse ext = new ExternalVoucherUse();
        ctExt.getResult(ext, r, 1);
        GJSExternalVoucherUse jsExt = GJSExternalVoucherUse.toJsExternalVoucherUse(ext);
        voucher.setExternalVoucherUse(jsExt);
        // The external use is kept on the voucher and also merged into the use list, so it takes
        // part in sorting and can become the latest use.
        voucher.addJSSalesVoucherUse(voucher.mapExternalVoucherUseToSalesVoucherUse(jsExt));
      }
    } catch (Exception e) {
      // SQL and mapping errors alike become code 14; the finally block still closes what is open.
      throw new TransactException(14, "error reading sales voucher uses", e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
    // With no uses at all the latest use is left untouched. Sorting runs outside the try, so
    // errors there are not wrapped.
    List<JSSalesVoucherUse> uses = voucher.getJsSalesVoucherUses();
    if (uses != null && !uses.isEmpty()) {
      voucher.sortJsVoucherUsesByTs();
      voucher.setLatestSalesVoucherUse(uses.get(uses.size() - 1));
    }
  }
}

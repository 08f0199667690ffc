/*
 * Numbers the payment, fills in its key fields and timestamp, and inserts it through the cache
 * table. It then has a DNoteWorker, scoped by tenant, POS, company, department and business unit,
 * check the draft's voucher payments. Finally it writes an "add" audit entry keyed by invoice and
 * payment id. All steps share the given connection; executeSQL returns null and executeCache does
 * nothing.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.mibetix.tools.AuditLog;
import net.rl.obj.json.transaction.Session;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.SqlUtils;

/**
 * add a payment to a draft sales invoice (the draft twin of TAddSalesInvPayment)
 */
public class TAddDSalesInvPayment extends Transaction {

  private Integer tenantNo;
  private String posCd;
  /**
   * The session is used only for the audit entry.
   */
  private Session jsSession;
  private Integer salesInvId;
  private Integer companyNo;
  /**
   * Department and business unit, like company, only scope the DNoteWorker; they are not written
   * to the payment.
   */
  private Integer departmentNo;
  private Integer businessunitNo;

  private DSalesInvPayment dSalesInvPayment;

  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // salesInvId is not checked here. A null value fails when it is unboxed into the query and
    // surfaces as a NullPointerException, since only SQLException is wrapped.
    if (tenantNo == null)
      throw new TransactException(14, "no tenantNo given");
    if (posCd == null)
      throw new TransactException(14, "no posCd given");
    if (this.dSalesInvPayment == null)
      throw new TransactException(14, "no dSalesInvPayment given");

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      // Payment ids are numbered per tenant, POS and draft note: current maximum plus one.
      CacheTable ct = cache.getCacheTable(DSalesInvPayment.class.getName());
      ps = connection.prepareStatement("select max(sales_inv_payment_id) from " + ct.getTableName()
          + " where tenant_no = ? AND pos_cd = ? AND sales_inv_id = ? ");
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      ps.setInt(3, this.salesInvId);
      r = ps.executeQuery();
      // A max over no rows is SQL NULL, which getInt reads as 0, so the first payment gets id 1;
      // with payments 1 to 3 already stored, the new one gets 4.
      Integer newId = Integer.valueOf(1);
      if (r.next()) {
        newId = Integer.valueOf(r.getInt(1) + 1);
      }

      // The caller's payment object is changed in place, and any key values it carried are
      // replaced by this transaction's values.
      dSalesInvPayment.setPosCd(posCd);
      dSalesInvPayment.setTenantNo(tenantNo);
      dSalesInvPayment.setSalesInvId(salesInvId);
      dSalesInvPayment.setSalesInvPaymentId(newId);
      // A payment time given by the caller is kept; only a missing one is set to now.
      if (dSalesInvPayment.getPaymentTs() == null)
        dSalesInvPayment.setPaymentTs(new java.util.Date());
      DSalesInvPayment newsipay = (DSalesInvPayment) ct.insert(connection, dSalesInvPayment, false);

      DNoteWorker dNoteWorker = new DNoteWorker();
      dNoteWorker.setTenantNo(tenantNo);
      dNoteWorker.setPosCd(this.posCd);
      dNoteWorker.setCompanyNo(companyNo);
      dNoteWorker.setDepartmentNo(departmentNo);
      dNoteWorker.setBusinessunitNo(businessunitNo);
      // The voucher check runs after the insert, so the new payment is already stored when it
      // looks at the draft.
      dNoteWorker.checkDVoucherPayments(connection, cache, this.salesInvId);

      // The audit key joins the invoice id and payment id with a dot, for example "12.4", and
      // takes both from the row returned by insert.
      AuditLog.writeAuditLog(this.jsSession, cache, connection, newsipay.getTenantNo().intValue(), newsipay.getPosCd(), 0, 0,
          ct.getTableName(), newsipay.getSalesInvId() + "." + newsipay.getSalesInvPaymentId(), "add", "");
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
    return null;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Session getJsSession() {
    return this.jsSession;
  }

  public void setJsSession(Session jsSession) {
    this.jsSession = jsSession;
  }

  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public DSalesInvPayment getdSalesInvPayment() {
    return this.dSalesInvPayment;
  }

  public void setdSalesInvPayment(DSalesInvPayment dSalesInvPayment) {
    this.dSalesInvPayment = dSalesInvPayment;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

}

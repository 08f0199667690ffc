/*
 * Deletes one DSalesInvPayment row through the cache layer and then has DNoteWorker run
 * checkDVoucherPayments for a sales invoice. Callers set tenantNo, posCd and the payment bean,
 * which are required. They also set salesInvId and the company, department and business unit
 * numbers that go to the worker. The framework then calls executeSQL with a connection and cache.
 * An audit entry is written only when a session was set, and both executeSQL and executeCache
 * return null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.tools.AuditLog;

public class TDeleteDSalesInvPayment extends Transaction {

  private Integer tenantNo;

  private String  posCd;

  private Session jsSession;
  /**
   * Invoice id passed to checkDVoucherPayments; it is not checked for null and is read from this
   * field, not from the payment bean.
   */
  private Integer salesInvId;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;

  private DSalesInvPayment dSalesInvPayment;

  /**
   * Returned by executeCache; it starts null and nothing in this class assigns it.
   */
  private Serializable    returnValue = null;

  private static final long serialVersionUID = 1L;

  /* (non-Javadoc)
   * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
   */
  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // Each missing required input fails with TransactException code 14, the same code used for
    // wrapped SQL errors; salesInvId and the company, department and business unit numbers are not
    // checked.
    if (this.tenantNo == null)
      throw new TransactException(14, "no tenantNo given");
    if (this.posCd == null)
      throw new TransactException(14, "no posCd given");
    if (this.dSalesInvPayment == null)
      throw new TransactException(14, "no dSalesInvPayment given");

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      // Stamps this transaction's posCd and tenantNo onto the caller's bean before the delete,
      // replacing whatever values it carried, so the bean handed to the cache table carries them.
      this.dSalesInvPayment.setPosCd(this.posCd);
      this.dSalesInvPayment.setTenantNo(this.tenantNo);

      // The cache table looked up by class name performs the delete; the bean it returns, not the
      // input, supplies the tenant, posCd and ids written to the audit log.
      DSalesInvPayment newsipay = (DSalesInvPayment)cache.getCacheTable(DSalesInvPayment.class.getName()).delete(
          connection, this.dSalesInvPayment);

      final DNoteWorker dNoteWorker = new DNoteWorker();
      dNoteWorker.setTenantNo(this.tenantNo);
      dNoteWorker.setPosCd(this.posCd);
      dNoteWorker.setCompanyNo(this.companyNo);
      dNoteWorker.setDepartmentNo(this.departmentNo);
      dNoteWorker.setBusinessunitNo(this.businessunitNo);

      // Called only after the delete has returned, on the same connection and cache, with the
      // worker set to the five numbers assigned just above.
      dNoteWorker.checkDVoucherPayments(connection, cache, this.salesInvId);

      // The audit key joins invoice id and payment id with a dot, e.g. salesInvId 12 and
      // salesInvPaymentId 3 give "12.3"; the table name comes from the same cache table.
      if (this.jsSession != null) {
        AuditLog.writeAuditLog(this.jsSession, cache, connection, newsipay.getTenantNo().intValue(),
            newsipay.getPosCd(), 0, 0,
            cache.getCacheTable(DSalesInvPayment.class.getName()).getTableName(),
            newsipay.getSalesInvId() + "." + newsipay.getSalesInvPaymentId(), "delete", "");
      }
    }
    catch (final SQLException e) {
      // Only SQLException is caught and rewrapped as code 14; a TransactException from the cache
      // or the worker propagates unchanged.
      throw new TransactException(14, e);
    }
    finally {
      // Both handles are closed in finally, result set first; each close skips null.
      this.close(r);
      this.close(ps);
    }
    return null;
  }

  /**
   * Closes the statement if non-null and swallows any SQLException, so cleanup in finally cannot
   * replace an exception already being thrown.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      }
      catch (final SQLException e) {
      }
    }
  }

  /**
   * Same pattern as the statement close: null is skipped and a failing close is ignored.
   */
  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      }
      catch (final SQLException e) {
      }
    }
  }

  /**
   * @return Returns the tenantNo.
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * @param tenantNo The tenantNo to set.
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * @return Returns the posCd.
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * @param posCd The posCd to set.
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * @return the jsSession
   */
  public Session getJsSession() {
    return this.jsSession;
  }

  /**
   * @param jsSession the jsSession to set
   */
  public void setJsSession(Session jsSession) {
    this.jsSession = jsSession;
  }

  /* (non-Javadoc)
   * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
   */
  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return this.returnValue;
  }

  /**
   * @return the salesInvId
   */
  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  /**
   * @param salesInvId the salesInvId to set
   */
  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  /**
   * @return the dSalesInvPayment
   */
  public DSalesInvPayment getdSalesInvPayment() {
    return this.dSalesInvPayment;
  }

  /**
   * @param dSalesInvPayment the dSalesInvPayment to set
   */
  public void setdSalesInvPayment(DSalesInvPayment dSalesInvPayment) {
    this.dSalesInvPayment = dSalesInvPayment;
  }

  /**
   * @return the companyNo
   */
  public Integer getCompanyNo() {
    return this.companyNo;
  }

  /**
   * @param companyNo the companyNo to set
   */
  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  /**
   * @return the departmentNo
   */
  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  /**
   * @param departmentNo the departmentNo to set
   */
  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  /**
   * @return the businessunitNo
   */
  public Integer getBusinessunitNo() {
    return this.businessunitNo;
  }

  /**
   * @param businessunitNo the businessunitNo to set
   */
  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

}

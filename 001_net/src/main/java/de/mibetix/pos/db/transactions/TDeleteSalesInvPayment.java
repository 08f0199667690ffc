/*
 * Deletes one SalesInvPayment row through the cache layer, then has DNoteWorker run
 * checkVoucherPayments for a sales invoice. tenantNo, posCd and the payment bean must be set.
 * salesInvId and the company, department and business unit numbers are passed to the worker
 * without checks. An audit entry follows only when a session was set, and executeSQL returns null,
 * as does executeCache through returnValue.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesInvPayment;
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

public class TDeleteSalesInvPayment extends Transaction {

  private Integer      tenantNo;

  private String       posCd;

  private Session jsSession;
  /**
   * Invoice id for checkVoucherPayments, read from this field rather than from the payment bean,
   * and not checked for null.
   */
  private Integer salesInvId;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;

  private SalesInvPayment salesInvPayment;

  /**
   * Returned by executeCache; it is initialised to null and no method of this class assigns it.
   */
  private Serializable returnValue = null;

  private static final long serialVersionUID = 1L;

  /* (non-Javadoc)
   * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
   */
  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // Each required input that is missing raises TransactException code 14 with its own message;
    // the same code is used when an SQLException is wrapped below.
    if (this.tenantNo == null) {
      throw new TransactException(14, "no tenantNo given");
    }
    if (this.posCd == null) {
      throw new TransactException(14, "no posCd given");
    }
    if (this.salesInvPayment == null) {
      throw new TransactException(14, "no salesInvPayment given");
    }

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      // The caller's bean is modified in place: its posCd and tenantNo are overwritten with this
      // transaction's values before it reaches the cache table's delete.
      this.salesInvPayment.setPosCd(this.posCd);
      this.salesInvPayment.setTenantNo(this.tenantNo);

      // The bean returned by the delete, not the input bean, is what the audit entry reads tenant,
      // posCd and ids from.
      SalesInvPayment newsipay = (SalesInvPayment)cache.getCacheTable(SalesInvPayment.class.getName()).delete(
          connection, this.salesInvPayment);

      DNoteWorker dNoteWorker = new DNoteWorker();
      dNoteWorker.setTenantNo(this.tenantNo);
      dNoteWorker.setPosCd(this.posCd);
      dNoteWorker.setCompanyNo(this.companyNo);
      dNoteWorker.setDepartmentNo(this.departmentNo);
      dNoteWorker.setBusinessunitNo(this.businessunitNo);

      // Called only after the delete has completed, on the same connection and cache, with the
      // worker set to the five numbers assigned just above.
      dNoteWorker.checkVoucherPayments(connection, cache, this.salesInvId);

      if (this.jsSession != null) {
        // The audit key is salesInvId and salesInvPaymentId joined by a dot, e.g. 12 and 3 give
        // "12.3"; the table name is taken from the same cache table that did the delete.
        AuditLog.writeAuditLog(this.jsSession, cache, connection, newsipay.getTenantNo().intValue(),
            newsipay.getPosCd(), 0, 0,
            cache.getCacheTable(SalesInvPayment.class.getName()).getTableName(),
            newsipay.getSalesInvId() + "." + newsipay.getSalesInvPaymentId(), "delete", "");
      }
    }
    catch (SQLException e) {
      // Only SQLException is rewrapped as code 14; a TransactException from the cache table or the
      // worker propagates unchanged.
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
   * Closes the statement when non-null and ignores any SQLException, so a failing close never
   * replaces the exception leaving the try block.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      }
      catch (SQLException e) {
      }
    }
  }

  /**
   * Same pattern for the result set: null is skipped and close errors are discarded.
   */
  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      }
      catch (SQLException e) {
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

  /**
   * @return the salesInvPayment
   */
  public SalesInvPayment getSalesInvPayment() {
    return this.salesInvPayment;
  }

  /**
   * @param salesInvPayment the salesInvPayment to set
   */
  public void setSalesInvPayment(SalesInvPayment salesInvPayment) {
    this.salesInvPayment = salesInvPayment;
  }

}

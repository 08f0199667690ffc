/*
 * Copies one stored dPurchaseOrder into a purchase order as a bulk transaction and hands back the
 * new order's id. executeSQL checks tenant, POS code and source id, configures a
 * PurchaseNoteWorker with tenant, POS, company and department, and lets it do the copy on the open
 * connection. The returned id is kept in a field that executeCache returns later, so the cache
 * phase only yields a value after executeSQL has run.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.Session;

public class TFinishDPurchaseOrder extends TBulk {

  private static final long  serialVersionUID = 1L;
  private Integer            tenantNo;
  private String             posCd;
  private Integer            companyNo;
  private Integer            departmentNo;
  private Integer            dPurchaseOrderId;
  private Session            jsSession;

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  /**
   * Carried for callers only; executeSQL does not read it.
   */
  private       Boolean      close            = new Boolean(false);
  /**
   * Result shared between the SQL and cache phases; it stays null until executeSQL has succeeded.
   */
  private       Integer      purchaseOrderId  = null;

  @Override
  public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

    if (this.tenantNo == null) {
      throw new TransactException(11, "no tenantNo");
    }
    if (this.posCd == null) {
      throw new TransactException(11, "no posCd");
    }
    if (this.dPurchaseOrderId == null) {
      throw new TransactException(11, "no purchaseNoteId");
    }

    PurchaseNoteWorker noteWorker = new PurchaseNoteWorker();
    noteWorker.setTenantNo(this.tenantNo);
    noteWorker.setPosCd(this.posCd);
    // Company and department are passed on unchecked and may be null.
    noteWorker.setCompanyNo(this.companyNo);
    noteWorker.setDepartmentNo(this.departmentNo);
    
    // The current time at execution is passed to the copy along with the source id.
    purchaseOrderId  = noteWorker.copyDPurchaseOrderToPurchaseOrder(c, cache, dPurchaseOrderId, new Date());

    return purchaseOrderId;
  }

  public Integer getdPurchaseOrderId() {
    return dPurchaseOrderId;
  }

  public void setdPurchaseOrderId(Integer dPurchaseOrderId) {
    this.dPurchaseOrderId = dPurchaseOrderId;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return purchaseOrderId;
  }

  /**
   * Closes quietly: a failure on close is dropped, so it never replaces an exception already being
   * thrown; the ResultSet overload below behaves the same way.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      }
      catch (SQLException e) {}
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      }
      catch (SQLException e) {}
    }
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Session getJsSession() {
    return this.jsSession;
  }

  public void setJsSession(Session songoSession) {
    this.jsSession = songoSession;
  }

  public Boolean getClose() {
    return close;
  }

  public void setClose(Boolean close) {
    this.close = close;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }
}

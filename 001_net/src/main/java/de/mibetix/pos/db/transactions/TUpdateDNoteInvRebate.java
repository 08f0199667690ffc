package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.tools.AuditLog;

/**
 * 
 * Transaction sets the invoice rebate of a sales note
 * 
 */
public class TUpdateDNoteInvRebate extends Transaction {

   /** */
   private static final long serialVersionUID = 1L;

   private Integer tenantNo;
   private Integer companyNo;
   private Integer departmentNo;
   private String posCd;
   private Integer dSalesInvId;
   private Double invRebateRatePercent;
   private String reportingCd;
   private String reportingNm;
   private Session jsSession;

   /*
    * (non-Javadoc)
    * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
    */
   @Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
      // The worker scope comes from the fields of this transaction. tenantNo must be non-null for
      // the audit call below.
      DNoteWorker w = new DNoteWorker();
      w.setTenantNo(this.getTenantNo());
      w.setPosCd(this.getPosCd());
      w.setCompanyNo(this.getCompanyNo());
      w.setDepartmentNo(this.getDepartmentNo());

      // The rebate is applied by note id. The reporting code and name are passed through unchanged
      // to the worker.
      w.updateNoteSetInvRebate(connection, cache, this.dSalesInvId, this.invRebateRatePercent, this.reportingCd, this.reportingNm);
      // The audit entry is written on the same connection after the update, with the action
      // recorded as "update".
      AuditLog.writeAuditLog(
         this.jsSession,
         cache,
         connection,
         this.getTenantNo().intValue(),
         this.getPosCd(),
         0,
         0,
         "d_sales_inv",
         "" + this.getdSalesInvId(),
         "update",
         "");
      // Nothing is returned, so callers must re-read the note to see the applied rebate.
      return null;
   }

   /*
    * (non-Javadoc)
    * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
    */
   @Override
   public Serializable executeCache(Cache cache) throws TransactException {
      return null;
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

   /**
    * @return the tenantNo
    */
   public Integer getTenantNo() {
      return this.tenantNo;
   }

   /**
    * @param tenantNo the tenantNo to set
    */
   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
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
    * @return the posCd
    */
   public String getPosCd() {
      return this.posCd;
   }

   /**
    * @param posCd the posCd to set
    */
   public void setPosCd(String posCd) {
      this.posCd = posCd;
   }

   /**
    * @return the dSalesInvId
    */
   public Integer getdSalesInvId() {
      return this.dSalesInvId;
   }

   /**
    * @param dSalesInvId the dSalesInvId to set
    */
   public void setdSalesInvId(Integer dSalesInvId) {
      this.dSalesInvId = dSalesInvId;
   }

   /**
    * @return the invRebateRatePercent
    */
   public Double getInvRebateRatePercent() {
      return invRebateRatePercent;
   }

   /**
    * @param invRebateRatePercent the invRebateRatePercent to set
    */
   public void setInvRebateRatePercent(Double invRebateRatePercent) {
      this.invRebateRatePercent = invRebateRatePercent;
   }

   /**
    * @return the reportingCd
    */
   public String getReportingCd() {
      return reportingCd;
   }

   /**
    * @param reportingCd the reportingCd to set
    */
   public void setReportingCd(String reportingCd) {
      this.reportingCd = reportingCd;
   }

   /**
    * @return the reportingNm
    */
   public String getReportingNm() {
      return reportingNm;
   }

   /**
    * @param reportingNm the reportingNm to set
    */
   public void setReportingNm(String reportingNm) {
      this.reportingNm = reportingNm;
   }

   /**
    * @return the departmentNo
    */
   public Integer getDepartmentNo() {
      return departmentNo;
   }

   /**
    * @param departmentNo the departmentNo to set
    */
   public void setDepartmentNo(Integer departmentNo) {
      this.departmentNo = departmentNo;
   }

}

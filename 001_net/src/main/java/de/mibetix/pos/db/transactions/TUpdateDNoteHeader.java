package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.tools.AuditLog;

/**
 * 
 * Transaction updates the header of a sales note
 * 
 */
public class TUpdateDNoteHeader extends Transaction {

   /** */
   private static final long serialVersionUID = 1L;

   private Integer tenantNo;
   private Integer companyNo;
   private Integer departmentNo;
   private String posCd;
   private Integer dSalesInvId;
   private VRDSalesInv vr;
   private Session jsSession;

   /**
    * 
    * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
    */
   @Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

      // The worker scope comes from this transaction's own fields, not from vr, so those fields
      // must be set separately.
      DNoteWorker w = new DNoteWorker();
      w.setTenantNo(this.getTenantNo());
      w.setPosCd(this.getPosCd());
      w.setCompanyNo(this.getCompanyNo());
      w.setDepartmentNo(this.getDepartmentNo());

      w.updateNoteHeader(connection, cache, this.vr);
      // The audited id is the dSalesInvId field, not the id inside vr. A null tenantNo throws
      // here.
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
      // Nothing is returned, so callers must re-read the note if they need its new state.
      return null;
   }

   /**
    * 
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
    * @return the vr
    */
   public VRDSalesInv getVr() {
      return this.vr;
   }

   /**
    * @param vr the vr to set
    */
   public void setVr(VRDSalesInv vr) {
      this.vr = vr;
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

}

/*
 * Saves a sales note in one database pass: it optionally inserts or updates a single position,
 * stores the totals, writes the note, and records each change in the audit log. It then rereads
 * the note and returns it, together with the position, in an UpdateDNoteResult. The caller must
 * set vrdSalesInv before execution, because every step reads the note's tenant, POS code or id
 * from it. The position, employees, stock fields and rebate flag are optional inputs for the
 * position step. Whether the position is created or updated depends only on whether its id is
 * null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.db.DNoteWorker;
import de.mibetix.pos.db.beans.OperatingEmployee;

import java.io.Serializable;
import java.sql.Connection;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.tools.AuditLog;

/**
 * 
 * Transaction updates a sales note and optionally creates or updates one of its positions
 * 
 */
public class TUpdateDNote extends Transaction {

   /** */
   private static final long serialVersionUID = 1L;

   private VRDSalesInv vrdSalesInv;
   private Session jsSession;
   private DSalesInvPosition dSalesInvPosition;
   /**
    * Starts empty, so the worker receives an empty map rather than null unless a caller sets null.
    */
   private LinkedHashMap<Integer, OperatingEmployee> operatingEmployees = new LinkedHashMap<Integer, OperatingEmployee>();
   private String stockNm;
   private Integer stockNo;
   /**
    * Passed only to updateNotePosition; creating a new position does not use it.
    */
   private boolean posRebate = false;

   /**
    * 
    * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
    */
   @Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

      // The worker is configured from the note header's tenant, POS code and company, so a null
      // vrdSalesInv or DSalesInv fails here before anything is written.
      DNoteWorker w = new DNoteWorker();
      w.setTenantNo(vrdSalesInv.getDSalesInv().getTenantNo());
      w.setPosCd(vrdSalesInv.getDSalesInv().getPosCd());
      w.setCompanyNo(vrdSalesInv.getDSalesInv().getCompanyNo());
      if (this.dSalesInvPosition != null) {
         // A null id marks a new position; the stored position returned by the worker replaces the
         // field, so the audit key and the result carry its new id.
         if (this.dSalesInvPosition.getSalesInvPositionId() == null) {
            this.dSalesInvPosition =
               w.createNotePosition(connection, cache, this.vrdSalesInv, this.dSalesInvPosition, this.operatingEmployees, this.stockNo, this.stockNm);
            // The leading "" forces string concatenation, so note 12 with position 3 is logged
            // under the key "12.3".
            AuditLog.writeAuditLog(
               this.jsSession,
               cache,
               connection,
               this.vrdSalesInv.getDSalesInv().getTenantNo().intValue(),
               this.vrdSalesInv.getDSalesInv().getPosCd(),
               0,
               0,
               "d_sales_inv",
               "" + this.vrdSalesInv.getDSalesInv().getSalesInvId() + "." + this.dSalesInvPosition.getSalesInvPositionId(),
               "add_position",
               "");
         } else {
            w.updateNotePosition(connection, cache, this.vrdSalesInv, this.dSalesInvPosition, this.operatingEmployees, this.posRebate, this.stockNo,
               this.stockNm);
            AuditLog.writeAuditLog(
               this.jsSession,
               cache,
               connection,
               this.vrdSalesInv.getDSalesInv().getTenantNo().intValue(),
               this.vrdSalesInv.getDSalesInv().getPosCd(),
               0,
               0,
               "d_sales_inv",
               "" + this.vrdSalesInv.getDSalesInv().getSalesInvId() + "." + this.dSalesInvPosition.getSalesInvPositionId(),
               "update_position",
               "");
         }
      }
      // These calls run after any position change and take the caller's note bean, whether or not
      // a position was passed.
      w.storeTotals(connection, cache, this.vrdSalesInv.getDSalesInv().getSalesInvId(), this.vrdSalesInv.getDSalesInv());
      w.updateNote(connection, cache, this.vrdSalesInv);
      AuditLog.writeAuditLog(
         this.jsSession,
         cache,
         connection,
         this.vrdSalesInv.getDSalesInv().getTenantNo().intValue(),
         this.vrdSalesInv.getDSalesInv().getPosCd(),
         0,
         0,
         "d_sales_inv",
         "" + this.vrdSalesInv.getDSalesInv().getSalesInvId(),
         "update",
         "");
      // The returned note is a fresh bean read back from the database by id, not the bean the
      // caller passed in.
      VRDSalesInv vr = new VRDSalesInv();
      UpdateDNoteResult ur = new UpdateDNoteResult();
      w.readNote(connection, cache, vr, this.vrdSalesInv.getDSalesInv().getSalesInvId());
      ur.setVr(vr);
      // Holds the created or updated position, or null when no position was given.
      ur.setSip(this.dSalesInvPosition);
      return ur;

   }

   /**
    * 
    * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
    */
   @Override
   public Serializable executeCache(Cache cache) throws TransactException {
      // There is no cache-only path: this returns null, so a result comes only from executeSQL.
      return null;
   }

   /**
    * @return the VRDSalesInv
    */
   public VRDSalesInv getVrDSalesInv() {
      return vrdSalesInv;
   }

   /**
    * @param vrdSalesInv the VRDSalesInv to set
    */
   public void setVRDSalesInv(VRDSalesInv vrdSalesInv) {
      this.vrdSalesInv = vrdSalesInv;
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
    * @return the dSalesInvPosition
    */
   public DSalesInvPosition getdSalesInvPosition() {
      return dSalesInvPosition;
   }

   /**
    * @param dSalesInvPosition the dSalesInvPosition to set
    */
   public void setdSalesInvPosition(DSalesInvPosition dSalesInvPosition) {
      this.dSalesInvPosition = dSalesInvPosition;
   }

   /**
    * @param b
    */
   public void setPosRebate(boolean b) {
      this.posRebate = b;
   }

   /**
    * @return the operatingEmployees
    */
   public LinkedHashMap<Integer, OperatingEmployee> getOperatingEmployees() {
      return operatingEmployees;
   }

   /**
    * @param operatingEmployees the operatingEmployees to set
    */
   public void setOperatingEmployees(LinkedHashMap<Integer, OperatingEmployee> operatingEmployees) {
      this.operatingEmployees = operatingEmployees;
   }

   /**
    * @return the stockNm
    */
   public String getStockNm() {
      return stockNm;
   }

   /**
    * @param stockNm the stockNm to set
    */
   public void setStockNm(String stockNm) {
      this.stockNm = stockNm;
   }

   /**
    * @return the stockNo
    */
   public Integer getStockNo() {
      return stockNo;
   }

   /**
    * @param stockNo the stockNo to set
    */
   public void setStockNo(Integer stockNo) {
      this.stockNo = stockNo;
   }

}

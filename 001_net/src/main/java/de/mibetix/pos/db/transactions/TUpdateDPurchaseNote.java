/*
 * Saves a purchase note in one database pass: it optionally inserts or updates one position,
 * stores the totals, writes the note, and records each change in the audit log. It then rereads
 * the note from the database and returns it, with the position, in an UpdateDPurchaseNoteResult.
 * The caller must set vrdPurchaseInv first, because the worker setup, the audit entries and the
 * reread all take the tenant, POS code and id from its DPurchaseInv. The position step runs only
 * when a position was set.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DPurchaseInvPosition;
import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDPurchaseInv;
import net.mibetix.tools.AuditLog;

/**
 * 
 * Transaction updates a purchase note and optionally creates or updates one of its positions
 * 
 */
public class TUpdateDPurchaseNote extends Transaction {

   /** */
   private static final long serialVersionUID = 1L;

   private VRDPurchaseInv vrdPurchaseInv;
   private Session jsSession;
   private DPurchaseInvPosition dPurchaseInvPosition;
   private Vector<Integer> operatingEmployeeNos = new Vector<Integer>();
   private boolean posRebate = false;

   /**
    * 
    * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
    */
   @Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

      // The worker gets tenant, POS code and company from the note header, so a null
      // vrdPurchaseInv or DPurchaseInv fails before anything is written.
      PurchaseNoteWorker w = new PurchaseNoteWorker();
      w.setTenantNo(this.vrdPurchaseInv.getDPurchaseInv().getTenantNo());
      w.setPosCd(this.vrdPurchaseInv.getDPurchaseInv().getPosCd());
      w.setCompanyNo(this.vrdPurchaseInv.getDPurchaseInv().getCompanyNo());
      if (this.dPurchaseInvPosition != null) {
         // A null id means a new position; the worker's returned position replaces the field, so
         // the audit key and the result carry its new id.
         if (this.dPurchaseInvPosition.getPurchaseInvPositionId() == null) {
            this.dPurchaseInvPosition = w.createNotePosition(connection, cache, this.vrdPurchaseInv, this.dPurchaseInvPosition);
            // The id concatenated with "." becomes a String, so purchase note 7 with position 2 is
            // logged under the key "7.2".
            AuditLog.writeAuditLog(
               this.jsSession,
               cache,
               connection,
               this.vrdPurchaseInv.getDPurchaseInv().getTenantNo().intValue(),
               this.vrdPurchaseInv.getDPurchaseInv().getPosCd(),
               0,
               0,
               "d_purchase_inv",
               this.vrdPurchaseInv.getDPurchaseInv().getPurchaseInvId() + "." + this.dPurchaseInvPosition.getPurchaseInvPositionId(),
               "add_position",
               "");
         } else {
            w.updateNotePosition(connection, cache, this.vrdPurchaseInv, this.dPurchaseInvPosition);
            AuditLog.writeAuditLog(
               this.jsSession,
               cache,
               connection,
               this.vrdPurchaseInv.getDPurchaseInv().getTenantNo().intValue(),
               this.vrdPurchaseInv.getDPurchaseInv().getPosCd(),
               0,
               0,
               "d_purchase_inv",
               this.vrdPurchaseInv.getDPurchaseInv().getPurchaseInvId() + "." + this.dPurchaseInvPosition.getPurchaseInvPositionId(),
               "update_position",
               "");
         }
      }
      // Totals and the note are written whether or not a position was passed, always from the
      // caller's bean.
      w.storeTotals(connection, cache, this.vrdPurchaseInv.getDPurchaseInv().getPurchaseInvId(), this.vrdPurchaseInv.getDPurchaseInv());
      w.updateNote(connection, cache, this.vrdPurchaseInv);
      AuditLog.dumpBean(this.vrdPurchaseInv.getDPurchaseInv());
      AuditLog.writeAuditLog(
         this.jsSession,
         cache,
         connection,
         this.vrdPurchaseInv.getDPurchaseInv().getTenantNo().intValue(),
         this.vrdPurchaseInv.getDPurchaseInv().getPosCd(),
         0,
         0,
         "d_purchase_inv",
         "" + this.vrdPurchaseInv.getDPurchaseInv().getPurchaseInvId(),
         "update",
         "");
      // A new bean is filled from the database by id, so the result shows what is stored rather
      // than the caller's input.
      VRDPurchaseInv vr = new VRDPurchaseInv();
      UpdateDPurchaseNoteResult ur = new UpdateDPurchaseNoteResult();
      w.readNote(connection, cache, vr, this.vrdPurchaseInv.getDPurchaseInv().getPurchaseInvId());
      ur.setVr(vr);
      // Holds the created or updated position, or null when no position was set.
      ur.setSip(this.dPurchaseInvPosition);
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
    * @return the VRDPurchaseInv
    */
   public VRDPurchaseInv getVrDPurchaseInv() {
      return this.vrdPurchaseInv;
   }

   /**
    * @param vrdPurchaseInv the VRDPurchaseInv to set
    */
   public void setVRDPurchaseInv(VRDPurchaseInv vrdPurchaseInv) {
      this.vrdPurchaseInv = vrdPurchaseInv;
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
    * @return the dPurchaseInvPosition
    */
   public DPurchaseInvPosition getdPurchaseInvPosition() {
      return this.dPurchaseInvPosition;
   }

   /**
    * @param dPurchaseInvPosition the dPurchaseInvPosition to set
    */
   public void setdPurchaseInvPosition(DPurchaseInvPosition dPurchaseInvPosition) {
      this.dPurchaseInvPosition = dPurchaseInvPosition;
   }

   /**
    * @return the operatingEmployeeNos
    */
   public Vector<Integer> getOperatingEmployeeNos() {
      return this.operatingEmployeeNos;
   }

   /**
    * @param operatingEmployeeNos the operatingEmployeeNos to set
    */
   public void setOperatingEmployeeNos(Vector<Integer> operatingEmployeeNos) {
      this.operatingEmployeeNos = operatingEmployeeNos;
   }

   /**
    * @param b
    */
   public void setPosRebate(boolean b) {
      this.posRebate = b;
   }

}

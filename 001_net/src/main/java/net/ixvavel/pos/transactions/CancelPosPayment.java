/*
 * Cancels one payment of a note. It first checks that jsNotePayment carries a session id, a drawer
 * number and a payment id, then resolves the target payment type and limits it to four PosPayment
 * kinds. It then fills a TCancelPosPayment agent with responder properties, optional CRS settings
 * and the payment converted by getAsPosPayment, and runs it via response.executeAgent. The agent's
 * result is mapped to the reply. An exception inside the try rolls back the connection c and
 * produces "-err". Validation failures before the try are thrown to the caller instead.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.db.transactions.TCancelPosPayment;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSNotePayment;

public class CancelPosPayment extends AbstractJsonSqlTransaction {

   private static final long serialVersionUID = 1L;
   private JSNotePayment jsNotePayment;
   private String cancelReason;
   private Integer newNotePaymentType;
   private String sessionHash;

   public boolean requiresSession() {
      return true;
   }

   public String getSessionHash() {
      return this.sessionHash;
   }

   public void setSessionHash(String aSessionHash) {
      this.sessionHash = aSessionHash;
   }

   public void executeSql(Session session, IResponder response, Connection c) throws Exception {
      PreparedStatement ps = null;
      ResultSet r = null;

      // These checks sit outside the try block. When one fails, its exception leaves executeSql
      // with no rollback and no reply from this method.
      if (this.jsNotePayment == null)
         throw new Exception("no jsNotePayment");
      if (this.jsNotePayment.getPosSessionId() == null)
         throw new Exception("no PosSessionId(");
      if (this.jsNotePayment.getDrawerNo() == null)
         throw new Exception("no getDrawerNo");
      if (this.jsNotePayment.getNotePaymentId() == null)
         throw new Exception("no NotePaymentId");

      // A null target type means the payment keeps its original type. The default is written back
      // into the field, so getNewNotePaymentType returns it afterwards.
      if (this.newNotePaymentType == null)
         this.newNotePaymentType = this.jsNotePayment.getPaymentType();

      // only payment types 1, 5, 4 and 8 may be the target of a cancellation
      if (   this.newNotePaymentType.intValue() != PosPayment.CASH
          && this.newNotePaymentType.intValue() != PosPayment.CREDITCARD
          && this.newNotePaymentType.intValue() != PosPayment.EC
          && this.newNotePaymentType.intValue() != PosPayment.TRANSFER)
         throw new Exception("invalid newPaymentType");

      try {

         String crsUrl = null;
         Integer crsClientId = null;
         Integer crsSaloonNo = null;
         // The CRS lookup works the same way as in the sales-invoice cancellation. Without a
         // rating engine, the URL, client id and saloon number all stay null.
         if (response instanceof IRatingEngineProvider) {
            PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
            if (ratingEngine != null) {
               // crs
               BusinessunitProperty buProp = ratingEngine.getBusinessunitProperty("CRS_Direct_Url");
               crsUrl = buProp == null ? null : buProp.getPropertyValue();
               buProp = ratingEngine.getBusinessunitProperty("CRS_Client_Id");
               try {
                  // A missing value or one that does not parse as an integer leaves the id null.
                  // The error is swallowed so the cancellation can still proceed.
                  crsClientId = buProp == null ? null : new Integer(buProp.getPropertyValue());
               }
               catch (Exception e) {
               }
               buProp = ratingEngine.getBusinessunitProperty("CRS_Saloon_No");
               try {
                  crsSaloonNo = buProp == null ? null : new Integer(buProp.getPropertyValue());
               }
               catch (Exception e) {
               }
            }
         }

         TCancelPosPayment tCancelPosPayment = new TCancelPosPayment();
         tCancelPosPayment.setPosCd(response.getProperty("pos-cd"));
         // Tenant defaults to 0 here. Company, department and business unit also default to 0.
         tCancelPosPayment.setTenantNo(response.getIntProperty("tenant-no", 0));
         tCancelPosPayment.setCompanyNo(response.getIntProperty("company-no", 0));
         tCancelPosPayment.setDepartmentNo(response.getIntProperty("department-no", 0));
         tCancelPosPayment.setBusinessunitNo(response.getIntProperty("businessunit-no", 0));
         // The context drawer comes from the current session, separately from the drawer number
         // carried by the payment itself.
         tCancelPosPayment.setContextDrawerNo(session.getDrawerNo());
         tCancelPosPayment.setCrsClientId(crsClientId);
         tCancelPosPayment.setCrsSaloonNo(crsSaloonNo);
         tCancelPosPayment.setCrsUrl(crsUrl);
         tCancelPosPayment.setJsSession(session);
         tCancelPosPayment.setCancelReason(this.cancelReason);
         tCancelPosPayment.setNewNotePaymentType(this.newNotePaymentType);
         PosPayment sipay = this.jsNotePayment.getAsPosPayment();
         tCancelPosPayment.setPosPayment(sipay);
         Serializable returnValue = response.executeAgent(tCancelPosPayment);
         // The reply depends on the result. Null means success and answers "+ok". A String or a
         // PosPayment is relayed unchanged. Any other type answers "-noPosSession".
         if (returnValue == null) {
            response.respond("+ok");
            return;
         }
         if (returnValue instanceof String) {
            response.respond(returnValue);
            return;
         }
         if (returnValue instanceof PosPayment) {
            response.respond(returnValue);
            return;
         }
         response.respond("-noPosSession");
         return;
      }
      catch (Exception tex) {
         tex.printStackTrace();
         // The rollback runs before falling through to the "-err" reply. If the rollback itself
         // throws, that exception propagates and no reply is sent from here.
         c.rollback();
      }
      finally {
         close(r);
         close(ps);
      }
      // This line is reached only after a caught exception, because every path inside the try
      // returns after responding.
      response.respond("-err");
   }

   public JSNotePayment getJsNotePayment() {
      return this.jsNotePayment;
   }

   public void setJsNotePayment(JSNotePayment jsNotePayment) {
      this.jsNotePayment = jsNotePayment;
   }

   public String getCancelReason() {
      return this.cancelReason;
   }

   public void setCancelReason(String cancelReason) {
      this.cancelReason = cancelReason;
   }

   public Integer getNewNotePaymentType() {
      return this.newNotePaymentType;
   }

   public void setNewNotePaymentType(Integer newPaymentType) {
      this.newNotePaymentType = newPaymentType;
   }

}

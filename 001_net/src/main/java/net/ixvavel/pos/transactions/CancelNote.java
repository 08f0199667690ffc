/*
 * Cancels the sales invoice identified by noteId. It copies the request fields, the session,
 * properties read from the responder and optional CRS settings taken from the rating engine into a
 * TCancelSalesInv agent, then runs that agent through response.executeAgent. A non-null Integer
 * result is sent back as the reply. Otherwise the reply is "-err", or the exception's own message
 * when a TransactException carries code 20. Exceptions of any other type thrown by the agent or by
 * the result cast are not caught and leave execute.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.db.transactions.TCancelSalesInv;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class CancelNote implements IJsonTransaction {

   private static final long serialVersionUID = 1L;
   private String sessionHash;
   private Integer noteId;
   private String cancelReason;
   private Integer cancelType;
   private Integer cancelPaymentType;
   private Boolean online;

   /**
    * Always true, because execute reads the drawer number from the Session and hands the Session
    * to the agent.
    */
   public boolean requiresSession() {
      return true;
   }

   public String getSessionHash() {
      return this.sessionHash;
   }

   public void setSessionHash(String aSessionHash) {
      this.sessionHash = aSessionHash;
   }

   public void execute(Session session, IResponder response) throws Exception {
      // This default reply is used when the agent returns null, or when a TransactException with a
      // code other than 20 is caught.
      String message = "-err";

      try {
         String crsUrl = null;
         Integer crsClientId = null;
         Integer crsSaloonNo = null;
         // The CRS settings are looked up only when the responder is also an IRatingEngineProvider
         // with a non-null engine. Otherwise all three values stay null and are passed to the
         // agent as null.
         if (response instanceof IRatingEngineProvider) {
            PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
            if (ratingEngine != null) {
               // crs
               BusinessunitProperty buProp = ratingEngine.getBusinessunitProperty("CRS_Direct_Url");
               crsUrl = buProp == null ? null : buProp.getPropertyValue();
               buProp = ratingEngine.getBusinessunitProperty("CRS_Client_Id");
               // If the property is missing or its value does not parse as an integer (for example
               // "abc"), crsClientId stays null. The parse error is swallowed, so the cancellation
               // still runs.
               try {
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

         TCancelSalesInv tCancel = new TCancelSalesInv();
         tCancel.setJsSession(session);
         tCancel.setOnline(this.online);
         // These are the values used when the responder lacks a property: tenant 1, and company,
         // department and business unit 0.
         tCancel.setTenantNo(response.getIntProperty("tenant-no", 1));
         tCancel.setPosCd(response.getProperty("pos-cd"));
         tCancel.setCompanyNo(response.getIntProperty("company-no", 0));
         tCancel.setDepartmentNo(response.getIntProperty("department-no", 0));
         tCancel.setBusinessunitNo(response.getIntProperty("businessunit-no", 0));
         tCancel.setSalesInvId(this.noteId);
         tCancel.setDrawerNo(session.getDrawerNo());
         tCancel.setCancelReason(this.cancelReason);
         tCancel.setCancelType(this.cancelType);
         tCancel.setCancelPaymentType(this.cancelPaymentType);
         // The planet port falls back to 80 when no "planet_port" property is set.
         tCancel.setPlanetBasePortNo(response.getIntProperty("planet_port", 80));
         tCancel.setPlanetBaseUrl(response.getProperty("planet_base_url"));
         tCancel.setCrsClientId(crsClientId);
         tCancel.setCrsSaloonNo(crsSaloonNo);
         tCancel.setCrsUrl(crsUrl);
         // executeAgent returns a Serializable that is cast straight to Integer. A non-null result
         // of another type throws ClassCastException, and the catch below does not handle it.
         Integer newDraftSalesInvId = (Integer) response.executeAgent(tCancel);
         if (newDraftSalesInvId != null) {
            response.respond(newDraftSalesInvId);
            return;
         }

      }
      catch (TransactException e) {
         // Only code 20 passes the exception text to the client. Every other code ends with the
         // generic "-err".
         if (e.getCode() == 20) {
            message = e.getMessage();
         }
         e.printStackTrace();
      }
      response.respond(message);
   }

   public Integer getNoteId() {
      return this.noteId;
   }

   public void setNoteId(Integer noteId) {
      this.noteId = noteId;
   }

   public String getCancelReason() {
      return this.cancelReason;
   }

   public void setCancelReason(String cancelReason) {
      this.cancelReason = cancelReason;
   }

   public Integer getCancelType() {
      return this.cancelType;
   }

   public void setCancelType(Integer cancelType) {
      this.cancelType = cancelType;
   }

   public Integer getCancelPaymentType() {
      return this.cancelPaymentType;
   }

   public void setCancelPaymentType(Integer cancelPaymentType) {
      this.cancelPaymentType = cancelPaymentType;
   }

}

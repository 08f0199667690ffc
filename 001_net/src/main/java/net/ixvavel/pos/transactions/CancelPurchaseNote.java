/*
 * Cancels a purchase invoice by running a TCancelPurchaseInv agent. The agent has notify enabled
 * and receives the session, the tenant, pos and company taken from the responder, and the
 * request's id, reason and type. The client always receives a JSResult. On success its messageCd
 * is "+ok". On any exception, including a missing drawer, the error flag is set, a fixed error
 * text is attached and messageCd is "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TCancelPurchaseInv;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;

public class CancelPurchaseNote implements IJsonTransaction {

   private static final long serialVersionUID = 1L;
   private String sessionHash;
   private Integer purchaseNoteId;
   private String cancelReason;
   private Integer cancelType;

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
      
      JSResult jsResult = new JSResult();
      
      try {
 
         // A session without a drawer is rejected before the agent is built. The exception goes to
         // the catch below and yields the error JSResult.
         if (session.getDrawerNo() == null) 
            throw new Exception("no drawer");
        
         
         TCancelPurchaseInv tCancel = new TCancelPurchaseInv();
         tCancel.setNotify(true);
         tCancel.setJsSession(session);
         // Tenant falls back to 1 and company falls back to 0 when the responder lacks those
         // properties.
         tCancel.setTenantNo(response.getIntProperty("tenant-no", 1));
         tCancel.setPosCd(response.getProperty("pos-cd"));
         tCancel.setCompanyNo(response.getIntProperty("company-no", 0));
         tCancel.setPurchaseInvId(this.purchaseNoteId);
         tCancel.setCancelReason(this.cancelReason);
         tCancel.setCancelType(this.cancelType);
         // The agent's return value is ignored. Success means only that the call returned without
         // throwing.
         response.executeAgent(tCancel);
                      
         jsResult.setMessageCd("+ok");
         
      }
      catch(Exception e) {
         e.printStackTrace();
         jsResult.setError(new Boolean(true));
         jsResult.setErrorMessage("Es ist ein Fehler aufgetreten");
         jsResult.setMessageCd("-err");
      }
      
      // The reply is sent on both the success path and the failure path, so every call answers
      // with exactly one JSResult.
      response.respond(jsResult);
      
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

   public Integer getPurchaseNoteId() {
      return this.purchaseNoteId;
   }

   public void setPurchaseNoteId(Integer purchaseNoteId) {
      this.purchaseNoteId = purchaseNoteId;
   }

}

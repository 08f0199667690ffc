/*
 * Holds a stock-note cancellation request made of an id, a reason and a type, with its accessors.
 * execute answers every call with "-err" and does not call any agent.
 */
package net.ixvavel.pos.transactions;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class CancelStockNote implements IJsonTransaction {

   private static final long serialVersionUID = 1L;
   /**
    * The fields are set and read only through the accessors below. execute uses none of them.
    */
   private String sessionHash;
   private Integer stockNoteId;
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

   /**
    * The reply does not depend on the session or on any request field.
    */
   public void execute(Session session, IResponder response) throws Exception {
      response.respond("-err");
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

   public Integer getStockNoteId() {
      return this.stockNoteId;
   }

   public void setStockNoteId(Integer stockNoteId) {
      this.stockNoteId = stockNoteId;
   }

}

/*
 * Marks one order on a remote CRS service as done or not done and answers the JSON request with
 * "okay" or "error". execute loads the CRS settings for the service URL, takes the CRS session id
 * from the responder when it provides one, and calls the matching XMLOnlineClient method with the
 * session's employee name and crsOrderId. Success is judged only by whether the returned map
 * contains one of two result keys. No database work is done: executeSQL and executeCache both
 * return null.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.CRSSettings;
import de.mibetix.pos.interfaces.ICRSSessionProvider;
import de.mibetix.xml.client.XMLOnlineClient;
import de.mibetix.xml.client.XMLOnlineException;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class SetCRSOrderState extends TRead implements IJsonTransaction {

   private static final long serialVersionUID = 1L;
   private String sessionHash;
   private Date date = null;
   private Integer crsOrderId;
   private Boolean setDone;

   public void execute(Session session, IResponder response) throws Exception {
      String crsSessionId = null;
      CRSSettings crsSettings = new CRSSettings();
      crsSettings.getSettings(response);
      // Passes null as the fallback, so the id stays null when the responder is not an
      // ICRSSessionProvider.
      crsSessionId = this.getCRSSessionId(response, crsSessionId);

      LinkedHashMap<String,Object> orderResult = null;

      try {
         // setDone chooses which remote call is made; it must be set, since the Boolean is unboxed
         // here.
         if (this.getSetDone()) {
            orderResult = XMLOnlineClient.xmlPosSetOrderDone(crsSettings.getURL(), crsSessionId, session.getEmployeeNm(), this.getCrsOrderId());
         }
         else {
            orderResult = XMLOnlineClient.xmlPosSetOrderNotDone(crsSettings.getURL(), crsSessionId, session.getEmployeeNm(), this.getCrsOrderId());
         }
      }
      catch (XMLOnlineException e) {
         // The exception is printed and leaves orderResult null, which leads to the "error" answer
         // below.
         e.printStackTrace();
      }
      // Either result key counts as success regardless of which call was made; a null map or one
      // with neither key gives "error".
      if ((orderResult != null) && ((orderResult.containsKey("result.pos_order_set_done")) || (orderResult.containsKey("result.pos_order_set_not_done"))) ) {
         response.respond("okay");
      }
      else {
         response.respond("error");
      }
   }

   private String getCRSSessionId(IResponder response, String sessionId) {
      if (response instanceof ICRSSessionProvider) {
         sessionId = ((ICRSSessionProvider)response).getCRSSession();
      }
      return sessionId;
   }

   public Serializable executeSQL(Connection connection, Cache cache) {
      return null;
   }

   public Serializable executeCache(Cache cache) throws TransactException {
      return null;
   }

   /**
    * beans property getter
    */
   public Date getDate() {
      return this.date;
   }

   /**
    * beans property setter
    */
   public void setDate(Date date) {
      this.date = date;
   }

   /**
    * beans property getter
    */
   public String getSessionHash() {
      return this.sessionHash;
   }

   /**
    * beans property setter
    */
   public void setSessionHash(String sessionHash) {
      this.sessionHash = sessionHash;
   }

   public boolean requiresSession() {
      return true;
   }

   /**
    * beans property getter
    */
   public Boolean getSetDone() {
      return setDone;
   }

   /**
    * beans property setter
    */
   public void setSetDone(Boolean setDone) {
      this.setDone = setDone;
   }

   /**
    * beans property getter
    */
   public Integer getCrsOrderId() {
      return crsOrderId;
   }

   /**
    * beans property setter
    */
   public void setCrsOrderId(Integer crsOrderId) {
      this.crsOrderId = crsOrderId;
   }

}

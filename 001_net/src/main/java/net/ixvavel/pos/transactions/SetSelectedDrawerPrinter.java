/*
 * Saves the printer chosen for the session's drawer: executeSql copies the drawer number from the
 * JSON session, the tenant (default 1) and POS code from responder properties, and printerType and
 * printerNm from this request into TSetSelectedDrawerPrinter, runs it through the responder's
 * agent and answers "+ok".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TSetSelectedDrawerPrinter;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class SetSelectedDrawerPrinter extends AbstractJsonSqlTransaction  {
   
   private static final long serialVersionUID = 1L;
   
   private String sessionHash;

   private String printerNm;

   private Integer printerType;

   public boolean requiresSession() {
      return true;
   }

   /**
    * do the transaction
    */
   public void executeSql(Session session, IResponder response, Connection c) throws Exception {
      try {
         TSetSelectedDrawerPrinter tr = new TSetSelectedDrawerPrinter();
         tr.setDrawerNo(session.getDrawerNo());
         tr.setTenantNo(response.getIntProperty("tenant-no", 1));
         tr.setPosCd(response.getProperty("pos-cd"));
         tr.setPrinterType(this.printerType);
         tr.setPrinterNm(this.printerNm);
         response.executeAgent(tr);
         response.respond("+ok");
      }
      catch (Exception ex) {
         // Any exception from building or running the transaction is printed and answered with
         // "-error" instead of being thrown, so the caller learns of a failure only from the
         // response text.
         ex.printStackTrace();
         response.respond("-error");
      }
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
   
   /**
    * beans property getter
    */
   public String getPrinterNm() {
      return this.printerNm;
   }

   /**
    * beans property setter
    */
   public void setPrinterNm(String printerNm) {
      this.printerNm = printerNm;
   }

   /**
    * beans property getter
    */
   public Integer getPrinterType() {
      return this.printerType;
   }

   /**
    * beans property setter
    */
   public void setPrinterType(Integer printerType) {
      this.printerType = printerType;
   }
   
}

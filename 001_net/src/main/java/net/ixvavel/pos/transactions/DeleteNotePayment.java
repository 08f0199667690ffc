/*
 * Deletes one payment from a sales note after checking that the payment belongs to the requested
 * note and is not a generated voucher. noteType chooses which delete transaction runs: 0 deletes
 * the payment as a DSalesInvPayment, 1 as a SalesInvPayment. Each transaction is filled with the
 * POS code and the organisation numbers from the responder's properties, then run through
 * executeAgent. Only a successful delete responds and returns early. A note id mismatch, a
 * voucher, any other noteType or a caught exception all end with "-err", while missing required
 * fields throw before any response.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInvPayment;
import de.mibetix.pos.db.transactions.TDeleteDSalesInvPayment;
import de.mibetix.pos.db.transactions.TDeleteSalesInvPayment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSNotePayment;

public class DeleteNotePayment extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  /**
   * The payment to delete; its own note id must equal noteId, and its payment type must be set.
   */
  private JSNotePayment jsNotePayment;
  private Integer noteId;
  /**
   * 0 selects the DSalesInvPayment delete, 1 the SalesInvPayment delete; null or any other value
   * ends in "-err".
   */
  private Integer noteType;

  private String sessionHash;

  public boolean requiresSession() {
    return true;
  }
  
  public String getSessionHash() {
    return sessionHash;
  }
  
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    PreparedStatement ps = null;
    ResultSet r = null;

    if (this.jsNotePayment == null) {
      throw new Exception("no jsNotePayment");
    }
    if (this.noteId == null) {
      throw new Exception("no noteId");
    }
    if (this.jsNotePayment.getPaymentType() == null) {
      throw new Exception("no paymentType");
    }
    // The payment's note id must be non-null because equals is called on it; the comparison is by
    // value, so two separate Integer objects holding 7 match.
    if (this.jsNotePayment.getNoteId().equals(this.noteId)) {
      // A generated voucher is only logged; control then skips the delete and reaches the "-err"
      // response.
      if (this.jsNotePayment.getPaymentType().intValue() == PosPayment.GENERATEDVOUCHER) {
        System.err.println("Generierte Gutscheine dürfen nicht gelöscht werden");
      }
      else {

        try {
          // Calling equals on the constant keeps a null noteType from throwing; null simply
          // matches neither branch.
          if (new Integer(0).equals(noteType)) {
            if (noteId != null) {
              // strange access through cache !!!
              response.getCache().getCacheTable(DSalesInvPayment.class.getName());
              DSalesInvPayment sipay = this.jsNotePayment.getAsDSalesInvPayment();
              TDeleteDSalesInvPayment tDel = new TDeleteDSalesInvPayment();
              tDel.setJsSession(session);
              tDel.setPosCd(response.getProperty("pos-cd"));
              // Missing organisation properties default to 0.
              tDel.setTenantNo(response.getIntProperty("tenant-no", 0));
              tDel.setCompanyNo(response.getIntProperty("company-no", 0));
              tDel.setDepartmentNo(response.getIntProperty("department-no", 0));
              tDel.setBusinessunitNo(response.getIntProperty("businessunit-no", 0));
              tDel.setdSalesInvPayment(sipay);
              tDel.setSalesInvId(this.noteId);
              // The agent's return value is ignored on this path, so "+ok" means only that the
              // delete did not throw.
              response.executeAgent(tDel);
              response.respond("+ok");
              return;
            }

          } else if (new Integer(1).equals(noteType)) {
            if (noteId != null) {

              TDeleteSalesInvPayment tDeletePosPayment = new TDeleteSalesInvPayment();
              
              tDeletePosPayment.setPosCd(response.getProperty("pos-cd"));
              tDeletePosPayment.setTenantNo(response.getIntProperty("tenant-no", 0));
              tDeletePosPayment.setCompanyNo(response.getIntProperty("company-no", 0));
              tDeletePosPayment.setDepartmentNo(response.getIntProperty("department-no", 0));
              tDeletePosPayment.setBusinessunitNo(response.getIntProperty("businessunit-no", 0));
              tDeletePosPayment.setSalesInvId(this.noteId);
              tDeletePosPayment.setJsSession(session);
              SalesInvPayment sipay = this.jsNotePayment.getAsSalesInvPayment();
              tDeletePosPayment.setSalesInvPayment(sipay);

              // The agent's result decides the answer: null gives "+ok", a String is passed back
              // unchanged, and any other object gives "-noPosSession".
              Serializable returnValue = response.executeAgent(tDeletePosPayment);

              if (returnValue == null) {
                response.respond("+ok");

              } else if (returnValue instanceof String) {
                response.respond(returnValue);

              } else {
                response.respond("-noPosSession");
              }
              return;
            }
          }
        } catch (Exception tex) {
          tex.printStackTrace();
          // After the rollback the method does not rethrow, so the caller still receives "-err".
          c.rollback();

        } finally {
          // The finally block also runs when the try block returns after a successful respond.
          close(r);
          close(ps);
        }
      }
    } else {
      System.err.println("NoteIds stimmen nicht überein: " + this.jsNotePayment.getNoteId() + " " + this.noteId);
    }
    response.respond("-err");
  }

  public Integer getNoteId() {
    return noteId;
  }

  public void setNoteId(Integer noteId) {
    this.noteId = noteId;
  }

  public Integer getNoteType() {
    return noteType;
  }

  public void setNoteType(Integer noteType) {
    this.noteType = noteType;
  }

}

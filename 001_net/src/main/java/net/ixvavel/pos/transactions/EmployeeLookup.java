/*
 * Answers an employee lookup from the rating engine that the responder supplies. execute needs a
 * responder that implements IRatingEngineProvider and returns a non-null engine. It then answers
 * with a lookup limited to fromDate and toDate when both are set, or with the unfiltered lookup
 * otherwise. Any other responder, or a null engine, gets "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.util.Date;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class EmployeeLookup implements IJsonTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Only stored and returned through getSessionHash and setSessionHash; nothing else in this class
   * reads it.
   */
  private String            sessionHash;

  private Date fromDate;
  
  private Date toDate;

  /**
   * @return the fromDate
   */
  public Date getFromDate() {
    return this.fromDate;
  }

  /**
   * @param fromDate
   *          the fromDate to set
   */
  public void setFromDate(Date fromDate) {
    this.fromDate = fromDate;
  }

  /**
   * @return the toDate
   */
  public Date getToDate() {
    return this.toDate;
  }

  /**
   * @param toDate
   *          the toDate to set
   */
  public void setToDate(Date toDate) {
    this.toDate = toDate;
  }

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  @Override
  public void execute(Session session, IResponder response) throws Exception {

    if (response instanceof IRatingEngineProvider) {
      PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
      if (ratingEngine != null) {
        // If only one of the two dates is set, the unfiltered lookup is used; the third argument
        // of the ranged lookup is always null.
        if (this.fromDate != null && this.toDate != null) {
          response.respond(ratingEngine.getEmployeeLookup(this.fromDate, this.toDate, null));
        } else {
          response.respond(ratingEngine.getEmployeeLookup());
        }
        return;
      }
    }
    response.respond("-err");
  }

}

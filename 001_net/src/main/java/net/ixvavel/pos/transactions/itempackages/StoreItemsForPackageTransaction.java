/*
 * Serves one session-bound JSON request that stores the items of a package. Despite its name,
 * readData on StoreItemsForPackage is the call that does the store, using the responder's cache,
 * the given connection, the responder's PosContext, the request and the is-planet flag. Its
 * returned response is sent back. A missing request or a TransactException is answered with an
 * error response, and other exceptions escape without one.
 */
package net.ixvavel.pos.transactions.itempackages;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.itempackages.impl.StoreItemsForPackage;
import net.ixvavel.pos.transactions.itempackages.requestbeans.StoreItemsForPackageRequest;
import net.ixvavel.pos.transactions.itempackages.responsebeans.StoreItemsForPackageResponse;

public class StoreItemsForPackageTransaction extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private String sessionHash;

  private StoreItemsForPackageRequest requestData;

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public boolean requiresSession() {
    return true;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    StoreItemsForPackageResponse storeItemsForPackageResponse = new StoreItemsForPackageResponse();
    // Null request data skips the store entirely and yields the MissingRequestData message code.
    if (requestData != null) {
      try {
        StoreItemsForPackage read = new StoreItemsForPackage();
        // is-planet falls back to false when the responder has no such property.
        storeItemsForPackageResponse = read.readData(response.getCache(), c, PosContext
            .getInstance(response), requestData, response.getProperty("is-planet",
            new Boolean(false)));
      } catch (TransactException e) {
        // The returned response never arrived, so the error is marked on the empty instance from
        // the start of the method.
        e.printStackTrace();
        storeItemsForPackageResponse.setError(true);
        storeItemsForPackageResponse.setMessageCd("Fehler beim Schreiben der Daten");
      }
    } else {
      storeItemsForPackageResponse.setError(true);
      storeItemsForPackageResponse.setMessageCd("MissingRequestData"); 
    }
    // Called once on every non-throwing path.
    response.respond(storeItemsForPackageResponse);
  }

  public StoreItemsForPackageRequest getRequestData() {
    return requestData;
  }

  public void setRequestData(StoreItemsForPackageRequest requestData) {
    this.requestData = requestData;
  }

}

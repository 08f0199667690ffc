/*
 * Serves one session-bound JSON request that loads the items of a package. executeSql passes
 * requestData to LoadItemsForPackage.readData, together with the responder's cache, the given
 * connection, the PosContext taken from the responder and the is-planet property. It sends one
 * response on each path that does not throw. Other exceptions leave executeSql with no response
 * sent.
 */
package net.ixvavel.pos.transactions.itempackages;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.itempackages.impl.LoadItemsForPackage;
import net.ixvavel.pos.transactions.itempackages.requestbeans.LoadItemsForPackageRequest;
import net.ixvavel.pos.transactions.itempackages.responsebeans.LoadItemsForPackageResponse;

public class LoadItemsForPackageTransaction extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private String sessionHash;

  private LoadItemsForPackageRequest requestData;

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
    LoadItemsForPackageResponse loadItemsForPackageResponse = new LoadItemsForPackageResponse();
    // Null request data is answered with the MissingRequestData message code rather than with an
    // exception.
    if (requestData != null) {
      try {
        LoadItemsForPackage read = new LoadItemsForPackage();
        // is-planet falls back to false when the responder does not supply it.
        loadItemsForPackageResponse = read.readData(response.getCache(), c, PosContext
            .getInstance(response), requestData, response.getProperty("is-planet",
            new Boolean(false)));
      } catch (TransactException e) {
        // The assignment above never completed, so the flags are set on the empty response created
        // at the start.
        e.printStackTrace();
        loadItemsForPackageResponse.setError(true);
        loadItemsForPackageResponse.setMessageCd("Fehler beim Lesen der Daten");
      }
    } else {
      loadItemsForPackageResponse.setError(true);
      loadItemsForPackageResponse.setMessageCd("MissingRequestData"); 
    }
    // Reached from both branches, so the caller gets either the readData result or an error
    // response.
    response.respond(loadItemsForPackageResponse);
  }

  public LoadItemsForPackageRequest getRequestData() {
    return requestData;
  }

  public void setRequestData(LoadItemsForPackageRequest requestData) {
    this.requestData = requestData;
  }

}

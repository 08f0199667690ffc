/*
 * Serves one session-bound JSON request that stores the item prices of a sales package. executeSql
 * passes the request to StoreSalesPackageItemPrices.readData with the responder's cache, the given
 * connection, the responder's PosContext and the is-planet flag, then sends back the response that
 * call returns. A missing request or a TransactException is answered with an error flag and
 * message code on an otherwise empty response. Other exceptions leave the method without a
 * response being sent.
 */
package net.ixvavel.pos.transactions.itempackages;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.itempackages.impl.StoreSalesPackageItemPrices;
import net.ixvavel.pos.transactions.itempackages.requestbeans.StoreSalesPackageItemPricesRequest;
import net.ixvavel.pos.transactions.itempackages.responsebeans.StoreSalesPackageItemPricesResponse;

public class StoreSalesPackageItemPricesTransaction extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Stored only through its accessors; executeSql does not use it.
   */
  private String sessionHash;

  private StoreSalesPackageItemPricesRequest requestData;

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
    StoreSalesPackageItemPricesResponse
        storeSalesPackageItemPricesResponse = new StoreSalesPackageItemPricesResponse();
    // With null request data nothing is stored and MissingRequestData becomes the message code.
    if (requestData != null) {
      try {
        StoreSalesPackageItemPrices read = new StoreSalesPackageItemPrices();
        // is-planet defaults to false when the responder does not provide it.
        storeSalesPackageItemPricesResponse = read.readData(response.getCache(), c, PosContext
            .getInstance(response), requestData, response.getProperty("is-planet",
            new Boolean(false)));
      } catch (TransactException e) {
        // The error goes onto the fresh response from the start of the method, because the
        // assignment above did not complete.
        e.printStackTrace();
        storeSalesPackageItemPricesResponse.setError(true);
        storeSalesPackageItemPricesResponse.setMessageCd("Fehler beim Lesen der Daten");
      }
    } else {
      storeSalesPackageItemPricesResponse.setError(true);
      storeSalesPackageItemPricesResponse.setMessageCd("MissingRequestData");
    }
    // Reached from both branches, so exactly one response is sent unless an unchecked or other
    // exception escapes earlier.
    response.respond(storeSalesPackageItemPricesResponse);
  }

  public StoreSalesPackageItemPricesRequest getRequestData() {
    return requestData;
  }

  public void setRequestData(StoreSalesPackageItemPricesRequest requestData) {
    this.requestData = requestData;
  }

}

/*
 * Serves one session-bound JSON request that loads the sales package item price list instances.
 * executeSql hands requestData to LoadJSSalesPackageItemPriceListIntances.readData, along with the
 * responder's cache, the given connection, the responder's PosContext and the is-planet flag, and
 * responds with what it returns. A missing request or a TransactException produces an error
 * response with a message code instead. Any other exception escapes without a response.
 */
package net.ixvavel.pos.transactions.itempackages;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.itempackages.impl.LoadJSSalesPackageItemPriceListIntances;
import net.ixvavel.pos.transactions.itempackages.requestbeans.LoadJSSalesPackageItemPriceListIntancesRequest;
import net.ixvavel.pos.transactions.itempackages.responsebeans.LoadJSSalesPackageItemPriceListIntancesResponse;

public class LoadJSSalesPackageItemPriceListIntancesTransaction extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Only kept through its getter and setter; executeSql does not read it.
   */
  private String sessionHash;

  private LoadJSSalesPackageItemPriceListIntancesRequest requestData;

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * Returning true marks this transaction as one that needs a session.
   */
  public boolean requiresSession() {
    return true;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    LoadJSSalesPackageItemPriceListIntancesResponse 
      loadJSSalesPackageItemPriceListIntancesResponse = 
        new LoadJSSalesPackageItemPriceListIntancesResponse();
    // Without request data the reader is never created and MissingRequestData is returned as the
    // message code.
    if (requestData != null) {
      try {
        LoadJSSalesPackageItemPriceListIntances read = new LoadJSSalesPackageItemPriceListIntances();
        // is-planet defaults to false when absent, and the reader's result replaces the empty
        // response.
        loadJSSalesPackageItemPriceListIntancesResponse = read.readData(response.getCache(), c, PosContext
            .getInstance(response), requestData, response.getProperty("is-planet",
            new Boolean(false)));
      } catch (TransactException e) {
        // The empty response created above is still in place here, so it carries only the error
        // flag and message code.
        e.printStackTrace();
        loadJSSalesPackageItemPriceListIntancesResponse.setError(true);
        loadJSSalesPackageItemPriceListIntancesResponse.setMessageCd("Fehler beim Lesen der Daten");
      }
    } else {
      loadJSSalesPackageItemPriceListIntancesResponse.setError(true);
      loadJSSalesPackageItemPriceListIntancesResponse.setMessageCd("MissingRequestData"); 
    }
    response.respond(loadJSSalesPackageItemPriceListIntancesResponse);
  }

  public LoadJSSalesPackageItemPriceListIntancesRequest getRequestData() {
    return requestData;
  }

  public void setRequestData(LoadJSSalesPackageItemPriceListIntancesRequest requestData) {
    this.requestData = requestData;
  }

}

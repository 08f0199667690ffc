/*
 * Pulls finished payment results for this tenant and POS from the pay service one at a time and
 * books each locally. execute builds a RestClient from the "pay-service-*" properties and posts a
 * PayTransaction key to "next". It books each answer with TUpdateEcashTransaction through
 * r.executeAgent, then posts the key with that transaction id to "archive". The loop ends when
 * "next" or "archive" answers null or blank, and everything booked so far is sent back.
 */
package net.ixvavel.pos.transactions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import de.mibetix.pay.beans.PayTransaction;
import de.mibetix.pos.db.transactions.TUpdateEcashTransaction;
import java.util.Date;
import java.util.Vector;
import net.taldatec.rest.client.JsonDate;
import net.taldatec.rest.client.RestClient;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import org.apache.http.HttpStatus;

/**
 * Books the finished terminal results the pay service holds for this POS (e.g. after its websocket
 * said "results-available"): each result from "next" goes through TUpdateEcashTransaction into the
 * ecash tables and is then archived. "next" and "archive" sit beside pay-service-transact-path.
 * Answers the booked results.
 */
public class UpdateEcashTransaction implements IJsonTransaction {
  private static final long serialVersionUID = 1L;

  private String sessionHash;

  public String getSessionHash() {
    return this.sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public boolean requiresSession() {
    return true;
  }

  public void execute(Session s, IResponder r) throws Exception {
    String path = r.getProperty("pay-service-transact-path");
    // Keeps everything up to and including the last slash, e.g. "api/pay/transact" becomes
    // "api/pay/"; a path without a slash becomes "".
    path = path.substring(0, path.lastIndexOf('/') + 1);
    RestClient rc = new RestClient(r.getProperty("pay-service-protocol"), r.getProperty("pay-service-host"), r.getIntProperty("pay-service-port", 8080),
        r.getProperty("pay-service-user"), r.getProperty("pay-service-password"));
    // JsonDate handles the Date fields of the PayTransaction JSON.
    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDate()).create();
    PayTransaction key = new PayTransaction();
    key.setTenantNo(r.getIntProperty("tenant-no", 1));
    key.setPosCd(r.getProperty("pos-cd"));
    Vector<PayTransaction> booked = new Vector<PayTransaction>();
    String json;
    while ((json = rc.post(path + "next", key).get(HttpStatus.SC_OK)) != null && !json.trim().isEmpty()) {
      PayTransaction pt = gson.fromJson(json, PayTransaction.class);
      TUpdateEcashTransaction t = new TUpdateEcashTransaction();
      t.setPayTransaction(pt);
      // Booking comes before archiving, so an exception while booking leaves that result
      // unarchived on the pay service and ends execute without a response.
      r.executeAgent(t);
      booked.add(pt);
      // The key keeps this transaction id, so later "next" calls also send it.
      key.setTransactionId(pt.getTransactionId());
      String archived = rc.post(path + "archive", key).get(HttpStatus.SC_OK);
      if (archived == null || archived.trim().isEmpty()) {
        // The result just booked is already in booked, so a blank archive answer still returns it.
        break;
      }
    }
    r.respond(booked);
  }
}

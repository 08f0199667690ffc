/*
 * Produces report XML for one purchase invoice. createXml reads the invoice by its id and the
 * simple account name map through agent transactions, attaches the map to the invoice and
 * serializes it; printXml writes that XML to the given writer. The JSON execute entry point does
 * nothing, so all work goes through the report methods, and the class declares that no session is
 * required.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PurchaseInv;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.transactions.ReadVRPurchaseInv;
import de.mibetix.pos.db.transactions.TReadSimpleAccountNmMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRPurchaseInv;

public class PurchaseNoteToPdf implements IJsonTransaction, IReportTransaction {

  private static final long serialVersionUID = 1L;

  private String sessionHash;

  /**
   * Looks up the invoice by tenant number (default 0), POS code and id; returns null when the
   * agent finds nothing or throws a TransactException, which is only printed.
   */
  private VRPurchaseInv readPurchaseInv(IResponder response, Integer purchaseInvId) {
    ReadVRPurchaseInv tr = new ReadVRPurchaseInv();
    PurchaseInv si = new PurchaseInv();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setPurchaseInvId(purchaseInvId);
    tr.setKey(si);
    tr.setRow(new PurchaseInv());
    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (VRPurchaseInv) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private HashMap<String, String> readSimpleAccounts(IResponder response) {
    TReadSimpleAccountNmMap tr = new TReadSimpleAccountNmMap();
    tr.setTenantNo(response.getIntProperty("tenant-no", 0));
    tr.setCompanyNo(response.getIntProperty("company-no", 1));
    tr.setDepartmentNo(response.getIntProperty("department-no", 1));

    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (HashMap<String, String>) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
    }
    return null;
  }

  @Override
  public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {

    // The id parameter is mandatory; without it the call fails with error code 14 before any query
    // runs.
    if (parameters.get("@PURCHASE_INV_ID") == null) {
      throw new TransactException(14, "no purchase_inv_id");
    }
    VRPurchaseInv vr = this.readPurchaseInv(response, (Integer) parameters.get("@PURCHASE_INV_ID"));
    HashMap<String, String> simpleAccounts = this.readSimpleAccounts(response);
    vr.setSimpleAccounts(simpleAccounts);
    // Any serialization failure is printed and turns into an empty string rather than an
    // exception.
    try {
      return vr.toReportXML().toString();
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return "";
  }

  @Override
  public void execute(Session session, IResponder response) throws Exception {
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
  public boolean requiresSession() {
    return false;
  }

  @Override
  public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException,
      IOException {
    xmlPrintWriter.print(this.createXml(response, parameters));

  }
}

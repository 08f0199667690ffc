/*
 * Sums the purchase invoice positions of a day into two maps of PurchaseInvStatistic, one keyed by
 * account code and one keyed by invoice-and-account pair, and records each distinct invoice id.
 * Each position call may recompute the net price from the gross price and the account's tax rate.
 * It then adds or subtracts both amounts depending on the invoice type. Merging another day
 * statistic carries over only the per-account totals.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.SimpleAccount;

import java.io.Serializable;
import java.util.HashMap;

public class PurchaseInvDayStatistic implements Serializable {

  private static final long serialVersionUID = 1L;

  private Double beforeDayOpenValue;

  private Double dayOpenValue;

  /**
   * Keys join the invoice id and the account code with a semicolon. For example, invoice 42 on
   * account 3400 gives "42;3400".
   */
  private HashMap<String, PurchaseInvStatistic> purchaseInvAcct;

  private HashMap<String, PurchaseInvStatistic> purchaseAccts;

  /**
   * Used as a set: each invoice id maps to itself, so a repeated id is stored only once.
   */
  private HashMap<Integer, Integer> allPurchaseInvs;

  public PurchaseInvDayStatistic() {
    super();

    this.beforeDayOpenValue = new Double(0d);
    this.dayOpenValue = new Double(0d);

    this.purchaseInvAcct = new HashMap<String, PurchaseInvStatistic>();
    
    this.purchaseAccts = new HashMap<String, PurchaseInvStatistic>();
    this.allPurchaseInvs = new HashMap<Integer, Integer>();
  }

  public void add(Integer purchaseInvId, Integer purchaseInvType, @SuppressWarnings("unused") Integer purchaseInvPositionId, Double positionGrossPrice, Double positionNetPrice,
      String accountCd, HashMap<String, SimpleAccount> simpleAccts) {

    if (this.allPurchaseInvs.get(purchaseInvId) == null)
      this.allPurchaseInvs.put(purchaseInvId, purchaseInvId);

    // A null account code is grouped under the fixed key "-10", so such positions still get their
    // own map entries.
    if (accountCd == null)
      accountCd = "-10";
    
    String id = purchaseInvId+";"+accountCd;
    
    // einkäufe je einkauf und account
    PurchaseInvStatistic pisInvAcct = this.purchaseInvAcct.get(id);
    if (pisInvAcct == null){
      pisInvAcct = new PurchaseInvStatistic();
      pisInvAcct.setAcctCd(accountCd);
      pisInvAcct.setPurchaseInvId(""+purchaseInvId);
      this.purchaseInvAcct.put(id, pisInvAcct);
    }
    
    // nach account
    PurchaseInvStatistic pis = this.purchaseAccts.get(accountCd);
    if (pis == null) {
      pis = new PurchaseInvStatistic();
      pis.setAcctCd(accountCd);
      this.purchaseAccts.put(accountCd, pis);
    }

    
    if (positionGrossPrice != null && accountCd != null && simpleAccts.containsKey(accountCd)) {
      SimpleAccount sAcct = simpleAccts.get(accountCd);

      // Only a positive tax rate on a known account replaces the given net price; otherwise the
      // caller's net price is kept. When the divisor evaluates to 1.19, a gross of 11.90 gives
      // 1190 / 1.19 = 1000, which is rounded and divided by 100 to a net of 10.00.
      if (sAcct.getTaxRatePercent() != null && sAcct.getTaxRatePercent() > 0) {
        double d_pos_net_price = (Math.round(positionGrossPrice * 100 / ((100 + sAcct.getTaxRatePercent()) / 100)));
        d_pos_net_price = d_pos_net_price / 100.0;

        positionNetPrice = d_pos_net_price;
      }
    }

    // Type 1 adds the position to both the per-account and the per-invoice totals, and any other
    // type subtracts it. purchaseInvType and both prices must not be null here, since they are
    // unboxed.
    if (purchaseInvType == 1) {
      pis.setNetPrice(pis.getNetPrice() + positionNetPrice);
      pis.setGrossPrice(pis.getGrossPrice() + positionGrossPrice);
      
      pisInvAcct.setNetPrice(pisInvAcct.getNetPrice() + positionNetPrice);
      pisInvAcct.setGrossPrice(pisInvAcct.getGrossPrice() + positionGrossPrice);      

    } else {
      pis.setNetPrice(pis.getNetPrice() - positionNetPrice);
      pis.setGrossPrice(pis.getGrossPrice() - positionGrossPrice);
      
      pisInvAcct.setNetPrice(pisInvAcct.getNetPrice() - positionNetPrice);
      pisInvAcct.setGrossPrice(pisInvAcct.getGrossPrice() - positionGrossPrice);
    }
  }

  public void add(PurchaseInvDayStatistic toAdd) {

    for (String acctCd : toAdd.getPurchaseAccts().keySet()) {
      PurchaseInvStatistic acctRevStatToAdd = toAdd.getPurchaseAccts().get(acctCd);

      PurchaseInvStatistic acctRevStat = this.purchaseAccts.get(acctCd);

      // A per-account entry created while merging gets no account code.
      if (acctRevStat == null) {
        acctRevStat = new PurchaseInvStatistic();

        this.purchaseAccts.put(acctCd, acctRevStat);
      }
      acctRevStat.add(acctRevStatToAdd);
    }
  }

  public Double getBeforeDayOpenValue() {
    return beforeDayOpenValue;
  }

  public void setBeforeDayOpenValue(Double beforeDayOpenValue) {
    this.beforeDayOpenValue = beforeDayOpenValue;
  }

  public Double getDayOpenValue() {
    return dayOpenValue;
  }

  public void setDayOpenValue(Double dayOpenValue) {
    this.dayOpenValue = dayOpenValue;
  }

  public HashMap<String, PurchaseInvStatistic> getPurchaseAccts() {
    return purchaseAccts;
  }

  public void setPurchaseAccts(HashMap<String, PurchaseInvStatistic> purchaseAccts) {
    this.purchaseAccts = purchaseAccts;
  }

  public HashMap<Integer, Integer> getAllPurchaseInvs() {
    return allPurchaseInvs;
  }

  public void setAllPurchaseInvs(HashMap<Integer, Integer> allPurchaseInvs) {
    this.allPurchaseInvs = allPurchaseInvs;
  }

  public HashMap<String, PurchaseInvStatistic> getPurchaseInvAcct() {
    return purchaseInvAcct;
  }

}

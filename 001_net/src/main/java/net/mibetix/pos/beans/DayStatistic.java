/*
 * Holds one day's point-of-sale figures as a serializable bean. It covers payment statistics for
 * the whole point of sale and per Integer drawer key, totals of unpaid open notes and of open
 * purchase debts (each split into overall, day and previous values), and purchase statistics by
 * String account. It also covers sales revenue for the day, by account, by stockable and
 * non-stockable account, and by String sales-invoice key. Most maps and number fields are created
 * empty or at zero, so a caller can fill them through the getters without a null check. The two
 * purchase maps, the three purchase-debt totals, the payment date and the payment statistic start
 * as null until their setters run. Getters hand out the map instances the bean stores, so changes
 * made through them land in the bean, and each setter swaps the whole reference.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

public class DayStatistic implements Serializable {

   private static final long serialVersionUID = 1L;
   /**
    * Null until setPaymentDt is called; nothing in the bean derives it from the other fields.
    */
   private Date paymentDt;
   /**
    * Starts null, unlike the per-drawer map, so getPosPaymentStat returns null until
    * setPosPaymentStat runs.
    */
   private PosPaymentStatistic posPaymentStat;
   /**
    * One PosPaymentStatistic per Integer key; a put with a key already present replaces the
    * earlier statistic rather than merging with it.
    */
   private HashMap<Integer, PosPaymentStatistic> drawerStats = new HashMap<Integer, PosPaymentStatistic>();
   /**
    * Running total grown by addNotPayedOpenNotesValue; starting at 0 gives the first addition a
    * non-null base.
    */
   private Double notPayedOpenNotesValue = new Double(0);

   /**
    * These prev and day variants have no add method here and are only replaced whole through their
    * setters.
    */
   private Double prevNotPayedOpenNotesValue = new Double(0);
   private Double dayNotPayedOpenNotesValue = new Double(0);
   private Double paymentForPrevDaysSi = new Double(0);
   /**
    * Both purchase maps start null, so a caller has to set a map before putting entries through
    * the getter, or the put throws NullPointerException.
    */
   private HashMap<String, PurchaseInvStatistic> purchaseAccts;
   private HashMap<String, PurchaseInvStatistic> purchaseInvAccts;
   /**
    * The three purchase-debt totals also start null, unlike the open-notes totals above.
    */
   private Double openPurchaseDepts;
   private Double dayOpenPurchaseDepts;
   private Double prevOpenPurchaseDepts;
   private SalesInvRevenueStatistic dayRevenueStat = new SalesInvRevenueStatistic();
   private HashMap<String, SalesInvRevenueStatistic> dayAcctRevenueStat = new HashMap<String, SalesInvRevenueStatistic>();
   private HashMap<String, SalesInvRevenueStatistic> daySalesInvRevenueStat = new HashMap<String, SalesInvRevenueStatistic>();
   private HashMap<String, SalesInvRevenueStatistic> dayStockableAcctRevenueStat = new HashMap<String, SalesInvRevenueStatistic>();
   private HashMap<String, SalesInvRevenueStatistic> dayNotStockableAcctRevenueStat = new HashMap<String, SalesInvRevenueStatistic>();
   /**
    * Each map holds one Double per Integer key; a second put with the same key overwrites the
    * earlier amount, so any summing per key has to happen before the put.
    */
   private HashMap<Integer, Double> dayCreditNoteSalesInvs = new HashMap<Integer, Double>();
   private HashMap<Integer, Double> dayStornoSalesInvs = new HashMap<Integer, Double>();
   private HashMap<Integer, Integer> dayCustomers = new HashMap<Integer, Integer>();
   /**
    * A TreeMap, so iterating walks the Integer keys in ascending order; each key holds a Vector of
    * revenue statistics that the caller creates before adding to it.
    */
   private TreeMap<Integer,Vector<SalesInvRevenueStatistic>> siPositionsRevenueStat= new TreeMap<Integer, Vector<SalesInvRevenueStatistic>>();
   
   /**
    * Starts at 0.0 through autoboxing and is changed only by its setter.
    */
   private Double PaymentForPrevDaysPiValue=0.0;
   /**
    * Primitive int, so it reads 0 before setVisistsCnt is called rather than null.
    */
   private int visistsCnt;

   /**
    * Boxed but initialised to 0, so getSalesInvCnt returns 0 rather than null until a caller sets
    * another value.
    */
   private Integer salesInvCnt = 0;

   /**
    * Adds value to the running total through DoubleUtils.add with 100L as its third argument
    * instead of plain addition, and stores the returned Double as the new total.
    */
   public void addNotPayedOpenNotesValue(Double value) {
      notPayedOpenNotesValue = DoubleUtils.add(notPayedOpenNotesValue, value, 100L);
   }

   /**
    * Same accumulation as addNotPayedOpenNotesValue, applied to the payment-for-previous-days
    * total.
    */
   public void addPaymentForPrevDaysSiValue(Double value) {
      paymentForPrevDaysSi = DoubleUtils.add(paymentForPrevDaysSi, value, 100L);
   }

   public Date getPaymentDt() {
      return paymentDt;
   }

   public void setPaymentDt(Date paymentDt) {
      this.paymentDt = paymentDt;
   }

   public PosPaymentStatistic getPosPaymentStat() {
      return posPaymentStat;
   }

   public void setPosPaymentStat(PosPaymentStatistic posPaymentStat) {
      this.posPaymentStat = posPaymentStat;
   }

   /**
    * Returns the stored map itself, so entries put through it end up in this bean and in what it
    * serializes.
    */
   public HashMap<Integer, PosPaymentStatistic> getDrawerStats() {
      return drawerStats;
   }

   public void setDrawerStats(HashMap<Integer, PosPaymentStatistic> drawerStats) {
      this.drawerStats = drawerStats;
   }

   public Double getNotPayedOpenNotesValue() {
      return notPayedOpenNotesValue;
   }

   public void setNotPayedOpenNotesValue(Double notPayedOpenNotesValue) {
      this.notPayedOpenNotesValue = notPayedOpenNotesValue;
   }

   public Double getPaymentForPrevDaysSi() {
      return paymentForPrevDaysSi;
   }

   public void setPaymentForPrevDaysSi(Double paymentForPrevDaysSi) {
      this.paymentForPrevDaysSi = paymentForPrevDaysSi;
   }

   public SalesInvRevenueStatistic getDayRevenueStat() {
      return dayRevenueStat;
   }

   public void setDayRevenueStat(SalesInvRevenueStatistic dayRevenueStat) {
      this.dayRevenueStat = dayRevenueStat;
   }

   public HashMap<String, SalesInvRevenueStatistic> getDayAcctRevenueStat() {
      return dayAcctRevenueStat;
   }

   public void setDayAcctRevenueStat(HashMap<String, SalesInvRevenueStatistic> dayAcctRevenueStat) {
      this.dayAcctRevenueStat = dayAcctRevenueStat;
   }

   public HashMap<String, SalesInvRevenueStatistic> getDayStockableAcctRevenueStat() {
      return dayStockableAcctRevenueStat;
   }

   public void setDayStockableAcctRevenueStat(HashMap<String, SalesInvRevenueStatistic> dayStockableAcctRevenueStat) {
      this.dayStockableAcctRevenueStat = dayStockableAcctRevenueStat;
   }

   public HashMap<String, SalesInvRevenueStatistic> getDayNotStockableAcctRevenueStat() {
      return dayNotStockableAcctRevenueStat;
   }

   public void setDayNotStockableAcctRevenueStat(HashMap<String, SalesInvRevenueStatistic> dayNotStockableAcctRevenueStat) {
      this.dayNotStockableAcctRevenueStat = dayNotStockableAcctRevenueStat;
   }

   public HashMap<Integer, Double> getDayCreditNoteSalesInvs() {
      return dayCreditNoteSalesInvs;
   }

   public void setDayCreditNoteSalesInvs(HashMap<Integer, Double> dayCreditNoteSalesInvs) {
      this.dayCreditNoteSalesInvs = dayCreditNoteSalesInvs;
   }

   public HashMap<Integer, Integer> getDayCustomers() {
      return dayCustomers;
   }

   public void setDayCustomers(HashMap<Integer, Integer> dayCustomers) {
      this.dayCustomers = dayCustomers;
   }

   public HashMap<Integer, Double> getDayStornoSalesInvs() {
      return dayStornoSalesInvs;
   }

   public void setDayStornoSalesInvs(HashMap<Integer, Double> dayStornoSalesInvs) {
      this.dayStornoSalesInvs = dayStornoSalesInvs;
   }

   public Integer getSalesInvCnt() {
      return salesInvCnt;
   }

   public void setSalesInvCnt(Integer salesInvCnt) {
      this.salesInvCnt = salesInvCnt;
   }

   public Double getPaymentForPrevDaysPiValue() {
      return PaymentForPrevDaysPiValue;
   }

   public void setPaymentForPrevDaysPiValue(Double paymentForPrevDaysPi) {
      this.PaymentForPrevDaysPiValue = paymentForPrevDaysPi;
   }

   public HashMap<String, PurchaseInvStatistic> getPurchaseAccts() {
      return purchaseAccts;
   }

   public void setPurchaseAccts(HashMap<String, PurchaseInvStatistic> purchaseAccts) {
      this.purchaseAccts = purchaseAccts;
   }

   public Double getOpenPurchaseDepts() {
      return openPurchaseDepts;
   }

   public void setOpenPurchaseDepts(Double openPurchaseDepts) {
      this.openPurchaseDepts = openPurchaseDepts;
   }

   public Double getDayNotPayedOpenNotesValue() {
      return dayNotPayedOpenNotesValue;
   }

   public void setDayNotPayedOpenNotesValue(Double dayNotPayedOpenNotesValue) {
      this.dayNotPayedOpenNotesValue = dayNotPayedOpenNotesValue;
   }

   public Double getDayOpenPurchaseDepts() {
      return dayOpenPurchaseDepts;
   }

   public void setDayOpenPurchaseDepts(Double dayOpenPurchaseDepts) {
      this.dayOpenPurchaseDepts = dayOpenPurchaseDepts;
   }

   public Double getPrevNotPayedOpenNotesValue() {
      return prevNotPayedOpenNotesValue;
   }

   public void setPrevNotPayedOpenNotesValue(Double prevNotPayedOpenNotesValue) {
      this.prevNotPayedOpenNotesValue = prevNotPayedOpenNotesValue;
   }

   public Double getPrevOpenPurchaseDepts() {
      return prevOpenPurchaseDepts;
   }

   public void setPrevOpenPurchaseDepts(Double prevOpenPurchaseDepts) {
      this.prevOpenPurchaseDepts = prevOpenPurchaseDepts;
   }

   public HashMap<String, SalesInvRevenueStatistic> getDaySalesInvRevenueStat() {
      return daySalesInvRevenueStat;
   }

   public void setDaySalesInvRevenueStat(HashMap<String, SalesInvRevenueStatistic> daySalesInvRevenueStat) {
      this.daySalesInvRevenueStat = daySalesInvRevenueStat;
   }

   public HashMap<String, PurchaseInvStatistic> getPurchaseInvAccts() {
      return purchaseInvAccts;
   }

   public void setPurchaseInvAccts(HashMap<String, PurchaseInvStatistic> purchaseInvAccts) {
      this.purchaseInvAccts = purchaseInvAccts;
   }

   public int getVisistsCnt() {
      return visistsCnt;
   }

   public void setVisistsCnt(int visistsCnt) {
      this.visistsCnt = visistsCnt;
   }

   public TreeMap<Integer, Vector<SalesInvRevenueStatistic>> getSiPositionsRevenueStat() {
      return siPositionsRevenueStat;
   }

   public void setSiPositionsRevenueStat(TreeMap<Integer, Vector<SalesInvRevenueStatistic>> siPositionsRevenueStat) {
      this.siPositionsRevenueStat = siPositionsRevenueStat;
   }

   
  
}

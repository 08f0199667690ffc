/*
 * Collects the payment statistics of one day at two levels: one day-wide PosPaymentStatistic, and
 * one PosPaymentStatistic per drawer number that is created on first use. Each incoming payment
 * feeds both the day-wide total and its drawer's entry. Whole day statistics can be merged in with
 * add(PosPaymentDayStatistic), which sums the day totals and the matching drawer entries.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.ExternalVoucherUse;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SimpleAccount;
import de.mibetix.pos.reporting.ReportEmployeeTip;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class PosPaymentDayStatistic implements Serializable {

  private static final long serialVersionUID = 1L;

  private Date paymentDt;

  private PosPaymentStatistic posPaymentStat;

  private HashMap<Integer, PosPaymentStatistic> drawerStats;

  public PosPaymentDayStatistic() {
    super();

    this.posPaymentStat = new PosPaymentStatistic();
    this.drawerStats = new HashMap<Integer, PosPaymentStatistic>();
  }

  /**
   * Only this constructor stamps the date on the day-wide statistic. With the no-argument
   * constructor, paymentDt stays null, so drawer entries also get a null date.
   */
  public PosPaymentDayStatistic(Date paymentDt) {
    super();
    this.paymentDt = paymentDt;

    this.posPaymentStat = new PosPaymentStatistic();
    this.posPaymentStat.setPaymentDt(paymentDt);
    this.drawerStats = new HashMap<Integer, PosPaymentStatistic>();
  }
  
  
  public void addVouchersUsedInOtherPos(OrganisedPaymentSimpleAccounts oPaymentSimpleAccts, 
      int otherCompanyNo, int paymentType, Double value){
    
    // Only the day-wide statistic receives vouchers used in other points of sale, and the drawer
    // entries are not touched.
    this.posPaymentStat.addVouchersUsedInOtherPos(oPaymentSimpleAccts, otherCompanyNo, paymentType, value);
    
  }

  public void add(PosPayment pp, HashMap<Integer, ExternalVoucherUse> externalVouchers, OrganisedPaymentSimpleAccounts oPaymentSimpleAccts,
      HashMap<String, SimpleAccount> simpleAccounts) {

    add(pp, externalVouchers, oPaymentSimpleAccts, simpleAccounts, null, false);
  }

  public void add(PosPayment pp, HashMap<Integer, ExternalVoucherUse> externalVouchers, OrganisedPaymentSimpleAccounts oPaymentSimpleAccts,
      HashMap<String, SimpleAccount> simpleAccounts, HashMap<String, Vector<ReportEmployeeTip>> tips, boolean enableVoucherDetails) {

    // The day-wide total receives the tips and the voucher-details flag, while the drawer entry
    // below is fed through the shorter four-argument add. Tips and voucher details therefore
    // appear only at day level.
    this.posPaymentStat.add(pp, externalVouchers, oPaymentSimpleAccts, simpleAccounts, tips, enableVoucherDetails);

    PosPaymentStatistic drawerStat = this.drawerStats.get(pp.getDrawerNo());

    // Drawer entries are keyed by pp.getDrawerNo(), and a drawer's first payment creates its
    // entry. For example, payments from drawers 1, 1 and 2 leave two entries.
    if (drawerStat == null) {
      drawerStat = new PosPaymentStatistic();
      drawerStat.setPaymentDt(this.paymentDt);

      this.drawerStats.put(pp.getDrawerNo(), drawerStat);
    }
    drawerStat.add(pp, externalVouchers, oPaymentSimpleAccts, simpleAccounts);
  }

  public void add(PosPaymentDayStatistic toAdd) {
    // day stat
    if (this.posPaymentStat == null)
      this.posPaymentStat = new PosPaymentStatistic();

    this.posPaymentStat.add(toAdd.getPosPaymentStat());

    // drawer stat
    for (Integer drawerNo : toAdd.getDrawerStats().keySet()) {
      PosPaymentStatistic drawerStatToAdd = toAdd.getDrawerStats().get(drawerNo);

      PosPaymentStatistic drawerStat = this.getDrawerStats().get(drawerNo);

      // A drawer entry created while merging gets no payment date.
      if (drawerStat == null) {
        drawerStat = new PosPaymentStatistic();

        this.getDrawerStats().put(drawerNo, drawerStat);
      }
      drawerStat.add(drawerStatToAdd);
    }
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

  public HashMap<Integer, PosPaymentStatistic> getDrawerStats() {
    return drawerStats;
  }

  public void setDrawerStats(HashMap<Integer, PosPaymentStatistic> drawerStats) {
    this.drawerStats = drawerStats;
  }

}

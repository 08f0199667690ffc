/*
 * Checks and optionally books a single payout against a purchase note at the session's drawer.
 * execute reads the note (type 0 or 1), then asks agents whether the drawer is open and how much
 * cash it holds today; the outcome goes into a JSPaymentProcessResult marked okayable or not with
 * a message code. Only when level is 1 and the result is okayable are the payment and the closing
 * of the note stored; afterwards today's day closure is created through an agent and the result is
 * sent. Early failures answer with the string "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DPurchaseInv;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PurchaseInv;
import de.mibetix.pos.db.transactions.ReadVRDPurchaseInv;
import de.mibetix.pos.db.transactions.ReadVRPurchaseInv;
import de.mibetix.pos.db.transactions.TBulkStorePurchasePosPayments;
import de.mibetix.pos.db.transactions.TCreateTodaysDayClosure;
import de.mibetix.pos.db.transactions.TIsDrawerOpen;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.pos.db.transactions.TReadDrawerPosPaymentStatistics;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSNotePayment;
import net.mibetix.pos.beans.JSPaymentProcessResult;
import net.mibetix.pos.beans.JSPurchaseNote;
import net.mibetix.pos.beans.PaymentStatisticReport;
import net.mibetix.pos.beans.VRDPurchaseInv;
import net.mibetix.pos.beans.VRPurchaseInv;

/**
 * This transaction should do the following things<br>
 * <ul> <li>check all data required for that operation</li>
 * <li>execute a given payment</li>
 * <li>read all data from db that is needed for the client after that operation</li>
 * <li>add a day closure entry if there isn't one for today</li></ul>
 *
 */
public class PurchasePaymentProcess implements IJsonTransaction {

  private static final long serialVersionUID = 1L;
  private String sessionHash;
  private Integer purchaseNoteId;
  private Integer purchaseNoteType;
  /**
   * Level 1 stores the payment; any other value only runs the checks and reports the result.
   */
  private Integer level;
  /**
   * Payments sent by the client; execute overwrites their amount and direction from the note.
   */
  private Vector<JSNotePayment> jsNotePayments;


  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public void execute(Session session, IResponder response) throws Exception {
    if (this.purchaseNoteId != null) {
      if (this.jsNotePayments == null) {
        this.jsNotePayments = new Vector<JSNotePayment>();
      }
      // Exactly one payment is accepted; zero (a null list counts as empty) or several are
      // answered with "-err" before anything is read.
      if (this.jsNotePayments.size() != 1) {
        System.err.println(new Date() + " only 1 payment must be given");
        response.respond("-err");
        return;
      }
      JSPurchaseNote jsPurchaseNote = null;
      // Type 0 reads the note through the VRDPurchaseInv view and type 1 through VRPurchaseInv;
      // any other type, or a missing row, leaves the note null and ends in "-err".
      if (new Integer(0).equals(this.purchaseNoteType)) {
        VRDPurchaseInv vr = this.readDPurchaseInv(response, this.purchaseNoteId);
        if (vr != null) {
          jsPurchaseNote = vr.getJSPurchaseNote();
        }
      } else if (new Integer(1).equals(this.purchaseNoteType)) {
        VRPurchaseInv vr = this.readPurchaseInv(response, this.purchaseNoteId);
        if (vr != null) {
          jsPurchaseNote = vr.getJSPurchaseNote();
        }
      }
      if (jsPurchaseNote != null) {
        Date now = new Date();

        TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
        trIsDrawerOpen.setPosCd(response.getProperty("pos-cd"));
        trIsDrawerOpen.setTenantNo(response.getIntProperty("tenant-no", 0));
        trIsDrawerOpen.setDrawerNo(session.getDrawerNo());
        trIsDrawerOpen.setDay(now);

        // A null agent answer counts as a closed drawer.
        Boolean isDrawerOpen = Utils.coalesce((Boolean) response.executeAgent(trIsDrawerOpen), new Boolean(false));

        JSPaymentProcessResult jsPpr = new JSPaymentProcessResult();
        jsPpr.setOkayable(new Boolean(true));
        jsPpr.setJsPurchaseNote(jsPurchaseNote);
        // A closed drawer makes the result not okayable and skips the cash check.
        if (!isDrawerOpen) {
          jsPpr.setMessageCd("-DrawerIsClosed");
          jsPpr.setOkayable(new Boolean(false));
        } else {
          double paymentCashValue = 0.0;
          // Cash the drawer holds at the end of today, from today's payment statistics; company
          // and department fall back to 0.
          double dayCashValue = this.getDayCashValue(response, response.getIntProperty("tenant-no", 0), response.getProperty("pos-cd"), session.getDrawerNo(),
              response.getIntProperty("company-no", 0), response.getIntProperty("department-no", 0), new Date());
          // only the first payment is taken into account
          for (Iterator iterator = this.jsNotePayments.iterator(); iterator.hasNext();) {
            JSNotePayment jsNotePayment = (JSNotePayment) iterator.next();
            // The amount always becomes the note's gross total and the direction OUT, whatever the
            // client sent.
            jsNotePayment.setPayment(jsPurchaseNote.getTotalGrossPrice());
            jsNotePayment.setPaymentDirection(PosPayment.OUT);
            if (jsNotePayment.getPaymentType().intValue() == PosPayment.CASH) {
              // Since the direction was just set to OUT, a cash payment is subtracted: a total of
              // 50.00 with no change makes paymentCashValue -50.00; non-cash payments leave it at
              // 0.
              if (jsNotePayment.getPaymentDirection().intValue() == PosPayment.IN) {
                paymentCashValue += DoubleUtils.substract(jsNotePayment.getPayment(), jsNotePayment.getPaymentChange(), 100L);
              } else {
                paymentCashValue -= DoubleUtils.substract(jsNotePayment.getPayment(), jsNotePayment.getPaymentChange(), 100L);
              }
            }
            break;
          }
          // With 30.00 in the drawer and -50.00 from the payment the sum is -20.00, so the result
          // is refused with "-notEnoughCashAmount"; a non-cash payment fails here only if the
          // day's cash is already negative.
          if (dayCashValue + paymentCashValue < 0.0d) {
            jsPpr.setMessageCd("-notEnoughCashAmount");
            jsPpr.setOkayable(new Boolean(false));
          }
        }

        // Storing happens only for level 1 and an okayable result; otherwise the checked result is
        // sent as is.
        if ((this.level.intValue() == 1) && jsPpr.getOkayable()) {
          try {
            // When the department has a currency it is stamped on the payment; otherwise the
            // payment keeps the currency code getAsPosPayment gave it.
            Currency departmentCurrency = this.readDepartmentCurrency(response);
            TBulkStorePurchasePosPayments tStore = new TBulkStorePurchasePosPayments();
            tStore.setTenantNo(response.getIntProperty("tenant-no", 0));
            tStore.setPosCd(response.getProperty("pos-cd"));
            tStore.setDrawerNo(session.getDrawerNo());
            tStore.setCompanyNo(response.getIntProperty("company-no", 0));
            tStore.setDepartmentNo(response.getIntProperty("department-no", 0));
            tStore.setPurchaseNoteId(this.purchaseNoteId);
            tStore.setJsSession(session);
            tStore.setPurchaseNoteType(this.purchaseNoteType);
            for (Iterator iterator = this.jsNotePayments.iterator(); iterator.hasNext();) {
              JSNotePayment jsNotePayment = (JSNotePayment) iterator.next();
              PosPayment posPayment = jsNotePayment.getAsPosPayment();
              if (departmentCurrency != null) {
                posPayment.setCurrencyCd(departmentCurrency.getCurrencyCd());
              }
              tStore.addNewPosPayment(posPayment);
              break;
            }
            // The store is told to close the note too; its answer is read as the purchase invoice
            // id, and a null answer is treated as failure.
            tStore.setClose(true);
            Integer purchaseInvId = (Integer) response.executeAgent(tStore);
            if (purchaseInvId != null) {
              jsPpr.setPurchaseInvId(purchaseInvId);
              jsPpr.setStored(new Boolean(true));
            } else {
              System.err.println(new Date() + " purchaseInvId is null");
              response.respond("-err");
              return;
            }
          } catch (TransactException e) {
            e.printStackTrace();
            response.respond("-err");
            return;
          }
        }

        // Runs for every found note, stored or not, including refused results.
        this.addTodaysDayClosureIfRequired(response);

        jsPpr.getJsPurchaseNote().convertAllDoubleToString();
        response.respond(jsPpr);
        return;
      }
    }
    response.respond("-err");
  }

  /**
   * Asks the statistics agent for the drawer's payments over one calendar day and returns the cash
   * at that day's end; a null timestamp means now.
   */
  private double getDayCashValue(IResponder response, Integer tenantNo, String posCd, Integer drawerNo, Integer companyNo, Integer departmentNo,
      Date paymentValueTs) throws TransactException {
    TReadDrawerPosPaymentStatistics trSessionData = new TReadDrawerPosPaymentStatistics();
    trSessionData.setPosCd(posCd);
    trSessionData.setDrawerNo(drawerNo);
    trSessionData.setCompanyNo(companyNo);
    trSessionData.setDepartmentNo(departmentNo);
    trSessionData.setTenantNo(tenantNo);

    Date fromTs = paymentValueTs;
    if (fromTs == null) {
      fromTs = new Date();
    }
    // The window starts at fromTs with its time stripped and ends one day later less 1000 ms, so a
    // payment at 14:30 covers that day from 00:00:00 to 23:59:59.
    fromTs = DateUtils.stripTime(fromTs);
    Date toTs = DateUtils.addDays(fromTs, 1);
    toTs = DateUtils.addMillis(toTs, -1000L);

    trSessionData.setFromDate(fromTs);
    trSessionData.setToDate(toTs);

    PaymentStatisticReport psr = (PaymentStatisticReport) response.executeAgent(trSessionData);

    return psr.getDayCashEnd(fromTs);
  }

  /**
   * Missing tenant, company or department properties fall back to 1 here; a missing row or a
   * TransactException gives null.
   */
  private Currency readDepartmentCurrency(IResponder response) {
    TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
    tr.setTenantNo(response.getIntProperty("tenant-no", 1));
    tr.setCompanyNo(response.getIntProperty("company-no", 1));
    tr.setDepartmentNo(response.getIntProperty("department-no", 1));

    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (Currency) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
    }
    return null;
  }

  /**
   * Treats a missing value as zero so the helpers below never unbox null.
   */
  private double nonull(Double d) {
    return d == null ? 0.0d : d.doubleValue();
  }

  /**
   * Scales by 100 and back through the null-safe helpers, so a null input yields 0.0.
   */
  private double round(Double d) {
    return this.divide(this.multiply(d, new Double(100)), new Double(100)).doubleValue();
  }

  private Double add(Double t, Double d) {
    return new Double(this.nonull(t) + this.nonull(d));
  }

  private Double substract(Double t, Double d) {
    return new Double(this.nonull(t) - this.nonull(d));
  }

  private Double multiply(Double t, Double d) {
    return new Double(this.nonull(t) * this.nonull(d));
  }

  /**
   * A null or zero divisor becomes 0.0, so the result is Infinity or NaN under Java double rules
   * rather than an exception.
   */
  private Double divide(Double t, Double d) {
    return new Double(this.nonull(t) / this.nonull(d));
  }

  /**
   * Keyed by tenant, POS code, company (defaults 0) and id; null on no row or a TransactException.
   */
  private VRDPurchaseInv readDPurchaseInv(IResponder response, Integer purchaseInvId) {
    ReadVRDPurchaseInv tr = new ReadVRDPurchaseInv();
    DPurchaseInv si = new DPurchaseInv();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setCompanyNo(response.getIntProperty("company-no", 0));
    si.setPurchaseInvId(purchaseInvId);
    tr.setKey(si);
    tr.setRow(new DPurchaseInv());
    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (VRDPurchaseInv) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
    }
    return null;
  }

  /**
   * Same lookup as readDPurchaseInv but through ReadVRPurchaseInv, used for note type 1.
   */
  private VRPurchaseInv readPurchaseInv(IResponder response, Integer purchaseInvId) {
    ReadVRPurchaseInv tr = new ReadVRPurchaseInv();
    PurchaseInv si = new PurchaseInv();
    si.setTenantNo(response.getIntProperty("tenant-no", 0));
    si.setPosCd(response.getProperty("pos-cd"));
    si.setCompanyNo(response.getIntProperty("company-no", 0));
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

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String ref) {
    this.sessionHash = ref;
  }

  public Vector<JSNotePayment> getJsNotePayments() {
    return this.jsNotePayments;
  }

  public void setJsNotePayments(Vector<JSNotePayment> jsNotePayments) {
    this.jsNotePayments = jsNotePayments;
  }

  public Integer getLevel() {
    return this.level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }

  public Integer getPurchaseNoteId() {
    return this.purchaseNoteId;
  }

  public void setPurchaseNoteId(Integer purchaseNoteId) {
    this.purchaseNoteId = purchaseNoteId;
  }

  public Integer getPurchaseNoteType() {
    return this.purchaseNoteType;
  }

  public void setPurchaseNoteType(Integer purchaseNoteType) {
    this.purchaseNoteType = purchaseNoteType;
  }

  /**
   * Unlike the read helpers, a TransactException from this agent call is not caught and propagates
   * out of execute.
   */
  public void addTodaysDayClosureIfRequired(IResponder response) throws TransactException {
    Integer tenantNo = response.getIntProperty("tenant-no", 0);
    String posCd = response.getProperty("pos-cd");
    TCreateTodaysDayClosure createTodaysDayClosure = new TCreateTodaysDayClosure(tenantNo, posCd);
    response.executeAgent(createTodaysDayClosure);
  }

}

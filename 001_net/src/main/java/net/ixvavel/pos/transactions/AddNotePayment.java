/*
 * Records a payment in a POS cash drawer, or, when calcPaymentValue is true, only computes a
 * drawer cash figure and stores nothing. Request values arrive through the fields before
 * executeSql runs. In store mode the payment is checked first if it is a redeemed voucher card.
 * Then the department currency is stamped on it, and it is stored either as a plain drawer payment
 * (noteId null) or on a note chosen by noteType. getDayCashValue reads the drawer's payment
 * statistics for one day. Both modes use it to derive cash amounts.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInvPayment;
import de.mibetix.pos.db.transactions.TAddDSalesInvPayment;
import de.mibetix.pos.db.transactions.TAddSalesInvPayment;
import de.mibetix.pos.db.transactions.TCreateTodaysDayClosure;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.pos.db.transactions.TReadDrawerPosPaymentStatistics;
import de.mibetix.pos.db.transactions.TStorePosPayment;
import de.mibetix.pos.worker.VoucherWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.Date;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSNotePayment;
import net.mibetix.pos.beans.PaymentStatisticReport;

public class AddNotePayment extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;
  /**
   * Payment from the request. executeSql converts it with getAsPosPayment, getAsDSalesInvPayment
   * or getAsSalesInvPayment, depending on noteId and noteType.
   */
  private JSNotePayment jsNotePayment;
  /**
   * When null, the payment is stored through TStorePosPayment. Otherwise it is the sales invoice
   * id that the note paths attach the payment to.
   */
  private Integer noteId;
  /**
   * 0 selects the DSalesInvPayment path and 1 the SalesInvPayment path. Any other value with a
   * non-null noteId falls through to "-err".
   */
  private Integer noteType;
  private Integer drawerNo;
  /**
   * Used only in calculation mode, where OUT subtracts paymentDesc from the day's cash and IN adds
   * it. Any other value leaves the result empty.
   */
  private Integer paymentDirection;
  private String sessionHash;
  private Date paymentValueDateTs;
  /**
   * Null is treated as false. True selects the calculation-only branch, which never writes a
   * payment.
   */
  private Boolean calcPaymentValue;
  /**
   * Decimal strings parsed by DoubleUtils. In calculation mode, whichever of
   * remainingChangeValueDesc and changeValueDesc is non-null (checked in that order) decides the
   * formula. If both are null, paymentDesc is used.
   */
  private String remainingChangeValueDesc;
  private String changeValueDesc;
  private String paymentDesc;
  private Boolean onlineFlag;

  public AddNotePayment() {
    // Defaults the direction to IN, so a calculation request that never sets a direction adds the
    // payment value to the day's cash.
    this.paymentDirection = PosPayment.IN;
  }

  @Override
  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return this.sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    PreparedStatement ps = null;
    ResultSet r = null;

    // Normalised so that the unboxing in the next test cannot fail on a missing flag.
    if (this.calcPaymentValue == null) {
      this.calcPaymentValue = false;
    }
    if (!this.calcPaymentValue) {
      // jsNotePayment is dereferenced here before the null check further down, so a missing
      // payment fails here with a NullPointerException, not the "no jsNotePayment" message.
      // A null changeValueDesc leaves the description as it is on this path.
      if (((!(this.jsNotePayment.getPaymentType() != null && this.jsNotePayment.getPaymentType() == PosPayment.VOUCHERCARD)))&&
          ((this.jsNotePayment.getPaymentDesc().equals("")))) {
        // For a non-voucher payment with an empty description, the description is derived from the
        // drawer's cash. With a day cash of 150.00 and changeValueDesc "20.50", the description
        // becomes the rounded difference 129.50. A ParseException here is not caught and leaves
        // executeSql.
        double dayCashValue = this.getDayCashValue(response, response.getIntProperty("tenant-no", 0), response.getProperty("pos-cd"), this.drawerNo, response.getIntProperty("company-no", 0), response
            .getIntProperty("department-no", 0), this.paymentValueDateTs);
        if (this.changeValueDesc != null && !this.changeValueDesc.equals("")) {
          double value = DoubleUtils.defaultIfNull(this.changeValueDesc, 0.00);
          double cashEnd = dayCashValue;
          this.jsNotePayment.setPaymentDesc(DoubleUtils.defaultIfNull(DoubleUtils.round((cashEnd - value), 100), "0,00"));
        }
      }
      if (this.jsNotePayment == null) {
        throw new Exception("no jsNotePayment");
      }

      // Runs before the voucher check and every getAs… conversion below.
      this.jsNotePayment.stringValuesToDouble();
      // Sits outside the try, so a TransactException from the day closure propagates out of
      // executeSql instead of producing "-err".
      addTodaysDayClosureIfRequired(response);

      try {
        // Only an outgoing voucher card payment is validated. A non-empty message code from the
        // check is sent back and nothing is stored.
        if (this.jsNotePayment.getPaymentType() != null && this.jsNotePayment.getPaymentType() == PosPayment.VOUCHERCARD && this.jsNotePayment.getPaymentDirection()!=null && this.jsNotePayment.getPaymentDirection() == PosPayment.OUT) {
          // Gutschein einlösen
          boolean online = Utils.coalesce(this.onlineFlag, Boolean.FALSE);
          String planetBaseUrl = response.getProperty("planet_base_url");
          // Falls back to -1 when no planet_port property is configured.
          Integer planetBasePortNo = response.getIntProperty("planet_port", -1);

          VoucherWorker voucherWorker = new VoucherWorker(c, response.getCache());
          voucherWorker.setTenantNo(response.getIntProperty("tenant-no", 0));
          voucherWorker.setPosCd(response.getProperty("pos-cd"));
          JSResult jsResultVoucherCardExists = voucherWorker.chechVoucherCardCd(c, response.getCache(), response.getIntProperty("tenant-no", 0), response.getProperty("pos-cd"), this.jsNotePayment.getPaymentRef(),
              planetBaseUrl, planetBasePortNo, online);
          if (!Utils.isEmptyOrNull(jsResultVoucherCardExists.getMessageCd())) {
            response.respond(jsResultVoucherCardExists.getMessageCd());
            return;
          }

        }

        // A null currency (missing row or failed read) leaves the currency code as produced by the
        // conversion of jsNotePayment.
        Currency departmentCurrency = readDepartmentCurrency(response);
        if (this.noteId == null) {
          // erstmal nur speichern
          TStorePosPayment tStorePosPayment = new TStorePosPayment();
          tStorePosPayment.setPosCd(response.getProperty("pos-cd"));
          // Missing tenant, company and department properties default to 1 on this path, while the
          // two note paths below default them to 0.
          tStorePosPayment.setTenantNo(response.getIntProperty("tenant-no", 1));
          tStorePosPayment.setCompanyNo(response.getIntProperty("company-no", 1));
          tStorePosPayment.setDepartmentNo(response.getIntProperty("department-no", 1));

          PosPayment sipay = this.jsNotePayment.getAsPosPayment();

          if (departmentCurrency != null) {
            sipay.setCurrencyCd(departmentCurrency.getCurrencyCd());
          }
          tStorePosPayment.setPaymentValueDateTs(this.paymentValueDateTs);
          tStorePosPayment.setPosPayment(sipay);
          tStorePosPayment.setJsSession(session);
          tStorePosPayment.setDrawerNo(this.drawerNo);

          Serializable returnValue = response.executeAgent(tStorePosPayment);

          // The agent's return value encodes the outcome. Null means stored and becomes "+ok", a
          // String is forwarded as the reply, and any other object is reported as "-noPosSession".
          if (returnValue == null) {
            // ok
            response.respond("+ok");
            return;
          }
          else if (returnValue instanceof String) {
            response.respond(returnValue);
            return;
          }
          else {
            response.respond("-noPosSession");
            return;
          }
        }
        else if (new Integer(0).equals(this.noteType)) {

          DSalesInvPayment sipay = this.jsNotePayment.getAsDSalesInvPayment();
          if (departmentCurrency != null) {
            sipay.setCurrencyCd(departmentCurrency.getCurrencyCd());
          }

          TAddDSalesInvPayment addSalesInvPayment = new TAddDSalesInvPayment();
          addSalesInvPayment.setJsSession(session);
          addSalesInvPayment.setPosCd(response.getProperty("pos-cd"));
          addSalesInvPayment.setTenantNo(response.getIntProperty("tenant-no", 0));
          addSalesInvPayment.setCompanyNo(response.getIntProperty("company-no", 0));
          addSalesInvPayment.setDepartmentNo(response.getIntProperty("department-no", 0));
          addSalesInvPayment.setBusinessunitNo(response.getIntProperty("businessunit-no", 0));
          addSalesInvPayment.setSalesInvId(this.noteId);
          addSalesInvPayment.setdSalesInvPayment(sipay);
          // The agent's return value is not inspected. "+ok" follows once it returns, and an
          // exception jumps to the catch and ends in "-err".
          response.executeAgent(addSalesInvPayment);
          response.respond("+ok");
          return;
        }
        else if (new Integer(1).equals(this.noteType)) {

          SalesInvPayment sipay = this.jsNotePayment.getAsSalesInvPayment();
          if (departmentCurrency != null) {
            sipay.setCurrencyCd(departmentCurrency.getCurrencyCd());
          }

          TAddSalesInvPayment addSalesInvPayment = new TAddSalesInvPayment();
          addSalesInvPayment.setJsSession(session);
          addSalesInvPayment.setPosCd(response.getProperty("pos-cd"));
          addSalesInvPayment.setTenantNo(response.getIntProperty("tenant-no", 0));
          addSalesInvPayment.setCompanyNo(response.getIntProperty("company-no", 0));
          addSalesInvPayment.setDepartmentNo(response.getIntProperty("department-no", 0));
          addSalesInvPayment.setBusinessunitNo(response.getIntProperty("businessunit-no", 0));
          addSalesInvPayment.setSalesInvId(this.noteId);
          addSalesInvPayment.setSalesInvPayment(sipay);
          response.executeAgent(addSalesInvPayment);
          response.respond("+ok");
          return;
        }
      }
      catch (Exception tex) {
        // Any exception in the store paths is printed and falls through to the "-err" reply. That
        // reply is also reached when noteType is neither 0 nor 1.
        tex.printStackTrace();
      }
      response.respond("-err");
    }
    else {
      JSResult result = new JSResult();
      try {
        // A TransactException from reading the statistics is not caught here and leaves
        // executeSql. Only ParseException is mapped.
        double dayCashValue = this.getDayCashValue(response, response.getIntProperty("tenant-no", 0), response.getProperty("pos-cd"), this.drawerNo, response.getIntProperty("company-no", 0), response
            .getIntProperty("department-no", 0), this.paymentValueDateTs);
        if (this.remainingChangeValueDesc == null) {
          if (this.changeValueDesc == null) {
            // Example with a day cash of 200.00 and paymentDesc "50.00": OUT yields 150.00, IN
            // yields 250.00, and OUT with "250.00" yields the message cashOutToHigh.
            double value = DoubleUtils.defaultIfNull(this.paymentDesc, 0.00);
            double cashEnd = dayCashValue;
            if (this.paymentDirection == PosPayment.OUT) {
              if (value <= cashEnd) {
                result.setData(DoubleUtils.defaultIfNull(DoubleUtils.round((cashEnd - value), 100), "0,00"));
              }
              else {
                result.setMessageCd("cashOutToHigh");
              }
            }
            else if (this.paymentDirection == PosPayment.IN) {
              result.setData(DoubleUtils.defaultIfNull(DoubleUtils.round((cashEnd + value), 100), "0,00"));
            }
          }
          else {
            // Unlike the other cases, the change value itself is returned, not a difference. With
            // a day cash of 200.00 and change "30.00", the data is 30.00. A change above the cash
            // gives cashOutToHigh.
            double value = DoubleUtils.defaultIfNull(this.changeValueDesc, 0.00);
            double cashEnd = dayCashValue;
            if (value <= cashEnd) {
              result.setData(DoubleUtils.defaultIfNull(DoubleUtils.round((value), 100), "0,00"));
            }
            else {
              result.setMessageCd("cashOutToHigh");
            }
          }
        }
        else {
          // The remaining change is subtracted from the day's cash. A cash of 200.00 and a
          // remaining change of "40.00" give 160.00.
          double value = DoubleUtils.defaultIfNull(this.remainingChangeValueDesc, 0.00);
          double cashEnd = dayCashValue;
          if (value <= cashEnd) {
            result.setData(DoubleUtils.defaultIfNull(DoubleUtils.round((cashEnd - value), 100), "0,00"));
          }
          else {
            result.setMessageCd("cashOutToHigh");
          }
        }
      }
      catch (ParseException e) {
        // Unparsable number strings become the message code invalidNumberInput. Data stays unset
        // in that case.
        result.setMessageCd("invalidNumberInput");
      }
      response.respond(result);
    }

  }

  public Integer getDrawerNo() {
    return this.drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  /**
   * Reads the drawer payment statistics for the day of paymentValueTs (or the current time when
   * null) and returns the cash end that the report gives for that day's start.
   */
  private double getDayCashValue(IResponder response, Integer tenantNo, String posCd, Integer drawerNo, Integer companyNo, Integer departmentNo, Date paymentValueTs) throws TransactException {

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

    // The window runs from fromTs after DateUtils.stripTime to one day later minus 1000 ms. The
    // upper bound therefore lies one second before the next day's start.
    fromTs = DateUtils.stripTime(fromTs);
    Date toTs = DateUtils.addDays(fromTs, 1);
    toTs = DateUtils.addMillis(toTs, -1000);
    trSessionData.setFromDate(fromTs);
    trSessionData.setToDate(toTs);

    PaymentStatisticReport psr = (PaymentStatisticReport) response.executeAgent(trSessionData);

    return psr.getDayCashEnd(fromTs);

  }

  /**
   * Returns the department's currency, or null when the agent returns nothing or throws a
   * TransactException. The exception is printed and not rethrown. Missing properties default to 1.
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
    }
    catch (TransactException e1) {
      e1.printStackTrace();
      return null;
    }
  }

  public Integer getNoteId() {
    return this.noteId;
  }

  public void setNoteId(Integer noteId) {
    this.noteId = noteId;
  }

  public Integer getNoteType() {
    return this.noteType;
  }

  public void setNoteType(Integer noteType) {
    this.noteType = noteType;
  }

  public Integer getPaymentDirection() {
    return this.paymentDirection;
  }

  public void setPaymentDirection(Integer paymentDirection) {
    this.paymentDirection = paymentDirection;
  }

  public Date getPaymentValueDateTs() {
    return this.paymentValueDateTs;
  }

  public void setPaymentValueDateTs(Date paymentValueDateTs) {
    this.paymentValueDateTs = paymentValueDateTs;
  }

  /**
   * Runs TCreateTodaysDayClosure for the tenant and POS from the responder properties. Tenant
   * defaults to 0. executeSql calls it in store mode before the voucher check and any payment is
   * written.
   */
  public void addTodaysDayClosureIfRequired(IResponder response) throws TransactException {
    Integer tenantNo = response.getIntProperty("tenant-no", 0);
    String posCd = response.getProperty("pos-cd");
    TCreateTodaysDayClosure createTodaysDayClosure = new TCreateTodaysDayClosure(tenantNo, posCd);
    response.executeAgent(createTodaysDayClosure);
  }

  public Boolean getOnlineFlag() {
    return this.onlineFlag;
  }

  public void setOnlineFlag(Boolean onlineFlag) {
    this.onlineFlag = onlineFlag;
  }

}

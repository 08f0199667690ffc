/*
 * A serializable holder for the outcome of one sales payment step. It carries the invoice views,
 * the payment calculation, the stored payment records and tip data. It also carries credit point
 * and voucher card figures, flags for the caller's next step, and a list of signing requests.
 * Every field is a nullable reference, read and written through plain accessors with no checks, so
 * a field the producer leaves unset stays null and readers must test it before unboxing. Only the
 * signing request list has logic of its own: it is created on the first append.
 */
package de.mibetix.pos.db.beans;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.SalesInvPayment;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import net.ixvavel.pos.transactions.salestips.beans.JsSalesPaymentProcessTip;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesTip;
import net.mibetix.pos.beans.EcashTransactionResult;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.pos.beans.VRSalesInv;

public class BSalesPaymentResult implements Serializable {

  /**
   * The serial version is fixed, so serialized instances stay readable across builds as long as
   * the field set stays compatible.
   */
  private static final long serialVersionUID = 1L;

  private VRSalesInv vrSalesInv;

  private VRDSalesInv vrDSalesInv;

  private SalesPaymentCalculationResult paymentCalcResult;

  private DSalesInvPayment dSalesInvPayment;

  private SalesInvPayment salesInvPayment;

  private JsSalesTip jSalesTip;

  /**
   * Level and note type are boxed Integers that start as null, so unboxing an unset one throws
   * NullPointerException.
   */
  private Integer level;

  private Integer noteType;

  /**
   * Each Boolean flag here can be true, false or null (not set), so compare it with Boolean.TRUE
   * instead of unboxing it directly.
   */
  private Boolean okayable;

  private Boolean stored;

  private String messageCd;

  /**
   * Money values are held as Double, so any sums built from them carry binary floating point
   * rounding.
   */
  private Double openValue;

  /**
   * Points and their value are kept in separate fields, and nothing in this class keeps them
   * consistent; for example, setting 10 points leaves the point value unchanged.
   */
  private Integer salesCreditPoints;

  private Double salesCreditPointValue;

  private Integer usedCreditPoints;

  private Double usedCreditPointsValue;

  private Boolean doConfirm;

  private Boolean hasPointCard;

  private Integer salesInvId;

  private Boolean openCashVoucherDialog;

  /**
   * The getter returns the stored Date itself, so a caller that mutates it changes this bean.
   */
  private Date paymentValueDateTs;

  private EcashTransactionResult ecashResult;

  /**
   * The current and new voucher card values are independent fields; this class never derives one
   * from the other.
   */
  private Double currentSalesVoucherCardValue;

  private Double newCurrentSalesVoucherCardValue;

  private BCustomerSalesCredits customerSalesCredits; 
  
  private JsSalesPaymentProcessTip jsSalesPaymentProcessTip;
  
  /**
   * Stays null until a list is set or the first request is appended.
   */
  private Vector<TseSigningRequest> tseTransactionRequests;

  public VRSalesInv getVrSalesInv() {
    return this.vrSalesInv;
  }

  public void setVrSalesInv(VRSalesInv vrSalesInv) {
    this.vrSalesInv = vrSalesInv;
  }

  public VRDSalesInv getVrDSalesInv() {
    return this.vrDSalesInv;
  }

  public void setVrDSalesInv(VRDSalesInv vrDSalesInv) {
    this.vrDSalesInv = vrDSalesInv;
  }

  public Integer getNoteType() {
    return this.noteType;
  }

  public void setNoteType(Integer noteType) {
    this.noteType = noteType;
  }

  
  public BCustomerSalesCredits getCustomerSalesCredits() {
    return this.customerSalesCredits;
  }

  public void setCustomerSalesCredits(BCustomerSalesCredits customerSalesCredits) {
    this.customerSalesCredits = customerSalesCredits;
  }


  public Boolean getOkayable() {
    return this.okayable;
  }

  public void setOkayable(Boolean okayable) {
    this.okayable = okayable;
  }

  public String getMessageCd() {
    return this.messageCd;
  }

  public void setMessageCd(String messageCd) {
    this.messageCd = messageCd;
  }

  public Integer getSalesCreditPoints() {
    return this.salesCreditPoints;
  }

  public void setSalesCreditPoints(Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
  }

  public Double getSalesCreditPointValue() {
    return this.salesCreditPointValue;
  }

  public void setSalesCreditPointValue(Double salesCreditPointValue) {
    this.salesCreditPointValue = salesCreditPointValue;
  }

  public Boolean getStored() {
    return this.stored;
  }

  public void setStored(Boolean stored) {
      this.stored = stored;
  }

  public Integer getUsedCreditPoints() {
    return usedCreditPoints;
  }

  public void setUsedCreditPoints(Integer usedCreditPoints) {
    this.usedCreditPoints = usedCreditPoints;
  }

  public Double getUsedCreditPointsValue() {
    return usedCreditPointsValue;
  }

  public void setUsedCreditPointsValue(Double usedCreditPointsValue) {
    this.usedCreditPointsValue = usedCreditPointsValue;
  }


  public Boolean getDoConfirm() {
    return this.doConfirm;
  }

  public void setDoConfirm(Boolean doConfirm) {
    this.doConfirm = doConfirm;
  }

  public Double getOpenValue() {
    return this.openValue;
  }

  public void setOpenValue(Double openValue) {
    this.openValue = openValue;
  }

  public SalesPaymentCalculationResult getPaymentCalcResult() {
    return this.paymentCalcResult;
  }

  public void setPaymentCalcResult(SalesPaymentCalculationResult paymentCalcResult) {
    this.paymentCalcResult = paymentCalcResult;
  }

  public DSalesInvPayment getdSalesInvPayment() {
    return this.dSalesInvPayment;
  }

  public void setdSalesInvPayment(DSalesInvPayment dSalesInvPayment) {
    this.dSalesInvPayment = dSalesInvPayment;
  }

  public SalesInvPayment getSalesInvPayment() {
    return this.salesInvPayment;
  }

  public void setSalesInvPayment(SalesInvPayment salesInvPayment) {
    this.salesInvPayment = salesInvPayment;
  }


  public Integer getLevel() {
    return level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }


  public Boolean getHasPointCard() {
    return this.hasPointCard;
  }

  public void setHasPointCard(Boolean hasPointCard) {
    this.hasPointCard = hasPointCard;
  }

  public Integer getSalesInvId() {
      return this.salesInvId;
  }
  
  public void setSalesInvId(Integer salesInvId) {
      this.salesInvId = salesInvId;
  }

  public Boolean getOpenCashVoucherDialog() {
    return this.openCashVoucherDialog;
  }

  public void setOpenCashVoucherDialog(Boolean openCashVoucherDialog) {
    this.openCashVoucherDialog = openCashVoucherDialog;
  }

  public Date getPaymentValueDateTs() {
      return paymentValueDateTs;
  }

  public void setPaymentValueDateTs(Date paymentValueDateTs) {
      this.paymentValueDateTs = paymentValueDateTs;
  }

  public Double getCurrentSalesVoucherCardValue() {
    return currentSalesVoucherCardValue;
  }

  public void setCurrentSalesVoucherCardValue(Double currentSalesVoucherCardValue) {
    this.currentSalesVoucherCardValue = currentSalesVoucherCardValue;
  }

  public Double getNewCurrentSalesVoucherCardValue() {
    return newCurrentSalesVoucherCardValue;
  }

  public void setNewCurrentSalesVoucherCardValue(Double newCurrentSalesVoucherCardValue) {
    this.newCurrentSalesVoucherCardValue = newCurrentSalesVoucherCardValue;
  }

  public EcashTransactionResult getEcashResult() {
      return ecashResult;
  }

  public void setEcashResult(EcashTransactionResult ecashResult) {
      this.ecashResult = ecashResult;
  }

  public JsSalesTip getjSalesTip() {
    return jSalesTip;
  }

  public void setjSalesTip(JsSalesTip jSalesTip) {
    this.jSalesTip = jSalesTip;
  }

  public JsSalesPaymentProcessTip getJsSalesPaymentProcessTip() {
    return jsSalesPaymentProcessTip;
  }

  public void setJsSalesPaymentProcessTip(JsSalesPaymentProcessTip jsSalesPaymentProcessTip) {
    this.jsSalesPaymentProcessTip = jsSalesPaymentProcessTip;
  }
  
  /**
   * Returns the live vector, or null if nothing was ever set or appended.
   */
  public Vector<TseSigningRequest> getTseTransactionRequests() {
    return tseTransactionRequests;
  }

  /**
   * The vector is stored by reference, so later appends through this bean also grow the caller's
   * vector.
   */
  public void setTseTransactionRequests(Vector<TseSigningRequest> tseTransactionRequests) {
    this.tseTransactionRequests = tseTransactionRequests;
  }

  /**
   * Creates the vector on first use, then appends. For example, two calls on a fresh bean give a
   * vector of size 2 in call order, and a null argument is stored as an element.
   */
  public void adedTseTransactionRequest(TseSigningRequest tseTransactionRequest) {
    if (this.tseTransactionRequests == null)
      this.tseTransactionRequests = new Vector<TseSigningRequest>();
    this.tseTransactionRequests.add(tseTransactionRequest);
  }
}

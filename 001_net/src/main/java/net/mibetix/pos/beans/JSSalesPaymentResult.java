/*
 * Carries the outcome of a payment step on a sale back to the caller, extending JSStoreResult. It
 * adds open and change amounts, sales credit points, voucher card balances, currency data,
 * timestamps, an optional e-cash result, tip data and the list of payments. Each Double amount
 * with a matching Desc field gets its text only when doubleValuesToString runs, so callers set the
 * numbers first and call that method last before handing the object on. Payments can be given as a
 * whole vector or added one by one through addPayment, which creates the vector on first use.
 */
package net.mibetix.pos.beans;

import java.util.Date;
import java.util.Vector;

import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesPaymentProcessTip;
import net.ixvavel.tools.DoubleUtils;

public class JSSalesPaymentResult extends JSStoreResult {
    /**
     * Raw Integer codes that this class neither checks nor interprets; they pass through as set.
     */
    private Integer                noteType;
    private Integer                level;

    private Integer                noteId;
    /**
     * This is the first of six Double fields whose text twin is rewritten by doubleValuesToString:
     * openValue, changeValue, salesCreditPointValue, usedCreditPointsValue,
     * currentSalesVoucherCardValue and newCurrentSalesVoucherCardValue.
     */
    private Double                 openValue;
    private String                 openValueDesc;
    private Double                 changeValue;
    private String                 changeValueDesc;
    private Boolean                hasPointCard;
    /**
     * Point counts are Integers and get no text form; doubleValuesToString formats only the Double
     * values beside them.
     */
    private Integer                salesCreditPoints;
    private Double                 salesCreditPointValue;
    private String                 salesCreditPointValueDesc;
    private Integer                usedCreditPoints;
    private Double                 usedCreditPointsValue;
    private String                 usedCreditPointsValueDesc;
    /**
     * A single payment kept apart from the payments vector; nothing in this class adds it to that
     * vector or keeps the two in step.
     */
    private JSNotePayment          newJsNotePayment;
    /**
     * Like the other Boolean flags here (canBeClosedDirectly, openCashVoucherDialog,
     * hasPointCard), this starts as null on a new instance. A caller that unboxes it into boolean
     * without setting it first gets a NullPointerException.
     */
    private Boolean                doConfirm;
    private Boolean                canBeClosedDirectly;
    private Integer                salesInvId;
    private Boolean                openCashVoucherDialog;
    /**
     * The three currency fields are separate; none is derived from another, and nothing here keeps
     * them in step when one changes.
     */
    private String                 currencyCd;
    private String                 currencySymbol;
    private String                 currencyNm;

    private Date                   salesInvTs;
    private Date                   paymentValueDateTs;

    private EcashTransactionResult ecashResult;                    // if there is any
    private Double                 currentSalesVoucherCardValue;
    private Double                 newCurrentSalesVoucherCardValue;
    private String                 currentSalesVoucherCardValueDesc;
    private String                 newCurrentSalesVoucherCardValueDesc;
    /**
     * Optional; doubleValuesToString forwards to it only when it is not null.
     */
    private JsSalesPaymentProcessTip jsSalesPaymentProcessTip;
    
    /**
     * Null until setPayments or addPayment supplies a vector, so getPayments returns null on a
     * fresh object.
     */
    private Vector<JSNotePayment>  payments;

    public Integer getNoteType() {
        return this.noteType;
    }

    public void setNoteType(Integer noteType) {
        this.noteType = noteType;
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

    public Integer getUsedCreditPoints() {
        return this.usedCreditPoints;
    }

    public void setUsedCreditPoints(Integer usedCreditPoints) {
        this.usedCreditPoints = usedCreditPoints;
    }

    public Double getUsedCreditPointsValue() {
        return this.usedCreditPointsValue;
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

    public Vector<JSNotePayment> getPayments() {
        return this.payments;
    }

    public void setPayments(Vector<JSNotePayment> payments) {
        // Stores the caller's vector itself, so later addPayment calls append to that same vector,
        // and changes the caller makes to it show up here. Passing null returns to the state in
        // which addPayment creates a new vector.
        this.payments = payments;
    }

    public void addPayment(JSNotePayment payment) {
        // The vector is created lazily, so a result with no payments keeps payments null.
        // Duplicates and null entries are accepted, since Vector.add rejects neither.
        if (this.payments == null) {
            this.payments = new Vector<JSNotePayment>();
        }

        this.payments.add(payment);
    }

    public Integer getNoteId() {
        return this.noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }

    public Double getOpenValue() {
        return this.openValue;
    }

    public void setOpenValue(Double openValue) {
        this.openValue = openValue;
    }

    public String getOpenValueDesc() {
        return this.openValueDesc;
    }

    public void setOpenValueDesc(String openValueDesc) {
        this.openValueDesc = openValueDesc;
    }

    public void doubleValuesToString() {
        // Each of the six lines overwrites one Desc field from its Double, passing the literal
        // "0,00" alongside. Text set earlier through a Desc setter is lost, so calling those
        // setters before this method has no lasting effect.
        this.setOpenValueDesc(DoubleUtils.defaultIfNull(this.getOpenValue(), "0,00"));
        this.setSalesCreditPointValueDesc(DoubleUtils.defaultIfNull(this.getSalesCreditPointValue(), "0,00"));
        this.setUsedCreditPointsValueDesc(DoubleUtils.defaultIfNull(this.getUsedCreditPointsValue(), "0,00"));
        this.setChangeValueDesc(DoubleUtils.defaultIfNull(this.getChangeValue(), "0,00"));
        this.setCurrentSalesVoucherCardValueDesc(DoubleUtils.defaultIfNull(this.getCurrentSalesVoucherCardValue(), "0,00"));
        this.setNewCurrentSalesVoucherCardValueDesc(DoubleUtils.defaultIfNull(this.getNewCurrentSalesVoucherCardValue(), "0,00"));
        
        // The tip object formats its own amounts; a null tip is skipped rather than created, so
        // only a tip set earlier gets formatted.
        if (this.jsSalesPaymentProcessTip != null) {
          this.jsSalesPaymentProcessTip.doubleValuesToString();
        }
    }

    public String getSalesCreditPointValueDesc() {
        return this.salesCreditPointValueDesc;
    }

    public void setSalesCreditPointValueDesc(String salesCreditPointValueDesc) {
        this.salesCreditPointValueDesc = salesCreditPointValueDesc;
    }

    public String getUsedCreditPointsValueDesc() {
        return this.usedCreditPointsValueDesc;
    }

    public void setUsedCreditPointsValueDesc(String usedCreditPointsValueDesc) {
        this.usedCreditPointsValueDesc = usedCreditPointsValueDesc;
    }

    public Boolean getHasPointCard() {
        return this.hasPointCard;
    }

    public void setHasPointCard(Boolean hasPointCard) {
        this.hasPointCard = hasPointCard;
    }

    public JSNotePayment getNewJsNotePayment() {
        return this.newJsNotePayment;
    }

    public void setNewJsNotePayment(JSNotePayment newJsNotePayment) {
        this.newJsNotePayment = newJsNotePayment;
    }

    public Integer getLevel() {
        return this.level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getSalesInvId() {
        return this.salesInvId;
    }

    public void setSalesInvId(Integer salesInvId) {
        this.salesInvId = salesInvId;
    }

    public Double getChangeValue() {
        return this.changeValue;
    }

    public void setChangeValue(Double changeValue) {
        this.changeValue = changeValue;
    }

    public String getChangeValueDesc() {
        return this.changeValueDesc;
    }

    public void setChangeValueDesc(String changeValueDesc) {
        this.changeValueDesc = changeValueDesc;
    }

    public Boolean getOpenCashVoucherDialog() {
        return this.openCashVoucherDialog;
    }

    public void setOpenCashVoucherDialog(Boolean openCashVoucherDialog) {
        this.openCashVoucherDialog = openCashVoucherDialog;
    }

    public String getCurrencyCd() {
        return this.currencyCd;
    }

    public void setCurrencyCd(String currencyCd) {
        this.currencyCd = currencyCd;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencyNm() {
        return this.currencyNm;
    }

    public void setCurrencyNm(String currencyNm) {
        this.currencyNm = currencyNm;
    }

    public Date getSalesInvTs() {
        return this.salesInvTs;
    }

    public void setSalesInvTs(Date salesInvTs) {
        this.salesInvTs = salesInvTs;
    }

    public Date getPaymentValueDateTs() {
        return this.paymentValueDateTs;
    }

    public void setPaymentValueDateTs(Date paymentValueDateTs) {
        this.paymentValueDateTs = paymentValueDateTs;
    }

    public Boolean getCanBeClosedDirectly() {
        return this.canBeClosedDirectly;
    }

    public void setCanBeClosedDirectly(Boolean canBeClosedDirectly) {
        this.canBeClosedDirectly = canBeClosedDirectly;
    }

    public Double getCurrentSalesVoucherCardValue() {
        return this.currentSalesVoucherCardValue;
    }

    public void setCurrentSalesVoucherCardValue(Double currentSalesVoucherCardValue) {
        this.currentSalesVoucherCardValue = currentSalesVoucherCardValue;
    }

    public Double getNewCurrentSalesVoucherCardValue() {
        return this.newCurrentSalesVoucherCardValue;
    }

    public void setNewCurrentSalesVoucherCardValue(Double newCurrentSalesVoucherCardValue) {
        this.newCurrentSalesVoucherCardValue = newCurrentSalesVoucherCardValue;
    }

    public String getCurrentSalesVoucherCardValueDesc() {
        return this.currentSalesVoucherCardValueDesc;
    }

    public void setCurrentSalesVoucherCardValueDesc(String currentSalesVoucherCardValueDesc) {
        this.currentSalesVoucherCardValueDesc = currentSalesVoucherCardValueDesc;
    }

    public String getNewCurrentSalesVoucherCardValueDesc() {
        return this.newCurrentSalesVoucherCardValueDesc;
    }

    public void setNewCurrentSalesVoucherCardValueDesc(String newCurrentSalesVoucherCardValueDesc) {
        this.newCurrentSalesVoucherCardValueDesc = newCurrentSalesVoucherCardValueDesc;
    }

    public EcashTransactionResult getEcashResult() {
        return this.ecashResult;
    }

    public void setEcashResult(EcashTransactionResult ecashResult) {
        this.ecashResult = ecashResult;
    }

  /**
   * @return the jsSalesPaymentProcessTip
   */
  public JsSalesPaymentProcessTip getJsSalesPaymentProcessTip() {
    return this.jsSalesPaymentProcessTip;
  }

  /**
   * @param jsSalesPaymentProcessTip the jsSalesPaymentProcessTip to set
   */
  public void setJsSalesPaymentProcessTip(JsSalesPaymentProcessTip jsSalesPaymentProcessTip) {
    this.jsSalesPaymentProcessTip = jsSalesPaymentProcessTip;
  }

}

/*
 * Carries the identifiers and counters that belong to one set of point-of-sale notes. It holds
 * Integer ids for sales and purchase invoices and delivery notes, stock delivery notes, vouchers
 * and tips, plus Long transaction ids, Long update and insert counters, and two ordered maps of
 * Long values keyed by Integer. Every member is a getter and setter pair with no checks, so
 * whatever is stored, null included, is returned unchanged. Because the class is Serializable, a
 * whole instance, maps included, can be written out in one piece.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class PosNoteIds implements Serializable {

  /**
   * The fixed version id keeps serialized instances compatible across recompiles while the field
   * layout stays compatible.
   */
  private static final long serialVersionUID = 1L;

  
  /**
   * The document ids are boxed Integers that stay null until set, so readers must test for null
   * before unboxing them.
   */
  private Integer salesInvId;

  private Integer salesDlnId;

  private Integer purchaseInvId;

  private Integer purchaseDlnId;

  private Integer stockDlnId;

  /**
   * A LinkedHashMap keeps its entries in insertion order, so iteration and toString list them in
   * the order they were put.
   */
  private LinkedHashMap<Integer, Long> posDrawerSessionIds;
  
  private LinkedHashMap<Integer, Long> posSessionPaymentIds;

  /**
   * The UpdateCnt and InsertCnt fields are Long counters kept apart from the Integer document ids
   * and the Long transaction ids. Like those, they default to null.
   */
  private Long posDayClosureUpdateCnt;

  private Long drawerDayClosureUpdateCnt;

  private Integer salesVoucherId;

  private Long salesVoucherUseUpdateCnt;

  private Integer externalVoucherUseId;

  private Integer salesTipId;

  private Integer posSalesTipPositionId;

  /**
   * The transaction ids are Longs while the document ids are Integers, so moving a value from one
   * kind to the other needs an explicit conversion.
   */
  private Long salesInvTransactionId;
  
  private Long purchaseInvTransactionId;
  
  private Long posPaymentTransactionId;
  
  private Long ecashTransactionUpdateCnt;
  
  private Long ecashTransactionNoteRepInsertCnt;
  
  private Long posCashSnapshotRepInsertCnt;
  
  

  /**
   * @return the posCashSnapshotRepInsertCnt
   */
  public Long getPosCashSnapshotRepInsertCnt() {
    return posCashSnapshotRepInsertCnt;
  }

  /**
   * @param posCashSnapshotRepInsertCnt the posCashSnapshotRepInsertCnt to set
   */
  public void setPosCashSnapshotRepInsertCnt(Long posCashSnapshotRepInsertCnt) {
    this.posCashSnapshotRepInsertCnt = posCashSnapshotRepInsertCnt;
  }

  public Integer getSalesInvId() {
    return salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  @Override
  public String toString() {
    // Prints the sales and purchase ids as [DLN=… INV=…] groups, then the stock id, the voucher
    // id, the voucher-use count, both maps through their own toString, the two closure counters
    // and the external voucher use id. The tip, transaction and ecash fields are not part of the
    // text.
    return "PosNoteIds: Sales [DLN=" + this.salesDlnId + " INV=" + this.salesInvId + "]" + " Purchase [DLN=" + this.purchaseDlnId + " INV="
        + this.purchaseInvId + "]" + " Stock [" + this.stockDlnId + "]" + " SalesVoucher [" + this.salesVoucherId + "]"
        + " SalesVoucherUseUpdateCnt [" + this.salesVoucherUseUpdateCnt + "]" + " Payment [DRAWERSESSION=" + this.posDrawerSessionIds
        + " DRAWERSESSIONPAYMENT=" + this.posSessionPaymentIds + "] DrawerClosure=" + this.drawerDayClosureUpdateCnt + "  DayClosure="
        + this.posDayClosureUpdateCnt + " ExternalVoucherUseId=" + this.externalVoucherUseId;

  }

  public Integer getPurchaseDlnId() {
    return purchaseDlnId;
  }

  public void setPurchaseDlnId(Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public Integer getStockDlnId() {
    return stockDlnId;
  }

  public void setStockDlnId(Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  public Integer getPurchaseInvId() {
    return purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  /**
   * Returns the stored map itself rather than a copy, so changes a caller makes to it alter this
   * object's state.
   */
  public LinkedHashMap<Integer, Long> getPosSessionPaymentIds() {
    return posSessionPaymentIds;
  }

  /**
   * Stores the given reference without copying it, so later changes to the caller's map show up
   * here too. Null is accepted.
   */
  public void setPosSessionPaymentIds(LinkedHashMap<Integer, Long> posSessionPaymentIds) {
    this.posSessionPaymentIds = posSessionPaymentIds;
  }

  public LinkedHashMap<Integer, Long> getPosDrawerSessionIds() {
    return posDrawerSessionIds;
  }

  public void setPosDrawerSessionIds(LinkedHashMap<Integer, Long> posDrawerSessionIds) {
    this.posDrawerSessionIds = posDrawerSessionIds;
  }

  public Long getPosDayClosureUpdateCnt() {
    return posDayClosureUpdateCnt;
  }

  public void setPosDayClosureUpdateCnt(Long posDayClosureUpdateCnt) {
    this.posDayClosureUpdateCnt = posDayClosureUpdateCnt;
  }

  public Long getDrawerDayClosureUpdateCnt() {
    return drawerDayClosureUpdateCnt;
  }

  public void setDrawerDayClosureUpdateCnt(Long drawerDayClosureUpdateCnt) {
    this.drawerDayClosureUpdateCnt = drawerDayClosureUpdateCnt;
  }

  public Integer getSalesVoucherId() {
    return salesVoucherId;
  }

  public void setSalesVoucherId(Integer salesVoucherId) {
    this.salesVoucherId = salesVoucherId;
  }

  public Long getSalesVoucherUseUpdateCnt() {
    return salesVoucherUseUpdateCnt;
  }

  public void setSalesVoucherUseUpdateCnt(Long salesVoucherUseUpdateCnt) {
    this.salesVoucherUseUpdateCnt = salesVoucherUseUpdateCnt;
  }

  public Integer getExternalVoucherUseId() {
    return externalVoucherUseId;
  }

  public void setExternalVoucherUseId(Integer externalVoucherUseId) {
    this.externalVoucherUseId = externalVoucherUseId;
  }

  public Integer getSalesTipId() {
    return salesTipId;
  }

  public void setSalesTipId(Integer salesTipId) {
    this.salesTipId = salesTipId;
  }

  public Integer getPosSalesTipPositionId() {
    return posSalesTipPositionId;
  }

  public void setPosSalesTipPositionId(Integer posSalesTipPositionId) {
    this.posSalesTipPositionId = posSalesTipPositionId;
  }

  public Long getSalesInvTransactionId() {
    return salesInvTransactionId;
  }

  public void setSalesInvTransactionId(Long salesInvTransactionId) {
    this.salesInvTransactionId = salesInvTransactionId;
  }

  public Long getEcashTransactionUpdateCnt() {
    return ecashTransactionUpdateCnt;
  }

  public void setEcashTransactionUpdateCnt(Long ecashTransactionUpdateCnt) {
    this.ecashTransactionUpdateCnt = ecashTransactionUpdateCnt;
  }

  public Long getEcashTransactionNoteRepInsertCnt() {
    return ecashTransactionNoteRepInsertCnt;
  }

  public void setEcashTransactionNoteRepInsertCnt(Long ecashTransactionNoteRepInsertCnt) {
    this.ecashTransactionNoteRepInsertCnt = ecashTransactionNoteRepInsertCnt;
  }

  public Long getPurchaseInvTransactionId() {
    return purchaseInvTransactionId;
  }

  public void setPurchaseInvTransactionId(Long purchaseInvTransactionId) {
    this.purchaseInvTransactionId = purchaseInvTransactionId;
  }

  public Long getPosPaymentTransactionId() {
    return posPaymentTransactionId;
  }

  public void setPosPaymentTransactionId(Long posPaymentTransactionId) {
    this.posPaymentTransactionId = posPaymentTransactionId;
  }

}

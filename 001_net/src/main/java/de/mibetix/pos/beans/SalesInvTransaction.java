package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row of table sales_inv_transactions, keyed by tenant_no, pos_cd, sales_inv_transaction_id.
 */
public class SalesInvTransaction extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Long salesInvTransactionId;
  private java.util.Date tseFirstOrder;
  private java.util.Date tseStart;
  private java.util.Date tseStop;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.Long getSalesInvTransactionId() {
    return salesInvTransactionId;
  }

  public void setSalesInvTransactionId(java.lang.Long salesInvTransactionId) {
    this.salesInvTransactionId = salesInvTransactionId;
  }

  public java.util.Date getTseFirstOrder() {
    return tseFirstOrder;
  }

  public void setTseFirstOrder(java.util.Date tseFirstOrder) {
    this.tseFirstOrder = tseFirstOrder;
  }

  public java.util.Date getTseStart() {
    return tseStart;
  }

  public void setTseStart(java.util.Date tseStart) {
    this.tseStart = tseStart;
  }

  public java.util.Date getTseStop() {
    return tseStop;
  }

  public void setTseStop(java.util.Date tseStop) {
    this.tseStop = tseStop;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public boolean isEqual(SalesInvTransaction comp) {
    if (!Utils.equals(this.getTenantNo(), comp.getTenantNo())) return false;
    if (!Utils.equals(this.getPosCd(), comp.getPosCd())) return false;
    if (!Utils.equals(this.getSalesInvTransactionId(), comp.getSalesInvTransactionId())) return false;
    if (!Utils.equals(this.getTseFirstOrder(), comp.getTseFirstOrder())) return false;
    if (!Utils.equals(this.getTseStart(), comp.getTseStart())) return false;
    if (!Utils.equals(this.getTseStop(), comp.getTseStop())) return false;
    return true;
  }

  public void copy(SalesInvTransaction to, SalesInvTransaction from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setSalesInvTransactionId(from.getSalesInvTransactionId());
    to.setTseFirstOrder(from.getTseFirstOrder());
    to.setTseStart(from.getTseStart());
    to.setTseStop(from.getTseStop());
  }

  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getSalesInvTransactionId());
    return key;
  }

}

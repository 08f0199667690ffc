/*
 * Holds one sales credit balance entry as a flat serializable bean. It is filled either field by
 * field through its setters or in one step from a SalesCreditBalance via salesCreditBalanceToJs.
 * That helper picks which sale and point of sale the entry is tied to, preferring the selling side
 * over the using side, and turns two nullable ids into the isSold and isCancelFor flags. Five
 * fields are never written by the helper and are left for callers to set: businessunitNm,
 * salesInvCd, otherPos, totalPoints and cancelForSalesInvId.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.SalesCreditBalance;

import java.io.Serializable;
import java.util.Date;

public class JSSalesCreditBalance implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes earlier serialized instances of
     * this class fail to deserialize.
     */
    private static final long  serialVersionUID        = 1L;

    private Boolean            isSold;
    private Integer            salesInvId;
    /**
     * salesCreditBalanceToJs never writes this field, because it only sets the isCancelFor flag
     * from the cancel id; it stays null on a fresh instance unless a caller sets it.
     */
    private Integer            cancelForSalesInvId;
    private String             posCd;
    private Integer            salesCreditPoints;
    private Boolean            isCancelFor;
    private Integer            customerContractNo;
    private Date               validFrom;
    private Date               salesCreditBalanceTs;
    private String             businessunitNm;
    private String             salesInvCd;
    private Boolean            otherPos;
    private Integer            totalPoints;

    /**
     * Helper method to fill the JSSalesCreditBalance from a SalesCreditBalance
     * 
     * @param scb
     */
    public void salesCreditBalanceToJs(SalesCreditBalance scb) {
      // Defaults are set first: isSold false, plus the used-by pos code and invoice id, which the
      // sold-by branch below overwrites. Example: usedBySalesInvId 5 and soldBySalesInvId 17 end
      // with salesInvId 17 and isSold true, while soldBySalesInvId null ends with 5 and false. A
      // null scb throws NullPointerException at the next line, after isSold has already been set.
      this.setIsSold(new Boolean(false));
      this.setPosCd(scb.getUsedByPosCd());
      this.setSalesInvId(scb.getUsedBySalesInvId());
      this.setCustomerContractNo(scb.getCustomerContractNo());
      this.setValidFrom(scb.getValidFrom());
      this.setSalesCreditPoints(scb.getSalesCreditPoints());
      if (scb.getSoldBySalesInvId() != null) {
          this.setIsSold(new Boolean(true));
          // The pos code comes from the sold-by side whenever the sold-by invoice id is present,
          // even if soldByPosCd is null, so a used-by code is then replaced by null.
          this.setPosCd(scb.getSoldByPosCd());
          this.setSalesInvId(scb.getSoldBySalesInvId());
      }
      // Only the presence of the cancel-for balance id is recorded; the id itself is not copied
      // and cancelForSalesInvId is left untouched.
      this.setIsCancelFor(new Boolean(false));
      if (scb.getCancelForSalesCreditBalanceId() != null) {
          this.setIsCancelFor(new Boolean(true));
      }
      this.setSalesCreditBalanceTs(scb.getSalesCreditBalanceTs());
    } // salesCreditBalanceToJs

    public Boolean getIsSold() {
        return this.isSold;
    }

    public void setIsSold(Boolean isSold) {
        this.isSold = isSold;
    }

    public Integer getSalesInvId() {
        return this.salesInvId;
    }

    public void setSalesInvId(Integer salesInvId) {
        this.salesInvId = salesInvId;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public Integer getSalesCreditPoints() {
        return this.salesCreditPoints;
    }

    public void setSalesCreditPoints(Integer salesCreditPoints) {
        this.salesCreditPoints = salesCreditPoints;
    }

    public Integer getCancelForSalesInvId() {
        return this.cancelForSalesInvId;
    }

    public void setCancelForSalesInvId(Integer cancelForSalesInvId) {
        this.cancelForSalesInvId = cancelForSalesInvId;
    }

    public Boolean getIsCancelFor() {
        return this.isCancelFor;
    }

    public void setIsCancelFor(Boolean isCancelFor) {
        this.isCancelFor = isCancelFor;
    }

    public Integer getCustomerContractNo() {
        return this.customerContractNo;
    }

    public void setCustomerContractNo(Integer customerContractNo) {
        this.customerContractNo = customerContractNo;
    }

    public Date getValidFrom() {
        return this.validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public String getBusinessunitNm() {
        return this.businessunitNm;
    }

    public void setBusinessunitNm(String businessunitNm) {
        this.businessunitNm = businessunitNm;
    }

    /**
     * @return the salesInvCd
     */
    public String getSalesInvCd() {
      return this.salesInvCd;
    }

    /**
     * @param salesInvCd the salesInvCd to set
     */
    public void setSalesInvCd(String salesInvCd) {
      this.salesInvCd = salesInvCd;
    }

    public Date getSalesCreditBalanceTs() {
        return this.salesCreditBalanceTs;
    }

    public void setSalesCreditBalanceTs(Date salesCreditBalanceTs) {
        this.salesCreditBalanceTs = salesCreditBalanceTs;
    }

    public Boolean getOtherPos() {
        return this.otherPos;
    }

    public void setOtherPos(Boolean otherPos) {
        this.otherPos = otherPos;
    }

    /**
     * @return the totalPoints
     */
    public Integer getTotalPoints() {
      return this.totalPoints;
    }

    /**
     * @param totalPoints the totalPoints to set
     */
    public void setTotalPoints(Integer totalPoints) {
      this.totalPoints = totalPoints;
    }
}

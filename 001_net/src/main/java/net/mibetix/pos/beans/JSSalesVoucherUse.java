/*
 * Extends GJSSalesVoucherUse with display data for one voucher use. Whenever the voucher state is
 * set, the overriding setVoucherState also derives a state name, a group name and a group id from
 * it, so these follow the state without separate calls. It also adds a payment reference, the
 * voucher value taken from the payment with its text form filled by doubleToString, and a same-pos
 * flag.
 */
package net.mibetix.pos.beans;

import net.ixvavel.pos.beans.GJSSalesVoucherUse;
import net.ixvavel.tools.DoubleUtils;

public class JSSalesVoucherUse extends GJSSalesVoucherUse {

    private String  voucherStateNm;
    private String  voucherStateGroupNm;
    private Integer voucherStateGroupId;
    
    private String  paymentRef;
    private Double voucherValueFromPayment;

    private String  voucherValueFromPaymentDesc;
    
    private Boolean samePos;

    private static final long serialVersionUID = 1L;

    @Override
    public void setVoucherState(Integer voucherState) {
        super.setVoucherState(voucherState);

        // A null state is switched on as 0, because switching on a null Integer would throw.
        // Unless a case constant equals 0, it falls to default. Default, like any unlisted state,
        // leaves the name, group name and group id as they were rather than clearing them.
        switch (voucherState == null ? 0 : voucherState) {
        case DISTRIBUTED:
            this.voucherStateNm = "Distributed";
            this.voucherStateGroupNm = "Distributed";
            this.voucherStateGroupId = 1;
            break;
        case DISTRIBUTION_CANCELED:
            this.voucherStateNm = "Distribution Canceled";
            this.voucherStateGroupNm = "Distribution Canceled";
            this.voucherStateGroupId = 4;
            break;
        // USED and USED_ELSEWHERE get different names but share group "Used" with id 2, so
        // grouping by id puts both together.
        case USED:
            this.voucherStateNm = "Used";
            this.voucherStateGroupNm = "Used";
            this.voucherStateGroupId = 2;
            break;
        case USED_ELSEWHERE:
            this.voucherStateNm = "Used elsewhere";
            this.voucherStateGroupNm = "Used";
            this.voucherStateGroupId = 2;
            break;
        // A cancelled usage maps back to group "Distributed", id 1, the same group as DISTRIBUTED;
        // across all cases the group ids are 1, 2, 4 and 6.
        case USAGE_CANCELED:
            this.voucherStateNm = "Usage Canceled";
            this.voucherStateGroupNm = "Distributed";
            this.voucherStateGroupId = 1;
            break;
        case DISABLED:
            this.voucherStateNm = "Disabled";
            this.voucherStateGroupNm = "Disabled";
            this.voucherStateGroupId = 6;
            break;
        default:
            break;
        }
    }

    public Integer getVoucherStateGroupId() {
        return this.voucherStateGroupId;
    }

    public void setVoucherStateGroupId(Integer voucherStateGroupId) {
        // A value set here lasts only until the next setVoucherState call with a listed state,
        // which writes the group id again.
        this.voucherStateGroupId = voucherStateGroupId;
    }

    /**
     * This getter and its setter use the same voucherStateNm field as getVoucherStateNm, so
     * writing through either pair changes what the other returns.
     */
    public String getVoucherDetailStateCd() {
        return this.voucherStateNm;
    }

    public void setVoucherDetailStateCd(String voucherDetailStateCd) {
        this.voucherStateNm = voucherDetailStateCd;
    }

    public String getVoucherStateNm() {
        return this.voucherStateNm;
    }

    public void setVoucherStateNm(String voucherStateNm) {
        this.voucherStateNm = voucherStateNm;
    }

    public String getVoucherStateGroupNm() {
        return this.voucherStateGroupNm;
    }

    public void setVoucherStateGroupNm(String voucherStateGroupNm) {
        this.voucherStateGroupNm = voucherStateGroupNm;
    }

    /**
     * @return the paymentRef
     */
    public String getPaymentRef() {
        return this.paymentRef;
    }

    /**
     * @param paymentRef
     *            the paymentRef to set
     */
    public void setPaymentRef(String paymentRef) {
        this.paymentRef = paymentRef;
    }

    /**
     * @return the voucherValueFromPayment
     */
    public Double getVoucherValueFromPayment() {
        return this.voucherValueFromPayment;
    }

    /**
     * @param voucherValueFromPayment
     *            the voucherValueFromPayment to set
     */
    public void setVoucherValueFromPayment(Double voucherValueFromPayment) {
        this.voucherValueFromPayment = voucherValueFromPayment;
    }

    /**
     * @return the voucherValueFromPaymentDesc
     */
    public String getVoucherValueFromPaymentDesc() {
        return this.voucherValueFromPaymentDesc;
    }

    /**
     * @param voucherValueFromPaymentDesc
     *            the voucherValueFromPaymentDesc to set
     */
    public void setVoucherValueFromPaymentDesc(String voucherValueFromPaymentDesc) {
        this.voucherValueFromPaymentDesc = voucherValueFromPaymentDesc;
    }

    /**
     * Helper method to convert all double values to String presentation
     */
    @Override
    public void doubleToString() {
        // Sets only voucherValueFromPaymentDesc, passing DoubleUtils the value together with the
        // literal "0,00", and rewrites that text on every call.
        this.setVoucherValueFromPaymentDesc(DoubleUtils.defaultIfNull(this.getVoucherValueFromPayment(), "0,00"));
    }

    /**
     * @return the samePos
     */
    public Boolean getSamePos() {
      return this.samePos;
    }

    /**
     * @param samePos the samePos to set
     */
    public void setSamePos(Boolean samePos) {
      this.samePos = samePos;
    }

}

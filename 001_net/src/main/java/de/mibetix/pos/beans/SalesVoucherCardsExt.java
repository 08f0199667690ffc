/*
 * Holds the current state of one voucher card, found by tenant and card uid. getKey joins those
 * two with ";", isEqual compares all three fields, copy moves them between beans, and clone
 * delegates to the superclass.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class SalesVoucherCardsExt extends TRow {
    private static final long serialVersionUID = 1L;
    /**
     * State codes 1 to 4; currentState is an Integer and nothing here checks that it holds one of
     * these codes.
     */
    public static final int ACTIVE = 1;
    public static final int INACTIVE = 2;
    public static final int NOT_PAYED = 3;
    public static final int CANCELED = 4;
    private Integer tenantNo;
    private String salesVoucherCardUid;
    private Integer currentState;

    public java.lang.Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(final java.lang.Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public java.lang.String getSalesVoucherCardUid() {
        return this.salesVoucherCardUid;
    }

    public void setSalesVoucherCardUid(final java.lang.String salesVoucherCardUid) {
        this.salesVoucherCardUid = salesVoucherCardUid;
    }

    public java.lang.Integer getCurrentState() {
        return this.currentState;
    }

    public void setCurrentState(final java.lang.Integer currentState) {
        this.currentState = currentState;
    }

    /**
     * clones all properties
     */
    public Object clone() throws CloneNotSupportedException {
        final SalesVoucherCardsExt theClone = (SalesVoucherCardsExt) super.clone();
        return theClone;
    }

    /**
     * compares all attributes of the beans.
     * 
     * @return true if all attributes of the beans are equal
     */
    public boolean isEqual(final SalesVoucherCardsExt bean) {
        // bean must not be null; the first mismatch returns false.
        if (!Utils.equals(this.getTenantNo(), bean.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(this.getSalesVoucherCardUid(), bean.getSalesVoucherCardUid())) {
            return false;
        }
        if (!Utils.equals(this.getCurrentState(), bean.getCurrentState())) {
            return false;
        }
        return true;
    }

    /**
     * copies all properties
     */
    public void copy(SalesVoucherCardsExt bto, SalesVoucherCardsExt bfrom) {
        // Ignores this and overwrites every field of bto, the key fields included.
        bto.setTenantNo(bfrom.getTenantNo());
        bto.setSalesVoucherCardUid(bfrom.getSalesVoucherCardUid());
        bto.setCurrentState(bfrom.getCurrentState());
    }

    public String getKey() {
        // The result has two parts and one semicolon; currentState never changes it.
        String key = ""; //$NON-NLS-1$
        key += getKeyMember(getTenantNo());
        key += ";" + getKeyMember(getSalesVoucherCardUid()); //$NON-NLS-1$
        return key;
    }
}

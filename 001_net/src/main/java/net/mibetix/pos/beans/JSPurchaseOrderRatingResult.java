/*
 * Wraps a JSPurchaseOrderNote with a message code, an okayable flag and a level. All four fields
 * start null and are set only through their setters. The note is stored by reference, so its
 * position map stays shared with whoever built it.
 */
package net.mibetix.pos.beans;

public class JSPurchaseOrderRatingResult {
    private JSPurchaseOrderNote purchaseOrderNote;
    private String messageCd;
    private Boolean okayable;
    private Integer level;

    public JSPurchaseOrderNote getPurchaseOrderNote() {
        return this.purchaseOrderNote;
    }

    public void setPurchaseOrderNote(JSPurchaseOrderNote purchaseOrderNote) {
        this.purchaseOrderNote = purchaseOrderNote;
    }

    public String getMessageCd() {
        return this.messageCd;
    }

    public void setMessageCd(String messageCd) {
        this.messageCd = messageCd;
    }

    public Boolean getOkayable() {
        return this.okayable;
    }

    public void setOkayable(Boolean okayable) {
        this.okayable = okayable;
    }

    public Integer getLevel() {
        return this.level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}

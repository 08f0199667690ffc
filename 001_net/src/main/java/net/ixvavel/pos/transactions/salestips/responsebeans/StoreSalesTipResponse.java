/*
 * Response to a store-tip request: extends JsResponse and adds the tip record plus a flag telling
 * whether it was stored.
 */
package net.ixvavel.pos.transactions.salestips.responsebeans;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesTip;

/**
 * Antwort für Trinkgeld speichern
 */
public class StoreSalesTipResponse extends JsResponse {

    private static final long serialVersionUID = 1L;

    private JsSalesTip jsSalesTip;

    /**
     * Boxed Boolean, so it stays null until set; readers must tell null apart from false.
     */
    private Boolean stored;

    /**
     * @return the jsSalesTip
     */
    public JsSalesTip getJsSalesTip() {
        return this.jsSalesTip;
    }

    /**
     * @param jsSalesTip JsSalesTip
     */
    public void setJsSalesTip(JsSalesTip jsSalesTip) {
        this.jsSalesTip = jsSalesTip;
    }

    /**
     * stored, gespeichert
     */
    public Boolean getStored() {
        return stored;
    }

    /**
     * stored, gespeichert
     */
    public void setStored(Boolean stored) {
        this.stored = stored;
    }
}

/*
 * Holds a single tip record as the request body for storing a sales tip, set and read through its
 * accessor pair.
 */
package net.ixvavel.pos.transactions.salestips.requestbeans;

import java.io.Serializable;

import net.ixvavel.pos.transactions.salestips.beans.JsSalesTip;

/**
 * Anfrage Daten für Trinkgeld speichern
 */
public class StoreSalesTipRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private JsSalesTip jsSalesTip;

    public JsSalesTip getJsSalesTip() {
        return jsSalesTip;
    }

    public void setJsSalesTip(JsSalesTip jsSalesTip) {
        this.jsSalesTip = jsSalesTip;
    }

}

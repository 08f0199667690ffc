/*
 * Serializable request bean that carries only the id of the customer treatment to delete; the id
 * may be left null.
 */
package net.ixvavel.pos.transactions.customertreatments.modify.requestbeans;

import java.io.Serializable;

public class DeleteCustomerTreatmentRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer treatmentId;

    public Integer getTreatmentId() {
        return treatmentId;
    }

    public void setTreatmentId(Integer treatmentId) {
        this.treatmentId = treatmentId;
    }
}

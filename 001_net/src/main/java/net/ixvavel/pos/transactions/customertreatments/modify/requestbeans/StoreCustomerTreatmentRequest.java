/*
 * Serializable request bean with the data needed to store a customer treatment: its id, the
 * contact number, a timestamp and the treatment groups that belong to it.
 */
package net.ixvavel.pos.transactions.customertreatments.modify.requestbeans;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatmentGroup;

public class StoreCustomerTreatmentRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer treatmentId;
    private Integer contactNo;
    /**
     * The getter and setter pass this same Vector reference through, so changes the caller makes
     * to the vector after setting it are seen through the bean.
     */
    private Vector<JsCustomerTreatmentGroup> jsCustomerTreatmentGroups;
    /**
     * A java.util.Date is mutable and is stored as given, without a copy.
     */
    private Date treatmentTs;

    public Integer getContactNo() {
        return contactNo;
    }

    public void setContactNo(Integer contactNo) {
        this.contactNo = contactNo;
    }

    public Integer getTreatmentId() {
        return treatmentId;
    }

    public void setTreatmentId(Integer treatmentId) {
        this.treatmentId = treatmentId;
    }

    public Vector<JsCustomerTreatmentGroup> getJsCustomerTreatmentGroups() {
        return jsCustomerTreatmentGroups;
    }

    public void setJsCustomerTreatmentGroups(Vector<JsCustomerTreatmentGroup> jsCustomerTreatmentGroups) {
        this.jsCustomerTreatmentGroups = jsCustomerTreatmentGroups;
    }

    public Date getTreatmentTs() {
        return treatmentTs;
    }

    public void setTreatmentTs(Date treatmentTs) {
        this.treatmentTs = treatmentTs;
    }
}

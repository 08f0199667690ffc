/*
 * Serializable value holder that pairs a treatment group field, given by its id and name, with a
 * String value. Three Integer ids tie the value to a treatment, a treatment group and a customer
 * treatment group. It has no logic: callers fill it through the setters and read it back through
 * the getters, and every field stays null until set.
 */
package net.ixvavel.pos.transactions.customertreatments.beans;

import java.io.Serializable;

public class JsCustomerTreatmentGroupField implements Serializable {

    private static final long serialVersionUID = 1l;

    private Integer treatmentId;
    private Integer treatmentGroupId;
    /**
     * Id of the customer treatment group this value belongs to, kept apart from the plain
     * treatmentGroupId.
     */
    private Integer customerTreatmentGroupId;

    /**
     * Value recorded for the field, held as a String and null until set.
     */
    private String treatmentGroupFieldValue;
    private Integer treatmentGroupFieldId;
    private String treatmentGroupFieldNm;

    public String getTreatmentGroupFieldValue() {
        return treatmentGroupFieldValue;
    }

    public void setTreatmentGroupFieldValue(String treatmentGroupFieldValue) {
        this.treatmentGroupFieldValue = treatmentGroupFieldValue;
    }

    public Integer getTreatmentGroupFieldId() {
        return treatmentGroupFieldId;
    }

    public void setTreatmentGroupFieldId(Integer treatmentGroupFieldId) {
        this.treatmentGroupFieldId = treatmentGroupFieldId;
    }

    public String getTreatmentGroupFieldNm() {
        return treatmentGroupFieldNm;
    }

    public void setTreatmentGroupFieldNm(String treatmentGroupFieldNm) {
        this.treatmentGroupFieldNm = treatmentGroupFieldNm;
    }

    public Integer getTreatmentId() {
        return treatmentId;
    }

    public void setTreatmentId(Integer treatmentId) {
        this.treatmentId = treatmentId;
    }

    public Integer getTreatmentGroupId() {
        return treatmentGroupId;
    }

    public void setTreatmentGroupId(Integer treatmentGroupId) {
        this.treatmentGroupId = treatmentGroupId;
    }

    public Integer getCustomerTreatmentGroupId() { return customerTreatmentGroupId; }

    public void setCustomerTreatmentGroupId(Integer customerTreatmentGroupId) {
        this.customerTreatmentGroupId = customerTreatmentGroupId;
    }
}

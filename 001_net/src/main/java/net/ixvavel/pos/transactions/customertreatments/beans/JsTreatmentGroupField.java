/*
 * Serializable holder describing one field of a treatment group by its own id and name, plus the
 * id of the group it belongs to; it carries no value and has only getters and setters.
 */
package net.ixvavel.pos.transactions.customertreatments.beans;

import java.io.Serializable;

public class JsTreatmentGroupField implements Serializable {

    private static final long serialVersionUID = 1l;

    /**
     * Links the field to its group; all three members stay null until set.
     */
    private Integer treatmentGroupId;
    private Integer treatmentGroupFieldId;
    private String treatmentGroupFieldNm;

    public Integer getTreatmentGroupId() {
        return treatmentGroupId;
    }

    public void setTreatmentGroupId(Integer treatmentGroupId) {
        this.treatmentGroupId = treatmentGroupId;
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
}

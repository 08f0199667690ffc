/*
 * Serializable holder for a treatment group: its name, its Integer id and a Boolean active flag,
 * with plain getters and setters and no logic.
 */
package net.ixvavel.pos.transactions.customertreatments.beans;

import java.io.Serializable;

public class JsTreatmentGroup implements Serializable {

    private static final long serialVersionUID = 1l;
    private String treatmentGroupNm;
    private Integer treatmentGroupId;
    /**
     * Boxed Boolean, so besides true and false it can be null when never set.
     */
    private Boolean active;

    public String getTreatmentGroupNm() {
        return treatmentGroupNm;
    }

    public void setTreatmentGroupNm(String treatmentGroupNm) {
        this.treatmentGroupNm = treatmentGroupNm;
    }

    public Integer getTreatmentGroupId() {
        return treatmentGroupId;
    }

    public void setTreatmentGroupId(Integer treatmentGroupId) {
        this.treatmentGroupId = treatmentGroupId;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}

/*
 * JSON-side bean for one customer treatment. It holds the treatment id and timestamp, business
 * unit name, POS code, an other-POS flag, and the list of its treatment groups. The group list
 * grows through addJsCustomerTreatmentGroup, which creates the vector on first use, or it is
 * replaced whole through the setter.
 */
package net.ixvavel.pos.transactions.customertreatments.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * JSON bean for a customer treatment. It contains 
 * only the properties sent to the Json application.
 * 
 * @see BeanMapper
 */
public class JsCustomerTreatment implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private Integer treatmentId;
    private Date treatmentTs;
    /**
     * Null until it is set or the first group is added, so readers must handle null as well as
     * empty.
     */
    private Vector<JsCustomerTreatmentGroup> jsCustomerTreatmentGroups;
    private String businessunitNm;
    /**
     * A Boolean rather than a boolean, so null is a third state distinct from false.
     */
    private Boolean otherPos;
    private String posCd;
    
    public Integer getTreatmentId() {
        return treatmentId;
    }
    public void setTreatmentId(Integer treatmentId) {
        this.treatmentId = treatmentId;
    }
    public Date getTreatmentTs() {
        return treatmentTs;
    }
    public void setTreatmentTs(Date treatmentTs) {
        this.treatmentTs = treatmentTs;
    }
    public Vector<JsCustomerTreatmentGroup> getJsCustomerTreatmentGroups() {
        return jsCustomerTreatmentGroups;
    }
    public void setJsCustomerTreatmentGroups(Vector<JsCustomerTreatmentGroup> jsCustomerTreatmentGroups) {
        this.jsCustomerTreatmentGroups = jsCustomerTreatmentGroups;
    }
    /**
     * After setJsCustomerTreatmentGroups, adds go into the vector that was passed in, not a new
     * one.
     */
    public void addJsCustomerTreatmentGroup(JsCustomerTreatmentGroup jsCustomerTreatmentGroup) {
        if(this.jsCustomerTreatmentGroups == null)
            this.jsCustomerTreatmentGroups = new Vector<JsCustomerTreatmentGroup>();
        this.jsCustomerTreatmentGroups.add(jsCustomerTreatmentGroup);
    }
    public String getBusinessunitNm() {
        return businessunitNm;
    }
    public void setBusinessunitNm(String businessunitNm) {
        this.businessunitNm = businessunitNm;
    }
    public Boolean getOtherPos() {
        return otherPos;
    }
    public void setOtherPos(Boolean otherPos) {
        this.otherPos = otherPos;
    }
    public String getPosCd() {
        return posCd;
    }
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }
        
}

/*
 * JSON-side bean for one group within a customer treatment, with its list of group fields.
 * BeanMapper.mapCustomerTreatmentGroup copies eight values from it onto a
 * CustomerTreatmentGroupsV2: treatment id, group id, customer group id, comment, and both employee
 * number and name pairs. treatmentGroupNm, posCd and the field list are not copied by that method.
 * Field values reach CustomerTreatmentGroupFieldsV2 only through mapCustomerTreatmentGroupField,
 * one field at a time.
 */
package net.ixvavel.pos.transactions.customertreatments.beans;

import java.io.Serializable;
import java.util.Vector;

/**
 * JSON bean for a customer treatment group. It contains 
 * only the properties sent to the Json application.
 * 
 * @see BeanMapper
 */
public class JsCustomerTreatmentGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer treatmentId;
    private String treatmentGroupNm;
    private Integer treatmentGroupId;
    /**
     * Copied to CustomerTreatmentGroupsV2 by the mapper; the field beans carry the same kind of
     * id, which ties them to this group.
     */
    private Integer customerTreatmentGroupId;
    /**
     * This pair and the operating employee pair below are kept and mapped separately, each as a
     * number plus a name.
     */
    private Integer employeeNo;
    private String employeeNm;
    private Integer operatingEmployeeNo;
    private String operatingEmployeeNm;
    private String comment;
    /**
     * Not copied by mapCustomerTreatmentGroup, so it stays only on the JSON side.
     */
    private String posCd;

    /**
     * Null until it is set or the first field is added; mapCustomerTreatmentGroup ignores this
     * list.
     */
    private Vector<JsCustomerTreatmentGroupField> jsCustomerTreatmentGroupFields;

    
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

    public Vector<JsCustomerTreatmentGroupField> getJsCustomerTreatmentGroupFields() {
        return jsCustomerTreatmentGroupFields;
    }

    public void setJsCustomerTreatmentGroupFields(
        Vector<JsCustomerTreatmentGroupField> jsCustomerTreatmentGroupFields
    ) {
        this.jsCustomerTreatmentGroupFields = jsCustomerTreatmentGroupFields;
    }

    /**
     * The vector is created on the first add; after setJsCustomerTreatmentGroupFields, adds go
     * into the vector that was passed in.
     */
    public void addJsCustomerTreatmentGroupField(
        JsCustomerTreatmentGroupField jsCustomerTreatmentGroupField
    ) {
        if (this.jsCustomerTreatmentGroupFields == null) {
            this.jsCustomerTreatmentGroupFields = 
                new Vector<JsCustomerTreatmentGroupField>();
        }
        this.jsCustomerTreatmentGroupFields.add(jsCustomerTreatmentGroupField);
    }

    public Integer getTreatmentId() {
        return treatmentId;
    }

    public void setTreatmentId(Integer treatmentId) {
        this.treatmentId = treatmentId;
    }

    public Integer getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getEmployeeNm() {
        return employeeNm;
    }

    public void setEmployeeNm(String employeeNm) {
        this.employeeNm = employeeNm;
    }

    public Integer getOperatingEmployeeNo() {
        return operatingEmployeeNo;
    }

    public void setOperatingEmployeeNo(Integer operatingEmployeeNo) {
        this.operatingEmployeeNo = operatingEmployeeNo;
    }

    public String getOperatingEmployeeNm() {
        return operatingEmployeeNm;
    }

    public void setOperatingEmployeeNm(String operatingEmployeeNm) {
        this.operatingEmployeeNm = operatingEmployeeNm;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getCustomerTreatmentGroupId() {
        return customerTreatmentGroupId;
    }

    public void setCustomerTreatmentGroupId(Integer customerTreatmentGroupId) {
        this.customerTreatmentGroupId = customerTreatmentGroupId;
    }

    public String getPosCd() { return posCd; }
    public void setPosCd(String posCd) { this.posCd = posCd; }
    
}

/*
 * Holds one value of one field within a treatment group as a TRow subclass. Its key is tenant,
 * posCd, treatment id, treatment group id and field id, and the only other column is the field's
 * string value. isEqual and copy cover all six columns. getKey appends treatmentGroupFieldId to
 * the four-part group key, so each field of a group gets its own key, and changing the value never
 * changes the key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CustomerTreatmentGroupField extends TRow {

    private static final long serialVersionUID = 1L;
    private Integer           tenantNo;
    private String            posCd;
    private Integer           treatmentId;
    private Integer           treatmentGroupId;
    private Integer           treatmentGroupFieldId;
    /**
     * The only non-key column, so two rows with the same key differ in isEqual only through this
     * value.
     */
    private String            treatmentGroupFieldValue;

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public Integer getTreatmentId() {
        return this.treatmentId;
    }

    public void setTreatmentId(Integer treatmentId) {
        this.treatmentId = treatmentId;
    }

    public Integer getTreatmentGroupId() {
        return this.treatmentGroupId;
    }

    public void setTreatmentGroupId(Integer treatmentGroupId) {
        this.treatmentGroupId = treatmentGroupId;
    }

    public Integer getTreatmentGroupFieldId() {
        return this.treatmentGroupFieldId;
    }

    public void setTreatmentGroupFieldId(Integer treatmentGroupFieldId) {
        this.treatmentGroupFieldId = treatmentGroupFieldId;
    }

    public String getTreatmentGroupFieldValue() {
        return this.treatmentGroupFieldValue;
    }

    public void setTreatmentGroupFieldValue(String treatmentGroupFieldValue) {
        this.treatmentGroupFieldValue = treatmentGroupFieldValue;
    }

    /**
     * Delegates to the TRow clone without any copying of its own.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares all six columns with Utils.equals in order and returns false at the first mismatch.
     * A null other throws NullPointerException.
     */
    public boolean isEqual(CustomerTreatmentGroupField other) {
        if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(this.getPosCd(), other.getPosCd())) {
            return false;
        }
        if (!Utils.equals(this.getTreatmentId(), other.getTreatmentId())) {
            return false;
        }
        if (!Utils.equals(this.getTreatmentGroupId(), other.getTreatmentGroupId())) {
            return false;
        }
        if (!Utils.equals(this.getTreatmentGroupFieldId(), other.getTreatmentGroupFieldId())) {
            return false;
        }
        if (!Utils.equals(this.getTreatmentGroupFieldValue(), other.getTreatmentGroupFieldValue())) {
            return false;
        }
        return true;
    }

    /**
     * Copies every column from from into to and ignores this. String values are shared by
     * reference.
     */
    public void copy(CustomerTreatmentGroupField to, CustomerTreatmentGroupField from) {
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setTreatmentId(from.getTreatmentId());
        to.setTreatmentGroupId(from.getTreatmentGroupId());
        to.setTreatmentGroupFieldId(from.getTreatmentGroupFieldId());
        to.setTreatmentGroupFieldValue(from.getTreatmentGroupFieldValue());
    }

    /**
     * Joins five parts with ";" and no leading separator. If getKeyMember returned 1, A1, 5, 2 and
     * 9, the key would be "1;A1;5;2;9". The first four parts equal the CustomerTreatmentGroup key.
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getPosCd());
        s += ";" + getKeyMember(this.getTreatmentId());
        s += ";" + getKeyMember(this.getTreatmentGroupId());
        s += ";" + getKeyMember(this.getTreatmentGroupFieldId());
        return s;
    }

}

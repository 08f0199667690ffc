/*
 * Holds one treatment-group field value as a TRow subclass, like CustomerTreatmentGroupField but
 * with an extra customerTreatmentGroupId column. The key has six parts in this order: tenant,
 * posCd, treatment id, treatment group id, customer treatment group id and field id. The field
 * value is the only non-key column. isEqual and copy cover all seven columns, and getKey joins the
 * six key columns with semicolons. Because the key has six parts instead of five, it never equals
 * a CustomerTreatmentGroupField key for the same field.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CustomerTreatmentGroupFieldsV2 extends TRow {

    private static final long serialVersionUID = 1L;
    private Integer           tenantNo;
    private String            posCd;
    private Integer           treatmentId;
    private Integer           treatmentGroupId;
    /**
     * Sits between treatmentGroupId and treatmentGroupFieldId in getKey, so two rows with the same
     * group and field but different values here get different keys.
     */
    private Integer           customerTreatmentGroupId;
    private Integer           treatmentGroupFieldId;
    /**
     * The only column that isEqual checks but getKey leaves out.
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

    public Integer getCustomerTreatmentGroupId() {
        return this.customerTreatmentGroupId;
    }

    public void setCustomerTreatmentGroupId(Integer customerTreatmentGroupId) {
        this.customerTreatmentGroupId = customerTreatmentGroupId;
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
     * Delegates to the TRow clone with nothing added.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares all seven columns with Utils.equals in declaration order and returns false at the
     * first mismatch, so it returns true only when every pair passes. A null other throws
     * NullPointerException on its first getter.
     */
    public boolean isEqual(CustomerTreatmentGroupFieldsV2 other) {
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
        if (!Utils.equals(this.getCustomerTreatmentGroupId(), other.getCustomerTreatmentGroupId())) {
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
     * Copies all seven columns from from into to, including customerTreatmentGroupId, and never
     * reads or writes this.
     */
    public void copy(CustomerTreatmentGroupFieldsV2 to, CustomerTreatmentGroupFieldsV2 from) {
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setTreatmentId(from.getTreatmentId());
        to.setTreatmentGroupId(from.getTreatmentGroupId());
        to.setCustomerTreatmentGroupId(from.getCustomerTreatmentGroupId());
        to.setTreatmentGroupFieldId(from.getTreatmentGroupFieldId());
        to.setTreatmentGroupFieldValue(from.getTreatmentGroupFieldValue());
    }

    /**
     * Keeps the key order fixed. If getKeyMember returned 1, A1, 5, 2, 4 and 9, the key would be
     * "1;A1;5;2;4;9". Swapping the order of these appends would produce different keys for the
     * same row.
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getPosCd());
        s += ";" + getKeyMember(this.getTreatmentId());
        s += ";" + getKeyMember(this.getTreatmentGroupId());
        s += ";" + getKeyMember(this.getCustomerTreatmentGroupId());
        s += ";" + getKeyMember(this.getTreatmentGroupFieldId());
        return s;
    }

}

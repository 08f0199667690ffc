/*
 * Holds one treatment-group row as a TRow subclass, keyed by tenant, posCd, treatment id and
 * treatment group id. Beside the key it stores a company number, an employee number and name, an
 * operating employee number and name, and a comment. isEqual and copy cover all ten columns.
 * getKey joins only the four key columns with semicolons, extending the three-part treatment key
 * by treatmentGroupId, so several groups can hang under one treatment key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CustomerTreatmentGroup extends TRow {

    private static final long serialVersionUID = 1L;
    private Integer           tenantNo;
    private String            posCd;
    private Integer           treatmentId;
    private Integer           treatmentGroupId;
    private Integer           companyNo;
    private Integer           employeeNo;
    /**
     * Stored separately from employeeNo; no setter derives one from the other, so a caller
     * changing the number must also set the name to keep them matching.
     */
    private String            employeeNm;
    private Integer           operatingEmployeeNo;
    /**
     * Like employeeNm, this name is independent of operatingEmployeeNo and is only kept in step by
     * whoever sets both.
     */
    private String            operatingEmployeeNm;
    private String            comment;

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

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo(Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getEmployeeNm() {
        return this.employeeNm;
    }

    public void setEmployeeNm(String employeeNm) {
        this.employeeNm = employeeNm;
    }

    public Integer getOperatingEmployeeNo() {
        return this.operatingEmployeeNo;
    }

    public void setOperatingEmployeeNo(Integer operatingEmployeeNo) {
        this.operatingEmployeeNo = operatingEmployeeNo;
    }

    public String getOperatingEmployeeNm() {
        return this.operatingEmployeeNm;
    }

    public void setOperatingEmployeeNm(String operatingEmployeeNm) {
        this.operatingEmployeeNm = operatingEmployeeNm;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Delegates to the TRow clone; this method adds no copying of its own for the string columns.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares all ten columns with Utils.equals in declaration order and returns false at the
     * first mismatch. The employee names count too, so two rows with equal numbers but different
     * stored names are unequal. A null other throws NullPointerException.
     */
    public boolean isEqual(CustomerTreatmentGroup other) {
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
        if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(this.getEmployeeNo(), other.getEmployeeNo())) {
            return false;
        }
        if (!Utils.equals(this.getEmployeeNm(), other.getEmployeeNm())) {
            return false;
        }
        if (!Utils.equals(this.getOperatingEmployeeNo(), other.getOperatingEmployeeNo())) {
            return false;
        }
        if (!Utils.equals(this.getOperatingEmployeeNm(), other.getOperatingEmployeeNm())) {
            return false;
        }
        if (!Utils.equals(this.getComment(), other.getComment())) {
            return false;
        }
        return true;
    }

    /**
     * Copies all ten columns from from into to and never touches this, so the receiver can be any
     * instance. Passing one object as both arguments leaves it unchanged.
     */
    public void copy(CustomerTreatmentGroup to, CustomerTreatmentGroup from) {
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setTreatmentId(from.getTreatmentId());
        to.setTreatmentGroupId(from.getTreatmentGroupId());
        to.setCompanyNo(from.getCompanyNo());
        to.setEmployeeNo(from.getEmployeeNo());
        to.setEmployeeNm(from.getEmployeeNm());
        to.setOperatingEmployeeNo(from.getOperatingEmployeeNo());
        to.setOperatingEmployeeNm(from.getOperatingEmployeeNm());
        to.setComment(from.getComment());
    }

    /**
     * The first part has no separator and each later part is prefixed with ";". If getKeyMember
     * returned 1, A1, 5 and 2, the key would be "1;A1;5;2". Its first three parts match the
     * CustomerTreatment key for the same treatment.
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getPosCd());
        s += ";" + getKeyMember(this.getTreatmentId());
        s += ";" + getKeyMember(this.getTreatmentGroupId());
        return s;
    }

}

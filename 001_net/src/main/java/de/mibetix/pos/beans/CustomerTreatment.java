/*
 * Holds one treatment row as a TRow subclass: tenant, posCd and treatment id, the contact, company
 * and customer numbers it refers to, a timestamp, an update counter and a deleted flag. isEqual
 * and copy cover all nine columns. getKey uses only the first three, so the referenced numbers,
 * timestamp, counter and deleted flag can change without changing the key. The group, group-field
 * and V2 row types begin their keys with the same three parts.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CustomerTreatment extends TRow {

    private static final long serialVersionUID = 1L;
    private Integer           tenantNo;
    private String            posCd;
    private Integer           treatmentId;
    private Integer           contactNo;
    private Integer           companyNo;
    private Integer           customerNo;
    /**
     * The setter keeps the caller's Date object, so mutating it elsewhere changes this row, and
     * copy leaves both rows pointing at one Date.
     */
    private Date              treatmentTs;
    private Long              updateCnt;
    /**
     * This flag takes part in isEqual but not in getKey, so a row and its deleted twin share a
     * key.
     */
    private Boolean           deleted;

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

    public Integer getContactNo() {
        return this.contactNo;
    }

    public void setContactNo(Integer contactNo) {
        this.contactNo = contactNo;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getCustomerNo() {
        return this.customerNo;
    }

    public void setCustomerNo(Integer customerNo) {
        this.customerNo = customerNo;
    }

    public Date getTreatmentTs() {
        return this.treatmentTs;
    }

    public void setTreatmentTs(Date treatmentTs) {
        this.treatmentTs = treatmentTs;
    }

    public Long getUpdateCnt() {
        return this.updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
        this.updateCnt = updateCnt;
    }

    public Boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Delegates to the TRow clone with no extra copying of treatmentTs or the strings here.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Checks the nine columns with Utils.equals in declaration order and stops at the first
     * difference. A null other throws NullPointerException on the first other getter call.
     */
    public boolean isEqual(CustomerTreatment other) {
        if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(this.getPosCd(), other.getPosCd())) {
            return false;
        }
        if (!Utils.equals(this.getTreatmentId(), other.getTreatmentId())) {
            return false;
        }
        if (!Utils.equals(this.getContactNo(), other.getContactNo())) {
            return false;
        }
        if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerNo(), other.getCustomerNo())) {
            return false;
        }
        if (!Utils.equals(this.getTreatmentTs(), other.getTreatmentTs())) {
            return false;
        }
        if (!Utils.equals(this.getUpdateCnt(), other.getUpdateCnt())) {
            return false;
        }
        if (!Utils.equals(this.getDeleted(), other.getDeleted())) {
            return false;
        }
        return true;
    }

    /**
     * Copies every column from from into to and ignores this. Object columns such as posCd and
     * treatmentTs end up shared by both rows.
     */
    public void copy(CustomerTreatment to, CustomerTreatment from) {
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setTreatmentId(from.getTreatmentId());
        to.setContactNo(from.getContactNo());
        to.setCompanyNo(from.getCompanyNo());
        to.setCustomerNo(from.getCustomerNo());
        to.setTreatmentTs(from.getTreatmentTs());
        to.setUpdateCnt(from.getUpdateCnt());
        to.setDeleted(from.getDeleted());
    }

    /**
     * Builds tenantNo, posCd and treatmentId joined by ";" with no leading separator. If
     * getKeyMember returned 1, A1 and 5, the key would be "1;A1;5".
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getPosCd());
        s += ";" + getKeyMember(this.getTreatmentId());
        return s;
    }

}

/*
 * Holds one customer-role row as a TRow subclass: four identifying numbers (tenant, contact,
 * company, customer) plus comment, notes, group, birthday, three Boolean flags and an update
 * counter. The getters and setters store and return each value by reference. isEqual compares
 * every column, and copy moves every column from one instance to another. getKey joins only the
 * four identifying numbers with semicolons, so two rows can share a key while isEqual still
 * reports them as different.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CustomerRole extends TRow {

    private static final long serialVersionUID = 1L;
    private Integer           tenantNo;
    private Integer           contactNo;
    private Integer           companyNo;
    private Integer           customerNo;
    private String            comment;
    private String            notes;
    private Integer           customerGroupNo;
    /**
     * The setter keeps the caller's Date object itself, so later changes to that object show up in
     * this row, and copy leaves both rows holding the same Date.
     */
    private Date              birthday;
    private Boolean           groupRole;
    private Boolean           unselectable;
    private Boolean           imported;
    /**
     * isEqual compares this counter but getKey leaves it out, so two rows with the same key and
     * different counts are not equal.
     */
    private Long              updateCnt;

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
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

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getCustomerGroupNo() {
        return this.customerGroupNo;
    }

    public void setCustomerGroupNo(Integer customerGroupNo) {
        this.customerGroupNo = customerGroupNo;
    }

    public Date getBirthday() {
        return this.birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Boolean getGroupRole() {
        return this.groupRole;
    }

    public void setGroupRole(Boolean groupRole) {
        this.groupRole = groupRole;
    }

    public Boolean getUnselectable() {
        return this.unselectable;
    }

    public void setUnselectable(Boolean unselectable) {
        this.unselectable = unselectable;
    }

    public Boolean getImported() {
        return this.imported;
    }

    public void setImported(Boolean imported) {
        this.imported = imported;
    }

    public Long getUpdateCnt() {
        return this.updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
        this.updateCnt = updateCnt;
    }

    /**
     * Delegates entirely to the TRow clone; nothing in this method duplicates the birthday Date or
     * any other object-valued column.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Passes each of the twelve column pairs to Utils.equals in declaration order and returns
     * false at the first mismatch, so it returns true only when every pair passes. A null other
     * throws NullPointerException at the first other.getTenantNo() call.
     */
    public boolean isEqual(CustomerRole other) {
        if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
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
        if (!Utils.equals(this.getComment(), other.getComment())) {
            return false;
        }
        if (!Utils.equals(this.getNotes(), other.getNotes())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerGroupNo(), other.getCustomerGroupNo())) {
            return false;
        }
        if (!Utils.equals(this.getBirthday(), other.getBirthday())) {
            return false;
        }
        if (!Utils.equals(this.getGroupRole(), other.getGroupRole())) {
            return false;
        }
        if (!Utils.equals(this.getUnselectable(), other.getUnselectable())) {
            return false;
        }
        if (!Utils.equals(this.getImported(), other.getImported())) {
            return false;
        }
        if (!Utils.equals(this.getUpdateCnt(), other.getUpdateCnt())) {
            return false;
        }
        return true;
    }

    /**
     * Copies all twelve columns from from into to and never reads or writes this, so it can be
     * called on any instance. Strings and the Date are shared between the two rows, not
     * duplicated. Passing the same object as both arguments leaves it unchanged.
     */
    public void copy(CustomerRole to, CustomerRole from) {
        to.setTenantNo(from.getTenantNo());
        to.setContactNo(from.getContactNo());
        to.setCompanyNo(from.getCompanyNo());
        to.setCustomerNo(from.getCustomerNo());
        to.setComment(from.getComment());
        to.setNotes(from.getNotes());
        to.setCustomerGroupNo(from.getCustomerGroupNo());
        to.setBirthday(from.getBirthday());
        to.setGroupRole(from.getGroupRole());
        to.setUnselectable(from.getUnselectable());
        to.setImported(from.getImported());
        to.setUpdateCnt(from.getUpdateCnt());
    }

    /**
     * Starts from an empty string so the first part gets no leading separator, and each later part
     * is prefixed with ";". If getKeyMember returned 1, 7, 3 and 42, the key would be "1;7;3;42".
     * Comment, notes, group, birthday, flags and the counter never affect it.
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getContactNo());
        s += ";" + getKeyMember(this.getCompanyNo());
        s += ";" + getKeyMember(this.getCustomerNo());
        return s;
    }

}

/*
 * Holds a customer role row for a tenant, POS code, contact, company and customer, carrying a
 * comment, notes, a group number, a birthday, three Boolean flags and an update counter. The
 * setters assign values unchecked, so any field may be null. isEqual walks all thirteen fields,
 * copy moves them to another instance, and getKey uses just the five numbering fields as the row's
 * identity.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetCustomerRole extends TRow {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String posCd;

	private Integer contactNo;

	private Integer companyNo;

	private Integer customerNo;

	private String comment;

	private String notes;

	private Integer customerGroupNo;

	/**
	 * setBirthday stores the Date reference itself. A caller who later mutates the Date it passed
	 * in changes this row too, and copy leaves source and target pointing at one shared Date.
	 */
	private Date birthday;

	/**
	 * These flags are boxed Booleans, so they can be null as well as true or false. Unboxing one
	 * in a condition throws NullPointerException when it is null.
	 */
	private Boolean groupRole;

	private Boolean unselectable;

	private Boolean imported;

	private Long updateCnt;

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
	 * Delegates to TRow's clone and returns Object, so callers cast the result back to
	 * PlanetCustomerRole.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns false at the first field that differs, checking in declaration order; a null obj
	 * throws NullPointerException straight away. Comment, notes, group, birthday, the flags and
	 * updateCnt are compared here but are not part of the key, so an edited role keeps its key yet
	 * fails this test against its earlier state.
	 */
	public boolean isEqual(PlanetCustomerRole obj) {
		if (!Utils.equals(this.getTenantNo(), obj.getTenantNo()))
			return false;
		if (!Utils.equals(this.getPosCd(), obj.getPosCd()))
			return false;
		if (!Utils.equals(this.getContactNo(), obj.getContactNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), obj.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getCustomerNo(), obj.getCustomerNo()))
			return false;
		if (!Utils.equals(this.getComment(), obj.getComment()))
			return false;
		if (!Utils.equals(this.getNotes(), obj.getNotes()))
			return false;
		if (!Utils.equals(this.getCustomerGroupNo(), obj.getCustomerGroupNo()))
			return false;
		if (!Utils.equals(this.getBirthday(), obj.getBirthday()))
			return false;
		if (!Utils.equals(this.getGroupRole(), obj.getGroupRole()))
			return false;
		if (!Utils.equals(this.getUnselectable(), obj.getUnselectable()))
			return false;
		if (!Utils.equals(this.getImported(), obj.getImported()))
			return false;
		if (!Utils.equals(this.getUpdateCnt(), obj.getUpdateCnt()))
			return false;
		return true;
	}

	/**
	 * Uses only its two arguments and ignores this. It assigns all thirteen fields of source to
	 * target; mutable values such as the birthday Date are shared, not duplicated.
	 */
	public void copy(PlanetCustomerRole target, PlanetCustomerRole source) {
		target.setTenantNo(source.getTenantNo());
		target.setPosCd(source.getPosCd());
		target.setContactNo(source.getContactNo());
		target.setCompanyNo(source.getCompanyNo());
		target.setCustomerNo(source.getCustomerNo());
		target.setComment(source.getComment());
		target.setNotes(source.getNotes());
		target.setCustomerGroupNo(source.getCustomerGroupNo());
		target.setBirthday(source.getBirthday());
		target.setGroupRole(source.getGroupRole());
		target.setUnselectable(source.getUnselectable());
		target.setImported(source.getImported());
		target.setUpdateCnt(source.getUpdateCnt());
	}

	/**
	 * Builds the key from the same five fields, in the same order and with the same ';' separator,
	 * as PlanetCustomerMaster.getKey. Keep the two in step when changing either one.
	 */
	public String getKey() {
		String key = "";
		key += this.getKeyMember(this.getTenantNo());
		key += ";" + this.getKeyMember(this.getPosCd());
		key += ";" + this.getKeyMember(this.getContactNo());
		key += ";" + this.getKeyMember(this.getCompanyNo());
		key += ";" + this.getKeyMember(this.getCustomerNo());
		return key;
	}

}

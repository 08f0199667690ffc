/*
 * Holds a tenant's role data keyed by a master code instead of contact, company and customer
 * numbers. It carries the same descriptive fields as PlanetCustomerRole: comment, notes, group
 * number, birthday, three Boolean flags and an update counter. The setters assign values
 * unchecked, isEqual compares all ten fields, copy moves them, and getKey uses tenant and master
 * code.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetMainCustomerRole extends TRow {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String masterCd;

	private String comment;

	private String notes;

	private Integer customerGroupNo;

	/**
	 * The setter keeps the caller's Date reference, so later changes to that Date show up here,
	 * and copy shares it between source and target.
	 */
	private Date birthday;

	/**
	 * These flags are boxed Booleans that may be null; unboxing one in a condition would throw
	 * NullPointerException in that case.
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

	public String getMasterCd() {
    	return this.masterCd;
    }

	public void setMasterCd(String masterCd) {
		this.masterCd = masterCd;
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
	 * Delegates to TRow's clone; the Object result needs a cast back to PlanetMainCustomerRole.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns false at the first differing field. A null obj throws NullPointerException. Every
	 * descriptive field and updateCnt is compared, although only tenant and master code form the
	 * key.
	 */
	public boolean isEqual(PlanetMainCustomerRole obj) {
		if (!Utils.equals(this.getTenantNo(), obj.getTenantNo()))
			return false;
		if (!Utils.equals(this.getMasterCd(), obj.getMasterCd()))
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
	 * Ignores this; assigns all ten source fields to target, sharing any mutable values such as
	 * the birthday.
	 */
	public void copy(PlanetMainCustomerRole target, PlanetMainCustomerRole source) {
		target.setTenantNo(source.getTenantNo());
		target.setMasterCd(source.getMasterCd());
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
	 * Two parts joined by a single ';', in the form tenant;masterCd. The descriptive fields and
	 * counter do not affect the key.
	 */
	public String getKey() {
		String key = "";
		key += this.getKeyMember(this.getTenantNo());
		key += ";" + this.getKeyMember(this.getMasterCd());
		return key;
	}

}

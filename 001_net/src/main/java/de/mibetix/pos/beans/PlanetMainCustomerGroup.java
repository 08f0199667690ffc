/*
 * Stores a tenant's customer group: its number, its name and an update counter, on top of TRow.
 * isEqual compares all four fields and stops at the first difference, copy moves them across, and
 * getKey identifies the group by tenant and group number only.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetMainCustomerGroup extends TRow {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private Integer customerGroupNo;

	private String customerGroupNm;

	private Long updateCnt;

	public Integer getTenantNo() {
    	return this.tenantNo;
    }

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getCustomerGroupNo() {
    	return this.customerGroupNo;
    }

	public void setCustomerGroupNo(Integer customerGroupNo) {
		this.customerGroupNo = customerGroupNo;
	}

	public String getCustomerGroupNm() {
    	return this.customerGroupNm;
    }

	public void setCustomerGroupNm(String customerGroupNm) {
		this.customerGroupNm = customerGroupNm;
	}

	public Long getUpdateCnt() {
    	return this.updateCnt;
    }

	public void setUpdateCnt(Long updateCnt) {
		this.updateCnt = updateCnt;
	}

	/**
	 * Delegates to TRow's clone; callers cast the Object result back.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Compares the name and update counter as well, which the key leaves out. A renamed group
	 * therefore keeps its key but fails this check against the old row. A null obj throws
	 * NullPointerException.
	 */
	public boolean isEqual(PlanetMainCustomerGroup obj) {
		if (!Utils.equals(this.getTenantNo(), obj.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCustomerGroupNo(), obj.getCustomerGroupNo()))
			return false;
		if (!Utils.equals(this.getCustomerGroupNm(), obj.getCustomerGroupNm()))
			return false;
		if (!Utils.equals(this.getUpdateCnt(), obj.getUpdateCnt()))
			return false;
		return true;
	}

	/**
	 * Ignores this and copies all four fields from source to target.
	 */
	public void copy(PlanetMainCustomerGroup target, PlanetMainCustomerGroup source) {
		target.setTenantNo(source.getTenantNo());
		target.setCustomerGroupNo(source.getCustomerGroupNo());
		target.setCustomerGroupNm(source.getCustomerGroupNm());
		target.setUpdateCnt(source.getUpdateCnt());
	}

	/**
	 * Produces two key parts joined by one ';', in the form tenant;group.
	 */
	public String getKey() {
		String key = "";
		key += this.getKeyMember(this.getTenantNo());
		key += ";" + this.getKeyMember(this.getCustomerGroupNo());
		return key;
	}

}

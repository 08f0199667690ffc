/*
 * Maps a company and POS code within a tenant to a customer group number. It carries its own
 * update counter plus a second counter named for the group. isEqual compares all six fields and
 * copy transfers them, while getKey uses only the first four.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetMainCustomerGroupMap extends TRow {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private Integer companyNo;

	private String posCd;

	private Integer customerGroupNo;

	private Long updateCnt;

	/**
	 * Kept alongside updateCnt and checked separately by isEqual, so a change to this value alone
	 * makes two otherwise identical mappings unequal. It is not part of the key.
	 */
	private Long mainCustomerGroupUpdateCnt;

	public Integer getTenantNo() {
    	return this.tenantNo;
    }

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getCompanyNo() {
    	return this.companyNo;
    }

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public String getPosCd() {
    	return this.posCd;
    }

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getCustomerGroupNo() {
    	return this.customerGroupNo;
    }

	public void setCustomerGroupNo(Integer customerGroupNo) {
		this.customerGroupNo = customerGroupNo;
	}

	public Long getUpdateCnt() {
    	return this.updateCnt;
    }

	public void setUpdateCnt(Long updateCnt) {
		this.updateCnt = updateCnt;
	}

	public Long getMainCustomerGroupUpdateCnt() {
    	return this.mainCustomerGroupUpdateCnt;
    }

	public void setMainCustomerGroupUpdateCnt(Long mainCustomerGroupUpdateCnt) {
		this.mainCustomerGroupUpdateCnt = mainCustomerGroupUpdateCnt;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Checks fields in declaration order and returns false at the first mismatch; a null obj
	 * throws NullPointerException on the first getter.
	 */
	public boolean isEqual(PlanetMainCustomerGroupMap obj) {
		if (!Utils.equals(this.getTenantNo(), obj.getTenantNo()))
			return false;
		if (!Utils.equals(this.getCompanyNo(), obj.getCompanyNo()))
			return false;
		if (!Utils.equals(this.getPosCd(), obj.getPosCd()))
			return false;
		if (!Utils.equals(this.getCustomerGroupNo(), obj.getCustomerGroupNo()))
			return false;
		if (!Utils.equals(this.getUpdateCnt(), obj.getUpdateCnt()))
			return false;
		if (!Utils.equals(this.getMainCustomerGroupUpdateCnt(), obj.getMainCustomerGroupUpdateCnt()))
			return false;
		return true;
	}

	/**
	 * Ignores this and writes all six source fields into target through the setters.
	 */
	public void copy(PlanetMainCustomerGroupMap target, PlanetMainCustomerGroupMap source) {
		target.setTenantNo(source.getTenantNo());
		target.setCompanyNo(source.getCompanyNo());
		target.setPosCd(source.getPosCd());
		target.setCustomerGroupNo(source.getCustomerGroupNo());
		target.setUpdateCnt(source.getUpdateCnt());
		target.setMainCustomerGroupUpdateCnt(source.getMainCustomerGroupUpdateCnt());
	}

	/**
	 * Key order is tenant, company, POS code, group. This differs from PlanetCustomerMaster, where
	 * the POS code comes before the company, so keys from the two classes are not built the same
	 * way even for matching values. Because the group number is part of the key, mappings that
	 * differ only in group get different keys.
	 */
	public String getKey() {
		String key = "";
		key += this.getKeyMember(this.getTenantNo());
		key += ";" + this.getKeyMember(this.getCompanyNo());
		key += ";" + this.getKeyMember(this.getPosCd());
		key += ";" + this.getKeyMember(this.getCustomerGroupNo());
		return key;
	}

}

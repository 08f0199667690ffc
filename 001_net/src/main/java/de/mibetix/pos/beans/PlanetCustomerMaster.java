/*
 * Holds one row that ties a tenant, POS code, contact, company and customer to a master code,
 * together with two update counters and a deleted flag. The setters store values without checks,
 * so any field may be null. isEqual compares all nine fields, copy moves them onto another
 * instance, and getKey builds the row's identity string from only the five numbering fields.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetCustomerMaster extends TRow {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String posCd;

	private Integer contactNo;

	private Integer companyNo;

	private Integer customerNo;

	private String masterCd;

	private Long updateCnt;

	/**
	 * This counter is kept apart from updateCnt, and isEqual checks both of them, so a change to
	 * either one alone makes two otherwise identical rows compare unequal.
	 */
	private Long mainUpdateCnt;

	private Boolean deleted;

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

	public String getMasterCd() {
    	return this.masterCd;
    }

	public void setMasterCd(String masterCd) {
		this.masterCd = masterCd;
	}

	public Long getUpdateCnt() {
    	return this.updateCnt;
    }

	public void setUpdateCnt(Long updateCnt) {
		this.updateCnt = updateCnt;
	}

	public Long getMainUpdateCnt() {
    	return this.mainUpdateCnt;
    }

	public void setMainUpdateCnt(Long mainUpdateCnt) {
		this.mainUpdateCnt = mainUpdateCnt;
	}

	public Boolean getDeleted() {
    	return this.deleted;
    }

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Hands the work to TRow's clone; the result is typed Object, so callers have to cast it back
	 * to PlanetCustomerMaster.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Checks the fields in declaration order and returns false at the first mismatch. A null obj
	 * throws NullPointerException on the first getter. Unlike getKey it also covers masterCd, both
	 * counters and deleted, so two rows that share a key can still differ here.
	 */
	public boolean isEqual(PlanetCustomerMaster obj) {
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
		if (!Utils.equals(this.getMasterCd(), obj.getMasterCd()))
			return false;
		if (!Utils.equals(this.getUpdateCnt(), obj.getUpdateCnt()))
			return false;
		if (!Utils.equals(this.getMainUpdateCnt(), obj.getMainUpdateCnt()))
			return false;
		if (!Utils.equals(this.getDeleted(), obj.getDeleted()))
			return false;
		return true;
	}

	/**
	 * Never reads or changes this. It writes every field of source into target through the
	 * setters, so both objects end up holding the same String and boxed references.
	 */
	public void copy(PlanetCustomerMaster target, PlanetCustomerMaster source) {
		target.setTenantNo(source.getTenantNo());
		target.setPosCd(source.getPosCd());
		target.setContactNo(source.getContactNo());
		target.setCompanyNo(source.getCompanyNo());
		target.setCustomerNo(source.getCustomerNo());
		target.setMasterCd(source.getMasterCd());
		target.setUpdateCnt(source.getUpdateCnt());
		target.setMainUpdateCnt(source.getMainUpdateCnt());
		target.setDeleted(source.getDeleted());
	}

	/**
	 * Joins the getKeyMember results for tenant, POS code, contact, company and customer with ';'
	 * in that order, giving the shape t;p;c;co;cu. Master code, counters and deleted are left out,
	 * so changing them keeps the key.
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

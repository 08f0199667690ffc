/*
 * Mutable row bean linking a login name to an owner within a tenant. All three fields make up the
 * ';'-joined key from getKey, so the row carries nothing beyond its identity. isEqual compares the
 * same three fields and copy moves them.
 */
package de.mibetix.esafe.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EsafeOwnerUser extends TRow {
    
    private static final long serialVersionUID = 1L;
	
	private Integer tenantNo;
	private String ownerCd;
	private String loginNm;
	
	public Integer getTenantNo() {
		return this.tenantNo;
	}
	
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}	
	public String getOwnerCd() {
		return this.ownerCd;
	}
	
	public void setOwnerCd(String ownerCd) {
		this.ownerCd = ownerCd;
	}	
	public String getLoginNm() {
		return this.loginNm;
	}
	
	public void setLoginNm(String loginNm) {
		this.loginNm = loginNm;
	}	
	public Object clone() throws CloneNotSupportedException {
		return super.clone(); 
	}
	
	/**
	 * other must be non-null; Utils.equals is applied field by field, and the first mismatch
	 * returns false.
	 */
	public boolean isEqual(EsafeOwnerUser other) {
		if(!Utils.equals(getTenantNo(), other.getTenantNo())) {
			return false;
		}
		if(!Utils.equals(getOwnerCd(), other.getOwnerCd())) {
			return false;
		}
		if(!Utils.equals(getLoginNm(), other.getLoginNm())) {
			return false;
		}
		return true;
	}
		
	/**
	 * The instance it is called on plays no part; values flow from the from argument into the to
	 * argument.
	 */
	public void copy(EsafeOwnerUser to, EsafeOwnerUser from) {
		to.setTenantNo(from.getTenantNo());
		to.setOwnerCd(from.getOwnerCd());
		to.setLoginNm(from.getLoginNm());
	}
	
	public String getKey() {
		String s = "";
        s += getKeyMember(getTenantNo());
        s += ";" + getKeyMember(getOwnerCd());
        s += ";" + getKeyMember(getLoginNm());
		return s;
	}
}

/*
 * Mutable row bean for an owner within a tenant. Tenant number and owner code form the ';'-joined
 * key from getKey. The owner name is compared by isEqual and moved by copy, but it is kept out of
 * the key.
 */
package de.mibetix.esafe.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EsafeOwner extends TRow {
    
    private static final long serialVersionUID = 1L;
	
	private Integer tenantNo;
	private String ownerCd;
	private String ownerNm;
	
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
	public String getOwnerNm() {
		return this.ownerNm;
	}
	
	public void setOwnerNm(String ownerNm) {
		this.ownerNm = ownerNm;
	}	
	public Object clone() throws CloneNotSupportedException {
		return super.clone(); 
	}
	
	/**
	 * other must be non-null; the first field that differs returns false.
	 */
	public boolean isEqual(EsafeOwner other) {
		if(!Utils.equals(getTenantNo(), other.getTenantNo())) {
			return false;
		}
		if(!Utils.equals(getOwnerCd(), other.getOwnerCd())) {
			return false;
		}
		if(!Utils.equals(getOwnerNm(), other.getOwnerNm())) {
			return false;
		}
		return true;
	}
		
	/**
	 * Only its arguments are used; the instance it is called on stays untouched.
	 */
	public void copy(EsafeOwner to, EsafeOwner from) {
		to.setTenantNo(from.getTenantNo());
		to.setOwnerCd(from.getOwnerCd());
		to.setOwnerNm(from.getOwnerNm());
	}
	
	public String getKey() {
		String s = "";
        s += getKeyMember(getTenantNo());
        s += ";" + getKeyMember(getOwnerCd());
		return s;
	}
}

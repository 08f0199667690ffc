/*
 * Mutable row bean for a context, identified by tenant, owner, site, station and context code,
 * with a name. isEqual compares all six fields with Utils.equals, and copy moves all six from one
 * instance to another. getKey joins only the five code fields with ';' through getKeyMember, so
 * the name plays no part in the key.
 */
package de.mibetix.esafe.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class EsafeContext extends TRow {
    
    private static final long serialVersionUID = 1L;
	
	private Integer tenantNo;
	private String ownerCd;
	private String siteCd;
	private String stationCd;
	private String contextCd;
	private String contextNm;
	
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
	public String getSiteCd() {
		return this.siteCd;
	}
	
	public void setSiteCd(String siteCd) {
		this.siteCd = siteCd;
	}	
	public String getStationCd() {
		return this.stationCd;
	}
	
	public void setStationCd(String stationCd) {
		this.stationCd = stationCd;
	}	
	public String getContextCd() {
		return this.contextCd;
	}
	
	public void setContextCd(String contextCd) {
		this.contextCd = contextCd;
	}	
	public String getContextNm() {
		return this.contextNm;
	}
	
	public void setContextNm(String contextNm) {
		this.contextNm = contextNm;
	}	
	public Object clone() throws CloneNotSupportedException {
		return super.clone(); 
	}
	
	/**
	 * other must be non-null; fields are checked in declaration order and the first mismatch
	 * returns false.
	 */
	public boolean isEqual(EsafeContext other) {
		if(!Utils.equals(getTenantNo(), other.getTenantNo())) {
			return false;
		}
		if(!Utils.equals(getOwnerCd(), other.getOwnerCd())) {
			return false;
		}
		if(!Utils.equals(getSiteCd(), other.getSiteCd())) {
			return false;
		}
		if(!Utils.equals(getStationCd(), other.getStationCd())) {
			return false;
		}
		if(!Utils.equals(getContextCd(), other.getContextCd())) {
			return false;
		}
		if(!Utils.equals(getContextNm(), other.getContextNm())) {
			return false;
		}
		return true;
	}
		
	/**
	 * Works only on its two arguments; the instance it is called on is neither read nor changed.
	 */
	public void copy(EsafeContext to, EsafeContext from) {
		to.setTenantNo(from.getTenantNo());
		to.setOwnerCd(from.getOwnerCd());
		to.setSiteCd(from.getSiteCd());
		to.setStationCd(from.getStationCd());
		to.setContextCd(from.getContextCd());
		to.setContextNm(from.getContextNm());
	}
	
	/**
	 * Two contexts that differ only in contextNm share a key but are not isEqual; a new
	 * identifying field must be appended here too.
	 */
	public String getKey() {
		String s = "";
        s += getKeyMember(getTenantNo());
        s += ";" + getKeyMember(getOwnerCd());
        s += ";" + getKeyMember(getSiteCd());
        s += ";" + getKeyMember(getStationCd());
        s += ";" + getKeyMember(getContextCd());
		return s;
	}
}

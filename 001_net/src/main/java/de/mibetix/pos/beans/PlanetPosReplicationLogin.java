/*
 * Holds a replication login for a tenant and POS code, made up of a user name and a password
 * string stored exactly as given. isEqual compares all four fields, copy transfers them, and
 * getKey identifies the row by tenant, POS code and user name.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PlanetPosReplicationLogin extends TRow {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String posCd;

	private String userNm;

	private String password;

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

	public String getUserNm() {
    	return this.userNm;
    }

	public void setUserNm(String userNm) {
		this.userNm = userNm;
	}

	public String getPassword() {
    	return this.password;
    }

	public void setPassword(String password) {
		this.password = password;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns false at the first mismatch in declaration order, and a null obj throws
	 * NullPointerException. The password is compared here even though it is not keyed.
	 */
	public boolean isEqual(PlanetPosReplicationLogin obj) {
		if (!Utils.equals(this.getTenantNo(), obj.getTenantNo()))
			return false;
		if (!Utils.equals(this.getPosCd(), obj.getPosCd()))
			return false;
		if (!Utils.equals(this.getUserNm(), obj.getUserNm()))
			return false;
		if (!Utils.equals(this.getPassword(), obj.getPassword()))
			return false;
		return true;
	}

	/**
	 * Ignores this and copies all four fields from source to target.
	 */
	public void copy(PlanetPosReplicationLogin target, PlanetPosReplicationLogin source) {
		target.setTenantNo(source.getTenantNo());
		target.setPosCd(source.getPosCd());
		target.setUserNm(source.getUserNm());
		target.setPassword(source.getPassword());
	}

	/**
	 * Three parts, tenant;pos;user. The password is left out, so changing it keeps the key but
	 * makes isEqual fail against the old row.
	 */
	public String getKey() {
		String key = "";
		key += this.getKeyMember(this.getTenantNo());
		key += ";" + this.getKeyMember(this.getPosCd());
		key += ";" + this.getKeyMember(this.getUserNm());
		return key;
	}

}

/*
 * Mirrors a PosEsafe record as a serializable bean, copying its tenant number, POS code and three
 * esafe codes in both directions. toJsPosEsafe builds a new bean, setPosEsafeValues overwrites an
 * existing one, and toPosEsafe builds a fresh PosEsafe from the current fields. getKey joins
 * tenant and POS code into a key, and the two conversion hooks change nothing.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosEsafe;

import java.io.Serializable;
import java.text.ParseException;

public class GJSPosEsafe implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer tenantNo;
	private String posCd;
	private String esafeOwnerCd;
	private String esafeSiteCd;
	private String esafeStationCd;

	
	public Integer getTenantNo() {
		return tenantNo;
	}
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	public String getPosCd() {
		return posCd;
	}
	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}
	public String getEsafeOwnerCd() {
		return esafeOwnerCd;
	}
	public void setEsafeOwnerCd(String esafeOwnerCd) {
		this.esafeOwnerCd = esafeOwnerCd;
	}
	public String getEsafeSiteCd() {
		return esafeSiteCd;
	}
	public void setEsafeSiteCd(String esafeSiteCd) {
		this.esafeSiteCd = esafeSiteCd;
	}
	public String getEsafeStationCd() {
		return esafeStationCd;
	}
	public void setEsafeStationCd(String esafeStationCd) {
		this.esafeStationCd = esafeStationCd;
	}
	
	
	/**
	 * Built by string concatenation, so a null field appears as the text null; tenant 5 with POS
	 * code A1 gives 5;A1, and a null tenant gives null;A1.
	 */
	public String getKey() {
		String ret ="";
		ret += getTenantNo();
		ret += ";";
		ret += getPosCd();

		return ret;
	}


	/**
	 * Calls getters on the argument, so a null PosEsafe throws NullPointerException.
	 */
	public static GJSPosEsafe toJsPosEsafe(PosEsafe posEsafe){
		GJSPosEsafe jsposEsafe = new GJSPosEsafe();

		jsposEsafe.setTenantNo(posEsafe.getTenantNo());
		jsposEsafe.setPosCd(posEsafe.getPosCd());
		jsposEsafe.setEsafeOwnerCd(posEsafe.getEsafeOwnerCd());
		jsposEsafe.setEsafeSiteCd(posEsafe.getEsafeSiteCd());
		jsposEsafe.setEsafeStationCd(posEsafe.getEsafeStationCd());
	
		return jsposEsafe;
	}

	public void doubleToString(){
		// do nothing
	}


	/**
	 * Overwrites all five fields, nulls included, so no earlier value survives the copy.
	 */
	public void setPosEsafeValues(PosEsafe posEsafe) {
		this.setTenantNo(posEsafe.getTenantNo());
		this.setPosCd(posEsafe.getPosCd());
		this.setEsafeOwnerCd(posEsafe.getEsafeOwnerCd());
		this.setEsafeSiteCd(posEsafe.getEsafeSiteCd());
		this.setEsafeStationCd(posEsafe.getEsafeStationCd());
	
	}

	public void stringToDouble() throws ParseException{


	}


	public PosEsafe toPosEsafe(){

		PosEsafe posEsafe = new PosEsafe();

		posEsafe.setTenantNo(this.getTenantNo());
		posEsafe.setPosCd(this.getPosCd());
		posEsafe.setEsafeOwnerCd(this.getEsafeOwnerCd());
		posEsafe.setEsafeSiteCd(this.getEsafeSiteCd());
		posEsafe.setEsafeStationCd(this.getEsafeStationCd());
	
		return posEsafe;
	}
	
}

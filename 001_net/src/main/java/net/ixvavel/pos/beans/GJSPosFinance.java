/*
 * Mirrors a PosFinance record as a serializable bean, copying tenant number, POS code, consultant,
 * client, first cost center and POS account codes between the two types. toJsPosFinance creates a
 * new bean, setPosFinanceValues refills an existing one, and toPosFinance creates a new PosFinance
 * from this bean. Every field is a plain reference copy, and getKey uses only tenant and POS code.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosFinance;

import java.io.Serializable;
import java.text.ParseException;

public class GJSPosFinance implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer tenantNo;
	private String posCd;
	private String consultantCd;
	private String clientCd;
	private String costCenter1;
	private String posAccountCd;

	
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
	public String getConsultantCd() {
		return consultantCd;
	}
	public void setConsultantCd(String consultantCd) {
		this.consultantCd = consultantCd;
	}
	public String getClientCd() {
		return clientCd;
	}
	public void setClientCd(String clientCd) {
		this.clientCd = clientCd;
	}
	public String getCostCenter1() {
		return costCenter1;
	}
	public void setCostCenter1(String costCenter1) {
		this.costCenter1 = costCenter1;
	}
	public String getPosAccountCd() {
		return posAccountCd;
	}
	public void setPosAccountCd(String posAccountCd) {
		this.posAccountCd = posAccountCd;
	}
	
	
	/**
	 * Only tenant and POS code form the key, so two beans that differ in consultant, client, cost
	 * center or account codes share a key; tenant 3 with POS code 07 gives 3;07.
	 */
	public String getKey() {
		String ret ="";
		ret += getTenantNo();
		ret += ";";
		ret += getPosCd();

		return ret;
	}


	/**
	 * Calls getters on the argument, so a null PosFinance throws NullPointerException.
	 */
	public static GJSPosFinance toJsPosFinance(PosFinance posFinance){
		GJSPosFinance jsposFinance = new GJSPosFinance();

		jsposFinance.setTenantNo(posFinance.getTenantNo());
		jsposFinance.setPosCd(posFinance.getPosCd());
		jsposFinance.setConsultantCd(posFinance.getConsultantCd());
		jsposFinance.setClientCd(posFinance.getClientCd());
		jsposFinance.setCostCenter1(posFinance.getCostCenter1());
		jsposFinance.setPosAccountCd(posFinance.getPosAccountCd());
	
		return jsposFinance;
	}

	/**
	 * Every field is an Integer or String, so there is no numeric text to format.
	 */
	public void doubleToString(){
		// do nothing
	}


	/**
	 * Replaces all six fields, nulls included, so no earlier value survives the copy.
	 */
	public void setPosFinanceValues(PosFinance posFinance) {
		this.setTenantNo(posFinance.getTenantNo());
		this.setPosCd(posFinance.getPosCd());
		this.setConsultantCd(posFinance.getConsultantCd());
		this.setClientCd(posFinance.getClientCd());
		this.setCostCenter1(posFinance.getCostCenter1());
		this.setPosAccountCd(posFinance.getPosAccountCd());
	
	}

	public void stringToDouble() throws ParseException{


	}


	/**
	 * Each call returns a new PosFinance, so later changes to it do not affect this bean's fields.
	 */
	public PosFinance toPosFinance(){

		PosFinance posFinance = new PosFinance();

		posFinance.setTenantNo(this.getTenantNo());
		posFinance.setPosCd(this.getPosCd());
		posFinance.setConsultantCd(this.getConsultantCd());
		posFinance.setClientCd(this.getClientCd());
		posFinance.setCostCenter1(this.getCostCenter1());
		posFinance.setPosAccountCd(this.getPosAccountCd());
	
		return posFinance;
	}
	
}

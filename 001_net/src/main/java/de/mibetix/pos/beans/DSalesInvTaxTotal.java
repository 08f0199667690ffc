/*
 * Holds one per-tax summary row of a sales invoice: the tenant, POS code, invoice id and tax code
 * that identify it, the tax's name, description and rate, and the net, tax and gross totals.
 * Values go in and out only through the paired getters and setters. isEqual compares all ten
 * fields, and copy moves all ten from one object to another. getKey joins only the four
 * identifying fields into a string key. Nothing here computes or checks the totals, so keeping
 * them consistent is up to the caller.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DSalesInvTaxTotal extends TRow {

	private static final long serialVersionUID = 1L;
	private java.lang.Integer tenantNo;
	private java.lang.String posCd;
	private java.lang.Integer salesInvId;
	private java.lang.String taxCd;
	private java.lang.String taxNm;
	private java.lang.String taxDesc;
	/**
	 * The rate and the three totals are boxed, so each can be left null. The setters store values
	 * as given, with no rounding and no check that gross equals net plus tax.
	 */
	private java.lang.Double taxRatePercent;
	private java.lang.Double totalNetPrice;
	private java.lang.Double totalTaxPrice;
	private java.lang.Double totalGrossPrice;

	public java.lang.Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(java.lang.Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public java.lang.String getPosCd() {
		return posCd;
	}

	public void setPosCd(java.lang.String posCd) {
		this.posCd = posCd;
	}

	public java.lang.Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(java.lang.Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public java.lang.String getTaxCd() {
		return taxCd;
	}

	public void setTaxCd(java.lang.String taxCd) {
		this.taxCd = taxCd;
	}

	public java.lang.String getTaxNm() {
		return taxNm;
	}

	public void setTaxNm(java.lang.String taxNm) {
		this.taxNm = taxNm;
	}

	public java.lang.String getTaxDesc() {
		return taxDesc;
	}

	public void setTaxDesc(java.lang.String taxDesc) {
		this.taxDesc = taxDesc;
	}

	public java.lang.Double getTaxRatePercent() {
		return taxRatePercent;
	}

	public void setTaxRatePercent(java.lang.Double taxRatePercent) {
		this.taxRatePercent = taxRatePercent;
	}

	public java.lang.Double getTotalNetPrice() {
		return totalNetPrice;
	}

	public void setTotalNetPrice(java.lang.Double totalNetPrice) {
		this.totalNetPrice = totalNetPrice;
	}

	public java.lang.Double getTotalTaxPrice() {
		return totalTaxPrice;
	}

	public void setTotalTaxPrice(java.lang.Double totalTaxPrice) {
		this.totalTaxPrice = totalTaxPrice;
	}

	public java.lang.Double getTotalGrossPrice() {
		return totalGrossPrice;
	}

	public void setTotalGrossPrice(java.lang.Double totalGrossPrice) {
		this.totalGrossPrice = totalGrossPrice;
	}

	/**
	 * Delegates entirely to TRow's clone and copies no field itself, so how deep the copy goes
	 * depends on that implementation.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Compares every field, key and non-key, through Utils.equals in declaration order and returns
	 * false at the first mismatch. Passing null throws NullPointerException at the first getter
	 * call on the argument.
	 */
	public boolean isEqual(DSalesInvTaxTotal p_DSalesInvTaxTotal) {
		if (!Utils.equals(this.getTenantNo(), p_DSalesInvTaxTotal.getTenantNo()))
			return false;
		if (!Utils.equals(this.getPosCd(), p_DSalesInvTaxTotal.getPosCd()))
			return false;
		if (!Utils.equals(this.getSalesInvId(), p_DSalesInvTaxTotal.getSalesInvId()))
			return false;
		if (!Utils.equals(this.getTaxCd(), p_DSalesInvTaxTotal.getTaxCd()))
			return false;
		if (!Utils.equals(this.getTaxNm(), p_DSalesInvTaxTotal.getTaxNm()))
			return false;
		if (!Utils.equals(this.getTaxDesc(), p_DSalesInvTaxTotal.getTaxDesc()))
			return false;
		if (!Utils.equals(this.getTaxRatePercent(), p_DSalesInvTaxTotal.getTaxRatePercent()))
			return false;
		if (!Utils.equals(this.getTotalNetPrice(), p_DSalesInvTaxTotal.getTotalNetPrice()))
			return false;
		if (!Utils.equals(this.getTotalTaxPrice(), p_DSalesInvTaxTotal.getTotalTaxPrice()))
			return false;
		if (!Utils.equals(this.getTotalGrossPrice(), p_DSalesInvTaxTotal.getTotalGrossPrice()))
			return false;
		return true;
	}

	/**
	 * Reads only its two arguments and never this. All ten fields of to are overwritten, key
	 * fields included, so afterwards to carries the identity of from as well as its totals.
	 */
	public void copy(DSalesInvTaxTotal to, DSalesInvTaxTotal from) {

		to.setTenantNo(from.getTenantNo());
		to.setPosCd(from.getPosCd());
		to.setSalesInvId(from.getSalesInvId());
		to.setTaxCd(from.getTaxCd());
		to.setTaxNm(from.getTaxNm());
		to.setTaxDesc(from.getTaxDesc());
		to.setTaxRatePercent(from.getTaxRatePercent());
		to.setTotalNetPrice(from.getTotalNetPrice());
		to.setTotalTaxPrice(from.getTotalTaxPrice());
		to.setTotalGrossPrice(from.getTotalGrossPrice());

	}

	/**
	 * Builds the key from the four identifying fields only, each passed through getKeyMember and
	 * joined by ';' with no leading or trailing separator. Rate and totals play no part, so two
	 * rows with different totals can share one key.
	 */
	public java.lang.String getKey() {
		String strKey = "";
		strKey += this.getKeyMember(this.getTenantNo());
		strKey += ";" + this.getKeyMember(this.getPosCd());
		strKey += ";" + this.getKeyMember(this.getSalesInvId());
		strKey += ";" + this.getKeyMember(this.getTaxCd());
		return strKey;
	}
}

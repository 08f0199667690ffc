/*
 * Holds one tax-code total of a purchase invoice as a transaction row: tenant, point-of-sale code
 * and invoice id, plus tax code, name, description, rate, and net, tax and gross totals. getKey
 * builds the row's identity from the tenant, point-of-sale code, invoice id and tax code only.
 * isEqual compares every field, and copy transfers every field between two instances.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DPurchaseInvTaxTotal extends TRow {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String posCd;

	private Integer purchaseInvId;

	private String taxCd;

	private String taxNm;

	private String taxDesc;

	private Double taxRatePercent;

	/**
	 * The three totals are stored exactly as set; nothing in this class derives gross from net and
	 * tax, so callers must keep them consistent.
	 */
	private Double totalNetPrice;

	private Double totalTaxPrice;

	private Double totalGrossPrice;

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

	public Integer getPurchaseInvId() {
		return this.purchaseInvId;
	}

	public void setPurchaseInvId(Integer purchaseInvId) {
		this.purchaseInvId = purchaseInvId;
	}

	public String getTaxCd() {
		return this.taxCd;
	}

	public void setTaxCd(String taxCd) {
		this.taxCd = taxCd;
	}

	public String getTaxNm() {
		return this.taxNm;
	}

	public void setTaxNm(String taxNm) {
		this.taxNm = taxNm;
	}

	public String getTaxDesc() {
		return this.taxDesc;
	}

	public void setTaxDesc(String taxDesc) {
		this.taxDesc = taxDesc;
	}

	public Double getTaxRatePercent() {
		return this.taxRatePercent;
	}

	public void setTaxRatePercent(Double taxRatePercent) {
		this.taxRatePercent = taxRatePercent;
	}

	public Double getTotalNetPrice() {
		return this.totalNetPrice;
	}

	public void setTotalNetPrice(Double totalNetPrice) {
		this.totalNetPrice = totalNetPrice;
	}

	public Double getTotalTaxPrice() {
		return this.totalTaxPrice;
	}

	public void setTotalTaxPrice(Double totalTaxPrice) {
		this.totalTaxPrice = totalTaxPrice;
	}

	public Double getTotalGrossPrice() {
		return this.totalGrossPrice;
	}

	public void setTotalGrossPrice(Double totalGrossPrice) {
		this.totalGrossPrice = totalGrossPrice;
	}

	/**
	 * @see net.taldatec.transaction.TRow#getKey()
	 */
	@Override
	public String getKey() {
		// The key is four members joined by three semicolons: if getKeyMember yields a, b, c and d
		// for tenant, point-of-sale code, invoice id and tax code, the result reads a;b;c;d. The
		// name, description, rate and totals are left out, so two rows that differ only in those
		// share a key.
		String key = "";
		key += getKeyMember(this.getTenantNo());
		key += ";" + getKeyMember(this.getPosCd());
		key += ";" + getKeyMember(this.getPurchaseInvId());
		key += ";" + getKeyMember(this.getTaxCd());
		return key;
	}

	/**
	 * @see net.taldatec.transaction.TRow#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Compares all ten fields with Utils.equals and returns false at the first mismatch, key
	 * fields first. A null t throws NullPointerException on the first getter call.
	 */
	public boolean isEqual(DPurchaseInvTaxTotal t) {

		if (!Utils.equals(this.getTenantNo(), t.getTenantNo())) {
			return false;
		}

		if (!Utils.equals(this.getPosCd(), t.getPosCd())) {
			return false;
		}

		if (!Utils.equals(this.getPurchaseInvId(), t.getPurchaseInvId())) {
			return false;
		}

		if (!Utils.equals(this.getTaxCd(), t.getTaxCd())) {
			return false;
		}

		if (!Utils.equals(this.getTaxNm(), t.getTaxNm())) {
			return false;
		}

		if (!Utils.equals(this.getTaxDesc(), t.getTaxDesc())) {
			return false;
		}

		if (!Utils.equals(this.getTaxRatePercent(), t.getTaxRatePercent())) {
			return false;
		}

		if (!Utils.equals(this.getTotalNetPrice(), t.getTotalNetPrice())) {
			return false;
		}

		if (!Utils.equals(this.getTotalTaxPrice(), t.getTotalTaxPrice())) {
			return false;
		}

		if (!Utils.equals(this.getTotalGrossPrice(), t.getTotalGrossPrice())) {
			return false;
		}

		return true;
	} // isEqual

	/**
	 * Copies every field from from into to by getter and setter; the instance this is called on is
	 * neither read nor changed.
	 */
	public void copy(DPurchaseInvTaxTotal to, DPurchaseInvTaxTotal from) {

		to.setTenantNo(from.getTenantNo());
		to.setPosCd(from.getPosCd());
		to.setPurchaseInvId(from.getPurchaseInvId());
		to.setTaxCd(from.getTaxCd());
		to.setTaxNm(from.getTaxNm());
		to.setTaxDesc(from.getTaxDesc());
		to.setTaxRatePercent(from.getTaxRatePercent());
		to.setTotalNetPrice(from.getTotalNetPrice());
		to.setTotalTaxPrice(from.getTotalTaxPrice());
		to.setTotalGrossPrice(from.getTotalGrossPrice());
	} // copy

}

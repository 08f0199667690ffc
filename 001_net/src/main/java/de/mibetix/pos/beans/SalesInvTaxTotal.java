/*
 * Holds one tax-code total of a sales invoice: tax code, name, description and rate with net, tax
 * and gross totals, all stored as given without any arithmetic. isEqual and copy cover all ten
 * fields. getKey identifies the row by tenantNo, posCd, salesInvId and taxCd.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * JavaBean Repräsentation
 */
public class SalesInvTaxTotal extends TRow {

	// (SERIALVERSION)
	private static final long serialVersionUID = 1L;

	// (MEMBERS)
	private Integer tenantNo;
	private String posCd;
	private Integer salesInvId;
	private String taxCd;
	private String taxNm;
	private String taxDesc;
	private Double taxRatePercent;
	/**
	 * The three totals are independent fields; nothing here checks that totalNetPrice plus
	 * totalTaxPrice equals totalGrossPrice.
	 */
	private Double totalNetPrice;
	private Double totalTaxPrice;
	private Double totalGrossPrice;

	// (GETTER/SETTER)
	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(final Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(final String posCd) {
		this.posCd = posCd;
	}

	public Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(final Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public String getTaxCd() {
		return taxCd;
	}

	public void setTaxCd(final String taxCd) {
		this.taxCd = taxCd;
	}

	public String getTaxNm() {
		return taxNm;
	}

	public void setTaxNm(final String taxNm) {
		this.taxNm = taxNm;
	}

	public String getTaxDesc() {
		return taxDesc;
	}

	public void setTaxDesc(final String taxDesc) {
		this.taxDesc = taxDesc;
	}

	public Double getTaxRatePercent() {
		return taxRatePercent;
	}

	public void setTaxRatePercent(final Double taxRatePercent) {
		this.taxRatePercent = taxRatePercent;
	}

	public Double getTotalNetPrice() {
		return totalNetPrice;
	}

	public void setTotalNetPrice(final Double totalNetPrice) {
		this.totalNetPrice = totalNetPrice;
	}

	public Double getTotalTaxPrice() {
		return totalTaxPrice;
	}

	public void setTotalTaxPrice(final Double totalTaxPrice) {
		this.totalTaxPrice = totalTaxPrice;
	}

	public Double getTotalGrossPrice() {
		return totalGrossPrice;
	}

	public void setTotalGrossPrice(final Double totalGrossPrice) {
		this.totalGrossPrice = totalGrossPrice;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// shallow copy
		return super.clone();
	}

	/**
	 * Compares all ten fields in declaration order and returns false at the first difference;
	 * other must not be null. Equal keys do not imply isEqual, since the totals are compared too.
	 */
	public boolean isEqual(final SalesInvTaxTotal other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
			return false;
		}
		if (!Utils.equals(this.getPosCd(), other.getPosCd())) {
			return false;
		}
		if (!Utils.equals(this.getSalesInvId(), other.getSalesInvId())) {
			return false;
		}
		if (!Utils.equals(this.getTaxCd(), other.getTaxCd())) {
			return false;
		}
		if (!Utils.equals(this.getTaxNm(), other.getTaxNm())) {
			return false;
		}
		if (!Utils.equals(this.getTaxDesc(), other.getTaxDesc())) {
			return false;
		}
		if (!Utils.equals(this.getTaxRatePercent(), other.getTaxRatePercent())) {
			return false;
		}
		if (!Utils.equals(this.getTotalNetPrice(), other.getTotalNetPrice())) {
			return false;
		}
		if (!Utils.equals(this.getTotalTaxPrice(), other.getTotalTaxPrice())) {
			return false;
		}
		if (!Utils.equals(this.getTotalGrossPrice(), other.getTotalGrossPrice())) {
			return false;
		}
		return true;
	}

	/**
	 * Copies all ten fields from from into to while the receiver stays unused; the key fields come
	 * first, so to ends up with from's key.
	 */
	public void copy(final SalesInvTaxTotal to, final SalesInvTaxTotal from) {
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
	 * The key is the getKeyMember renderings of tenantNo, posCd, salesInvId and taxCd joined by
	 * semicolons. It matches a SalesInvPosition key in its first three parts and has taxCd where
	 * the position has salesInvPositionId.
	 */
	@Override
	public String getKey() {

		// Main Identifier
		String s = "";
		s += getKeyMember(this.getTenantNo());
		s += ";" + getKeyMember(this.getPosCd());
		s += ";" + getKeyMember(this.getSalesInvId());
		s += ";" + getKeyMember(this.getTaxCd());
		return s;
	}
}

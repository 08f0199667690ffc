/*
 * Flat copy of a Businessunit's data, made of String and Integer fields with plain accessors and
 * filled in one step by the static BusinessunitToJSBusinessunit. That method creates a fresh
 * instance and copies each field from the matching Businessunit getter, so the result has no link
 * back to its source after the call.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Businessunit;

/**
 * All Attributes of a {@link Businessunit}.
 */
public class JSBusinessunit {

	/**
	 * Numeric values are Integer rather than int, so they can stay null, and nothing here replaces
	 * null with a default.
	 */
	private Integer businessunitNo;
	private String businessunitNm;
	private Integer marketNo;
	private Integer salesPricelistId;
	private Integer stockNo;
	private String stockNm;
	/**
	 * The bu-prefixed fields are stored exactly as given, with no format checks on values such as
	 * buIban, buBic or buEmail.
	 */
	private String buNm1;
	private String buNm2;
	private String buStreet;
	private String buCountryCd;
	private String buPostalCd;
	private String buCity;
	private String buEmail;
	private String buPhone;
	private String buWeb;
	private String buTaxId;
	private String buEuTaxId;
	private String buIban;
	private String buBankAcctHolder;
	private String buBankNm;
	private String buBic;
	private String buLogoUrl;
	private String buNoteFormUrl;
	private String buNoteTxt;
	private String buVoucherFormUrl;
	private String buVoucherTxt;
	private String alternateTaxHint; 
	private String alternateTaxCd;
	private String portfolioCd;
	// Nutzungsbestimmungen bei Betriebsstätten/Standorten
	private String posCdHint;
	
	/**
	 * The voucher, tax, portfolio and posCdHint accessors come first although their fields are
	 * declared last; their order in the file has no effect.
	 */
	public String getBuVoucherFormUrl() {
		return buVoucherFormUrl;
	}

	public void setBuVoucherFormUrl(String buVoucherFormUrl) {
		this.buVoucherFormUrl = buVoucherFormUrl;
	}

	public String getBuVoucherTxt() {
		return buVoucherTxt;
	}

	public void setBuVoucherTxt(String buVoucherTxt) {
		this.buVoucherTxt = buVoucherTxt;
	}

	public String getAlternateTaxHint() {
		return this.alternateTaxHint;
	}

	public void setAlternateTaxHint(String alternateTaxHint) {
		this.alternateTaxHint = alternateTaxHint;
	}

	public String getAlternateTaxCd() {
		return this.alternateTaxCd;
	}

	public void setAlternateTaxCd(String alternateTaxCd) {
		this.alternateTaxCd = alternateTaxCd;
	}

	public String getPortfolioCd() {
		return this.portfolioCd;
	}

	public void setPortfolioCd(String portfolioCd) {
		this.portfolioCd = portfolioCd;
	}

	public String getPosCdHint() {
		return this.posCdHint;
	}

	public void setPosCdHint(String posCdHint) {
		this.posCdHint = posCdHint;
	}

	/**
	 * Accessors store and return references without copying. Since every field type here is
	 * immutable, an instance changes only through its setters.
	 */
	public String getBusinessunitNm() {
		return this.businessunitNm;
	}

	public void setBusinessunitNm(String businessunitNm) {
		this.businessunitNm = businessunitNm;
	}

	public Integer getMarketNo() {
		return this.marketNo;
	}

	public void setMarketNo(Integer marketNo) {
		this.marketNo = marketNo;
	}

	public Integer getSalesPricelistId() {
		return this.salesPricelistId;
	}

	public void setSalesPricelistId(Integer salesPricelistId) {
		this.salesPricelistId = salesPricelistId;
	}

	public Integer getStockNo() {
		return this.stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}

	public String getStockNm() {
		return this.stockNm;
	}

	public void setStockNm(String stockNm) {
		this.stockNm = stockNm;
	}

	public String getBuNm1() {
		return this.buNm1;
	}

	public void setBuNm1(String buNm1) {
		this.buNm1 = buNm1;
	}

	public String getBuNm2() {
		return this.buNm2;
	}

	public void setBuNm2(String buNm2) {
		this.buNm2 = buNm2;
	}

	public String getBuStreet() {
		return this.buStreet;
	}

	public void setBuStreet(String buStreet) {
		this.buStreet = buStreet;
	}

	public String getBuCountryCd() {
		return this.buCountryCd;
	}

	public void setBuCountryCd(String buCountryCd) {
		this.buCountryCd = buCountryCd;
	}

	public String getBuPostalCd() {
		return this.buPostalCd;
	}

	public void setBuPostalCd(String buPostalCd) {
		this.buPostalCd = buPostalCd;
	}

	public String getBuCity() {
		return this.buCity;
	}

	public void setBuCity(String buCity) {
		this.buCity = buCity;
	}

	public String getBuEmail() {
		return this.buEmail;
	}

	public void setBuEmail(String buEmail) {
		this.buEmail = buEmail;
	}

	public String getBuPhone() {
		return this.buPhone;
	}

	public void setBuPhone(String buPhone) {
		this.buPhone = buPhone;
	}

	public String getBuWeb() {
		return this.buWeb;
	}

	public void setBuWeb(String buWeb) {
		this.buWeb = buWeb;
	}

	public String getBuTaxId() {
		return this.buTaxId;
	}

	public void setBuTaxId(String buTaxId) {
		this.buTaxId = buTaxId;
	}

	public String getBuEuTaxId() {
		return this.buEuTaxId;
	}

	public void setBuEuTaxId(String buEuTaxId) {
		this.buEuTaxId = buEuTaxId;
	}

	public String getBuIban() {
		return this.buIban;
	}

	public void setBuIban(String buIban) {
		this.buIban = buIban;
	}

	public String getBuBankAcctHolder() {
		return this.buBankAcctHolder;
	}

	public void setBuBankAcctHolder(String buBankAcctHolder) {
		this.buBankAcctHolder = buBankAcctHolder;
	}

	public String getBuBankNm() {
		return this.buBankNm;
	}

	public void setBuBankNm(String buBankNm) {
		this.buBankNm = buBankNm;
	}

	public String getBuBic() {
		return this.buBic;
	}

	public void setBuBic(String buBic) {
		this.buBic = buBic;
	}

	public String getBuLogoUrl() {
		return this.buLogoUrl;
	}

	public void setBuLogoUrl(String buLogoUrl) {
		this.buLogoUrl = buLogoUrl;
	}

	public String getBuNoteFormUrl() {
		return this.buNoteFormUrl;
	}

	public void setBuNoteFormUrl(String buNoteFormUrl) {
		this.buNoteFormUrl = buNoteFormUrl;
	}

	public String getBuNoteTxt() {
		return this.buNoteTxt;
	}

	public void setBuNoteTxt(String buNoteTxt) {
		this.buNoteTxt = buNoteTxt;
	}
	
	public Integer getBusinessunitNo() {
		return this.businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	/**
	 * Copy all the Attributes from {@link Businessunit} to a {@link JSBusinessunit}.
	 * 
	 * @param bu
	 *          The {@link Businessunit} to copy.
	 * @return A new {@link JSBusinessunit}-instance containing the attributes of the given {@link Businessunit}.
	 */
	public static JSBusinessunit BusinessunitToJSBusinessunit(Businessunit bu) {
		// Each call makes a new instance, so two conversions of the same Businessunit give two
		// independent objects. A null bu throws NullPointerException at the first getter call.
		JSBusinessunit jsBu = new JSBusinessunit();
		// The copy order does not matter, because each setter writes only its own field.
		jsBu.setBuBankAcctHolder(bu.getBuBankAcctHolder());
		jsBu.setBuBankNm(bu.getBuBankNm());
		jsBu.setBuBic(bu.getBuBic());
		jsBu.setBuCity(bu.getBuCity());
		jsBu.setBuCountryCd(bu.getBuCountryCd());
		jsBu.setBuEmail(bu.getBuEmail());
		jsBu.setBuEuTaxId(bu.getBuEuTaxId());
		jsBu.setBuIban(bu.getBuIban());
		jsBu.setBuLogoUrl(bu.getBuLogoUrl());
		jsBu.setBuNm1(bu.getBuNm1());
		jsBu.setBuNm2(bu.getBuNm2());
		jsBu.setBuNoteFormUrl(bu.getBuNoteFormUrl());
		jsBu.setBuNoteTxt(bu.getBuNoteTxt());
		jsBu.setBuPhone(bu.getBuPhone());
		jsBu.setBuPostalCd(bu.getBuPostalCd());
		jsBu.setBusinessunitNm(bu.getBusinessunitNm());
		jsBu.setBusinessunitNo(bu.getBusinessunitNo());
		jsBu.setBuStreet(bu.getBuStreet());
		jsBu.setBuTaxId(bu.getBuTaxId());
		jsBu.setBuWeb(bu.getBuWeb());
		jsBu.setMarketNo(bu.getMarketNo());
		jsBu.setSalesPricelistId(bu.getSalesPricelistId());
		jsBu.setStockNm(bu.getStockNm());
		jsBu.setStockNo(bu.getStockNo());
		// These six lines copy the fields declared at the end. Together with the 24 lines above,
		// each of the 30 fields gets exactly one setter call.
		jsBu.setBuVoucherFormUrl(bu.getBuVoucherFormUrl());
		jsBu.setBuVoucherTxt(bu.getBuVoucherTxt());
		jsBu.setAlternateTaxHint(bu.getAlternateTaxHint());			
		jsBu.setAlternateTaxCd(bu.getAlternateTaxCd());
		jsBu.setPortfolioCd(bu.getPortfolioCd());
		jsBu.setPosCdHint(bu.getPosCdHint());
		// Fields whose Businessunit getter returned null stay null in the returned object.
		return jsBu;
	}
}

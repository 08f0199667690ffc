package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SimpleAccount;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * gwt java script object for simple account
 */
public class GJSSimpleAccount implements Serializable {

	/**
	 * serial id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Account type codes 1 to 26 as plain ints. The simpleAcctType field is a nullable Integer, so
	 * comparing it with == against these unboxes it and throws NullPointerException when it is
	 * null.
	 */
	public static final int REVENUE_ACCT = 1;
	public static final int EXPENSES_ACCT = 2;
	public static final int ASSETS_ACCT = 3;
	public static final int VOUCHER_OUT_ACCT = 4;
	public static final int VOUCHER_IN_ACCT = 5;
	public static final int EC_ACCT = 6;
	public static final int CC_ACCT = 7;
	public static final int DISCOUNT_ACCT = 8;
	public static final int OPEN_SI = 9;
	public static final int PAYED_PREV_OPEN_SI = 10;
	public static final int V_CREDITNOTE_ACC_IN = 11;
	public static final int V_CREDITNOTE_ACC_OUT = 12;
	public static final int OPEN_PI = 13;
	public static final int PAYED_PREV_OPEN_PI = 14;
	public static final int TRANSFER_PI_OUT = 15;
	public static final int TRANSFER_SI_IN = 16;
	public static final int CASHIN = 17;
	public static final int CASHOUT = 18;
	public static final int ASSETS_IN_ACCT = 19;
	public static final int ASSETS_OUT_ACCT = 20;
	public static final int SALES_CREDIT_VOUCHER_IN = 21;
	public static final int SALES_CREDIT_VOUCHER_OUT = 22;
	public static final int VOUCHER_CARD_OUT = 23;
	public static final int VOUCHER_CARD_IN = 24;
	public static final int ONLINE_ACC = 25;
	public static final int SALES_TIP = 26;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private String simpleAcctCd;
	private Integer simpleAcctType;
	private Boolean goodsAssets;
	private Boolean stockable;
	private String bookingCd;
	private String acctCd;
	/**
	 * The numeric tax rate. Its text form lives in taxRatePercentDesc, and the two are only synced
	 * by doubleToString and stringToDouble.
	 */
	private Double taxRatePercent;
	private String simpleAcctNm;
	private String taxHint;
	private String simpleAccountHint;
	
	/**
	 * Text form of taxRatePercent. None of the three conversion methods sets or reads it, so it
	 * keeps its old value until doubleToString runs.
	 */
	private String taxRatePercentDesc;

	/**
	 * getter for tenant no
	 * @return
	 */
	public Integer getTenantNo() {
		return this.tenantNo;
	}

	/**
	 * setter for tenant no
	 * @param value
	 */
	public void setTenantNo(Integer value) {
		this.tenantNo = value;
	}

	/**
	 * getter for company no
	 * @return
	 */
	public Integer getCompanyNo() {
		return this.companyNo;
	}

	/**
	 * setter for company no
	 * @param value
	 */
	public void setCompanyNo(Integer value) {
		this.companyNo = value;
	}

	/**
	 * getter for department no
	 * @return
	 */
	public Integer getDepartmentNo() {
		return this.departmentNo;
	}

	/**
	 * setter for department no
	 * @param value
	 */
	public void setDepartmentNo(Integer value) {
		this.departmentNo = value;
	}

	/**
	 * get simple account code
	 * @return
	 */
	public String getSimpleAcctCd() {
		return this.simpleAcctCd;
	}

	/**
	 * set simple account code
	 * @param value
	 */
	public void setSimpleAcctCd(String value) {
		this.simpleAcctCd = value;
	}
	/**
	 * get simple account type
	 * @return
	 */
	public Integer getSimpleAcctType() {
		return this.simpleAcctType;
	}

	/**
	 * set simple account type
	 * @param value
	 */
	public void setSimpleAcctType(Integer value) {
		this.simpleAcctType = value;
	}

	public Boolean getGoodsAssets() {
		return goodsAssets;
	}

	public void setGoodsAssets(Boolean goodsAssets) {
		this.goodsAssets = goodsAssets;
	}

	public Boolean getStockable() {
		return stockable;
	}

	public void setStockable(Boolean stockable) {
		this.stockable = stockable;
	}

	public String getBookingCd() {
		return bookingCd;
	}

	public void setBookingCd(String bookingCd) {
		this.bookingCd = bookingCd;
	}

	/**
	 * get account code
	 * @return
	 */
	public String getAcctCd() {
		return this.acctCd;
	}

	/**
	 * set account code
	 * @param value
	 */
	public void setAcctCd(String value) {
		this.acctCd = value;
	}

	/**
	 * get tax rate percent
	 * @return
	 */
	public Double getTaxRatePercent() {
		return this.taxRatePercent;
	}

	/**
	 * set tax rate percent
	 * @param value
	 */
	public void setTaxRatePercent(Double value) {
		this.taxRatePercent = value;
	}

	/**
	 * get tax rate percent as text
	 * @return
	 */
	public String getTaxRatePercentDesc() {
		return this.taxRatePercentDesc;
	}

	/**
	 * set tax rate percent as text
	 * @param taxRatePercent
	 */
	public void setTaxRatePercentDesc(String taxRatePercent) {
		this.taxRatePercentDesc = taxRatePercent;
	}

	/**
	 * get simple account name
	 * @return
	 */
	public String getSimpleAcctNm() {
		return this.simpleAcctNm;
	}

	/**
	 * set simple account name
	 * @param value
	 */
	public void setSimpleAcctNm(String value) {
		this.simpleAcctNm = value;
	}

	/**
	 * get tax hint
	 * @return
	 */
	public String getTaxHint() {
		return this.taxHint;
	}

	/**
	 * set tax hint
	 * @param value
	 */
	public void setTaxHint(String value) {
		this.taxHint = value;
	}
 
	public String getSimpleAccountHint() {
		return this.simpleAccountHint;
	}

	public void setSimpleAccountHint(String value) {
		this.simpleAccountHint = value;
	}
	
	/**
	 * get primary key
	 * @return
	 */
	public String getKey() {
		// Builds the row key from tenantNo, companyNo, departmentNo and simpleAcctCd, joined by
		// ';'. For example, 1, 2, 3 and "K" give "1;2;3;K". A null part becomes the text "null".
		String key = "";
		key += getTenantNo();
		key += ";" + getCompanyNo();
		key += ";" + getDepartmentNo();
		key += ";" + getSimpleAcctCd();
		
		return key;
	}

	/**
	 * create js table object from bean
	 * @param simpleAccount
	 * @return
	 */
	public static GJSSimpleAccount toJsSimpleAccount(SimpleAccount simpleAccount) {
		// Copies every field except taxRatePercentDesc. Call doubleToString afterwards when the
		// text form is needed. A null argument throws NullPointerException. Keep this field list
		// in step with setSimpleAccountValues and toSimpleAccount.
		GJSSimpleAccount jsSimpleAccount = new GJSSimpleAccount();

		jsSimpleAccount.setTenantNo(simpleAccount.getTenantNo());
		jsSimpleAccount.setCompanyNo(simpleAccount.getCompanyNo());
		jsSimpleAccount.setDepartmentNo(simpleAccount.getDepartmentNo());
		jsSimpleAccount.setSimpleAcctCd(simpleAccount.getSimpleAcctCd());
		jsSimpleAccount.setSimpleAcctType(simpleAccount.getSimpleAcctType());
		jsSimpleAccount.setGoodsAssets(simpleAccount.getGoodsAssets());
		jsSimpleAccount.setStockable(simpleAccount.getStockable());
		jsSimpleAccount.setBookingCd(simpleAccount.getBookingCd());
		jsSimpleAccount.setAcctCd(simpleAccount.getAcctCd());
		jsSimpleAccount.setTaxRatePercent(simpleAccount.getTaxRatePercent());
		jsSimpleAccount.setSimpleAcctNm(simpleAccount.getSimpleAcctNm());
		jsSimpleAccount.setTaxHint(simpleAccount.getTaxHint());
		jsSimpleAccount.setSimpleAccountHint(simpleAccount.getSimpleAccountHint());

		return jsSimpleAccount;
	}

	/**
	 * set values from bean into javascript object
	 * @param simpleAccount
	 */
	public void setSimpleAccountValues(SimpleAccount simpleAccount) {
		// Updates taxRatePercent but leaves taxRatePercentDesc as it was. Without a later
		// doubleToString call, the text and the number can disagree.
		setTenantNo(simpleAccount.getTenantNo());
		setCompanyNo(simpleAccount.getCompanyNo());
		setDepartmentNo(simpleAccount.getDepartmentNo());
		setSimpleAcctCd(simpleAccount.getSimpleAcctCd());
		setSimpleAcctType(simpleAccount.getSimpleAcctType());
		setGoodsAssets(simpleAccount.getGoodsAssets());
		setStockable(simpleAccount.getStockable());
		setBookingCd(simpleAccount.getBookingCd());
		setAcctCd(simpleAccount.getAcctCd());
		setTaxRatePercent(simpleAccount.getTaxRatePercent());
		setSimpleAcctNm(simpleAccount.getSimpleAcctNm());
		setTaxHint(simpleAccount.getTaxHint());
		setSimpleAccountHint(simpleAccount.getSimpleAccountHint());
	}



	/**
	 * create bean from js object
	 * @return
	 */
	public SimpleAccount toSimpleAccount() {
		// Copies only taxRatePercent, not the text form. Run stringToDouble first if the text was
		// edited, or the edit is lost.
		SimpleAccount simpleAccount = new SimpleAccount();

		simpleAccount.setTenantNo(getTenantNo());
		simpleAccount.setCompanyNo(getCompanyNo());
		simpleAccount.setDepartmentNo(getDepartmentNo());
		simpleAccount.setSimpleAcctCd(getSimpleAcctCd());
		simpleAccount.setSimpleAcctType(getSimpleAcctType());
		simpleAccount.setGoodsAssets(getGoodsAssets());
		simpleAccount.setStockable(getStockable());
		simpleAccount.setBookingCd(getBookingCd());
		simpleAccount.setAcctCd(getAcctCd());
		simpleAccount.setTaxRatePercent(getTaxRatePercent());
		simpleAccount.setSimpleAcctNm(getSimpleAcctNm());
		simpleAccount.setTaxHint(getTaxHint());
		simpleAccount.setSimpleAccountHint(getSimpleAccountHint());

		return simpleAccount;
	}

	/**
	 * convert double values to string
	 */
	public void doubleToString() {
		// A null rate makes the fallback text "0,00" the value passed to
		// DoubleUtils.defaultIfNull. This overwrites any text already held.
		setTaxRatePercentDesc(DoubleUtils.defaultIfNull(getTaxRatePercent(), "0,00"));
	}

	/**
	 * convert string values to double
	 * @throws ParseException
	 */
	public void stringToDouble() throws ParseException {
		// Direction opposite to doubleToString. 0d is the fallback passed for a null text. Any
		// ParseException comes from DoubleUtils, and when it is thrown, taxRatePercent keeps its
		// previous value.
		setTaxRatePercent(DoubleUtils.defaultIfNull(getTaxRatePercentDesc(), 0d));
	}

}

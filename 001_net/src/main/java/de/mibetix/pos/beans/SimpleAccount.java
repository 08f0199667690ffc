package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row bean for a simple booking account. Its identity is tenant, company, department and account
 * code, as built by getKey.
 */
public class SimpleAccount extends TRow {

  private static final long serialVersionUID = 1L;

  /**
   * Values stored in simpleAcctType. Like persisted codes, existing numbers must keep their
   * meaning, and new types need unused numbers.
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

  // member variables
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String simpleAcctCd;
  private Integer simpleAcctType;
  /**
   * goodsAssets and stockable are boxed Booleans, so null is a third state besides true and false.
   */
  private Boolean goodsAssets;
  private Boolean stockable;
  private String bookingCd;
  private String acctCd;
  /**
   * Boxed Double, so null means no rate is set. isEqual compares it exactly, so rates from
   * different arithmetic paths may not match.
   */
  private Double taxRatePercent;
  private String simpleAcctNm;
  private String taxHint;
  private String simpleAccountHint;

  /**
   * returns tenantNo
   * @return the tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * sets tenantNo
   * @param tenantNo the tenantNo to set
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * returns companyNo
   * @return the companyNo
   */
  public Integer getCompanyNo() {
    return this.companyNo;
  }

  /**
   * sets companyNo
   * @param companyNo the companyNo to set
   */
  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  /**
   * returns departmentNo
   * @return the departmentNo
   */
  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  /**
   * sets departmentNo
   * @param departmentNo the departmentNo to set
   */
  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  /**
   * returns simpleAcctCd
   * @return the simpleAcctCd
   */
  public String getSimpleAcctCd() {
    return this.simpleAcctCd;
  }

  /**
   * sets simpleAcctCd
   * @param simpleAcctCd the simpleAcctCd to set
   */
  public void setSimpleAcctCd(String simpleAcctCd) {
    this.simpleAcctCd = simpleAcctCd;
  }

  /**
   * returns simpleAcctType
   * @return the simpleAcctType
   */
  public Integer getSimpleAcctType() {
    return this.simpleAcctType;
  }

  /**
   * sets simpleAcctType
   * @param simpleAcctType the simpleAcctType to set
   */
  public void setSimpleAcctType(Integer simpleAcctType) {
    this.simpleAcctType = simpleAcctType;
  }

  /**
   * returns goodsAssets
   * @return the goodsAssets
   */
  public Boolean getGoodsAssets() {
    return this.goodsAssets;
  }

  /**
   * sets goodsAssets
   * @param goodsAssets the goodsAssets to set
   */
  public void setGoodsAssets(Boolean goodsAssets) {
    this.goodsAssets = goodsAssets;
  }

  /**
   * returns stockable
   * @return the stockable
   */
  public Boolean getStockable() {
    return this.stockable;
  }

  /**
   * sets stockable
   * @param stockable the stockable to set
   */
  public void setStockable(Boolean stockable) {
    this.stockable = stockable;
  }

  /**
   * returns bookingCd
   * @return the bookingCd
   */
  public String getBookingCd() {
    return this.bookingCd;
  }

  /**
   * sets bookingCd
   * @param bookingCd the bookingCd to set
   */
  public void setBookingCd(String bookingCd) {
    this.bookingCd = bookingCd;
  }

  /**
   * returns acctCd
   * @return the acctCd
   */
  public String getAcctCd() {
    return this.acctCd;
  }

  /**
   * sets acctCd
   * @param acctCd the acctCd to set
   */
  public void setAcctCd(String acctCd) {
    this.acctCd = acctCd;
  }

  /**
   * returns taxRatePercent
   * @return the taxRatePercent
   */
  public Double getTaxRatePercent() {
    return this.taxRatePercent;
  }

  /**
   * sets taxRatePercent
   * @param taxRatePercent the taxRatePercent to set
   */
  public void setTaxRatePercent(Double taxRatePercent) {
    this.taxRatePercent = taxRatePercent;
  }

  /**
   * returns simpleAcctNm
   * @return the simpleAcctNm
   */
  public String getSimpleAcctNm() {
    return this.simpleAcctNm;
  }

  /**
   * sets simpleAcctNm
   * @param simpleAcctNm the simpleAcctNm to set
   */
  public void setSimpleAcctNm(String simpleAcctNm) {
    this.simpleAcctNm = simpleAcctNm;
  }

  /**
   * returns taxHint
   * @return the taxHint
   */
  public String getTaxHint() {
    return this.taxHint;
  }

  /**
   * sets taxHint
   * @param taxHint the taxHint to set
   */
  public void setTaxHint(String taxHint) {
    this.taxHint = taxHint;
  }

  /**
   * returns simpleAccountHint
   * @return the simpleAccountHint
   */
  public String getSimpleAccountHint() {
    return this.simpleAccountHint;
  }

  /**
   * sets simpleAccountHint
   * @param simpleAccountHint the simpleAccountHint to set
   */
  public void setSimpleAccountHint(String simpleAccountHint) {
    this.simpleAccountHint = simpleAccountHint;
  }

  /**
   * clones the object
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /** 
   * compares two SimpleAccount objects 
   */
  public boolean isEqual(SimpleAccount obj) {
    // Compares every field, including the descriptive hints, so any difference in text makes the
    // rows unequal. obj must be non-null.
    if (!Utils.equals(this.getTenantNo(), obj.getTenantNo())) return false;
    if (!Utils.equals(this.getCompanyNo(), obj.getCompanyNo())) return false;
    if (!Utils.equals(this.getDepartmentNo(), obj.getDepartmentNo())) return false;
    if (!Utils.equals(this.getSimpleAcctCd(), obj.getSimpleAcctCd())) return false;
    if (!Utils.equals(this.getSimpleAcctType(), obj.getSimpleAcctType())) return false;
    if (!Utils.equals(this.getGoodsAssets(), obj.getGoodsAssets())) return false;
    if (!Utils.equals(this.getStockable(), obj.getStockable())) return false;
    if (!Utils.equals(this.getBookingCd(), obj.getBookingCd())) return false;
    if (!Utils.equals(this.getAcctCd(), obj.getAcctCd())) return false;
    if (!Utils.equals(this.getTaxRatePercent(), obj.getTaxRatePercent())) return false;
    if (!Utils.equals(this.getSimpleAcctNm(), obj.getSimpleAcctNm())) return false;
    if (!Utils.equals(this.getTaxHint(), obj.getTaxHint())) return false;
    if (!Utils.equals(this.getSimpleAccountHint(), obj.getSimpleAccountHint())) return false;
    return true;
  }

  /**
   * copies content from source to dest
   */
  public void copy(SimpleAccount dest, SimpleAccount source) {
    dest.setTenantNo(source.getTenantNo());
    dest.setCompanyNo(source.getCompanyNo());
    dest.setDepartmentNo(source.getDepartmentNo());
    dest.setSimpleAcctCd(source.getSimpleAcctCd());
    dest.setSimpleAcctType(source.getSimpleAcctType());
    dest.setGoodsAssets(source.getGoodsAssets());
    dest.setStockable(source.getStockable());
    dest.setBookingCd(source.getBookingCd());
    dest.setAcctCd(source.getAcctCd());
    dest.setTaxRatePercent(source.getTaxRatePercent());
    dest.setSimpleAcctNm(source.getSimpleAcctNm());
    dest.setTaxHint(source.getTaxHint());
    dest.setSimpleAccountHint(source.getSimpleAccountHint());
  }

  /**
   * returns the key of this
   */
  @Override()
  public String getKey() {
    // Key joins tenant, company, department and account code with ";". For tenant 1, company 2,
    // department 3 and code "X" it gives "1;2;3;X" if getKeyMember renders the values as is. The
    // account type is not part of the key.
    String key = "";
    key += this.getKeyMember(getTenantNo());
    key += ";" + this.getKeyMember(getCompanyNo());
    key += ";" + this.getKeyMember(getDepartmentNo());
    key += ";" + this.getKeyMember(getSimpleAcctCd());
    return key;
  }

}

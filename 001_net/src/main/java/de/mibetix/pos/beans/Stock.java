package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Row bean for a stock location. Its identity is tenant, company, department and stock number, as
 * built by getKey.
 */
public class Stock extends TRow {

  private static final long serialVersionUID = 1L;

  // member variables
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer stockNo;
  private String stockNm;
  private String acctCd;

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
   * returns stockNo
   * @return the stockNo
   */
  public Integer getStockNo() {
    return this.stockNo;
  }

  /**
   * sets stockNo
   * @param stockNo the stockNo to set
   */
  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  /**
   * returns stockNm
   * @return the stockNm
   */
  public String getStockNm() {
    return this.stockNm;
  }

  /**
   * sets stockNm
   * @param stockNm the stockNm to set
   */
  public void setStockNm(String stockNm) {
    this.stockNm = stockNm;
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
   * clones the object
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /** 
   * compares two Stock objects 
   */
  public boolean isEqual(Stock obj) {
    // Compares all six fields; obj must be non-null, or the first getter call throws
    // NullPointerException.
    if (!Utils.equals(this.getTenantNo(), obj.getTenantNo())) return false;
    if (!Utils.equals(this.getCompanyNo(), obj.getCompanyNo())) return false;
    if (!Utils.equals(this.getDepartmentNo(), obj.getDepartmentNo())) return false;
    if (!Utils.equals(this.getStockNo(), obj.getStockNo())) return false;
    if (!Utils.equals(this.getStockNm(), obj.getStockNm())) return false;
    if (!Utils.equals(this.getAcctCd(), obj.getAcctCd())) return false;
    return true;
  }

  /**
   * copies content from source to dest
   */
  public void copy(Stock dest, Stock source) {
    dest.setTenantNo(source.getTenantNo());
    dest.setCompanyNo(source.getCompanyNo());
    dest.setDepartmentNo(source.getDepartmentNo());
    dest.setStockNo(source.getStockNo());
    dest.setStockNm(source.getStockNm());
    dest.setAcctCd(source.getAcctCd());
  }

  /**
   * returns the key of this
   */
  @Override()
  public String getKey() {
    // Key is tenant, company, department and stock number joined by ";", in that fixed order.
    // stockNm and acctCd are not part of the key.
    String key = "";
    key += this.getKeyMember(getTenantNo());
    key += ";" + this.getKeyMember(getCompanyNo());
    key += ";" + this.getKeyMember(getDepartmentNo());
    key += ";" + this.getKeyMember(getStockNo());
    return key;
  }

}

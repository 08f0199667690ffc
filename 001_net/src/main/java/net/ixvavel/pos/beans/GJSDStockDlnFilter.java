/*
 * Holds one filter row for a stock delivery note as a serializable bean, its seven fields matching
 * DStockDlnFilter one to one. getKey joins tenantNo, posCd, stockDlnId and stockDlnFilterId. For
 * the same values, its first three parts equal GJSDStockDln.getKey, and stockDlnFilterId tells
 * rows apart. toDStockDlnFilter copies all the fields into a new domain object, and the two
 * conversion hooks are empty.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DStockDlnFilter;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring DStockDlnFilter field by field (Gson writes the fields).
 */
public class GJSDStockDlnFilter implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer stockDlnId;
  private Integer stockDlnFilterId;
  /**
   * filterType, filterValue and filterNm are not read or checked here; they are carried across as
   * stored.
   */
  private Integer filterType;
  private String filterValue;
  private String filterNm;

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

  public Integer getStockDlnId() {
    return stockDlnId;
  }

  public void setStockDlnId(Integer stockDlnId) {
    this.stockDlnId = stockDlnId;
  }

  public Integer getStockDlnFilterId() {
    return stockDlnFilterId;
  }

  public void setStockDlnFilterId(Integer stockDlnFilterId) {
    this.stockDlnFilterId = stockDlnFilterId;
  }

  public Integer getFilterType() {
    return filterType;
  }

  public void setFilterType(Integer filterType) {
    this.filterType = filterType;
  }

  public String getFilterValue() {
    return filterValue;
  }

  public void setFilterValue(String filterValue) {
    this.filterValue = filterValue;
  }

  public String getFilterNm() {
    return filterNm;
  }

  public void setFilterNm(String filterNm) {
    this.filterNm = filterNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 1, posCd "P01", stockDlnId 42 and stockDlnFilterId 3 give "1;P01;42;3"; a
    // null part appears as "null".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getStockDlnId();
    key += ";" + getStockDlnFilterId();
    return key;
  }

  public DStockDlnFilter toDStockDlnFilter() {
    DStockDlnFilter out = new DStockDlnFilter();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setStockDlnId(getStockDlnId());
    out.setStockDlnFilterId(getStockDlnFilterId());
    out.setFilterType(getFilterType());
    out.setFilterValue(getFilterValue());
    out.setFilterNm(getFilterNm());
    return out;
  }

  /**
   * No Double field exists, so there is nothing to convert and the call has no effect.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}

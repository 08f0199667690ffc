/*
 * Carries one delivery-note position between JSON and SalesDlnPosition, holding the amount both as
 * a Double and as the text amountDesc. doubleToString and stringToDouble move the value between
 * those two forms through DoubleUtils, and toSalesDlnPosition sends on only the Double, so text
 * received from JSON must be parsed first. getKey extends the delivery-note key with
 * salesDlnPositionId.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesDlnPosition;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring SalesDlnPosition field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSSalesDlnPosition implements Serializable {

  /**
   * Fixed stream version for Java serialization; changing it breaks reading older streams.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer salesDlnId;
  private Integer salesDlnPositionId;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemCd;
  private String itemNm;
  private String unitCd;
  private Boolean stockable;
  /**
   * amount is the only Double here; it and amountDesc agree only right after one of the conversion
   * methods has run.
   */
  private Double amount;
  private Boolean customerContract;
  /**
   * Text form of amount; toSalesDlnPosition does not copy it.
   */
  private String amountDesc;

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

  public Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public Integer getSalesDlnPositionId() {
    return salesDlnPositionId;
  }

  public void setSalesDlnPositionId(Integer salesDlnPositionId) {
    this.salesDlnPositionId = salesDlnPositionId;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public String getItemNm() {
    return itemNm;
  }

  public void setItemNm(String itemNm) {
    this.itemNm = itemNm;
  }

  public String getUnitCd() {
    return unitCd;
  }

  public void setUnitCd(String unitCd) {
    this.unitCd = unitCd;
  }

  public Boolean getStockable() {
    return stockable;
  }

  public void setStockable(Boolean stockable) {
    this.stockable = stockable;
  }

  public Double getAmount() {
    return amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public Boolean getCustomerContract() {
    return customerContract;
  }

  public void setCustomerContract(Boolean customerContract) {
    this.customerContract = customerContract;
  }

  public String getAmountDesc() {
    return amountDesc;
  }

  public void setAmountDesc(String amountDesc) {
    this.amountDesc = amountDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // For parts 3, K1, 42 and 7 the key is 3;K1;42;7, which is the GJSSalesDln key with the
    // position id appended, so a position key always begins with the key of its delivery note.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getSalesDlnId();
    key += ";" + getSalesDlnPositionId();
    return key;
  }

  /**
   * Copies every field except amountDesc into a new SalesDlnPosition, with no checks or defaults.
   */
  public SalesDlnPosition toSalesDlnPosition() {
    SalesDlnPosition out = new SalesDlnPosition();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setSalesDlnId(getSalesDlnId());
    out.setSalesDlnPositionId(getSalesDlnPositionId());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setItemCd(getItemCd());
    out.setItemNm(getItemNm());
    out.setUnitCd(getUnitCd());
    out.setStockable(getStockable());
    out.setAmount(getAmount());
    out.setCustomerContract(getCustomerContract());
    return out;
  }

  public void doubleToString() {
    // Hands DoubleUtils the amount with the fallback text 0,00, written with a comma as decimal
    // separator.
    setAmountDesc(DoubleUtils.defaultIfNull(getAmount(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // A parse failure surfaces as the declared ParseException and leaves amount at its previous
    // value, because the setter runs only after DoubleUtils returns.
    setAmount(DoubleUtils.defaultIfNull(getAmountDesc(), 0d));
  }

}

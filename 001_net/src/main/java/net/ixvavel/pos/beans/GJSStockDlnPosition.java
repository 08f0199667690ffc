/*
 * Mirrors a StockDlnPosition record field by field in a Serializable bean, and adds a text twin
 * for each of its five Double quantities and prices. toJsStockDlnPosition and
 * setStockDlnPositionValues fill the bean from a StockDlnPosition, and toStockDlnPosition builds a
 * new one from the bean. None of these three touch the Desc texts. doubleToString fills the texts
 * from the Double fields, and stringToDouble writes them back. A round trip with edited texts is
 * therefore: copy in, doubleToString, change the texts, stringToDouble, then toStockDlnPosition.
 * getKey joins the four identifying fields into one string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.StockDlnPosition;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

public class GJSStockDlnPosition implements Serializable {

  private static final long serialVersionUID = 1L;
  public static final int    IN              = 1;
  public static final int    OUT             = 2;
  
  private Integer      tenantNo;
  private String       posCd;
  private Integer      stockDlnId;
  private Integer      stockDlnPositionId;
  private Integer      companyNo;
  private Integer      departmentNo;
  private String       itemCd;
  private String       itemNm;
  private String       unitCd;
  private Boolean      stockable;
  private Double       amount;
  private Double       originalAmount;
  private Integer      originalDirectionType;
  private Double       positionNetPrice;
  private Boolean      grossPrice;
  private Double       positionGrossPrice;
  private Integer      directionType;
  private Integer      stockRevisionTypeNo;
  private String       stockRevisionTypeNm;
  private Double       inventoryProcessAmount;
  private String       inventoryProcessDiffReason;
  /**
   * Text forms of the five Double fields above. They are set only by doubleToString or by their
   * own setters, and read back only by stringToDouble. Until then they can disagree with the
   * numbers.
   */
  private String       amountDesc;
  private String       originalAmountDesc;
  private String       positionNetPriceDesc;
  private String       positionGrossPriceDesc;
  private String       inventoryProcessAmountDesc;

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

  public Integer getStockDlnPositionId() {
    return stockDlnPositionId;
  }

  public void setStockDlnPositionId(Integer stockDlnPositionId) {
    this.stockDlnPositionId = stockDlnPositionId;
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
  
  public String getAmountDesc() {
    return amountDesc;
  }

  /**
   * Sets only the text form. The Double amount stays as it is until stringToDouble parses this
   * text.
   */
  public void setAmountDesc(String amount) {
    this.amountDesc = amount;
  }

  public Double getOriginalAmount() {
    return originalAmount;
  }

  public void setOriginalAmount(Double originalAmount) {
    this.originalAmount = originalAmount;
  }

  public String getOriginalAmountDesc() {
    return originalAmountDesc;
  }

  public void setOriginalAmountDesc(String originalAmount) {
    this.originalAmountDesc = originalAmount;
  }
  
  public Integer getOriginalDirectionType() {
    return originalDirectionType;
  }

  public void setOriginalDirectionType(Integer originalDirectionType) {
    this.originalDirectionType = originalDirectionType;
  }

  public Double getPositionNetPrice() {
    return positionNetPrice;
  }

  public void setPositionNetPrice(Double positionNetPrice) {
    this.positionNetPrice = positionNetPrice;
  }

  public String getPositionNetPriceDesc() {
    return positionNetPriceDesc;
  }

  public void setPositionNetPriceDesc(String positionNetPrice) {
    this.positionNetPriceDesc = positionNetPrice;
  }

  public Boolean getGrossPrice() {
    return grossPrice;
  }

  public void setGrossPrice(Boolean grossPrice) {
    this.grossPrice = grossPrice;
  }

  public Double getPositionGrossPrice() {
    return positionGrossPrice;
  }

  public void setPositionGrossPrice(Double positionGrossPrice) {
    this.positionGrossPrice = positionGrossPrice;
  }

  public String getPositionGrossPriceDesc() {
    return positionGrossPriceDesc;
  }

  public void setPositionGrossPriceDesc(String positionGrossPrice) {
    this.positionGrossPriceDesc = positionGrossPrice;
  }

  public Integer getDirectionType() {
    return directionType;
  }

  public void setDirectionType(Integer directionType) {
    this.directionType = directionType;
  }

  public Integer getStockRevisionTypeNo() {
    return stockRevisionTypeNo;
  }

  public void setStockRevisionTypeNo(Integer stockRevisionTypeNo) {
    this.stockRevisionTypeNo = stockRevisionTypeNo;
  }

  public String getStockRevisionTypeNm() {
    return stockRevisionTypeNm;
  }

  public void setStockRevisionTypeNm(String stockRevisionTypeNm) {
    this.stockRevisionTypeNm = stockRevisionTypeNm;
  }

  public Double getInventoryProcessAmount() {
    return inventoryProcessAmount;
  }

  public void setInventoryProcessAmount(Double inventoryProcessAmount) {
    this.inventoryProcessAmount = inventoryProcessAmount;
  }

  public String getInventoryProcessAmountDesc() {
    return inventoryProcessAmountDesc;
  }

  public void setInventoryProcessAmountDesc(String inventoryProcessAmount) {
    this.inventoryProcessAmountDesc = inventoryProcessAmount;
  }
  
  public String getInventoryProcessDiffReason() {
    return inventoryProcessDiffReason;
  }

  public void setInventoryProcessDiffReason(String inventoryProcessDiffReason) {
    this.inventoryProcessDiffReason = inventoryProcessDiffReason;
  }

  /**
   * Concatenates tenant, posCd, delivery id and position id with semicolons. Tenant 1, posCd "P1",
   * dln 5 and position 2 give "1;P1;5;2". String concatenation turns a null part into the text
   * "null", so a position without ids still gets a key such as "1;P1;null;null".
   */
  public String getKey() {
    String key = "";
    key += this.getTenantNo();
    key += ";" + this.getPosCd();
    key += ";" + this.getStockDlnId();
    key += ";" + this.getStockDlnPositionId();
    return key;
  }

  /**
   * Dereferences pos at once, so a null argument throws NullPointerException. The five Desc fields
   * of the new bean stay null until doubleToString is called.
   */
  public static GJSStockDlnPosition toJsStockDlnPosition(StockDlnPosition pos) {
    GJSStockDlnPosition ret = new GJSStockDlnPosition();
    ret.setTenantNo(pos.getTenantNo());
    ret.setPosCd(pos.getPosCd());
    ret.setStockDlnId(pos.getStockDlnId());
    ret.setStockDlnPositionId(pos.getStockDlnPositionId());
    ret.setCompanyNo(pos.getCompanyNo());
    ret.setDepartmentNo(pos.getDepartmentNo());
    ret.setItemCd(pos.getItemCd());
    ret.setItemNm(pos.getItemNm());
    ret.setUnitCd(pos.getUnitCd());
    ret.setStockable(pos.getStockable());
    ret.setAmount(pos.getAmount());
    ret.setOriginalAmount(pos.getOriginalAmount());
    ret.setOriginalDirectionType(pos.getOriginalDirectionType());    
    ret.setPositionNetPrice(pos.getPositionNetPrice());    
    ret.setGrossPrice(pos.getGrossPrice());
    ret.setPositionGrossPrice(pos.getPositionGrossPrice());
    ret.setDirectionType(pos.getDirectionType());
    ret.setStockRevisionTypeNo(pos.getStockRevisionTypeNo());
    ret.setStockRevisionTypeNm(pos.getStockRevisionTypeNm());
    ret.setInventoryProcessAmount(pos.getInventoryProcessAmount());
    ret.setInventoryProcessDiffReason(pos.getInventoryProcessDiffReason());
    return ret;
  }

  /**
   * Overwrites every non-text field, including with nulls from dlnpos. The Desc texts keep their
   * earlier values, so call doubleToString afterwards if the texts are shown or later parsed by
   * stringToDouble.
   */
  public void setStockDlnPositionValues(StockDlnPosition dlnpos) {
    setTenantNo(dlnpos.getTenantNo());
    setPosCd(dlnpos.getPosCd());
    setStockDlnId(dlnpos.getStockDlnId());
    setStockDlnPositionId(dlnpos.getStockDlnPositionId());
    setCompanyNo(dlnpos.getCompanyNo());
    setDepartmentNo(dlnpos.getDepartmentNo());
    setItemCd(dlnpos.getItemCd());
    setItemNm(dlnpos.getItemNm());
    setUnitCd(dlnpos.getUnitCd());
    setStockable(dlnpos.getStockable());
    setAmount(dlnpos.getAmount());
    setOriginalAmount(dlnpos.getOriginalAmount());  
    setOriginalDirectionType(dlnpos.getOriginalDirectionType());    
    setPositionNetPrice(dlnpos.getPositionNetPrice());    
    setGrossPrice(dlnpos.getGrossPrice());
    setPositionGrossPrice(dlnpos.getPositionGrossPrice());
    setDirectionType(dlnpos.getDirectionType());
    setStockRevisionTypeNo(dlnpos.getStockRevisionTypeNo());
    setStockRevisionTypeNm(dlnpos.getStockRevisionTypeNm());
    setInventoryProcessAmount(dlnpos.getInventoryProcessAmount());
    setInventoryProcessDiffReason(dlnpos.getInventoryProcessDiffReason());
  }

  /**
   * Reads only the Double fields, never the Desc texts. Any edits made to the texts are lost
   * unless stringToDouble runs first.
   */
  public StockDlnPosition toStockDlnPosition() {
    StockDlnPosition ret = new StockDlnPosition();
    ret.setTenantNo(this.getTenantNo());
    ret.setPosCd(this.getPosCd());
    ret.setStockDlnId(this.getStockDlnId());
    ret.setStockDlnPositionId(this.getStockDlnPositionId());
    ret.setCompanyNo(this.getCompanyNo());
    ret.setDepartmentNo(this.getDepartmentNo());
    ret.setItemCd(this.getItemCd());
    ret.setItemNm(this.getItemNm());
    ret.setUnitCd(this.getUnitCd());
    ret.setStockable(this.getStockable());
    ret.setAmount(this.getAmount());
    ret.setOriginalAmount(this.getOriginalAmount());  
    ret.setOriginalDirectionType(this.getOriginalDirectionType()); 
    ret.setPositionNetPrice(this.getPositionNetPrice());    
    ret.setGrossPrice(this.getGrossPrice());
    ret.setPositionGrossPrice(this.getPositionGrossPrice());
    ret.setDirectionType(this.getDirectionType());
    ret.setStockRevisionTypeNo(this.getStockRevisionTypeNo());
    ret.setStockRevisionTypeNm(this.getStockRevisionTypeNm());
    ret.setInventoryProcessAmount(this.getInventoryProcessAmount());
    ret.setInventoryProcessDiffReason(this.getInventoryProcessDiffReason());
    return ret;
  }

  /**
   * Each call passes the Double field and "0,00", a comma-decimal zero, as the default argument.
   * This replaces all five texts at once, overwriting any unparsed edits.
   */
  public void doubleToString() {   
    this.setAmountDesc(DoubleUtils.defaultIfNull(this.getAmount(), "0,00"));  
    this.setOriginalAmountDesc(DoubleUtils.defaultIfNull(this.getOriginalAmount(), "0,00")); 
    this.setPositionNetPriceDesc(DoubleUtils.defaultIfNull(this.getPositionNetPrice(), "0,00")); 
    this.setPositionGrossPriceDesc(DoubleUtils.defaultIfNull(this.getPositionGrossPrice(), "0,00")); 
    this.setInventoryProcessAmountDesc(DoubleUtils.defaultIfNull(this.getInventoryProcessAmount(), "0,00")); 
    
  }

  /**
   * The reverse of doubleToString. Each call passes the text and 0.0d as the default argument, and
   * the result overwrites the matching Double field. The method declares ParseException, so
   * callers must handle or pass it on.
   */
  public void stringToDouble() throws ParseException {
    this.setAmount(DoubleUtils.defaultIfNull(this.getAmountDesc(), 0.0d));  
    this.setOriginalAmount(DoubleUtils.defaultIfNull(this.getOriginalAmountDesc(), 0.0d));   
    this.setPositionNetPrice(DoubleUtils.defaultIfNull(this.getPositionNetPriceDesc(), 0.0d));   
    this.setPositionGrossPrice(DoubleUtils.defaultIfNull(this.getPositionGrossPriceDesc(), 0.0d));   
    this.setInventoryProcessAmount(DoubleUtils.defaultIfNull(this.getInventoryProcessAmountDesc(), 0.0d));    
  }

}

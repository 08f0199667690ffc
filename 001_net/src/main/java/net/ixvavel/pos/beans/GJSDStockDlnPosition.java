/*
 * Holds one stock position row as a serializable bean and converts it to and from
 * DStockDlnPosition field by field. Five numeric values (amount, original amount, net price, gross
 * price and inventory process amount) also have String twins. doubleToString fills the twins from
 * the numbers through DoubleUtils, and stringToDouble writes them back. The three mapping methods
 * copy only the numeric and plain fields, never the twins. A caller that needs the texts therefore
 * runs doubleToString after loading, and runs stringToDouble before toDStockDlnPosition so that
 * edited text reaches the numbers.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DStockDlnPosition;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * The four fields marked PK Feld form the identity that getKey joins. Every other field except the
 * Desc twins is plain data copied by the mapping methods.
 */
public class GJSDStockDlnPosition implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Direction codes 1 and 2 are kept as constants only. directionType and originalDirectionType
     * are plain Integers, and no method here checks them against these values.
     */
    public static final int IN = 1;

    public static final int OUT = 2;


    // PK Feld
    private Integer tenantNo;

    // PK Feld
    private String posCd;

    // PK Feld
    private Integer stockDlnId;

    // PK Feld
    private Integer stockDlnPositionId;

    private Integer companyNo;

    private Integer departmentNo;

    private String itemCd;

    private String itemNm;

    private String unitCd;

    private Boolean stockable;

    /**
     * Numeric amount. Its text twin amountDesc changes only through doubleToString or its setter,
     * and stringToDouble replaces this value from that twin.
     */
    private Double amount;

    private Double originalAmount;

    private Integer originalDirectionType;

    private Double positionNetPrice;

    private Boolean grossPrice;

    private Double positionGrossPrice;

    private Integer directionType;

    private Integer stockRevisionTypeNo;

    private String stockRevisionTypeNm;

    private Double inventoryProcessAmount;

    private String inventoryProcessDiffReason;

    /**
     * The five Desc fields hold the text form of the matching Doubles. No mapping method reads or
     * writes them, so they contain only what doubleToString or a direct setter call put there.
     */
    private String amountDesc;

    private String originalAmountDesc;

    private String positionNetPriceDesc;

    private String positionGrossPriceDesc;
    
    private String inventoryProcessAmountDesc;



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
     * Despite the parameter name, this stores into the text field amountDesc and leaves the Double
     * amount untouched.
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
     * Joins the four key fields with semicolons in a fixed order. For tenant 1, posCd "A",
     * stockDlnId 5 and position 7 it returns "1;A;5;7". A null part does not throw; string
     * concatenation renders it as "null" in its slot.
     */
    public String getKey() {
        String key = "";
        key += getTenantNo();
        key += ";" + getPosCd();
        key += ";" + getStockDlnId();
        key += ";" + getStockDlnPositionId();
        return key;
    }


    /**
     * Builds a new bean from obj by copying all 21 mapped fields one to one. A null obj throws
     * NullPointerException at the first getter. The five Desc fields of the result stay null until
     * doubleToString is called.
     */
    public static GJSDStockDlnPosition toJsDStockDlnPosition(DStockDlnPosition obj) {
        GJSDStockDlnPosition ret = new GJSDStockDlnPosition();
        ret.setTenantNo(obj.getTenantNo());
        ret.setPosCd(obj.getPosCd());
        ret.setStockDlnId(obj.getStockDlnId());
        ret.setStockDlnPositionId(obj.getStockDlnPositionId());
        ret.setCompanyNo(obj.getCompanyNo());
        ret.setDepartmentNo(obj.getDepartmentNo());
        ret.setItemCd(obj.getItemCd());
        ret.setItemNm(obj.getItemNm());
        ret.setUnitCd(obj.getUnitCd());
        ret.setStockable(obj.getStockable());
        ret.setAmount(obj.getAmount());
        ret.setOriginalAmount(obj.getOriginalAmount());
        ret.setOriginalDirectionType(obj.getOriginalDirectionType());
        ret.setPositionNetPrice(obj.getPositionNetPrice());
        ret.setGrossPrice(obj.getGrossPrice());
        ret.setPositionGrossPrice(obj.getPositionGrossPrice());
        ret.setDirectionType(obj.getDirectionType());
        ret.setStockRevisionTypeNo(obj.getStockRevisionTypeNo());
        ret.setStockRevisionTypeNm(obj.getStockRevisionTypeNm());
        ret.setInventoryProcessAmount(obj.getInventoryProcessAmount());
        ret.setInventoryProcessDiffReason(obj.getInventoryProcessDiffReason());
        return ret;
    }
    

    /**
     * Overwrites the 21 mapped fields of this existing instance from obj. The Desc twins keep
     * whatever text they held before, so call doubleToString afterwards if the texts must match
     * the new numbers.
     */
    public void setDStockDlnPositionValues(DStockDlnPosition obj) {
        setTenantNo(obj.getTenantNo());
        setPosCd(obj.getPosCd());
        setStockDlnId(obj.getStockDlnId());
        setStockDlnPositionId(obj.getStockDlnPositionId());
        setCompanyNo(obj.getCompanyNo());
        setDepartmentNo(obj.getDepartmentNo());
        setItemCd(obj.getItemCd());
        setItemNm(obj.getItemNm());
        setUnitCd(obj.getUnitCd());
        setStockable(obj.getStockable());
        setAmount(obj.getAmount());
        setOriginalAmount(obj.getOriginalAmount());
        setOriginalDirectionType(obj.getOriginalDirectionType());
        setPositionNetPrice(obj.getPositionNetPrice());
        setGrossPrice(obj.getGrossPrice());
        setPositionGrossPrice(obj.getPositionGrossPrice());
        setDirectionType(obj.getDirectionType());
        setStockRevisionTypeNo(obj.getStockRevisionTypeNo());
        setStockRevisionTypeNm(obj.getStockRevisionTypeNm());
        setInventoryProcessAmount(obj.getInventoryProcessAmount());
        setInventoryProcessDiffReason(obj.getInventoryProcessDiffReason());
    }

    
    /**
     * Creates a DStockDlnPosition from the current numeric fields only. Text edited in the Desc
     * fields is lost unless stringToDouble has run first.
     */
    public DStockDlnPosition toDStockDlnPosition() {
        DStockDlnPosition ret = new DStockDlnPosition();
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
     * Refreshes each of the five Desc fields by passing its Double, together with the literal
     * "0,00", to DoubleUtils.defaultIfNull and storing the returned String. The Doubles themselves
     * are not changed.
     */
    public void doubleToString() {
    	setAmountDesc(DoubleUtils.defaultIfNull(this.getAmount(), "0,00"));
    	setOriginalAmountDesc(DoubleUtils.defaultIfNull(this.getOriginalAmount(), "0,00"));
    	setPositionNetPriceDesc(DoubleUtils.defaultIfNull(this.getPositionNetPrice(), "0,00"));
    	setPositionGrossPriceDesc(DoubleUtils.defaultIfNull(this.getPositionGrossPrice(), "0,00"));   
    	setInventoryProcessAmountDesc(DoubleUtils.defaultIfNull(this.getInventoryProcessAmount(), "0,00"));
    }

    
    /**
     * Reverse of doubleToString: each Desc text goes to DoubleUtils.defaultIfNull with a Double
     * 0.00 as second argument, and the result replaces the matching Double. Fields are handled in
     * the order amount, original amount, net price, gross price, inventory process amount. If one
     * call throws ParseException, the fields before it are already overwritten and the later ones
     * keep their old values.
     */
    public void stringToDouble() throws ParseException {
    	setAmount(DoubleUtils.defaultIfNull(this.getAmountDesc(), (Double)0.00));
    	setOriginalAmount(DoubleUtils.defaultIfNull(this.getOriginalAmountDesc(), (Double)0.00));
    	setPositionNetPrice(DoubleUtils.defaultIfNull(this.getPositionNetPriceDesc(), (Double)0.00));
    	setPositionGrossPrice(DoubleUtils.defaultIfNull(this.getPositionGrossPriceDesc(), (Double)0.00));    	
    	setInventoryProcessAmount(DoubleUtils.defaultIfNull(this.getInventoryProcessAmountDesc(), (Double)0.00));
    }

}

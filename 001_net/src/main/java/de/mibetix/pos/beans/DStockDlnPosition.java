/*
 * Holds one position of a stock document as a mutable row on top of TRow. Its fields cover tenant,
 * POS code, document and position ids, company and department, item and unit, quantities, prices,
 * direction, and revision and inventory details. Callers fill it through setters. isEqual and copy
 * both work over all twenty-one fields, while getKey builds the row's identity from only the first
 * four. Every field is a wrapper type, so any of them is null until it is set.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DStockDlnPosition extends TRow {

    /**
     * The serialVersionUID is fixed at 1, so Java serialization does not reject a stream written
     * by a build with other fields. Fields missing from the stream are simply left null on read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IN and OUT are plain ints, but directionType and originalDirectionType are Integer.
     * Comparing them with == unboxes the Integer and throws NullPointerException when the field is
     * null, so compare through equals with a boxed value.
     */
    public static final int IN = 1;
    public static final int OUT = 2;
    
    /**
     * tenantNo, posCd, stockDlnId and stockDlnPositionId are the only fields read by getKey. Every
     * later field takes part only in isEqual and copy.
     */
    private Integer tenantNo;

    private String posCd;

    private Integer stockDlnId;

    private Integer stockDlnPositionId;

    private Integer companyNo;

    private Integer departmentNo;

    private String itemCd;

    private String itemNm;

    private String unitCd;

    private Boolean stockable;

    /**
     * amount and originalAmount are independent fields, as are directionType and
     * originalDirectionType. No setter here updates the other field of a pair, so callers must
     * keep each pair consistent themselves.
     */
    private Double amount;

    private Double originalAmount;

    private Integer originalDirectionType;

    private Double positionNetPrice;

    /**
     * grossPrice is a Boolean flag stored apart from positionGrossPrice and positionNetPrice. No
     * code in this class derives one price from another or checks the flag.
     */
    private Boolean grossPrice;
    private Double positionGrossPrice;

    private Integer directionType;

    private Integer stockRevisionTypeNo;

    private String stockRevisionTypeNm;

    private Double inventoryProcessAmount;

    private String inventoryProcessDiffReason;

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

    public Integer getStockDlnId() {
        return this.stockDlnId;
    }

    public void setStockDlnId(Integer stockDlnId) {
        this.stockDlnId = stockDlnId;
    }

    public Integer getStockDlnPositionId() {
        return this.stockDlnPositionId;
    }

    public void setStockDlnPositionId(Integer stockDlnPositionId) {
        this.stockDlnPositionId = stockDlnPositionId;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public String getItemCd() {
        return this.itemCd;
    }

    public void setItemCd(String itemCd) {
        this.itemCd = itemCd;
    }

    public String getItemNm() {
        return this.itemNm;
    }

    public void setItemNm(String itemNm) {
        this.itemNm = itemNm;
    }

    public String getUnitCd() {
        return this.unitCd;
    }

    public void setUnitCd(String unitCd) {
        this.unitCd = unitCd;
    }

    public Boolean getStockable() {
        return this.stockable;
    }

    public void setStockable(Boolean stockable) {
        this.stockable = stockable;
    }

    public Double getAmount() {
        return this.amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
    public Double getOriginalAmount() { return this.originalAmount; }

    public void setOriginalAmount(Double value) { this.originalAmount = value; }
    public Integer getOriginalDirectionType() { return this.originalDirectionType; }

    public void setOriginalDirectionType(Integer value) { this.originalDirectionType = value; }
    
    public Double getPositionNetPrice() {
        return this.positionNetPrice;
    }

    public void setPositionNetPrice(Double positionNetPrice) {
        this.positionNetPrice = positionNetPrice;
    }

    public Boolean getGrossPrice() {
        return this.grossPrice;
    }

    public void setGrossPrice(Boolean grossPrice) {
        this.grossPrice = grossPrice;
    }

    public Double getPositionGrossPrice() {
        return this.positionGrossPrice;
    }

    public void setPositionGrossPrice(Double positionGrossPrice) {
        this.positionGrossPrice = positionGrossPrice;
    }
    public Integer getDirectionType() {
        return this.directionType;
    }

    public void setDirectionType(Integer directionType) {
        this.directionType = directionType;
    }
    public Integer getStockRevisionTypeNo() { return this.stockRevisionTypeNo; }

    public void setStockRevisionTypeNo(Integer value) { this.stockRevisionTypeNo = value; }
    public String getStockRevisionTypeNm() { return this.stockRevisionTypeNm; }

    public void setStockRevisionTypeNm(String value) { this.stockRevisionTypeNm = value; }
    public Double getInventoryProcessAmount() { return this.inventoryProcessAmount; }

    public void setInventoryProcessAmount(Double value) { this.inventoryProcessAmount = value; }
    public String getInventoryProcessDiffReason() { return this.inventoryProcessDiffReason; }

    public void setInventoryProcessDiffReason(String value) { this.inventoryProcessDiffReason = value; }
    
    /**
     * Widens clone to public and delegates to the superclass, with no field handled explicitly.
     * The result is typed Object, so callers must cast it back to DStockDlnPosition.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares all twenty-one fields pair by pair with Utils.equals and returns false at the first
     * difference. It returns true only when every pair matches. Unlike getKey, it also sees
     * amounts, prices, item data and inventory fields. other must not be null, since
     * other.getTenantNo() is called first and would throw NullPointerException.
     */
    public boolean isEqual(DStockDlnPosition other) {

        if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(this.getPosCd(), other.getPosCd())) {
            return false;
        }
        if (!Utils.equals(this.getStockDlnId(), other.getStockDlnId())) {
            return false;
        }
        if (!Utils.equals(this.getStockDlnPositionId(), other.getStockDlnPositionId())) {
            return false;
        }
        if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo())) {
            return false;
        }
        if (!Utils.equals(this.getItemCd(), other.getItemCd())) {
            return false;
        }
        if (!Utils.equals(this.getItemNm(), other.getItemNm())) {
            return false;
        }
        if (!Utils.equals(this.getUnitCd(), other.getUnitCd())) {
            return false;
        }
        if (!Utils.equals(this.getStockable(), other.getStockable())) {
            return false;
        }
        if (!Utils.equals(this.getAmount(), other.getAmount())) {
            return false;
        }
        if (!Utils.equals(this.getOriginalAmount(), other.getOriginalAmount())) { return false; }
        if (!Utils.equals(this.getOriginalDirectionType(), other.getOriginalDirectionType())) { return false; }
        if (!Utils.equals(this.getPositionNetPrice(), other.getPositionNetPrice())) {
            return false;
        }
        if (!Utils.equals(this.getGrossPrice(), other.getGrossPrice())) {
            return false;
        }
        if (!Utils.equals(this.getPositionGrossPrice(), other.getPositionGrossPrice())) {
            return false;
        }
        if (!Utils.equals(this.getDirectionType(), other.getDirectionType())) {
            return false;
        }
        if (!Utils.equals(this.getStockRevisionTypeNo(), other.getStockRevisionTypeNo())) { return false; }
        if (!Utils.equals(this.getStockRevisionTypeNm(), other.getStockRevisionTypeNm())) { return false; }
        if (!Utils.equals(this.getInventoryProcessAmount(), other.getInventoryProcessAmount())) { return false; }
        if (!Utils.equals(this.getInventoryProcessDiffReason(), other.getInventoryProcessDiffReason())) { return false; }

        return true;
    }

    /**
     * Ignores this and copies each of the twenty-one fields from from into to through the setters,
     * assigning the same String and wrapper references. A field added to the class but not listed
     * here and in isEqual would be skipped by both.
     */
    public void copy(DStockDlnPosition to, DStockDlnPosition from) {

        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setStockDlnId(from.getStockDlnId());
        to.setStockDlnPositionId(from.getStockDlnPositionId());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setItemCd(from.getItemCd());
        to.setItemNm(from.getItemNm());
        to.setUnitCd(from.getUnitCd());
        to.setStockable(from.getStockable());
        to.setAmount(from.getAmount());
        to.setOriginalAmount(from.getOriginalAmount());
        to.setOriginalDirectionType(from.getOriginalDirectionType());
        to.setPositionNetPrice(from.getPositionNetPrice());
        to.setGrossPrice(from.getGrossPrice());
        to.setPositionGrossPrice(from.getPositionGrossPrice());
        to.setDirectionType(from.getDirectionType());
        to.setStockRevisionTypeNo(from.getStockRevisionTypeNo());
        to.setStockRevisionTypeNm(from.getStockRevisionTypeNm());
        to.setInventoryProcessAmount(from.getInventoryProcessAmount());
        to.setInventoryProcessDiffReason(from.getInventoryProcessDiffReason());
    }

    @Override
    public String getKey() {

        // Appends the four key members with ';' between them, giving tenant;POS code;document
        // id;position id. The result therefore always holds the three separators added here. Two
        // positions that differ only in item, amount or price get the same key.
        String __key = "";
        __key += this.getKeyMember(this.getTenantNo());
        __key += ";" + this.getKeyMember(this.getPosCd());
        __key += ";" + this.getKeyMember(this.getStockDlnId());
        __key += ";" + this.getKeyMember(this.getStockDlnPositionId());

        return __key;
    }
}

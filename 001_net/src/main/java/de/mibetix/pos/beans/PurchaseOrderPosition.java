package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * A purchase-order line held as a TRow. Its key is tenantNo, posCd, purchaseOrderId and
 * purchaseOrderPositionId, so two positions of one order differ only in purchaseOrderPositionId.
 */
public class PurchaseOrderPosition extends TRow {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private String posCd;

    private Integer purchaseOrderId;

    private Integer purchaseOrderPositionId;

    private Integer companyNo;

    private Integer departmentNo;

    private String itemCd;

    private String itemEan;

    private String itemNm;

    private Double packageSize;

    private String packageUnitCd;

    private Double packageAmount;

    private Double amount;

    private String unitCd;

    /**
     * @return Returns the tenantNo.
     */
    public Integer getTenantNo() {
        return this.tenantNo;
    }

    /**
     * @param tenantNo The tenantNo to set.
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * @return Returns the posCd.
     */
    public String getPosCd() {
        return this.posCd;
    }

    /**
     * @param posCd The posCd to set.
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    /**
     * @return Returns the purchaseOrderId.
     */
    public Integer getPurchaseOrderId() {
        return this.purchaseOrderId;
    }

    /**
     * @param purchaseOrderId The purchaseOrderId to set.
     */
    public void setPurchaseOrderId(Integer purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    /**
     * @return Returns the purchaseOrderPositionId.
     */
    public Integer getPurchaseOrderPositionId() {
        return this.purchaseOrderPositionId;
    }

    /**
     * @param purchaseOrderPositionId The purchaseOrderPositionId to set.
     */
    public void setPurchaseOrderPositionId(Integer purchaseOrderPositionId) {
        this.purchaseOrderPositionId = purchaseOrderPositionId;
    }

    /**
     * @return Returns the companyNo.
     */
    public Integer getCompanyNo() {
        return this.companyNo;
    }

    /**
     * @param companyNo The companyNo to set.
     */
    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    /**
     * @return Returns the departmentNo.
     */
    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    /**
     * @param departmentNo The departmentNo to set.
     */
    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    /**
     * @return Returns the itemCd.
     */
    public String getItemCd() {
        return this.itemCd;
    }

    /**
     * @param itemCd The itemCd to set.
     */
    public void setItemCd(String itemCd) {
        this.itemCd = itemCd;
    }

    /**
     * @return Returns the itemEan.
     */
    public String getItemEan() {
        return this.itemEan;
    }

    /**
     * @param itemEan The itemEan to set.
     */
    public void setItemEan(String itemEan) {
        this.itemEan = itemEan;
    }

    /**
     * @return Returns the itemNm.
     */
    public String getItemNm() {
        return this.itemNm;
    }

    /**
     * @param itemNm The itemNm to set.
     */
    public void setItemNm(String itemNm) {
        this.itemNm = itemNm;
    }

    /**
     * @return Returns the packageSize.
     */
    public Double getPackageSize() {
        return this.packageSize;
    }

    /**
     * @param packageSize The packageSize to set.
     */
    public void setPackageSize(Double packageSize) {
        this.packageSize = packageSize;
    }

    /**
     * @return Returns the packageUnitCd.
     */
    public String getPackageUnitCd() {
        return this.packageUnitCd;
    }

    /**
     * @param packageUnitCd The packageUnitCd to set.
     */
    public void setPackageUnitCd(String packageUnitCd) {
        this.packageUnitCd = packageUnitCd;
    }

    /**
     * @return Returns the packageAmount.
     */
    public Double getPackageAmount() {
        return this.packageAmount;
    }

    /**
     * @param packageAmount The packageAmount to set.
     */
    public void setPackageAmount(Double packageAmount) {
        this.packageAmount = packageAmount;
    }

    /**
     * @return Returns the amount.
     */
    public Double getAmount() {
        return this.amount;
    }

    /**
     * @param amount The amount to set.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * @return Returns the unitCd.
     */
    public String getUnitCd() {
        return this.unitCd;
    }

    /**
     * @param unitCd The unitCd to set.
     */
    public void setUnitCd(String unitCd) {
        this.unitCd = unitCd;
    }

    /**
     * Liefert eine Kopie dieses TRows
     */
    public Object clone() throws CloneNotSupportedException {
        // Delegates to TRow, so the copy is only as deep as TRow's clone makes it.
        return super.clone();
    }

    /**
     * Prüft, ob other und this den gleichen Bean-Inhalt haben
     */
    public boolean isEqual(PurchaseOrderPosition other) {
        // Compares every field, not just the key fields, so two rows with the same key but a
        // different amount are not equal. The other argument must not be null, because its getters
        // are called directly.
        if (!Utils.equals(getTenantNo(), other.getTenantNo())) return false;
        if (!Utils.equals(getPosCd(), other.getPosCd())) return false;
        if (!Utils.equals(getPurchaseOrderId(), other.getPurchaseOrderId())) return false;
        if (!Utils.equals(getPurchaseOrderPositionId(), other
                .getPurchaseOrderPositionId())) return false;
        if (!Utils.equals(getCompanyNo(), other.getCompanyNo())) return false;
        if (!Utils.equals(getDepartmentNo(), other.getDepartmentNo())) return false;
        if (!Utils.equals(getItemCd(), other.getItemCd())) return false;
        if (!Utils.equals(getItemEan(), other.getItemEan())) return false;
        if (!Utils.equals(getItemNm(), other.getItemNm())) return false;
        // Package sizes and amounts are Double objects, so this comparison is exact and takes no
        // rounding tolerance.
        if (!Utils.equals(getPackageSize(), other.getPackageSize())) return false;
        if (!Utils.equals(getPackageUnitCd(), other.getPackageUnitCd())) return false;
        if (!Utils.equals(getPackageAmount(), other.getPackageAmount())) return false;
        if (!Utils.equals(getAmount(), other.getAmount())) return false;
        if (!Utils.equals(getUnitCd(), other.getUnitCd())) return false;
        return true;
    }

    /**
     * Überträgt Werte von from nach to
     */
    public void copy(PurchaseOrderPosition to, PurchaseOrderPosition from) {
        // Copies every field, including the key fields, so afterwards the target has the source's
        // identity. Neither argument may be null. This is a method on an instance, but it reads
        // and writes only the two arguments.
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setPurchaseOrderId(from.getPurchaseOrderId());
        to.setPurchaseOrderPositionId(from.getPurchaseOrderPositionId());
        to.setCompanyNo(from.getCompanyNo());
        to.setDepartmentNo(from.getDepartmentNo());
        to.setItemCd(from.getItemCd());
        to.setItemEan(from.getItemEan());
        to.setItemNm(from.getItemNm());
        to.setPackageSize(from.getPackageSize());
        to.setPackageUnitCd(from.getPackageUnitCd());
        to.setPackageAmount(from.getPackageAmount());
        to.setAmount(from.getAmount());
        to.setUnitCd(from.getUnitCd());

    }

    /**
     * Liefert einen String, in dem alle Key-Felder aus this durch ; getrennt hinterein-
     * ander stehen
     */
    public String getKey() {
        // The key is built from the four key fields in fixed order, joined by ";", e.g. tenant 1,
        // pos "A", order 7, position 3 gives the four getKeyMember results in that order.
        // Reordering or adding fields changes every stored key.
        String key = "";
        key += this.getKeyMember(getTenantNo());
        key += ";" + this.getKeyMember(getPosCd());
        key += ";" + this.getKeyMember(getPurchaseOrderId());
        key += ";" + this.getKeyMember(getPurchaseOrderPositionId());
        return key;
    }

}

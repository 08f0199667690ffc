/*
 * Serializable holder for an item, an Integer level, three Integer ids and a purchase price. The
 * price is kept in two forms, a Double and a String. doubleToString and stringToDouble copy the
 * price from one field to the other through DoubleUtils.defaultIfNull. Whichever form was set last
 * must be converted before the other form is read, because nothing else keeps the two fields in
 * step.
 */
package net.ixvavel.pos.transactions.stockdln.requestbeans;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSItem;

public class HandleAddItemToInventoryProcessRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private JSItem item;
    private Integer level;
    private Integer dStockDlnId;
    private Integer supplierNo;
    private Integer stockNo;
    /**
     * The price as a number. itemPurchasePriceDesc holds the same price as text, and only the two
     * conversion methods keep the two fields in step.
     */
    private Double itemPurchasePrice;
    private String itemPurchasePriceDesc;

    public JSItem getItem() {
        return item;
    }

    public void setItem(JSItem item) {
        this.item = item;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getdStockDlnId() {
        return dStockDlnId;
    }

    public void setdStockDlnId(Integer dStockDlnId) {
        this.dStockDlnId = dStockDlnId;
    }

    public Integer getSupplierNo() {
        return supplierNo;
    }

    public void setSupplierNo(Integer supplierNo) {
        this.supplierNo = supplierNo;
    }

    public Integer getStockNo() {
        return stockNo;
    }

    public void setStockNo(Integer stockNo) {
        this.stockNo = stockNo;
    }

    /**
     * Overwrites the String form with DoubleUtils.defaultIfNull applied to the Double form,
     * passing null as the second argument. Any String set earlier is replaced.
     */
    public void doubleToString() {
        setItemPurchasePriceDesc(DoubleUtils.defaultIfNull(getItemPurchasePrice(), null));
    }

    /**
     * Works in the opposite direction, overwriting the Double form from the String form. It
     * declares ParseException, so if DoubleUtils throws, the exception reaches the caller before
     * setItemPurchasePrice runs and the Double keeps its old value.
     */
    public void stringToDouble() throws ParseException {
        setItemPurchasePrice(DoubleUtils.defaultIfNull(getItemPurchasePriceDesc(), null));
    }

    public Double getItemPurchasePrice() {
        return itemPurchasePrice;
    }

    public void setItemPurchasePrice(Double itemPurchasePrice) {
        this.itemPurchasePrice = itemPurchasePrice;
    }

    public String getItemPurchasePriceDesc() {
        return itemPurchasePriceDesc;
    }

    public void setItemPurchasePriceDesc(String itemPurchasePriceDesc) {
        this.itemPurchasePriceDesc = itemPurchasePriceDesc;
    }
}

/*
 * Response holder, extending JsResponse, for an item, two Integer numbers, two Boolean flags, an
 * int level, four vectors of SearchResultEntry and one vector of Integer. Every accessor stores or
 * returns the field as given. Vectors are therefore shared by reference with the caller and not
 * copied, and each one stays null until its setter is called.
 */
package net.ixvavel.pos.transactions.stockdln.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSItem;

public class HandleAddItemToInventoryProcessResponse extends JsResponse {

	private static final long serialVersionUID = 1L;
	
	private JSItem item;
	private Integer stockNo;
	private Integer supplierNo;
	/**
	 * Boolean objects, not primitives, so sellable and cabinet are null when never set, and a
	 * caller that unboxes them must check for null first.
	 */
	private Boolean sellable;
	private Boolean cabinet;
	/**
	 * A primitive int, unlike the Integer level in HandleAddItemToInventoryProcessRequest. It
	 * reads 0 when never set and cannot hold null, so passing a null Integer to setLevel throws
	 * NullPointerException on unboxing.
	 */
	private int level;
	private Vector<SearchResultEntry> itemGroupList;
	private Vector<SearchResultEntry> itemPurchaseGroupList;
	private Vector<SearchResultEntry> supplierList;
	private Vector<SearchResultEntry> itemRevenueList;
	/**
	 * Holds plain Integer values, not SearchResultEntry objects. Like the other vectors, it starts
	 * null because nothing in this class creates it.
	 */
	private Vector<Integer> itemSuppliers;

    public Vector<SearchResultEntry> getItemPurchaseGroupList() {
        return itemPurchaseGroupList;
    }

    public void setItemPurchaseGroupList(Vector<SearchResultEntry> itemPurchaseGroupList) {
        this.itemPurchaseGroupList = itemPurchaseGroupList;
    }

    public Vector<SearchResultEntry> getItemGroupList() {
        return itemGroupList;
    }

    public void setItemGroupList(Vector<SearchResultEntry> itemGroupList) {
        this.itemGroupList = itemGroupList;
    }

    public Vector<SearchResultEntry> getSupplierList() {
        return supplierList;
    }

    public void setSupplierList(Vector<SearchResultEntry> supplierList) {
        this.supplierList = supplierList;
    }

    public Vector<SearchResultEntry> getItemRevenueList() {
        return itemRevenueList;
    }

    public void setItemRevenueList(Vector<SearchResultEntry> itemRevenueList) {
        this.itemRevenueList = itemRevenueList;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public JSItem getItem() {
        return item;
    }

    public void setItem(JSItem item) {
        this.item = item;
    }

    public Integer getStockNo() {
        return stockNo;
    }

    public void setStockNo(Integer stockNo) {
        this.stockNo = stockNo;
    }

    public Integer getSupplierNo() {
        return supplierNo;
    }

    public void setSupplierNo(Integer supplierNo) {
        this.supplierNo = supplierNo;
    }

    public Vector<Integer> getItemSuppliers() {
        return itemSuppliers;
    }

    public void setItemSuppliers(Vector<Integer> itemSuppliers) {
        this.itemSuppliers = itemSuppliers;
    }

    public Boolean getSellable() {
        return sellable;
    }

    public void setSellable(Boolean sellable) {
        this.sellable = sellable;
    }

    public Boolean getCabinet() {
        return cabinet;
    }

    public void setCabinet(Boolean cabinet) {
        this.cabinet = cabinet;
    }
}

/*
 * Response bean for a sales package price grid. The items form the rows, and each pricelist
 * instance forms a column keyed by its id as a string; header holds the instance descriptions.
 * addPriceToColumn files each price into its column and marks the items whose price belongs to the
 * current instance. purchaseItemPrices maps item codes to display text built from purchase prices.
 * Every add method creates its collection on first use, so the response can be filled step by step
 * without calling the setters.
 */
package net.ixvavel.pos.transactions.itempackages.responsebeans;

import java.util.HashMap;
import java.util.Vector;

import net.taldatec.util.Utils;
import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.pos.beans.GJSSalesPackageItemPrice;
import net.ixvavel.pos.beans.GJSSalesPackagePricelistInstance;
import net.mibetix.pos.beans.JSItem;
import net.mibetix.pos.beans.JSPurchaseItemPrice;
import net.mibetix.pos.beans.JSTableColumn;

public class LoadJSSalesPackageItemPriceListIntancesResponse extends JsResponse {

	private static final long serialVersionUID = 1L;
	
	private Integer lastPricelistInstanceId;
	private Integer currentPricelistInstanceId;
	private Vector<JSItem> items;
	private Vector<GJSSalesPackagePricelistInstance> header;
	private HashMap<String, Integer> modifiedItems; //Wenn dieser Artikelpreis für pricelist instance verändert wurde, muss dieser 1 sein
	private HashMap<String, String> purchaseItemPrices;
	/**
	 * The keys are pricelist instance ids in decimal string form, and each column holds its price
	 * rows keyed by item code.
	 */
	private HashMap<String, JSTableColumn> instance;
	private Integer editableInstanceId;
	private Paging paging;	
	
	public Paging getPaging() {
		return paging;
	}
	public void setPaging(Paging paging) {
		this.paging = paging;
	}
	public Vector<JSItem> getItems() {
		return items;
	}
	public void setItems(Vector<JSItem> items) {
		this.items = items;
	}
	public void addItem(JSItem item){
		if(items==null){
			items = new Vector<JSItem>();
		}
		items.add(item);
	}
	
	public Integer getCurrentPricelistInstanceId() {
		return currentPricelistInstanceId;
	}
	public void setCurrentPricelistInstanceId(Integer currentPricelistInstanceId) {
		this.currentPricelistInstanceId = currentPricelistInstanceId;
	}
	public HashMap<String, JSTableColumn> getInstance() {
		return instance;
	}
	public void setInstance(HashMap<String, JSTableColumn> instance) {
		this.instance = instance;
	}
	public void addInstance(String instanceId, JSTableColumn column){
		if(instance==null){
			instance = new HashMap();
		}
		instance.put(instanceId, column);
	}
	/**
	 * Creates the map and the column if they are missing, so prices can be added before
	 * addInstance is ever called.
	 */
	public void addPriceToColumn(String instanceId, GJSSalesPackageItemPrice price){
		if(instance==null){
			instance = new HashMap();
		}
		JSTableColumn column = instance.get(instanceId);
		if(column == null){
			column = new JSTableColumn();
			instance.put(instanceId, column);
		}
		if(modifiedItems == null){
			modifiedItems = new HashMap();
		}
		// Needs currentPricelistInstanceId and the price's instance id to be non-null, because
		// both are unboxed. The ids are compared as decimal strings. With current id 5, a price
		// for instance 5 filed under "5" marks its item with 1. A price for instance 4 filed under
		// "5" still goes into the column but is not marked.
		if(instanceId.equals(""+this.currentPricelistInstanceId.intValue()) && instanceId.equals(""+price.getSalesPricelistInstanceId().intValue())){
			modifiedItems.put(price.getItemCd(),new Integer(1));
		}
		column.addColumnRow(price.getItemCd(), price);
	}
	public Vector<GJSSalesPackagePricelistInstance> getHeader() {
		return header;
	}
	public void setHeader(Vector<GJSSalesPackagePricelistInstance> header) {
		this.header = header;
	}
	public void addHeader(GJSSalesPackagePricelistInstance header){
		if(this.header==null){
			this.header = new Vector();
		}
		this.header.add(header);
	}
	public Integer getEditableInstanceId() {
		return editableInstanceId;
	}
	public void setEditableInstanceId(Integer editableInstanceId) {
		this.editableInstanceId = editableInstanceId;
	}
	public HashMap<String, String> getPurchaseItemPrices() {
		return purchaseItemPrices;
	}
	public void setPurchaseItemPrices(HashMap<String, String> purchaseItemPrices) {
		this.purchaseItemPrices = purchaseItemPrices;
	}
	public void addPurchaseItemPrices(JSPurchaseItemPrice pip){
		if(this.purchaseItemPrices==null){
			this.purchaseItemPrices = new HashMap();
		}
		// The price descriptions below are read only after this conversion call.
		pip.doubleValuesToString();
		// Gross-priced items show the gross description and others show the net one. Each is
		// followed by a space and the currency code, with false and an empty string passed as the
		// fallbacks. A later price for the same item code replaces the earlier text.
		if(Utils.coalesce(pip.getGrossPrice(), new Boolean(false))){
			purchaseItemPrices.put(pip.getItemCd(),pip.getItemGrossPriceDesc()+" "+Utils.coalesce(pip.getCurrencyCd(), ""));
		}else{
			purchaseItemPrices.put(pip.getItemCd(),pip.getItemNetPriceDesc()+" "+Utils.coalesce(pip.getCurrencyCd(), ""));
		}
	}
	public Integer getLastPricelistInstanceId() {
		return lastPricelistInstanceId;
	}
	public void setLastPricelistInstanceId(Integer lastPricelistInstanceId) {
		this.lastPricelistInstanceId = lastPricelistInstanceId;
	}

	

}

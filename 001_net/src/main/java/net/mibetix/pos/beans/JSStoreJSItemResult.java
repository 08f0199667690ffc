/*
 * Result of storing an item, shaped for the client: toJSStoreJSItemResult copies the message code
 * and the stockable and stored flags from a StoreItemResult, and converts the stored item with
 * JSItem.toJsItem.
 */
package net.mibetix.pos.beans;

public class JSStoreJSItemResult {
	private Boolean stored;                 // Speichervorgang hat geklappt
	private Boolean stockable;              // Item ist ein lagerartikel
	private String messageCd;               // error messaging
	private JSItem jsItem;

	public Boolean getStored() {
		return stored;
	}
	public void setStored(Boolean stored) {
		this.stored = stored;
	}
	public Boolean getStockable() {
		return stockable;
	}
	public void setStockable(Boolean stockable) {
		this.stockable = stockable;
	}
	public String getMessageCd() {
		return messageCd;
	}
	public void setMessageCd(String messageCd) {
		this.messageCd = messageCd;
	}
	
	public static JSStoreJSItemResult toJSStoreJSItemResult(StoreItemResult result) {
		JSStoreJSItemResult jsResult = new JSStoreJSItemResult();
		if(result != null){
			jsResult.setMessageCd(result.getMessageCd());
			jsResult.setStockable(result.getStockable());
			jsResult.setStored(result.getStored());
			jsResult.setJsItem(JSItem.toJsItem(result.getStoredItem()));
		}
		else{
			// A null result is reported as not stored; stockable, messageCd and jsItem stay null.
			jsResult.setStored(new Boolean(false));
		}
			
		return jsResult;
	}
	public JSItem getJsItem() {
		return jsItem;
	}
	public void setJsItem(JSItem jsItem) {
		this.jsItem = jsItem;
	}
}

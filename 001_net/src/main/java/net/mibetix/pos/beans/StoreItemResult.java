/*
 * Reports the outcome of storing an item: whether it was stored, whether it is stockable, a
 * message code and the stored Item. The flags are boxed Booleans, so an unset flag reads as null
 * rather than false.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Item;

import java.io.Serializable;

public class StoreItemResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private Boolean stored;
	private Boolean stockable;
	private String messageCd;
	private Item storedItem;
	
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
	public Item getStoredItem() {
		return storedItem;
	}
	public void setStoredItem(Item storedItem) {
		this.storedItem = storedItem;
	}
	
}

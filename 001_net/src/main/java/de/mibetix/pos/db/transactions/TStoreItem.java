/*
 * Stores an Item either as a new record or as an update of an existing one, chosen by editItem,
 * and reports the outcome in a StoreItemResult. It first reads the stored item with the same key
 * through TRead, then inserts only when none was found and updates only when one was, setting a
 * message code in the other two cases. executeCache returns the result of the last executeSQL.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.Item;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.mibetix.pos.beans.StoreItemResult;

/**
 * insert a new item, update existing item
 * 
 */
public class TStoreItem extends Transaction {

    private Item item;
    private Boolean editItem;

    StoreItemResult result;

    private static final long serialVersionUID = 1L;

    /**
     * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
     */
    @Override
    public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

	this.result = new StoreItemResult();

	// A missing item or a blank item code skips all work and returns a fresh, unfilled result.
	if (this.item != null && this.item.getItemCd() != null && !this.item.getItemCd().trim().isEmpty()) {

	    Item oldItem = null;

	    try {
		TRead tr = new TRead();
		tr.setKey(this.item);
		oldItem = new Item();
		tr.setRow(oldItem);
		oldItem = (Item) tr.executeSQL(c, cache);
	    } catch (TransactException esx) {
		esx.printStackTrace();
		oldItem = null;
	    }

	    CacheTable ct = cache.getCacheTable(Item.class.getName());

	    Item newItem = new Item();
	    try {
		// The row written is built from a clone of the caller's item rather than the caller's
		// object itself.
		this.item.copy(newItem, (Item) this.item.clone());
	    } catch (CloneNotSupportedException e) {
		throw new TransactException(14, e);
	    }

	    this.result.setStockable(this.item.getStockable());

	    if (this.editItem) {
		if (oldItem != null) {
		    // update receives both the new row and the one just read; the row it returns is what
		    // the result reports as stored.
		    newItem = (Item) ct.update(c, newItem, oldItem);
		    this.result.setStoredItem(newItem);
		    this.result.setStored(new Boolean(true));
		} else {
		    this.result.setMessageCd("-itemCdNotExists");
		}
	    } else {
		if (oldItem == null) {
		    newItem = (Item) ct.insert(c, newItem, true);
		    this.result.setStored(new Boolean(true));
		    this.result.setStoredItem(newItem);
		} else {
		    this.result.setMessageCd("-itemCdExists");
		}
	    }

	}

	return this.result;
    }

    /**
     * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
     */
    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
	return this.result;
    }


    public Item getItem() {
	return item;
    }


    public void setItem(Item item) {
	this.item = item;
    }


    public Boolean getEditItem() {
	return editItem;
    }


    public void setEditItem(Boolean editItem) {
	this.editItem = editItem;
    }

}

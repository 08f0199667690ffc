/*
 * Response bean that returns a list of items in a Vector, which starts out empty.
 */
package net.ixvavel.pos.transactions.itempackages.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.mibetix.pos.beans.JSItem;

public class LoadItemsForPackageResponse extends JsResponse {
	
	private static final long serialVersionUID = 1L;
	
	private Vector<JSItem>	 	jsItemList = new Vector();

	public Vector<JSItem> getJsItemList() {
		return jsItemList;
	}

	public void setJsItemList(Vector<JSItem> jsItemList) {
		this.jsItemList = jsItemList;
	}
	/**
	 * Recreates the list if setJsItemList has set it to null, so appending still works after that.
	 */
	public void addJsItem(JSItem jsItem){
		if(jsItemList==null){
			jsItemList = new Vector();
		}
		jsItemList.add(jsItem);
	}
}

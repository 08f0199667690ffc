/*
 * Adds no fields, so all its state is inherited from JsResponse.
 */
package net.ixvavel.pos.transactions.itempackages.responsebeans;

import net.ixvavel.common.beans.JsResponse;

public class StoreSalesPackageItemPricesResponse extends JsResponse {
	
	private static final long serialVersionUID = 1L;
	
}

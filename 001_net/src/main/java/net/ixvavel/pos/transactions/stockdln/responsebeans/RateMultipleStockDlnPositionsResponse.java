/*
 * Adds no fields or methods to JSStoreResult, only its own serialVersionUID.
 */
package net.ixvavel.pos.transactions.stockdln.responsebeans;

import net.ixvavel.common.beans.JSStoreResult;

public class RateMultipleStockDlnPositionsResponse extends JSStoreResult {

	private static final long serialVersionUID = 1L;
}

/*
 * Extends JSStoreResult with two Integer values, noteId and noteType, each set and read as given
 * and null until set.
 */
package net.ixvavel.pos.transactions.stockdln.responsebeans;

import net.ixvavel.common.beans.JSStoreResult;

public class StoreTransferDlnAsStockDlnType7Response extends JSStoreResult {

	private static final long serialVersionUID = 1L;
	
	private Integer noteId;
    private Integer noteType;

    public Integer getNoteId() {
        return noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }

    public Integer getNoteType() {
        return noteType;
    }

    public void setNoteType(Integer noteType) {
        this.noteType = noteType;
    }
}

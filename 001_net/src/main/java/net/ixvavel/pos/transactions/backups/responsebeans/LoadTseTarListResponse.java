/*
 * Response that carries the merged TSE tar rows as a Vector of TseTarFileData, in the order they
 * are added.
 */
package net.ixvavel.pos.transactions.backups.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.backups.beans.TseTarFileData;

public class LoadTseTarListResponse extends JsResponse {
    private Vector<TseTarFileData> data;

    private static final long serialVersionUID = 1L;
    
    public Vector<TseTarFileData> getData() {
        return data;
    }

    public void setData(Vector<TseTarFileData> data) {
        this.data = data;
    }
    
    /**
     * The vector is created on the first add, so data stays null if no row is ever added.
     */
    public void addData(TseTarFileData data) {
        if (this.data == null) {
            this.data = new Vector<>();
        }
        this.data.add(data);
    }

}

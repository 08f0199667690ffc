/*
 * Response bean extending JsResponse that carries a whole EsafeBackupList as its data, without
 * converting it to per-file rows.
 */
package net.ixvavel.pos.transactions.backups.responsebeans;

import net.rl.obj.json.beans.EsafeBackupList;
import net.ixvavel.common.beans.JsResponse;

public class LoadBackupListResponse extends JsResponse {
    private EsafeBackupList data;
    private static final long serialVersionUID = 1L;

    public EsafeBackupList getData() {
        return data;
    }

    public void setData(EsafeBackupList data) {
        this.data = data;
    }
    
}

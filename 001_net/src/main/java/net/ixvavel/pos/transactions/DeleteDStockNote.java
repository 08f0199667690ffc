/*
 * Deletes a draft stock delivery note by id. It wraps a DStockDln row holding only tenant, POS
 * code and stockNoteId in a view bean and runs TDeleteDStockNote with notify on through the
 * responder's agent. The reply is "+ok" if that returns and "-err" if anything throws.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.db.transactions.TDeleteDStockNote;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDStockDln;

public class DeleteDStockNote implements IJsonTransaction {

    private static final long serialVersionUID = 1L;
    private String sessionHash;
    private Integer stockNoteId;

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public void execute(Session session, IResponder out) throws Exception {
        try {
            TDeleteDStockNote tDelete = new TDeleteDStockNote();
            tDelete.setNotify(true);
            tDelete.setJsSession(session);
            // Only the key fields of the wrapped row are set; the tenant falls back to 1 when the
            // property is missing.
            VRDStockDln vr = new VRDStockDln();
            DStockDln dsi = new DStockDln();
            vr.setDStockDln(dsi);
            dsi.setTenantNo(out.getIntProperty("tenant-no", 1));
            dsi.setPosCd(out.getProperty("pos-cd"));
            dsi.setStockDlnId(stockNoteId);
            tDelete.setVRDStockDln(vr);
            // "+ok" is sent only after the agent returns normally; any exception goes to the
            // catch, which logs it and replies "-err".
            out.executeAgent(tDelete);
            out.respond("+ok");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            out.respond("-err");
        }

    }

    public Integer getStockNoteId() {
        return stockNoteId;
    }

    public void setStockNoteId(Integer stockNoteId) {
        this.stockNoteId = stockNoteId;
    }

}

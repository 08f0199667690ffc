/*
 * Deletes a draft purchase note by id. It builds a view bean whose purchase-invoice row carries
 * only the key (tenant, POS code and purchaseNoteId) and runs TDeleteDPurchaseNote with notify on
 * through the responder's agent. It replies "+ok" when that returns and "-err" on any exception.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DPurchaseInv;
import de.mibetix.pos.db.transactions.TDeleteDPurchaseNote;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDPurchaseInv;

public class DeleteDPurchaseNote implements IJsonTransaction {

    private static final long serialVersionUID = 1L;
    private String sessionHash;
    private Integer purchaseNoteId;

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
            TDeleteDPurchaseNote tDelete = new TDeleteDPurchaseNote();
            tDelete.setNotify(true);
            tDelete.setJsSession(session);
            // The view bean wraps the row, and only its key fields are filled; the tenant falls
            // back to 1 when the property is missing.
            VRDPurchaseInv vr = new VRDPurchaseInv();
            DPurchaseInv dsi = new DPurchaseInv();
            vr.setDPurchaseInv(dsi);
            dsi.setTenantNo(out.getIntProperty("tenant-no", 1));
            dsi.setPosCd(out.getProperty("pos-cd"));
            dsi.setPurchaseInvId(purchaseNoteId);
            tDelete.setVRDPurchaseInv(vr);
            // Any exception, including one from executeAgent, is logged and answered with "-err"
            // in the catch below.
            out.executeAgent(tDelete);
            out.respond("+ok");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            out.respond("-err");
        }

    }

    public Integer getPurchaseNoteId() {
        return purchaseNoteId;
    }

    public void setPurchaseNoteId(Integer purchaseNoteId) {
        this.purchaseNoteId = purchaseNoteId;
    }

}

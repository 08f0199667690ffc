/*
 * Reads one purchase invoice through PurchaseNoteWorker into a VRPurchaseInv view and returns it.
 * execute treats the key as a DPurchaseInv and sets its company number from the responder before
 * running this transaction through the responder's agent. executeSQL reads the same key as a
 * PurchaseInv, so the key object has to pass both casts.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DPurchaseInv;
import de.mibetix.pos.beans.PurchaseInv;
import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRPurchaseInv;
import net.mibetix.tools.AuditLog;

public class ReadVRPurchaseInv extends TRead implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String            sessionHash;

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionhash) {
        this.sessionHash = sessionhash;

    }

    public boolean requiresSession() {
        return true;
    }

    public void execute(Session ses, IResponder res) throws Exception {
        DPurchaseInv dPurchaseInv = (DPurchaseInv) this.getKey();
        dPurchaseInv.setCompanyNo(res.getIntProperty("company-no", 0));
        Object retObj = res.executeAgent(this);
        res.respond(retObj);

    }

    /**
     * Tenant, POS code, company and department are copied to the worker. The key is dumped to the
     * audit log on every call before readNote fills vr.
     */
    public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

        if (this.getKey() == null) throw new TransactException(14, "cannot read null key");

        PurchaseNoteWorker rdr = new PurchaseNoteWorker();

        PurchaseInv purchaseInv = (PurchaseInv) this.getKey();

        rdr.setTenantNo(purchaseInv.getTenantNo());
        rdr.setPosCd(purchaseInv.getPosCd());
        rdr.setCompanyNo(purchaseInv.getCompanyNo());
        rdr.setDepartmentNo(purchaseInv.getDepartmentNo());

        AuditLog.dumpBean(purchaseInv);

        VRPurchaseInv vr = new VRPurchaseInv();

        rdr.readNote(con, cache, vr, purchaseInv.getPurchaseInvId());

        return vr;
    }

}

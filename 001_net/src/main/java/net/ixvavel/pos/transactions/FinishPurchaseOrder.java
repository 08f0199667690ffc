/*
 * Finishes a purchase order for the point of sale. It first reads the order and requires it to
 * carry a note. It then runs the finish transaction, scoped by tenant, point-of-sale code, company
 * and department, and answers with a payment result carrying the id that step returned. A null
 * request id, a missing order or note, a failed read, a null returned id or a TransactException
 * during the finish each produce "-err" instead.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DPurchaseOrder;
import de.mibetix.pos.db.transactions.ReadVRDPurchaseOrder;
import de.mibetix.pos.db.transactions.TFinishDPurchaseOrder;

import java.util.Date;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPaymentProcessResult;
import net.mibetix.pos.beans.JSPurchaseOrderNote;
import net.mibetix.pos.beans.VRDPurchaseOrder;

public class FinishPurchaseOrder implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    /**
     * Id of the order to finish, set by the request; null is answered with "-err" without any
     * read.
     */
    private Integer purchaseOrderId;

    public boolean requiresSession() {
        return true;
    }

    public void execute(Session session, IResponder response) throws Exception {
        if (this.purchaseOrderId != null) {
            JSPurchaseOrderNote jsPurchaseOrderNote = null;
            VRDPurchaseOrder vr = readDPurchaseOrder(response, this.purchaseOrderId);
            if (vr != null) {
                // The order must exist and carry a note; an order without one is answered with
                // "-err", just like a missing order.
                jsPurchaseOrderNote = vr.getJSPurchaseOrderNote();
            }

            if (jsPurchaseOrderNote != null) {
                JSPaymentProcessResult jsPpr = new JSPaymentProcessResult();
                jsPpr.setOkayable(new Boolean(true));
                if (jsPpr.getOkayable()) {
                    try {
                        TFinishDPurchaseOrder tStore = new TFinishDPurchaseOrder();
                        tStore.setTenantNo(response.getIntProperty("tenant-no", 0));
                        tStore.setPosCd(response.getProperty("pos-cd"));
                        tStore.setCompanyNo(response.getIntProperty("company-no", 0));
                        tStore.setDepartmentNo(response.getIntProperty("department-no", 0));
                        tStore.setdPurchaseOrderId(this.purchaseOrderId);
                        tStore.setJsSession(session);
                        // This local variable shadows the field, so the reply carries the id
                        // returned by the finish transaction, not the requested one.
                        Integer purchaseOrderId = (Integer) response.executeAgent(tStore);
                        if (purchaseOrderId != null) {
                            jsPpr.setPurchaseOrderId(purchaseOrderId);
                            // Stored is set only here, after the finish step returned an id; the
                            // null and TransactException paths return before the result object is
                            // sent.
                            jsPpr.setStored(new Boolean(true));
                        } else {
                            System.err.println(new Date() + " purchaseOrderId is null");
                            response.respond("-err");
                            return;
                        }
                    } catch (TransactException e) {
                        e.printStackTrace();
                        response.respond("-err");
                        return;
                    }
                }
                response.respond(jsPpr);
            } else {
                response.respond("-err");
            }
        } else {
            response.respond("-err");
        }
    }

    /**
     * Reads the order view by tenant, point-of-sale code, company and id, without department. It
     * returns null both when nothing is found and when the read throws a TransactException, so the
     * caller can't tell the two apart; other exceptions propagate.
     */
    private VRDPurchaseOrder readDPurchaseOrder(IResponder response, Integer purchaseOrderId) {
        ReadVRDPurchaseOrder tr = new ReadVRDPurchaseOrder();
        DPurchaseOrder si = new DPurchaseOrder();
        si.setTenantNo(response.getIntProperty("tenant-no", 0));
        si.setPosCd(response.getProperty("pos-cd"));
        si.setCompanyNo(response.getIntProperty("company-no", 0));
        si.setPurchaseOrderId(purchaseOrderId);
        tr.setKey(si);
        tr.setRow(new DPurchaseOrder());
        try {
            Object r = response.executeAgent(tr);
            if (r == null) {
                return null;
            } else {
                return (VRDPurchaseOrder) r;
            }
        } catch (TransactException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public Integer getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(Integer purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

}

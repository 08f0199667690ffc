/*
 * Deletes a draft sales note chosen by noteId, but only when a non-blank delete reason is given.
 * CRS connection settings are taken from business-unit properties when the responder offers a
 * rating engine. They go to TDeleteDNote together with context properties read from the responder,
 * and the delete runs as an agent. The reply is "+ok", one of two known refusal messages wrapped
 * in a JSResult, "-err" for other failures, or "-noDeleteReason".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.db.transactions.TDeleteDNote;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;

public class DeleteDNote implements IJsonTransaction {

    private static final long serialVersionUID = 1L;
    private String sessionHash;
    private String deleteReason;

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
        // A null reason, or one that is empty after trimming, is rejected before any database
        // work.
        if (deleteReason != null && !deleteReason.trim().isEmpty()) {
            try {
                String crsUrl = null;
                Integer crsClientId = null;
                Integer crsSaloonNo = null;
                // The CRS settings are filled only when a rating engine is present; a missing
                // property leaves its value null.
                if (out instanceof IRatingEngineProvider) {
                    PosRatingEngine ratingEngine = ((IRatingEngineProvider) out).getRatingEngine();
                    if (ratingEngine != null) {
                        BusinessunitProperty buProp;
                        buProp = ratingEngine.getBusinessunitProperty("CRS_Direct_Url");
                        crsUrl = buProp == null ? null : buProp.getPropertyValue();
                        buProp = ratingEngine.getBusinessunitProperty("CRS_Client_Id");
                        try {
                            // A non-numeric value such as "abc" makes valueOf throw; the exception
                            // is ignored and the id stays null.
                            crsClientId = buProp == null ? null : Integer.valueOf(buProp.getPropertyValue());
                        } catch (Exception e) {}
                        buProp = ratingEngine.getBusinessunitProperty("CRS_Saloon_No");
                        try {
                            crsSaloonNo = buProp == null ? null : Integer.valueOf(buProp.getPropertyValue());
                        } catch (Exception e) {}
                    }
                }
                TDeleteDNote tDelete = new TDeleteDNote();
                tDelete.setNotify(true);
                tDelete.setJsSession(session);
                // Each context property falls back to 1 when the responder does not have it.
                tDelete.setTenantNo(out.getIntProperty("tenant-no", 1));
                tDelete.setCompanyNo(out.getIntProperty("company-no", 1));
                tDelete.setPosCd(out.getProperty("pos-cd"));
                tDelete.setDepartmentNo(out.getIntProperty("department-no", 1));
                tDelete.setBusinessunitNo(out.getIntProperty("businessunit-no", 1));
                tDelete.setSalesInvId(noteId);
                tDelete.setDeleteReason(deleteReason);
                tDelete.setCrsUrl(crsUrl);
                tDelete.setCrsClientId(crsClientId);
                tDelete.setCrsSaloonNo(crsSaloonNo);
                // The delete runs through the responder's agent with notify switched on; "+ok" is
                // sent only if executeAgent returns normally.
                out.executeAgent(tDelete);
                out.respond("+ok");
                return;
            } catch (TransactException a) {
                // These two messages are matched exactly and sent back as the message code, so the
                // client receives the reason for the refusal; any other failure is logged and ends
                // in "-err".
                if (a.getMessage() != null && a.getMessage().equals("cant delete d_sales_inv with ecpayments")) {
                    JSResult r = new JSResult();
                    r.setMessageCd(a.getMessage());
                    out.respond(r);
                    return;
                }
                if (a.getMessage() != null && a.getMessage().equals("cant delete d_sales_inv with onlinepayments")) {
                    JSResult r = new JSResult();
                    r.setMessageCd(a.getMessage());
                    out.respond(r);
                    return;
                }
                a.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            out.respond("-err");
        } else {
            out.respond("-noDeleteReason");
        }

    }

    /**
     * Id of the draft note to delete, passed to the delete transaction as salesInvId.
     */
    private Integer noteId;

    public Integer getNoteId() {
        return noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }

}

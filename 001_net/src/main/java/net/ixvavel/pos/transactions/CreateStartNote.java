/*
 * Creates a finished sales note for the drawer in the session, charged to the first casual
 * customer. It checks that the drawer is open today, has the rating engine produce a draft
 * invoice, and turns that draft into a closed sales invoice through the payment process. It then
 * commits, optionally signs with the TSE and commits again, and reads the invoice back to print
 * it. The tseSigningRequest field connects createSalesInv to executeSql, so the payment step must
 * run before the signing check. Every outcome becomes one message code in a single JSResult
 * response.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.DNoteWorker;
import de.mibetix.pos.db.beans.BSalesPaymentResult;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.beans.TseSigningRequest;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;
import de.mibetix.pos.db.transactions.TIsDrawerOpen;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.pos.db.transactions.TSalesPaymentProcess;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRatingResult;

import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JsCasualCustomer;
import net.mibetix.pos.beans.VRSalesInv;

public class CreateStartNote extends AbstractJsonSqlTransaction implements ITrustConsumer {

    /**
     * Supplied through setTrustProvider and passed on both to the payment process and to the note
     * worker that signs the invoice.
     */
    private ITrustProvider trustProvider;
    private String sessionHash;
    /**
     * Set by createSalesInv from the payment process and read afterwards in executeSql, so it is
     * only meaningful after createSalesInv has returned in the same run.
     */
    private TseSigningRequest tseSigningRequest;
    private static final long serialVersionUID = 1L;

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        PosContext posContext = PosContext.getInstance(response);
        // With auto-commit off, the invoice work stays in one transaction until the explicit
        // commit, which the rollbacks in the failure paths depend on.
        c.setAutoCommit(false);
        JSResult jsResult = new JSResult();
        try {
            // Each failed precondition sets its own minus-prefixed message code and falls through
            // to the single respond at the end, so each call sends exactly one response.
            if (session.getDrawerNo() != null) {
                Date now = new Date();
                TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
                trIsDrawerOpen.setPosCd(posContext.getPosCd());
                trIsDrawerOpen.setTenantNo(posContext.getTenantNo());
                trIsDrawerOpen.setDrawerNo(session.getDrawerNo());
                trIsDrawerOpen.setDay(now);
                // The drawer is checked for the current date, and coalesce is given false as its
                // fallback, so a null query result is handled as a closed drawer.
                Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(c, response.getCache()), new Boolean(false));
                if (isDrawerOpen) {
                    Integer casualCustomerId = getCasualCustomerId(c, response.getCache(), posContext);
                    if (casualCustomerId != null) {
                        Integer dSalesInvId = null;
                        JSSalesInvRatingRequest ratingRequest = new JSSalesInvRatingRequest();
                        ratingRequest.setCustomerNo(casualCustomerId);
                        ratingRequest.setSalesInvType(1);
                        // A draft id is obtained only when the responder supplies a rating engine
                        // that returns an invoice; otherwise dSalesInvId stays null and
                        // "-couldNotCreateDraftNote" is reported.
                        if (response instanceof IRatingEngineProvider) {
                            PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
                            if (ratingEngine != null) {
                                JSSalesInvRatingResult jsRatingResult = ratingEngine.getSalesInvRatingResult(session, response, c, ratingRequest);
                                if (jsRatingResult != null && jsRatingResult.getSalesInv() != null) {
                                    dSalesInvId = jsRatingResult.getSalesInv().getSalesInvId();
                                }
                            }
                        }
                        if (dSalesInvId != null) {
                            Integer salesInvId = createSalesInv(c, response.getCache(), posContext, dSalesInvId, session);
                            if (salesInvId != null) {
                                // This commit comes before signing, so the finished invoice is
                                // stored on its own; if signing or printing later throws, the
                                // outer catch's rollback reaches only work done after this point.
                                c.commit();
                                if (tseSigningRequest != null) {
                                    DNoteWorker noteWorker = new DNoteWorker();
                                    noteWorker.setTenantNo(posContext.getTenantNo());
                                    noteWorker.setPosCd(posContext.getPosCd());
                                    noteWorker.setCompanyNo(posContext.getCompanyNo());
                                    noteWorker.setBusinessunitNo(posContext.getBusinessunitNo());
                                    noteWorker.setDepartmentNo(posContext.getDepartmentNo());
                                    noteWorker.setTrustProvider(trustProvider);
                                    // Signing uses the invoice id and transaction type carried by
                                    // the request rather than salesInvId, and the second commit
                                    // stores the signing result.
                                    noteWorker.signSalesInvWithTse(c, response.getCache(), tseSigningRequest.getSalesInvId(), tseSigningRequest.getTransactionType());
                                    c.commit();
                                }
                                // The invoice is read back as a view bean for the printer;
                                // printNote's return value becomes the message code, and a null
                                // return is turned into "+ok".
                                VRSalesInv vr = readSalesInv(c, response.getCache(), posContext, new Integer(salesInvId));
                                DrawerPrintNote drawerPrintNote = new DrawerPrintNote();
                                jsResult.setMessageCd(drawerPrintNote.printNote(response, c, vr, session.getDrawerNo()));
                                if (jsResult.getMessageCd() == null) {
                                    jsResult.setMessageCd("+ok");
                                }
                            } else {
                                jsResult.setMessageCd("-couldNotFinishNote");
                                try {
                                    // Discards the partial payment-process work; a failing
                                    // rollback is only logged, so the response is still sent.
                                    c.rollback();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            jsResult.setMessageCd("-couldNotCreateDraftNote");
                        }
                    } else {
                        jsResult.setMessageCd("-noCasualCustomer");
                    }
                } else {
                    jsResult.setMessageCd("-DrawerIsClosed");
                }
            } else {
                jsResult.setMessageCd("-noDrawerNo");
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsResult.setMessageCd("-internalError");
            try {
                c.rollback();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        response.respond(jsResult);

    }

    /**
     * Looks the invoice up by tenant, POS code and id, and returns null when there is no row or
     * the read fails with a TransactException.
     */
    private VRSalesInv readSalesInv(Connection c, Cache cache, PosContext posContext, Integer salesInvId) {
        ReadVRSalesInv tr = new ReadVRSalesInv();
        SalesInv si = new SalesInv();
        si.setTenantNo(posContext.getTenantNo());
        si.setPosCd(posContext.getPosCd());
        si.setSalesInvId(salesInvId);
        tr.setKey(si);
        tr.setRow(new SalesInv());
        try {
            Object r = tr.executeSQL(c, cache);
            if (r == null) {
                return null;
            }
            return (VRSalesInv) r;
        } catch (TransactException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * Sets up the payment process from the context and session so that draft dSalesInvId becomes
     * an invoice closed once fully paid, and returns the new invoice id, or null on a
     * TransactException; it also stores the process's TSE signing request in the field.
     */
    private Integer createSalesInv(Connection c, Cache cache, PosContext posContext, Integer dSalesInvId, Session session) {
        TSalesPaymentProcess paymentP = new TSalesPaymentProcess();
        paymentP.setTenantNo(posContext.getTenantNo());
        paymentP.setPosCd(posContext.getPosCd());
        paymentP.setCompanyNo(posContext.getCompanyNo());
        paymentP.setDepartmentNo(posContext.getDepartmentNo());
        paymentP.setBusinessunitNo(posContext.getBusinessunitNo());
        paymentP.setDrawerNo(session.getDrawerNo());
        paymentP.setEmployeeNm(session.getEmployeeNm());
        paymentP.setEmployeeNo(session.getEmployeeId());
        paymentP.setCloseOnCompletelyPayed(true);
        paymentP.setTrustProvider(trustProvider);
        // If the department currency cannot be read, no currency code is set on the process.
        Currency departmentCurrency = readDepartmentCurrency(c, cache, posContext);
        if (departmentCurrency != null) {
            paymentP.setCurrencyCd(departmentCurrency.getCurrencyCd());
        }
        paymentP.setJsSession(session);
        paymentP.setLevel(3);
        paymentP.setNoteId(dSalesInvId);
        paymentP.setNoteType(0);
        try {
            BSalesPaymentResult result = (BSalesPaymentResult) paymentP.executeSQL(c, cache);
            tseSigningRequest = paymentP.getTseSigningRequest();
            return result.getSalesInvId();
        } catch (TransactException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the customer number of the first casual customer; for example a list of [A, B]
     * yields A's number, while a null list, an empty list or a failed read yields null.
     */
    private Integer getCasualCustomerId(Connection c, Cache cache, PosContext posContext) {
        try {
            GetCasualCustomers getCasualCustomer = new GetCasualCustomers();
            Vector<JsCasualCustomer> casualCustomers = null;
            try {
                casualCustomers = getCasualCustomer.getJsCasualCustomers(c, cache, posContext);
            } catch (TransactException e) {
                e.printStackTrace();
            }
            if (casualCustomers == null || casualCustomers.size() <= 0) {
                return null;
            }
            return casualCustomers.firstElement().getCustomerNo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the currency by tenant, company and department, and returns null when there is no row
     * or the read throws a TransactException.
     */
    private de.mibetix.pos.beans.Currency readDepartmentCurrency(Connection c, Cache cache, PosContext posContext) {
        TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
        tr.setTenantNo(posContext.getTenantNo());
        tr.setCompanyNo(posContext.getCompanyNo());
        tr.setDepartmentNo(posContext.getDepartmentNo());
        try {
            Object r = tr.executeSQL(c, cache);
            if (r == null) {
                return null;
            }
            return (de.mibetix.pos.beans.Currency) r;
        } catch (TransactException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public void setTrustProvider(ITrustProvider trustProvider) {
        this.trustProvider = trustProvider;
    }

    @Override
    public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
        return false;
    }

    @Override
    public void clearTrustTseSigningRequests() {
    }

}

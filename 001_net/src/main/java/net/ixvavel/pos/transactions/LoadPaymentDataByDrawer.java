/*
 * Builds a payment statistics overview for one cash drawer over a from/to time range. execute
 * stores the PosContext from the responder, passes this object to the responder's executeAgent and
 * responds with the JSPosSessionResult that comes back. executeSQL is the TRead entry point that
 * checks the inputs and asks PosDayClosureWorker for the report. executeSQL reads posContext, so
 * it fails with "no posContext" unless execute has set it first.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.PosDayClosureWorker;
import de.mibetix.pos.db.beans.PosContext;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPosOverview;
import net.mibetix.pos.beans.JSPosSessionResult;
import net.mibetix.pos.beans.PaymentStatisticReport;

public class LoadPaymentDataByDrawer extends TRead implements IJsonTransaction {

    private String sessionHash;
    private Integer drawerNo;
    private Date paymentTsFrom;
    private Date paymentTsTo;
    private PosContext posContext;
    private static final long serialVersionUID = 1L;

    @Override
    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * Private, so other classes can't construct it with new; it sets the TRead client flag to
     * false.
     */
    private LoadPaymentDataByDrawer() {
        this.setClient(false);
    }

    @Override
    public void execute(Session session, IResponder response) throws Exception {
        JSPosSessionResult result = new JSPosSessionResult();
        this.posContext = PosContext.getInstance(response);
        result = (JSPosSessionResult) response.executeAgent(this);
        response.respond(result);
    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        JSPosSessionResult result = new JSPosSessionResult();
        // Each check throws TransactException code 14, and the first failing one decides the
        // message: with a context but neither posCd nor paymentTsFrom, the message is "not posCd".
        if (this.posContext == null) {
            throw new TransactException(14, "no posContext");
        } else if (this.posContext.getPosCd() == null) {
            throw new TransactException(14, "not posCd");
        } else if (this.posContext.getTenantNo() == null) {
            throw new TransactException(14, "not tenantNo");
        } else if (this.posContext.getCompanyNo() == null) {
            throw new TransactException(14, "not companyNo");
        } else if (this.paymentTsFrom == null) {
            throw new TransactException(14, "no paymentTsFrom");
        } else if (this.paymentTsTo == null) {
            throw new TransactException(14, "no paymentTsTo");
        }
        PosDayClosureWorker posDayClosureWorker = new PosDayClosureWorker(this.posContext);
        PaymentStatisticReport psr;
        // A null drawerNo skips the report, so the result goes back with neither data nor a
        // message code.
        if (this.drawerNo != null) {
            try {
                psr = posDayClosureWorker.getPaymentStatistikReport(connection, cache, this.drawerNo, paymentTsFrom, paymentTsTo);
                JSPosOverview jsPosOverview = new JSPosOverview();
                jsPosOverview.setFromTs(paymentTsFrom);
                jsPosOverview.setToTs(paymentTsTo);
                jsPosOverview.setCalcSessionData(psr);
                jsPosOverview.allDoubleToString();
                result.setData(jsPosOverview);
            } catch (Exception ex) {
            	result.setMessageCd("noData");
				ex.printStackTrace();
            }
        }
        return result;
    }

    public Date getPaymentTsFrom() {
        return paymentTsFrom;
    }

    public void setPaymentTsFrom(Date paymentFrom) {
        this.paymentTsFrom = paymentFrom;
    }

    public Date getPaymentTsTo() {
        return paymentTsTo;
    }

    public void setPaymentTsTo(Date paymentTo) {
        this.paymentTsTo = paymentTo;
    }
}

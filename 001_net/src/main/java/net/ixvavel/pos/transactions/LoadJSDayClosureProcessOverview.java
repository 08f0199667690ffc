/*
 * Answers a session-bound request with the day-closure state of one cash drawer on one day.
 * executeSql loads the POS context from the responder, builds the overview through the private
 * helper and sends it wrapped in a JSResult. The helper checks the context and inputs, then asks a
 * PosDayClosureWorker whether the day is closed. If the drawer has a last cash protocol for that
 * day, the helper also adds the recalculated cash protocol result. drawerNo and dayDt must be set
 * through their setters before executeSql runs.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.PosDayClosureWorker;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JSDayClosureProcessOverview;
import net.mibetix.pos.beans.JSSessionCashProtocolResult;

public class LoadJSDayClosureProcessOverview extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    /**
     * Set at the start of each executeSql call and read by the helper, so the helper relies on
     * executeSql running first.
     */
    private PosContext posContext;

    private Integer drawerNo;

    private Date dayDt;

    @Override
    public String getSessionHash() {
        return this.sessionHash;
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
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        this.posContext = PosContext.getInstance(response);

        JSResult jsResult = new JSResult();

        // A TransactException from the helper leaves executeSql before respond is reached, so no
        // result is sent on failure.
        JSDayClosureProcessOverview jsDayClosureProcessOverview = this.getJsDayClosureProcessOverview(
                c, response.getCache(), this.drawerNo, this.dayDt);
        jsResult.setData(jsDayClosureProcessOverview);
        response.respond(jsResult);
    }

    private JSDayClosureProcessOverview getJsDayClosureProcessOverview(
            Connection connection,
            Cache cache,
            Integer drawerNo,
            Date dayDt) throws TransactException {

        // Each check throws code 14 with a message naming the missing value. They run in order, so
        // only the first gap is reported, e.g. a context without posCd fails before drawerNo is
        // looked at.
        if (this.posContext == null) {
            throw new TransactException(14, "no posContext");
        }
        if (this.posContext.getPosCd() == null) {
            throw new TransactException(14, "no posCd");
        }
        if (this.posContext.getTenantNo() == null) {
            throw new TransactException(14, "no tenantNo");
        }

        if (drawerNo == null) {
            throw new TransactException(14, "no drawerNo");
        }

        if (dayDt == null) {
            throw new TransactException(14, "no day given");
        }

        JSDayClosureProcessOverview jsDayClosureProcessOverview = new JSDayClosureProcessOverview();

        PosDayClosureWorker posDayClosureWorker = new PosDayClosureWorker(this.posContext);

        // The closed check gets the date with its time removed, while the protocol calls below get
        // dayDt unchanged.
        jsDayClosureProcessOverview.setDayClosed(posDayClosureWorker.isDayClosed(connection, cache,
                DateUtils.stripTime(dayDt)));

        JSSessionCashProtocolResult jsSessionCashProtocolResult = posDayClosureWorker.getLastCashProtokolOfDay(
                connection, cache, dayDt, drawerNo);

        // Without a last cash protocol for the drawer and day, the cash protocol result stays
        // unset and only the closed flag is returned.
        if (jsSessionCashProtocolResult != null) {

            // The recalculation is given the protocol list of that last protocol.
            jsDayClosureProcessOverview.setCashProtocolResult(posDayClosureWorker
                    .calculateRequestCashProtokol(
                            connection, cache, dayDt, drawerNo,
                            jsSessionCashProtocolResult.getCashProtocolList()));

        }

        jsDayClosureProcessOverview.doubleToString();
        return jsDayClosureProcessOverview;
    }

    /**
     * @return the dayDt
     */
    public Date getDayDt() {
        return this.dayDt;
    }

    /**
     * @param dayDt
     *            the dayDt to set
     */
    public void setDayDt(Date dayDt) {
        // Not checked here; a null day is rejected only when executeSql runs, with code 14.
        this.dayDt = dayDt;
    }

    /**
     * @return the drawerNo
     */
    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    /**
     * @param drawerNo
     *            the drawerNo to set
     */
    public void setDrawerNo(Integer drawerNo) {
        // A null drawer number is accepted here but makes executeSql throw code 14.
        this.drawerNo = drawerNo;
    }
}

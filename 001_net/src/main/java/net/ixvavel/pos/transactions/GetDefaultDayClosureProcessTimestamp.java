/*
 * Proposes the timestamp for a day closure of one drawer on a given day. A null day gives an error
 * result. For today, the current time is proposed, and a day after the end of today gives a
 * DateInFuture error carrying that date. For a past day, the later of the drawer's last payment
 * and last cash protocol timestamps is taken. One minute is added to it, or the day with its time
 * stripped is used when there is no such timestamp.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.PosDayClosureWorker;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;

public class GetDefaultDayClosureProcessTimestamp extends AbstractJsonSqlTransaction {

    private static final long   serialVersionUID = 1L;

    private String              sessionHash;
    private Integer             drawerNo;
    private Date dayDt;

    // runtime properties
    private PosContext  posContext;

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

        if (this.dayDt == null) {
            jsResult.setError(true);
            jsResult.setErrorMessage("invalidDate");
            response.respond(jsResult);
            return;
        }
        // Today is checked before the future test, so any time today counts as today.
        if (DateUtils.isToday(this.dayDt)) {
            jsResult.setData(new Date());
        } else if (DateUtils.endOfDayTime(new Date()).before(dayDt)) {
            jsResult.setError(true);
            jsResult.setErrorMessage("DateInFuture");
            jsResult.setData(this.dayDt);
        } else {
            PosDayClosureWorker posDayClosureWorker = new PosDayClosureWorker(this.posContext);
            // The drawer is needed only for past days; a missing one throws TransactException code
            // 14 instead of sending a JSON error.
            if (this.drawerNo == null) {
                throw new TransactException(14, "no drawerNo");
            }
            Date maxPaymentTs = posDayClosureWorker.getMaxPaymentTimestampForDay(c, response.getCache(), this.dayDt, this.drawerNo);
            Date maxCashProtocolTs = posDayClosureWorker.getLastCashProtocolTsOfDay(c, response.getCache(), this.dayDt, this.drawerNo);
            Date maxDt = Utils.max(maxPaymentTs, maxCashProtocolTs);

            // Without a latest timestamp the proposal is the day with its time stripped; otherwise
            // it is one minute later, e.g. a last event at 18:42:10 gives 18:43:10.
            if (maxDt == null) {
                jsResult.setData(DateUtils.stripTime(this.dayDt));
            } else {
                jsResult.setData(DateUtils.addSeconds(maxDt, 60));
            }
        }

        response.respond(jsResult);

    }


    public Date getDayDt() {
        return this.dayDt;
    }


    public void setDayDt(Date dayDt) {
        this.dayDt = dayDt;
    }


    public Integer getDrawerNo() {
        return this.drawerNo;
    }


    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }
}

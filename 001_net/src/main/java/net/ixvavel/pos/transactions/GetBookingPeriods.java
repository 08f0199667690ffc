/*
 * Builds the list of monthly booking periods a client can pick from, newest first. The newest
 * entry is always the current month. The oldest depends on the currentPeriods flag: either a short
 * recent window or the fixed start of the full history. Each entry's id is its month's first day
 * in epoch milliseconds as text, and its label is month/year.
 */
package net.ixvavel.pos.transactions;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.LookupData;

public class GetBookingPeriods implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    private Boolean currentPeriods;

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public boolean requiresSession() {
        return true;
    }

    public void execute(Session session, IResponder response) throws Exception {
        Calendar cal = Calendar.getInstance();
        Date today = new Date();
        cal.setTime(today);
        // Moving to day 1 first keeps later month shifts from rolling over, as a 31st would.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // This is the newest period and the first list entry: the first of the current month with
        // the time stripped.
        Date lastDate = DateUtils.stripTime(cal.getTime());

        if (currentPeriods == null) {
            // A missing flag is stored back into the field as false, which selects the full
            // history.
            currentPeriods = new Boolean(false);
        }

        Date startDate = null;
        if (currentPeriods.booleanValue()) {
            cal.setTime(today);
            // Before the 10th, the window reaches two months back; from the 10th on, it reaches
            // one. On the 5th of a month the list covers that month and the two before it; on the
            // 15th it covers that month and the one before.
            if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.MONTH, -2);
                startDate = DateUtils.stripTime(cal.getTime());
            } else {
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.MONTH, -1);
                startDate = DateUtils.stripTime(cal.getTime());
            }
        } else {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // The full history starts March 1, 2017.
            cal.set(Calendar.MONTH, Calendar.MARCH);
            cal.set(Calendar.YEAR, 2017);
            startDate = DateUtils.stripTime(cal.getTime());
        }

        Vector<LookupData> periods = new Vector();

        Date date = lastDate;

        // This is a do-while, so the current month is listed even if the start lay after it. The
        // start month itself is included, because the loop stops only once a date falls before it.
        do {
            LookupData ld = new LookupData();
            cal.setTime(date);
            ld.setId(date.getTime() + "");

            // Calendar months are zero-based, hence the +1, so June shows as 6/ followed by the
            // year.
            ld.setDisplayValue((cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR));

            periods.add(ld);
            cal.add(Calendar.MONTH, -1);
            date = cal.getTime();
        } while (!date.before(startDate));

        response.respond(periods);
    }

    public Boolean getCurrentPeriods() {
        return currentPeriods;
    }

    public void setCurrentPeriods(Boolean currentPeriods) {
        this.currentPeriods = currentPeriods;
    }

}

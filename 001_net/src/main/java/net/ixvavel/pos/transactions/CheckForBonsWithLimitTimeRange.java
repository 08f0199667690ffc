/*
 * Fetches the limit time ranges for a card through PosWebClient, but only under three conditions:
 * a conditionCd is given, the responder is also an IRatingEngineProvider with a rating engine, and
 * that engine's settings for the code carry a sales price list id. That id is then copied into the
 * returned JSPlanetCardTimeRanges. In every other case the responder is answered with null, and a
 * missing setting or price list id is also logged.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPlanetCardTimeRanges;

public class CheckForBonsWithLimitTimeRange extends AbstractJsonSqlTransaction {

    private String sessionHash;

    private Integer dSalesInvId;
    /**
     * Card whose ranges are requested; it is used only on the web-client path.
     */
    private String cardUid;

    private String conditionCd;

    public CheckForBonsWithLimitTimeRange() {
    }

    public String getSessionHash() {

        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public boolean requiresSession() {
        return true;
    }

    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        PosContext posContext = PosContext.getInstance(response);

        JSPlanetCardTimeRanges info = null;

        if (this.conditionCd != null) {
            if (response instanceof IRatingEngineProvider) {

                PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();

                if (ratingEngine != null) {

                    ConditionSettings conditionSettings = ratingEngine.getConditionSettings(this.conditionCd);

                    if (conditionSettings != null && conditionSettings.getASalesPricelistId() != null) {

                        PosWebClient posWebClient = new PosWebClient(response);
                        // Uses the tenant number from the PosContext together with cardUid.
                        info = posWebClient.getPlanetLimitTimeRangeForCard(posContext.getTenantNo(), this.cardUid);

                        info.setASalesPricelistId(conditionSettings.getASalesPricelistId());

                    } else {
                        System.err
                                .println("CheckForBonsWithLimitTimeRange: ConditionSettings are null for ConditionCd: " + this.conditionCd + " OR ASalesPricelistId()  is not set:  "
                                        + (conditionSettings != null ? conditionSettings.getASalesPricelistId() : null));
                    }
                }
            }
        }

        // info is null on every path that did not reach the web call.
        response.respond(info);

    }

}

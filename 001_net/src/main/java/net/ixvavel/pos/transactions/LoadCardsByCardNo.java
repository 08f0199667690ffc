/*
 * Looks up cards matching the requested card number for the session's point of sale and answers
 * with a JSResult. executeSql takes tenant and POS code from the PosContext bound to the responder
 * and asks CardsWorker for the card list. When the responder can also supply a rating engine, each
 * card gets its condition code and a display name. The worker then adds customer and
 * contract-condition data to the same list. Failures inside the try blocks are printed and turn
 * into a message code on the result rather than an exception, and the result is still sent.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.worker.CardsWorker;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.Paging;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.VRCard;

public class LoadCardsByCardNo extends AbstractJsonSqlTransaction {

    private Integer tenantNo;
    private String cardNo;
    private Paging paging;
    private String sessionHash;
    private PosContext posContext;

    private static final long serialVersionUID = 1L;

    public LoadCardsByCardNo() {

    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        // The context is kept in a field as well; tenantNo taken from it replaces any value given
        // through setTenantNo.
        posContext = PosContext.getInstance(response);

        // TODO tenantNo ueberpruefen

        this.tenantNo = posContext.getTenantNo();

        JSResult sr = new JSResult();

        JSCardList jsCardList = null;

        try {
            CardsWorker cw = new CardsWorker(posContext);
            try {
                // A failed lookup is logged; jsCardList stays null and the response carries
                // an empty JSResult with a message.
                jsCardList = cw.getCardListByCardNo(c, response, posContext.getPosCd(), this.cardNo, false, false, false);
            } catch (Exception e) {
                e.printStackTrace();
                sr.setMessageCd("Kein Planet Abruf m\u00f6glich");
            }

            if (jsCardList != null) {

                PosRatingEngine ratingEngine = null;

                // Condition names are only filled when the responder also implements
                // IRatingEngineProvider; otherwise cards keep whatever condition fields
                // CardsWorker set.
                if (response instanceof IRatingEngineProvider) {

                    ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();

                    ConditionSettings conditionSettings = null;

                    if (ratingEngine != null && jsCardList.getCardList() != null) {


                        for (VRCard vrCard : jsCardList.getCardList()) {

                            // The card's own condition code is copied onto the view row first so
                            // the lookup and the fallback below both use it; with no settings for
                            // the code, e.g. "X1", the name shown is "X1" itself.
                            vrCard.setConditionCd(vrCard.getCard().getConditionCd());

                            conditionSettings = ratingEngine.getConditionSettings(vrCard.getConditionCd());

                            if (conditionSettings != null) {
                                vrCard.setConditionNm(conditionSettings.getConditionNm());
                            } else {
                                vrCard.setConditionNm(vrCard.getConditionCd());
                            }

                        }

                    }

                }


                // Data is set before the extension step, so a failure while extending still sends
                // the list, only without whatever the worker would have added.
                sr.setData(jsCardList);

                try {
                    cw.extendPosCustomersAndContractConditionsforCards(response, c, jsCardList);
                } catch (Exception e) {
                    System.err.println(e);
                }


            }
        } catch (Exception e) {
            System.err.println(e);
            sr.setMessageCd("Kein Planet Abruf m\u00f6glich");
        }

        response.respond(sr);

    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

}

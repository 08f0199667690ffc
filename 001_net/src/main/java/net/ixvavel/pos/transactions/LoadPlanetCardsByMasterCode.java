/*
 * Fetches the card list for a customer master code from the web client. When the responder also
 * provides a rating engine, each card gets its condition code and a readable condition name before
 * responding. The tenant comes from the tenant-no property, with 0 as the default. Without a
 * rating engine or a card list, the cards are sent unchanged; a null result gets a message code
 * instead of data.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.Paging;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.VRCard;

public class LoadPlanetCardsByMasterCode extends AbstractJsonSqlTransaction {

    private Integer tenantNo;
    private String posCd;
    private String customerMasterCode;
    private Paging paging;
    private String sessionHash;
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

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        this.tenantNo = response.getIntProperty("tenant-no", 0);

        PosWebClient posWebClient = new PosWebClient(response);
        JSResult jsResult = new JSResult();
        JSCardList jsCardList = posWebClient.getCardsByMasterCd(tenantNo, this.getCustomerMasterCode());

        if (jsCardList != null) {

            // ConditionsNms auflösen
            PosRatingEngine ratingEngine = null;
            // Only responders that implement IRatingEngineProvider can supply condition names;
            // other responders skip this whole block.
            if (response instanceof IRatingEngineProvider) {
                ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
                ConditionSettings conditionSettings = null;
                if (ratingEngine != null && jsCardList.getCardList() != null) {
                    for (VRCard vrCard : jsCardList.getCardList()) {
                        // Copies the condition code up from the nested card, so getCard() must not
                        // return null for any card in the list or this line throws a
                        // NullPointerException.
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

            jsResult.setData(jsCardList);
            response.respond(jsResult);
        } else {
            // Same message code as the main contact lookup uses, though here it is the card list
            // that came back null.
            jsResult.setMessageCd("No Main Contact Available");
            response.respond(jsResult);
        }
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

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public String getCustomerMasterCode() {
        return customerMasterCode;
    }

    public void setCustomerMasterCode(String customerMasterCode) {
        this.customerMasterCode = customerMasterCode;
    }
}

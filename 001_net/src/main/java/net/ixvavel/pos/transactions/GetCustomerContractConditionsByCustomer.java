/*
 * Answers a session-bound JSON request with the contract conditions of one customer, taken from
 * the rating engine that the responder provides. executeSql first rejects a missing customer
 * number with an error result. Unless running as planet, it then reads the tenant and organisation
 * numbers from responder properties. Unless loadEmpty is set, it fetches every condition for the
 * customer at pricingTs and fills in sales credit points on each condition with contract number 4.
 * Those points come from a local agent transaction when the condition has no card UID, or from the
 * remote web client when it has one and onlineFlag is set.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.transactions.TGetSalesCreditPoints;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JSCustomerContractCondition;

public class GetCustomerContractConditionsByCustomer extends AbstractJsonSqlTransaction {

    private Integer     customerNo;
    private boolean     isPlanet;
    private Date        pricingTs;
    /**
     * When true, no conditions are loaded and the result goes back without data; it is set through
     * setLEmpty.
     */
    private Boolean     loadEmpty       = false;

    private Integer     tenantNo;
    private Integer     companyNo;
    private Integer     departmentNo;
    private Integer     businessunitNo;
    private String              sessionHash;
    private Boolean             onlineFlag;
    private Boolean             fetchInactive;

    private static final long   serialVersionUID = 1L;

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

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        JSResult jsResult = new JSResult();

        // A null fetchInactive counts as false; the value tells the rating engine whether inactive
        // conditions are included.
        boolean selectInactive = Utils.coalesce(fetchInactive, new Boolean(false));

        if (customerNo == null) {
            jsResult.setError(true);
            jsResult.setMessageCd("-noCustomerNo");
            response.respond(jsResult);
            return;
        }

        // In planet mode the four organisation fields are not read here and keep whatever value
        // they already had, so tenantNo passed to the points lookup may be null.
        this.isPlanet = response.getProperty("is-planet", false);
        if (!this.isPlanet) {
            // Each property falls back to 1 when the responder has none.
            this.tenantNo = response.getIntProperty("tenant-no", 1);
            this.companyNo = response.getIntProperty("company-no", 1);
            this.departmentNo = response.getIntProperty("department-no", 1);
            this.businessunitNo = response.getIntProperty("businessunit-no", 1);
        }

        if (!this.loadEmpty) {
            // A responder without a rating engine, or one returning null, yields a result with
            // neither data nor error flag.
            if (response instanceof IRatingEngineProvider) {
                PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
                if (ratingEngine != null) {
                    Vector<JSCustomerContractCondition> cccList = ratingEngine.getAllCustomerContractConditions(response, this.customerNo, this.pricingTs, selectInactive, true);
                    for (JSCustomerContractCondition jsCcc : cccList) {
                        // contract no 4: sales credit points
                        if (jsCcc.getCustomerContractNo().intValue() == 4) {
                            // Card number and name are passed as null; the lookup returns null
                            // whenever no points can be obtained, and that null is stored on the
                            // condition.
                            jsCcc.setSalesCreditPoints(this.getCustomerSalesCreditPoints(response, tenantNo, response.getProperty("pos-cd"), null, null, jsCcc.getValidFrom(), jsCcc.getCustomerContractNo(), jsCcc.getCustomerNo(), jsCcc.getConditionCd(), jsCcc.getCardUid()));
                        }
                    }
                    // The whole list goes out, including conditions with other contract numbers,
                    // which carry no points.
                    jsResult.setData(cccList);
                }
            }
        }
        response.respond(jsResult);
    }

    /**
     * Chooses the source by card UID: an empty or null UID runs TGetSalesCreditPoints through the
     * responder's agent, while a set UID asks the planet web client, but only when onlineFlag is
     * true. For example, UID null gives the agent path, UID set with onlineFlag true gives the web
     * path, and UID set with onlineFlag null or false gives null. Transaction and I/O failures are
     * printed and also give null.
     */
    private Integer getCustomerSalesCreditPoints(IResponder response, Integer tenantNo, String posCd, String ccConditionCardNo, String ccConditionCardNm, Date ccConditionValidFrom, Integer customerContractNo, Integer customerNo, String ccConditionCd, String cardUid) {
        if (Utils.isEmptyOrNull(cardUid)) {
            try {
                TGetSalesCreditPoints tr = new TGetSalesCreditPoints();
                tr.setTenantNo(tenantNo);
                tr.setCcConditionValidFrom(ccConditionValidFrom);
                tr.setPosCd(posCd);
                tr.setCustomerContractNo(customerContractNo);
                tr.setConditionCd(ccConditionCd);
                tr.setCustomerNo(customerNo);
                // The agent result is expected to be an Integer point count or null.
                Object r = response.executeAgent(tr);
                if (r == null) {
                    return null;
                } else {
                    return (java.lang.Integer) r;
                }
            } catch (TransactException e1) {
                e1.printStackTrace();
                return null;
            }
        } else {
            if (Utils.coalesce(onlineFlag, new Boolean(false))) {
                try {
                    PosWebClient posWebClient = new PosWebClient(response);
                    // On this path only tenant and card UID identify the points; the contract and
                    // condition arguments are not sent.
                    return posWebClient.getPlanetSumPointsOfCard(tenantNo, cardUid);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public Date getPricingTs() {
        return pricingTs;
    }
    public void setPricingTs(Date pricingTs) {
        this.pricingTs = pricingTs;
    }
    public Boolean getLoadEmpty() {
        return loadEmpty;
    }
    public void setLEmpty(Boolean isEmpty) {
        this.loadEmpty = isEmpty;
    }
    public Integer getCustomerNo() {
        return customerNo;
    }
    public void setCustomerNo(Integer customerNo) {
        this.customerNo = customerNo;
    }
    public Boolean getOnlineFlag() {
        return onlineFlag;
    }
    public void setOnlineFlag(Boolean onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    /**
     * @return the fetchInactive
     */
    public Boolean getFetchInactive() {
        return fetchInactive;
    }
    /**
     * @param fetchInactive the fetchInactive to set
     */
    public void setFetchInactive(Boolean fetchInactive) {
        this.fetchInactive = fetchInactive;
    }

}

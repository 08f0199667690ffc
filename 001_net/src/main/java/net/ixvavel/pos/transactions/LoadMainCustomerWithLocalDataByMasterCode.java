/*
 * Looks up a main contact by customer master code through the web client. When the contact number
 * it carries matches a local POS customer, its name, address, phone, email and role fields are
 * overwritten with the local values before responding. executeSql first reads the PosContext and
 * the tenant-no property from the responder, then makes the remote call, then the local search. A
 * null remote result gets a message code instead of data. The remote call takes its POS code from
 * the context, not from the posCd field.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.CustomerWorker;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.Paging;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.JSPlanetMainCustomerRole;

public class LoadMainCustomerWithLocalDataByMasterCode extends AbstractJsonSqlTransaction {

    private Integer tenantNo;
    private String posCd;
    private String customerMasterCode;
    private Paging paging;
    private String sessionHash;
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

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        this.posContext = PosContext.getInstance(response);
        // Falls back to 0 when the tenant-no property is absent, and that 0 is then passed on to
        // the remote lookup.
        this.tenantNo = response.getIntProperty("tenant-no", 0);
        PosWebClient posWebClient = new PosWebClient(response);
        JSResult jsResult = new JSResult();
        JSPlanetMainContact planetMainContact = posWebClient.getMainCustomerByMasterCode(tenantNo, getCustomerMasterCode(), posContext.getPosCd());
        if (planetMainContact != null) {

            CustomerWorker cw = new CustomerWorker(posContext);
            // Passes null for the customer group name map, unlike LoadPlanetContactsSingle, which
            // supplies one for the same local search.
            JSContact posCustomer = cw.searchPosContactByContactNo(response.getCache(), c, planetMainContact.getPosContactNoFromContactMaster(), null);
            if (posCustomer != null) {
                planetMainContact.setFirstNm(posCustomer.getFirstNm());
                planetMainContact.setTitle(posCustomer.getTitle());
                planetMainContact.setCity(posCustomer.getCity());
                // The local last name is stored as the contact name.
                planetMainContact.setContactNm(posCustomer.getLastNm());
                planetMainContact.setCountryCd(posCustomer.getCountryCd());
                planetMainContact.setEmail(posCustomer.getEmail());
                planetMainContact.setMobile(posCustomer.getMobile());
                planetMainContact.setPhone(posCustomer.getPhone());
                planetMainContact.setPostalCd(posCustomer.getPostalCd());
                planetMainContact.setSalutation(posCustomer.getSalutation());
                planetMainContact.setStreet(posCustomer.getStreet());
                // A missing role is created here so the two role setters below have an object;
                // without it getPlanetMainCustomerRole() returns null and they throw a
                // NullPointerException.
                if (planetMainContact.getPlanetMainCustomerRole() == null) {
                    planetMainContact.setPlanetMainCustomerRole(new JSPlanetMainCustomerRole());
                }
                planetMainContact.getPlanetMainCustomerRole().setBirthday(posCustomer.getBirthday());
                planetMainContact.getPlanetMainCustomerRole().setCustomerGroupNo(posCustomer.getCustomerGroupNo());
            }

            // Sent whether or not a local customer matched; without a match the remote values stay
            // exactly as they came back.
            jsResult.setData(planetMainContact);
            response.respond(jsResult);
        } else {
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

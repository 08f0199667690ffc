/*
 * Searches main contacts remotely with the filter map and paging, then turns each hit into a
 * SearchResultEntry. When a local POS customer matches the hit's contact number, the local record
 * is used, given the remote master code and card codes, and keyed by its contact number. Otherwise
 * the mapped remote contact is used and keyed by its master code. Customer group names are read
 * from a table once per call and handed to every local search. The tenant comes from the
 * PosContext. A failed remote call, or one without data, yields a result with zeroed paging.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.CustomerGroup;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.CustomerWorker;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSCustomerContactDetail;
import net.mibetix.pos.beans.JSPlanetMainContact;

public class LoadPlanetContactsSingle extends AbstractJsonSqlTransaction {

    private Integer tenantNo;
    private String searchString;
    private HashMap<String, String> filter;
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
        this.tenantNo = this.posContext.getTenantNo();
        SearchResult sr = new SearchResult();
        SearchResultGeneric<JSPlanetMainContact> planetMainContacts = null;
        try {
            PosWebClient posWebClient = new PosWebClient(response);
            planetMainContacts = posWebClient.getPlanetMainContactExtendeds(posContext.getTenantNo(), posContext.getCompanyNo(), posContext.getPosCd(), this.filter, paging);
        } catch (Exception e) {
            e.printStackTrace();
            sr.setMessage("Kein Planet Abruf m\u00f6glich");
        }
        JSContact jsContact = new JSContact();
        SearchResultEntry sre = null;
        CustomerWorker cw = new CustomerWorker(posContext);
        // Read once before the loop and reused for every local search below.
        HashMap<Integer, String> customerGroupNames = this.getCustomerGroupNames(c, response.getCache(), tenantNo);

        if (planetMainContacts != null && planetMainContacts.getData() != null) {
            for (JSPlanetMainContact mainContact : planetMainContacts.getData()) {
                jsContact = JSContact.mapPlanetMainContact(mainContact); // Mapper
                // Looks up the local customer by the contact number the remote contact carries,
                // passing the group name map loaded above.
                JSContact posCustomer = cw.searchPosContactByContactNo(response.getCache(), c, mainContact.getPosContactNoFromContactMaster(), customerGroupNames);
                if (posCustomer != null) {
                    posCustomer.setMasterCd(mainContact.getMasterCd());
                    sre = new SearchResultEntry();
                    sre.setData(posCustomer);
                    // Both ids are the contact number as a string; for example, contact 42 gives
                    // "42".
                    sre.setId("" + posCustomer.getContactNo());
                    sre.setUniqueId("" + posCustomer.getContactNo());
                    posCustomer.setCustomerCardCds(mainContact.getCardCds());
                    JSCustomerContactDetail cd = new JSCustomerContactDetail();
                    cd.setContact(posCustomer);
                    sre.setDetail(cd);
                    sre.setComplete(false);
                    sr.addData(sre);
                } else {
                    jsContact = JSContact.mapPlanetMainContact(mainContact); // Mapper
                    sre = new SearchResultEntry();
                    sre.setData(jsContact);

                    JSCustomerContactDetail cd = new JSCustomerContactDetail();
                    cd.setContact(jsContact);
                    sre.setDetail(cd);

                    // Unmatched hits are keyed by master code, so the ids in one result can mix
                    // contact numbers and master codes.
                    sre.setId(jsContact.getMasterCd());
                    sre.setUniqueId(jsContact.getMasterCd());
                    sre.setComplete(false);
                    sr.addData(sre);
                }
            }
            // Paging is taken unchanged from the remote result; each remote hit adds exactly one
            // entry, matched or not.
            sr.setPaging(planetMainContacts.getPaging());
        } else {
            // Overwrites the paging field as well, so getPaging() afterwards returns this all-zero
            // paging.
            paging = new Paging();
            paging.setPage(0);
            paging.setTotalPages(0);
            paging.setDataPerPage(0);
            paging.setTotalResults(0);
            sr.setPaging(paging);
        }
        response.respond(sr);
    }

    /**
     * Maps each customer group number to its name from the TableReader table. Entries without a
     * number are skipped, and when several entries share a number, the first one iterated keeps
     * its name.
     */
    private HashMap<Integer, String> getCustomerGroupNames(Connection c, Cache cache, Integer tenantNo) throws TransactException {
        HashMap<Integer, String> customerGroupNames = new HashMap<>();
        TableReader<CustomerGroup> tableReader = new TableReader<>(c, cache, new CustomerGroup(), tenantNo);
        for (String cg : tableReader.getTable().keySet()) {
            CustomerGroup customerGroup = tableReader.getTable().get(cg);
            if (customerGroup.getCustomerGroupNo() != null) {
                if (customerGroupNames.get(customerGroup.getCustomerGroupNo()) == null) {
                    customerGroupNames.put(customerGroup.getCustomerGroupNo(), customerGroup.getCustomerGroupNm());
                }
            }
        }
        return customerGroupNames;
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

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

}

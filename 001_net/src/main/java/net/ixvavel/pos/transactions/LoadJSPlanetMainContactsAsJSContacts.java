/*
 * Searches main contacts on the remote planet service through PosWebClient and answers with them
 * as a single page of search results. For each remote contact, a local POS customer found by the
 * contact number from the contact master is preferred and tagged with the master code. Otherwise
 * the remote contact, mapped to a JSContact, is used. A failed remote call is printed and becomes
 * a message on the result, which then holds no entries instead of raising an error. Paging is
 * derived from the collected entries.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.CustomerWorker;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSPlanetMainContact;

public class LoadJSPlanetMainContactsAsJSContacts extends AbstractJsonSqlTransaction {

    private Integer tenantNo;
    private String searchString;
    private HashMap<String, String> filter;

    private Paging paging;

    private String sessionHash;

    private PosContext posContext;

    private static final long serialVersionUID = 1L;

    public boolean requiresSession() {
	return true;
    }

    public String getSessionHash() {
	return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
	this.sessionHash = sessionHash;
    }

    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

	// The tenant comes from the PosContext and replaces any value given through setTenantNo.
	this.posContext = PosContext.getInstance(response);
	this.tenantNo = posContext.getTenantNo();
	SearchResult sr = new SearchResult();

	// filter must be non-null. When it has any entry, its "filterValue" replaces the search
	// string, which is null if that key is absent.
	if (this.filter.size() > 0) {
	    this.searchString = this.filter.get("filterValue");
	}

	List<JSPlanetMainContact> planetMainContacts = null;
	try {
	    PosWebClient posWebClient = new PosWebClient(response);

	    planetMainContacts = posWebClient.getPlanetMainContacts(this.tenantNo, this.searchString);
	} catch (Exception e) {
	    e.printStackTrace();
	    // The message is set on the result; planetMainContacts stays null, so the loop below is
	    // skipped.
	    sr.setMessage("Kein Planet Abruf m\u00f6glich");
	}

	JSContact jsContact = new JSContact();
	SearchResultEntry sre = null;

	CustomerWorker cw = new CustomerWorker(this.posContext);

	if (planetMainContacts != null) {
	    for (JSPlanetMainContact mainContact : planetMainContacts) {
		jsContact = JSContact.mapPlanetMainContact(mainContact);
		JSContact posCustomer = cw.searchPosContactByContactNo(response.getCache(), c,
			mainContact.getPosContactNoFromContactMaster(), null);

		// A local customer keeps its own data but takes over the remote master code.
		if (posCustomer != null) {
		    posCustomer.setMasterCd(mainContact.getMasterCd());
		    sre = new SearchResultEntry();
		    sre.setData(posCustomer);
		    // The entry id is the local contact number here and the master code in the else
		    // branch; appending "" turns the value into a string, giving "null" for a null value.
		    sre.setId(posCustomer.getContactNo() + "");
		    sr.addData(sre);
		}
		else {
		    jsContact = JSContact.mapPlanetMainContact(mainContact);
		    sre = new SearchResultEntry();
		    sre.setData(jsContact);
		    sre.setId(jsContact.getMasterCd() + "");
		    sr.addData(sre);
		}

	    }
	}

	// Built locally rather than taken from the paging field. For example, 3 entries give page 1 of
	// 1 with 3 per page and 3 in total, while no entries give zeros throughout.
	Paging paging = new Paging();
	if (sr.getData() == null || sr.getData().isEmpty()) {
	    paging.setPage(0);
	    paging.setTotalPages(0);
	    paging.setDataPerPage(0);
	    paging.setTotalResults(0);
	}
	else {
	    paging.setPage(1);
	    paging.setTotalPages(1);
	    paging.setDataPerPage(sr.getData().size());
	    paging.setTotalResults(sr.getData().size());
	}
	sr.setPaging(paging);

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

    public String getSearchString() {
	return searchString;
    }

    public void setSearchString(String searchString) {
	this.searchString = searchString;
    }

}

/*
 * Fetches contacts for the tenant through PosWebClient and responds with the returned
 * SearchResult, or with an error message if the call throws. executeSql takes the tenant number
 * from the responder's "tenant-no" property, overwriting any value set through setTenantNo, and
 * passes it to getPlanetContactsForPosCRS together with the linked contact.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.client.PosWebClient;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.ErrorMessage;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.mibetix.pos.beans.JSLinkedContact;

public class LoadContactsPlanetScored extends AbstractJsonSqlTransaction {

    private Integer tenantNo;

    private String posCd;

    /**
     * Search criteria passed unchanged to the web client; they must be set before executeSql runs.
     */
    private JSLinkedContact jsLinkedContact;

    private Paging paging;

    private String sessionHash;

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     * 
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#requiresSession()
     */
    @Override
    public boolean requiresSession() {
        return true;
    }

    /**
     * {@inheritDoc}
     * 
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#getSessionHash()
     */
    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    /**
     * {@inheritDoc}
     * 
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#setSessionHash(java.lang.String)
     */
    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * {@inheritDoc}
     * 
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#executeSql(net.rl.obj.json.transaction.Session,
     *      net.rl.obj.json.transaction.IResponder, Connection)
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        // The property defaults to 0 when absent, and after this call getTenantNo returns this
        // value.
        tenantNo = response.getIntProperty("tenant-no", 0);

        PosWebClient posWebClient = new PosWebClient(response);

        SearchResult sr = null;
        try {
            sr = posWebClient.getPlanetContactsForPosCRS(tenantNo, jsLinkedContact);
            // A null result is replaced by an empty SearchResult, so a successful call always
            // responds with a result object.
            if (sr == null) {
                sr = new SearchResult();
            }
        } catch (Exception e) {
            System.err.println(e);
            ErrorMessage errMsg = new ErrorMessage();
            errMsg.setMessage("Kein Planet Abruf möglich");

            response.respond(errMsg);
            return;
        }

        response.respond(sr);
    }

    /**
     * @return the tenantNo
     */
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * @param tenantNo
     *            the tenantNo to set
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * @return the paging
     */
    public Paging getPaging() {
        return paging;
    }

    /**
     * @param paging
     *            the paging to set
     */
    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    /**
     * @return the posCd
     */
    public String getPosCd() {
        return posCd;
    }

    /**
     * @param posCd
     *            the posCd to set
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    /**
     * @return the jsLinkedContact
     */
    public JSLinkedContact getJsLinkedContact() {
        return jsLinkedContact;
    }

    /**
     * @param jsLinkedContact
     *            the jsLinkedContact to set
     */
    public void setJsLinkedContact(JSLinkedContact jsLinkedContact) {
        this.jsLinkedContact = jsLinkedContact;
    }
}

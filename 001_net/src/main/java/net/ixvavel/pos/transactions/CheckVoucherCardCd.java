/*
 * Checks a voucher card code through VoucherWorker, passing the planet server URL and port, and
 * responds with the worker's data and message code. The request is refused with the plain string
 * "-noDrawerNo" when the session has no drawer number. salesVoucherCardCd and online come from
 * values already set on this object, while tenant, POS code and planet address are read from the
 * responder.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.worker.VoucherWorker;

import java.sql.Connection;

import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;

public class CheckVoucherCardCd extends AbstractJsonSqlTransaction {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;
    /**
     * Session-Hash
     */
    private String sessionHash;
    private String salesVoucherCardCd;
    private String planetBaseUrl;
    private Integer planetBasePortNo;
    private Boolean online;
    private Integer tenantNo;

    public String getSalesVoucherCardCd() {
        return salesVoucherCardCd;
    }

    public void setSalesVoucherCardCd(String salesVoucherCardCd) {
        this.salesVoucherCardCd = salesVoucherCardCd;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        if (session.getDrawerNo() == null) {
            // This early return sends a bare string rather than a JSResult, so callers must handle
            // both shapes.
            response.respond("-noDrawerNo");
            return;

        }
        JSResult jsResult = new JSResult();
        this.tenantNo = response.getIntProperty("tenant-no", 0);
        // An unset online flag is treated as false.
        this.online = Utils.coalesce(this.online, new Boolean(false));

        // Planet URL and port replace any values set through the setters, and a missing port
        // becomes -1.
        this.planetBaseUrl = response.getProperty("planet_base_url");
        this.planetBasePortNo = response.getIntProperty("planet_port", -1);
        VoucherWorker voucherWorker = new VoucherWorker(c, response.getCache());
        voucherWorker.setTenantNo(response.getIntProperty("tenant-no", 0));
        voucherWorker.setPosCd(response.getProperty("pos-cd"));

        // Tenant and POS code are read again from the responder, both for the worker's setters and
        // for this call, with tenant again defaulting to 0.
        JSResult jsResultVoucherCardExists = voucherWorker.chechVoucherCardCd(c, response.getCache(),
                response.getIntProperty("tenant-no", 0), response.getProperty("pos-cd"), this.salesVoucherCardCd, this.planetBaseUrl, this.planetBasePortNo, this.online);

        // Only data and message code are copied into the fresh JSResult that is sent back.
        jsResult.setData(jsResultVoucherCardExists.getData());
        jsResult.setMessageCd(jsResultVoucherCardExists.getMessageCd());

        response.respond(jsResult);

    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public String getPlanetBaseUrl() {
        return planetBaseUrl;
    }

    public void setPlanetBaseUrl(String planetBaseUrl) {
        this.planetBaseUrl = planetBaseUrl;
    }

    public Integer getPlanetBasePortNo() {
        return planetBasePortNo;
    }

    public void setPlanetBasePortNo(Integer planetBasePortNo) {
        this.planetBasePortNo = planetBasePortNo;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

}

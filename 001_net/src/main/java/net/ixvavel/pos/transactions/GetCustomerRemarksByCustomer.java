/*
 * Returns the remarks of one customer as a JSON result. A missing customer number gives an error
 * result. Otherwise the customer number is set as the result context, and, unless running as
 * planet, tenant, company and POS code are read from responder properties. Unless loadEmpty is
 * set, the remarks come from the TGetAllCustomerRemarks agent transaction and become the result
 * data.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TGetAllCustomerRemarks;

import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.pos.beans.GJSCustomerRemark;

public class GetCustomerRemarksByCustomer extends AbstractJsonSqlTransaction {

    private Integer customerNo;
    private boolean isPlanet;
    private Boolean loadEmpty       = false;
    private Date    pricingTs;

    private Integer tenantNo;
    private Integer companyNo;
    private String posCd;
    private String              sessionHash;

    private static final long   serialVersionUID = 1L;

    @Override
    public boolean requiresSession() {
        return true;
    }
    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }
    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        JSResult jsResult = new JSResult();

        if (this.customerNo == null) {
            jsResult.setError(true);
            jsResult.setMessageCd("-noCustomerNo");
            response.respond(jsResult);
            return;
        }
        // Set only after validation, so the error response carries no context; callers can match
        // the reply to the customer they asked for.
        jsResult.setContext(this.customerNo);

        this.isPlanet = response.getProperty("is-planet", false);
        // In planet mode tenantNo, companyNo and posCd keep their current values, which may be
        // null.
        if (!this.isPlanet) {
            this.tenantNo = response.getIntProperty("tenant-no", 1);
            this.companyNo = response.getIntProperty("company-no", 1);
            // Unlike the tenant and company numbers, the POS code has no default and may be null.
            this.posCd = response.getProperty("pos-cd");
        }

        if (!this.loadEmpty) {
            TGetAllCustomerRemarks getRemarks = new TGetAllCustomerRemarks();
            // The customer number also serves as the contact number.
            getRemarks.setContactNo(this.customerNo);
            getRemarks.setCustomerNo(this.customerNo);
            getRemarks.setTenantNo(this.tenantNo);
            getRemarks.setCompanyNo(this.companyNo);
            getRemarks.setPosCd(this.posCd);

            @SuppressWarnings("unchecked")
            Vector<GJSCustomerRemark> cccList = (Vector<GJSCustomerRemark>) response.executeAgent(getRemarks);
            jsResult.setData(cccList);
        }
        response.respond(jsResult);
    }

    public Date getPricingTs() {
        return this.pricingTs;
    }
    public void setPricingTs(Date pricingTs) {
        this.pricingTs = pricingTs;
    }
    public Boolean getLoadEmpty() {
        return this.loadEmpty;
    }
    public void setLoadEmpty(Boolean loadEmpty) {
        this.loadEmpty = loadEmpty;
    }
}

/*
 * Lists the tenant's companies with paging switched off, narrowing them to one company number or,
 * when is-planet is set, to the companies the logged-in user has rights for. execute reads the
 * properties and, in planet mode, loads the rights from the PlanetEngine and sets the parent's
 * extra WHERE fragment. It then fills the filter columns and hands off to the parent's execute.
 * addPSParameter binds one company number per placeholder in that fragment.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.planet.IPlanetEngineProvider;
import de.mibetix.planet.PlanetEngine;
import de.mibetix.pos.beans.Company;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSCompany;
import net.ixvavel.pos.transactions.load.GLoadJSCompanyList;

public class LoadJSCompanyList extends GLoadJSCompanyList {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
    private Integer companyNo;


    private boolean isPlanet;

    /**
     * Company numbers the user may see, as keys; stays null outside planet mode, so addPSParameter
     * binds nothing.
     */
    private Hashtable<Integer, Integer> companyRights;


    public void execute(Session session, IResponder response) throws Exception {

        this.isPlanet = response.getProperty("is-planet", new Boolean(false));

        // read properties
        this.tenantNo = response.getIntProperty("tenant-no", 1);

        this.setIgnorePaging(true);

        // Cleared on each call so rights from an earlier call are not reused when is-planet is
        // off.
        this.companyRights = null;

        if (! this.isPlanet) {
            // company-no defaults to 0 when the property is absent.
            this.companyNo = response.getIntProperty("company-no", 0);
        }
        else {
            PlanetEngine planetEngine = null;
            if (response instanceof IPlanetEngineProvider) {
                planetEngine = ((IPlanetEngineProvider)response).getPlanetEngine();
            }
            if (planetEngine == null) {
                // Planet mode needs the engine to read rights, so its absence ends the call with
                // code 14.
                throw new TransactException(14, "no planetEngine");
            }

            this.companyRights = planetEngine.getUserCompanyRights(session.getLoginNm());
            this.createAddWhere();
        }

        this.setParameter();

        super.execute(session, response);
    }




    /**
     * Example with company rights 2 and 5: sets " company_no in (?,?)", one placeholder per key,
     * bound later by addPSParameter in keySet order.
     */
    private void createAddWhere() {

        if (! this.isPlanet) {
            return;
        }
        // Without company rights (an unknown login, or one in no group with companies) no
        // company is listed.
        if (this.companyRights == null || this.companyRights.size() <= 0) {
            // This fragment has no placeholders, and addPSParameter also returns early for empty
            // rights.
            super.setAddWhere(" 1 = 0 ");
            return;
        }

        String where = " company_no" + " in (";
        String sep = "";
        for (Integer companyNo : this.companyRights.keySet()) {
            where += sep + "?";
            sep = ",";
        }

        where += ")";

        super.setAddWhere(where);
    }


    /**
     * @see net.ixvavel.pos.transactions.load.GLoadJSCompanyList#addPSParameter(java.sql.PreparedStatement, int)
     */
    protected int addPSParameter(PreparedStatement ps, int pos) {

        // Binds in the same key order createAddWhere used to write placeholders and returns the
        // next free position; a failed setInt is printed, not thrown.
        if (this.companyRights == null || this.companyRights.size() <= 0) {
            return pos;
        }

        for (Integer companyNo : this.companyRights.keySet()) {
            try {
                ps.setInt(pos++, companyNo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return pos;
    }



    /**
     * Creates the filter map if absent; tenantNo is always put, companyNo only when not null.
     */
    public void setParameter() {

        if (this.getFilterColumns() == null) {
            this.setFilterColumns(new HashMap<String, Object>());
        }
        this.getFilterColumns().put("tenantNo", this.tenantNo);

        if (this.companyNo != null) {
            this.getFilterColumns().put("companyNo", this.companyNo);
        }

    }




    /**
     * doubleToString runs before the object is stored; the key is used as both id and unique id,
     * and the same object goes into detail and data.
     */
    protected SearchResultEntry getSearchResultEntry(Company obj) {
        GJSCompany jsObj = GJSCompany.toJsCompany(obj);
        SearchResultEntry sre = new SearchResultEntry();
        SearchResultEntryDetail detail = new SearchResultEntryDetail();
        jsObj.doubleToString();
        sre.setId(jsObj.getKey());
        sre.setUniqueId(jsObj.getKey());
        sre.setDisplayValue(jsObj.getCompanyNm());
        detail.setData(jsObj);
        sre.setDetail(detail);
        sre.setData(jsObj);
        return sre;
    }



    /**
     * @return the tenantNo
     */
    public Integer getTenantNo() {
        return this.tenantNo;
    }



    /**
     * @param tenantNo the tenantNo to set
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * @return the companyNo
     */
    public Integer getCompanyNo() {
        return this.companyNo;
    }



    /**
     * @param companyNo the companyNo to set
     */
    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

}

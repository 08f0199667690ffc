/*
 * Lists markets for one tenant and converts each loaded Market into a search result entry. Outside
 * planet mode it reads the company and department numbers from responder properties and uses them
 * as filter values. In planet mode it gets the login's company rights from a PlanetEngine supplied
 * by the responder. It then restricts the query to those companies with an extra where fragment
 * that has one placeholder per company, and addPSParameter fills those placeholders when the
 * inherited load runs the statement.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.planet.IPlanetEngineProvider;
import de.mibetix.planet.PlanetEngine;
import de.mibetix.pos.beans.Market;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSMarket;
import net.ixvavel.pos.transactions.load.GLoadJSMarketList;

public class LoadJSMarketList extends GLoadJSMarketList {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
    private Boolean all;
    private Integer departmentNo;
    private Integer companyNo;

    /**
     * Company numbers the login may see, used as keys; only the key set is read here.
     */
    private Hashtable<Integer, Integer> companyRights;

    private boolean isPlanet;

    public void execute(Session session, IResponder response) throws Exception {

	this.isPlanet = response.getProperty("is-planet", new Boolean(false));

	this.tenantNo = response.getIntProperty("tenant-no", 1);
	// Cleared on every run, so outside planet mode addPSParameter binds nothing.
	this.companyRights = null;

	if (!this.isPlanet) {
	    this.companyNo = response.getIntProperty("company-no", 0);
	    this.departmentNo = response.getIntProperty("department-no", 0);
	    this.all = new Boolean(false);
	} else {
	    // A value set before execute is kept; only a missing one defaults to false.
	    if (this.all == null) {
		this.all = new Boolean(false);
	    }

	    PlanetEngine planetEngine = null;
	    if (response instanceof IPlanetEngineProvider) {
		planetEngine = ((IPlanetEngineProvider) response).getPlanetEngine();
	    }

	    if (planetEngine == null) {
		throw new TransactException(14, "no planetEngine");
	    }

	    // This must run before createAddWhere, which builds the placeholder list from these
	    // rights.
	    this.companyRights = planetEngine.getUserCompanyRights(session.getLoginNm());

	    this.createAddWhere();

	}

	// Filter values have to be in place before the inherited execute builds and binds the query.
	this.setParameter();

	super.execute(session, response);
    }

    /**
     * Two rights keyed 3 and 7 give " company_no in (?,?)"; no rights in planet mode give " 1 = 0
     * ", which matches no row.
     */
    private void createAddWhere() {

	if (this.isPlanet && this.companyRights != null && this.companyRights.size() > 0) {
	    String where = " company_no in (";
	    String sep = "";
	    for (Integer companyNo : this.companyRights.keySet()) {
		where += sep + "?";
		sep = ",";
	    }
	    where += ")";

	    super.setAddWhere(where);

	} else if (this.isPlanet) {
	    // Without company rights (an unknown login, or one in no group with companies) no market
	    // is listed.
	    super.setAddWhere(" 1 = 0 ");
	}

    }

    /**
     * This walks the same key set as createAddWhere, so values line up with the placeholders while
     * the map is unchanged. For example, pos 3 with two companies binds positions 3 and 4 and
     * returns 5.
     */
    protected int addPSParameter(PreparedStatement ps, int pos) {

	if (this.companyRights == null || this.companyRights.size() < 1) {
	    return pos;
	}

	// one parameter per company placeholder of the add-where clause
	for (Integer companyNo : this.companyRights.keySet()) {
	    try {
		ps.setInt(pos++, companyNo);
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	return pos;
    }

    public void setParameter() {

	if (this.getFilterColumns() == null) {
	    this.setFilterColumns(new HashMap<String, Object>());
	}

	this.getFilterColumns().put("tenantNo", this.tenantNo);

	// Only planet mode with all set to true drops the company and department filters, leaving the
	// tenant as the only filter.
	if (!this.isPlanet || !this.all) {
	    this.getFilterColumns().put("companyNo", this.companyNo);
	    this.getFilterColumns().put("departmentNo", this.departmentNo);
	}
    }

    protected SearchResultEntry getSearchResultEntry(Market obj) {
	GJSMarket jsObj = GJSMarket.toJsMarket(obj);
	SearchResultEntry sre = new SearchResultEntry();
	SearchResultEntryDetail detail = new SearchResultEntryDetail();
	jsObj.doubleToString();
	// The market key serves as both id and unique id; the market name is the display value.
	sre.setId(obj.getKey());
	sre.setUniqueId(obj.getKey());
	sre.setDisplayValue(jsObj.getMarketNm());
	detail.setData(jsObj);
	sre.setDetail(detail);
	sre.setData(jsObj);
	return sre;
    }
}

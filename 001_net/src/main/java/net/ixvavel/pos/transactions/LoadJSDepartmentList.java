/*
 * Loads the department list for a JSON request and hands the work to the inherited loader. It
 * reads tenant and company from the responder properties, turns them into filter columns, switches
 * paging off and then calls super.execute. In planet mode no company number is taken from the
 * request. Instead the login's company rights become a "company_no in (...)" clause, which request
 * filter groups may extend. addPSParameter then binds values in the same order that createAddWhere
 * wrote the placeholders, so the two methods must agree on which filter elements produce a "?".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.planet.IPlanetEngineProvider;
import de.mibetix.planet.PlanetEngine;
import de.mibetix.pos.beans.Department;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSReportParameter;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSDepartment;
import net.ixvavel.pos.transactions.load.GLoadJSDepartmentList;

public class LoadJSDepartmentList extends GLoadJSDepartmentList {

	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	private Integer companyNo;
	private boolean isPlanet;
	/**
	 * Keys are company numbers, bound as the in-list values; the map values are not read here.
	 * Non-null only in planet mode, after execute has filled it.
	 */
	private Hashtable<Integer, Integer> companyRights;
	/**
	 * Outer vector holds OR groups and each inner vector holds AND-ed "name = ?" terms; only the
	 * name company_no is mapped to a column.
	 */
	private Vector<Vector<JSReportParameter>> requestFilter;

	@Override
	public void execute(final Session session, final IResponder response) throws Exception {
		// Without the property the request is handled as non-planet.
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		
		// Cleared first so that outside planet mode addPSParameter binds no company numbers left
		// over from an earlier run of this instance.
		this.companyRights = null;
		
		this.setIgnorePaging(true);
		
		if (this.isPlanet == false) {
			this.companyNo = response.getIntProperty("company-no", 0);
		}
		else {
			PlanetEngine planetEngine = null;
			// The planet engine is reachable only when the responder implements
			// IPlanetEngineProvider; otherwise the request fails with error 14.
			if (response instanceof IPlanetEngineProvider) {
				planetEngine = ((IPlanetEngineProvider)response).getPlanetEngine();
			}
			if (planetEngine == null) {
				throw new TransactException(14, "no planetEngine");
			}
			else {
				this.companyRights = planetEngine.getUserCompanyRights(session.getLoginNm());
				// Must run after companyRights is set, because the clause gets one placeholder per
				// right.
				this.createAddWhere();
			}
		}
		
		// Runs after companyNo has been decided; in planet mode it stays null unless set through
		// the setter, so no company column filter is added.
		this.setParameter();
		
		super.execute(session, response);
	}

	/**
	 * Example: rights for companies 3 and 7 give " company_no in (?,?)". A filter
	 * [[company_no],[company_no]] then appends roughly " AND ((company_no = ?) OR (company_no =
	 * ?))", giving four placeholders.
	 */
	private void createAddWhere() {
		// Translates request filter names to column names; any element whose name is missing here
		// is printed and left out of the clause.
		HashMap<String, String> nameMap = new HashMap<String, String>();
		nameMap.put("company_no", "company_no");
		if (this.isPlanet) {
			String sqlSep = "";
			if (this.companyRights != null && this.companyRights.size() > 0) {
				String where = " company_no in (";
				{
					String sep = "";
					// One placeholder per key; addPSParameter walks the same keySet, so both loops
					// see the keys in the same order.
					for (Integer companyNo : this.companyRights.keySet()) {
						where += sep + "?";
						sep = ",";
					}
				}
				where += ")";
				sqlSep = " AND ";
				super.setAddWhere(where);
			}
			else {
				// Without company rights (an unknown login, or one in no group with companies) no
				// department is listed.
				sqlSep = " AND ";
				// With no rights the clause matches no row, and the filter part below is still
				// appended after " AND ".
				super.setAddWhere(" 1 = 0 ");
			}
			// A null filter adds no restriction, but an empty filter vector rejects every row (see
			// the else branch).
			if (this.requestFilter != null) {
				if (this.requestFilter.size() > 0) {
					String where = sqlSep + " ( ";
					{
						String sep1 = " ( ";
						String sep;
						for (Vector<JSReportParameter> filter : this.requestFilter) {
							sep = sep1;
							for (JSReportParameter filterElement : filter) {
								if (nameMap.get(filterElement.getName()) == null) {
									System.err.println("no mapping for " + filterElement.getName());
									continue;
								}
								where += sep + nameMap.get(filterElement.getName()) + " = ? ";
								sep = " AND ";
							}
							where += " ) ";
							sep1 = "  OR ( ";
						}
					}
					where += " ) ";
					// getAddWhere holds the company clause written above.
					super.setAddWhere(super.getAddWhere() + where);
				}
				else {
					String where = sqlSep + " 1 = 0 ";
					super.setAddWhere(super.getAddWhere() + where);
				}
			}
		}
	}
	
	/**
	 * Binds from pos onward, first the company numbers and then each mapped filter value, and
	 * returns the next free index. Example: pos 3, two companies and one filter term bind indexes
	 * 3, 4 and 5 and return 6. A failed bind is only printed, and the index has already advanced,
	 * so later values keep their positions.
	 */
	protected int addPSParameter(final PreparedStatement ps, final int pos) {
		int retPos = pos;
		
		if (this.companyRights != null && this.companyRights.size() > 0) {
			for (Integer companyNo : this.companyRights.keySet()) {
				try {
					ps.setInt(retPos++, companyNo);
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		if (this.requestFilter != null) {
			if (this.requestFilter.size() > 0) {
				// Must hold the same names as in createAddWhere, so that skipped elements line up
				// with the skipped placeholders.
				HashMap<String, String> nameMap = new HashMap<String, String>();
				nameMap.put("company_no", "company_no");
				for (Vector<JSReportParameter> filter : this.requestFilter) {
					for (JSReportParameter filterElement : filter) {
						if (nameMap.get(filterElement.getName()) == null) {
							System.err.println("no mapping for " + filterElement.getName());
							continue;
						}
						try {
							ps.setObject(retPos++, filterElement.getConvertedValue());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return retPos;
	}
	
	/**
	 * Creates the filter map if none exists. companyNo is added only when non-null, so in planet
	 * mode the company restriction comes from the extra where clause alone.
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
	 * The department key serves as both id and unique id, its name as the display value, and the
	 * converted object as both detail data and entry data.
	 */
	@Override
	protected SearchResultEntry getSearchResultEntry(final Department obj) {
		GJSDepartment jsObj = GJSDepartment.toJsDepartment(obj);
        SearchResultEntry sre = new SearchResultEntry();
        SearchResultEntryDetail detail = new SearchResultEntryDetail();
        jsObj.doubleToString();
        sre.setId(obj.getKey());
        sre.setUniqueId(obj.getKey());
        sre.setDisplayValue(jsObj.getDepartmentNm());
        detail.setData(jsObj);
        sre.setDetail(detail);
        sre.setData(jsObj);
        return sre;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(final Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(final Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Vector<Vector<JSReportParameter>> getRequestFilter() {
		return this.requestFilter;
	}

	public void setRequestFilter(Vector<Vector<JSReportParameter>> requestFilter) {
		this.requestFilter = requestFilter;
	}
	
}

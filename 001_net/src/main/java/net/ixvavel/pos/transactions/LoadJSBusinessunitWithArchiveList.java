/*
 * Lists, one page at a time, the tenant's business units that carry the property BOOKED_ARCHIVE
 * with value '1', limited to the companies and business units the logged-in user has rights for.
 * executeSql reads the tenant. readList then loads the user's rights from the PlanetEngine into
 * two fields and turns them into an extra WHERE fragment with placeholders. It runs a count query
 * and then the row query with the same WHERE, binding the tenant first and the rights after it
 * through addPSParameter. Rows are skipped up to the page offset, and each row on the page becomes
 * a SearchResultEntry.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.planet.IPlanetEngineProvider;
import de.mibetix.planet.PlanetEngine;
import de.mibetix.pos.beans.Businessunit;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSBusinessunit;

public class LoadJSBusinessunitWithArchiveList extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String sessionHash;

	/**
	 * Company numbers the user may see, taken from the keys; filled by readList and read by both
	 * the WHERE builder and the binder, so both walk the same table between the two calls.
	 */
	private Hashtable<Integer, Integer> companyRights;
	/**
	 * Business units the user may see; only entries whose company is also in companyRights add a
	 * filter clause and bind parameters.
	 */
	private Hashtable<String, Businessunit> businessunitRights;


	/**
	 * A session is needed because readList filters by the session's login name.
	 */
	public boolean requiresSession() {
		return true;
	}




	/**
	 * @return the sessionHash
	 */
	public String getSessionHash() {
		return sessionHash;
	}




	/**
	 * @param sessionHash the sessionHash to set
	 */
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}




	/**
	 * tenant-no defaults to 1 when the property is absent; it must be set before readList, which
	 * binds it as the first parameter.
	 */
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		// read properties
		this.setTenantNo(response.getIntProperty("tenant-no", 1));


		SearchResult sr = this.readList(session.getLoginNm(), response, c);

		response.respond(sr);
	}



	/**
	 * Throws TransactException with code 14 when the responder can't supply a PlanetEngine, since
	 * no rights can be read without it.
	 */
	public SearchResult readList(String loginNm, IResponder response, Connection c) throws TransactException {

	    PlanetEngine planetEngine = null;
	    if (response instanceof IPlanetEngineProvider) {
	        planetEngine = ((IPlanetEngineProvider)response).getPlanetEngine();
	    }
	    if (planetEngine == null) {
	        throw new TransactException(14, "no planetEngine");
	    }

        this.companyRights = planetEngine.getUserCompanyRights(loginNm);
        this.businessunitRights = planetEngine.getUserBusinessunitRights(loginNm);

        String addWhere = "";

        // With no company rights this yields " 1 = 0 ", so both queries return nothing and the
        // page is empty.
        addWhere = this.createAddWhereForPlanetFilter(addWhere);


		SearchResult sr = new SearchResult();

		PreparedStatement ps = null;
		ResultSet r = null;
		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		try {
			CacheTable ct = response.getCache().getCacheTable(Businessunit.class.getName());

			String sql = "select count(*) from " + ct.getTableName() + " bu ";
			sql += " JOIN businessunit_properties bup ";
			sql += " ON bu.tenant_no = bup.tenant_no ";
			sql += " AND bu.department_no = bup.department_no ";
			sql += " AND bu.company_no = bup.company_no ";
			sql += " AND bu.businessunit_no = bup.businessunit_no ";

			// The same WHERE serves the count query and the row query, so the paging total matches
			// the rows walked below.
			String where = " WHERE bu.tenant_no = ? AND " +
					" bup.property = 'BOOKED_ARCHIVE' AND bup.property_value = '1' ";

			String keyWord = " AND ";
            if (! Utils.isEmptyOrNull(addWhere)) {
                where += keyWord + " " + addWhere;
            }

			ps = c.prepareStatement(sql + where);
			int qp = 1;
			// The tenant is always the first placeholder; rights parameters follow from position
			// 2, in the order the WHERE builder wrote them.
			ps.setInt(qp++, tenantNo);

            // Rights are bound only when the fragment has placeholders; " 1 = 0 " has none.
            if (addWhere != null && addWhere.indexOf("?") > -1) {
                qp = this.addPSParameter(ps, qp);
            }

			int numResults = 0;
			r = ps.executeQuery();
			// The count query yields one row; the loop keeps the last value read.
			while (r.next()) {
				numResults = r.getInt(1);
			}

			close(ps);
			close(r);


			sql = "SELECT " + ct.getColumnList("bu") + " FROM " + ct.getTableName() + " bu ";
			sql += " JOIN businessunit_properties bup ";
			sql += " ON bu.tenant_no = bup.tenant_no ";
			sql += " AND bu.department_no = bup.department_no ";
			sql += " AND bu.company_no = bup.company_no ";
			sql += " AND bu.businessunit_no = bup.businessunit_no ";
			sql += where;


			ps = c.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, tenantNo);

            if (addWhere != null && addWhere.indexOf("?") > -1) {
                qp = this.addPSParameter(ps, qp);
            }


			r = ps.executeQuery();
			int cnt = 0;


			// Paging is built from the total count; its offset and page size then pick which rows
			// below are kept.
			Paging resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), null, true);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);

			// Paging is done by walking the result set: with offset 20 and pageSize 10, rows 0 to
			// 19 are skipped, rows 20 to 29 are added, and the method returns when cnt reaches 30.
			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				if (cnt >= offset + pageSize) {
					return sr;
				}
				cnt++;
				Businessunit obj = new Businessunit();
				ct.getResult(obj, r, 1);
				SearchResultEntry sre = getSearchResultEntry(obj);
				sr.addData(sre);

			}
			return sr;
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new TransactException(ex);
		} catch (SecurityException e) {
			throw new TransactException("", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException("", e);
		} catch (NoSuchMethodException e) {
			throw new TransactException("", e);
		} catch (IllegalAccessException e) {
			throw new TransactException("", e);
		} catch (InvocationTargetException e) {
			throw new TransactException("", e);
		} finally {
			close(r);
			close(ps);
			close(r2);
			close(ps2);
		}
	}

    /**
     * Builds on where, which readList passes as "", so sqlSep starts empty and no leading AND is
     * written. Example with companies 3 and 7 and one permitted unit of company 3: " bu.company_no
     * in (?,?) AND ( ( bu.company_no = ? AND bu.department_no = ? AND bu.businessunit_no = ? ))",
     * five placeholders in all.
     */
    private String createAddWhereForPlanetFilter(String where) {
        String sqlSep = "";
        if (! Utils.isEmptyOrNull(where)) {
            sqlSep = " AND";
        }

        // Without company rights (an unknown login, or one in no group with companies) no
        // business unit is listed.
        if (this.companyRights == null || this.companyRights.size() <= 0) {
            return where + sqlSep + " 1 = 0 ";
        }

        HashMap<String, String> nameMap = new HashMap<String, String>();
        nameMap.put("company_no", "company_no");
        nameMap.put("department_no", "department_no");

        if (Utils.isEmptyOrNull(where)) {
            where = "";
        }
        where += sqlSep + " bu.company_no" + " in (";
        String sep = "";
        for (Integer companyNo : this.companyRights.keySet()) {
            where += sep + "?";
            sep = ",";
        }
        where += ")";

        // Anything after the company list must be joined with AND.
        sqlSep = " AND";


        if (this.businessunitRights != null && this.businessunitRights.size() > 0) {
            if (Utils.isEmptyOrNull(where)) {
                where = "";
            }
            String buSql = "";
            String buSep = "";
            for (String businessunitKey : this.businessunitRights.keySet()) {
                Businessunit bu = this.businessunitRights.get(businessunitKey);

                // Units of companies outside companyRights are left out here and in addPSParameter
                // alike, keeping placeholders and bound values in step.
                if (this.companyRights.containsKey(bu.getCompanyNo())) {
                    buSql += buSep + "( bu.company_no = ?" +
                                        " AND bu.department_no = ?" +
                                        " AND bu.businessunit_no = ? )";
                    buSep = " OR ";
                }
            }

            if (! Utils.isEmptyOrNull(buSql)) {
                where += sqlSep + " ( " + buSql + ")";
            }
        }

        return where;
    }


    /**
     * Binds values in the same order createAddWhereForPlanetFilter wrote placeholders: one per
     * company key, then three per permitted unit. Returns the next free position. A failed setInt
     * is printed and not thrown, and pos still advances.
     */
    protected int addPSParameter(PreparedStatement ps, int pos) {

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

        if (this.businessunitRights != null && this.businessunitRights.size() > 0) {
            for (String businessunitKey : this.businessunitRights.keySet()) {
                Businessunit bu = this.businessunitRights.get(businessunitKey);
                if (this.companyRights.containsKey(bu.getCompanyNo())) {
                    try {
                        ps.setInt(pos++, bu.getCompanyNo());
                        ps.setInt(pos++, bu.getDepartmentNo());
                        ps.setInt(pos++, bu.getBusinessunitNo());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return pos;
    }

	/**
	 * Calls doubleToString before the object is stored; the key serves as both id and unique id,
	 * and the same object goes into detail and data.
	 */
	protected SearchResultEntry getSearchResultEntry(Businessunit obj) {
		GJSBusinessunit jsObj = GJSBusinessunit.toJsBusinessunit(obj);
		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();
		jsObj.doubleToString();
		sre.setId(jsObj.getKey());
		sre.setUniqueId(jsObj.getKey());
		sre.setDisplayValue(jsObj.getBusinessunitNm());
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
	 * @param tenantNo
	 *            the tenantNo to set
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
}

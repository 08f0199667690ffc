/*
 * Lists business units as search result entries for a JSON request, narrowing the query by typed
 * filter words and, in planet mode, by the logged-in user's company and business unit rights.
 * execute reads the mode and the numbers from the responder and turns the filter text into
 * lowercased words. It builds an extra where clause with one placeholder per value, stores it with
 * setAddWhere, puts tenant, company and department into the filter columns and hands over to the
 * inherited execute. addPSParameter later fills those placeholders from the same fields, so clause
 * text and binding must produce placeholders in the same order and number. getSearchResultEntry
 * shapes each loaded row.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.planet.IPlanetEngineProvider;
import de.mibetix.planet.PlanetEngine;
import de.mibetix.pos.beans.Businessunit;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSReportParameter;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSBusinessunit;
import net.ixvavel.pos.transactions.load.GLoadJSBusinessunitList;

@SuppressWarnings("unused")
public class LoadJSBusinessunitList extends GLoadJSBusinessunitList {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;

  /**
   * Like companyNo, this is only read from the responder outside planet mode; otherwise it stays
   * null, which keeps it out of the filter columns in setParameter.
   */
  private Integer departmentNo;

  private Integer companyNo;

  private boolean isPlanet;

  /**
   * Lowercased, non-empty words of the filter text; each one adds one like placeholder in execute
   * and one bind in addPSParameter, so the list must not change between the two.
   */
  private Vector<String> filterWords;

  /**
   * Keyed by company number, and the keys are what the company_no in (...) placeholders are bound
   * with; the values are not read here.
   */
  private Hashtable<Integer, Integer> companyRights;

  /**
   * Business units the user may see; each one whose company is also in companyRights adds one
   * company, department and business unit triple.
   */
  private Hashtable<String, Businessunit> businessunitRights;

  /**
   * Outer entries are alternatives joined with OR, inner entries are equality conditions joined
   * with AND; only the names company_no and department_no are understood.
   */
  private Vector<Vector<JSReportParameter>> requestFilter;

  @Override
  public void execute(Session session, IResponder response) throws Exception {

    isPlanet = response.getProperty("is-planet", new Boolean(false));

    tenantNo = response.getIntProperty("tenant-no", 1);

    if (!isPlanet) {

      companyNo = response.getIntProperty("company-no", 0);
      departmentNo = response.getIntProperty("department-no", 0);

    }
    else {

      PlanetEngine planetEngine = null;

      // The engine is only reachable when the responder provides one; without it no rights can be
      // loaded, so the request fails with code 14.
      if (response instanceof  IPlanetEngineProvider) {

        planetEngine = ((IPlanetEngineProvider) response).getPlanetEngine();

      }

      if (planetEngine == null) {

        throw new TransactException(14, "no planetEngine");

      }

      companyRights = planetEngine.getUserCompanyRights(session.getLoginNm());
      businessunitRights = planetEngine.getUserBusinessunitRights(session.getLoginNm());

    }

    // filter

    String filterValue = null;

    if (this.getFilter() != null && this.getFilter().size() > 0) {

      filterValue = this.getFilter().get("filterValue");

    }

    if (filterValue == null) {
      filterValue = "";
    }

    // Example: "Main  Store%" becomes "main  store", and splitting on single spaces gives main, an
    // empty piece and store; the empty piece is dropped below, leaving two words.
    String[] words = filterValue
        .replace("%","")
                  .toLowerCase()
                  .split(" ");

    filterWords = new Vector<>();

    for (int i = 0; i < words.length; i++) {

      String word = words[i].trim();

      if (!word.isEmpty()) {
        filterWords.add(word);
      }

    }

    String wsep = "";
    String addWhere = "";

    String dbConcat = "||";

    if (isPlanet) {
      dbConcat = "+";
    }

    // Every word must occur in the lowercased name; for main and store the clause becomes two like
    // tests joined with and.
    for (String filterWord : filterWords) {

     addWhere += wsep + "lower(businessunit_nm  ) like ?";
     wsep = " and ";

    }

    // Called after the word clauses, so their placeholders come first, ahead of the rights
    // placeholders, matching the bind order in addPSParameter.
    if (isPlanet) {
      addWhere = createAddWhereForPlanetFilter(addWhere);
    }

    // With no words and not in planet mode the clause is empty and setAddWhere is not called.
    if (!addWhere.trim().isEmpty()) {
      setAddWhere(addWhere);
    }

    setParameter();

    super.execute(session, response);
  }

  /**
   * Appends the planet rights restriction to the where clause. The placeholder order here must
   * match addPSParameter: company numbers, then company, department and business unit triples,
   * then request filter values.
   */
  private String createAddWhereForPlanetFilter(String where) {

    // The first rights clause needs a leading AND only when word clauses already exist; after the
    // company list it is always AND.
    String sqlSep = "";

    if (!Utils.isEmptyOrNull(where)) {
      sqlSep = " AND";
    }

    // With no company rights (an unknown login, or one in no group with companies) "1 = 0" is
    // added, so no business unit is listed.
    if (isPlanet && companyRights != null && companyRights.size() > 0) {

      // Only these request filter names map to columns; any other name is reported on stderr and
      // skipped, and addPSParameter skips the same names, so no placeholder is left unbound.
      HashMap<String, String> nameMap = new HashMap<String, String>();
      nameMap.put("company_no", "company_no");
      nameMap.put("department_no", "department_no");

      // now created sql for companies, business units

      if (Utils.isEmptyOrNull(where)) {
        where = "";
      }

      where += sqlSep + " company_no in (";

      String sep = "";

      // Example: with word clause W, companies 3 and 5 and one unit of company 3 the result is W
      // AND company_no in (?,?) AND ( ( company_no = ? AND department_no = ? AND businessunit_no =
      // ? )). addPSParameter walks the same keySet, so placeholder and value order match while the
      // table is unchanged.
      for (Integer companyNo : companyRights.keySet()) {

        where += sep + "?";
        sep = ",";

      }

      where += ")";

      sqlSep = " AND";

      if (businessunitRights != null && businessunitRights.size() > 0) {

        if (Utils.isEmptyOrNull(where)) {
          where = "";
        }

        String buSql = "";
        String buSep = "";

        for (String businessunitKey : businessunitRights.keySet()) {

          Businessunit bu = businessunitRights.get(businessunitKey);

          // Units of companies outside the user's company rights are left out here and in
          // addPSParameter alike, keeping the triple count aligned.
          if (companyRights.containsKey(bu.getCompanyNo())) {

            buSql += buSep + "( company_no = ? AND department_no = ? AND businessunit_no = ? )";

            buSep = " OR ";
          }

        }

        if (!Utils.isEmptyOrNull(buSql)) {

          where += sqlSep + " ( " + buSql + ")";

        }

      }

      // A null request filter adds nothing; an empty one adds 1 = 0, so nothing is listed.
      if (requestFilter != null) {

        if (requestFilter.size() > 0) {

          where += sqlSep + " ( ";

          String sep1 = " ( ";

          for (Vector<JSReportParameter> filter : requestFilter) {

            String sep2 = sep1;

            for (JSReportParameter filterElement : filter) {

              if (nameMap.get(filterElement.getName()) == null) {
                System.err.println("no mapping for " + filterElement.getName());
                continue;
              }

              where += sep2 + nameMap.get(filterElement.getName()) + " = ? ";
              sep2 = " AND ";

            }

            where += " ) ";

            // Later groups open with OR, so the groups are alternatives while the conditions
            // inside one group must all hold.
            sep1 = "  OR ( ";

          }

          where += " ) ";

        }
        else {

          where += sqlSep + " 1 = 0 ";

        }

      }

    }
    else {

      where += sqlSep + " 1 = 0 ";

    }

    return where;


  }

  /**
   * Binds values in placeholder order starting at pos and returns the next free position. Each
   * word is bound as %word%, a contains match; since % was stripped from the input, these two are
   * the only % in the pattern.
   */
  @Override
  protected int addPSParameter(PreparedStatement ps, int pos) {

    // An SQLException while binding a filter word ends all binding here and returns the position
    // reached; the per-value catches further down only log and carry on.
    try {

      for (String filterWord : filterWords) {

        ps.setString(pos++, "%" + filterWord + "%");

      }


      if (companyRights != null && companyRights.size() > 0) {

        for (Integer companyNo : companyRights.keySet()) {

          try {
            // pos++ is evaluated before setInt runs, so a failed bind still advances the position
            // and later values keep their places.
            ps.setInt(pos++, companyNo);
          }
          catch (SQLException ex) {
            ex.printStackTrace();
          }

        }

        if (businessunitRights != null && businessunitRights.size() > 0) {

          for (String businessunitKey : businessunitRights.keySet()) {

            Businessunit bu = businessunitRights.get(businessunitKey);



            if (companyRights.containsKey(bu.getCompanyNo())) {

              try {
                ps.setInt(pos++, bu.getCompanyNo());
                ps.setInt(pos++, bu.getDepartmentNo());
                ps.setInt(pos++, bu.getBusinessunitNo());
              }
              catch (SQLException ex) {
                ex.printStackTrace();
              }

            }

          }
        }

      }


      // This runs only when companyRights is filled, since otherwise no request filter
      // placeholders were written and any extra binds here would not line up.
      if (companyRights != null && companyRights.size() > 0
          && requestFilter != null && requestFilter.size() > 0) {

        HashMap<String, String> nameMap = new HashMap<String, String>();
        nameMap.put("company_no", "company_no");
        nameMap.put("department_no", "department_no");

        for (Vector<JSReportParameter> filter : requestFilter) {

          for (JSReportParameter filterElement : filter) {

            if (nameMap.get(filterElement.getName()) == null) {
              System.err.println("no mapping for " + filterElement.getName());
              continue;
            }

            try {

                // The converted value is bound as an object, so its SQL type follows whatever
                // getConvertedValue returns.
                ps.setObject(pos++, filterElement.getConvertedValue());

            }
            catch (Exception ex) {
              ex.printStackTrace();
            }

          }

        }

      }

    } catch (SQLException ex) {
      ex.printStackTrace();
    }

    return pos;

  }

  /**
   * Creates the filter column map on first use and always adds the tenant; company and department
   * are only added when execute set them, which it does outside planet mode.
   */
  public void setParameter() {

    if (this.getFilterColumns() == null) {
      this.setFilterColumns(new HashMap<String, Object>());
    }

    getFilterColumns().put("tenantNo", tenantNo);

    if (companyNo != null)
      getFilterColumns().put("companyNo", companyNo);

    if (departmentNo != null)
      getFilterColumns().put("departmentNo", departmentNo);
  }

  @Override
  protected SearchResultEntry getSearchResultEntry(Businessunit obj) {

    // doubleToString runs before the key and name are read; id and unique id both get the key, and
    // the same converted object serves as entry data and detail data.
    GJSBusinessunit jsObj = GJSBusinessunit.toJsBusinessunit(obj);

    SearchResultEntry sre = new SearchResultEntry();
    SearchResultEntryDetail detail = new SearchResultEntryDetail();

    jsObj.doubleToString();
    sre.setId(jsObj.getKey());
    sre.setUniqueId(jsObj.getKey());
    sre.setDisplayValue(
        jsObj.getBusinessunitNm());
    detail.setData(jsObj);

    sre.setDetail(detail);

    sre.setData(jsObj);

    return sre;

  }

  /**
   * Set from outside; createAddWhereForPlanetFilter and addPSParameter both read it, so it has to
   * stay the same between building the clause and binding.
   */
  public Vector<Vector<JSReportParameter>> getRequestFilter() {
    return requestFilter;
  }

  public void setRequestFilter(Vector<Vector<JSReportParameter>> requestFilter) {
    this.requestFilter = requestFilter;
  }
}

/*
 * Searches a tenant's contacts that are their own customers, counts the matches, then returns one
 * page of them as search-result entries. executeSql builds one shared WHERE clause from the filter
 * map and runs it first as a count and then as an ordered query. It walks the ordered rows to the
 * requested page and, for each row, runs two reused per-contact queries that fetch the contact row
 * and its customer role. Customer-group names are loaded once up front and looked up for each
 * entry. The filter must be set before executeSql runs, while tenant, company and the planet flag
 * come from the responder's properties.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.CustomerGroup;
import de.mibetix.pos.beans.CustomerRole;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.Sorting;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSCustomerContactDetail;

public class LoadContactsSingle extends AbstractJsonSqlTransaction {
	/**
	 * Overwritten from the tenant-no property at the start of executeSql, so a value passed
	 * through the setter is replaced; only the group-name lookup reads this field, and the queries
	 * bind the property directly.
	 */
	private Integer tenantNo;
	private String posCd;
	/**
	 * Filter options keyed filterValue, customerArchived, contactNo and allCompanyContacts; any of
	 * these keys may be absent.
	 */
	private HashMap<String, String> filter;
	private Paging paging;
	private Sorting sorting;
	private String sessionHash;
	/**
	 * Set from the responder's is-planet property on each run; when true, the customer-role detail
	 * query is not restricted to the session company.
	 */
	private boolean isPlanet;

	private static final long serialVersionUID = 1L;

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(String hash) {
		this.sessionHash = hash;
	}

	public void executeSql(Session sess, IResponder response, Connection c) throws Exception {
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));
		this.tenantNo = response.getIntProperty("tenant-no", 0);

		SearchResult sr = new SearchResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		PreparedStatement ps3 = null;
		ResultSet r3 = null;

		PreparedStatement psContacts = null;
		ResultSet rContacts = null;

		PreparedStatement psCustomerRoles = null;
		ResultSet rCustomerRoles = null;

		/*
		 * get the search string from the parameters and remove wildcards (if any
		 * were entered)
		 */
		String filterValue = "";
		String customerArchived = "";
		String contactNo = null;

		String sAllCompanyContacts = "";
		boolean allCompanyContacts = false;

		// An empty map leaves every option at its default: no search terms, only selectable
		// customers, and no contact-number condition.
		if (this.filter.size() > 0) {
			filterValue = this.filter.get("filterValue");
			customerArchived = this.filter.get("customerArchived");
			contactNo = this.filter.get("contactNo");
			sAllCompanyContacts = this.filter.get("allCompanyContacts");
			if (sAllCompanyContacts != null && sAllCompanyContacts.equalsIgnoreCase("true"))
				allCompanyContacts = true;
		}
		if (filterValue == null) {
			filterValue = "";
		}

		// Typed wildcards are dropped and the text is split on spaces, so "Mü% 0171" gives the
		// terms mü and 0171, each bound later as %term%; empty pieces from repeated spaces are
		// skipped.
		String[] parts = filterValue.replace("%", "").toLowerCase().split(" ");
		Vector<String> terms = new Vector<String>();
		for (int i = 0; i < parts.length; i++) {
			String term = parts[i].trim();
			if (!term.isEmpty())
				terms.add(term);
		}

		String customerRoleFilter = "";

		// With allCompanyContacts set, no role filter is added and sqlBack continues directly
		// with the term conditions.
		if (!allCompanyContacts) {
			// A customerArchived value of "true" selects only unselectable roles and any other
			// value selects only selectable ones; the customer_no condition drops roles without a
			// customer number.
			if (customerArchived != null && customerArchived.equals("true"))
				customerRoleFilter += " coalesce(cr.unselectable,0) = 1 ";
			else
				customerRoleFilter += " coalesce(cr.unselectable,0) = 0 ";

			customerRoleFilter += " and coalesce(cr.customer_no,-1) > -1";
		}

		String customer_group_join = "";
		// The group table is joined only when terms exist, because only the term conditions
		// reference g.customer_group_nm.
		if (!terms.isEmpty())
			customer_group_join = " left join customer_groups g on cr.tenant_no=g.tenant_no and cr.company_no=g.company_no and cr.customer_group_no=g.customer_group_no ";

		String wsep;
		String esep;
		String sqlSelectContact;
		String sqlBack;

		sqlSelectContact = "select c.contact_no";

		// Placeholders appear in this order: tenant, company, tenant, then one per term, then the
		// contact number, and both bind blocks below must follow it. Requiring cr.customer_no to
		// equal c.contact_no keeps only contacts that are their own customer, and group roles are
		// excluded here.
		sqlBack = "	FROM contacts c" + "	join customer_roles cr on  cr.tenant_no = ? " + "	AND cr.contact_no = c.contact_no "
			    + "    and cr.company_no = ?   AND cr.customer_no = c.contact_no  " + customer_group_join 
			    + " where c.tenant_no = ? and  coalesce(cr.group_role, 0) = 0 " + (customerRoleFilter.isEmpty() ? "" : " and " + customerRoleFilter); 
		
		 
		wsep = " and ";
		esep = "";
		for (String q : terms) {
			// Each term must occur somewhere in the lowercased concatenation of name, group,
			// phone, mobile, email and contact number, so all terms are ANDed.
			sqlBack += wsep + " lower(c.contact_nm || ' ' || coalesce(c.first_nm, '') || ' ' || coalesce(g.customer_group_nm, '') || ' ' "
					+ "|| coalesce(c.phone, '') || ' ' || coalesce(c.mobile, '') || ' ' || coalesce(c.email, '') || ' ' || coalesce(trim(char(c.contact_no)), '')) like ?";
			wsep = " and ";
		}
		sqlBack += esep;

		// Exact match against the contact number as trimmed text.
		if (contactNo != null)
			sqlBack += " and coalesce(trim(char(c.contact_no)), '') = ? ";

		String sortOrder = "ASC";

		if (this.sorting != null) {
			if (this.sorting.getSortOrder() != null) {
				// only ASC or DESC may reach the SQL text
				if ("DESC".equalsIgnoreCase(this.sorting.getSortOrder().trim())) {
					sortOrder = "DESC";
				}
			}
		}

		// Loaded before the queries so that each page entry can resolve its group name from
		// memory.
		HashMap<Integer, String> customerGroups = getCustomerGroupNames(c, response.getCache(), tenantNo);

		// The requested direction applies to last and first name only.
		String sqlOrderBy = " ORDER BY coalesce(cr.group_role, 0) DESC, c.contact_nm " + sortOrder + ", c.first_nm " + sortOrder;
		try {

			// The count wraps the same select, so numResults equals the size of the unpaged result
			// that paging is computed from.
			String sqlCount = "select count(*) FROM (" + sqlSelectContact + " " + sqlBack + ")x";
			ps = c.prepareStatement(sqlCount);
			int qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 0));
			ps.setInt(qp++, response.getIntProperty("company-no", 0));
			ps.setInt(qp++, response.getIntProperty("tenant-no", 0));


			for (String q : terms) {
				ps.setString(qp++, "%" + q + "%");
			}
			if (contactNo != null)
				ps.setString(qp++, contactNo);

			int numResults = 0, cnt = 0;

			/* execute and close the search query */
			long ts1 = System.currentTimeMillis();
			r = ps.executeQuery();
			long ts2 = System.currentTimeMillis();

			if (r.next()) {
				numResults = r.getInt(1);
			}

			close(ps);
			close(r);

			String sql = sqlSelectContact + " " + sqlBack + " " + sqlOrderBy;
			ps = c.prepareStatement(sql);
	

			qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 0));
			ps.setInt(qp++, response.getIntProperty("company-no", 0));
			ps.setInt(qp++, response.getIntProperty("tenant-no", 0));


			for (String q : terms) {
				ps.setString(qp++, "%" + q + "%");
			}
			if (contactNo != null)
				ps.setString(qp++, contactNo);

			ts1 = System.currentTimeMillis();

			r = ps.executeQuery();
			ts2 = System.currentTimeMillis();

			// getResultPaging combines the total with the requested paging, and its offset and
			// page size, not this.paging, drive the row loop.
			Paging resultPaging = Paging.getResultPaging(numResults, this.paging);

			int offset = resultPaging.getOffset(), pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);
			// hol zusätzliche informationen aus detail table
			CacheTable ctCon, ctCus;

			ctCon = response.getCache().getCacheTable(Contact.class.getName());
			// Prepared once with the tenant bound; only the contact number is rebound for each
			// row.
			String sqlContacts = "SELECT "+ctCon.getColumnList("t")+" FROM "+ctCon.getTableName()+" t WHERE t.tenant_no = ? and t.contact_no = ?";

			psContacts = c.prepareStatement(sqlContacts);
			psContacts.setInt(1, response.getIntProperty("tenant-no", 0));

			ctCus = response.getCache().getCacheTable(CustomerRole.class.getName());
			String sqlCustomerRoles = "SELECT " + ctCus.getColumnList("t") + " FROM " + ctCus.getTableName() + " t " 
										+ "WHERE t.tenant_no = ?";

			if (!this.isPlanet) {
				sqlCustomerRoles += "  AND t.company_no=? ";
			}

			sqlCustomerRoles += " and t.contact_no = ?";
			psCustomerRoles = c.prepareStatement(sqlCustomerRoles);

			// Position of the contact-number placeholder: 2 in planet mode, and 3 once the company
			// parameter takes position 2.
			int qpContactParamCustomerRoles = 2;

			psCustomerRoles.setInt(1, response.getIntProperty("tenant-no", 0));

			if (!this.isPlanet) {
				psCustomerRoles.setInt(qpContactParamCustomerRoles++, response.getIntProperty("company-no", 0));
			}


			// Rows before the offset are read and skipped in Java rather than limited in SQL; for
			// example, offset 20 with page size 10 skips 20 rows and stops once cnt reaches 30.
			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}

				if (cnt >= (offset + pageSize)) {
					break;
				}

				cnt++;
				int contactNoSql = r.getInt(1);

				psContacts.setInt(2, contactNoSql);

				psCustomerRoles.setInt(qpContactParamCustomerRoles, contactNoSql);

				rContacts = null;
				rContacts = psContacts.executeQuery();

				Contact con = new Contact();

				// If no contact row exists, con stays an empty bean and the string fields below
				// fall back to empty strings.
				if (rContacts.next())
					ctCon.getResult(con, rContacts, 1);

				close(rContacts);

				rCustomerRoles = null;
				// Only the first returned role is used; outside planet mode it is limited to the
				// session company, and in planet mode it can come from any company.
				rCustomerRoles = psCustomerRoles.executeQuery();


				CustomerRole cus = new CustomerRole();
				if (rCustomerRoles.next())
					ctCus.getResult(cus, rCustomerRoles, 1);

				close(rCustomerRoles);

				// A contact whose fetched role is a group role is dropped; undoing the increment
				// frees its page slot for the next row, while numResults still counts it.
				if (cus.getGroupRole() != null && cus.getGroupRole())
				{
					cnt--;
					continue;
				}

				JSContact cu = new JSContact();
				cu.setTenantNo(con.getTenantNo());
				// The company comes from the session property, also in planet mode, where the
				// fetched role may belong to another company.
				cu.setCompanyNo(response.getIntProperty("company-no", 0));
				cu.setContactNo(con.getContactNo());
				cu.setLastNm(coalesce(con.getContactNm(), ""));
				cu.setFirstNm(coalesce(con.getFirstNm(), ""));
				cu.setTitle(coalesce(con.getTitle(), ""));
				cu.setSalutation(coalesce(con.getSalutation(), ""));
				cu.setStreet(coalesce(con.getStreet(), ""));
				cu.setCountryCd(coalesce(con.getCountryCd(), ""));
				cu.setPostalCd(coalesce(con.getPostalCd(), ""));
				cu.setCity(coalesce(con.getCity(), ""));
				cu.setEmail(coalesce(con.getEmail(), ""));
				cu.setPhone(coalesce(con.getPhone(), ""));
				cu.setMobile(coalesce(con.getMobile(), ""));

				cu.setCustomerNo(cus.getCustomerNo());
				cu.setComment(coalesce(cus.getComment(), ""));
				cu.setCustomerGroupNo(cus.getCustomerGroupNo());
				if (cus.getCustomerGroupNo() != null) {
					// A group number with no loaded name yields a null name.
					cu.setCustomerGroupNm(customerGroups.get(cus.getCustomerGroupNo()));
				}
				cu.setUnselectable(cus.getUnselectable());
				cu.setBirthday(cus.getBirthday());
				cu.setCustomerNotes(cus.getNotes());
				cu.setCustomerGroupRole(coalesce(cus.getGroupRole(), false));

				
				// hänge ergebnis an sr

				SearchResultEntry sre = new SearchResultEntry();
				JSCustomerContactDetail cd = new JSCustomerContactDetail();

				// The contact number doubles as the entry's unique id, and the same detail object
				// is set as both detail and data.
				sre.setUniqueId(cu.getContactNo() + "");
				cd.setContact(cu);
				sre.setDetail(cd);
				sre.setData(cd);
				sre.setComplete(new Boolean(false));

				sr.getData().add(sre);
			}
		} catch (SQLException ex) {
			// SQL errors are printed and rethrown, while other exceptions propagate unprinted; the
			// finally block closes every statement and result set either way.
			ex.printStackTrace();
			throw ex;
		} finally {
			this.close(r);
			this.close(ps);
			this.close(r2);
			this.close(ps2);
			this.close(psContacts);
			this.close(psCustomerRoles);
			this.close(rContacts);
			this.close(rCustomerRoles);
		}

		// Reached only when no exception escaped, so a failed search sends no partial result.
		response.respond(sr);

	}

	/**
	 * Builds a map from group number to group name out of the tenant's customer-group table read
	 * through TableReader. When several entries share a number, the first one the key iteration
	 * yields is kept, and entries without a number are ignored.
	 */
	private HashMap<Integer, String> getCustomerGroupNames(Connection c, Cache cache, Integer tenantNo)
			throws TransactException {
		HashMap<Integer, String> customerGroupNames = new HashMap<Integer, String>();
		TableReader<CustomerGroup> tableReader = new TableReader<CustomerGroup>(c, cache, new CustomerGroup(),
				tenantNo);
		for (String cg : tableReader.getTable().keySet()) {
			CustomerGroup customerGroup = tableReader.getTable().get(cg);
			if (customerGroup.getCustomerGroupNo() != null
					&& customerGroupNames.get(customerGroup.getCustomerGroupNo()) == null) {
				customerGroupNames.put(customerGroup.getCustomerGroupNo(), customerGroup.getCustomerGroupNm());
			}
		}
		return customerGroupNames;
	}

	/**
	 * Hilfsmethode Coalesce um null-Werte durch einen Platzhalter zu ersetzen
	 * 
	 * @param s
	 * @param def
	 * @return
	 */
	private String coalesce(String s, String def) {
		if (s == null)
			return def;
		else
			return s;
	}

	/**
	 * Hilfsmethode Coalesce um null-Werte durch einen Defaultwert zu ersetzen
	 * 
	 * @param s
	 * @param def
	 * @return
	 */
	private Boolean coalesce(Boolean s, Boolean def) {
		if (s == null)
			return def;
		else
			return s;
	}

	/**
	 * @return the tenantNo
	 */
	public Integer getTenantNo() {
		return tenantNo;
	}

	/**
	 * @param tenantNo the tenantNo to set
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public HashMap<String, String> getFilter() {
		return this.filter;
	}

	public void setFilter(HashMap<String, String> filter) {
		this.filter = filter;
	}

	public Paging getPaging() {
		return this.paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public Sorting getSorting() {
		return this.sorting;
	}

	public void setSorting(Sorting sorting) {
		this.sorting = sorting;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

}

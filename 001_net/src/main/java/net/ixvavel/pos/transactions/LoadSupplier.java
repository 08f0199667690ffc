/*
 * Searches the contacts of a tenant that hold a supplier role. The filter text is split into
 * lowercase words, and every word must occur in the last name, first name and supplier number
 * joined together. executeSql first counts the matches, then runs the full select, keeps only the
 * rows inside the page window computed by Paging, and responds with a SearchResult. readSupplier
 * runs the same query for a caller-given tenant, company and cache, without paging, and returns
 * entries keyed by supplier number. Both methods read isPlanet and showArchivedSuppliers from the
 * instance fields, so values set by executeSql or by the setters also shape readSupplier.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.SupplierRole;

import java.lang.reflect.InvocationTargetException;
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
import net.mibetix.tools.AuditLog;

public class LoadSupplier extends AbstractJsonSqlTransaction {

	private Integer tenantNo;
	private String posCd;
	private HashMap<String, String> filter;
	private Paging paging;
	private Sorting sorting;
	private String sessionHash;
	/**
	 * executeSql always resets this to true before the paging window is computed.
	 */
	private Boolean ignorePaging;
	private Integer companyNo;
	/**
	 * false keeps only selectable suppliers; true keeps only those marked unselectable.
	 */
	private Boolean showArchivedSuppliers = false;
	
	private Integer departmentNo;
	/**
	 * Set from the "is-planet" property in executeSql. It picks the SQL string concatenation
	 * operator, and when true, company and department are not read from properties.
	 */
	private boolean isPlanet;


	

	
	private static final long serialVersionUID = 1L;

	public LoadSupplier() {
	}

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

		SearchResult sr = new SearchResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		PreparedStatement ps3 = null;
		ResultSet r3 = null;
		// Stays empty when there is no filter map, or the map is empty, so no word conditions are
		// added.
		String filterValue = "";
		if (this.filter != null && filter.size() > 0) {
			filterValue = coalesce(filter.get("filterValue"), "");
		}
		try {

			this.isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();
			
			this.tenantNo = response.getIntProperty("tenant-no",1);
			if (!this.isPlanet)
			{
			    // Company falls back to 1 when the property is missing. In the planet case these
			    // fields keep whatever the setters gave them.
			    this.companyNo = response.getIntProperty("company-no", 1);
			    this.departmentNo = response.getIntProperty("department-no", 1);
			}


  	        
			this.ignorePaging = new Boolean(true);
			// Example: "Acme  10%" becomes "acme  10", which splits into "acme", "" and "10". The
			// loop drops the empty piece, leaving two words, each later bound as "%acme%" and
			// "%10%".
			String[] aq = filterValue.replace("%", "").toLowerCase().split(" ");

			Vector<String> w = new Vector();
			for (int i = 0; i < aq.length; i++) {
				String a = aq[i].trim();
				if (!a.isEmpty()) {
					w.add(a);
				}
			}
			
			CacheTable ctCon = response.getCache().getCacheTable(Contact.class.getName());
			CacheTable ctSup = response.getCache().getCacheTable(SupplierRole.class.getName());
			String where = " where c.tenant_no=? ";

			String add = "||";
			// Some SQL dialects concatenate strings with "+" instead of "||", so the planet flag
			// switches the operator used in each LIKE expression.
			if (this.isPlanet) {
				add = "+";
			}

			for (String q : w) {
				where += " and lower(c.contact_nm " + add + " ' ' " + add + " coalesce(c.first_nm, '') " + add + " ' ' " + add + " coalesce(trim(char(s.supplier_no)), '')) like ?";
				
			}
			where += " AND coalesce(s.supplier_no,0) > 0 ";
			if (this.showArchivedSuppliers == true)
			{
				where += " and s.unselectable = 1 ";
			}
			else
			{
				where += " and coalesce(s.unselectable, 0) = 0 ";
			}
			String sortOrder = "ASC";
			// Only the fixed words ASC or DESC can reach the ORDER BY; any other value leaves ASC.
			if (sorting != null && sorting.getSortOrder() != null) {
			    // only a fixed keyword goes into the SQL text
			    if ("DESC".equalsIgnoreCase(sorting.getSortOrder().trim())) {
			        sortOrder = "DESC";
			    }
			}

			// A role with a null company_no matches any company through coalesce; otherwise it
			// must equal companyNo. These two placeholders come first in the SQL text, so they are
			// bound before the tenant and the words.
			String join2 = " left join supplier_roles s on c.tenant_no=s.tenant_no and coalesce(s.company_no, ? ) = ? and c.contact_no=s.supplier_no";
			String sql;
			sql = "select count(*) from contacts c" + join2 + where;

			ps = c.prepareStatement(sql);

			int qp = 1;
			// The bind order is company twice for the join, then tenant, then one pattern per
			// word. It must match the order in which the placeholders appear.
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, tenantNo);
			for (String q : w) {
				ps.setString(qp++, "%" + q + "%");
			}

			int numResults = 0;
			r = ps.executeQuery();
			// count(*) yields one row, so the loop just takes its value.
			while (r.next()) {
				numResults = r.getInt(1);
			}
			// The count statement is closed here because the same variables are reused for the
			// data query.
			close(ps);
			close(r);

			// The contact columns come first and the supplier-role columns follow, which is the
			// order the two getResult calls consume.
			sql = "select " + ctCon.getColumnList("c") + ", " + ctSup.getColumnList("s") +" from contacts c" + join2 + where;
			sql += " ORDER BY  c.contact_nm " + sortOrder + ", c.first_nm " + sortOrder;

			ps = c.prepareStatement(sql);

			qp = 1;
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, tenantNo);
			for (String q : w) {
				ps.setString(qp++, "%" + q + "%");
			}

			r = ps.executeQuery();

			int cnt = 0;

			Paging resultPaging = Paging.getResultPaging(numResults, paging, ignorePaging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();

			sr.setPaging(resultPaging);
			// Rows before the offset are skipped, and reading stops at offset plus page size.
			// Example: offset 20 and page size 10 skip rows 0 to 19, add rows 20 to 29, and break
			// when cnt reaches 30.
			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				Contact con = new Contact();
				SupplierRole sup = new SupplierRole();
				qp = 1;
				qp = ctCon.getResult(con, r, qp);
				qp = ctSup.getResult(sup, r, qp);
				AuditLog.dumpBean(con);
				AuditLog.dumpBean(sup);
				JSContact cu = new JSContact();
				int p = 1;
				cu.setTenantNo(con.getTenantNo());
				cu.setCompanyNo(sup.getCompanyNo());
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
				cu.setSupplierNo(sup.getSupplierNo());
                                if (cu.getSupplierNo() != null)
                                    cu.setIsSupplier(new Boolean(true));
                                else
                                    cu.setIsSupplier(new Boolean(false));
				SearchResultEntry sre = new SearchResultEntry();

				JSCustomerContactDetail cd = new JSCustomerContactDetail();
				// The join requires contact_no to equal supplier_no, so the unique id and the id
				// normally carry the same number.
				sre.setUniqueId(cu.getContactNo() + "");
				cd.setContact(cu);
				
				sre.setDetail(cd);
				sre.setData(cu);
				sre.setId(cu.getSupplierNo() + "");
				// The display value is first name, a space, then last name. An empty first name
				// leaves a leading space.
				sre.setDisplayValue((coalesce(cu.getFirstNm(), "")) + " " + coalesce(cu.getLastNm(), ""));
				sr.getData().add(sre);

			}

		} catch (SQLException ex) {

			// Only SQL errors are printed before being rethrown; other exceptions leave the method
			// unprinted.
			ex.printStackTrace();
			throw ex;
		} finally {
			close(r);
			close(ps);
			close(r2);
			close(ps2);
		}

		// Runs after the finally block, so the statements are already closed when the result is
		// sent.
		response.respond(sr);

	}

	/**
	 * filterValue must not be null, since it is used without a check. The tenant, company and
	 * cache come from the arguments, while isPlanet and showArchivedSuppliers come from the
	 * fields. Results are always sorted ascending with no paging. Because entries are put into a
	 * map keyed by supplier number, a repeated number keeps only the last row read.
	 */
	public HashMap<Integer, SearchResultEntry> readSupplier(Connection c, Cache cache, Integer tenantNo, Integer companyNo, String filterValue) throws TransactException {
		
		HashMap<Integer, SearchResultEntry> resultList = new HashMap<Integer, SearchResultEntry>();
		
		PreparedStatement ps = null;
		ResultSet r = null;
		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		PreparedStatement ps3 = null;
		ResultSet r3 = null;
		try {

			String[] aq = filterValue.replace("%", "").toLowerCase().split(" ");

			Vector<String> w = new Vector();
			for (int i = 0; i < aq.length; i++) {
				String a = aq[i].trim();
				if (!a.isEmpty()) {
					w.add(a);
				}
			}
			
			CacheTable ctCon = cache.getCacheTable(Contact.class.getName());
			CacheTable ctSup = cache.getCacheTable(SupplierRole.class.getName());
			String where = " where c.tenant_no=? ";

			String add = "||";
			if (this.isPlanet) {
				add = "+";
			}

			for (String q : w) {
				where += " and lower(c.contact_nm " + add + " ' ' " + add + " coalesce(c.first_nm, '') " + add + " ' ' " + add + " coalesce(trim(char(s.supplier_no)), '')) like ?";
				
			}
			where += " AND coalesce(s.supplier_no,0) > 0 ";
			if (this.showArchivedSuppliers == true)
			{
				where += " and s.unselectable = 1 ";
			}
			else
			{
				where += " and coalesce(s.unselectable, 0) = 0 ";
			}
			String sortOrder = "ASC";

			// Same join as in executeSql, so the bind order is again company, company, tenant,
			// then the word patterns.
			String join2 = " left join supplier_roles s on c.tenant_no=s.tenant_no and coalesce(s.company_no, ? ) = ? and c.contact_no=s.supplier_no";
			String sql;
			sql = "select count(*) from contacts c" + join2 + where;

			ps = c.prepareStatement(sql);

			int qp = 1;
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, tenantNo);
			for (String q : w) {
				ps.setString(qp++, "%" + q + "%");
			}

			int numResults = 0;
			r = ps.executeQuery();
			while (r.next()) {
				numResults = r.getInt(1);
			}
			close(ps);
			close(r);

			sql = "select " + ctCon.getColumnList("c") + ", " + ctSup.getColumnList("s") +" from contacts c" + join2 + where;
			sql += " ORDER BY  c.contact_nm " + sortOrder + ", c.first_nm " + sortOrder;

			ps = c.prepareStatement(sql);

			qp = 1;
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, tenantNo);
			for (String q : w) {
				ps.setString(qp++, "%" + q + "%");
			}

			r = ps.executeQuery();

			int cnt = 0;

			while (r.next()) {

				Contact con = new Contact();
				SupplierRole sup = new SupplierRole();
				qp = 1;
				// The column position chains from the contact columns into the supplier-role
				// columns of the same row.
				qp = ctCon.getResult(con, r, qp);
				qp = ctSup.getResult(sup, r, qp);
				
				JSContact cu = new JSContact();
				int p = 1;
				cu.setTenantNo(con.getTenantNo());
				cu.setCompanyNo(sup.getCompanyNo());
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
				cu.setSupplierNo(sup.getSupplierNo());
                                if (cu.getSupplierNo() != null)
                                    cu.setIsSupplier(new Boolean(true));
                                else
                                    cu.setIsSupplier(new Boolean(false));
				SearchResultEntry sre = new SearchResultEntry();

				JSCustomerContactDetail cd = new JSCustomerContactDetail();
				sre.setUniqueId(cu.getContactNo() + "");
				cd.setContact(cu);
				
				sre.setData(cu);
				sre.setId(cu.getSupplierNo() + "");
				sre.setDisplayValue((coalesce(cu.getFirstNm(), "")) + " " + coalesce(cu.getLastNm(), ""));
				// The key is the supplier number, which may be null if the bean carries none;
				// HashMap accepts one null key.
				resultList.put(cu.getSupplierNo(), sre);
			}
			

		} catch (SQLException ex) {
			// SQL failures are wrapped with code 8. The reflection-related exceptions from the
			// calls in the try block are all wrapped with code 14.
			throw new TransactException(8, ex);
		} catch (SecurityException e) {
			throw new TransactException(14, e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (NoSuchMethodException e) {
			throw new TransactException(14, e);
		} catch (IllegalAccessException e) {
			throw new TransactException(14, e);
		} catch (InvocationTargetException e) {
			throw new TransactException(14, e);
		} finally {
			close(r);
			close(ps);
			close(r2);
			close(ps2);
		}

		
		return resultList;
	}
	
	/**
	 * Returns the first value unless it is null, in which case the fallback is returned.
	 */
	private String coalesce(String val1, String val2) {
		if (val1 == null) {
			return val2;
		} else {
			return val1;
		}
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}


	public HashMap<String, String> getFilter() {
		return filter;
	}

	/**
	 * Only the "filterValue" entry of this map is read, by executeSql.
	 */
	public void setFilter(HashMap<String, String> filter) {
		this.filter = filter;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Paging getPaging() {
		return paging;
	}

	/**
	 * Passed to Paging.getResultPaging together with the match count and ignorePaging.
	 */
	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public Sorting getSorting() {
		return sorting;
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

	/**
	 * Read by both executeSql and readSupplier when they build the WHERE clause.
	 */
	public void setShowArchivedSuppliers(Boolean showArchivedSuppliers)
	{
		this.showArchivedSuppliers = showArchivedSuppliers;
	}
	
	public Boolean getShowArchivedSuppliers()
	{
		return this.showArchivedSuppliers;
	}
	
}

/*
 * Looks up one active customer master record by tenant, company and master code and answers with a
 * search result that holds it or is empty. execute reads tenant and company from responder
 * properties, then passes this object to response.executeAgent, whose result is the record
 * returned by executeSQL. masterCd is set only through its setter, never by execute. A found
 * record is converted to GJSCustomerMaster and wrapped in a SearchResultEntry.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.CustomerMaster;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSCustomerMaster;

public class LoadCustomerMasterByCode extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private String masterCd;

	private String sessionHash;

	/**
	 * Both ids are checked for null before any database work and rejected with code 14; masterCd
	 * is not checked and is bound as given.
	 */
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		if (tenantNo == null) {
			throw new TransactException(14, "no tenantNo given");
		}
		if (companyNo == null) {
			throw new TransactException(14, "no posCd given");
		}
		PreparedStatement ps = null;
		ResultSet r = null;
		CustomerMaster customerMaster = null;

		try {
			CacheTable ct = cache.getCacheTable(CustomerMaster.class.getName());
			String sql = " select " + ct.getColumnList("t");
			sql += " from " + ct.getTableName() + " t";
			sql += " where tenant_no = ? ";
			// coalesce treats a null deleted flag as 0, so rows with deleted null or 0 count as
			// active.
			sql += " and company_no = ?  " + " and master_cd = ? and coalesce(deleted,0) = 0";

			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			ps.setString(qp++, masterCd);
			r = ps.executeQuery();

			// Only the first matching row is read; when none matches, the method returns null.
			if (r.next()) {
				customerMaster = new CustomerMaster();
				ct.getResult(customerMaster, r, 1);
			}

		} catch (Exception ex) {
			// Any exception is printed and passed on to the caller.
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			close(r);
			close(ps);
		}
		return customerMaster;
	}

	/**
	 * The record key fills both id and uniqueId and the master code is the display value; one
	 * converted object is the data of both the entry and its detail.
	 */
	protected SearchResultEntry getSearchResultEntry(CustomerMaster obj) {
		GJSCustomerMaster jsObj = GJSCustomerMaster.toJsCustomerMaster(obj);
		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();
		jsObj.doubleToString();
		sre.setId(jsObj.getKey() + "");
		sre.setUniqueId(jsObj.getKey() + "");
		sre.setDisplayValue(jsObj.getMasterCd());
		detail.setData(jsObj);
		sre.setDetail(detail);
		sre.setData(jsObj);
		return sre;
	}

	@Override
	public void execute(Session session, IResponder response) throws Exception {
		SearchResult sr = new SearchResult();
		// Missing properties fall back to 0 here.
		companyNo = response.getIntProperty("company-no", 0);
		tenantNo = response.getIntProperty("tenant-no", 0);
		CustomerMaster customerMaster = (CustomerMaster) response.executeAgent(this);
		// With no match, an empty SearchResult is sent.
		if (customerMaster != null) {
			SearchResultEntry sre = getSearchResultEntry(customerMaster);
			sr.addData(sre);
		}
		response.respond(sr);
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	@Override
	public boolean requiresSession() {
		return false;
	}

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/**
	 * Close errors are swallowed so cleanup in finally does not replace the query's own result or
	 * exception.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null)
			try {
				ps.close();
			} catch (SQLException e) {
			}
	}

	protected void close(ResultSet r) {
		if (r != null)
			try {
				r.close();
			} catch (SQLException e) {
			}
	}

	public String getMasterCd() {
		return masterCd;
	}

	public void setMasterCd(String masterCd) {
		this.masterCd = masterCd;
	}

}
